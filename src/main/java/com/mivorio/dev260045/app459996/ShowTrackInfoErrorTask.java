/*
 * Removes dialog 3 and shows a long toast with unable_to_get_track_info, using Radio177980 as the
 * context.
 */
package com.mivorio.dev260045.app459996;

import android.widget.Toast;

final class ShowTrackInfoErrorTask implements Runnable {

    final Radio177980 radio;

    ShowTrackInfoErrorTask(Radio177980 r) {
        this.radio = r;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        Toast.makeText(this.radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

}
// end ShowTrackInfoErrorTask
