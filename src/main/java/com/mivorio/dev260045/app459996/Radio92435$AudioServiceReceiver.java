/*
 * Turns the audio service's playback broadcasts into updates of the activity's buttons, time text,
 * seek bar and track title. Every action is ignored unless the activity's playlist matches the one
 * the service holds (isPlayingPlaylist), so a service busy with another playlist leaves this
 * screen alone. State changes set the play/pause pair and the blink mode, then redraw the list so
 * the row markers follow. Position changes rewrite the time text. Now-playing and error broadcasts
 * set the title through setTrackTitle, which also records it in statusText.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio92435$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Owning activity. Every branch reads and writes its fields directly, so the receiver is only
     * registered between the activity's onStart and onStop.
     */
    final Radio92435 radio;

    public Radio92435$AudioServiceReceiver(Radio92435 paramAudioActivity) {
        final Radio92435 activity = paramAudioActivity;
        this.radio = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (this.radio.isPlayingPlaylist()) {
            if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);

                // valueOf throws IllegalArgumentException for a name PlayerState lacks, and
                // NullPointerException when the STATE extra is missing, so a sender must supply a
                // valid state name.
                switch (PlayerState.valueOf(state)) {
                    case Preparing:
                        if (this.radio.audioService != null) {
                            // The title is taken from the service as soon as preparation starts,
                            // without waiting for a NOW_PLAYING_TEXT_CHANGED broadcast.
                            this.radio.setTrackTitle(this.radio.audioService.getNowPlayingText());
                        }
                        Radio92435.showPlayPauseState(this.radio, true);
                        Radio92435.stopTimeBlink(this.radio);
                        // The seek bar and time are reset to the start here, so a newly prepared
                        // track never shows the previous track's position.
                        if (this.radio.seekBar != null) {
                            this.radio.seekBar.setProgress(0);
                        }
                        Radio92435.showTime(this.radio, "0:00");
                        break;
                    case Stopped:
                        Radio92435.resetProgress(this.radio);
                        Radio92435.showPlayPauseState(this.radio, false);
                        Radio92435.stopTimeBlink(this.radio);
                        // The title is blanked only if it is not already the no_track placeholder,
                        // so a stop keeps that placeholder visible.
                        if (this.radio.statusText != null
                                && !this.radio.statusText.equals(this.radio.getString(R.string.no_track))) {
                            this.radio.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        Radio92435.showsSeekBar();
                        Radio92435.showsTimeText();
                        // updatePlaybackUi writes the current position and, while the service
                        // plays, reposts seekUpdater so the time keeps advancing every second.
                        this.radio.updatePlaybackUi();
                        Radio92435.showPlayPauseState(this.radio, true);
                        Radio92435.stopTimeBlink(this.radio);
                        break;
                    // Pausing starts the blinking indicator; playing and stopping stop it through
                    // stopTimeBlink.
                    case Paused:
                        Radio92435.showPlayPauseState(this.radio, false);
                        Radio92435.startTimeBlink(this.radio);
                        break;
                    default:
                        break;
                }

                // The rows are redrawn after every state change so the current track's row shows
                // its new state. The adapter is null until updateList first runs.
                BaseAdapter adapter = (BaseAdapter) this.radio
                    .getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.radio.seekBar != null) {
                    int position = intent.getIntExtra(
                        "com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);

                    // formatTime turns the position into the time text shown beside the bar.
                    this.radio.seekBar.setProgress(position);
                    Radio92435.showTime(this.radio, Radio92435.formatTime(position));
                } else {
                    Radio92435.showsTimeText();
                    int position = intent.getIntExtra(
                        "com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    Radio92435.showTime(this.radio, Radio92435.formatTime(position));
                }

            } else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                Radio92435.showsNowPlayingText();

                String nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
                // Missing or empty text becomes no_track. Non-empty text is blanked when the
                // service is stopped and the title is not already no_track, the same rule as the
                // Stopped case, so a late broadcast cannot bring back a stopped track's name.
                if (nowPlayingText != null && nowPlayingText.length() != 0) {
                    if (this.radio.audioService != null
                            && this.radio.audioService.getState() == PlayerState.Stopped
                            && this.radio.statusText != null
                            && !this.radio.statusText.equals(this.radio.getString(R.string.no_track))) {
                        nowPlayingText = "";
                    }
                } else {
                    nowPlayingText = this.radio.getString(R.string.no_track);
                }

                this.radio.setTrackTitle(nowPlayingText);
            } else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)) {
                // Track changes need no handling here
            } else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
                String message = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
                // Without a message the current title stays unchanged.
                if (message != null) {
                    this.radio.setTrackTitle(message);
                }
            }
        }
    }
}
