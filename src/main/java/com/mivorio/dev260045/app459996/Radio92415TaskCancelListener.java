/*
 * On dialog cancel, cancels a running info load task with interruption allowed, drops the pending
 * track and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class Radio92415TaskCancelListener implements DialogInterface.OnCancelListener {
    final Radio92415 radio;

    Radio92415TaskCancelListener( Radio92415 _r ) {
        radio = _r;
    }

    @Override
    public final void onCancel( DialogInterface dialog ) {
        if( radio.infoLoadTask != null ) {
            radio.infoLoadTask.cancel( true );
            radio.infoLoadTask = null;
            radio.pendingTrack = null;
            radio.removeDialog( 3 );
        }
    }
}
