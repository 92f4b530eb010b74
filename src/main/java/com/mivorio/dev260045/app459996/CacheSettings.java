/*
 * Decides from the external storage state whether cached files can be used and whether new
 * downloads may be queued.
 */
package com.mivorio.dev260045.app459996;

import android.os.Environment;

/**
 * The cache lives on external storage: cached files can be used while it can be read, and
 * downloaded into while it can be written.
 */
final class CacheSettings {
	static boolean isCacheEnabled() {
		String state = Environment.getExternalStorageState();
		// A read-only mount still counts, so files already cached stay usable though nothing new
		// can be written.
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	static boolean isQueueEnabled() {
		// Queuing needs write access, so only MEDIA_MOUNTED allows it.
		return isStorageAvailable();
	}

	static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
