/*
 * Clears the activity's showingTrackInfo flag when any dialog button is clicked; neither the
 * dialog nor the which value is checked.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class Radio92348ClickListener implements DialogInterface.OnClickListener {

    final Radio92348 activity;

    Radio92348ClickListener(Radio92348 activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
