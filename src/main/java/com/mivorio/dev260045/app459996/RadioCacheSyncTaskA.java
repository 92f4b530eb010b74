/*
 * Runs a background pass that aligns the cache service's records for Radio92285's playlist with
 * the settings, the disk and playback. doInBackground walks the playlist, clears stale
 * availability flags, starts queued downloads and sets the status of the current item. It returns
 * whether any record changed, and onPostExecute then refreshes the list adapter. The radio field
 * has no constructor and must be assigned before execute, because both methods read it.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RadioCacheSyncTaskA extends AsyncTask {
    Radio92285 radio;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed;
        // With no playlist or no cache service, nothing is touched and the result is false.
        if ((this.radio.playlist != null) && (this.radio.audioCacheService != null)) {
            // Both settings are read once per run, so a change made during the loop takes effect
            // on the next run.
            boolean cachingEnabled = CacheSettings.isCacheEnabled();
            boolean queueEnabled = CacheSettings.isQueueEnabled();
            // Without a playback service, only availability flags are checked; statuses and
            // downloads are left alone.
            if (this.radio.audioService != null) {
                boolean isCurrentPlaylist = this.radio.playlist.matches(this.radio.audioService.getPlaylist());
                // When the service plays another playlist, AudioItem.empty() is used so that no
                // item of this playlist counts as current.
                AudioItem currentItem = isCurrentPlaylist ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
                int count = this.radio.playlist.size();
                changed = false;
                // isCancelled is checked before each item, so a cancelled run stops part way and
                // returns the changed value reached so far.
                for (int i = 0; (i < count) && (!isCancelled()); i++) {
                    AudioItem item = this.radio.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        boolean isCurrentItem = item.isSameAs(currentItem);
                        if (this.radio.audioCacheService.contains(url)) {
                            CacheItem cacheItem = this.radio.audioCacheService.getItem(url);
                            // A cached flag is kept only while caching is enabled and the file
                            // is on disk (isCached); otherwise it is cleared.
                            if (cacheItem.isAvailable() && !(cachingEnabled && this.radio.isCached(url))) {
                                this.radio.audioCacheService.setAvailable(url, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getState();
                            // QUEUED entries are acted on only while queueing is enabled. With
                            // queueing off, a QUEUED entry fails the next test too and stays
                            // queued.
                            if (queueEnabled && state == CacheState.QUEUED) {
                                if (item.isDownloadable() && !cacheItem.isAvailable()) {
                                    // Starting a download does not set changed, so by itself it
                                    // causes no list refresh.
                                    this.radio.audioCacheService.downloadFile(item.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isCurrentPlaylist || !isCurrentItem)) {
                                // A PLAYING or STREAMING entry that is not the service's current
                                // item on this playlist goes to STOPPED. For example, after moving
                                // from item 2 to item 3, item 2 is stopped here and item 3 is set
                                // below.
                                this.radio.audioCacheService.setStatus(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // Runs whether or not the url was found in the cache. Playing gives
                        // STREAMING or PLAYING and paused gives PAUSED; any other state leaves it.
                        // changed is set even when the status already had that value, so each pass
                        // with a playing item refreshes the list.
                        if (isCurrentPlaylist && isCurrentItem) {
                            if (this.radio.audioService.isPlaying()) {
                                if (this.radio.audioService.isStreaming()) {
                                    this.radio.audioCacheService.setStatus(url, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.radio.audioCacheService.setStatus(url, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.radio.audioService.isPaused()) {
                                this.radio.audioCacheService.setStatus(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                int count = this.radio.playlist.size();
                changed = false;
                for (int i = 0; (i < count) && (!isCancelled()); i++) {
                    AudioItem item = this.radio.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        // Same availability rule as above; for example, with caching disabled
                        // every available entry is cleared.
                        if (this.radio.audioCacheService.contains(url) && this.radio.audioCacheService.getItem(url).isAvailable() && !(cachingEnabled && this.radio.isCached(url))) {
                            this.radio.audioCacheService.setAvailable(url, false);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            changed = false;
        }
        // The flag is boxed because AsyncTask passes the result to onPostExecute as an Object.
        return new Boolean(changed);
    }

    /**
     * For a cancelled task AsyncTask calls this instead of onPostExecute, so a cancelled pass
     * never refreshes the list.
     */
    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // A pass that changed nothing leaves the adapter alone, avoiding a needless redraw.
        if ((!isCancelled()) && (changed.booleanValue())) {
            BaseAdapter listAdapter = (BaseAdapter) this.radio.getListAdapter();
            // getListAdapter returns null when no adapter is set, and the refresh is then skipped.
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
