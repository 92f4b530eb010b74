/*
 * On dialog cancel, cancels a running load task with interruption allowed, drops the pending track
 * and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class Radio92420TaskCancelListener implements DialogInterface.OnCancelListener {
    final Radio92420 radio;

    Radio92420TaskCancelListener( Radio92420 _r ) {
        radio = _r;
    }

    @Override
    public final void onCancel( DialogInterface dialog ) {
        if( radio.loadTask != null ) {
            radio.loadTask.cancel( true );
            radio.loadTask = null;
            radio.pendingTrack = null;
            radio.removeDialog( 3 );
        }
    }
}
