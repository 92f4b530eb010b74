/*
 * When a dialog is cancelled, cancels Radio92358's trackInfoTask with interruption, clears the
 * task and pending item, and removes dialog 3; if no task is set, nothing happens.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class ResultDialogCancelListener implements DialogInterface.OnCancelListener {
    final Radio92358 owner;

    ResultDialogCancelListener(final Radio92358 owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (owner.trackInfoTask != null) {
            owner.trackInfoTask.cancel(true);
            owner.trackInfoTask = null;
            owner.pendingItem = null;
            owner.removeDialog(3);
        }
    }
}
