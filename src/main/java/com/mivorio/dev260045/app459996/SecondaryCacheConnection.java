package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryCacheConnection implements ServiceConnection {
	final Radio92405 radio;

	SecondaryCacheConnection(Radio92405 r) { radio = r; }
	
	public final void onServiceConnected(final ComponentName className, final IBinder serviceBinder) {
		radio.audioCacheService = (AudioCacheService)((ServiceBinder)serviceBinder).getService();
		// The service is marked bound before the cache file load is queued. On disconnect the flag
		// is cleared and the pending cache work (helper) is dropped.
		radio.serviceBound = true;
		radio.audioCacheService.queueLoad("Radio92405_cache.dat");
	}

	public final void onServiceDisconnected(final ComponentName className) {
		radio.serviceBound = false;
		radio.unregisterReceiver();
	}
}
