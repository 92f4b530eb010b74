/*
 * Every change rewrites the whole cache file named by the service's loadedFile, reached through
 * the receiver's service reference.
 */
package com.mivorio.dev260045.app459996;

/**
 * Attached to a freshly loaded map: each change saves the map to the file it was loaded from.
 */
final class MapUpdateListener implements CacheListener {
	final AudioCacheService$AudioCacheLoaderReceiver receiver;

	MapUpdateListener(AudioCacheService$AudioCacheLoaderReceiver receiver) {
		this.receiver = receiver;
	}

	public void onMapUpdate(AudioCacheMap map) {
		receiver.service.saveCache(receiver.service.loadedFile);
	}
}
