/*
 * Keeps the service, uri and path of one deleted entry, so the file check's answer is reported
 * against that entry.
 */
package com.mivorio.dev260045.app459996;

/**
 * Result of FileCheckTask for a deleted cache entry: once the file is gone the entry is marked
 * unavailable and READY and DELETED is broadcast; otherwise an error names the file.
 */
final class CacheCheckCallback {
	final AudioCacheService service;
	final String uri;
	final String path;

	CacheCheckCallback(AudioCacheService service, String uri, String path) {
		this.service = service;
		this.uri = uri;
		this.path = path;
	}

	void onChecked(boolean gone) {
		// The entry is cleared and set back to READY before DELETED goes out, so listeners see its
		// final state.
		if (gone) {
			service.setAvailable(uri, false);
			service.setStatus(uri, CacheState.READY);
			service.broadcastDeleted(uri, path);
		} else {
			service.broadcastErrorFile(path);
		}
	}
}
