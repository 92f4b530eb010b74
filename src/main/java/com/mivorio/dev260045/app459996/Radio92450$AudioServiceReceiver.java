/*
 * Turns the audio service's playback broadcasts into updates of the radio activity's play and
 * pause buttons, time text, seek bar and track title. A broadcast is ignored unless the activity's
 * playlist matches the one the service holds, so playback of another playlist never changes this
 * screen. The receiver reads and writes the activity's package-visible fields directly. The
 * activity registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio92450$AudioServiceReceiver extends BroadcastReceiver {
    final Radio92450 radio;

    /**
     * Keeps the activity that onStart passes in; the receiver is registered only between that
     * activity's onStart and onStop.
     */
    public Radio92450$AudioServiceReceiver(Radio92450 activity) {
        super();
        this.radio = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerState state;
        String action = intent.getAction();
        boolean isPlayingThisPlaylist = this.radio.isPlayingThisPlaylist();
        if (isPlayingThisPlaylist) {
            if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
                // The STATE extra must hold an exact PlayerState constant name: Enum.valueOf
                // throws NullPointerException when it is missing and IllegalArgumentException for
                // any other text.
                state = PlayerState.valueOf(intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE"));
                intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
                switch (state) {
                    case Playing:
                        this.radio.updatePlaybackUi();
                        this.radio.updatePlayPauseButtons(true);
                        // Both views are null-checked because either may not be looked up yet;
                        // stopping the blink and forcing the time visible undoes what the Paused
                        // case starts.
                        if (this.radio.loadingIndicator != null && this.radio.timeCurrentView != null) {
                            this.radio.loadingIndicator.stopBlinking();
                            this.radio.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case Preparing:
                        if (this.radio.audioService != null) {
                            this.radio.setTrackTitle(this.radio.audioService.getNowPlayingText());
                        }
                        this.radio.updatePlayPauseButtons(true);
                        if (this.radio.loadingIndicator != null && this.radio.timeCurrentView != null) {
                            this.radio.loadingIndicator.stopBlinking();
                            this.radio.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        if (this.radio.seekBar != null) {
                            this.radio.seekBar.setProgress(0);
                        }
                        this.radio.setTimeText("0:00");
                        break;
                    case Paused:
                        this.radio.updatePlayPauseButtons(false);
                        if (this.radio.loadingIndicator != null) {
                            this.radio.loadingIndicator.startBlinking();
                        }
                        break;
                    case Stopped:
                        // The activity's onStop nulls seekBar, so it is found again in the layout
                        // before being reset to 0.
                        if (this.radio.seekBar == null) {
                            this.radio.seekBar = (SeekBar) this.radio.findViewById(R.id.seekbar);
                        }
                        if (this.radio.seekBar != null) {
                            this.radio.seekBar.setProgress(0);
                        }
                        this.radio.setTimeText("0:00");
                        this.radio.updatePlayPauseButtons(false);
                        if (this.radio.loadingIndicator != null && this.radio.timeCurrentView != null) {
                            this.radio.loadingIndicator.stopBlinking();
                            this.radio.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        // Clears the title unless it already shows the no-track placeholder, so a
                        // stopped player leaves either that placeholder or an empty title.
                        if (this.radio.statusText != null && !this.radio.statusText.equals(this.radio.getString(R.string.no_track))) {
                            this.radio.setTrackTitle("");
                        }
                        break;
                    default:
                        break;
                }
                // Redraws the list after every state change so the rows can reflect the new
                // playing state.
                BaseAdapter adapter = (BaseAdapter) this.radio.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
                // Both branches set the time text from the SEEK_POSITION extra, which defaults to
                // 0 when absent; only moving the seek bar needs the bar to exist.
                if (this.radio.seekBar != null) {
                    int pos = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    this.radio.seekBar.setProgress(pos);
                    this.radio.setTimeText(TimeFormatter.format(pos));
                } else {
                    int pos = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    this.radio.setTimeText(TimeFormatter.format(pos));
                }
            } else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
                // An empty or missing text falls back to the no-track placeholder; a real text is
                // blanked instead when the service is already Stopped and the title isn't the
                // placeholder, which matches what the Stopped case leaves.
                if (text == null || text.length() == 0) {
                    text = this.radio.getString(R.string.no_track);
                } else if (this.radio.audioService != null && this.radio.audioService.getState() == PlayerState.Stopped && this.radio.statusText != null && !this.radio.statusText.equals(this.radio.getString(R.string.no_track))) {
                    text = "";
                }
                this.radio.setTrackTitle(text);
            } else if (!"com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)
                    && "com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
                // Only ERROR reaches this block, because the TRACK_CHANGED test above matches no
                // branch; a missing message leaves the title unchanged.
                String message = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
                if (message != null) {
                    this.radio.setTrackTitle(message);
                }
            }
        }
    }
}
