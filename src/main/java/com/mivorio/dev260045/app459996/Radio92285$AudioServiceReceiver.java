/*
 * Turns audio service broadcasts into updates of the radio activity's play and pause buttons,
 * clock, seek bar, track title and list rows. The receiver drops every broadcast unless the
 * activity's playlist matches the one the service is playing. State changes set button visibility
 * and the paused-time blinking, then redraw the list. Position changes move the seek bar and
 * clock. Text changes and errors set the title. The receiver reads and writes activity fields
 * directly, so it relies on being registered only while the activity is started.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio92285$AudioServiceReceiver extends BroadcastReceiver {
	final Radio92285 activity;

	public Radio92285$AudioServiceReceiver(Radio92285 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Broadcasts from a service that is playing another playlist are ignored, so they cannot
		// overwrite this screen's controls.
		if (activity.isPlayingPlaylist()) {
			if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
				String stateString = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
				// valueOf throws IllegalArgumentException for a name that is not a PlayerState and
				// NullPointerException if the STATE extra is absent.
				PlayerState state = PlayerState.valueOf(stateString);
				switch (state) {
				// Preparing shows the pause button and resets the seek bar and clock to 0:00
				// before any audio position arrives.
				case Preparing:
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					activity.updatePlayPauseButtons(true);
					activity.stopProgressBlink();
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setTimeText("0:00");
					break;
				case Stopped:
					activity.resetTimeDisplay();
					activity.updatePlayPauseButtons(false);
					activity.stopProgressBlink();
					// The title is cleared on stop only when it holds real text, so the no-track
					// placeholder stays in place.
					if (activity.statusText == null || activity.statusText.equals(activity.getString(R.string.no_track))) {
						;
					} else {
						activity.setTrackTitle("");
					}
					break;
				case Playing:
					activity.refreshNowPlaying();
					activity.updatePlayPauseButtons(true);
					activity.stopProgressBlink();
					break;
				case Paused:
					activity.updatePlayPauseButtons(false);
					activity.startProgressBlink();
					break;
				default:
					break;
				}
				// Rows are redrawn after every state change so the list reflects the player's new
				// state.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) adapter.notifyDataSetChanged();
			} else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					final int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekPosition);
					activity.setTimeText(TimeFormatter.format(seekPosition));
				} else {
					final int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					activity.setTimeText(TimeFormatter.format(seekPosition));
				}
			} else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
				// Empty text becomes the no-track placeholder. A stopped service with a real title
				// showing gets an empty title instead, which matches the Stopped branch.
				if (nowPlayingText == null || nowPlayingText.length() == 0) {
					nowPlayingText = activity.getString(R.string.no_track);
				} else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped &&
						!(activity.statusText == null || activity.statusText.equals(activity.getString(R.string.no_track)))) {
					nowPlayingText = "";
				}
				activity.setTrackTitle(nowPlayingText);
			} else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
				String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
