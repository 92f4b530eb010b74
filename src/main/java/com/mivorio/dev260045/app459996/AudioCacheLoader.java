/*
 * Runs on IntentService's worker thread, one request at a time. Each request yields exactly one
 * broadcast, which always carries the file name and a map.
 */
package com.mivorio.dev260045.app459996;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads a station's cache index (FILENAME, in the app's files) and answers LOADED with the map as
 * AUDIO_CACHE, CANCELLED when the service was stopped meanwhile, or ERROR. A station without an
 * index yet loads as an empty map.
 */
public class AudioCacheLoader extends IntentService {

	/**
	 * Volatile because onDestroy runs on the main thread while onHandleIntent reads the flag on
	 * the worker thread.
	 */
	private volatile boolean cancelled;

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	public void onDestroy() {
		cancelled = true;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String filename = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FILENAME");
		Intent result = new Intent("com.mivorio.dev260045.app459996.AudioCacheLoader.broadcast.LOADED");
		// Sent in every outcome; after an IOException it may hold the entries read before the
		// failure.
		AudioCacheMap map = new AudioCacheMap();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(filename)));
			try {
				map.read(in);
			} finally {
				// Closed in finally, so a failed read still releases the file.
				in.close();
			}
		} catch (FileNotFoundException e) {
			// Nothing cached for this station yet.
		} catch (IOException e) {
			// FileNotFoundException is caught first because it is a subclass of IOException; only
			// other read failures get here.
			result.setAction("com.mivorio.dev260045.app459996.AudioCacheLoader.broadcast.ERROR");
		}
		// Checked after reading, so CANCELLED replaces both LOADED and ERROR.
		if (cancelled)
			result.setAction("com.mivorio.dev260045.app459996.AudioCacheLoader.broadcast.CANCELLED");
		result.addCategory(Intent.CATEGORY_DEFAULT);
		result.putExtra("com.mivorio.dev260045.app459996.extra.FILENAME", filename);
		result.putExtra("com.mivorio.dev260045.app459996.extra.AUDIO_CACHE", map);
		sendBroadcast(result);
	}
}
