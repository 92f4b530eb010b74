/*
 * Background task that brings each playlist item's entry in the audio cache service in line with
 * the cache settings and, when a playback service is bound, with the playback state. It returns
 * whether any entry changed. onPostExecute refreshes the list adapter only if the task was not
 * cancelled and something changed. The radio field must be set before execute, because
 * doInBackground reads it directly. Both loops stop as soon as the task is cancelled.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask {
    Radio92353 radio;

    CacheStatusTask() {
    }

    // Brings the cache entries of the playlist in line with the pin settings and the player state.
    protected final Object doInBackground(Object[] params) {
        boolean modified = false;
        // Without a playlist or a cache service nothing is checked, and false is returned.
        if (!(this.radio.playlist == null || this.radio.audioCacheService == null)) {
            boolean enabled = CacheSettings.isCacheEnabled();
            boolean autoDownload = CacheSettings.isQueueEnabled();
            if (this.radio.audioService != null) {
                // Play states are matched only when this screen's playlist is the one the service
                // holds; otherwise AudioItem.empty() is used as the comparison item.
                boolean isPlaylistActive = this.radio.playlist.matches(this.radio.audioService.getPlaylist());
                AudioItem currentAudioItem = isPlaylistActive ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
                int count = this.radio.playlist.size();
                int i = 0;
                while (true) {
                    if (i >= count || isCancelled()) {
                        break;
                    }
                    AudioItem audioItem = this.radio.playlist.getItem(i);
                    if (audioItem != null) {
                        String url = audioItem.getUri();
                        boolean sameTrack = audioItem.isSameAs(currentAudioItem);
                        boolean wasCached;
                        if (this.radio.audioCacheService.contains(url)) {
                            CacheItem item = this.radio.audioCacheService.getItem(url);
                            // An available entry is marked unavailable when caching is disabled or
                            // radio.isCachedFile reports false for its URL.
                            if (item.isAvailable() && (!enabled || !this.radio.isCachedFile(url))) {
                                this.radio.audioCacheService.setAvailable(url, false);
                                wasCached = true;
                            } else {
                                // Carries the running flag forward, so the assignment at the end
                                // of this block never clears a change found for an earlier item.
                                wasCached = modified;
                            }

                            CacheState status = item.getState();
                            // With auto-download on, queued entries start downloading; assets and
                            // items that are not downloadable are left queued.
                            if (autoDownload && status == CacheState.QUEUED) {
                                if (audioItem.isDownloadable() && !audioItem.isAsset()) {
                                    this.radio.audioCacheService.downloadFile(audioItem.getUri(), false, false);
                                }
                            } else if (status == CacheState.PLAYING || status == CacheState.STREAMING) {
                                // A PLAYING or STREAMING entry is set to STOPPED unless it is the
                                // current track of the active playlist.
                                if (!isPlaylistActive || !sameTrack) {
                                    this.radio.audioCacheService.setStatus(url, CacheState.STOPPED);
                                    wasCached = true;
                                }
                            }
                            modified = wasCached;
                        }

                        // The current track's status is taken from the service, whether or not the
                        // cache already contains its URL. It becomes STREAMING or PLAYING while
                        // playing and PAUSED while paused, and each of these counts as a change
                        // even if the status was already set.
                        if (isPlaylistActive && sameTrack) {
                            if (this.radio.audioService.isPlaying()) {
                                if (this.radio.audioService.isStreaming()) {
                                    this.radio.audioCacheService.setStatus(url, CacheState.STREAMING);
                                    modified = true;
                                } else {
                                    this.radio.audioCacheService.setStatus(url, CacheState.PLAYING);
                                    modified = true;
                                }
                            } else if (this.radio.audioService.isPaused()) {
                                this.radio.audioCacheService.setStatus(url, CacheState.PAUSED);
                                modified = true;
                            }
                        }
                    }
                    i++;
                }
            } else {
                // Without a bound playback service, only availability is corrected and play states
                // are left untouched.
                int count = this.radio.playlist.size();
                int i = 0;
                while (true) {
                    if (i >= count || isCancelled()) {
                        break;
                    }
                    AudioItem audioItem = this.radio.playlist.getItem(i);
                    if (audioItem != null) {
                        String fileID = audioItem.getUri();
                        if (this.radio.audioCacheService.contains(fileID) && this.radio.audioCacheService.getItem(fileID).isAvailable() && (!enabled || !this.radio.isCachedFile(fileID))) {
                            this.radio.audioCacheService.setAvailable(fileID, false);
                            modified = true;
                        }
                    }
                    i++;
                }
            }
        }
        return new Boolean(modified);
    }

    protected final void onCancelled() {
    }

    protected final void onPostExecute(Object result) {
        Boolean modified = (Boolean) result;
        // The result unboxes to false whenever nothing changed, so the adapter is not redrawn
        // needlessly.
        if (!isCancelled() && modified) {
            BaseAdapter adapter = (BaseAdapter) this.radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
