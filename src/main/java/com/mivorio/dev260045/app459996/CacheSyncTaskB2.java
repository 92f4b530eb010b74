/*
 * Brings a Radio92410 playlist and its cache service into line on a background thread. Each
 * playlist item can lose cache availability unless kept, have its queued download started, and, if
 * a player service is bound, get its status set to STOPPED, PLAYING, STREAMING or PAUSED to mirror
 * that player. The boolean result tells onPostExecute whether to notify the list adapter on the UI
 * thread.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTaskB2 extends AsyncTask {
    /**
     * Set by the caller before execute; with no constructor, a null value fails as soon as
     * doInBackground reads it.
     */
    Radio92410 radio;

    @Override
    protected Object doInBackground(Object[] params) {
        boolean changed = false;
        // Missing playlist or cache service means no work and a false result.
        if (radio.playlist != null && radio.cacheService != null) {
            boolean keepCache = CacheSettings.isCacheEnabled();
            boolean autoCache = CacheSettings.isQueueEnabled();
            if (radio.audioService != null) {
                Playlist servicePlaylist = radio.audioService.getPlaylist();
                boolean samePlaylist = radio.playlist.matches(servicePlaylist);
                // A playlist that does not match the player's gives an empty current item, and
                // samePlaylist stays false so no entry is treated as playing.
                AudioItem current = samePlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
                int count = radio.playlist.size();
                for (int i = 0; i < count; ++i) {
                    // On cancellation the loop stops and returns whatever changes were already
                    // made.
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem item = radio.playlist.getItem(i);
                    if (item == null) {
                        continue;
                    }
                    String key = item.getUri();
                    boolean isCurrent = item.isSameAs(current);
                    if (radio.cacheService.contains(key)) {
                        CacheItem cacheItem = radio.cacheService.getItem(key);
                        // Availability is kept only if keepCache is on and radio.isCached approves
                        // the key; any other available entry is set unavailable.
                        if (cacheItem.isAvailable()
                                && !(keepCache && radio.isCached(key))) {
                            radio.cacheService.setAvailable(key, false);
                            changed = true;
                        }
                        CacheState cacheStatus = cacheItem.getState();
                        // With queueing on, a QUEUED entry is downloaded only when the item is
                        // downloadable and not an asset, without setting changed; PLAYING or
                        // STREAMING entries that are not the current item of the same playlist
                        // drop to STOPPED.
                        if (autoCache && cacheStatus == CacheState.QUEUED) {
                            if (item.isDownloadable() && !item.isAsset()) {
                                radio.cacheService.downloadFile(item.getUri(), false, false);
                            }
                        } else if ((cacheStatus == CacheState.PLAYING || cacheStatus == CacheState.STREAMING)
                                && (!samePlaylist || !isCurrent)) {
                            radio.cacheService.setStatus(key, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // Example: the current item while the player plays from a file becomes
                    // PLAYING; when the player is stopped, the entry keeps whatever status it had.
                    if (samePlaylist && isCurrent) {
                        if (radio.audioService.isPlaying()) {
                            if (radio.audioService.isStreaming()) {
                                radio.cacheService.setStatus(key, CacheState.STREAMING);
                                changed = true;
                            } else {
                                radio.cacheService.setStatus(key, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if (radio.audioService.isPaused()) {
                            radio.cacheService.setStatus(key, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            } else {
                // No player service: only cache availability is checked.
                int count = radio.playlist.size();
                for (int i = 0; i < count; ++i) {
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem item = radio.playlist.getItem(i);
                    if (item == null) {
                        continue;
                    }
                    String key = item.getUri();
                    if (radio.cacheService.contains(key)) {
                        CacheItem cacheItem = radio.cacheService.getItem(key);
                        if (cacheItem.isAvailable() && !(keepCache && radio.isCached(key))) {
                            radio.cacheService.setAvailable(key, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        return changed;
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // A cancelled task or an unchanged cache skips the adapter refresh.
        if (isCancelled() || !changed) {
            return;
        }
        BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
