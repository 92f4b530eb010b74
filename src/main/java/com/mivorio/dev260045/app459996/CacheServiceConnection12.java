package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * This service connection implementation is used to handle binding to the
 * background audio cache service.
 * 
 */
final class CacheServiceConnection12 implements ServiceConnection {
	final Radio92440 radio;

	CacheServiceConnection12(final Radio92440 r) {
		radio = r;
	}

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		// Cast the Android Binder to our custom binder interface and get the
		// AudioCacheService from it

		radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service)
				.getService();
		// Marked bound before the load is queued.
		radio.serviceReady = true;
		// The cache file name is tied to this activity class.
		radio.audioCacheService.queueLoad("Radio92440_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Clears the flag and the cache state when the connection is lost.
		radio.serviceReady = false;

		radio.infoHelper = null;
	}
}
