/*
 * Turns AudioService broadcasts into updates on the owning Radio92400 activity. State changes
 * drive the play/pause buttons, the blinking time, the seek bar and the track title. Position
 * broadcasts update the time text, and now-playing and error broadcasts replace the title. It
 * writes straight into the activity's package-private fields and static helpers. Every broadcast
 * is ignored unless the service is bound and playing the activity's own playlist.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio92400$AudioServiceReceiver extends BroadcastReceiver
{
    final Radio92400 radio;

    public Radio92400$AudioServiceReceiver(Radio92400 radio) {
        this.radio = radio;
    }

    @Override public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // This check runs before the action is examined, so even error broadcasts are dropped
        // while no service is bound or another playlist owns it.
        if (!this.radio.isPlayingPlaylist()) return;

        if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
            intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);

            // valueOf throws IllegalArgumentException for a name that is not a PlayerState
            // constant, and NullPointerException when the STATE extra is absent.
            switch (PlayerState.valueOf(state)) {
                // Preparing shows the new title and the pause button, then puts the bar and time
                // back to zero so the previous track's position does not linger.
                case Preparing:
                    if (this.radio.audioService != null) this.radio.setTrackTitle(this.radio.audioService.getNowPlayingText());
                    Radio92400.updatePlayPause(this.radio, true);
                    Radio92400.stopTimeBlinking(this.radio);

                    if (this.radio.seekBar != null) this.radio.seekBar.setProgress(0);
                    Radio92400.setTime(this.radio, "0:00");

                    break;

                case Stopped:
                    Radio92400.resetProgress(this.radio);
                    Radio92400.updatePlayPause(this.radio, false);
                    Radio92400.stopTimeBlinking(this.radio);

                    // The title is cleared only when it shows real track text; the no_track
                    // placeholder is left in place.
                    if (this.radio.statusText != null && !this.radio.statusText.equals(this.radio.getString(R.string.no_track))) {
                        this.radio.setTrackTitle("");
                    }
                    break;

                // Playing refreshes the title, the time and the one-second position updater
                // through updateNowPlaying.
                case Playing:
                    Radio92400.isSeekable();
                    Radio92400.showsTime();
                    this.radio.updateNowPlaying();
                    Radio92400.updatePlayPause(this.radio, true);
                    Radio92400.stopTimeBlinking(this.radio);
                    break;

                // Paused keeps the current time on screen but makes it blink.
                case Paused:
                    Radio92400.updatePlayPause(this.radio, false);
                    Radio92400.startTimeBlinking(this.radio);
                    break;

                default:
                    break;
            }

            // Every state change redraws the list, so rows reflect the new player state.
            BaseAdapter listAdapter = (BaseAdapter)this.radio.getListAdapter();
            if (listAdapter != null) listAdapter.notifyDataSetChanged();
        }
        else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
            // With a seek bar, a position moves both the bar and the time text; without one, only
            // the text changes.
            if (this.radio.seekBar != null) {
                int progress = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                this.radio.seekBar.setProgress(progress);
                Radio92400.setTime(this.radio, Radio92400.formatTime(progress));
            }
            else {
                Radio92400.showsTime();
                int progress = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                Radio92400.setTime(this.radio, Radio92400.formatTime(progress));
            }
        }
        else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            Radio92400.showsNowPlaying();
            String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
            // A missing or empty text becomes the no_track placeholder; otherwise, if the service
            // is stopped and a real title is showing, the title is blanked instead.
            if (text == null || text.length() == 0) text = this.radio.getString(R.string.no_track);
            else if (this.radio.audioService != null && this.radio.audioService.getState() == PlayerState.Stopped
                    && this.radio.statusText != null && !this.radio.statusText.equals(this.radio.getString(R.string.no_track)))
                text = "";
            this.radio.setTrackTitle(text);
        }
        else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
            // A null message is ignored and the current title stays.
            String message = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
            if (message != null) this.radio.setTrackTitle(message);
        }
    }
}
