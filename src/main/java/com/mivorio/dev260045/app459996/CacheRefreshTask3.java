/*
 * Brings each playlist item's audio cache entry in line with the cache settings and the player,
 * off the UI thread, then refreshes the list on the UI thread if anything changed. The radio field
 * must be set before execute, since doInBackground reads the playlist and both services from it.
 * With no player bound, only available entries that no longer count as cached are marked
 * unavailable. Otherwise queued entries may start downloading and playback statuses are corrected.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Background task that refreshes cache state for all playlist items and their
 * visible state in the listview.
 */
final class CacheRefreshTask3 extends AsyncTask {
	Radio92435 radio;

	/**
	 * Nothing is rolled back on cancel; cache changes already made stay in place.
	 */
	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		// Set only by availability and status changes; starting a download for a queued item
		// leaves it false, so that alone refreshes nothing.
		boolean isAnythingChanged = false;

		if (radio.playlist != null && radio.audioCacheService != null) {
			final boolean isCacheEnabled = CacheSettings.isCacheEnabled();
			final boolean isQueueEnabled = CacheSettings.isQueueEnabled();
			AudioItem playingItem, item;
			CacheItem cacheItem;
			String trackPath;
			CacheState cacheState;
			boolean isCurrentItem, isCacheAvailable;

			if (radio.audioService != null) {
				final boolean isPlayingThisPlaylist = radio.playlist
						.matches(radio.audioService.getPlaylist());
				// If the player holds another playlist or none, the empty item becomes the
				// comparison target and the status updates below are skipped.
				if (isPlayingThisPlaylist)
					playingItem = radio.audioService.getCurrentItem();
				else
					playingItem = AudioItem.empty();

				final int count = radio.playlist.size();

				for (int i = 0; i < count; i++) {
					// Cancel is seen between items; the loop stops early and onPostExecute then
					// ignores the result.
					if (isCancelled())
						break;

					item = radio.playlist.getItem(i);
					if (item != null) {
						trackPath = item.getUri();
						isCurrentItem = item.isSameAs(playingItem);
						isCacheAvailable = radio.audioCacheService
								.contains(trackPath);
						if (isCacheAvailable) {
							cacheItem = radio.audioCacheService
									.getItem(trackPath);

							// Example: caching on and isCached false gives !(true && false), so an
							// available entry is marked unavailable; with caching off every
							// available entry is marked.
							if (cacheItem.isAvailable()
									&& !(isCacheEnabled && Radio92435
											.isCached(radio, trackPath))) {
								// Cache disabled or item no longer protected -
								// remove
								radio.audioCacheService.setAvailable(trackPath,
										false);
								isAnythingChanged = true;
							}

							cacheState = cacheItem.getState();
							// With queueing off, a QUEUED entry reaches the else-if, fails it and
							// is left as is.
							if (isQueueEnabled && cacheState == CacheState.QUEUED) {
								if (item.isDownloadable()
										&& !item.isAsset()) {
									// Queued item that can be downloaded but
									// is not stored yet - start its download
									radio.audioCacheService.downloadFile(
											item.getUri(), false, false);
								}
							} else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
									&& (!isPlayingThisPlaylist || !isCurrentItem)) {
								// Cache item is showing as PLAYING or STREAMING
								// but player is not playing this item - stop
								radio.audioCacheService.setStatus(trackPath,
										CacheState.STOPPED);
								isAnythingChanged = true;
							}
						}

						// This runs even when contains was false for the path; a player that is
						// neither playing nor paused leaves the status unchanged.
						if (isPlayingThisPlaylist && isCurrentItem) {
							if (radio.audioService.isPlaying()) {
								// Current item is playing
								if (radio.audioService.isStreaming()) {
									radio.audioCacheService.setStatus(
											trackPath, CacheState.STREAMING);
									isAnythingChanged = true;
								} else {
									radio.audioCacheService.setStatus(
											trackPath, CacheState.PLAYING);
									isAnythingChanged = true;
								}
							} else if (radio.audioService.isPaused()) {
								radio.audioCacheService.setStatus(trackPath,
										CacheState.PAUSED);
								isAnythingChanged = true;
							}
						}
					}
				}
			} else {
				// No player service bound, only remove cache entries that are
				// no longer valid
				final int count = radio.playlist.size();

				for (int i = 0; i < count; i++) {
					if (isCancelled())
						break;

					item = radio.playlist.getItem(i);
					if (item != null) {
						trackPath = item.getUri();
						isCacheAvailable = radio.audioCacheService
								.contains(trackPath);
						if (isCacheAvailable) {
							cacheItem = radio.audioCacheService
									.getItem(trackPath);

							if (cacheItem.isAvailable()
									&& !(isCacheEnabled && Radio92435
											.isCached(radio, trackPath))) {
								// Cache disabled or item no longer protected - 
								// remove
								radio.audioCacheService.setAvailable(trackPath,
										false);
								isAnythingChanged = true;
							}
						}
					}
				}
			}
		}

		return new Boolean(isAnythingChanged);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final Boolean isAnythingChanged = (Boolean) result;

		if (!isCancelled()) {
			// The adapter must be a BaseAdapter, since it is cast before notifyDataSetChanged.
			if (isAnythingChanged) {
				final ListAdapter adapter = radio.getListAdapter();
				if (adapter != null) {
					((BaseAdapter) adapter).notifyDataSetChanged();
				}
			}
		}
	}
}
