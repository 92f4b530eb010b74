/*
 * One enum covers both download progress and playback. NONE is the state a fresh CacheItem starts
 * in.
 */
package com.mivorio.dev260045.app459996;

/**
 * State of one cache entry: its download (QUEUED to DOWNLOADED, CANCELLED, ERROR, READY once
 * deleted) and the player's use of it (PLAYING, STREAMING, PAUSED, STOPPED).
 */
public enum CacheState {
	NONE, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, READY, PLAYING, STREAMING, PAUSED, STOPPED
}
