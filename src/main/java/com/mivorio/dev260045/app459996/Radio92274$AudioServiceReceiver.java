package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/** Radio92274's receiver for AudioService's state, position, title and error broadcasts. */
public class Radio92274$AudioServiceReceiver extends BroadcastReceiver
{
	final Radio92274 activity;

	public Radio92274$AudioServiceReceiver(Radio92274 actvty)
	{
		activity = actvty;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		boolean isPlayingOwnPlaylist = activity.isPlayingOwnPlaylist();
		if (isPlayingOwnPlaylist)
		{
			if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action))
			{
				String stateStr = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
				switch (PlayerState.valueOf(stateStr))
				{
					case Preparing:
						if (activity.audioService != null)
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						activity.updatePlayButtons(true);
						if (activity.fadeController != null && activity.currentTimeView != null)
						{
							activity.fadeController.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						if (activity.seekBar != null)
							activity.seekBar.setProgress(0);
						activity.setTimeText("0:00");
						break;
					case Stopped:
						if (activity.seekBar == null)
							activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
						if (activity.seekBar != null)
							activity.seekBar.setProgress(0);
						activity.setTimeText("0:00");
						activity.updatePlayButtons(false);
						if (activity.fadeController != null && activity.currentTimeView != null)
						{
							activity.fadeController.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						if (activity.statusText == null
								|| activity.statusText.equals(activity.getString(R.string.no_track)))
							break;
						activity.setTrackTitle("");
						break;
					case Playing:
						activity.updateNowPlaying();
						activity.updatePlayButtons(true);
						if (activity.fadeController != null && activity.currentTimeView != null)
						{
							activity.fadeController.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						break;
					case Paused:
						activity.updatePlayButtons(false);
						if (activity.fadeController != null)
							activity.fadeController.startBlinking();
						break;
				}

				BaseAdapter adapter = ((BaseAdapter) activity.getListAdapter());
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action))
			{
				if (activity.seekBar != null)
				{
					int seekPos = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekPos);
					activity.setTimeText(TimeFormatter.format(seekPos));
				}
				else
				{
					int seekPos = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
					activity.setTimeText(TimeFormatter.format(seekPos));
				}
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				String txt = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
				if (txt == null || txt.length() == 0)
					txt = activity.getString(R.string.no_track);
				else if (activity.audioService != null
						&& activity.audioService.getState() == PlayerState.Stopped
						&& activity.statusText != null
						&& !activity.statusText.equals(activity.getString(R.string.no_track)))
					txt = "";
				activity.setTrackTitle(txt);
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action))
			{
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action))
			{
				String txt = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
				if (txt != null)
					activity.setTrackTitle(txt);
			}
		}
	}
}
