package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that brings each playlist item's cache entry in line with the player service. A
 * true result means some entry changed and the list should redraw.
 */
final class CacheSyncTask5 extends AsyncTask<Void, Void, Boolean> {
    Radio92324 radio;

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Without a playlist or a cache service there is nothing to sync, so no change is
        // reported.
        if (radio.playlist == null || radio.audioCacheService == null) {
            return false;
        }
        boolean clearCachedAlways = CacheSettings.isCacheEnabled();
        boolean autoQueueCached = CacheSettings.isQueueEnabled();
        boolean changed = false;
        if (radio.audioService != null) {
            final Playlist serviceList = radio.audioService.getPlaylist();
            boolean matchesService = radio.playlist.matches(serviceList);
            // When the lists differ, currentItem comes from AudioItem.empty(). Every isCurrent use
            // below is also gated by matchesService.
            AudioItem currentItem = matchesService ? radio.audioService.getCurrentItem() : AudioItem.empty();
            int size = radio.playlist.size();
            // isCancelled is checked per item, so a cancel stops the pass early; changes already
            // made stay.
            for (int index = 0; index < size && !isCancelled(); index++) {
                final AudioItem item = radio.playlist.getItem(index);
                // Null slots are skipped, not treated as errors.
                if (item == null) {
                    continue;
                }
                final String itemId = item.getUri();
                boolean isCurrent = item.isSameAs(currentItem);
                if (radio.audioCacheService.contains(itemId)) {
                    final CacheItem cached = radio.audioCacheService.getItem(itemId);
                    // The available flag is cleared unless clearCachedAlways is on and isCached
                    // reports the item.
                    if (cached.isAvailable() && !(clearCachedAlways && radio.isCached(itemId))) {
                        radio.audioCacheService.setAvailable(itemId, false);
                        changed = true;
                    }
                    CacheState state = cached.getState();
                    // With auto-queue on, a QUEUED entry is passed on only when the item is
                    // downloadable and not an asset. It does not set changed.
                    if (autoQueueCached && state == CacheState.QUEUED) {
                        if (item.isDownloadable() && !item.isAsset()) {
                            radio.audioCacheService.downloadFile(item.getUri(), false, false);
                        }
                    } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
                            && (!matchesService || !isCurrent)) {
                        // A PLAYING or STREAMING mark on any item other than the service's current
                        // one is reset to STOPPED.
                        radio.audioCacheService.setStatus(itemId, CacheState.STOPPED);
                        changed = true;
                    }
                }
                // This runs even when the item has no cache entry. The state is STREAMING when
                // playing a stream, PLAYING when playing anything else, and PAUSED when paused.
                // Otherwise it is left as is.
                if (matchesService && isCurrent) {
                    if (radio.audioService.isPlaying()) {
                        if (radio.audioService.isStreaming()) {
                            radio.audioCacheService.setStatus(itemId, CacheState.STREAMING);
                            changed = true;
                        } else {
                            radio.audioCacheService.setStatus(itemId, CacheState.PLAYING);
                            changed = true;
                        }
                    } else if (radio.audioService.isPaused()) {
                        radio.audioCacheService.setStatus(itemId, CacheState.PAUSED);
                        changed = true;
                    }
                }
            }
            return changed;
        }
        // Without an audio service only the available flag is cleared. Playback states are
        // untouched.
        int size = radio.playlist.size();
        for (int index = 0; index < size && !isCancelled(); index++) {
            final AudioItem item = radio.playlist.getItem(index);
            if (item == null) {
                continue;
            }
            final String itemId = item.getUri();
            if (radio.audioCacheService.contains(itemId)) {
                final CacheItem cached = radio.audioCacheService.getItem(itemId);
                if (cached.isAvailable() && !(clearCachedAlways && radio.isCached(itemId))) {
                    radio.audioCacheService.setAvailable(itemId, false);
                    changed = true;
                }
            }
        }
        return changed;
    }

    @Override
    protected void onPostExecute(Boolean changed) {
        // onPostExecute runs on the main thread. Nothing redraws after a cancel or when no entry
        // changed.
        if (!isCancelled() && changed) {
            BaseAdapter listAdapter = (BaseAdapter) radio.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCancelled() {
    }

}
