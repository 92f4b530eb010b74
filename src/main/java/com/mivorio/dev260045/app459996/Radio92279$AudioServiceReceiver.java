/*
 * Turns broadcasts from the audio service into updates of the owning activity's playback controls:
 * title, elapsed time, seek bar, play and pause buttons, and the blinking time view. Every
 * broadcast is ignored unless the activity's playlist matches the one the service holds.
 * STATE_CHANGED branches on the player state and then redraws the list, while the position,
 * now-playing text and error actions each update one text or widget. It reads and writes the
 * activity's package-visible fields directly, so each widget is null-checked or looked up again
 * before use.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio92279$AudioServiceReceiver extends BroadcastReceiver
{
	final Radio92279 activity;

	/**
	 * Default constructor
	 *
	 * @param actvty Activity that owns the receiver
	 */
	public Radio92279$AudioServiceReceiver(Radio92279 actvty)
	{
		activity = actvty;
	}

	/**
	 * Receive broadcast messages from the service
	 *
	 * @param context Context the broadcast came from
	 * @param intent  Intent that was sent
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Update the UI for state changes from the service
		String action = intent.getAction();
		// Without this guard, state from some other playlist the service is playing would
		// overwrite this screen's controls.
		boolean isPlayingPlaylist = activity.isPlayingPlaylist();
		if (isPlayingPlaylist)
		{
			if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action))
			{
				String stateStr = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
				// The STATE extra must name a PlayerState constant; valueOf throws on null or on
				// any other string.
				switch (PlayerState.valueOf(stateStr))
				{
					case Preparing:
						if (activity.audioService != null)
							activity.setTitleText(activity.audioService.getNowPlayingText());
						// updatePlayButtons(true) shows the pause button only while
						// isPlayingPlaylist holds, which the guard above has already checked.
						activity.updatePlayButtons(true);
						if (activity.fadeController != null && activity.timeText != null)
						{
							// Stop the time blinking
							activity.fadeController.stopBlinking();
							activity.timeText.setVisibility(View.VISIBLE);
						}
						if (activity.seekBar != null)
							activity.seekBar.setProgress(0);
						activity.setTimeText("0:00");
						break;
					case Stopped:
						// onStop sets seekBar to null, so a stop that arrives after a restart
						// looks the widget up again before resetting it.
						if (activity.seekBar == null)
							activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
						if (activity.seekBar != null)
							activity.seekBar.setProgress(0);
						activity.setTimeText("0:00");
						activity.updatePlayButtons(false);
						if (activity.fadeController != null && activity.timeText != null)
						{
							// Stop the time blinking
							activity.fadeController.stopBlinking();
							activity.timeText.setVisibility(View.VISIBLE);
						}
						// Clear title text unless it says "no track"
						if (activity.statusText == null
								|| activity.statusText.equals(activity.getString(R.string.no_track)))
							break;
						activity.setTitleText("");
						break;
					case Playing:
						// refreshNowPlaying sets the title only when the cached title view is
						// null, and reposts the position updater one second later while the
						// service is playing.
						activity.refreshNowPlaying();
						activity.updatePlayButtons(true);
						if (activity.fadeController != null && activity.timeText != null)
						{
							// Stop the time blinking
							activity.fadeController.stopBlinking();
							activity.timeText.setVisibility(View.VISIBLE);
						}
						break;
					// A pause starts the blinking; the Preparing, Stopped and Playing branches
					// each stop it.
					case Paused:
						activity.updatePlayButtons(false);
						// Blink the time
						if (activity.fadeController != null)
							activity.fadeController.startBlinking();
						break;
				}

				// Refresh the list so the current row is highlighted
				BaseAdapter adapter = ((BaseAdapter) activity.getListAdapter());
				// The adapter is null until a playlist has been shown, so there may be nothing to
				// notify yet.
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action))
			{
				// Update the seek position when it changes
				if (activity.seekBar != null)
				{
					int seekPos = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					// The seek bar progress and the time text both take the same SEEK_POSITION
					// value, which defaults to 0 when the extra is missing.
					activity.seekBar.setProgress(seekPos);
					activity.setTimeText(TimeFormatter.format(seekPos));
				}
				else
				{
					int seekPos = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					activity.setTimeText(TimeFormatter.format(seekPos));
				}
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				// Update the now playing text
				String txt = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
				// Missing or empty text shows no_track. Otherwise, when the service is stopped and
				// the title is not no_track, the text is cleared to "", which matches how the
				// Stopped branch clears it.
				if (txt == null || txt.length() == 0)
					txt = activity.getString(R.string.no_track);
				else if (activity.audioService != null
						&& activity.audioService.getState() == PlayerState.Stopped
						&& activity.statusText != null
						&& !activity.statusText.equals(activity.getString(R.string.no_track)))
					txt = "";
				activity.setTitleText(txt);
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action))
			{
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action))
			{
				// Display any errors
				String txt = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
				// A broadcast with no message leaves the current title in place.
				if (txt != null)
					activity.setTitleText(txt);
			}
		}
	}
}
