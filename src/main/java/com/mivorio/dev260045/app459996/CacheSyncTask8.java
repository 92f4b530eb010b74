/*
 * Background pass that brings the cache service's per-track state in line with the activity's
 * playlist and playback, then redraws the list if anything changed. doInBackground visits each
 * non-null playlist item the cache service holds and marks available entries unavailable when auto
 * caching is off or the cached file is missing. With a playback service it also starts downloads
 * for queued items, resets stale PLAYING or STREAMING entries to STOPPED, and copies the player's
 * state to the current item. onPostExecute reads the returned flag and notifies the adapter only
 * if the task was not cancelled.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/** just keep sync'ing the UI with the AudioCacheService trackstate data */

final class CacheSyncTask8 extends AsyncTask {

    /**
     * Not assigned in this class; it must be set before execute, or doInBackground throws
     * NullPointerException.
     */
    Radio92430 radio;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Set by any change the list must show; returned as the task result.
        boolean changed = false;

        if (this.radio.playlist != null && this.radio.audioCacheService != null) {
            boolean autoCache = CacheSettings.isCacheEnabled();
            boolean queueEnabled = CacheSettings.isQueueEnabled();

            if (this.radio.audioService != null) {

                // When the playlists differ, isSamePlaylist is false, so every PLAYING or
                // STREAMING entry is stopped below and no state is copied from the player,
                // whatever isSameAs returns for the empty item.
                boolean isSamePlaylist = this.radio.playlist.matches(this.radio.audioService.getPlaylist());
                AudioItem currentItem = isSamePlaylist ? this.radio.audioService.getCurrentItem() : AudioItem.empty();

                int size = this.radio.playlist.size();
                // isCancelled is checked before each item, so a cancel ends the pass early;
                // changes already made stay in the cache service.
                for (int i = 0; i < size && !isCancelled(); i++) {
                    AudioItem item = this.radio.playlist.getItem(i);

                    if (item != null) {
                        // The item URI is the cache key for every lookup and update below.
                        String key = item.getUri();
                        boolean isCurrentItem = item.isSameAs(currentItem);

                        if (this.radio.audioCacheService.contains(key)) {
                            CacheItem cache = this.radio.audioCacheService.getItem(key);

                            if (cache.isAvailable()) {

                                // A downloaded entry is marked unavailable when auto caching is
                                // off or the activity no longer finds its cached file.
                                if (!autoCache || !this.radio.isTrackCached(key)) {
                                    this.radio.audioCacheService.setAvailable(key, false);

                                    changed = true;
                                }
                            }

                            CacheState status = cache.getState();

                            // With queueing on, a queued item is downloaded now if it is
                            // downloadable and not an asset.
                            if (queueEnabled && status == CacheState.QUEUED) {

                                if (item.isDownloadable() && !item.isAsset()) {
                                    this.radio.audioCacheService.downloadFile(item.getUri(), false, false);
                                }
                            } else {

                                // Reached by every state except QUEUED with queueing on: a PLAYING
                                // or STREAMING entry becomes STOPPED unless it is the current item
                                // of the player's playlist.
                                if (status == CacheState.PLAYING || status == CacheState.STREAMING) {

                                    if (!isSamePlaylist || !isCurrentItem) {
                                        this.radio.audioCacheService.setStatus(key, CacheState.STOPPED);
                                        changed = true;
                                    }
                                }
                            }
                        }

                        // Only the current item of the shared playlist takes its state from the
                        // player: STREAMING or PLAYING while playing, PAUSED while paused,
                        // unchanged otherwise. This runs even when the cache service lacks the
                        // key, and because each set counts as a change, every pass during playback
                        // triggers a redraw.
                        if (isSamePlaylist && isCurrentItem) {

                            if (this.radio.audioService.isPlaying()) {

                                if (this.radio.audioService.isStreaming()) {
                                    this.radio.audioCacheService.setStatus(key, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.radio.audioCacheService.setStatus(key, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.radio.audioService.isPaused()) {
                                this.radio.audioCacheService.setStatus(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {

                // Without a playback service only the availability check runs; play states are
                // left as they are.
                int size = this.radio.playlist.size();
                for (int i = 0; i < size && !isCancelled(); i++) {
                    AudioItem item = this.radio.playlist.getItem(i);

                    if (item != null) {
                        String key = item.getUri();

                        if (this.radio.audioCacheService.contains(key)) {
                            CacheItem cache = this.radio.audioCacheService.getItem(key);

                            if (cache.isAvailable()) {

                                if (!autoCache || !this.radio.isTrackCached(key)) {
                                    this.radio.audioCacheService.setAvailable(key, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread after doInBackground and relies on the result always being a
        // Boolean.
        boolean changes = ((Boolean) result).booleanValue();

        if (!isCancelled() && changes) {
            BaseAdapter adapter = (BaseAdapter) this.radio.getListAdapter();

            // With no adapter set there is nothing to redraw.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
