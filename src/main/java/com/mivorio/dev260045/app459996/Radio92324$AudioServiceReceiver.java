/*
 * Turns the player service's broadcasts into updates of the owning Radio92324 activity's music
 * controls: play and pause buttons, seek bar, time text, the blinking time display and the track
 * title. The activity registers it in onStart and unregisters it in onStop. Each callback reads
 * and writes the activity's package-visible fields directly, and those fields can be null whenever
 * the views have not been looked up yet. Nothing is done unless isPlayingPlaylist reports that the
 * service holds this activity's list.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/*
	Keeps the music controls in step with the broadcasts of the AudioService.
*/
public class Radio92324$AudioServiceReceiver extends BroadcastReceiver
{
	/**
	 * The owning activity; every UI change goes through its fields and methods.
	 */
	final Radio92324 radio;

	public Radio92324$AudioServiceReceiver(Radio92324 owner)
	{
		radio = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		/*
			Broadcasts are only handled while this playlist is the one in the player.
		*/
		if (radio.isPlayingPlaylist())
		{
			if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action))
			{
				final String STATE = "com.mivorio.dev260045.app459996.extra.STATE";

				String playerName = intent.getStringExtra(STATE);

				int playerId = intent.getIntExtra(
					"com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);

				// Enum.valueOf throws IllegalArgumentException for a name that is not a
				// PlayerState constant, and NullPointerException if the STATE extra is missing.
				PlayerState playerState = PlayerState.valueOf(playerName);

				switch (playerState)
				{
					// A track is loading: the title comes from the service, the pause button is
					// shown, blinking stops and the time display is reset to 0:00.
					case Preparing:
					{
						if (radio.audioService != null)
							radio.setTrackTitle(radio.audioService.getNowPlayingText());

						radio.updatePlayPauseButtons(true);

						if (radio.progressController != null)
						{
							if (radio.timeCurrent != null)
							{
								// The time display may still be blinking from a pause, so blinking
								// is stopped and the view is left steady and visible.
								radio.progressController.stopBlinking();
								radio.timeCurrent.setVisibility(View.VISIBLE);
							}
						}

						/*
							Initialize the time display to 0:00
						*/
						if (radio.seekBar != null)
							radio.seekBar.setProgress(0);
						radio.setTimeText("0:00");
					}
					break;

					case Stopped:
					{
						// onStop sets the activity's seekBar to null, so it is looked up again
						// here before being reset.
						if (radio.seekBar == null)
						{
							radio.seekBar =
								(SeekBar) radio.findViewById(R.id.seekbar);
						}

						if (radio.seekBar != null)
							radio.seekBar.setProgress(0);
						radio.setTimeText("0:00");
						radio.updatePlayPauseButtons(false);

						if (radio.progressController != null)
						{
							if (radio.timeCurrent != null)
							{
								radio.progressController.stopBlinking();
								radio.timeCurrent.setVisibility(View.VISIBLE);
							}
						}

						/*
							Clear the track title unless it already shows "no track".
						*/
						if (radio.statusText != null &&
							!radio.statusText.equals(
								 radio.getString(R.string.no_track)))
						{
							radio.setTrackTitle("");
						}
					}
					break;

					case Playing:
					{
						// updatePlaybackUi refills the title and time from the service and
						// schedules positionUpdater one second later.
						radio.updatePlaybackUi();
						radio.updatePlayPauseButtons(true);

						if (radio.progressController != null)
						{
							if (radio.timeCurrent != null)
							{
								radio.progressController.stopBlinking();
								radio.timeCurrent.setVisibility(View.VISIBLE);
							}
						}
					}
					break;

					// A paused player shows the play button and leaves the time display blinking
					// until another state stops it.
					case Paused:
					{
						radio.updatePlayPauseButtons(false);

						if (radio.progressController != null)
							radio.progressController.startBlinking();
					}
					break;

					default:
					break;
				}

				// Every state change redraws the list so the rows can show the new player state;
				// the cast requires the adapter to extend BaseAdapter.
				BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();

				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action))
			{
				// SEEK_POSITION defaults to 0 when absent, and the time text is updated through
				// TimeFormatter even when there is no seek bar.
				if (radio.seekBar != null)
				{
					int seekPos = intent.getIntExtra(
						"com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);

					radio.seekBar.setProgress(seekPos);
					radio.setTimeText(TimeFormatter.format(seekPos));
				}
				else
				{
					int seekPos = intent.getIntExtra(
						"com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);

					radio.setTimeText(TimeFormatter.format(seekPos));
				}
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				String nowPlaying = intent.getStringExtra(
					"com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");

				// Missing or empty text falls back to the no_track string; that fallback is never
				// cleared by the stopped check below.
				if (nowPlaying == null || nowPlaying.length() == 0)
					nowPlaying = radio.getString(R.string.no_track);
				else if (radio.audioService != null && radio.audioService.getState() == PlayerState.Stopped)
				{
					// While stopped the text is cleared unless the title shows "no track".
					if (radio.statusText != null &&
						!radio.statusText.equals(
							 radio.getString(R.string.no_track)))
					{
						nowPlaying = "";
					}
				}
				radio.setTrackTitle(nowPlaying);
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action))
			{
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action))
			{
				String error = intent.getStringExtra(
					"com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
				// A missing message leaves the title unchanged; otherwise the error text replaces
				// it.
				if (error != null)
				{
					radio.setTrackTitle(error);
				}
			}
		}
	}
}
