/*
 * Turns playback broadcasts from the audio service into updates of the Radio92269 screen. State
 * changes switch the play and pause buttons, the time blinking, the seek bar and the title;
 * position broadcasts move the seek bar and time text; text and error broadcasts replace the
 * title. A broadcast is dropped unless the service is on the activity's own playlist. The receiver
 * reads and writes the activity's package-visible fields directly, so the activity registers it in
 * onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * The AudioServiceReceiver listens for broadcast notifications from the
 * AudioService and updates the UI.
 */
public class Radio92269$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Activity whose views and fields are updated; fixed at construction.
     */
    final Radio92269 activity;

    public Radio92269$AudioServiceReceiver(Radio92269 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (activity.isPlayingPlaylist()) {
            if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
                String stateString = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
                // A missing or unknown state name gives null, and the broadcast is dropped before
                // any view changes.
                PlayerState newState = parseState(stateString);
                if (newState == null) {
                    return;
                }
                switch (newState) {
                    // Preparing takes the title from the service, shows the pause button and
                    // resets the position to zero before playback begins.
                    case Preparing:
                    if (activity.audioService != null) {
                        String trackTitle = activity.audioService.getNowPlayingText();
                        activity.setTrackTitle(trackTitle);
                    }
                    activity.updatePlayPauseButtons(true);
                    activity.stopTimeBlink();

                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setTimeText("0:00");

                    break;
                    case Playing:
                    activity.updateNowPlaying();
                    activity.updatePlayPauseButtons(true);
                    activity.stopTimeBlink();

                    break;
                    // Paused keeps the current time on screen but makes it blink.
                    case Paused:
                    activity.updatePlayPauseButtons(false);
                    activity.startTimeBlink();

                    break;
                    // Stopped zeroes the seek bar and time through resetSeekBar and blanks the
                    // title only when it shows something other than the no-track text.
                    case Stopped:
                    activity.resetSeekBar();
                    activity.updatePlayPauseButtons(false);
                    activity.stopTimeBlink();

                    if (activity.statusText == null || activity.statusText.equals(activity.getString(R.string.no_track))) {
                        // Keep an empty or "no track" status as it is.
                    } else {
                        activity.setTrackTitle("");
                    }

                    break;
                    default:
                }

                // After each recognised state the adapter is told its data changed, so the rows
                // are rebuilt.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
                // The seek bar field stays null until resetSeekBar looks it up; without it only
                // the time text moves.
                if (activity.seekBar != null) {
                    int seekPos = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPos);
                    String timeText = TimeFormatter.format(seekPos);
                    activity.setTimeText(timeText);
                } else {
                    int seekPos = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    String timeText = TimeFormatter.format(seekPos);
                    activity.setTimeText(timeText);
                }
            } else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText = intent.getStringExtra(
                        "com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
                // Empty text falls back to the no-track string. Non-empty text while the service
                // is stopped is blanked unless the title is null or already shows no-track text.
                // Example: service stopped, title "Song", broadcast "Song B" gives an empty title.
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = activity.getString(R.string.no_track);
                } else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped) {
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        nowPlayingText = "";
                    }
                }
                activity.setTrackTitle(nowPlayingText);
            } else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)) {
                // Nothing to do when the track changes.
            } else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
                // A missing error message leaves the title unchanged.
                String feedback = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
                if (feedback != null) {
                    activity.setTrackTitle(feedback);
                }
            }
        }
    }

    /**
     * Converts the state extra to a PlayerState by enum name, returning null for a missing name or
     * one that matches no constant, so callers need only a null check.
     */
    private static PlayerState parseState(String stateString) {
        if (stateString == null) {
            return null;
        }
        try {
            return PlayerState.valueOf(stateString);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

}
