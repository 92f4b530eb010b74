/*
 * On dialog cancel, stops a pending load for Radio92269. If loadTask exists, it is cancelled with
 * interruption and cleared along with pendingItem, and dialog 3 is removed; otherwise nothing
 * happens.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelTaskListener92269 implements DialogInterface.OnCancelListener
{

    CancelTaskListener92269(Radio92269 radio92269)
    {
        radio = radio92269;
    }

    public final void onCancel(DialogInterface dialogInterface)
    {
        if(radio.loadTask != null)
        {
            radio.loadTask.cancel(true);
            radio.loadTask = null;
            radio.pendingItem = null;
            radio.removeDialog(3);
        }
    }

    final Radio92269 radio;
}
