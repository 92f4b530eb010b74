/*
 * Turns the audio service's broadcasts into updates of a Radio92459 activity's playback controls.
 * onStart registers it for the state, now-playing text, position, track and error actions, and
 * onStop unregisters it. Every action is dropped while the activity's playlist does not match the
 * service's. Otherwise state changes reset or refresh the buttons, time text, seek bar and list
 * rows, positions move the seek bar and time, and text or error broadcasts set the status line.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio92459$AudioServiceReceiver 
                     extends BroadcastReceiver {
	
	/**
	 * The activity is fixed at construction, so each registration in onStart makes a new receiver
	 * for the current activity.
	 */
	public Radio92459$AudioServiceReceiver(Radio92459 radio) {
        super();
        this.radio = radio;
    }

    final Radio92459 radio;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        // If not playing this playlist, all updates are irrelevant.
        if ( !radio.isPlayingThisPlaylist()) return;
        
        if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
            String stateString = 
                intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
            intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
             // Enum.valueOf throws if the STATE extra is missing or names no PlayerState constant,
             // so the sender must always put a valid name.
             switch (PlayerState.valueOf(stateString)) {
                // A new track is starting: show the pause button and rewind the displayed position
                // to 0:00 before any position broadcast arrives.
                case Preparing:
                    if (radio.audioService != null) {
                        radio.setStatusText(radio.audioService.getNowPlayingText());
                    }
                    radio.updatePlayPauseButtons(true);
                    radio.showTimeCurrent();
                    if (radio.seekBar != null) {
                        radio.seekBar.setProgress(0);
                    }
                    radio.setTimeText("0:00");
                    break;
                case Stopped:
                    radio.resetProgress();
                    radio.updatePlayPauseButtons(false);
                    radio.showTimeCurrent();
                   // Clear track info when stopped
                    if ((radio.statusText != null) && 
                         !radio.statusText.equals(radio.getString(R.string.no_track))) {
                        radio.setStatusText("");
                    }
                    break;
                case Playing:
                    radio.updateNowPlaying();
                    radio.updatePlayPauseButtons(true);
                    radio.showTimeCurrent();
                    break;
                // Paused shows the play button and starts the time blinking; showTimeCurrent in
                // the other states stops it again.
                case Paused:
                    radio.updatePlayPauseButtons(false);
                    radio.blinkProgress();
                    break;
                default:
                    break;
            }
            // Rows are redrawn after every state change so rows built from the playlist's state
            // are drawn again.
            BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
            // The seek bar may be missing, since onStop sets it to null; the time text is still
            // updated from the same SEEK_POSITION extra, which defaults to 0.
            if (radio.seekBar != null) {
                int position = 
                    intent.getIntExtra(
                        "com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                radio.seekBar.setProgress(position);
                radio.setTimeText(Radio92459.formatTime(position));
            } else {
                int position = 
                    intent.getIntExtra(
                        "com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                radio.setTimeText(Radio92459.formatTime(position));
            }
        } else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String text = 
                intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
            // A missing or empty text is shown as the no_track string.
            if ((text == null) || (text.length() == 0)) {
                text = radio.getString(R.string.no_track);
            } else {
                // Once playback has stopped, clear the text.
                if ((radio.audioService != null) && 
                 (radio.audioService.getState() == PlayerState.Stopped)) {
                    // Only a real track text is cleared; if the status already shows no_track, the
                    // incoming text replaces it instead.
                    if ((radio.statusText != null) && 
                         !radio.statusText.equals(radio.getString(R.string.no_track))) {
                        text = "";
                    }
                }
            }
            radio.setStatusText(text);
        } else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)) {
        } else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
            String errorMessage =
                intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
            // A null message leaves the current status text in place.
            if (errorMessage != null) {
                radio.setStatusText(errorMessage);
            }
        }
    }
}
