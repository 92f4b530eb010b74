/*
 * Binds Radio92285 to the AudioCacheService. It raises pendingCacheBind on connect and lowers it
 * on disconnect, where it also drops the service reference.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Radio92285's link to the audio cache: keeps the service and loads the station's cache index. */
final class CacheServiceConnection92285 implements ServiceConnection {
	final Radio92285 radio;

	CacheServiceConnection92285(Radio92285 radio) {
		this.radio = radio;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		radio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		// The flag is set before queueLoad runs, so it is already true while the index load is
		// queued.
		radio.pendingCacheBind = true;
		radio.audioCacheService.queueLoad("Radio92285_cache.dat");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		radio.pendingCacheBind = false;
		// After a disconnect the radio holds no service until the next onServiceConnected.
		radio.audioCacheService = null;
	}
}
