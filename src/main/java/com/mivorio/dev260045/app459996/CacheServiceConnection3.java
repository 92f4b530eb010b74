/*
 * Binds Radio92259 to the audio cache service. On connect it stores the service, sets serviceBound
 * and queues a load of the activity's cache file. On disconnect it clears the flag and infoLoader.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection {
	final Radio92259 radio;

	CacheServiceConnection3(Radio92259 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(ComponentName component, IBinder binder) {
		radio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder)
				.getService();
		radio.serviceBound = true;
		radio.audioCacheService.queueLoad("Radio92259_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName component) {
		radio.serviceBound = false;
		// The bound flag is cleared before infoLoader is cleared.
		radio.infoLoader = null;
	}
}
