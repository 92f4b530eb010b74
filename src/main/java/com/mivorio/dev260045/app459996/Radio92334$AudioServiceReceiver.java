/*
 * Turns the audio service's broadcasts into updates of the activity's play buttons, seek bar, time
 * text and title. Nothing happens unless isPlayingPlaylist() reports that the service holds the
 * activity's playlist. A state change sets button visibility and the time blinker, then refreshes
 * the list adapter so rows can show the new state. Position, now-playing text and error broadcasts
 * each update a single view.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio92334$AudioServiceReceiver extends BroadcastReceiver {
	final Radio92334 radio;
	
	public Radio92334$AudioServiceReceiver(Radio92334 radio) {
		super();
		
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Broadcasts about another playlist are dropped here, error messages included, so a
		// service playing some other list leaves this screen's views untouched.
		if ( !radio.isPlayingPlaylist() ) {
			return;
		}
		
		if ( "com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action) ) {
			String stateName = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
			int audioType = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
			// valueOf throws IllegalArgumentException for a name that is not a PlayerState
			// constant, and NullPointerException when the STATE extra is missing, so the sender
			// has to supply a valid name.
			PlayerState state = PlayerState.valueOf(stateName);

			switch (state) {
			case Paused:
				radio.updatePlayButtons(false);
				radio.pauseTimeUpdates();
				break;

			case Playing:
				radio.refreshNowPlaying();
				radio.updatePlayButtons(true);
				radio.startTimeUpdates();
				break;

			// Preparing shows the pause button and resets the seek bar and time to 0:00 before the
			// first POSITION_CHANGED arrives.
			case Preparing:
				if (radio.audioService != null) {
					radio.setTitleText(radio.audioService.getNowPlayingText());
				}
				radio.updatePlayButtons(true);
				radio.startTimeUpdates();
				if (radio.seekBar != null) {
					radio.seekBar.setProgress(0);
				}
				radio.setTimeText("0:00");
				break;
				
			case Stopped:
				radio.resetSeekBar();
				radio.updatePlayButtons(false);
				// startTimeUpdates also stops any blinking left over from a pause, so the time
				// text stays visible at 0:00.
				radio.startTimeUpdates();
				
				// The title is cleared unless it already shows the no-track text, which lets that
				// placeholder survive a stop.
				if ( radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.no_track)) ) {
					radio.setTitleText("");
				}
				break;
				
			default:
				break;
			}

			// The cast assumes a BaseAdapter. The adapter is null until setupListView has run, and
			// in that case the refresh is skipped.
			BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
			if ( adapter != null ) {
				adapter.notifyDataSetChanged();
			}
		} else if ( "com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action) ) {
			// Both branches read the same extra, which defaults to 0 when absent. Without a seek
			// bar, only the time text moves.
			if ( radio.seekBar != null ) {
				int pos = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
				radio.seekBar.setProgress(pos);
				radio.setTimeText(TimeFormatter.format(pos));
			} else {
				int pos = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
				radio.setTimeText(TimeFormatter.format(pos));
			}
		} else if ( "com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action) ) {
			String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
			
			// A missing or empty text falls back to the no-track string.
			if (text == null || text.length() == 0) {
				text = radio.getString(R.string.no_track);
			} else {
				// A non-empty text is blanked while the service is stopped and the title shows
				// something other than no-track, the same rule as the Stopped case above.
				if ( radio.audioService != null && radio.audioService.getState() == PlayerState.Stopped
						&& radio.statusText != null
						&& !radio.statusText.equals(radio.getString(R.string.no_track)) ) {
					text = "";
				}
			}
			radio.setTitleText(text);
		} else if ( "com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action) ) {
		} else if ( "com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action) ) {
			// A broadcast without a message leaves the title unchanged.
			String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
			if ( text != null ) {
				radio.setTitleText(text);
			}
		}
	}			
}
