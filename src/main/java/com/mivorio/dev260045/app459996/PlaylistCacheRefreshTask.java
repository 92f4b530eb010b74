/*
 * Reconciles each playlist row's cache entry with the cache and audio services off the main thread
 * and returns whether any entry changed. With an audio service, one pass marks unkept entries
 * unavailable, downloads queued tracks, stops stale playing or streaming rows and copies the live
 * player state onto the current track; without one, only the availability step runs. onPostExecute
 * redraws the list adapter on a true result. The radio field must be set before execute.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Runs background cache status reconciliation and refreshes list rows when needed.
 */
final class PlaylistCacheRefreshTask extends AsyncTask {
    Radio92390 radio;

    @Override
    protected final Object doInBackground(final Object[] params) {
        boolean changed = false;

        // Without a playlist or cache service the result is false, so no redraw follows.
        if (this.radio.playlist == null || this.radio.audioCacheService == null) {
            if (this.radio.playlist != null) {
                AudioCacheService cacheService = this.radio.audioCacheService;
            }
            return new Boolean(false);
        }

        final boolean cacheEnabled = CacheSettings.isCacheEnabled();
        final boolean queueEnabled = CacheSettings.isQueueEnabled();

        if (this.radio.audioService != null) {
            // The service's current item is used only when the service holds a matching playlist;
            // otherwise each row is compared with the empty item.
            final boolean playlistServiceMatches = this.radio.playlist.matches(this.radio.audioService.getPlaylist());
            final AudioItem currentTrack = playlistServiceMatches ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
            final int trackCount = this.radio.playlist.size();

            // isCancelled is checked before each row, so a cancel returns the changes made so far.
            for (int index = 0; index < trackCount && !isCancelled(); index++) {
                final AudioItem track = this.radio.playlist.getItem(index);
                if (track == null) {
                    continue;
                }

                final String fileName = track.getUri();
                final boolean isCurrentTrack = track.isSameAs(currentTrack);
                boolean keep;

                if (this.radio.audioCacheService.contains(fileName)) {
                    final CacheItem cacheItem = this.radio.audioCacheService.getItem(fileName);
                    if (cacheItem.isAvailable()) {
                        // An available entry stays available only if caching is enabled and
                        // isCached reports the file; with caching off, every available entry is
                        // dropped.
                        keep = cacheEnabled && this.radio.isCached(fileName);
                        if (!keep) {
                            this.radio.audioCacheService.setAvailable(fileName, false);
                            changed = true;
                        }
                    }

                    final CacheState cacheState = cacheItem.getState();
                    // With queue processing off, a queued entry falls to the next check and is
                    // left as is. Downloads skip assets and non-downloadable tracks and do not set
                    // changed.
                    if (queueEnabled && cacheState == CacheState.QUEUED) {
                        if (track.isDownloadable()) {
                            if (!track.isAsset()) {
                                this.radio.audioCacheService.downloadFile(track.getUri(), false, false);
                            }
                        }
                    } else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                        // A playing or streaming row is stopped unless it is the current track of
                        // the matching playlist.
                        if (!playlistServiceMatches || !isCurrentTrack) {
                            this.radio.audioCacheService.setStatus(fileName, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                }

                // Runs after the stop step, so the current track gets the live state even if it
                // was just stopped, and runs whether or not the cache holds the file; a player
                // neither playing nor paused changes nothing.
                if (playlistServiceMatches && isCurrentTrack) {
                    if (this.radio.audioService.isPlaying()) {
                        if (this.radio.audioService.isStreaming()) {
                            this.radio.audioCacheService.setStatus(fileName, CacheState.STREAMING);
                            changed = true;
                        } else {
                            this.radio.audioCacheService.setStatus(fileName, CacheState.PLAYING);
                            changed = true;
                        }
                    } else if (this.radio.audioService.isPaused()) {
                        this.radio.audioCacheService.setStatus(fileName, CacheState.PAUSED);
                        changed = true;
                    }
                }
            }

            return new Boolean(changed);
        }

        // Without an audio service only the availability step runs.
        final int trackCount = this.radio.playlist.size();
        for (int index = 0; index < trackCount && !isCancelled(); index++) {
            final AudioItem track = this.radio.playlist.getItem(index);
            if (track == null) {
                continue;
            }

            final String fileName = track.getUri();
            if (!this.radio.audioCacheService.contains(fileName)) {
                continue;
            }

            final CacheItem cacheItem = this.radio.audioCacheService.getItem(fileName);
            if (cacheItem.isAvailable()) {
                final boolean keep = cacheEnabled && this.radio.isCached(fileName);
                if (!keep) {
                    this.radio.audioCacheService.setAvailable(fileName, false);
                    changed = true;
                }
            }
        }

        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(final Object result) {
        final Boolean changed = (Boolean) result;
        // Every return path boxes a non-null Boolean, so this unboxing cannot fail.
        if (!isCancelled() && changed) {
            final BaseAdapter adapter = (BaseAdapter) this.radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
