/*
 * Reconciles each Radio92269 playlist entry's cache record with the files on disk and with the
 * playback service, then redraws the list if anything changed. doInBackground walks the playlist
 * and clears availability for entries whose file isn't cached. It re-issues queued downloads and
 * sets play states from the service's current item, returning whether any record was altered.
 * onPostExecute reads that flag, and owner must be set before execute because both methods use it
 * without a null check.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaybackSyncTaskA extends AsyncTask {
	Radio92269 owner;

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean result = false;
		// With no playlist or no cache service, nothing is touched and the task reports false.
		if (owner.playlist != null && owner.audioCacheService != null) {
			boolean isCacheEnabled = CacheSettings.isCacheEnabled();
			boolean isCleanupEnabled = CacheSettings.isQueueEnabled();
			// Without a bound playback service, only availability is checked and play states are
			// left as they are.
			if (owner.audioService != null) {
				boolean isSamePlaylist = owner.playlist
						.matches(owner.audioService.getPlaylist());
				// When the service holds another playlist, entries are compared against
				// AudioItem.empty() instead of the service's current item.
				AudioItem currentItem = isSamePlaylist ? owner.audioService
						.getCurrentItem() : AudioItem.empty();
				int count = owner.playlist.size();
				// Stops early once cancelled; changes already made stay, and result still reflects
				// them.
				for (int i = 0; i < count && !isCancelled(); i++) {
					boolean matchesPlaying;
					String key;
					CacheState state;
					AudioItem item = owner.playlist.getItem(i);
					if (item != null) {
						key = item.getUri();
						matchesPlaying = item.isSameAs(currentItem);
						if (owner.audioCacheService.contains(key)) {
							CacheItem cacheItem = owner.audioCacheService
									.getItem(key);
							// Finished entries are marked unavailable unless caching is enabled
							// and its file is on disk.
							if (cacheItem.isAvailable()) {
								if (!(isCacheEnabled && owner.isCached(key))) {
									owner.audioCacheService.setAvailable(key, false);
									result = true;
								}
							}
							state = cacheItem.getState();
							// With the queue setting on, a QUEUED entry that is downloadable and
							// not yet available has its download issued again.
							if (isCleanupEnabled && state == CacheState.QUEUED) {
								if (item.isDownloadable()
										&& !cacheItem.isAvailable()) {
									owner.audioCacheService.downloadFile(item.getUri(),
											false, false);
								}
							} else if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
									&& (!isSamePlaylist || !matchesPlaying)) {
								// A record still marked PLAYING or STREAMING for an entry that is
								// not the service's current item is reset to STOPPED.
								owner.audioCacheService.setStatus(key, CacheState.STOPPED);
								result = true;
							}
						}
						// The current item takes the service's live state: STREAMING or PLAYING
						// while playing, PAUSED when paused, otherwise unchanged. This runs even
						// when the cache has no entry for the key.
						if (isSamePlaylist && matchesPlaying) {
							if (owner.audioService
									.isPlaying()) {
								if (owner.audioService
										.isStreaming()) {
									owner.audioCacheService.setStatus(
											key, CacheState.STREAMING);
									result = true;
								} else {
									owner.audioCacheService.setStatus(
											key, CacheState.PLAYING);
									result = true;
								}
							} else if (owner.audioService
									.isPaused()) {
								owner.audioCacheService.setStatus(key,
										CacheState.PAUSED);
								result = true;
							}
						}
					}
				}
			} else {
				// Availability-only pass used when no playback service is bound, with the same
				// rule as above.
				int count = owner.playlist.size();
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = owner.playlist.getItem(i);
					if (item != null) {
						String key = item.getUri();
						if (owner.audioCacheService.contains(key)) {
							if (owner.audioCacheService.getItem(key)
									.isAvailable()) {
								if (!(isCacheEnabled && owner.isCached(key))) {
									owner.audioCacheService.setAvailable(key, false);
									result = true;
								}
							}
						}
					}
				}
			}
		}
		// The boxed flag tells onPostExecute whether the list needs redrawing.
		return new Boolean(result);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object param) {
		Boolean updated = (Boolean) param;
		// A cancelled task leaves the list alone even if records were already changed.
		if (!isCancelled()) {
			if (updated.booleanValue()) {
				// The list adapter is cast to BaseAdapter so notifyDataSetChanged can redraw rows
				// from the updated cache states.
				BaseAdapter adapter = (BaseAdapter) owner.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
