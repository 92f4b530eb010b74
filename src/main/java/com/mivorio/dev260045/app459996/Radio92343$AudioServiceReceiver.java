/*
 * Turns playback broadcasts from the audio service into updates of the activity's controls, and
 * only while the activity's playlist matches the one the service is playing. A state change
 * switches the play and pause buttons, the blinking of the elapsed time and the title, then tells
 * the list adapter to redraw. Position broadcasts move the seek bar and the time text, now-playing
 * text broadcasts set the title, and error broadcasts show their message as the title. Every
 * update goes through the held activity's fields and its package-level static helpers; the
 * activity registers this receiver in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio92343$AudioServiceReceiver extends BroadcastReceiver
{
	/**
	 * Activity whose views and service reference every update writes to; set once by the
	 * constructor and never replaced.
	 */
	final Radio92343 activity;

	public Radio92343$AudioServiceReceiver(Radio92343 activityArg)
	{
		activity = activityArg;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		// All broadcasts are ignored unless the activity's playlist matches the service's
		// playlist, so playback of some other playlist cannot change this screen's buttons, time
		// or title.
		if (activity.isPlayingFromPlaylist())
		{
			if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action))
			{
				String stateStr = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
				// valueOf throws IllegalArgumentException for a name that is not a PlayerState
				// constant and NullPointerException when the STATE extra is missing, so the sender
				// must include a valid state name.
				PlayerState state = PlayerState.valueOf(stateStr);
				
				switch (state)
				{
				// Preparing shows the pause button, stops any blinking and puts the seek bar and
				// time back to zero before audio arrives, taking the title from the service when
				// it is bound.
				case Preparing:
					if (activity.audioService != null)
					{
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					Radio92343.showPlayingButtons(activity, true);
					Radio92343.stopTimeBlinking(activity);
					if (activity.seekBar != null)
					{
						activity.seekBar.setProgress(0);
					}
					Radio92343.showCurrentTime(activity, "0:00");
					break;

				// Stopped blanks the title only when it holds something other than the no-track
				// text, so that placeholder stays visible after a stop.
				case Stopped:
					Radio92343.resetProgress(activity);
					Radio92343.showPlayingButtons(activity, false);
					Radio92343.stopTimeBlinking(activity);
					if (activity.statusText != null &&
						!activity.statusText.equals(activity.getString(R.string.no_track)))
					{
						activity.setTrackTitle("");
					}
					break;
					
				case Playing:
					Radio92343.isAlbumArtEnabled();
					Radio92343.isSeekBarEnabled();
					activity.updateNowPlaying();
					Radio92343.showPlayingButtons(activity, true);
					Radio92343.stopTimeBlinking(activity);
					break;
					
				// Paused brings back the play button and makes the elapsed time blink until a
				// Playing, Preparing or Stopped state stops it.
				case Paused:
					Radio92343.showPlayingButtons(activity, false);
					Radio92343.startTimeBlinking(activity);
					break;

				default:
					break;
				}

				// The now playing row has changed state.
				BaseAdapter ba = (BaseAdapter) activity.getListAdapter();
				if (ba != null)
				{
					ba.notifyDataSetChanged();
				}
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action))
			{
				// Both branches format the position through formatPosition; without a seek bar
				// only the time text follows the position, and a missing extra reads as 0, shown
				// as the start of the track.
				if (activity.seekBar != null)
				{
					int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					Radio92343.showCurrentTime(activity, Radio92343.formatPosition(position));
				}
				else
				{
					Radio92343.isSeekBarEnabled();
					int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					Radio92343.showCurrentTime(activity, Radio92343.formatPosition(position));
				}
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				Radio92343.isNowPlayingTextEnabled();
	    		String itemName = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
	    		// An empty or missing text falls back to the no-track string; otherwise, when the
	    		// service is stopped and the title is not that placeholder, the title is blanked
	    		// so a name does not linger after a stop.
	    		if (itemName == null || itemName.length() == 0)
	    		{
	    			itemName = activity.getString(R.string.no_track);
	    		}
	    		else if (activity.audioService != null &&
	    			activity.audioService.getState() == PlayerState.Stopped &&
	    			activity.statusText != null &&
	    			!activity.statusText.equals(activity.getString(R.string.no_track)))
	    		{
	    			itemName = "";
	    		}
	    		activity.setTrackTitle(itemName);
	        }
			else if (!"com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)
					&& "com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action))
			{
				// Only ERROR reaches here, since TRACK_CHANGED fails the first test; a missing
				// message leaves the title as it is.
				String errMsg = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
				if (errMsg != null)
				{
					activity.setTrackTitle(errMsg);
				}
			}
		}
	}
}
