/*
 * Any button click clears showingTrackInfo on Radio177980. The button id is ignored, so every
 * button acts the same way.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    final Radio177980 radio;

    DismissClickListener(Radio177980 r) {
        this.radio = r;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.radio.showingTrackInfo = false;
    }

}
// end DismissClickListener
