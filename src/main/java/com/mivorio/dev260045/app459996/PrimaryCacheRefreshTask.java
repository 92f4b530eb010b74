/*
 * Walks the radio's playlist in the background, bringing each cache entry in line with the cache
 * settings and with what the audio service is playing. Back on the UI thread, it redraws the list
 * if any entry changed. Without an audio service, only availability is updated.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PrimaryCacheRefreshTask extends AsyncTask {
	/**
	 * No constructor sets this, so the caller must assign it before execute, because
	 * doInBackground dereferences it.
	 */
	Radio92400 radio;

	protected final Object doInBackground(final Object[] params) {
		boolean refresh = false;
		if (radio.playlist != null && radio.audioCacheService != null) {
			final boolean autoDelete = CacheSettings.isCacheEnabled();
			final boolean autoDownload = CacheSettings.isQueueEnabled();
			if (radio.audioService != null) {
				// isPlaying means the service holds this playlist. When it is false, the match
				// against AudioItem.empty() is never acted on, because both uses of it also
				// require isPlaying.
				final boolean isPlaying = radio.playlist.matches(radio.audioService.getPlaylist());
				final AudioItem playingItem = isPlaying ? radio.audioService.getCurrentItem() : AudioItem.empty();
				final int itemCount = radio.playlist.size();
				// isCancelled is checked before each item, so a cancel stops the walk between
				// items.
				for (int i=0; (i<itemCount) && !isCancelled(); i++) {
					final AudioItem item = radio.playlist.getItem(i);
					if (item != null) {
						final String itemUrl = item.getUri();
						final boolean matchesPlayingItem = item.isSameAs(playingItem);
						if (radio.audioCacheService.contains(itemUrl)) { //check if item is in cache
							CacheItem cacheItem = radio.audioCacheService.getItem(itemUrl);
							// check if this item should be deleted
							if (cacheItem.isAvailable() && !(autoDelete && Radio92400.isCached(radio, itemUrl))) {
								// An available entry is marked unavailable unless autoDelete is on
								// and isCached confirms the URL. With autoDelete off, every
								// available entry is flipped.
								radio.audioCacheService.setAvailable(itemUrl, false);
								refresh = true;
							}
							//check if the item should be downloaded
							CacheState cacheState = cacheItem.getState(); //item state
							// Only a QUEUED entry with autoDownload on reaches downloadFile.
							// Otherwise, a PLAYING or STREAMING entry that is not the service's
							// current item is reset to STOPPED.
							if (!autoDownload || cacheState != CacheState.QUEUED) {
								if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
									if (!isPlaying || !matchesPlayingItem) {
										radio.audioCacheService.setStatus(itemUrl, CacheState.STOPPED);
										refresh = true;
									}
								}
							} else {
								if (item.isDownloadable() && !item.isAsset()) {
									// queue it up for download
									radio.audioCacheService.downloadFile(item.getUri(), false, false);
								}
							}
						}
						// This runs even for URLs not in the cache. A current item that is neither
						// playing nor paused keeps its status.
						if (isPlaying && matchesPlayingItem) { // set the state of the playing item
							if (radio.audioService.isPlaying()) {
								if (radio.audioService.isStreaming()) {
									radio.audioCacheService.setStatus(itemUrl, CacheState.STREAMING);
									refresh = true;
								} else {
									radio.audioCacheService.setStatus(itemUrl, CacheState.PLAYING);
									refresh = true;
								}
							} else if (radio.audioService.isPaused()) {
								radio.audioCacheService.setStatus(itemUrl, CacheState.PAUSED);
								refresh = true;
							}
						}
					}
				}
			} else {
				final int itemCount = radio.playlist.size();
				for (int i=0; (i<itemCount) && !isCancelled(); i++) {
					final AudioItem item = radio.playlist.getItem(i);
					if (item != null) {
						final String itemUrl = item.getUri();
						if (radio.audioCacheService.contains(itemUrl)) {
							CacheItem cacheItem = radio.audioCacheService.getItem(itemUrl);
							if (cacheItem.isAvailable() && !(autoDelete && Radio92400.isCached(radio, itemUrl))) {
								radio.audioCacheService.setAvailable(itemUrl, false);
								refresh = true;
							}
						}
					}
				}
			} 
		}
		return new Boolean(refresh);
	}

	protected final void onCancelled() {
	}

	protected final void onPostExecute(final Object result) {
		Boolean refresh = (Boolean)result;
		// A cancel that arrives after doInBackground returns still suppresses the redraw.
		if (!isCancelled() && refresh) {
			BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
