/*
 * Clears Radio92274's showingTrackInfo flag when the attached dialog is cancelled, for example by
 * the back key.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Cancel listener to reset the flag */
final class DismissFlagCancelListener implements DialogInterface.OnCancelListener {
    final Radio92274 radio;

    DismissFlagCancelListener(final Radio92274 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
