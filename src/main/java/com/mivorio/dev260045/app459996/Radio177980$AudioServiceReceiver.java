/*
 * Turns broadcasts from the audio service into updates of the activity's transport buttons, title,
 * time text and track list. A broadcast is acted on only when the activity's isPlayingPlaylist
 * reports that the service is playing the activity's own playlist, so events about another
 * playlist leave this screen alone. The receiver reaches the activity only through its
 * package-visible fields and the static helpers on Radio177980. The activity registers it in
 * onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio177980$AudioServiceReceiver extends BroadcastReceiver
{

	/**
	 * Set once by the constructor; onReceive uses it without a null check, so the receiver must be
	 * built with a live activity.
	 */
	final Radio177980 activity;
	
	public Radio177980$AudioServiceReceiver(Radio177980 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent receivedIntent) {
		String action = receivedIntent.getAction();
		// This gate comes first, so a broadcast of any action, including ERROR, is dropped while
		// the service plays some other playlist or no service is bound.
		if (activity.isPlayingPlaylist()) {
		    if("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action))
		    {
		        String extra = receivedIntent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
		        int playerType = receivedIntent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
		        // Enum.valueOf throws if the STATE extra is missing or is not the exact name of a
		        // PlayerState constant.
		        PlayerState playerState = PlayerState.valueOf(extra);
		        switch(playerState)
		        {
		        // A new track is being prepared: its title is taken from the service if one is
		        // bound, the pause button is shown, blinking stops, and the seek bar and time go
		        // back to the start.
		        case Preparing:
		            if(activity.audioService != null)
		                activity.setTrackTitle(activity.audioService.getNowPlayingText());
		            Radio177980.showPlayPauseState(activity, true);
		            Radio177980.stopProgressBlink(activity);
		            if(activity.seekBar != null)
		                activity.seekBar.setProgress(0);
		            Radio177980.showTimeText(activity, "0:00");
		            break;

		        case Stopped:
		            Radio177980.resetSeekBar(activity);
		            Radio177980.showPlayPauseState(activity, false);
		            Radio177980.stopProgressBlink(activity);
		            // The title is blanked only when it is not already the no_track text, so a "no
		            // track" message survives a stop.
		            if(activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
		                activity.setTrackTitle("");
		            break;

		        // updateProgress reposts the one-second progressUpdater tick, which keeps the time
		        // text moving while playing.
		        case Playing:
		            activity.updateProgress();
		            Radio177980.showPlayPauseState(activity, true);
		            Radio177980.stopProgressBlink(activity);
		            break;

		        // The play button comes back and the time text blinks until a Preparing, Stopped
		        // or Playing state stops the blinking.
		        case Paused:
		            Radio177980.showPlayPauseState(activity, false);
		            Radio177980.startProgressBlink(activity);
		            break;

		        default:
		            break;
		        }
		        // Update the list
		        BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
		        // The list is redrawn after every state change, including states the switch
		        // ignores, so the rows follow the player.
		        if(baseadapter != null)
		            baseadapter.notifyDataSetChanged();
		    } else
		    if("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action))
		    {
		        // Both branches show the formatted position; only the seek bar update depends on
		        // the bar being cached, since onStop nulls it.
		        if(activity.seekBar != null)
		        {
		            int seekPos = receivedIntent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
		            activity.seekBar.setProgress(seekPos);
		            Radio177980.showTimeText(activity, Radio177980.formatTime(seekPos));
		        } else
		        {
		            int seekPos = receivedIntent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
		            Radio177980.showTimeText(activity, Radio177980.formatTime(seekPos));
		        }
		    } else
		    if("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
		    {
		        String trackText = receivedIntent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
		        // Missing or empty text shows no_track. Non-empty text is blanked instead when the
		        // service is already Stopped and the current title is not no_track, matching the
		        // Stopped case above.
		        if(trackText == null || trackText.length() == 0)
		        {
		            trackText = activity.getString(R.string.no_track);
		        } else
		        if(activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
		            trackText = "";
		        activity.setTrackTitle(trackText);
		    } else
		    if(!"com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)
		            && "com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action))
		    {
		        // TRACK_CHANGED fails the test above, so it reaches no branch and changes nothing;
		        // only ERROR gets here, and a missing message leaves the title as it is.
		        String errorMessage = receivedIntent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
		        if(errorMessage != null)
		            activity.setTrackTitle(errorMessage);
		    }
		}
	}
}
