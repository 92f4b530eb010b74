/*
 * Clears Radio92274's showingTrackInfo flag when any button of the attached dialog is clicked,
 * whichever button it is.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Click listener to reset the flag */
final class DismissFlagClickListener implements DialogInterface.OnClickListener {
    final Radio92274 radio;

    DismissFlagClickListener(final Radio92274 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        radio.showingTrackInfo = false;
    }
}
