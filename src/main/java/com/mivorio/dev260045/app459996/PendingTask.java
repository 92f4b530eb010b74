/*
 * Contract keyed entirely by uri strings. Callers query whether an entry exists, its cache state
 * and its final and temporary paths, and push download progress and state changes through it, with
 * one CacheListener set via setListener.
 */
package com.mivorio.dev260045.app459996;

/**
 * The audio cache: entries by uri, kept by AudioCacheMap and reached through AudioCacheService.
 */
public interface PendingTask {
	CacheItem getItem(String uri);
	boolean contains(String uri);
	boolean isCached(String uri);
	String getCacheDirectory();
	CacheState getStatus(String uri);
	String getPath(String uri);
	String getTempPath(String uri);
	String createPath(String uri);
	void setListener(CacheListener listener);
	void setProgress(String uri, int progress);
	void setProgressStatus(String uri, int progress, CacheState state);
	void setStatus(String uri, CacheState state);
	void setPath(String uri, String path);
	void setAvailable(String uri, boolean available);
}
