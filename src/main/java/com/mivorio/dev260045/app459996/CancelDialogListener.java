package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/**
 * Listener implementation executes when the track information dialog has been
 * cancelled.
 * 
 */
final class CancelDialogListener implements DialogInterface.OnCancelListener {
    final Radio92440 radio;

    CancelDialogListener(final Radio92440 r) {
        radio = r;
    }

    /**
     * Marks the track information dialog as no longer shown.
     *
     * @param dialog The dialog that was canceled will be passed into the method.
     */
    @Override
    public final void onCancel(final DialogInterface dialog) {
        // Back-key and outside-touch cancels land here, button clicks in DismissDialogListener.
        // Both clear the flag, so it is false however the dialog closes.
        radio.showingTrackInfo = false;

    }
}
