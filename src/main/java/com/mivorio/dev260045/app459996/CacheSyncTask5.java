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
            // isCancelled is checked per item, so a cancel stops the pass early; changes already
            // made stay.
            for (int index = 0; index < size && !isCancelled(); index++) {
                final AudioItem item = radio.playlist.b(index);
                // Null slots are skipped, not treated as errors.
                if (item == null) {
                    continue;
                }
                final String itemId = item.b();
                boolean isCurrent = item.a(currentItem);
                if (radio.audioCacheService.b(itemId)) {
                    final CacheItem cached = radio.audioCacheService.a(itemId);
                    // The c() flag is cleared unless clearCachedAlways is on and isNewTrackTitle
                    // reports the item.
                    if (cached.c() && !(clearCachedAlways && radio.isNewTrackTitle(itemId))) {
                        radio.audioCacheService.a(itemId, false);
                        changed = true;
                    }
                    CacheState state = cached.b();
                    // With auto-queue on, a QUEUED entry is passed on only when item.l() holds and
                    // item.e().b() does not. It does not set changed.
                    if (autoQueueCached && state == CacheState.QUEUED) {
                        if (item.l() && !item.e().b()) {
                            radio.audioCacheService.a(item.b(), false, false);
                        }
                    } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
                            && (!matchesService || !isCurrent)) {
                        // A PLAYING or STREAMING mark on any item other than the service's current
                        // one is reset to STOPPED.
                        radio.audioCacheService.a(itemId, CacheState.STOPPED);
                        changed = true;
                    }
                }
                // This runs even when the item has no cache entry. The state is STREAMING when B()
                // and F() hold, PLAYING for B() alone, and PAUSED for C(). Otherwise it is left as
                // is.
                if (matchesService && isCurrent) {
                    if (radio.audioService.B()) {
                        if (radio.audioService.F()) {
                            radio.audioCacheService.a(itemId, CacheState.STREAMING);
                            changed = true;
                        } else {
                            radio.audioCacheService.a(itemId, CacheState.PLAYING);
                            changed = true;
                        }
                    } else if (radio.audioService.C()) {
                        radio.audioCacheService.a(itemId, CacheState.PAUSED);
                        changed = true;
                    }
                }
            }
            return changed;
        }
        // Without an audio service only the c() flag is cleared. Playback states are untouched.
        int size = radio.playlist.c();
        for (int index = 0; index < size && !isCancelled(); index++) {
            final AudioItem item = radio.playlist.b(index);
            if (item == null) {
                continue;
            }
            final String itemId = item.b();
            if (radio.audioCacheService.b(itemId)) {
                final CacheItem cached = radio.audioCacheService.a(itemId);
                if (cached.c() && !(clearCachedAlways && radio.isNewTrackTitle(itemId))) {
                    radio.audioCacheService.a(itemId, false);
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
