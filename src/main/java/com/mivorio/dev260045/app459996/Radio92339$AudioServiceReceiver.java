/*
 * Mirrors audio service broadcasts into the owning activity's player controls: the title, seek
 * bar, time text and play and pause buttons. Every broadcast is dropped unless the activity's
 * playlist matches the service's playlist. State changes also redraw the list rows. Position
 * changes move the seek bar and time text, and now-playing text and error broadcasts replace the
 * title. The receiver reads and writes the activity's fields directly, so it relies on being
 * registered without a handler, which delivers on the main thread.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio92339$AudioServiceReceiver extends BroadcastReceiver {

	final Radio92339 activity;
	
	public Radio92339$AudioServiceReceiver(Radio92339 activity2) {
		activity = activity2;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		final String action = intent.getAction();

		// isPlaylistPlaying() is false when the service is null or holds another playlist, so
		// updates for a different playlist never touch this screen.
		if (activity.isPlaylistPlaying())
		{
			// Pick updated status from the service and update the text fields.
			if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action))
	        {
				String s = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
				int playerTypeIndex = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
				// valueOf throws on an unknown name and on a missing extra, so each state
				// broadcast must carry a valid PlayerState name.
				final PlayerState state = PlayerState.valueOf(s);
				switch (state)
				{
					// Preparing counts as playing for the buttons, rewinds the seek bar and time
					// to the start, and stops any paused-state blinking so the time text is steady
					// and visible.
					case Preparing:
						if (activity.audioService != null)
						{
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}
						activity.updatePlayPauseButtons(true);
						if (activity.progressTicker != null)
						{
							if (activity.timeView != null)
							{
								activity.progressTicker.stopBlinking();
								activity.timeView.setVisibility(View.VISIBLE);
							}
						}
						if (activity.seekBar != null)
						{
							activity.seekBar.setProgress(0);
						}
						activity.setTimeText("0:00");
						break;
						
					case Stopped:
						// The seek bar is cleared in onStop, so a stop is the one state that looks
						// it up again before resetting it.
						if (activity.seekBar == null)
						{
							activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
						}
						if (activity.seekBar != null)
						{
							activity.seekBar.setProgress(0);
						}
						activity.setTimeText("0:00");
						activity.updatePlayPauseButtons(false);
						if (activity.progressTicker != null)
						{
							if (activity.timeView != null)
							{
								activity.progressTicker.stopBlinking();
								activity.timeView.setVisibility(View.VISIBLE);
							}
						}
						
						// The title is cleared only when it is not already the no-track text, so
						// that message stays visible after a stop.
						if ((activity.statusText != null) && !activity.statusText.equals(activity.getString(R.string.no_track)))
						{
							activity.setTrackTitle("");
						}
						break;
									
					case Playing:
						activity.refreshNowPlaying();
						activity.updatePlayPauseButtons(true);
						if (activity.progressTicker != null)
						{
							if (activity.timeView != null)
							{
								activity.progressTicker.stopBlinking();
								activity.timeView.setVisibility(View.VISIBLE);
							}
						}
						break;
						
					// Only Paused starts the blinking time text, and the other three states stop
					// it.
					case Paused:
						activity.updatePlayPauseButtons(false);
						if (activity.progressTicker != null)
						{
							activity.progressTicker.startBlinking();
						}
						break;
						
					default:
						break;
				}

				// Redrawing lets each row pick up the new player state.
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
	        }
			else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action))
			{
				// The position extra defaults to 0, and the time text is updated whether or not
				// the seek bar exists.
				if (activity.seekBar != null)
				{
					int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);

					activity.setTimeText(TimeFormatter.format(position));
				}
				else
				{
					int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
									
					activity.setTimeText(TimeFormatter.format(position));
				}
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
				// Missing or empty text becomes the no-track string, and non-empty text is blanked
				// while the service is stopped unless the title already reads no-track.
				if ((text == null) || (text.length() == 0))
				{
					text = activity.getString(R.string.no_track);
				}
				else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped)
				{
					// Once stopped, blank out the text unless it already says there is no track.
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
					{
						text = "";
					}
				}

				activity.setTrackTitle(text);
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action))
			{
				// Nothing to update for a track change.
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action))
			{
				String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
				// A null error message leaves the current title in place.
				if (text != null)
				{
					activity.setTrackTitle(text);
				}
			}
		}
	}
}
