/*
 * Turns the audio service's broadcasts into screen updates on the radio activity it was built
 * with. Each intent is first checked against isPlayingThisPlaylist and then handled by action:
 * state changes reset or resume the clock and play buttons, position changes move the seek bar and
 * clock, and text changes and errors replace the title. The activity registers it in onStart and
 * unregisters it in onStop.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio92410$AudioServiceReceiver extends BroadcastReceiver {
	final Radio92410 radio;

	public Radio92410$AudioServiceReceiver(Radio92410 radio) {
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Unless the service's playlist matches this activity's, every broadcast is dropped, so
		// playback of another list never changes this screen.
		if (radio.isPlayingThisPlaylist()) {
			if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
				// Enum.valueOf throws if the state extra is missing or names no PlayerState
				// constant, so the sender must supply a valid state name.
				switch (PlayerState.valueOf(stateName)) {
				// Preparing takes the title from the service, shows pause, and resets the clock
				// and seek bar to zero for the new track.
				case Preparing:
					if (radio.audioService != null)
						radio.setTitle(radio.audioService.getNowPlayingText());
					radio.updatePlayButtons(true);
					if (radio.progressController != null && radio.timeView != null) {
						radio.progressController.stopBlinking();
						radio.timeView.setVisibility(View.VISIBLE);
					}
					if (radio.seekBar != null)
						radio.seekBar.setProgress(0);
					radio.setTime("0:00");
					break;
				case Stopped:
					// onStop nulls seekBar, so it is looked up again here before being reset.
					if (radio.seekBar == null)
						radio.seekBar = (SeekBar) radio.findViewById(R.id.seekbar);
					if (radio.seekBar != null)
						radio.seekBar.setProgress(0);
					radio.setTime("0:00");
					radio.updatePlayButtons(false);
					if (radio.progressController != null && radio.timeView != null) {
						radio.progressController.stopBlinking();
						radio.timeView.setVisibility(View.VISIBLE);
					}
					// Replace a song title with station title
					if (radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.no_track)))
						radio.setTitle("");
					break;
				case Playing:
					// refreshNowPlaying also restarts the one-second progress runnable when the
					// service reports playing.
					radio.refreshNowPlaying();
					radio.updatePlayButtons(true);
					if (radio.progressController != null && radio.timeView != null) {
						radio.progressController.stopBlinking();
						radio.timeView.setVisibility(View.VISIBLE);
					}
					break;
				case Paused:
					// Paused leaves the clock at its last value and starts the progress
					// controller's blinking.
					radio.updatePlayButtons(false);
					if (radio.progressController != null)
						radio.progressController.startBlinking();
					break;
				default:
					break;
				}
				BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
				if (radio.seekBar != null) {
					// The position extra defaults to 0 when absent; without a seek bar only the
					// clock text changes.
					int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					radio.seekBar.setProgress(position);
					radio.setTime(TimeFormatter.format(position));
				} else {
					int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					radio.setTime(TimeFormatter.format(position));
				}
			} else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
				// Empty or missing text shows the no_track string; otherwise, if the service is
				// stopped and the title holds something other than no_track, the title is cleared,
				// as in the Stopped case.
				if (nowPlayingText == null || nowPlayingText.length() == 0)
					nowPlayingText = radio.getString(R.string.no_track);
				else if (radio.audioService != null && radio.audioService.getState() == PlayerState.Stopped
						&& radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.no_track))) {
					nowPlayingText = "";
				}
				radio.setTitle(nowPlayingText);
			} else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)) {
				// nothing to do
			} else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
				// A null error message leaves the title unchanged.
				String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
				if (errorMessage != null)
					radio.setTitle(errorMessage);
			}
		}
	}

}
