/*
 * Turns the audio service's broadcasts into updates of the radio activity's player controls,
 * reaching straight into the activity's package-visible fields and helpers. Every broadcast is
 * ignored unless the service holds a playlist that matches the activity's own, so playback of
 * another list never touches this screen. State changes set the play and pause buttons, the seek
 * bar, the elapsed time and its blinking, then redraw the list so rows follow the new state.
 * Position, now-playing text and error broadcasts each update one piece of the display.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * The activity creates this receiver in onStart, registers it for the five service actions, and
 * drops it in onStop.
 */
public class Radio92315$AudioServiceReceiver extends BroadcastReceiver {
    final Radio92315 radio;

    public Radio92315$AudioServiceReceiver(Radio92315 radio) {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // isPlayingPlaylist compares the two playlists with matches rather than by reference, and
        // also needs the service to exist.
        if (radio.isPlayingPlaylist()) {
            if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);

                // valueOf needs the exact constant name, so a missing state extra (null) or an
                // unknown name throws here instead of reaching the switch.
                PlayerState state = PlayerState.valueOf(stateName);
                switch (state) {
                    // Preparing shows the service's now-playing text, the pause button and a
                    // steady time display reset to 0:00 before any position broadcast arrives.
                    case Preparing:
                        if (radio.audioService != null) {
                            radio.setTrackTitle(radio.audioService.getNowPlayingText());
                        }
                        radio.updatePlayPauseButtons(true);

                        if ((radio.controlsHider != null) && (radio.currentTimeView != null)) {
                            radio.controlsHider.stopBlinking();
                            radio.currentTimeView.setVisibility(View.VISIBLE);
                        }

                        if (radio.seekBar != null) {
                            radio.seekBar.setProgress(0);
                        }
                        radio.setTimeText("0:00");
                        break;
                    case Stopped:
                        // onStop clears seekBar, so the first Stopped broadcast after a restart
                        // looks the view up again before resetting it.
                        if (radio.seekBar == null) {
                            radio.seekBar = (SeekBar) radio.findViewById(R.id.seekbar);
                        }

                        if (radio.seekBar != null) {
                            radio.seekBar.setProgress(0);
                        }
                        radio.setTimeText("0:00");
                        radio.updatePlayPauseButtons(false);
                        if ((radio.controlsHider != null) && (radio.currentTimeView != null)) {
                            radio.controlsHider.stopBlinking();
                            radio.currentTimeView.setVisibility(View.VISIBLE);
                        }

                        // A null title or the no-track placeholder is left alone; any other title
                        // is blanked, so a stopped player does not keep showing a track name.
                        if ((radio.statusText == null) || radio.statusText.equals(radio.getString(R.string.no_track))) {
                            // Leave unchanged
                        } else {
                            radio.setTrackTitle("");
                        }
                        break;
                    // Paused keeps the elapsed time on screen but makes it blink through
                    // controlsHider.
                    case Paused:
                        radio.updatePlayPauseButtons(false);
                        if (radio.controlsHider != null) {
                            radio.controlsHider.startBlinking();
                        }
                        break;
                    case Playing:
                        // updatePlaybackUi refreshes the time and, while the service plays,
                        // schedules the next one-second time update.
                        radio.updatePlaybackUi();
                        radio.updatePlayPauseButtons(true);
                        if ((radio.controlsHider != null) && (radio.currentTimeView != null)) {
                            radio.controlsHider.stopBlinking();
                            radio.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // The list is redrawn after every state change, whatever the state.
                BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
                // The seek bar may be null after onStop; the elapsed text is still updated from
                // the same position extra, which defaults to 0.
                if (radio.seekBar != null) {
                    int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    radio.seekBar.setProgress(seekPosition);

                    radio.setTimeText(TimeFormatter.format(seekPosition));
                } else {
                    int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);

                    radio.setTimeText(TimeFormatter.format(seekPosition));
                }
            } else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String newStatus = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
                // A missing or empty text becomes the no-track placeholder. While the service is
                // stopped, the incoming text is shown only when the current title is null or the
                // placeholder; otherwise the title is blanked, as in the Stopped branch.
                if ((newStatus == null) || (newStatus.length() == 0)) {
                    newStatus = radio.getString(R.string.no_track);
                } else if ((radio.audioService != null) && (radio.audioService.getState() == PlayerState.Stopped)) {
                    if ((radio.statusText == null) || radio.statusText.equals(radio.getString(R.string.no_track))) {
                        // Leave unchanged
                    } else {
                        newStatus = "";
                    }
                }
                radio.setTrackTitle(newStatus);
            } else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)) {
                // Ignore
            } else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
                // An error replaces the title with its message; a broadcast without a message
                // changes nothing.
                String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    radio.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
