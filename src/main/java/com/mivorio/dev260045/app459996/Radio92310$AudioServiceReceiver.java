/*
 * Turns playback broadcasts from the audio service into updates on the Radio92310 screen. The
 * activity registers it in onStart and unregisters it in onStop, so it acts only while the
 * activity is started. Each broadcast is dropped unless the service is playing the activity's own
 * playlist. Otherwise the action string selects the branch: state changes drive the buttons, seek
 * bar, time text and blinking; position changes move the seek bar and time; text changes and
 * errors rewrite the title.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio92310$AudioServiceReceiver extends BroadcastReceiver {
    final Radio92310 activity;

    public Radio92310$AudioServiceReceiver(Radio92310 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Don't update UI if we aren't playing current playlist
        if (!activity.isPlayingPlaylist())
            return;

        if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
            String stateStr = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
            int playerTypeInt = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
            // The STATE extra must hold the exact name of a PlayerState constant, because
            // Enum.valueOf rejects any other string with IllegalArgumentException.
            PlayerState state = PlayerState.valueOf(stateStr);
            switch (state) {
                case Preparing:
                    // Set track title
                    if (activity.audioService != null)
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    // Preparing already counts as playing for the buttons, so pause shows while
                    // the track buffers, and the seek bar and time restart from zero for the new
                    // track.
                    activity.updatePlayPauseButtons(true);
                    activity.stopProgressBlink();

                    // Reset seekbar
                    if (activity.seekBar != null)
                        activity.seekBar.setProgress(0);
                    activity.setTimeDisplay("0:00");
                    break;

                case Stopped:
                    // Reset SeekBar and play time
                    activity.resetSeekBar();

                    // Set play/pause button
                    activity.updatePlayPauseButtons(false);

                    activity.stopProgressBlink();

                    // A stop clears the title unless it shows the no-track message, so that
                    // message stays visible once it is shown.
                    if (activity.statusText != null &&
                            !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        activity.setTrackTitle("");
                    }
                    break;

                case Playing:
                    activity.updatePlaybackUi();
                    activity.updatePlayPauseButtons(true);
                    activity.stopProgressBlink();
                    break;

                case Paused:
                    activity.updatePlayPauseButtons(false);
                    // Paused is the only state that starts the time blink; Preparing, Stopped and
                    // Playing all stop it.
                    activity.startProgressBlink();
                    break;

                default:
                    break;
            }

            // Update playlist adapter
            BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            // The list is redrawn after every state change so the rows reflect the new playing
            // state.
            if (adapter != null)
                adapter.notifyDataSetChanged();

        } else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
            // SEEK_POSITION defaults to 0 when absent, and the time text is updated whether or not
            // the seek bar has been found.
            if (activity.seekBar != null) {
                // Set SeekBar position
                int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(position);

                activity.setTimeDisplay(TimeFormatter.format(position));
            } else {
                // Set time display
                int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                activity.setTimeDisplay(TimeFormatter.format(position));
            }

        } else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            // Set track title text
            String nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
            // A null or empty text falls back to the no-track string. A non-empty text is blanked
            // while the service reports Stopped, unless the title currently shows the no-track
            // string.
            if (nowPlayingText == null || nowPlayingText.length() == 0) {
                // Display "No track" message
                nowPlayingText = activity.getString(R.string.no_track);
            } else {
                // Clear the title when stopped
                if (activity.audioService != null) {
                    PlayerState state = activity.audioService.getState();
                    if (state == PlayerState.Stopped && activity.statusText != null &&
                            !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        nowPlayingText = "";
                    }
                }
            }
            activity.setTrackTitle(nowPlayingText);

        } else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)) {
            // Nothing to do for a track change

        } else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
            String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
            // Only a non-null ERROR_MESSAGE replaces the title; a missing extra leaves the current
            // text in place.
            if (errorMessage != null)
                activity.setTrackTitle(errorMessage);
        }
    }
}
