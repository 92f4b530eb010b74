/*
 * On connect, stores the audio cache service on Radio92274, raises startupPending and queues
 * loading of its cache file. On disconnect, it lowers the flag and drops the album art task.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionA implements ServiceConnection {
	final Radio92274 radio;

	CacheServiceConnectionA(final Radio92274 radio) {
		this.radio = radio;
	}

	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		// The binder must be a ServiceBinder wrapping an AudioCacheService, or these casts throw.
		radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		radio.startupPending = true;
		radio.audioCacheService.queueLoad("Radio92274_cache.dat");
	}

	public final void onServiceDisconnected(final ComponentName name) {
		radio.startupPending = false;
		radio.albumArtTask = null;
	}
}
