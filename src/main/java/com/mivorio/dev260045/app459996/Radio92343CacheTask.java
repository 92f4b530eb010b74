package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that reconciles each playlist entry's cache record with cacheExists and with
 * playback state. The activity field has to be set before execute, since nothing here sets it.
 */
final class Radio92343CacheTask extends AsyncTask {

    Radio92343 activity;




    @Override
    protected final Object doInBackground(Object[] data) {
        // Set on every cache record change, so the list is redrawn only when something changed.
        boolean changed = false;
        // Without a playlist or a cache service there is nothing to check and the result is false.
        if ( (activity.playlist != null) && (activity.audioCacheService != null) ) {
            boolean cacheEnabled = CacheSettings.isCacheEnabled();
            boolean preloadEnabled = CacheSettings.isQueueEnabled();
            if(activity.audioService != null) {
                // We're connected to the audio service so we can retrieve information about what's playing
                boolean isCurrentPlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
                AudioItem currentItem;
                if(isCurrentPlaylist) {
                    currentItem = activity.audioService.getCurrentItem();
                }
                else {
                    // We're not playing the current playlist so we don't care about the current item
                    currentItem = AudioItem.empty();
                }
                int count = activity.playlist.size();
                for(int itemPos = 0; itemPos < count; ++itemPos) {
                    // Checked per item, so a cancel stops the scan between items; records changed
                    // so far stay changed.
                    if(isCancelled()) break;
                    AudioItem playlistItem = activity.playlist.getItem(itemPos);
                    if(playlistItem != null) {
                        String itemId = playlistItem.getUri();
                        boolean isCurrentItem = playlistItem.isSameAs(currentItem);
                        if(activity.audioCacheService.contains(itemId)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(itemId);
                            if(cacheItem.isAvailable()) {
                                // A cached record stays available only if caching is enabled and
                                // the file exists; with caching off every cached record is marked
                                // unavailable.
                                boolean stillCached = (cacheEnabled && Radio92343.isCached(activity, itemId));
                                if(!stillCached) {
                                    // We believed the file is cached but it seems to be missing
                                    activity.audioCacheService.setAvailable(itemId, false);
                                    changed = true;
                                }
                            }
                            CacheState status = cacheItem.getState();
                            // If preload is on and the item is in the queue, try to initiate a download
                            if( (preloadEnabled) && (status == CacheState.QUEUED) ) {
                                // Downloads only cacheable items from non-local sources, and
                                // QUEUED items are tried only with preload on.
                                if( (playlistItem.isDownloadable()) && !playlistItem.isAsset() ) {
                                    activity.audioCacheService.downloadFile(playlistItem.getUri(), false, false);
                                }
                            }
                            // Otherwise, if we have the item as playing or streaming we need to do some fixup
                            else if( (status == CacheState.PLAYING) || (status == CacheState.STREAMING) ) {
                                // The item is not from the current playlist or it is but not the current item,
                                // so we should reset it
                                if(!isCurrentPlaylist || !isCurrentItem) {
                                    activity.audioCacheService.setStatus(itemId, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }
                        // Set the status of the current item to streaming, playing or paused
                        if(isCurrentPlaylist && isCurrentItem) {
                            // If the service is neither playing nor paused, the current item's
                            // status is left unchanged.
                            if(activity.audioService.isPlaying()) {
                                if(activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setStatus(itemId, CacheState.STREAMING);
                                    changed = true;
                                }
                                else {
                                    activity.audioCacheService.setStatus(itemId, CacheState.PLAYING);
                                    changed = true;
                                }
                            }
                            else if(activity.audioService.isPaused()) {
                                activity.audioCacheService.setStatus(itemId, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            }
            else {
                // Do a quick cache check of all the files
                int count = activity.playlist.size();
                // Without the audio service, PLAYING and STREAMING records are not reset; only
                // availability is checked.
                for(int itemPos = 0; itemPos < count; ++itemPos) {
                    if(isCancelled()) break;
                    AudioItem playlistItem = activity.playlist.getItem(itemPos);
                    if(playlistItem != null) {
                        String itemId = playlistItem.getUri();
                        if(activity.audioCacheService.contains(itemId)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(itemId);
                            if(cacheItem.isAvailable()) {
                                boolean stillCached = (cacheEnabled && Radio92343.isCached(activity, itemId));
                                if(!stillCached) {
                                    // We believed the file is cached but it seems to be missing
                                    activity.audioCacheService.setAvailable(itemId, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Boxed because the raw AsyncTask passes the result as Object; onPostExecute casts it
        // back.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {

    }

    @Override
    protected final void onPostExecute(Object data) {
        Boolean changed = (Boolean) data;
        if(!isCancelled() && changed.booleanValue()) {
            // Assumes the list adapter is a BaseAdapter; another type throws ClassCastException.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
