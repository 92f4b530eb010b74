/*
 * Turns the audio service's broadcasts into updates of the Radio92300 screen, but only while the
 * service is playing the activity's own playlist. STATE_CHANGED sets the play and pause buttons,
 * blinking, seek bar and title for each PlayerState and then redraws the list. POSITION_CHANGED
 * updates the elapsed time, NOW_PLAYING_TEXT_CHANGED updates the title, and ERROR shows its
 * message as the title. The activity registers this receiver in onStart and unregisters it in
 * onStop.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio92300$AudioServiceReceiver extends BroadcastReceiver
{
  /**
   * The activity whose fields and methods every branch reads and updates, fixed at construction.
   */
  final Radio92300 radio;

  public Radio92300$AudioServiceReceiver(Radio92300 radio)
  {
    this.radio = radio;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // Broadcasts about another playlist are dropped so they cannot overwrite the controls of a
    // list that is not playing.
    if (this.radio.isPlayingPlaylist())
    {
      if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action))
      {
        String state = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
        intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
        // Enum valueOf throws when the STATE extra is missing or names no PlayerState constant.
        switch (PlayerState.valueOf(state)) {
          // The title comes from the service, the pause button shows, and the elapsed time
          // restarts at 0:00.
          case Preparing:
            if (this.radio.audioService != null)
              this.radio.setTrackTitle(this.radio.audioService.getNowPlayingText());
            this.radio.updatePlayControls(true);
            this.radio.stopProgressBlink();
            if (this.radio.seekBar != null)
              this.radio.seekBar.setProgress(0);
            this.radio.setTimeText("0:00");
            break;
          // The title is cleared unless it already shows the no_track text, which is kept as the
          // placeholder.
          case Stopped:
            this.radio.resetProgress();
            this.radio.updatePlayControls(false);
            this.radio.stopProgressBlink();
            if ((this.radio.statusText != null) && (!this.radio.statusText.equals(this.radio.getString(R.string.no_track))))
              this.radio.setTrackTitle("");
            break;
          // refreshPlaybackState posts the next periodic progress update.
          case Playing:
            Radio92300.showsSeekBar();
            Radio92300.showsTimeText();
            this.radio.refreshPlaybackState();
            this.radio.updatePlayControls(true);
            this.radio.stopProgressBlink();
            break;
          // A paused track shows the play button and blinks the elapsed time.
          case Paused:
            this.radio.updatePlayControls(false);
            this.radio.startProgressBlink();
            break;
          default:
            break;
        }
        // The list is redrawn after any state change so its rows reflect the new state.
        BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();
        if (adapter != null)
          adapter.notifyDataSetChanged();
      }
      else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action))
      {
        if (this.radio.seekBar != null)
        {
          // Without a seek bar only the time text is updated.
          int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
          this.radio.seekBar.setProgress(position);
          this.radio.setTimeText(TimeFormatter.format(position));
        }
        else
        {
          Radio92300.showsTimeText();
          int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
          this.radio.setTimeText(TimeFormatter.format(position));
        }
      }
      else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
      {
        Radio92300.showsNowPlayingText();
        String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
        // A missing or empty text shows the no_track string. A real text is blanked when the
        // service has stopped and the title is not no_track; for example, with the service stopped
        // and the title Song, the new text becomes empty.
        if ((text != null) && (text.length() != 0))
        {
          if ((this.radio.audioService != null) && (this.radio.audioService.getState() == PlayerState.Stopped)
              && (this.radio.statusText != null) && (!this.radio.statusText.equals(this.radio.getString(R.string.no_track))))
            text = "";
        }
        else
        {
          text = this.radio.getString(R.string.no_track);
        }
        this.radio.setTrackTitle(text);
      }
      else if (!"com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)
          && "com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action))
      {
        // TRACK_CHANGED matches the first test and changes nothing; an ERROR without a message
        // leaves the title as it is.
        String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
        if (errorMessage != null)
          this.radio.setTrackTitle(errorMessage);
      }
    }
  }
}
