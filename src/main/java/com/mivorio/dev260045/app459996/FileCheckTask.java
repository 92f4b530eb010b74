/*
 * Runs File.delete for the first path on the AsyncTask thread and gives the outcome to the
 * callback on the main thread.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a cached file off the main thread and tells the callback whether it is gone.
 */
final class FileCheckTask extends AsyncTask<String, Void, Boolean> {
	private final CacheCheckCallback callback;

	FileCheckTask(CacheCheckCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... paths) {
		File file = new File(paths[0]);
		// A file that was already missing counts as gone, so true means no file is left at that
		// path.
		return file.delete() || !file.exists();
	}

	@Override
	protected void onPostExecute(Boolean gone) {
		callback.onChecked(gone);
	}
}
