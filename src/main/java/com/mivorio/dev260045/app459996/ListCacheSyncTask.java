package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that aligns each playlist item's cache entry with the player service. It returns
 * true when any entry changed, so the list redraws.
 */
final class ListCacheSyncTask extends AsyncTask<Void, Void, Boolean> {
    Radio92334 radio;

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Without a playlist or a cache service there is nothing to sync, so no change is
        // reported.
        if (radio.playlist == null || radio.cacheService == null) {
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
            // isCancelled is checked per item, so a cancel stops early and keeps the changes
            // already made.
            for (int index = 0; index < size && !isCancelled(); index++) {
                final AudioItem item = radio.playlist.getItem(index);
                // Null slots are skipped, not treated as errors.
                if (item == null) {
                    continue;
                }
                final String itemId = item.getUri();
                boolean isCurrent = item.isSameAs(currentItem);
                if (radio.cacheService.contains(itemId)) {
                    final CacheItem cached = radio.cacheService.getItem(itemId);
                    // The available flag is cleared unless clearCachedAlways is on and isCached
                    // reports the item.
                    if (cached.isAvailable() && !(clearCachedAlways && radio.isCached(itemId))) {
                        radio.cacheService.setAvailable(itemId, false);
                        changed = true;
                    }
                    CacheState state = cached.getState();
                    // With auto-queue on, a QUEUED entry is passed on only if the item is
                    // downloadable and not an asset. It does not set changed.
                    if (autoQueueCached && state == CacheState.QUEUED) {
                        if (item.isDownloadable() && !item.isAsset()) {
                            radio.cacheService.downloadFile(item.getUri(), false, false);
                        }
                    } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
                            && (!matchesService || !isCurrent)) {
                        // A PLAYING or STREAMING mark on any item but the service's current one is
                        // reset to STOPPED.
                        radio.cacheService.setStatus(itemId, CacheState.STOPPED);
                        changed = true;
                    }
                }
                // This runs even without a cache entry. The state is STREAMING when playing a
                // stream, PLAYING when playing anything else, and PAUSED when paused. Otherwise it
                // is left alone.
                if (matchesService && isCurrent) {
                    if (radio.audioService.isPlaying()) {
                        if (radio.audioService.isStreaming()) {
                            radio.cacheService.setStatus(itemId, CacheState.STREAMING);
                            changed = true;
                        } else {
                            radio.cacheService.setStatus(itemId, CacheState.PLAYING);
                            changed = true;
                        }
                    } else if (radio.audioService.isPaused()) {
                        radio.cacheService.setStatus(itemId, CacheState.PAUSED);
                        changed = true;
                    }
                }
            }
            return changed;
        }
        // Without an audio service only the available flag is cleared, and playback states stay as
        // they are.
        int size = radio.playlist.size();
        for (int index = 0; index < size && !isCancelled(); index++) {
            final AudioItem item = radio.playlist.getItem(index);
            if (item == null) {
                continue;
            }
            final String itemId = item.getUri();
            if (radio.cacheService.contains(itemId)) {
                final CacheItem cached = radio.cacheService.getItem(itemId);
                if (cached.isAvailable() && !(clearCachedAlways && radio.isCached(itemId))) {
                    radio.cacheService.setAvailable(itemId, false);
                    changed = true;
                }
            }
        }
        return changed;
    }

    @Override
    protected void onPostExecute(Boolean changed) {
        // onPostExecute runs on the main thread. There is no redraw after a cancel or when nothing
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
