/*
 * On dialog cancel, stops the running metadata task with interruption allowed, clears the task and
 * pending item through Radio177980's static helpers, and removes dialog 3. With no task it does
 * nothing.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {

    final Radio177980 radio;

    CancelTaskListener(Radio177980 r) {
        this.radio = r;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.radio.mMetadataTask != null) {
            this.radio.mMetadataTask.cancel(true);
            Radio177980.clearMetadataTask(this.radio);
            Radio177980.clearPendingItem(this.radio);
            this.radio.removeDialog(3);
        }

    }

}
// end CancelTaskListener
