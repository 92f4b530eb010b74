/*
 * Matches the cache's per-track flags to Radio92249's playlist and player on a background thread.
 * Tracks with a cache entry lose the available flag unless caching is on and isCachedFile finds
 * the file. With an audio service bound, queued tracks may be downloaded, stale playing rows are
 * stopped, and the current track is set to streaming, playing or paused. The Boolean result tells
 * onPostExecute whether to refresh the list adapter.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RadioCacheSyncTask extends AsyncTask {
    /**
     * Left null by the constructor and read first thing in doInBackground, so it must be set
     * before execute.
     */
    Radio92249 radio;

    RadioCacheSyncTask() {
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // Turns true on any cache write and becomes the result.
        boolean wasChanged = false;
        if (radio.playlist != null && radio.cacheService != null) {
            boolean refreshState = CacheSettings.isCacheEnabled();
            boolean refreshOnly = CacheSettings.isQueueEnabled();
            if (radio.audioService != null) {
                // For a different service playlist, currentTrack is AudioItem.empty(), and
                // isCurrentPlaylist being false already skips the current-track branch.
                boolean isCurrentPlaylist = radio.playlist.matches(radio.audioService.getPlaylist());
                AudioItem currentTrack = isCurrentPlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
                int trackCount = radio.playlist.size();
                // The loop also stops as soon as the task is cancelled.
                for (int i = 0; i < trackCount && !isCancelled(); i++) {
                    AudioItem track = radio.playlist.getItem(i);
                    if (track != null) {
                        String playlistId = track.getUri();
                        boolean isCurrentTrack = track.isSameAs(currentTrack);
                        if (radio.cacheService.contains(playlistId)) {
                            CacheItem cacheItem = radio.cacheService.getItem(playlistId);
                            // An available entry stays available only if the cache setting is on
                            // and isCachedFile agrees. With the setting off, every available entry
                            // in the playlist is cleared.
                            if (cacheItem.isAvailable() && !(refreshState && radio.isCachedFile(playlistId))) {
                                radio.cacheService.setAvailable(playlistId, false);
                                wasChanged = true;
                            }
                            CacheState currentStatus = cacheItem.getState();
                            // When queueing is on, a QUEUED entry is downloaded only if the track
                            // is downloadable and not an asset. No change is recorded for this.
                            if (refreshOnly && currentStatus == CacheState.QUEUED) {
                                if (track.isDownloadable() && !track.isAsset()) {
                                    radio.cacheService.downloadFile(track.getUri(), false, false);
                                }
                            } else if ((currentStatus == CacheState.PLAYING || currentStatus == CacheState.STREAMING) && (!isCurrentPlaylist || !isCurrentTrack)) {
                                // Playing or streaming rows other than the service's current track
                                // are set to STOPPED.
                                radio.cacheService.setStatus(playlistId, CacheState.STOPPED);
                                wasChanged = true;
                            }
                        }
                        // Applies even when the cache has no entry for the id. It reports a change
                        // on every run while playing or paused, which causes a refresh each time.
                        if (isCurrentPlaylist && isCurrentTrack) {
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    radio.cacheService.setStatus(playlistId, CacheState.STREAMING);
                                    wasChanged = true;
                                } else {
                                    radio.cacheService.setStatus(playlistId, CacheState.PLAYING);
                                    wasChanged = true;
                                }
                            } else if (radio.audioService.isPaused()) {
                                radio.cacheService.setStatus(playlistId, CacheState.PAUSED);
                                wasChanged = true;
                            }
                        }
                    }
                }
            } else {
                // With no audio service, only availability is corrected.
                int trackCount = radio.playlist.size();
                for (int i = 0; i < trackCount && !isCancelled(); i++) {
                    AudioItem track = radio.playlist.getItem(i);
                    if (track != null) {
                        String playlistId = track.getUri();
                        if (radio.cacheService.contains(playlistId)) {
                            CacheItem cacheItem = radio.cacheService.getItem(playlistId);
                            if (cacheItem.isAvailable() && !(refreshState && radio.isCachedFile(playlistId))) {
                                radio.cacheService.setAvailable(playlistId, false);
                                wasChanged = true;
                            }
                        }
                    }
                }
            }
        } else if (radio.playlist != null) {
            AudioCacheService audioCacheService = radio.cacheService;
        }
        // The result is wrapped in a Boolean for the cast in onPostExecute.
        return new Boolean(wasChanged);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean b = (Boolean) result;
        // No refresh happens after a cancel, when nothing changed, or when there is no adapter.
        if (!isCancelled() && b.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
