/*
 * Cancel listener for Radio92353. When a track info task exists, it cancels the task with
 * interruption allowed, clears the task and pending item, and removes dialog 3. With no task,
 * cancelling does nothing.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelLoadTask353 implements DialogInterface.OnCancelListener {
    final Radio92353 radio;

    CancelLoadTask353(Radio92353 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            radio.trackInfoTask = null;
            radio.pendingItem = null;
            radio.removeDialog(3);
        }
    }
}
