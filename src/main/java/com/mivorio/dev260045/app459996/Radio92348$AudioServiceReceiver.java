/*
 * Turns audio service broadcasts into updates of the owning Radio92348 activity's controls, and
 * drops every broadcast while the service is not playing that activity's playlist. STATE_CHANGED
 * uses the PlayerState name in its extra to set the play/pause buttons, time blinking, seek bar
 * and title, then redraws the list. POSITION_CHANGED moves the seek bar and time text,
 * NOW_PLAYING_TEXT_CHANGED sets the title, and ERROR shows its message as the title. It works
 * through the activity's package-visible fields (audioService, seekBar, statusText) and the static
 * helpers on Radio92348; the activity registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio92348$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Activity whose views and service every branch reads; set once in the constructor.
     */
    final Radio92348 activity;

    public Radio92348$AudioServiceReceiver(final Radio92348 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // isPlayingThisPlaylist is false while audioService or playlist is null or the two
        // playlists differ, so broadcasts that arrive before binding, or that belong to another
        // playlist, change nothing.
        if (activity.isPlayingThisPlaylist()) {
            if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
                String playerState = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws IllegalArgumentException for a name that is not a
                // PlayerState constant, and NullPointerException when the STATE extra is missing.
                PlayerState state = PlayerState.valueOf(playerState);
                switch (state) {
                    // Preparing shows the service's current text, the pause button and a steady
                    // time display, and zeroes the seek bar and time before any position arrives.
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        Radio92348.showPlaying(activity, true);
                        Radio92348.stopTimeBlink(activity);
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        Radio92348.showTime(activity, "0:00");
                        break;
                    case Stopped:
                        Radio92348.resetProgress(activity);
                        Radio92348.showPlaying(activity, false);
                        Radio92348.stopTimeBlink(activity);
                        // The no_track placeholder is kept and any other title is cleared.
                        // Example: statusText "Station A" becomes "", while the no_track string
                        // stays shown.
                        if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;
                    // refreshNowPlaying reads the position, restarts the one-second progress tick
                    // and updates the buttons; blinking stops so the time shows steadily.
                    case Playing:
                        Radio92348.isSeekingEnabled();
                        Radio92348.isTimeDisplayEnabled();
                        activity.refreshNowPlaying();
                        Radio92348.showPlaying(activity, true);
                        Radio92348.stopTimeBlink(activity);
                        break;
                    case Paused:
                        Radio92348.showPlaying(activity, false);
                        // The time text keeps blinking through progressHelper until a later state
                        // calls stopTimeBlink.
                        Radio92348.startTimeBlink(activity);
                        break;
                    default:
                        break;
                }
                // Redrawn after every state change so the rows pick up the new player state;
                // getListAdapter is null until the playlist has been shown.
                BaseAdapter pa = (BaseAdapter) activity.getListAdapter();
                if (pa != null) {
                    pa.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
                // Both branches show the formatted position, but only the first has a seek bar to
                // move; the field stays null until resetProgress looks it up and again after
                // onStop.
                if (activity.seekBar != null) {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    Radio92348.showTime(activity, Radio92348.formatTime(position));
                } else {
                    Radio92348.isTimeDisplayEnabled();
                    int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    Radio92348.showTime(activity, Radio92348.formatTime(position));
                }
            } else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                Radio92348.isNowPlayingTextEnabled();
                String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
                // Null or empty text is replaced by the no_track string.
                if (text == null || text.length() == 0) {
                    text = activity.getString(R.string.no_track);
                } else {
                    if (activity.audioService != null) {
                        // While the service is stopped and a real title is showing, incoming text
                        // clears the title instead. Example: statusText "Station A", state
                        // Stopped, text "Song B" gives "".
                        if (activity.audioService.getState() == PlayerState.Stopped) {
                            if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                                text = "";
                            }
                        }
                    }
                }
                activity.setTrackTitle(text);
            } else if (!"com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)
                    && "com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
                String message = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
                if (message != null) {
                    activity.setTrackTitle(message);
                }
            }
        }

    }

}
