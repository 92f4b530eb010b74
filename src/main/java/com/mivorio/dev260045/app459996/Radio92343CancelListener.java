/*
 * Listens for the dialog being cancelled and clears the activity's showingTrackInfo flag, whatever
 * dialog instance is passed in.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class Radio92343CancelListener implements DialogInterface.OnCancelListener {
    final Radio92343 activity;

    Radio92343CancelListener(Radio92343 activity) {
        this.activity = activity;
    }


    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
