/*
 * Removes loading dialog 3 and shows a long toast with the unable_to_get_track_info message.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class TrackInfoErrorRunnable
    implements Runnable
{

    final Radio92315 radio;

    TrackInfoErrorRunnable(Radio92315 radio1)
    {
        radio = radio1;
    }

    public final void run()
    {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
