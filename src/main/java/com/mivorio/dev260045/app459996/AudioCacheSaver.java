/*
 * Handles one save request at a time on IntentService's worker thread. The reply carries only the
 * file name, and its action is the outcome appended to the broadcast prefix.
 */
package com.mivorio.dev260045.app459996;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the map sent as AUDIO_CACHE to a station's cache index (FILENAME, in the app's files) and
 * answers SAVED, CANCELLED when the service was stopped before writing, or ERROR.
 */
public class AudioCacheSaver extends IntentService {

	/**
	 * Volatile because onDestroy sets it on the main thread while the worker thread reads it.
	 */
	private volatile boolean cancelled;

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	public void onDestroy() {
		cancelled = true;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String filename = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FILENAME");
		final AudioCacheMap map = intent.getParcelableExtra("com.mivorio.dev260045.app459996.extra.AUDIO_CACHE");
		String action = "SAVED";
		// Checked only before writing; a stop that arrives mid-write still lets the write finish
		// with SAVED or ERROR.
		if (cancelled) {
			action = "CANCELLED";
		} else {
			try {
				// MODE_PRIVATE replaces any earlier index file with this map.
				DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
				try {
					map.write(out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				action = "ERROR";
			}
		}
		Intent result = new Intent("com.mivorio.dev260045.app459996.AudioCacheSaver.broadcast." + action);
		result.addCategory(Intent.CATEGORY_DEFAULT);
		result.putExtra("com.mivorio.dev260045.app459996.extra.FILENAME", filename);
		sendBroadcast(result);
	}
}
