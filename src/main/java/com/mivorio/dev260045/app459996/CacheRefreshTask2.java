package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background refresh that updates cache availability states for playlist rows.
 */
final class CacheRefreshTask2 extends AsyncTask {
    /**
     * Must be set before the task runs; doInBackground and onPostExecute dereference it without a
     * null check.
     */
    Radio92358 radio;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean updated;

        // Cache refresh is only valid when both playlist and cache service are available.
        if (this.radio.playlist == null || this.radio.cacheService == null) {
            updated = false;

            if (this.radio.playlist != null) {
                AudioCacheService cacheService = this.radio.cacheService;
            }

        } else {
            // Settings are read once, so every row in this pass sees the same values.
            final boolean cacheEnabled = CacheSettings.isCacheEnabled();
            final boolean queueProcessingEnabled = CacheSettings.isQueueEnabled();

            // With a bound audio service, align cache states with the player's current item.
            if (this.radio.audioService != null) {
                // isPlaying means only that the service holds this same playlist; the live play
                // state is queried per row below.
                final boolean isPlaying = this.radio.playlist.matches(this.radio.audioService.getPlaylist());

                AudioItem current;
                if (isPlaying) {
                    current = this.radio.audioService.getCurrentItem();
                } else {
                    // With another playlist loaded, rows compare against an empty item, and every
                    // mirror step below also requires isPlaying.
                    current = AudioItem.empty();
                }

                final int trackCount = this.radio.playlist.size();
                updated = false;

                for (int i = 0; i < trackCount; i++) {
                    // A cancel ends the loop between rows; changes already made stay, and
                    // onPostExecute then skips the refresh.
                    if (isCancelled()) {
                        break;
                    }

                    final AudioItem track = this.radio.playlist.getItem(i);
                    if (track != null) {
                        final String fileId = track.getUri();
                        final boolean isCurrentTrack = track.isSameAs(current);

                        // Refresh cache metadata for this item and queue downloads for
                        // queued items when queue processing is enabled.
                        if (this.radio.cacheService.contains(fileId)) {
                            CacheItem cacheEntry = this.radio.cacheService.getItem(fileId);
                            if (cacheEntry.isAvailable()) {
                                // With caching disabled isKept is always false, so every available
                                // item loses its availability.
                                final boolean isKept = cacheEnabled && Radio92358.isKeptCached(this.radio, fileId);

                                // Drop the availability of cached items that are not kept.
                                if (!isKept) {
                                    this.radio.cacheService.setAvailable(fileId, false);
                                    updated = true;
                                }
                            }

                            CacheState cacheState = cacheEntry.getState();
                            // A queued item downloads only while queue processing is on; with it
                            // off, the queued state passes the stop check untouched.
                            if (!queueProcessingEnabled || cacheState != CacheState.QUEUED) {
                                // Rows that are not the current item must not stay playing or streaming.
                                if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                                    // A playing or streaming row is stopped unless it is the
                                    // service's current item in this same playlist.
                                    if (!isPlaying || !isCurrentTrack) {
                                        this.radio.cacheService.setStatus(fileId, CacheState.STOPPED);
                                        updated = true;
                                    }
                                }
                            } else {
                                if (track.isDownloadable()) {
                                    // Local sources are never downloaded; only remote downloadable
                                    // items are requested.
                                    if (!track.isAsset()) {
                                        this.radio.cacheService.downloadFile(track.getUri(), false, false);
                                    }
                                }
                            }
                        }

                        // Mirror the authoritative player state for the currently attached item.
                        if (isPlaying && isCurrentTrack) {
                            // This runs after the stop step, so the current row ends with the
                            // service's live status; setStatus is called even without a cache
                            // entry.
                            if (this.radio.audioService.isPlaying()) {
                                if (this.radio.audioService.isStreaming()) {
                                    this.radio.cacheService.setStatus(fileId, CacheState.STREAMING);
                                    updated = true;
                                } else {
                                    this.radio.cacheService.setStatus(fileId, CacheState.PLAYING);
                                    updated = true;
                                }
                            } else if (this.radio.audioService.isPaused()) {
                                this.radio.cacheService.setStatus(fileId, CacheState.PAUSED);
                                updated = true;
                            }
                        }
                    }
                }

                // Service not available: only evict cached availability for unkept items.
            } else {
                // No row can be current here, so playing and streaming statuses are never touched.
                final int trackCount = this.radio.playlist.size();
                updated = false;

                for (int i = 0; i < trackCount; i++) {
                    if (isCancelled()) {
                        break;
                    }

                    final AudioItem track = this.radio.playlist.getItem(i);
                    if (track != null) {
                        final String fileId = track.getUri();

                        if (this.radio.cacheService.contains(fileId)) {
                            CacheItem cacheEntry = this.radio.cacheService.getItem(fileId);
                            if (cacheEntry.isAvailable()) {
                                final boolean isKept = cacheEnabled && Radio92358.isKeptCached(this.radio, fileId);

                                // Evict available items that are not kept.
                                if (!isKept) {
                                    this.radio.cacheService.setAvailable(fileId, false);
                                    updated = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Tells onPostExecute whether the list needs a refresh.
        return new Boolean(updated);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Unboxing relies on doInBackground always returning a Boolean.
        final Boolean updated = (Boolean) result;

        // Trigger UI refresh only when background work finished normally and reported changes.
        if (!this.isCancelled() && updated) {
            // The cast throws if the list adapter is not a BaseAdapter; a null adapter is skipped.
            BaseAdapter adapter = (BaseAdapter) this.radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
