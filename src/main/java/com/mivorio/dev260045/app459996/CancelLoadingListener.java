/*
 * Cancelling the dialog this listener is attached to clears showingTrackInfo on Radio177980, so
 * the track-info display is no longer marked as showing.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelLoadingListener implements DialogInterface.OnCancelListener {

    final Radio177980 radio;

    CancelLoadingListener(Radio177980 r) {
        this.radio = r;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.radio.showingTrackInfo = false;
    }

}
// end CancelLoadingListener
