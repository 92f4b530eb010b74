/*
 * A mutable record of one cached file. empty() gives a fresh entry with an empty path, zero
 * progress, state NONE and not available.
 */
package com.mivorio.dev260045.app459996;

/**
 * One entry of AudioCacheMap: where the file is kept, whether it is there, its progress and state.
 */
public class CacheItem {
	String path = "";
	int progress;
	CacheState state = CacheState.NONE;
	boolean available;

	static CacheItem empty() {
		return new CacheItem();
	}

	public boolean isAvailable() {
		return available;
	}

	public CacheState getState() {
		return state;
	}
}
