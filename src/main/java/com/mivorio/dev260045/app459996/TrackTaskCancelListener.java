/*
 * On dialog cancel, stops Radio92249's info task with interruption allowed, clears it and the
 * pending item, and removes dialog 3. With no task, nothing happens.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class TrackTaskCancelListener implements DialogInterface.OnCancelListener {
    final Radio92249 radio;

    TrackTaskCancelListener(Radio92249 radio2) {
        radio = radio2;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            radio.trackInfoTask = null;
            radio.pendingItem = null;
            radio.removeDialog(3);
        }
    }
}
