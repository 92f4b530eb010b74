/*
 * Implementations receive the changed map itself after each change.
 */
package com.mivorio.dev260045.app459996;

/**
 * Told of every change to an AudioCacheMap.
 */
public interface CacheListener {
	void onMapUpdate(AudioCacheMap map);
}
