package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * This service connection implementation is used to handle binding to the
 * background audio cache service.
 * 
 */
final class CacheServiceConnectionAlt2 implements ServiceConnection {
	final Radio92450 radio;

	CacheServiceConnectionAlt2(final Radio92450 r) {
		radio = r;
	}

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		// Cast the Android Binder to our custom binder interface and get the
		// AudioCacheService from it

		radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service)
				.getService();
		// pendingFlag is true while the cache service is bound, and it is set before the load is
		// queued.
		radio.pendingFlag = true;
		// The cache file name is tied to this activity class.
		radio.audioCacheService.queueLoad("Radio92450_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Clears the flag and the cache state when the connection is lost.
		radio.pendingFlag = false;

		radio.pendingTask = null;
	}
}
