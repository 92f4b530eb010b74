/*
 * Dialog cancel hook for Radio92279. Backing out of the track info dialog stops the running info
 * task and forgets the item it was fetching.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

/** Cancel listener for Radio92279's getting track info dialog (twin of CancelTaskCancelListener) */
final class ProgressCancelListener92279 implements DialogInterface.OnCancelListener {
	final Radio92279 radio;

	ProgressCancelListener92279(final Radio92279 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		// Does nothing when no info task exists. Otherwise it cancels the task with interruption,
		// clears the pending request and removes dialog 3.
		if (radio.infoTask != null) {
			radio.infoTask.cancel(true);
			// Cleared after cancel(true), so any further cancel of the dialog falls into the
			// no-task case.
			radio.infoTask = null;
			radio.pendingItem = null;
			radio.removeDialog(3);
		}
	}
}
