/*
 * Any button click clears showingTrackInfo on Radio177981. The button id is ignored, so every
 * button acts the same way.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class DismissClickListenerV2 implements DialogInterface.OnClickListener {

    final Radio177981 radio;

    DismissClickListenerV2(Radio177981 r) {
        this.radio = r;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.radio.showingTrackInfo = false;
    }

}
// end DismissClickListenerV2
