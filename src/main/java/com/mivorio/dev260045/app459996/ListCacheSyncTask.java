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
        boolean clearCachedAlways = CacheSettings.a();
        boolean autoQueueCached = CacheSettings.b();
        boolean changed = false;
        if (radio.audioService != null) {
            final Playlist serviceList = radio.audioService.t();
            boolean matchesService = radio.playlist.b(serviceList);
            // When the lists differ, currentItem comes from AudioItem.a(). Every isCurrent use
            // below is also gated by matchesService.
            AudioItem currentItem = matchesService ? radio.audioService.z() : AudioItem.a();
            int size = radio.playlist.c();
            // isCancelled is checked per item, so a cancel stops early and keeps the changes
            // already made.
            for (int index = 0; index < size && !isCancelled(); index++) {
                final AudioItem item = radio.playlist.b(index);
                // Null slots are skipped, not treated as errors.
                if (item == null) {
                    continue;
                }
                final String itemId = item.b();
                boolean isCurrent = item.a(currentItem);
                if (radio.cacheService.b(itemId)) {
                    final CacheItem cached = radio.cacheService.a(itemId);
                    // The c() flag is cleared unless clearCachedAlways is on and isNewMetadata
                    // reports the item.
                    if (cached.c() && !(clearCachedAlways && radio.isNewMetadata(itemId))) {
                        radio.cacheService.a(itemId, false);
                        changed = true;
                    }
                    CacheState state = cached.b();
                    // With auto-queue on, a QUEUED entry is passed on only if item.l() holds and
                    // item.e().b() does not. It does not set changed.
                    if (autoQueueCached && state == CacheState.QUEUED) {
                        if (item.l() && !item.e().b()) {
                            radio.cacheService.a(item.b(), false, false);
                        }
                    } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
                            && (!matchesService || !isCurrent)) {
                        // A PLAYING or STREAMING mark on any item but the service's current one is
                        // reset to STOPPED.
                        radio.cacheService.a(itemId, CacheState.STOPPED);
                        changed = true;
                    }
                }
                // This runs even without a cache entry. The state is STREAMING for B() with F(),
                // PLAYING for B() alone, and PAUSED for C(). Otherwise it is left alone.
                if (matchesService && isCurrent) {
                    if (radio.audioService.B()) {
                        if (radio.audioService.F()) {
                            radio.cacheService.a(itemId, CacheState.STREAMING);
                            changed = true;
                        } else {
                            radio.cacheService.a(itemId, CacheState.PLAYING);
                            changed = true;
                        }
                    } else if (radio.audioService.C()) {
                        radio.cacheService.a(itemId, CacheState.PAUSED);
                        changed = true;
                    }
                }
            }
            return changed;
        }
        // Without an audio service only the c() flag is cleared, and playback states stay as they
        // are.
        int size = radio.playlist.c();
        for (int index = 0; index < size && !isCancelled(); index++) {
            final AudioItem item = radio.playlist.b(index);
            if (item == null) {
                continue;
            }
            final String itemId = item.b();
            if (radio.cacheService.b(itemId)) {
                final CacheItem cached = radio.cacheService.a(itemId);
                if (cached.c() && !(clearCachedAlways && radio.isNewMetadata(itemId))) {
                    radio.cacheService.a(itemId, false);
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
