/*
 * Brings the audio cache service's entries into line with Radio92264's playlist in the background,
 * then refreshes the list if anything changed. doInBackground walks the playlist item by item. It
 * marks cached files unavailable when caching is off or radio.isCached rejects them, starts queued
 * downloads, and sets each entry's playback state from the audio service. It returns whether any
 * entry was touched, and onPostExecute on the UI thread then tells the list adapter to redraw. The
 * radio field must be assigned before execute, because the constructor leaves it null and
 * doInBackground reads it first.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Used to synchronise the cache with the playlist
 */
final class CacheSyncTask3 extends AsyncTask
{
    
    // Begin fields
    Radio92264 radio;
    
    /** Creates a new instance of CacheSyncTask3 */
    CacheSyncTask3()
    {
    }
    
    /**
     * Returns false without touching anything when the playlist or the cache service is missing.
     * Otherwise it takes one of two loops: with an audio service it runs the full sync, and
     * without one it only corrects availability, since no playback state is known.
     */
    protected final Object doInBackground(Object cats[])
    {
        boolean updatesMade;
        
        if (radio.playlist != null && radio.audioCacheService != null)
        {
            // The settings are read once per run, so a change made mid-loop takes effect only on
            // the next execution.
            boolean keepCache = CacheSettings.isCacheEnabled();
            boolean downloadEnabled = CacheSettings.isQueueEnabled();
            
            if (radio.audioService != null)
            {
                boolean samePlay = radio.playlist.matches(radio.audioService.getPlaylist());
                // When the service holds another playlist, currentItem falls back to the empty
                // item and samePlay stays false, so the playback-state block below never runs for
                // this playlist.
                AudioItem currentItem = samePlay ? radio.audioService.getCurrentItem() : AudioItem.empty();
                
                int count = radio.playlist.size();
                updatesMade = false;
                // Cancellation is checked before each item, so a cancelled task stops early with
                // whatever updatesMade holds so far.
                for (int n = 0; n < (count) && !isCancelled(); ++n)
                {
                    AudioItem item = radio.playlist.getItem(n);
                    if (item != null)
                    {
                        String key = item.getUri();
                        boolean sameItem = item.isSameAs(currentItem);
                        if (radio.audioCacheService.contains(key))
                        {
                            CacheItem cacheItem = radio.audioCacheService.getItem(key);
                            // Caching off makes every cached entry unavailable; caching on keeps
                            // only entries whose file exists.
                            if (cacheItem.isAvailable())
                            {
                                // The file is cached
                                if (!keepCache || !radio.isCached(key))
                                {
                                    // The item is not to be kept: mark it unavailable
                                    radio.audioCacheService.setAvailable(key, false);
                                    updatesMade = true;
                                }
                            }
                            
                            CacheState state = cacheItem.getState();
                            // Starting a download does not set updatesMade, so a download alone
                            // never triggers a list refresh.
                            if (downloadEnabled && state == CacheState.QUEUED)
                            {
                                // Queued for download while downloads are enabled
                                if (item.isDownloadable())
                                {
                                    if (!item.isAsset())
                                    {
                                        radio.audioCacheService.downloadFile(item.getUri(), false, false);
                                    }
                                }
                            }
                            else if (state == CacheState.PLAYING || state == CacheState.STREAMING)
                            {
                                // Any entry still marked PLAYING or STREAMING that is not the
                                // service's current item in this same playlist is reset to
                                // STOPPED.
                                if (!samePlay || !sameItem)
                                {
                                    // Make sure the state is cleared
                                    radio.audioCacheService.setStatus(key, CacheState.STOPPED);
                                    updatesMade = true;
                                }
                            }
                        }
                        
                        // Set the items that are played / paused
                        if (samePlay && sameItem)
                        {
                            // The current item's state is set whether or not the cache holds its
                            // key. updatesMade becomes true on every run while the item plays or
                            // is paused, even if the stored state is already the same, so the list
                            // is redrawn each time. A current item that is neither playing nor
                            // paused gets no state here.
                            if (radio.audioService.isPlaying())
                            {
                                if (radio.audioService.isStreaming())
                                {
                                    radio.audioCacheService.setStatus(key, CacheState.STREAMING);
                                    updatesMade = true;
                                }
                                else
                                {
                                    radio.audioCacheService.setStatus(key, CacheState.PLAYING);
                                    updatesMade = true;
                                }
                            }
                            else if (radio.audioService.isPaused())
                            {
                                radio.audioCacheService.setStatus(key, CacheState.PAUSED);
                                updatesMade = true;
                            }
                        }
                    }
                }
            }
            else
            {
                // Without an audio service only availability is corrected; playback states and
                // queued downloads are left as they are.
                int count = radio.playlist.size();
                updatesMade = false;
                for (int n = 0; n < (count) && !isCancelled(); ++n)
                {
                    AudioItem item = radio.playlist.getItem(n);
                    if (item != null)
                    {
                        String key = item.getUri();
                        if (radio.audioCacheService.contains(key))
                        {
                            CacheItem cacheItem = radio.audioCacheService.getItem(key);
                            if (cacheItem.isAvailable())
                            {
                                // The file is cached
                                if (!keepCache || !radio.isCached(key))
                                {
                                    // The item is not to be kept: mark it unavailable
                                    radio.audioCacheService.setAvailable(key, false);
                                    updatesMade = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            if (radio.playlist != null)
            {
                AudioCacheService cacheService = radio.audioCacheService;
            }
            updatesMade = false;
        }
        // The result is boxed so that onPostExecute can unbox it, because the task uses the raw
        // Object type.
        return new Boolean(updatesMade);
    }
    
    protected final void onPostExecute(Object o)
    {
        boolean updatesMade = ((Boolean)o).booleanValue();
        // A task cancelled after its loop finished still skips the redraw, and a missing adapter
        // is tolerated.
        if (!isCancelled() && updatesMade)
        {
            // Update the list if changes have been made
            BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Cancellation needs no cleanup here; for a cancelled task AsyncTask does not call
     * onPostExecute, so the list is not refreshed.
     */
    protected final void onCancelled()
    {
    }
}
