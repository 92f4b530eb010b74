/*
 * On dialog cancel, calls cancel(true) on the radio's current task, clears the pending item and
 * task, and removes dialog 3. It does nothing when no task is set.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class PrimaryCancelTaskListener implements DialogInterface.OnCancelListener {
	final Radio92400 radio;

	PrimaryCancelTaskListener(Radio92400 r) { radio = r; }
	
	public final void onCancel(DialogInterface dialog) {
		if (radio.currentTask != null) {
    		radio.currentTask.cancel(true);
	    	Radio92400.clearPendingItem(radio);
	    	Radio92400.clearCurrentTask(radio);
	        radio.removeDialog(3);
		}
	}
}
