/*
 * Reconciles the cache service's records with the Radio92254 playlist off the UI thread, and with
 * what the audio service plays when that service is bound. A known item is marked unavailable if
 * caching is off or its file is not cached. It is downloaded if it is queued, queueing is on and
 * it is downloadable. It is stopped if marked playing or streaming but not current. The current
 * item gets PLAYING, STREAMING or PAUSED. onPostExecute refreshes the list adapter on the UI
 * thread only when some record changed and the task was not cancelled.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask2 extends AsyncTask {
	Radio92254 radio;

	@Override
	protected final Object doInBackground(Object[] items) {
		boolean updated = false;
		if (radio.playlist != null && radio.audioCacheService != null) {
			boolean cacheEnabled = CacheSettings.isCacheEnabled();
			boolean queueEnabled = CacheSettings.isQueueEnabled();
			if (radio.audioService != null) {
				boolean playlistMatches = radio.playlist
						.matches(radio.audioService.getPlaylist());
				AudioItem currentItem = playlistMatches ? radio.audioService
						.getCurrentItem() : AudioItem.empty();
				int count = radio.playlist.size();
				for (int i = 0; i < count; i++) {
					// Checked once per item, so cancel(true) ends the loop early while the flag
					// gathered so far is still returned.
					if (isCancelled()) { break; }
					AudioItem item = radio.playlist.getItem(i);
					if (item == null) { continue; }
					String key = item.getUri();
					boolean isCurrentItem = item.isSameAs(currentItem);
					if (radio.audioCacheService.contains(key)) {
						CacheItem cacheItem = radio.audioCacheService.getItem(key);
						if (cacheItem.isAvailable() && (!cacheEnabled || !radio.isCachedFile(key))) {
							radio.audioCacheService.setAvailable(key, false);
							updated = true;
						}
						CacheState state = cacheItem.getState();
						if (queueEnabled && state == CacheState.QUEUED) {
							if (item.isDownloadable()) {
								if (!item.getUri().isEmpty()) {
									radio.audioCacheService.downloadFile(item.getUri(), false, false);
								}
							}
						} else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
							// A playing or streaming mark is stale unless this item is the
							// service's current item in the same playlist.
							if (!playlistMatches || !isCurrentItem) {
								radio.audioCacheService.setStatus(key, CacheState.STOPPED);
								updated = true;
							}
						}
					}
					if (playlistMatches && isCurrentItem) {
						if (radio.audioService.isPlaying()) {
							if (radio.audioService.isStreaming()) {
								radio.audioCacheService.setStatus(key, CacheState.STREAMING);
								updated = true;
							} else {
								radio.audioCacheService.setStatus(key, CacheState.PLAYING);
								updated = true;
							}
						} else if (radio.audioService.isPaused()) {
							radio.audioCacheService.setStatus(key, CacheState.PAUSED);
							updated = true;
						}
					}
				}
			} else {
				int count = radio.playlist.size();
				for (int i = 0; i < count; i++) {
					if (isCancelled()) { break; }
					AudioItem item = radio.playlist.getItem(i);
					if (item == null) { continue; }
					String key = item.getUri();
					if (radio.audioCacheService.contains(key)) {
						CacheItem cacheItem = radio.audioCacheService.getItem(key);
						if (cacheItem.isAvailable() && (!cacheEnabled || !radio.isCachedFile(key))) {
							radio.audioCacheService.setAvailable(key, false);
							updated = true;
						}
					}
				}
			}
		} else {
			if (radio.playlist != null) {
				AudioCacheService service = radio.audioCacheService;
			}
		}
		return new Boolean(updated);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean updated = (Boolean) result;
		if (!isCancelled() && updated) {
			BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
			if (adapter != null) { adapter.notifyDataSetChanged(); }
		}
	}
}
