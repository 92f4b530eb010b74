/*
 * Turns the audio service's broadcasts into screen updates on the Radio92440 activity: player
 * state changes, position ticks, now-playing text and error messages. It reads and writes the
 * activity's package-visible fields directly (audioService, seekBar, timeCurrent, controlsHelper,
 * mStatusText) and calls its helper methods such as setTrackTitle, setTimeText and
 * updatePlaybackUi. Every branch is gated by activity.isPlaylistActive(), so broadcasts sent while
 * the service is bound to another list, or not bound at all, leave the screen unchanged. The
 * activity registers this receiver in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio92440$AudioServiceReceiver extends BroadcastReceiver
{
	final Radio92440 activity;

	public Radio92440$AudioServiceReceiver(Radio92440 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		boolean isPlaylistActive = activity.isPlaylistActive();
		if (isPlaylistActive)
		{
			if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action))
			{
				String stateName = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
				// A missing or unknown state name yields null and returns early, so the list
				// adapter below is not refreshed for it.
				PlayerState state = parseState(stateName);
				if (state == null)
				{
					return;
				}
				switch (state)
				{
					// Preparing shows the pause button, stops any pause blinking, forces the time
					// view visible and resets seek bar and time to zero before the first position
					// broadcast arrives.
					case Preparing:
						{
							if (activity.audioService != null)
								activity.setTrackTitle(activity.audioService.getNowPlayingText());
							activity.updatePlayPauseButtons(true);
							if (activity.controlsHelper != null && activity.timeCurrent != null)
							{
								activity.controlsHelper.stopBlinking();
								activity.timeCurrent.setVisibility(View.VISIBLE);
							}
							if (activity.seekBar != null)
								activity.seekBar.setProgress(0);
							activity.setTimeText("0:00");
							break;
						}
					case Stopped:
						{
							// The seek bar reference is cleared in the activity's onStop, so it is
							// looked up again here before being reset.
							if (activity.seekBar == null)
								activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
							if (activity.seekBar != null)
								activity.seekBar.setProgress(0);
							activity.setTimeText("0:00");
							activity.updatePlayPauseButtons(false);
							if (activity.controlsHelper != null && activity.timeCurrent != null)
							{
								activity.controlsHelper.stopBlinking();
								activity.timeCurrent.setVisibility(View.VISIBLE);
							}
							// Clears the title unless it already shows the no_track text; for
							// example "Listening to Station" becomes "" on stop, but "No track" is
							// kept.
							if (activity.mStatusText != null
									&& activity.mStatusText.equals(activity.getString(R.string.no_track)) == false)
								activity.setTrackTitle("");
							break;
						}
					case Playing:
						{
							// updatePlaybackUi refreshes time and title and posts the one-second
							// position updater when the service reports playing.
							activity.updatePlaybackUi();
							activity.updatePlayPauseButtons(true);
							if (activity.controlsHelper != null && activity.timeCurrent != null)
							{
								activity.controlsHelper.stopBlinking();
								activity.timeCurrent.setVisibility(View.VISIBLE);
							}
							break;
						}
					case Paused:
						{
							activity.updatePlayPauseButtons(false);
							// Paused starts blinking the time display; the blinking is stopped
							// again by the Preparing, Stopped and Playing branches.
							if (activity.controlsHelper != null)
							{
								activity.controlsHelper.startBlinking();
							}
							break;
						}
					default:
						break;
				}

				// Redraws the list after every recognised state so row indicators follow the
				// player.
				BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
				if (listAdapter != null)
				{
					listAdapter.notifyDataSetChanged();
				}
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action))
			{
				// The same position value drives both the seek bar and the formatted time text;
				// without a seek bar only the text is updated.
				if (activity.seekBar != null)
				{
					int pos = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(pos);
					activity.setTimeText(TimeFormatter.format(pos));
				}
				else
				{
					int pos = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					activity.setTimeText(TimeFormatter.format(pos));
				}
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				String trackText = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
				// An absent text becomes the no_track string; a non-empty text is blanked only
				// when the service is stopped and the title is not already no_track.
				if (trackText == null || trackText.length() == 0)
				{
					// Track text not available yet, show "No track"
					trackText = activity.getString(R.string.no_track);
				}
				else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped
						&& activity.mStatusText != null
						&& activity.mStatusText.equals(activity.getString(R.string.no_track)) == false)
				{
					// Stream was stopped, so don't show misleading text
					trackText = "";
				}
				activity.setTrackTitle(trackText);
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action))
			{
				String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
				// A null message leaves the current title in place; otherwise the error replaces
				// the title text.
				if (errorMessage != null)
				{
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}

	/**
	 * Maps a state name onto PlayerState with valueOf, returning null instead of throwing for null
	 * or unrecognised names.
	 */
	private static PlayerState parseState(String stateName)
	{
		if (stateName == null)
		{
			return null;
		}
		try
		{
			return PlayerState.valueOf(stateName);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
}
