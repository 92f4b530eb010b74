/*
 * Cancelling the loading dialog interrupts the running info task, clears infoTask and pendingItem,
 * and removes dialog 3. If no task is set, nothing happens.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class LoadCancelListener2
    implements DialogInterface.OnCancelListener
{

    final Radio92315 radio;

    LoadCancelListener2(Radio92315 radio1)
    {
        radio = radio1;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        if(radio.infoTask != null)
        {
            radio.infoTask.cancel(true);
            radio.infoTask = null;
            radio.pendingItem = null;
            radio.removeDialog(3);
        }
    }
}
