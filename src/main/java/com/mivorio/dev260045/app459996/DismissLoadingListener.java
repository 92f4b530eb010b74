/*
 * Cancel handler for a Radio92430 dialog; cancelling, by back key or otherwise, only sets
 * showingTrackInfo to false.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class DismissLoadingListener implements DialogInterface.OnCancelListener {

    final Radio92430 radio;

    DismissLoadingListener(Radio92430 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
