/*
 * Relays the audio service's broadcasts to the Radio92249 activity it was built with, updating the
 * title, play and pause buttons, seek bar, time text and time blink. Every action is ignored
 * unless the activity's isResumeRequested holds, which means the service is bound and holds a
 * playlist matching the activity's. A state change drives the buttons and the blink and redraws
 * the list. A position change moves the seek bar and time text, now-playing text sets the title,
 * and an error message replaces the title. The receiver reads and writes the activity's
 * package-visible fields directly instead of keeping state of its own.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio92249$AudioServiceReceiver extends BroadcastReceiver
{
    final Radio92249 activity;
    
    public Radio92249$AudioServiceReceiver(final Radio92249 activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // The match is checked before any action is looked at. A broadcast from a service that
        // plays another playlist, or one that arrives before the service is bound, therefore
        // changes nothing on screen.
        if (this.activity.isResumeRequested()) {
            if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
                final String state = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
                // The STATE extra must hold the exact name of a PlayerState constant for valueOf
                // to succeed.
                switch (com.mivorio.dev260045.app459996.PlayerState.valueOf(state)) {
                    // Preparing shows pause, stops the time blink and zeros the seek bar and
                    // time.
                    case Preparing: {
                        // STATE_CHANGED is read only for its state here, so the title is fetched
                        // from the service instead of from the intent.
                        if (this.activity.audioService != null) {
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        }
                        this.activity.updatePlayPauseButtons(true);
                        this.activity.stopProgressBlink();
                        if (this.activity.progressBar != null) {
                            this.activity.progressBar.setProgress(0);
                        }
                        this.activity.setTimeText("0:00");
                        break;
                    }
                    case Stopped: {
                        // resetPosition looks up the seek bar if it is not yet cached, sets it to
                        // 0 and writes 0:00.
                        this.activity.resetPosition();
                        this.activity.updatePlayPauseButtons(false);
                        this.activity.stopProgressBlink();
                        // The no_track placeholder is left on screen, and any other title is
                        // cleared. Example: after a stop, a title of "Station A" becomes an empty
                        // title, while the no_track text stays as it is.
                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            this.activity.setTrackTitle("");
                        }
                        break;
                    }
                    case Playing: {
                        // updateControls rewrites the time and, while playing, schedules the next
                        // position update. The explicit true passed next then shows pause,
                        // whatever updateControls chose for the buttons.
                        this.activity.updateControls();
                        this.activity.updatePlayPauseButtons(true);
                        this.activity.stopProgressBlink();
                        break;
                    }
                    // The time blink runs only while paused and is stopped in every other
                    // handled state.
                    case Paused: {
                        this.activity.updatePlayPauseButtons(false);
                        this.activity.startProgressBlink();
                        break;
                    }
                    // Other states change neither the buttons nor the blink, but they still reach
                    // the list redraw below.
                    default: {
                        break;
                    }
                }
                // The rows are redrawn after every STATE_CHANGED, whatever the state is.
                final BaseAdapter baseAdapter = (BaseAdapter)this.activity.getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }
            else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
                // Both branches write the time text. The seek bar is moved only if the activity
                // has already looked it up, because this receiver never calls findViewById itself.
                if (this.activity.progressBar != null) {
                    final int intExtra = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    this.activity.progressBar.setProgress(intExtra);
                    // The same SEEK_POSITION value goes to the seek bar as its progress and to
                    // TimeFormatter.format, so both use one unit. A missing extra reads as 0.
                    this.activity.setTimeText(TimeFormatter.format(intExtra));
                }
                else {
                    final int intExtra2 = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
                    this.activity.setTimeText(TimeFormatter.format(intExtra2));
                }
            }
            else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String stringExtra = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
                // An absent or empty text becomes the no_track string, which the Stopped branch
                // and the check below treat as the placeholder.
                if (stringExtra == null || stringExtra.length() == 0) {
                    stringExtra = this.activity.getString(R.string.no_track);
                }
                else if (this.activity.audioService != null && this.activity.audioService.getState() == com.mivorio.dev260045.app459996.PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                    // While the service is stopped and the title shows something other than
                    // no_track, the incoming text is dropped for an empty title. This matches what
                    // the Stopped branch leaves on screen.
                    stringExtra = "";
                }
                this.activity.setTrackTitle(stringExtra);
            }
            else {
                // TRACK_CHANGED is subscribed in onStart but causes no update here.
                if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)) {
                    return;
                }
                if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
                    final String stringExtra2 = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
                    // A null ERROR_MESSAGE leaves the current title in place.
                    if (stringExtra2 != null) {
                        this.activity.setTrackTitle(stringExtra2);
                    }
                }
            }
        }
    }
}
