/*
 * Brings the audio cache's per-track flags in line with Radio177981's playlist and player on a
 * background thread. For each playlist track that has a cache entry, it clears the available flag
 * unless caching is enabled and the file is cached. When the audio service exists, it also starts
 * downloads of queued tracks or stops stale playing entries, then marks the current track as
 * streaming, playing or paused. doInBackground returns whether any flag changed, and onPostExecute
 * uses that to refresh the list adapter.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask {
    /**
     * The constructor leaves this null, and doInBackground dereferences it at once, so it must be
     * assigned before execute or the task throws NullPointerException.
     */
    Radio177981 radio;

    CacheSyncTask() {
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // Set to true by any cache write below; returned as the task's result.
        boolean wasChanged = false;
        if (radio.playlist != null && radio.audioCache != null) {
            boolean refreshState = CacheSettings.isCacheEnabled();
            boolean refreshOnly = CacheSettings.isQueueEnabled();
            if (radio.audioService != null) {
                // If the service is on another playlist, currentTrack becomes AudioItem.empty(),
                // and the current-track branch below is skipped anyway because isCurrentPlaylist
                // is false.
                boolean isCurrentPlaylist = radio.playlist.matches(radio.audioService.getPlaylist());
                AudioItem currentTrack = isCurrentPlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
                int trackCount = radio.playlist.size();
                int i = 0;
                // isCancelled is checked before each track, so a cancel ends the walk between
                // tracks.
                while (i < trackCount && !isCancelled()) {
                    AudioItem track = radio.playlist.getItem(i);
                    if (track != null) {
                        String playlistId = track.getUri();
                        boolean isCurrentTrack = track.isSameAs(currentTrack);
                        if (radio.audioCache.contains(playlistId)) {
                            CacheItem cacheItem = radio.audioCache.getItem(playlistId);
                            // Availability survives only if the cache setting is on and
                            // radio.isCached confirms the file. For example, with the setting off
                            // every available entry is marked unavailable; with it on, only
                            // entries that isCached rejects are.
                            if (cacheItem.isAvailable() && !(refreshState && radio.isCached(playlistId))) {
                                radio.audioCache.setAvailable(playlistId, false);
                                wasChanged = true;
                            }
                            CacheState currentStatus = cacheItem.getState();
                            // With queueing enabled, a QUEUED entry goes to downloadFile only for
                            // downloadable, non-asset tracks. This does not set wasChanged, so it
                            // never triggers a list refresh on its own.
                            if (refreshOnly && currentStatus == CacheState.QUEUED) {
                                if (track.isDownloadable() && !track.isAsset()) {
                                    radio.audioCache.downloadFile(track.getUri(), false, false);
                                }
                            } else if ((currentStatus == CacheState.PLAYING || currentStatus == CacheState.STREAMING) && (!isCurrentPlaylist || !isCurrentTrack)) {
                                // A PLAYING or STREAMING entry that is not the service's current
                                // track on this playlist is reset, leaving at most the current row
                                // active.
                                radio.audioCache.setStatus(playlistId, CacheState.STOPPED);
                                wasChanged = true;
                            }
                        }
                        // Runs whether or not the cache held the id. It sets wasChanged on every
                        // pass while the current track plays or is paused, so the list refreshes
                        // each time; a current track that is neither playing nor paused is left
                        // alone.
                        if (isCurrentPlaylist && isCurrentTrack) {
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    radio.audioCache.setStatus(playlistId, CacheState.STREAMING);
                                    wasChanged = true;
                                } else {
                                    radio.audioCache.setStatus(playlistId, CacheState.PLAYING);
                                    wasChanged = true;
                                }
                            } else if (radio.audioService.isPaused()) {
                                radio.audioCache.setStatus(playlistId, CacheState.PAUSED);
                                wasChanged = true;
                            }
                        }
                    }
                    i++;
                }
            } else {
                // Without an audio service only the availability check runs, and no states are
                // changed.
                int trackCount = radio.playlist.size();
                int i = 0;
                while (i < trackCount && !isCancelled()) {
                    AudioItem track = radio.playlist.getItem(i);
                    if (track != null) {
                        String playlistId = track.getUri();
                        if (radio.audioCache.contains(playlistId)) {
                            CacheItem cacheItem = radio.audioCache.getItem(playlistId);
                            if (cacheItem.isAvailable() && !(refreshState && radio.isCached(playlistId))) {
                                radio.audioCache.setAvailable(playlistId, false);
                                wasChanged = true;
                            }
                        }
                    }
                    i++;
                }
            }
        } else if (radio.playlist != null) {
            AudioCacheService audioCacheService = radio.audioCache;
        }
        // Boxed so that onPostExecute can cast the Object result back to Boolean.
        return new Boolean(wasChanged);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean b = (Boolean) result;
        // The refresh is skipped after a cancel or when nothing changed, and a null adapter is
        // ignored.
        if (!isCancelled() && b.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
