/*
 * Syncs the cache service's entry for each playlist item with the current settings and playback
 * state on a worker thread, and refreshes the list adapter when something was written. The
 * background pass walks radio.playlist by index. It adjusts availability, launches queued
 * downloads, resets stray PLAYING or STREAMING marks to STOPPED and records the service's current
 * item as STREAMING, PLAYING or PAUSED. The Boolean result carries whether any setAvailable or
 * setStatus call happened. radio must be assigned before execute.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTaskB extends AsyncTask {

	Radio92315 radio;
	
	/**
	 * Yields Boolean false without any writes when playlist or cache service is null. Otherwise
	 * the flag turns true after any setAvailable or setStatus call.
	 */
	protected final Object doInBackground(Object[] args) {
		boolean flag = false;
		if(radio.playlist == null)
			{
				flag = false;
			} else
			if(radio.audioCacheService == null)
			{
				flag = false;
			} else
			{
				boolean flag1 = CacheSettings.isCacheEnabled();
				boolean flag2 = CacheSettings.isQueueEnabled();
				if(radio.audioService != null)
				{
					// Current-item matching applies only when the service's playlist matches
					// radio.playlist. Otherwise AudioItem.empty() is compared, so no row counts as
					// current.
					boolean flag3 = radio.playlist.matches(radio.audioService.getPlaylist());
					AudioItem audioitem = flag3 ? radio.audioService.getCurrentItem() : AudioItem.empty();
					int i = radio.playlist.size();
					int j = 0;
					do
					{
						if(j >= i || isCancelled())
							break;
						AudioItem audioitem1 = radio.playlist.getItem(j);
						if(audioitem1 != null)
						{
							String s = audioitem1.getUri();
							boolean flag6 = audioitem1.isSameAs(audioitem);
							if(radio.audioCacheService.contains(s))
							{
								CacheItem cacheitem = radio.audioCacheService.getItem(s);
								if(cacheitem.isAvailable())
								{
									boolean flag4;
									// Downloaded items stay available only with keep-cached on and
									// radio.isCached(s) true. All others become unavailable.
									if(flag1 && radio.isCached(s))
										flag4 = true;
									else
										flag4 = false;
									if(!flag4)
									{
										radio.audioCacheService.setAvailable(s, false);
										flag = true;
									}
								}
								CacheState cachestate = cacheitem.getState();
								// QUEUED with the queue setting on calls downloadFile for
								// downloadable non-asset items but leaves the flag unchanged, so a
								// download start alone does not refresh the list.
								if(flag2 && cachestate == CacheState.QUEUED)
								{
									if(audioitem1.isDownloadable() && !audioitem1.isAsset())
										radio.audioCacheService.downloadFile(audioitem1.getUri(), false, false);
								} else
								if(cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING)
								{
									boolean flag5;
									if(flag3 && flag6)
										flag5 = true;
									else
										flag5 = false;
									// A PLAYING or STREAMING mark on any row other than the
									// service's current item is reset to STOPPED.
									if(!flag5)
									{
										radio.audioCacheService.setStatus(s, CacheState.STOPPED);
										flag = true;
									}
								}
							}
							// The current item gets STREAMING or PLAYING while playing and PAUSED
							// while paused, and is left alone otherwise. These writes set the flag
							// even when the state is unchanged, so every sync during playback ends
							// in a list refresh.
							if(flag3 && flag6)
								if(radio.audioService.isPlaying())
									if(radio.audioService.isStreaming())
									{
										radio.audioCacheService.setStatus(s, CacheState.STREAMING);
										flag = true;
									} else
									{
										radio.audioCacheService.setStatus(s, CacheState.PLAYING);
										flag = true;
									}
								else
								if(radio.audioService.isPaused())
								{
									radio.audioCacheService.setStatus(s, CacheState.PAUSED);
									flag = true;
								}
						}
						j++;
					} while(true);
				} else
				{
					// Without an audio service only the availability rule runs; cache states are
					// not touched.
					int k = radio.playlist.size();
					int l = 0;
					do
					{
						if(l >= k || isCancelled())
							break;
						AudioItem audioitem2 = radio.playlist.getItem(l);
						if(audioitem2 != null)
						{
							String s1 = audioitem2.getUri();
							if(radio.audioCacheService.contains(s1) && radio.audioCacheService.getItem(s1).isAvailable())
							{
								boolean flag7;
								if(flag1 && radio.isCached(s1))
									flag7 = true;
								else
									flag7 = false;
								if(!flag7)
								{
									radio.audioCacheService.setAvailable(s1, false);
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
		// A cancelled task, or a run that wrote nothing, skips the adapter refresh.
		if(!isCancelled() && boolean1.booleanValue())
		{
			BaseAdapter baseadapter = (BaseAdapter)radio.getListAdapter();
			if(baseadapter != null)
				baseadapter.notifyDataSetChanged();
		}
	}
	
}
