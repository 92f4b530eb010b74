/*
 * Reports a failed track info lookup: it removes dialog 3 of Radio92269 and shows the
 * unable_to_get_track_info string as a long toast.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class ToastTrackError92269 implements Runnable
{

    ToastTrackError92269(Radio92269 radio92269)
    {
        radio = radio92269;
    }

    public final void run()
    {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Radio92269 radio;
}
