/*
 * Turns broadcasts from the audio service into updates of the radio activity's controls, and only
 * while the service is playing the activity's own playlist. A state change updates the title, the
 * play and pause buttons, the time blink and the seek bar, then has the list adapter redraw its
 * rows. A position change moves the seek bar and the time text, a now-playing text change sets the
 * title, and an error puts its message in the title. The receiver reads and writes the activity's
 * package-visible fields directly, so those fields are shared state with the activity.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio177981$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Activity whose views and service fields this receiver updates; it is fixed at construction.
     */
    final Radio177981 radio;

    public Radio177981$AudioServiceReceiver(Radio177981 radio) {
        super();

        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Broadcasts about any other playlist are dropped, so another list's playback cannot
        // overwrite this screen's controls.
        if (radio.isPlayingFromPlaylist()) {
            if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
                String temp = intent
                        .getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
                int playerType = intent.getIntExtra(
                        "com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws IllegalArgumentException for a name that is not a
                // PlayerState and NullPointerException when the extra is missing.
                PlayerState state = PlayerState.valueOf(temp);
                switch (state) {
                    case Preparing:
                        // The service reference stays null until binding completes, so the title
                        // is refreshed only once it exists.
                        if (radio.audioService != null) {
                            radio.setTrackTitle(radio.audioService.getNowPlayingText());
                        }
                        // Preparing counts as playing, so the pause button shows while the track
                        // connects.
                        radio.updatePlayPauseButtons(true);
                        radio.stopTimeBlink();
                        if (radio.seekBar != null) {
                            radio.seekBar.setProgress(0);
                        }
                        radio.setCurrentTime("0:00");
                        break;
                    case Stopped:
                        radio.resetProgress();
                        radio.updatePlayPauseButtons(false);
                        radio.stopTimeBlink();
                        // A null title or the no-track text leaves nothing to clear; any other
                        // title is blanked because the player stopped.
                        if (radio.statusText == null || radio.statusText.equals(radio.getString(R.string.no_track))) {
                            // Leave if the activity was restarted
                        } else {
                            radio.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        radio.updateNowPlaying();
                        radio.updatePlayPauseButtons(true);
                        radio.stopTimeBlink();
                        break;
                    case Paused:
                        radio.updatePlayPauseButtons(false);
                        // Paused keeps the elapsed time on screen but makes it blink.
                        radio.startTimeBlink();
                        break;
                    default:
                        break;
                }
                // The rows are redrawn after every state change, including the states the switch
                // ignores.
                BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED"
                    .equals(action)) {
                // With no seek bar only the time text is updated; either way the position goes
                // through TimeFormatter.format.
                if (radio.seekBar != null) {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    radio.seekBar.setProgress(position);
                    String time = TimeFormatter.format(position);
                    radio.setCurrentTime(time);
                } else {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    String time = TimeFormatter.format(position);
                    radio.setCurrentTime(time);
                }
            } else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED"
                    .equals(action)) {
                String text = intent
                        .getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
                // A non-empty text becomes an empty title when the service is stopped and the
                // title already holds something other than the no-track text; a null or empty text
                // becomes the no-track text.
                if (text != null && text.length() != 0) {
                    if (radio.audioService != null && radio.audioService.getState() == PlayerState.Stopped &&
                            radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.no_track))) {
                        text = "";       // Don't change the value
                    }
                } else {
                    text = radio.getString(R.string.no_track);
                }
                radio.setTrackTitle(text);
            } else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED"
                    .equals(action)) {
                // Track changes need no handling here
            } else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
                String errorText = intent
                        .getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
                // A missing error message leaves the title unchanged.
                if (errorText != null) {
                    radio.setTrackTitle(errorText);
                }
            }
        }
    }

}
