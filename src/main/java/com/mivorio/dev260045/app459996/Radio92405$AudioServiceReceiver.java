/*
 * Turns AudioService broadcasts into changes on the Radio92405 screen it holds. State changes
 * reset or refresh the elapsed time, seek bar, title and play/pause buttons, then redraw the list.
 * Position changes move the seek bar and time, now-playing text sets the title, and error messages
 * replace it. All work goes through the activity's package-private fields and methods, so it
 * relies on their null checks for views not yet looked up. The activity creates one instance in
 * onStart and drops it in onStop, so broadcasts sent while the screen is stopped never reach it.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Applies AudioService broadcasts to Radio92405's views, only while the service plays its
 * playlist. Registered in onStart, unregistered in onStop.
 */
public class Radio92405$AudioServiceReceiver extends BroadcastReceiver
{
    final Radio92405 radio;

    public Radio92405$AudioServiceReceiver(Radio92405 radio) {
        this.radio = radio;
    }

    @Override public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Checked before the action is examined, so a broadcast that arrives before binding
        // (audioService null) or while the service plays another playlist changes nothing at all.
        if (!this.radio.isPlaylistPlaying()) return;

        if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
            // The STATE extra must name a PlayerState constant; null or an unknown name throws.
            switch (PlayerState.valueOf(intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE"))) {
                // The bar and time go back to zero here, before any POSITION_CHANGED for the new
                // track arrives; the pause button shows because true is passed.
                case Preparing:
                    if (this.radio.audioService != null) this.radio.setTrackTitle(this.radio.audioService.getNowPlayingText());
                    this.radio.updatePlayPauseButtons(true);
                    this.radio.stopTimeBlinking();
                    if (this.radio.seekBar != null) this.radio.seekBar.setProgress(0);
                    this.radio.showCurrentTime("0:00");
                    break;
                case Stopped:
                    this.radio.resetProgress();
                    this.radio.updatePlayPauseButtons(false);
                    this.radio.stopTimeBlinking();
                    // The title is cleared unless it already shows the no_track placeholder.
                    if (this.radio.statusText != null && !this.radio.statusText.equals(this.radio.getString(R.string.no_track))) {
                        this.radio.setTrackTitle("");
                    }
                    break;
                // refreshPlaybackUi also restarts the one-second timeUpdater chain that advances
                // the elapsed time.
                case Playing:
                    this.radio.refreshPlaybackUi();
                    this.radio.updatePlayPauseButtons(true);
                    this.radio.stopTimeBlinking();
                    break;
                // The play button returns and fadeHelper starts blinking the elapsed time until
                // Preparing, Stopped or Playing stops it.
                case Paused:
                    this.radio.updatePlayPauseButtons(false);
                    this.radio.mimicPauseUi();
                    break;
                default:
                    break;
            }
            // Runs after every state, including the default case, so rows are redrawn with the new
            // player state; before bindListAdapter has set an adapter it is null and only the
            // redraw is skipped.
            BaseAdapter listAdapter = (BaseAdapter) this.radio.getListAdapter();
            if (listAdapter != null) listAdapter.notifyDataSetChanged();
        }
        else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
            // A missing extra counts as 0; the seek bar is only moved once some other path has
            // found and cached it.
            int progress = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
            if (this.radio.seekBar != null) this.radio.seekBar.setProgress(progress);
            this.radio.showCurrentTime(TimeFormatter.format(progress));
        }
        else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
            // Empty text becomes the no_track placeholder. While stopped, new text is blanked
            // unless the title already shows the placeholder.
            if (text == null || text.length() == 0) text = this.radio.getString(R.string.no_track);
            else if (this.radio.audioService != null && this.radio.audioService.getState() == PlayerState.Stopped
                    && this.radio.statusText != null && !this.radio.statusText.equals(this.radio.getString(R.string.no_track)))
                text = "";
            this.radio.setTrackTitle(text);
        }
        else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
            // A null message leaves the current title in place.
            String message = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
            if (message != null) this.radio.setTrackTitle(message);
        }
    }
}
