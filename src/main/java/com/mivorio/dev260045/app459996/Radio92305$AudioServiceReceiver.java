/*
 * Turns playback-service broadcasts into updates of the Radio92305 screen it was built with,
 * reading and writing the activity's package-level fields and static helpers directly. Each
 * broadcast is ignored unless the service's playlist matches the activity's, so events for another
 * playlist do not touch this screen. State changes drive the play/pause buttons, time blinking,
 * seek bar and title, then redraw the list. Position broadcasts move the seek bar and time text,
 * and now-playing text and error broadcasts set the title line. The activity registers it in
 * onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

public class Radio92305$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Set once by the constructor and dereferenced on every broadcast, so it has to be non-null.
     */
    final Radio92305 activity;

    public Radio92305$AudioServiceReceiver(Radio92305 radio) {
        activity = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // isPlayingThisPlaylist is false while the service is unbound or holds another playlist,
        // whatever the player is doing, so broadcasts that arrive before binding are dropped.
        if (activity.isPlayingThisPlaylist()) {
            if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED"
                    .equals(action)) {
                String stateString = intent
                        .getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
                // Enum valueOf throws IllegalArgumentException for a name that is not a
                // PlayerState constant, and NullPointerException when the STATE extra is missing.
                PlayerState state = PlayerState
                        .valueOf(stateString);
                switch (state) {
                // A new track is being prepared: show the service's current text, show the pause
                // button when the service is on this playlist, stop blinking, and rewind the seek
                // bar and time to zero.
                case Preparing: {
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    Radio92305.showPlaying(activity, true);
                    Radio92305.stopTimeBlinking(activity);
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    Radio92305.showTime(activity, "0:00");
                    break;
                }
                case Stopped: {
                    Radio92305.resetSeekBar(activity);
                    Radio92305.showPlaying(activity, false);
                    Radio92305.stopTimeBlinking(activity);
                    // On stop the title is blanked, unless it already reads the no_track string,
                    // which is kept; a null statusText also leaves the view untouched.
                    if ((activity.statusText != null)
                            && (!activity.statusText.equals(activity.getString(
                            R.string.no_track)))) {
                        activity.setTrackTitle("");
                    }
                    break;
                }
                // updateNowPlaying refreshes the time text and reschedules the one-second position
                // updater; showPlaying then brings up the pause button.
                case Playing: {
                    Radio92305 radio = activity;
                    Radio92305.hasAlbumArt();
                    Radio92305 radio1 = activity;
                    Radio92305.hasSeekBar();
                    activity.updateNowPlaying();
                    Radio92305.showPlaying(activity, true);
                    Radio92305.stopTimeBlinking(activity);
                    break;
                }
                // Paused keeps the position on screen but blinks the time text through
                // controlsAnimator until a later state stops it.
                case Paused:
                    Radio92305.showPlaying(activity, false);
                    Radio92305.startTimeBlinking(activity);
                    break;
                default:
                    break;
                }
                // Every state, including unknown ones that reach default, ends here, so the list
                // rows are rebuilt after each state broadcast.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED"
                    .equals(action)) {
                // The position extra is used both as seek bar progress and as formatted time text;
                // a missing extra reads as 0.
                if (activity.seekBar != null) {
                    int ms = intent
                            .getIntExtra(
                                    "com.mivorio.dev260045.app459996.extra.SEEK_POSITION",
                                    0);
                    activity.seekBar.setProgress(ms);
                    Radio92305.showTime(activity, Radio92305.formatTime(ms));
                } else {
                    // Without a seek bar only the time text is updated.
                    Radio92305 radio = activity;
                    Radio92305.hasSeekBar();
                    int ms = intent.getIntExtra(
                            "com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    Radio92305.showTime(activity, Radio92305.formatTime(ms));
                }
            } else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED"
                    .equals(action)) {
                Radio92305 radio = activity;
                Radio92305.hasNowPlayingText();
                String nowPlaying = intent
                        .getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
                // An empty extra becomes the no_track string. A non-empty text is replaced by an
                // empty title only when the bound service is stopped and the current title is
                // something other than no_track, which matches the Stopped branch above.
                if ((TextUtils.isEmpty(nowPlaying))) {
                    nowPlaying = activity.getString(R.string.no_track);
                } else {
                    if ((activity.audioService != null)
                            && (activity.audioService.getState() == PlayerState.Stopped)) {
                        if ((activity.statusText != null)
                                && (!activity.statusText
                                        .equals(activity.getString(
                                        R.string.no_track)))) {
                            nowPlaying = "";
                        }
                    }
                }
                activity.setTrackTitle(nowPlaying);
            } else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED"
                    .equals(action)) {
            } else if ("com.mivorio.dev260045.app459996.broadcast.ERROR"
                    .equals(action)) {
                String errorMessage = intent
                        .getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
                // A broadcast without a message leaves the current title as it is.
                if (errorMessage != null) {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
