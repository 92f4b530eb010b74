/*
 * On dialog cancel, stops a running infoTask with interruption allowed, nulls infoTask and
 * pendingTrackInfoItem, and removes dialog 3. When infoTask is null the cancel has no effect.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelTaskListenerV2 implements DialogInterface.OnCancelListener {

    final Radio177981 radio;

    CancelTaskListenerV2(Radio177981 r) {
        this.radio = r;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.radio.infoTask != null) {
            this.radio.infoTask.cancel(true);
            this.radio.infoTask = null;
            this.radio.pendingTrackInfoItem = null;
            this.radio.removeDialog(3);
        }

    }

}
// end CancelTaskListenerV2
