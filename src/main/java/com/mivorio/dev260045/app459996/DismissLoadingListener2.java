/*
 * Cancel handler for a Radio92435 dialog; cancelling, by back key or otherwise, only sets
 * showingTrackInfo to false.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class DismissLoadingListener2 implements DialogInterface.OnCancelListener {

    final Radio92435 radio;

    DismissLoadingListener2(Radio92435 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
