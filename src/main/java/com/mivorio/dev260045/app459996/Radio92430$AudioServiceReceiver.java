/*
 * Mirrors the audio service's player broadcasts onto the Radio92430 screen: play buttons, seek
 * bar, elapsed-time text, track title and list. onReceive branches on the action string, reads
 * extras under the app's prefixed keys, and calls back into the activity it was built with. All
 * shared state lives on that activity and its audioService reference, which may be null. Actions
 * other than the five handled ones fall through without effect.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Every broadcast is ignored unless the service holds this screen's playlist. PlayerState.valueOf
 * throws when the state extra is missing or unknown.
 */
public class Radio92430$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * The activity whose views and service reference every branch reads and writes, fixed at
     * construction.
     */
    final Radio92430 activity;

    public Radio92430$AudioServiceReceiver(Radio92430 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (activity.isPlayingPlaylist()) {
            if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
                int type = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
                // Preparing shows pause and resets the time. Stopped clears the title unless it
                // already shows no_track. Playing refreshes everything, and Paused makes the time
                // blink.
                switch (PlayerState.valueOf(state)) {
                    // Preparing reads the title straight from the service instead of waiting for a
                    // text broadcast, and skips this when audioService is null.
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        // The flag is true for Preparing and Playing and false for Stopped and
                        // Paused, so it tracks whether playback is active or about to start.
                        activity.updatePlayButtons(true);
                        activity.stopTimeBlinking();
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setTimeText("0:00");
                        break;
                    case Stopped:
                        // Stopped resets the bar through the activity's own helper rather than
                        // setting progress here as Preparing does.
                        activity.resetSeekBar();
                        activity.updatePlayButtons(false);
                        activity.stopTimeBlinking();
                        if (activity.statusText != null
                          && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        activity.updateNowPlaying();
                        activity.updatePlayButtons(true);
                        activity.stopTimeBlinking();
                        break;
                    case Paused:
                        activity.updatePlayButtons(false);
                        // Paused is the only state that starts blinking; every other case stops
                        // it, so the blink ends as soon as the state leaves Paused.
                        activity.startTimeBlinking();
                        break;
                    default:
                        break;
                }
                // The list is redrawn after any state change.
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    // The position defaults to 0 when the extra is missing. The time text updates
                    // even without a seek bar.
                    int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    // One integer drives both the bar progress and the formatted time, so they
                    // always show the same position.
                    activity.seekBar.setProgress(seekPosition);
                    activity.setTimeText(TimeFormatter.format(seekPosition));
                } else {
                    int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    activity.setTimeText(TimeFormatter.format(seekPosition));
                }
            } else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String title = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
                // Empty text shows no_track. While stopped, a new title is blanked unless the
                // status already shows no_track.
                if (title != null && title.length() != 0) {
                    // For example, a title arriving while the service reports Stopped and the
                    // status does not show no_track is replaced with an empty string.
                    if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped
                            && activity.statusText != null
                            && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        title = "";
                    }
                } else {
                    // Both a null and an empty title end up here.
                    title = activity.getString(R.string.no_track);
                }
                activity.setTrackTitle(title);
            } else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)) {
                // Nothing to do for a track change
            } else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
                // A null message leaves the title unchanged.
                String message = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
                if (message != null) {
                    // Only the title changes; buttons and seek bar keep their last state until the
                    // next broadcast.
                    activity.setTrackTitle(message);
                }
            }
        }
    }
}
