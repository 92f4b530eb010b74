/*
 * Reports a failed track info lookup on Radio92264: it removes dialog 3, then shows the
 * unable_to_get_track_info string as a long toast, using the radio as context.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class ToastTrackError92264 implements Runnable
{
    /** Creates a new instance of ToastTrackError92264 */
    ToastTrackError92264(Radio92264 radio)
    {
        this.radio = radio;
    }
    
    public final void run()
    {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
    
    final Radio92264 radio;
}
