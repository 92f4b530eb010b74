/*
 * On dialog cancel, cancels pendingTrackTask with cancel(true), then cancels the retry and current
 * task and removes dialog 3. It does nothing when no task is pending.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class SecondaryCancelTaskListener implements DialogInterface.OnCancelListener {
	final Radio92405 radio;

	SecondaryCancelTaskListener(Radio92405 r) { radio = r; }
	
	public final void onCancel(DialogInterface dialog) {
		if (radio.pendingTrackTask != null) {
    		radio.pendingTrackTask.cancel(true);
	    	radio.cancelRetry();
	    	radio.cancelCurrentTask();
	        radio.removeDialog(3);
		}
	}
}
