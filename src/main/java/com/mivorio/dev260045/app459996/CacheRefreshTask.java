/*
 * Runs in the background to bring the audio cache's per-file availability and playback status in
 * line with the playlist and the audio service. doInBackground walks the playlist items whose URI
 * the cache holds and clears availability where caching is off or the file is not cached. With a
 * service bound it also starts queued downloads and sets PLAYING, STREAMING, PAUSED or STOPPED
 * from the service's current item. The Boolean result reaches onPostExecute on the main thread,
 * which redraws the list only on change.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {

    /**
     * No constructor sets this, so it must be assigned before execute; doInBackground reads it at
     * once.
     */
    Radio177980 radio;

    @Override
    protected final Object doInBackground(Object[] obj) {
        boolean changed = false;

        // With no playlist or no cache there is nothing to reconcile, so the task reports no
        // change.
        if (this.radio.playlist == null || this.radio.audioCache == null) {
            return new Boolean(changed);
        }

        boolean cacheEnabled = CacheSettings.isCacheEnabled();
        boolean queueEnabled = CacheSettings.isQueueEnabled();

        if (this.radio.audioService != null) {
            // When the service plays another playlist, the current item falls back to
            // AudioItem.empty(), and both status branches below also require isPlaylistPlaying.
            boolean isPlaylistPlaying = this.radio.playlist.matches(this.radio.audioService.getPlaylist());
            AudioItem currentItem = isPlaylistPlaying ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
            int len = this.radio.playlist.size();
            // isCancelled is checked on every step, so a cancel ends the walk early with only the
            // changes made so far.
            for (int i = 0; i < len && !this.isCancelled(); i++) {
                AudioItem item = this.radio.playlist.getItem(i);
                if (item != null) {
                    String file = item.getUri();
                    boolean isCurrentItem = item.isSameAs(currentItem);
                    if (this.radio.audioCache.contains(file)) {
                        CacheItem ai = this.radio.audioCache.getItem(file);
                        // An available entry becomes unavailable when caching is off or
                        // isCached returns false for the file.
                        if (ai.isAvailable() && (!(cacheEnabled && Radio177980.isCached(this.radio, file)))) {
                            this.radio.audioCache.setAvailable(file, false);
                            changed = true;
                        }
                        CacheState state = ai.getState();
                        // With queueing off, a QUEUED entry drops to the else branch and stays as
                        // it is. Starting a download does not count as a change.
                        if (queueEnabled && state == CacheState.QUEUED) {
                            if (item.isDownloadable() && !item.isAsset()) {
                                this.radio.audioCache.downloadFile(item.getUri(), false, false);
                            }
                        } else {
                            if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                // For example, when the service moves on to the next track, the
                                // previous track's PLAYING entry becomes STOPPED here.
                                if (!isPlaylistPlaying || !isCurrentItem) {
                                    this.radio.audioCache.setStatus(file, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }
                    }
                    // The current item's status comes from the service even if the cache had no
                    // entry for it. If the service is neither playing nor paused, the old status
                    // stays.
                    if (isPlaylistPlaying && isCurrentItem) {
                        if (this.radio.audioService.isPlaying()) {
                            if (this.radio.audioService.isStreaming()) {
                                this.radio.audioCache.setStatus(file, CacheState.STREAMING);
                            } else {
                                this.radio.audioCache.setStatus(file, CacheState.PLAYING);
                            }
                            changed = true;
                        } else {
                            if (this.radio.audioService.isPaused()) {
                                this.radio.audioCache.setStatus(file, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            }
        } else {
            // Without a service only availability is refreshed; playback status is left untouched.
            int len = this.radio.playlist.size();
            for (int i = 0; i < len && !this.isCancelled(); i++) {
                AudioItem item = this.radio.playlist.getItem(i);
                if (item != null) {
                    String file = item.getUri();
                    if (this.radio.audioCache.contains(file)) {
                        CacheItem ai = this.radio.audioCache.getItem(file);
                        if (ai.isAvailable() && (!(cacheEnabled && Radio177980.isCached(this.radio, file)))) {
                            this.radio.audioCache.setAvailable(file, false);
                            changed = true;
                        }
                    }
                }
            }
        }

        return new Boolean(changed);
    }

    /**
     * AsyncTask skips onPostExecute for a cancelled task, so nothing is redrawn after a cancel.
     */
    @Override
    protected final void onCancelled() {
        return;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        boolean modified = ((Boolean) obj).booleanValue();
        // A false result skips notifyDataSetChanged, so unchanged passes cost no redraw.
        if (!this.isCancelled() && modified) {
            BaseAdapter listAdapter = (BaseAdapter) this.radio.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
// end CacheRefreshTask
