/*
 * Cancelling the dialog this listener is attached to clears showingTrackInfo on Radio177981, so
 * the track-info display is no longer marked as showing.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelLoadingListenerV2 implements DialogInterface.OnCancelListener {

    final Radio177981 radio;

    CancelLoadingListenerV2(Radio177981 r) {
        this.radio = r;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.radio.showingTrackInfo = false;
    }

}
// end CancelLoadingListenerV2
