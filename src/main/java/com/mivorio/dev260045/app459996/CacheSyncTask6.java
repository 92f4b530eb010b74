/*
 * Reconciles the cache entries of the Radio92339 playlist with playback state on a background
 * thread and returns a Boolean saying whether any entry changed. onPostExecute then refreshes the
 * list adapter unless the task was cancelled. With an audio service it clears stale availability,
 * starts queued downloads, stops entries left PLAYING or STREAMING and marks the current item;
 * without one it only clears availability. Caching and queue settings are read once per run.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask6 extends AsyncTask {

    CacheSyncTask6() {
    }

    // Brings the cache states of the playlist items in line with the player; returns whether anything changed.
    @Override
    protected final Object doInBackground(Object aobj[]) {
        boolean changed;
        // Without a playlist or cache service the task does nothing and reports false.
        if (radio.playlist != null && radio.cacheService != null) {
            boolean cachingEnabled = CacheSettings.isCacheEnabled();
            boolean autoDownload = CacheSettings.isQueueEnabled();
            if (radio.audioService != null) {
                // When the screen's playlist differs from the service's, no item counts as
                // current, because every later current-item check also requires samePlaylist.
                boolean samePlaylist = radio.playlist.matches(radio.audioService.getPlaylist());
                AudioItem currentItem;
                if (samePlaylist)
                    currentItem = radio.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                int count = radio.playlist.size();
                changed = false;
                // Cancellation is checked before each item; a cancelled run stops early, and
                // changes already made in the cache service stay.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem audioitem = radio.playlist.getItem(i);
                    if (audioitem != null) {
                        String s = audioitem.getUri();
                        boolean isCurrent = audioitem.isSameAs(currentItem);
                        // Items the cache service does not contain skip the availability and state
                        // checks but can still be marked as current below.
                        if (radio.cacheService.contains(s)) {
                            CacheItem cacheitem = radio.cacheService.getItem(s);
                            if (cacheitem.isAvailable()) {
                                boolean keep;
                                // An available cached file stays available only when caching is on
                                // and isCached holds. Otherwise it is marked unavailable.
                                if (cachingEnabled && radio.isCached(s))
                                    keep = true;
                                else
                                    keep = false;
                                if (!keep) {
                                    radio.cacheService.setAvailable(s, false);
                                    changed = true;
                                }
                            }
                            // A QUEUED entry with auto-download off falls through to the
                            // PLAYING/STREAMING test, which it never matches, so it is left as is.
                            CacheState cachestate = cacheitem.getState();
                            // A QUEUED entry starts a download only when auto-download is on and
                            // the item is downloadable and not an asset.
                            if (autoDownload && cachestate == CacheState.QUEUED) {
                                if (audioitem.isDownloadable() && !audioitem.isAsset())
                                    radio.cacheService.downloadFile(audioitem.getUri(), false, false);
                            } else
                            if ((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                radio.cacheService.setStatus(s, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item's status is set whether or not the cache already
                        // contains it. changed becomes true on every run while it plays or is
                        // paused, so the adapter is refreshed on each such run.
                        if (samePlaylist && isCurrent) {
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    radio.cacheService.setStatus(s, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    radio.cacheService.setStatus(s, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else
                            if (radio.audioService.isPaused()) {
                                radio.cacheService.setStatus(s, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }

            } else {
                // With no audio service only stale availability is cleared; no download or status
                // change happens.
                int count = radio.playlist.size();
                changed = false;
                for (int k = 0; k < count && !isCancelled(); k++) {
                    AudioItem audioitem = radio.playlist.getItem(k);
                    if (audioitem != null) {
                        String s = audioitem.getUri();
                        if (radio.cacheService.contains(s) && radio.cacheService.getItem(s).isAvailable()) {
                            boolean keep;
                            if (cachingEnabled && radio.isCached(s))
                                keep = true;
                            else
                                keep = false;
                            if (!keep) {
                                radio.cacheService.setAvailable(s, false);
                                changed = true;
                            }
                        }
                    }
                }

            }
        } else {
            if (radio.playlist != null) {
                AudioCacheService service = radio.cacheService;
            }
            changed = false;
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean result = (Boolean)obj;
        // doInBackground always returns a Boolean, so result is never null here; a cancelled task
        // or a false result leaves the list as it is.
        if (!isCancelled() && result.booleanValue()) {
            BaseAdapter baseadapter = (BaseAdapter)radio.getListAdapter();
            if (baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }

    /**
     * The constructor leaves radio unset, so it must be assigned before the task runs or
     * doInBackground fails on the first access.
     */
    Radio92339 radio;
}
