/*
 * Turns the audio service's broadcasts into screen updates on the Radio92264 activity. Each
 * broadcast is dropped unless the activity's playlist matches the service's. If it passes, the
 * intent action picks the branch: state changes set the play buttons, the time display and the
 * seek bar, position changes set the seek bar and time text, and text and error broadcasts set the
 * track title. Both this receiver and the activity read and write the activity's package-visible
 * fields, such as seekBar, statusText and audioService.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio92264$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * Activity whose views and fields this receiver updates; it is passed to the constructor when
	 * onStart registers the receiver.
	 */
	final Radio92264 activity;

	public Radio92264$AudioServiceReceiver(Radio92264 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Another playlist may be playing in the service, so its broadcasts must not change this
		// screen.
		boolean playingThisPlaylist = activity.isPlayingThisPlaylist();

		if (!playingThisPlaylist) {
			return;
		}

		if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
			String stateName = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
		    intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
		    
		   	// The state arrives as the enum constant's name; a missing or unknown name makes
		   	// valueOf throw.
		   	PlayerState state = PlayerState.valueOf(stateName);
		   	switch (state) {
			   	// A new track is starting, so the title is taken from the service and the seek bar
			   	// and time text go back to zero.
			   	case Preparing:
					if (activity.audioService != null) {
			            activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
	                activity.updatePlayButtons(true);
	                activity.showTimeProgress();
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setTimeText("0:00");
			   		break;
			   		
			   	case Playing:
	                activity.updateNowPlaying();
	                activity.updatePlayButtons(true);
	                activity.showTimeProgress();
			        break;
			        
			   	// hideTimeProgress starts the time text blinking, which marks the paused state.
			   	case Paused:
			   		activity.updatePlayButtons(false);
			   		activity.hideTimeProgress();
			   		break;
			   		
			   	case Stopped:
			   		// update time and seek bar before updating play buttons
			   		activity.resetPosition();
			   		activity.updatePlayButtons(false);
			   		activity.showTimeProgress();
			        // The title is blanked only when it isn't already the "no track" text, so that
			        // placeholder stays on screen after a stop.
			        if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
			        	activity.setTrackTitle("");
			        }
			   		break;
			   		
			   	default:
			   		break;
		   	}
			// The rows show per-track playing state, so every state change redraws the list.
			BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
			// The same position value drives the seek bar and the formatted time text; without a
			// seek bar only the text is updated.
			if (activity.seekBar != null) {
				int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(seekPosition);
				activity.setTimeText(TimeFormatter.format(seekPosition));
			}
			else {
				int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
				activity.setTimeText(TimeFormatter.format(seekPosition));
			}
		}
		else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			String title = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
			
			// A null or empty text shows the "no track" string rather than a blank title.
			if (title == null || title.length() == 0) {
				title = activity.getString(R.string.no_track);
			}
			else {
				// While the service is stopped, a new non-empty text clears the title instead,
				// unless the title is still the "no track" text. This matches the Stopped branch
				// above.
				if (activity.audioService != null) {
					if (activity.audioService.getState() == PlayerState.Stopped) {
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
							title = "";
						}
					}
				}
			}
			
			activity.setTrackTitle(title);
		}
		else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)) {
		}
		else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
			String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
			
			// A null error message leaves the current title as it is.
			if (errorMessage != null) {
				activity.setTrackTitle(errorMessage);
			}
		}
	}
}
