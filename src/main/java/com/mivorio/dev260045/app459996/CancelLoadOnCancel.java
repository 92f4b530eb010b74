package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelLoadOnCancel implements DialogInterface.OnCancelListener {
    final Radio92459 activity;

    CancelLoadOnCancel(Radio92459 radio) {
        this.activity=radio;
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        // With no load task, cancelling changes nothing; otherwise the task is cancelled and the
        // item cleared.
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
            Radio92459.stopCurrentTrack(activity);
            Radio92459.clearItemState(activity);
            activity.removeDialog(3);
        }
    }
}
