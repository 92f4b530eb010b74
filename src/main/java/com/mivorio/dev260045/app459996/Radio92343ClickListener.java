/*
 * Clears the activity's showingTrackInfo flag when any dialog button is clicked; neither the
 * dialog nor the which value is checked.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class Radio92343ClickListener implements DialogInterface.OnClickListener {

    final Radio92343 activity;

    Radio92343ClickListener(Radio92343 activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
