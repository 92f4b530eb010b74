/*
 * Relays audio service broadcasts to the playlist activity's controls, and only while the service
 * is playing this activity's playlist. State changes drive the play and pause buttons, the
 * blinking progress indicator, the seek bar and the time text, then notify the list adapter so
 * rows redraw. Position broadcasts move the seek bar and time, text broadcasts update the title,
 * and error broadcasts put the message in the title. It reads and writes the activity's
 * package-visible fields directly, which works because a receiver registered without a handler
 * runs on the main thread.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio92456$AudioServiceReceiver
extends BroadcastReceiver
{
	/**
	 * Activity whose fields this handler reads and writes; set once in the constructor.
	 */
	final Radio92456 activity;

	public Radio92456$AudioServiceReceiver(Radio92456 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Broadcasts for another playlist, or arriving before the service is bound or the playlist
		// exists, are dropped entirely.
		boolean forThisPlaylist = activity.isServicePlayingPlaylist();
		if (forThisPlaylist) {
			if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
				// valueOf throws IllegalArgumentException when the STATE extra names no
				// PlayerState constant, and NullPointerException when the extra is missing.
				PlayerState state = PlayerState.valueOf(stateName);
				switch (state) {
				case Playing:
					activity.updateNowPlaying();
					activity.updatePlayPauseButtons(true);
					// Playing stops the blink that a Paused state starts and makes sure the time
					// view is visible again.
					if (activity.progressIndicator != null && activity.currentTimeView != null) {
						activity.progressIndicator.stopBlinking();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					break;

				case Paused:
					activity.updatePlayPauseButtons(false);
					if (activity.progressIndicator != null) {
						activity.progressIndicator.startBlinking();
					}
					break;

				case Preparing:
					// Preparing shows the service's text for the new track and resets the seek bar
					// and clock to zero before any position arrives.
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					activity.updatePlayPauseButtons(true);
					if (activity.progressIndicator != null && activity.currentTimeView != null) {
						activity.progressIndicator.stopBlinking();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setTimeText("0:00");
					break;

				case Stopped:
					// onStop clears the cached seek bar, so it is looked up again here before
					// being reset.
					if (activity.seekBar == null) {
						activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setTimeText("0:00");
					activity.updatePlayPauseButtons(false);
					if (activity.progressIndicator != null && activity.currentTimeView != null) {
						activity.progressIndicator.stopBlinking();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					// Clears the title unless it shows the no-track string, so a stopped player
					// leaves either a blank title or that placeholder.
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;

				default:
					break;
				}
				// Every state change ends here so rows built from playlist state are redrawn; the
				// adapter must be a BaseAdapter or the cast throws.
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					// The position defaults to 0 when the extra is absent; with no seek bar only
					// the time text moves.
					int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setTimeText(TimeFormatter.format(position));
				}
				else {
					int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					activity.setTimeText(TimeFormatter.format(position));
				}
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
				// Non-empty text is shown unless the service is stopped and the title already
				// shows something other than the no-track placeholder, in which case it is
				// blanked; null or empty text becomes that placeholder.
				if (text != null && text.length() != 0) {
					if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped
							&& activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						text = "";
					}
				}
				else {
					text = activity.getString(R.string.no_track);
				}
				activity.setTrackTitle(text);
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)) {
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
				String error = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
				// A missing message leaves the current title unchanged.
				if (error != null) {
					activity.setTrackTitle(error);
				}
			}
		}
	}
}
