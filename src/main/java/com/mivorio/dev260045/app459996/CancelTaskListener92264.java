/*
 * On dialog cancel, stops a pending track load. If trackLoadTask exists, it is cancelled with
 * interruption and cleared, trackInfoItem is cleared and dialog 3 is removed; with no task the
 * cancel does nothing.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelTaskListener92264 implements DialogInterface.OnCancelListener
{
    /** Creates a new instance of CancelTaskListener92264 */
    CancelTaskListener92264(Radio92264 radio)
    {
        this.radio = radio;
    }
    
    public final void onCancel(DialogInterface dialog)
    {
        if (radio.trackLoadTask != null)
        {
            radio.trackLoadTask.cancel(true);
            radio.trackLoadTask = null;
            radio.trackInfoItem = null;
            radio.removeDialog(3);
        }
    }
    
    final Radio92264 radio;
}
