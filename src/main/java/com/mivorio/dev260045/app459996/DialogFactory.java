/*
 * Builds the indeterminate progress dialog, with the loading_playlist text, for the given
 * activity.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * Builds the screens' dialog 0: the progress shown while the playlist loads.
 */
public final class DialogFactory {
	private DialogFactory() {
	}

	public static Dialog create(Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.loading_playlist));
		dialog.setIndeterminate(true);
		return dialog;
	}
}
