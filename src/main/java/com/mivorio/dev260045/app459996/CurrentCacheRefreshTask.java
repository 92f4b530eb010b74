/*
 * Reconciles the cache service's per-track records with the activity playlist off the UI thread,
 * then redraws the list when anything changed. For each item it drops availability unless the file
 * is cached with caching on, and starts queued downloads. It also sets play statuses from the
 * audio service's current track. The radio field must be set before execute, and the loop ends
 * early once the task is cancelled.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CurrentCacheRefreshTask extends AsyncTask {
	Radio92456 radio;

	@Override
	@SuppressWarnings("unused")
	protected final Object doInBackground(Object aobj[])
  {
	    // Set to true by any change to a cache record; the returned Boolean decides in
	    // onPostExecute whether the adapter is notified.
	    boolean changed;
	    if (this.radio.playlist != null && this.radio.audioCacheService != null)
	    {
	      boolean cacheEnabled = CacheSettings.isCacheEnabled();
	      boolean queueEnabled = CacheSettings.isQueueEnabled();
	      if (this.radio.audioService != null)
	      {
	        boolean samePlaylist = this.radio.playlist.matches(this.radio.audioService.getPlaylist());
	        // When the service holds a different playlist, matching against an empty item means no
	        // entry counts as current, so playing or streaming entries are all stopped.
	        AudioItem current = samePlaylist ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
	        int count = this.radio.playlist.size();
	        changed = false;
	        for (int i = 0; i < count && !isCancelled(); i++)
	        {
	          AudioItem item = this.radio.playlist.getItem(i);
	          if (item != null)
	          {
	            String id = item.getUri();
	            boolean isCurrent = item.isSameAs(current);
	            if (this.radio.audioCacheService.contains(id))
	            {
	              CacheItem cacheItem = this.radio.audioCacheService.getItem(id);
	              // An entry stays available only when caching is enabled and the file is cached;
	              // with caching disabled, every available entry is flipped to unavailable.
	              if (cacheItem.isAvailable() && !(cacheEnabled && this.radio.isCached(id)))
	              {
	                this.radio.audioCacheService.setAvailable(id, false);
	                changed = true;
	              }
	              CacheState state = cacheItem.getState();
	              // Queued entries download only with queueing on and only for downloadable
	              // non-asset items; the else-if keeps a queued entry from also being stopped.
	              if (queueEnabled && state == CacheState.QUEUED)
	              {
	                if (item.isDownloadable() && !item.isAsset())
	                  this.radio.audioCacheService.downloadFile(item.getUri(), false, false);
	              }
	              else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent))
	              {
	                this.radio.audioCacheService.setStatus(id, CacheState.STOPPED);
	                changed = true;
	              }
	            }
	            // For the current track the status mirrors the player: STREAMING or PLAYING while
	            // playing, PAUSED when paused, unchanged otherwise. Any match here reports a
	            // change, so a playing track triggers a redraw on every pass.
	            if (samePlaylist && isCurrent)
	            {
	              if (this.radio.audioService.isPlaying())
	              {
	                if (this.radio.audioService.isStreaming())
	                {
	                  this.radio.audioCacheService.setStatus(id, CacheState.STREAMING);
	                  changed = true;
	                }
	                else
	                {
	                  this.radio.audioCacheService.setStatus(id, CacheState.PLAYING);
	                  changed = true;
	                }
	              }
	              else if (this.radio.audioService.isPaused())
	              {
	                this.radio.audioCacheService.setStatus(id, CacheState.PAUSED);
	                changed = true;
	              }
	            }
	          }
	        }
	      }
	      else
	      {
	        // With no audio service bound, only availability is reconciled and play statuses stay
	        // as they are.
	        int count = this.radio.playlist.size();
	        changed = false;
	        for (int i = 0; i < count && !isCancelled(); i++)
	        {
	          AudioItem item = this.radio.playlist.getItem(i);
	          if (item != null)
	          {
	            String id = item.getUri();
	            if (this.radio.audioCacheService.contains(id) && this.radio.audioCacheService.getItem(id).isAvailable() && !(cacheEnabled && this.radio.isCached(id)))
	            {
	              this.radio.audioCacheService.setAvailable(id, false);
	              changed = true;
	            }
	          }
	        }
	      }
	    }
	    else
	    {
	      if (this.radio.playlist != null)
	      {
	        AudioCacheService cacheService = this.radio.audioCacheService;
	      }
	      changed = false;
	    }

		return new Boolean(changed);
  }

	@Override
  protected final void onCancelled()
  {
  }

	@Override
  protected final void onPostExecute(Object paramObject)
  {
    Boolean localBoolean = (Boolean)paramObject;
    // A cancelled task skips the redraw even when it reported changes.
    if ((!isCancelled()) && (localBoolean.booleanValue()))
    {
      BaseAdapter localBaseAdapter = (BaseAdapter)this.radio.getListAdapter();
      if (localBaseAdapter != null)
        localBaseAdapter.notifyDataSetChanged();
    }
  }

}
