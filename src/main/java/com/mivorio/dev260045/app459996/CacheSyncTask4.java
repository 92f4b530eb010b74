/*
 * Reconciles the cache service's per-item entries with the owner's playlist on a background
 * thread, then refreshes the list if anything changed. doInBackground walks the playlist in order.
 * It clears availability on cached entries that should not keep it, starts queued downloads, stops
 * stale playing or streaming marks and writes the live state of the service's current item. The
 * Boolean it returns says whether any entry was written, and onPostExecute uses that to decide on
 * notifyDataSetChanged. owner must be set before execute, and its fields are read from the worker
 * thread while the loop runs.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask4 extends AsyncTask {

	Radio92310 owner;
	
	/**
	 * Returns false at once, touching nothing, when playlist or cache service is null. With no
	 * audio service bound, only the availability pass runs.
	 */
	protected final Object doInBackground(Object[] obj) {
		boolean flag = false;
		if(owner.playlist == null)
			{
				flag = false;
			} else
			if(owner.audioCacheService == null)
			{
				flag = false;
			} else
			{
				boolean flag1 = CacheSettings.isCacheEnabled();
				boolean flag2 = CacheSettings.isQueueEnabled();
				if(owner.audioService != null)
				{
					// flag3 is true only when the service plays a matching playlist. Otherwise the
					// current item is AudioItem.empty(), so no row is treated as current.
					boolean flag3 = owner.playlist.matches(owner.audioService.getPlaylist());
					AudioItem audioitem = flag3 ? owner.audioService.getCurrentItem() : AudioItem.empty();
					int i = owner.playlist.size();
					int j = 0;
					do
					{
						// isCancelled is checked before each item, so a cancelled task stops
						// partway and keeps the writes already made.
						if(j >= i || isCancelled())
							break;
						AudioItem audioitem1 = owner.playlist.getItem(j);
						if(audioitem1 != null)
						{
							String s = audioitem1.getUri();
							boolean flag6 = audioitem1.isSameAs(audioitem);
							if(owner.audioCacheService.contains(s))
							{
								CacheItem cacheitem = owner.audioCacheService.getItem(s);
								if(cacheitem.isAvailable())
								{
									boolean flag4;
									// An available entry stays available only when caching is
									// enabled and isNewTrack(s) is true. Any other case marks it
									// unavailable and sets the changed flag.
									if(flag1 && owner.isNewTrack(s))
										flag4 = true;
									else
										flag4 = false;
									if(!flag4)
									{
										owner.audioCacheService.setAvailable(s, false);
										flag = true;
									}
								}
								CacheState cachestate = cacheitem.getState();
								// A queued entry starts a download only with the queue setting on
								// and a downloadable, non-asset item. This alone does not set the
								// changed flag.
								if(flag2 && cachestate == CacheState.QUEUED)
								{
									if(audioitem1.isDownloadable() && !audioitem1.isAsset())
										owner.audioCacheService.downloadFile(audioitem1.getUri(), false, false);
								} else
								if(cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING)
								{
									boolean flag5;
									if(flag3 && flag6)
										flag5 = true;
									else
										flag5 = false;
									if(!flag5)
									{
										owner.audioCacheService.setStatus(s, CacheState.STOPPED);
										flag = true;
									}
								}
							}
							if(flag3 && flag6)
								if(owner.audioService.isPlaying())
									if(owner.audioService.isStreaming())
									{
										owner.audioCacheService.setStatus(s, CacheState.STREAMING);
										flag = true;
									} else
									{
										owner.audioCacheService.setStatus(s, CacheState.PLAYING);
										flag = true;
									}
								else
								if(owner.audioService.isPaused())
								{
									owner.audioCacheService.setStatus(s, CacheState.PAUSED);
									flag = true;
								}
						}
						j++;
					} while(true);
				} else
				{
					int k = owner.playlist.size();
					int l = 0;
					do
					{
						if(l >= k || isCancelled())
							break;
						AudioItem audioitem2 = owner.playlist.getItem(l);
						if(audioitem2 != null)
						{
							String s1 = audioitem2.getUri();
							if(owner.audioCacheService.contains(s1) && owner.audioCacheService.getItem(s1).isAvailable())
							{
								boolean flag7;
								if(flag1 && owner.isNewTrack(s1))
									flag7 = true;
								else
									flag7 = false;
								if(!flag7)
								{
									owner.audioCacheService.setAvailable(s1, false);
									flag = true;
								}
							}
						}
						l++;
					} while(true);
				}
			}
		return new Boolean(flag);
	}

	protected final void onCancelled()
	{
	}

	protected final void onPostExecute(Object obj)
	{
		Boolean boolean1 = (Boolean)obj;
		if(!isCancelled() && boolean1.booleanValue())
		{
			BaseAdapter baseadapter = (BaseAdapter)owner.getListAdapter();
			if(baseadapter != null)
				baseadapter.notifyDataSetChanged();
		}
	}
	
}
