package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/**
 * Listener implementation executes when a button on the track information
 * dialog has been clicked.
 *
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    final Radio92440 radio;

    DismissDialogListener(final Radio92440 r) {
        radio = r;
    }

    /**
     * Marks the track information dialog as no longer shown.
     *
     * @param dialog The dialog that received the click
     * @param which Which button was clicked.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Any button clears the flag, whatever the value of which.
        radio.showingTrackInfo = false;
    }
}
