/*
 * Clears the activity's showingTrackInfo flag when the dialog it listens to is cancelled.
 */
package com.mivorio.dev260045.app459996;

final class ResetPendingOnCancel implements android.content.DialogInterface.OnCancelListener {
    final Radio92459 activity;

    ResetPendingOnCancel(Radio92459 radio) {
        this.activity=radio;
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
