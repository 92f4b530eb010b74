/*
 * Clears the activity's showingTrackInfo flag on any button click in its dialog; the which
 * argument is ignored.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class ResetPendingOnClick implements DialogInterface.OnClickListener {
    final Radio92459 activity;

    ResetPendingOnClick(Radio92459 radio) {
        this.activity=radio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
