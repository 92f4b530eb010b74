/*
 * Shows a list of radio tracks defined in string-array resources and lets the user play, pause,
 * stop, skip, share, cache and set tracks as ringtones, mostly by starting services with intents.
 * The playlist either comes straight from the arrays or, when it is expandable, from a playlist
 * manager service that loads, expands and saves it and answers with broadcasts handled by
 * PlaylistManagerReceiver. Playback state comes back from the bound audio service as broadcasts to
 * AudioServiceReceiver, which updates the title, time text, seek bar and play/pause buttons.
 * onStart binds the service and registers the receivers, and onStop undoes both, while list
 * position and shuffle and repeat modes persist in shared preferences.
 */
package com.mivorio.dev260045.app459996;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

/**
 * Implements View.OnClickListener so that the play, pause and stop buttons wired in onCreate all
 * reach onClick, which also has branches for the prev, next, shuffle and repeat view ids.
 */
public class Radio92259 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * The key to use with this activity's preferences to store/retrieve
	 * the current state of the player
	 */
	private static final String PLAYER_STATE_KEY = "playerState";

	/** The key to use with this activity's preferences to store/retrieve
	 * the index of the currently playing track (or -1 for no track)
	 */
	private static final String CURRENT_TRACK_KEY = "currentTrack";

	/*
	 * Context menu groups
	 */
	private static final int MENU_GROUP_RINGTONE = 1;
	private static final int MENU_GROUP_NOTIFICATION_SOUND = 2;
	private static final int MENU_GROUP_ALARM_SOUND = 3;
	private static final int MENU_GROUP_SHARE = 4;
	private static final int MENU_GROUP_TRACK_INFO = 6;
	/**
	 * onContextItemSelected dispatches on these group ids, but onCreateContextMenu in this class
	 * adds items only for the track info, ringtone, notification, alarm and share groups.
	 */
	private static final int MENU_GROUP_DOWNLOAD = 11;
	private static final int MENU_GROUP_DOWNLOAD_ONLY = 12;
	private static final int MENU_GROUP_CANCEL_DOWNLOAD = 13;
	private static final int MENU_GROUP_PLAY = 14;
	private static final int MENU_GROUP_STOP = 15;
	private static final int MENU_GROUP_PLAY_PAUSE = 16;
	private static final int MENU_GROUP_STOP_PLAYBACK = 17;
	private static final int MENU_GROUP_RESET = 18;
	private static final int MENU_GROUP_DELETE_CACHED = 19;

	/**
	 * Created along with the activity on the main thread, so runnables posted from fetchTrackInfo
	 * and from onPrepareDialog's asset failure path run on the UI thread after the current
	 * callback returns.
	 */
	private final Handler handler = new Handler();

	/**
	 * The application's theme provider
	 */
	private static ThemeHelper themeProvider = new ThemeHelper();

	/**
	 * The display rotation when the activity was created, or -1 if it is
	 * not known.
	 */
	private int lastRotation = -1;

	/**
	 * The index into the themes list for the theme to use.
	 */
	int themeIndex = -1;

	/**
	 * onStop cancels it with interruption and clears it.
	 */
	private CacheSyncTaskTwo metadataTask;

	/**
	 * Every bind and unbind of the audio service goes through this one connection object, and
	 * onStop unbinds it only while serviceConnected is set.
	 */
	private ServiceConnection audioConnection = new AudioServiceConnection2(this);

	/**
	 * Blinks the current-time text while playback is paused. The receivers start the blinking on
	 * Paused and stop it on Playing, Preparing and Stopped, then force timeCurrent visible so it
	 * does not stay hidden mid-blink.
	 */
	ProgressController progressTicker = new ProgressController(new BlinkVisibilityRunnable(this));

	/**
	 * Builds an empty named playlist, publishes it as the manager's current playlist and asks the
	 * manager service to fill it from the four track arrays and save it to the JSON file
	 * afterwards. The refresh spinner stays up until PlaylistManagerReceiver sees
	 * PLAYLIST_EXPANDED or an ERROR broadcast with status ERROR_EXPANDING.
	 */
	final void expandPlaylist() {
		final Intent expandIntent = new Intent(
				"com.mivorio.dev260045.app459996.Radio92259.PlaylistManager.action.EXPAND",
				null, getApplicationContext(),
				Radio92259_PlaylistManager.class);
		// Shuffle comes from the saved preference through getShuffleMode and repeat is always OFF.
		// Unlike the builder in onCreate, no tracks are set here, because the manager fills them
		// in.
		final Playlist newPlaylist = new PlaylistBuilder(this)
		.setName("Radio92259/radio_playlist_459996_260045_92259")
		.setExpandMode(ExpandMode.AUTOMATIC)
		.setPlaylistMode(getShuffleMode()).setRepeatMode(RepeatMode.OFF)
		.setOwner(this.getClass().getName()).build();
		if (newPlaylist != null) {
			Radio92259_PlaylistManager.setCurrentPlaylist(newPlaylist);
			expandIntent
			.putExtra(
					"com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID",
					R.array.Radio92259_track_files);
			expandIntent
			.putExtra(
					"com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Radio92259_track_titles);
			expandIntent
			.putExtra(
					"com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Radio92259_track_descriptions);
			expandIntent
			.putExtra(
					"com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Radio92259_track_types);
			expandIntent
			.putExtra(
					"com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
					"Radio92259_playlist.json");
			expandIntent
			.putExtra(
					"com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(expandIntent);
			// If the refresh menu item does not exist yet, showRefreshProgress only sets
			// progressPending, and onCreateOptionsMenu shows the spinner once the item is created.
			showRefreshProgress();
		} else {
			Toast.makeText(this,
					R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			bindListAdapter(getListView());
		}
	}

	/**
	 * Asks the manager service to load the saved JSON playlist, passing maxAge in milliseconds.
	 * onCreate passes 0 when track info was showing or being fetched and 24 hours (86,400,000 ms)
	 * otherwise, and onRestart passes 24 hours. PLAYLIST_LOADED then installs the result, and
	 * PLAYLIST_NOT_LOADED falls back to expandPlaylist.
	 */
	private void loadPlaylist(final long maxAge) {
		final Intent loadIntent = new Intent(
				"com.mivorio.dev260045.app459996.Radio92259.PlaylistManager.action.LOAD",
				null, this, Radio92259_PlaylistManager.class);
		loadIntent
		.putExtra(
				"com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
				"Radio92259_playlist.json");
		loadIntent
		.putExtra(
				"com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAge);
		startService(loadIntent);
	}

	/**
	 * On the first call it creates the adapter, and on later calls it swaps the current playlist
	 * into the existing adapter. It then restores the saved scroll position and, at most once,
	 * starts track 0 if a selection is pending. A null list makes the whole call do nothing.
	 */
	private void bindListAdapter(ListView list) {
		if (list != null) {
			if (getListAdapter() == null) {
				setListAdapter(new
						PlaylistAdapter(
								this, playlist,
								R.layout.audio_list_row_radio92259));
			} else {
				final PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			// savePreferences writes listIndex and listTop from the first visible row and that
			// row's top pixel offset. Both default to 0, so a first run starts at the top of the
			// list.
			final SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				final int pos = prefs.getInt("listIndex", 0);
				final int top = prefs.getInt("listTop", 0);
				this.getListView().setSelectionFromTop(pos, top);
			}

			// This is consumed once. Track 0 is played only when the service is stopped, or when it
			// is paused on a different playlist.
			if (pendingSelection && playlist != null && audioService != null) {
				final boolean isPlaylist = playlist.matches(audioService
						.getPlaylist());
				// Example: with the service paused on another playlist, isPlaylist is false and
				// track 0 starts; with it paused on this playlist, the paused track is left alone.
				if (audioService.isIdle()
						|| (audioService
								.isPaused() && !isPlaylist)) {
					playTrack(0);
				}
				pendingSelection = false;
			}
		}
	}

	/**
	 * Completion path for a track-info lookup. It clears the task and pendingItem first, so
	 * onSaveInstanceState no longer saves the item as in flight, and then posts PlayTrackRunnable
	 * with the item and result to the main-thread handler.
	 */
	void fetchTrackInfo(AudioItem item, LoadResult result) {
		infoTask = null;
		pendingItem = null;
		if (handler != null) {
			handler.post(new PlayTrackRunnable(this, item, result));
		}
	}

	/**
	 * Fills in the track info fields from the item and the loaded stream
	 * metadata.
	 */
	final void setTrackInfo(AudioItem item, LoadResult result) {
		// LoadResult.empty() is compared by reference, so only that shared instance or null counts
		// as no metadata. A status of 0 is shown as offline and any other value as online.
		if (result != null && result != LoadResult.empty()) {
			final String newline = System.getProperty("line.separator");
			// Example: item title "Station" with song title "Song" gives "Station", two platform
			// line separators, then "Song"; with an empty song title only "Station" is kept.
			if (result.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + newline + newline + result.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			// Builds five lines joined by the platform line separator, each from a string
			// resource: online status, current and unique listeners, peak listeners, max listeners
			// and bitrate. There is no separator after the last line.
			trackInfoShoutcast = new StringBuilder()
					.append(result.getStatus() != 0
					? getString(R.string.metadata_status_online)
					: getString(R.string.metadata_status_offline))
					.append(newline)
					.append(getString(R.string.metadata_current_listeners,
					Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners())))
					.append(newline)
					.append(getString(R.string.metadata_peak_listeners,
					Integer.valueOf(result.getPeakListeners())))
					.append(newline)
					.append(getString(R.string.metadata_max_listeners,
					Integer.valueOf(result.getMaxListeners())))
					.append(newline)
					.append(getString(R.string.metadata_bitrate,
					Integer.valueOf(result.getBitrate()))).toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always blanked here, so once this runs onPrepareDialog hides
		// those three sections of the info dialog.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * Returns true if the audio cache service has a cached file for the uri.
	 */
	final boolean isCached(String uri) {
		// Returns false while the cache service is unbound or the uri is null or empty. Otherwise
		// the answer depends only on whether a file exists at the path the cache service gives for
		// that uri.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Hands a newly loaded playlist to the audio service, carrying over the
	 * current track and player state.
	 */
	private void syncServicePlaylist(final Playlist newPlaylist) {
		// Nothing happens until the audio service is bound. If the service holds a different
		// playlist object that matches the new one, the current track carries over. The service
		// playlist's own index is used when it still points at the service's current item.
		// Otherwise the current item is looked up in the new list, first with indexOf and then by
		// its uri.
		if (audioService != null && newPlaylist != null) {
			final Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				if (servicePlaylist != playlist) {
					// If the service is on a playlist that does not match, this returns without
					// touching the service, so playback of another list is not replaced.
					if (!servicePlaylist.matches(newPlaylist)) {
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index),
							audioService.getCurrentItem())) {
						final AudioItem current = audioService.getCurrentItem();
						if (current != null) {
							index = newPlaylist.indexOf(current);
							if (index == -1) {
								index = newPlaylist.indexOfUri(current.getUri());
							}
						} else {
							index = -1;
						}
					}
					// An index that isValidIndex rejects, such as the -1 from a failed lookup, is
					// not applied, and the new playlist keeps its own current index.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The player state is copied whenever the service had any playlist, including when
				// that playlist was the activity's own object.
				newPlaylist.setPlayerState(audioService.getState());
			}
			// This is reached even when the service had no playlist, so a freshly bound idle
			// service still receives the new list and refreshes.
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Applies the mode to both the activity's playlist and the service's playlist, because they
	 * can be separate objects. It also stores the mode under PLAYLIST_MODE in the shared
	 * AudioActivity preferences, which getShuffleMode reads first. Menu callers pass a null
	 * message, so they change the mode without a toast.
	 */
	private void setShuffleMode(PlaylistMode mode, String message) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		final Playlist localList = (audioService != null) ? audioService
				.getPlaylist() : null;
		if (localList != null) {
			localList.setPlaylistMode(mode);
		}
		// Save the mode
		final SharedPreferences settings = getSharedPreferences(
				"com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			final SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				// commit writes synchronously before returning, so the next getShuffleMode call
				// already reads the new name.
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Unlike shuffle, repeat is applied to the service itself rather than to its playlist. It is
	 * stored under REPEAT_MODE, which onClick reads to cycle OFF, ONE_TRACK, ALL_TRACKS and back
	 * to OFF.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		// Save the mode
		final SharedPreferences settings = getSharedPreferences(
				"com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			final SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Pause is shown only when playing and the service is on this activity's playlist; otherwise
	 * play is shown. When both buttons are found, exactly one is visible. Each button is looked up
	 * lazily the first time it is null.
	 */
	private void updatePlayPauseButtons(boolean isPlaying) {
		final boolean showPause = isPlaying && isServicePlayingPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) this.findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (showPause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns true if the previous MetaData values differ from the new value.
	 * 
	 * @param newHtml
	 *            the new MetaData html
	 * @return true if newHtml differs from the last MetaData html
	 */
	boolean differsFromLastHtml(String newHtml) {
		// A null newHtml never counts as different. onPrepareDialog passes a live stream's uri
		// here and skips the metadata task when the uri equals lastHtml, which is saved and
		// restored with the instance state.
		return ((newHtml == null || newHtml.equals(lastHtml)) ? false : true);
	}

	/**
	 * onStart replaces it in every cycle with the default play mode from PodcastPreferences.
	 */
	private PlayerType sourceType = PlayerType.STREAM;

	/**
	 * Moves the activity playlist to trackIndex, hands that playlist to the service and starts the
	 * service's play action with the index as an extra. If the service is not yet connected, it is
	 * also bound, and serviceBindRequested stops onStart from binding again; otherwise the
	 * controls refresh at once. The item comes from the adapter, so trackIndex must be a valid
	 * adapter position.
	 */
	void playTrack(int trackIndex) {
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}

		final AudioItem item = (AudioItem) getListAdapter().getItem(
				trackIndex);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			// Autoplay is switched off so that only the explicit play intent below starts
			// playback.
			audioService.setAutoPlay(false);
			final Intent playIntent = new Intent(
					audioService.getPlayAction(), null, this,
					audioService.getClass());
			playIntent
			.putExtra(
					"com.mivorio.dev260045.app459996.extra.TRACK_INDEX",
					trackIndex);
			startService(playIntent);
			// Dropping the cached view makes refreshPlaybackUi call setTrackTitle again with the
			// service's now-playing text.
			trackTitleView = null;
			if (!serviceConnected) {
				serviceBindRequested = true;
				bindService(playIntent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				refreshPlaybackUi();
			}
		}
	}

	/**
	 * Keeps one Toast instance and changes its text for each message, so successive messages reuse
	 * the same toast. A null or empty message shows nothing.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * Registered in onStart only while this field is null, then unregistered and cleared in
	 * onStop, so it is never registered twice.
	 */
	private PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * Handles the playlist manager's broadcasts. NOT_LOADED falls back to expansion, LOADED and
	 * EXPANDED install the manager's current playlist, SAVED is ignored, and an ERROR whose status
	 * is ERROR_EXPANDING hides the refresh spinner.
	 */
	public class PlaylistManagerReceiver extends BroadcastReceiver {

		final Radio92259 activity;

		public PlaylistManagerReceiver(Radio92259 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.mivorio.dev260045.app459996.Radio92259.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
					.equals(action)) {
				activity.expandPlaylist();
			} else if ("com.mivorio.dev260045.app459996.Radio92259.PlaylistManager.broadcast.PLAYLIST_LOADED"
					.equals(action)
					|| "com.mivorio.dev260045.app459996.Radio92259.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
					.equals(action)) {
				boolean wasExpanding = "com.mivorio.dev260045.app459996.Radio92259.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
						.equals(action);
				// Computed before the playlist field is replaced. It is true when the bound
				// service has no playlist or one matching the old list, and in that case the
				// service is pointed at the new list below.
				boolean managerWasPlaying = (activity.audioService != null
						&& (activity.audioService.getPlaylist() == null || activity.audioService
						.getPlaylist().matches(activity.playlist)));

				// Every installed playlist gets repeat OFF, while shuffle is taken from the saved
				// preference.
				final RepeatMode savedRepeatMode = RepeatMode.OFF;
				final PlaylistMode savedShuffleMode = activity.getShuffleMode();

				final Playlist newPlaylist = Radio92259_PlaylistManager
						.getCurrentPlaylist();
				if (newPlaylist != null) {
					activity.playlist = newPlaylist;
					activity.playlist.setRepeatMode(savedRepeatMode);
					activity.playlist.setPlaylistMode(savedShuffleMode);
					// The service is synced before the adapter is rebound, so the
					// pending-selection check in bindListAdapter compares against the service's
					// updated playlist.
					activity.syncServicePlaylist(activity.playlist);
					activity.bindListAdapter(activity.getListView());
					// A loaded playlist is saved back here. An expanded one is not, because
					// expandPlaylist already asked the manager to save after expanding.
					if (!wasExpanding) {
						activity.savePlaylist();
					}
					if (managerWasPlaying) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refresh();
					}
					// After a load, the controls refresh, and if the service is paused on this
					// playlist the time text starts blinking, as the Paused broadcast would do.
					if (!wasExpanding) {
						activity.refreshPlaybackUi();
						if (activity.audioService != null
								&& activity.isServicePlayingPlaylist()
								&& (activity.audioService.getState()
										== PlayerState.Paused)
										&& activity.progressTicker != null) {
							activity.progressTicker.startBlinking();
						}
					}
				}
				// The spinner is hidden after an expansion even when the manager returned no
				// playlist.
				if (wasExpanding) {
					activity.hideRefreshProgress();
				}
			} else if ("com.mivorio.dev260045.app459996.Radio92259.PlaylistManager.broadcast.PLAYLIST_SAVED"
					.equals(action)) {
				// Nothing to do once the playlist is saved
			} else if ("com.mivorio.dev260045.app459996.Radio92259.PlaylistManager.broadcast.ERROR"
					.equals(action)) {
				final String stat = intent
						.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
				if (stat != null) {
					// The status extra must name a PlaylistStatus constant, because Enum.valueOf
					// throws IllegalArgumentException for any other name. Only ERROR_EXPANDING has
					// an effect.
					final PlaylistStatus status = PlaylistStatus
							.valueOf(stat);
					switch (status) {
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Its onReceive ignores every broadcast it is given.
	 */
	public static class AudioCacheServiceReceiver extends
	BroadcastReceiver {

		Radio92259 activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Cache broadcasts need no handling here
		}
	}

	/**
	 * Follows the same onStart and onStop lifecycle as the other receivers.
	 */
	private SetRingtoneReceiver setRingtoneReceiver;

	/**
	 * Receives RINGTONE_SET and ERROR from the ringtone service and does nothing for either, so
	 * the only feedback setAsRingtone gives is the toasts it shows itself.
	 */
	public class SetRingtoneReceiver extends BroadcastReceiver {

		final Radio92259 activity;

		public SetRingtoneReceiver(Radio92259 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET"
					.equals(action)) {
				// Nothing to do
			} else if ("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action)) {
				// Nothing to do
			}
		}

	}

	/**
	 * Every broadcast is ignored unless the service is on this activity's playlist, so state from
	 * another list never changes these controls. Besides using its activity field, the inner class
	 * reads seekBar, timeCurrent, progressTicker, audioService and statusText of the enclosing
	 * activity directly.
	 */
	public class AudioServiceReceiver extends
	BroadcastReceiver {
		final Radio92259 activity;

		public AudioServiceReceiver(Radio92259 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (activity.isServicePlayingPlaylist()) {
				if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
					final String stateString = intent.getStringExtra(
							"com.mivorio.dev260045.app459996.extra.STATE");
					intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
					// The state extra must name a PlayerState constant, because Enum.valueOf
					// throws on a null or unknown name.
					switch (PlayerState.valueOf(stateString)) {
					case Playing:
						activity.refreshPlaybackUi();
						activity.updatePlayPauseButtons(true);
						if (progressTicker != null
								&& timeCurrent != null) {
							progressTicker.stopBlinking();
							timeCurrent
							.setVisibility(View.VISIBLE);
						}
						break;
					// A new track is loading. The title is taken from the service, the pause
					// button is shown, blinking stops, and the seek bar and time text reset to the
					// start.
					case Preparing:
						if (activity.audioService != null) {
							activity.setTrackTitle(activity.audioService
									.getNowPlayingText());
						}
						activity.updatePlayPauseButtons(true);
						if (progressTicker != null
								&& timeCurrent != null) {
							progressTicker.stopBlinking();
							timeCurrent
							.setVisibility(View.VISIBLE);
						}
						if (seekBar != null) {
							seekBar.setProgress(0);
						}
						activity.setTimeText("0:00");
						break;
					case Paused:
						activity.updatePlayPauseButtons(false);
						if (progressTicker != null) {
							progressTicker.startBlinking();
						}
						break;
					// The seek bar is looked up again here because onStop clears it. The title is
					// blanked unless it is already null or the no-track text.
					case Stopped:
						if (seekBar == null) {
							seekBar = (SeekBar) findViewById(R.id.seekbar);
						}
						if (seekBar != null) {
							seekBar.setProgress(0);
						}
						activity.setTimeText("0:00");
						activity.updatePlayPauseButtons(false);
						if (progressTicker != null
								&& timeCurrent != null) {
							progressTicker.stopBlinking();
							timeCurrent
							.setVisibility(View.VISIBLE);
						}
						if (activity.statusText == null
								|| activity.statusText
								.equals(getString(R.string.no_track))) {
						} else {
							activity.setTrackTitle("");
						}
						break;
					default:
						break;
					}
					// notifyDataSetChanged makes the list rebind its rows after every state
					// change, whichever state arrived.
					final BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED"
						.equals(action)) {
					// The position extra defaults to 0. It becomes both the seek bar progress and,
					// through TimeFormatter, the time text, and the time text is updated even when
					// no seek bar is known.
					if (seekBar != null) {
						final int position = intent.getIntExtra(
								"com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
						seekBar.setProgress(position);
						activity.setTimeText(TimeFormatter.format(position));
					} else {
						final int position = intent.getIntExtra(
								"com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
						activity.setTimeText(TimeFormatter.format(position));
					}
				} else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED"
						.equals(action)) {
					String nowPlaying = intent
							.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
					// An empty text becomes the no-track string. While the service is stopped, a
					// real text is shown only if the current title is null or the no-track string;
					// otherwise the title is blanked, in line with the Stopped case above.
					if (nowPlaying == null || nowPlaying.length() == 0) {
						nowPlaying = activity
								.getString(R.string.no_track);
					} else if (audioService != null && audioService.getState()
							== PlayerState.Stopped) {
						nowPlaying = (statusText == null || statusText
								.equals(getString(R.string.no_track))) ? nowPlaying
										: "";
					}
					activity.setTrackTitle(nowPlaying);
				} else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED"
						.equals(action)) {
					// Nothing to do on track changes
				} else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
					String statusMessage = intent
							.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
					// Error messages replace the title line; a broadcast without a message leaves
					// the title unchanged.
					if (statusMessage != null) {
						activity.setTrackTitle(statusMessage);
					}
				}
			}
		}
	}

	/**
	 * Checks in order that external storage is mounted, that there is a playlist, that the index
	 * gives an item, that the item is not a live stream, and, for the ringtone type only, that the
	 * device has a cellular radio. The first failing check shows a long toast. On success,
	 * SetRingtoneService starts with the item, the playlist folder and the type.
	 */
	private void setAsRingtone(int myIndex, int ringtoneType) {
		// "mounted" is the value of Environment.MEDIA_MOUNTED that getExternalStorageState returns
		// when external storage can be read and written.
		final boolean canSetRingtonds = "mounted".equals(Environment
				.getExternalStorageState());
		if (canSetRingtonds) {
			if (playlist != null) {
				final AudioItem item = (playlist
						.isValidIndex(myIndex)) ? playlist
								.getItem(myIndex) : null;
								if (item != null) {
									if (item.getType().isLiveStream()) {
										Toast.makeText(
												this,
												getString(
														R.string.unable_to_set_live_stream,
														ringtoneTypeName(ringtoneType)),
														Toast.LENGTH_LONG).show();
									} else if (hasCellularRadio() || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
										final Intent setRingtoneIntent = new Intent(
												this,
												SetRingtoneService.class);
										setRingtoneIntent
										.putExtra(
												"com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM",
												item);
										setRingtoneIntent
										.putExtra(
												"com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER",
												playlist.getFolder());
										setRingtoneIntent
										.putExtra(
												"com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE",
												ringtoneType);
										startService(setRingtoneIntent);
									} else {
										Toast.makeText(
												this,
												R.string.unable_to_set_ringtone_on_wifi,
												Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(
											this,
											R.string.error_could_not_get_selected_item,
											Toast.LENGTH_LONG).show();
								}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this,
					getString(R.string.unable_to_set_no_external_storage,
							ringtoneTypeName(ringtoneType)),
							Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Maps the three RingtoneManager types to their display names. Any other value throws
	 * IllegalArgumentException, so callers must pass one of those constants, as the context menu
	 * handlers do.
	 */
	private String ringtoneTypeName(int ringtoneType) {
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			return getString(R.string.ringtone);
		case RingtoneManager.TYPE_NOTIFICATION:
			return getString(R.string.notification_sound);
		case RingtoneManager.TYPE_ALARM:
			return getString(R.string.alarm_sound);
		default:
			throw (new IllegalArgumentException("Invalid type: "
					+ ringtoneType));
		}
	}

	/**
	 * Cached title view. playTrack and onStop set it to null so that the next refreshPlaybackUi
	 * resets the title from the service.
	 */
	private TextView trackTitleView;

	/**
	 * Update the time text view
	 * 
	 * @param value
	 *            the text to use
	 */
	void setTimeText(String value) {
		// The view is looked up once and kept, because onStop removes the progressUpdater
		// callbacks posted on this same view.
		if (timeCurrent == null) {
			timeCurrent = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrent != null) {
			timeCurrent.setText(value);
		}
	}

	private ImageView albumArt;

	/**
	 * statusText is updated even when the view cannot be found. onSaveInstanceState saves it, and
	 * the Stopped handling compares it with the no-track text.
	 */
	final void setTrackTitle(final String title) {
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	/**
	 * refreshPlaybackUi posts it on timeCurrent one second ahead while the service is playing, and
	 * onStop removes it.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable2(this);

	/**
	 * Holds whichever metadata task onPrepareDialog started for the info dialog. fetchTrackInfo
	 * clears it, and onDestroy cancels it with interruption.
	 */
	TrackInfoTask infoTask;

	/**
	 * The last MetaData html string
	 */
	volatile String lastHtml;

	private Toast toast = null;

	TextView timeCurrent;

	/**
	 * Remembers a spinner request made before the refresh menu item existed. It is saved across
	 * recreation and honoured in onCreateOptionsMenu.
	 */
	private boolean progressPending;

	/**
	 * Display the refresh progress spinner
	 */
	private void showRefreshProgress() {
		if (this.refreshMenuItem != null) {
			refreshMenuItem
			.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	/**
	 * Hide the refresh progress spinner
	 */
	final void hideRefreshProgress() {
		// progressPending is cleared even without a menu item, so a spinner that was only
		// requested is not shown later.
		if (refreshMenuItem != null) {
			refreshMenuItem
			.setActionView(null);
		}
		progressPending = false;
	}

	/**
	 * True whenever the bound service's playlist matches this activity's playlist, whether the
	 * service is playing, paused or stopped. It is false while the service is unbound or before a
	 * playlist exists.
	 */
	final boolean isServicePlayingPlaylist() {
		boolean isPlaying = false;
		if (audioService != null
				&& playlist != null) {
			isPlaying = playlist.matches(audioService.getPlaylist());
		}
		return (isPlaying);
	}

	/**
	 * onCreateOptionsMenu sets it only when needRefreshAction holds and sets it to null otherwise,
	 * so spinner requests then fall back to progressPending.
	 */
	private MenuItem refreshMenuItem;

	/**
	 * Update the title, time and buttons from the audio service
	 */
	final void refreshPlaybackUi() {
		// Does nothing unless the service is on this playlist. A position of -1 from the service
		// shows as 0:00. While the service plays, progressUpdater is removed before it is
		// reposted, so repeated calls leave only one pending update one second out.
		if (audioService != null
				&& isServicePlayingPlaylist()) {
			if (audioService.hasCurrentTrack()) {
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				final int playTime = audioService.getPosition();
				if (playTime != -1) {
					setTimeText(TimeFormatter.format(playTime));
				} else {
					setTimeText("0:00");
				}
				if (audioService.isPlaying()) {
					if (timeCurrent != null) {
						timeCurrent.removeCallbacks(progressUpdater);
						timeCurrent.postDelayed(progressUpdater, 1000L);
					}
				}
			} else {
				setTimeText("0:00");
			}
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * The playlist is handed over through the manager's static current-playlist slot, which is set
	 * before the SAVE intent is sent.
	 */
	final void savePlaylist() {
		final Intent saveIntent = new Intent(
				"com.mivorio.dev260045.app459996.Radio92259.PlaylistManager.action.SAVE",
				null, this, Radio92259_PlaylistManager.class);
		saveIntent.putExtra(
				"com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
				"Radio92259_playlist.json");
		Radio92259_PlaylistManager.setCurrentPlaylist(playlist);
		startService(saveIntent);
	}

	/**
	 * Takes the first of these that is available: the saved PLAYLIST_MODE preference, the activity
	 * playlist's mode, the service's mode, then SEQUENTIAL. A saved name that is not a
	 * PlaylistMode constant makes valueOf throw.
	 */
	final PlaylistMode getShuffleMode() {
		PlaylistMode mode = null;
		final SharedPreferences settings = getSharedPreferences(
				"com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			final String modeName = settings.getString("PLAYLIST_MODE", null);
			if (modeName != null) {
				mode = PlaylistMode.valueOf(modeName);
			}
		}
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				mode = audioService.getPlaylistMode();
			} else {
				mode = PlaylistMode.SEQUENTIAL;
			}
		}
		return mode;
	}

	/**
	 * Stores the first visible row and its top offset, using 0 when no row is laid out, for
	 * bindListAdapter to restore. With a playlist, it also stores the player state and current
	 * index under the keys declared at the top of the class. Example: row 7 first and shifted up
	 * 12 pixels saves listIndex 7 and listTop -12.
	 */
	private void savePreferences() {
		final int firstVisible = getListView().getFirstVisiblePosition();
		final View firstChild = getListView().getChildAt(0);
		final int top = (firstChild == null) ? 0 : firstChild.getTop();
		final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", firstVisible);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString(PLAYER_STATE_KEY, playlist.getPlayerState().name());
					editor.putInt(CURRENT_TRACK_KEY, playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * These flags control both which items onCreateContextMenu adds and whether
	 * onContextItemSelected acts on them.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;

	/**
	 * When set, onCreateOptionsMenu attaches a ShareActionProvider to the share action; otherwise
	 * it removes that action from the menu.
	 */
	private boolean shareMenuEnabled = false;
	boolean hasNowPlaying = false;

	/**
	 * True when the track arrays need the manager to expand them. It decides whether onRestart
	 * reloads and onStop saves. It is also kept in the saved state because onCreate does not
	 * recompute it after recreation while the manager is busy.
	 */
	private boolean playlistExpandable;

	boolean pendingSelection;

	private boolean retainingConfig;

	/**
	 * onRestoreInstanceState reads it from the bundle and onResume applies it once and clears it.
	 */
	private Parcelable listState;

	/**
	 * Decides whether the refresh action stays in the options menu; onCreate sets it when the
	 * playlist is expandable.
	 */
	private boolean needRefreshAction;

	/**
	 * Dialog ids for showDialog and onCreateDialog. The track-info context item shows
	 * DIALOG_LOAD_INFO_PROGRESS, and onPrepareDialog then starts the lookup.
	 */
	private static final int DIALOG_LOAD_TASK_PROGRESS = 0;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_LOAD_INFO_PROGRESS = 3;

	@Override
	protected void onActivityResult(
			final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// ActivityTracker is notified before the default back handling runs.
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * The ImageButton for play
	 */
	private ImageButton playButton;

	/**
	 * The ImageButton for pause
	 */
	private ImageButton pauseButton;

	/**
	 * The ImageButton for stop
	 */
	private ImageButton stopButton;

	/**
	 * The list the adapter shows. PlaylistManagerReceiver replaces it when the manager loads or
	 * expands a playlist, and code throughout compares it with the service's list using matches.
	 */
	Playlist playlist;

	/**
	 * Play sends this playlist to the service and plays its current index, or 0 without a
	 * playlist, with player type extra 3. Prev and next go to the service only while it is on this
	 * playlist; otherwise they just move this playlist's index and redraw the rows. Shuffle
	 * toggles between SEQUENTIAL and SHUFFLE, and repeat cycles through three modes.
	 */
	public void onClick(final View v) {
		if (v != null) {
			final int viewId = v.getId();
			if (viewId == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					final Intent playIntent = new Intent(
							audioService.getPlayAction(),
							null, this, audioService.getClass());
					playIntent
					.putExtra(
							"com.mivorio.dev260045.app459996.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex() : 0);
					playIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
					startService(playIntent);
				}
			} else if (viewId == R.id.pause) {
				if (audioService != null) {
					final Intent pauseIntent = new Intent(
							audioService.getPauseAction(), null, this,
							audioService.getClass());
					startService(pauseIntent);
				}
			} else if (viewId == R.id.stop) {
				if (audioService != null) {
					final Intent stopIntent = new Intent(
							audioService.getStopAction(), null, this,
							audioService.getClass());
					startService(stopIntent);
				}
			} else if (viewId == R.id.prev) {
				if (isServicePlayingPlaylist()) {
					final Intent prevIntent = new Intent(
							audioService.getPreviousAction(), null,
							this, audioService.getClass());
					startService(prevIntent);
				} else if (playlist != null) {
					playlist.previous();
					final BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this,R.string.error_no_playlist,Toast.LENGTH_LONG).show();
				}
			} else if (viewId == R.id.next) {
				if (isServicePlayingPlaylist()) {
					final Intent nextIntent = new Intent(
							audioService.getNextAction(), null,
							this, audioService.getClass());
					startService(nextIntent);
				} else if (playlist != null) {
					playlist.next(AdvanceMode.MANUAL);
					final BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this,R.string.error_no_playlist,Toast.LENGTH_LONG).show();
				}
			} else if (viewId == R.id.indicator_shuffle_box) {
				final PlaylistMode shuffleMode = getShuffleMode();
				if (shuffleMode == PlaylistMode.SEQUENTIAL) {
					setShuffleMode(PlaylistMode.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlaylistMode.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
			} else if (viewId == R.id.indicator_repeat_box) {
				// The current repeat mode is read from the saved preference, defaulting to OFF,
				// and not from the playlist or the service. Example: a saved ONE_TRACK moves to
				// ALL_TRACKS and shows the repeating-all toast.
				RepeatMode repeatMode = RepeatMode.OFF;
				final SharedPreferences repeatSettings = getSharedPreferences(
						"com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
				if (repeatSettings != null) {
					repeatMode = RepeatMode.valueOf(repeatSettings.getString(
							"REPEAT_MODE", RepeatMode.OFF.name()));
				}
				switch (repeatMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * A missing TelephonyManager counts as having a radio, so only a device that reports
	 * PHONE_TYPE_NONE is treated as having none.
	 */
	private boolean hasCellularRadio() {
		final TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		return (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * Builds an intent that may be used to make a share request.
	 */
	private Intent buildShareIntent() {
		// The text is built from the first of these that applies: the service's now-playing text,
		// unless it is the no-track string, followed by the item uri when the item shares it;
		// buildTitle for the playlist's current item when the service has no current track; or a
		// listening-to line with the app name. Example: "Song" with a shared uri gives the
		// listening_to text for "Song", then a space and the uri.
		String nowPlayingText = "";
		if (audioService != null
				&& audioService.hasCurrentTrack()) {
			final String trackName = audioService.getNowPlayingText();
			if (trackName != null && trackName.length() > 0
					&& !trackName.equals(getString(R.string.no_track))) {
				nowPlayingText = getString(R.string.listening_to, trackName);
			}
			final AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isUriShared()) {
				if (nowPlayingText.length() > 0) {
					nowPlayingText += " ";
				}
				nowPlayingText += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			final AudioItem item = playlist.getCurrentItem();
			nowPlayingText = buildTitle(item);
		}
		if (nowPlayingText.length() == 0) {
			nowPlayingText = getString(R.string.listening_to,
					MenuHelper.getAppName(this, themeIndex));
		}
		final Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
		return (share);
	}

	private static boolean keepScreenOn = true;

	/**
	 * Uses the title if there is one, otherwise the uri, otherwise empty text. With a title, any
	 * artist, album and year that are present are added in brackets, separated by commas, and the
	 * uri follows when the item shares it. Example: title "Show", artist "Host" and album "Live"
	 * give "Show (Host, Live)". The result is always wrapped in the listening_to string, even when
	 * empty.
	 */
	private String buildTitle(AudioItem item) {
		String nowPlaying = "";
		if (item != null) {
			nowPlaying = item.getTitle();
			if (nowPlaying == null || nowPlaying.length() <= 0) {
				nowPlaying = item.getUri();
				if (nowPlaying == null || nowPlaying.length() <= 0) {
					nowPlaying = "";
				} else {
					nowPlaying = item.getUri();
				}
			} else {
				final String nowPlayingArtist = item.getArtist();
				final String nowPlayingAlbum = item.getAlbum();
				final String nowPlayingYear = item.getYear();
				final boolean hasArtist = nowPlayingArtist != null
						&& nowPlayingArtist.length() > 0;
				final boolean hasAlbum = nowPlayingAlbum != null
						&& nowPlayingAlbum.length() > 0;
				final boolean hasYear = nowPlayingYear != null
						&& nowPlayingYear.length() > 0;
				String artistAlbumYear = "";
				if (hasArtist || hasAlbum || hasYear) {
					artistAlbumYear = nowPlaying + " (";
					if (hasArtist) {
						artistAlbumYear += nowPlayingArtist;
						if (hasAlbum) {
							artistAlbumYear += ", "
									+ nowPlayingAlbum;
						}
						if (hasYear) {
							artistAlbumYear += ", " + nowPlayingYear;
						}
					} else if (hasAlbum) {
						artistAlbumYear += nowPlayingAlbum;
						if (hasYear) {
							artistAlbumYear += ", " + nowPlayingYear;
						}
					} else if (hasYear) {
						artistAlbumYear += nowPlayingYear;
					}
					artistAlbumYear += ")";
					nowPlaying = artistAlbumYear;
				}
				if (item.isUriShared()) {
					if (nowPlaying.length() > 0) {
						nowPlaying += " ";
					}
					nowPlaying += item.getUri();
				}
			}
		}
		nowPlaying = getString(R.string.listening_to, nowPlaying);
		return nowPlaying;
	}

	/**
	 * Managed dialogs are created once per id. The info dialog keeps its inflated view in
	 * trackInfoView for onPrepareDialog to fill, and cancelling the progress dialog goes to
	 * CancelTrackTaskListenerTwo.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOAD_TASK_PROGRESS:
			dialog = DialogFactory.create(this);
			break;
		case DIALOG_TRACK_INFO: {
			final LayoutInflater inflater = LayoutInflater.from(this);
			trackInfoView = (View) inflater.inflate(
					R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
			.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok,
					new ClickDismissListenerTwo(this))
					.setOnCancelListener(
							new CancelDismissListenerTwo(this))
							.create();
			break;
		}
		case DIALOG_LOAD_INFO_PROGRESS: {
			final ProgressDialog progress = new ProgressDialog(
					this);
			dialog = progress;
			progress.setMessage(getString(R.string.getting_track_info));
			progress.setIndeterminate(true);
			progress.setOnCancelListener(new CancelTrackTaskListenerTwo(
					this));
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return (dialog);
	}

	PendingTask infoLoader;

	/**
	 * The flag is set here and reset in the next onPause.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Null until the binding completes and again after onDestroy, so code here checks it either
	 * directly or through isServicePlayingPlaylist.
	 */
	AudioService audioService;

	boolean serviceBound;

	/**
	 * The current text to display in the status text view
	 */
	String statusText;

	private AudioServiceReceiver audioServiceReceiver;

	/**
	 * The seekbar on the media control layout
	 */
	SeekBar seekBar;

	boolean serviceConnected = false;

	/**
	 * Stops onStart and playTrack from binding twice. Once a bind has been requested, this stays
	 * set until onStop unbinds a connected service and resets both flags.
	 */
	private boolean serviceBindRequested = false;

	/**
	 * Added to every list position before that position is used as a playlist index.
	 */
	private int positionOffset;

	/**
	 * Item ids carry the adapter position set by onCreateContextMenu, and positionOffset turns
	 * them into a playlist index. The group id picks the action. Unknown groups, or an id of -1,
	 * go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(final android.view.MenuItem item) {
		boolean handled = true;
		final int index = item.getItemId();
		if (index != -1) {
			final int myIndex = index + positionOffset;
			switch (item.getGroupId()) {
			// This only records the item and opens the progress dialog; onPrepareDialog then
			// starts the lookup for pendingItem.
			case MENU_GROUP_TRACK_INFO:
				if (playlist != null) {
					final AudioItem audioItem = playlist.getItem(myIndex);
					if (audioItem != null) {
						final boolean isLiveStream = audioItem.getType().isLiveStream();
						pendingItem = audioItem;
						showDialog(DIALOG_LOAD_INFO_PROGRESS);
					}
				}
				break;
			case MENU_GROUP_RINGTONE:
				if (ringtoneEnabled) {
					setAsRingtone(myIndex, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case MENU_GROUP_NOTIFICATION_SOUND:
				if (notificationEnabled) {
					setAsRingtone(myIndex, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case MENU_GROUP_ALARM_SOUND:
				if (alarmEnabled) {
					setAsRingtone(myIndex, RingtoneManager.TYPE_ALARM);
				}
				break;
			case MENU_GROUP_SHARE:
				if (shareEnabled) {
					Intent intent = null;
					if (playlist != null) {
						final AudioItem audioItem = playlist.getItem(myIndex);
						if (audioItem != null) {
							String nowPlayingText = buildTitle(audioItem);
							if (nowPlayingText.length() == 0) {
								nowPlayingText = getString(R.string.listening_to, MenuHelper.getAppName(this, themeIndex));
							}
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
						} else {
							Toast.makeText(
									this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			// Live streams and items that are not downloadable are skipped. With the cache service
			// bound, it is called directly; otherwise a DOWNLOAD intent carrying the uri and an
			// autoplay flag starts the service. DOWNLOAD passes autoplay true and DOWNLOAD_ONLY
			// passes false, and the direct call gets the same flag as its third argument.
			case MENU_GROUP_DOWNLOAD:
				if (playlist != null) {
					final AudioItem audioItem = playlist
							.getItem(myIndex);
					if (audioItem != null && audioItem.isDownloadable()
							&& !audioItem.getType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.downloadFile(
									audioItem.getUri(), false,
									true);
						} else {
							final Intent cacheIntent = new Intent(
									"com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
									null,
									getApplicationContext(),
									AudioCacheService.class);
							cacheIntent
							.putExtra(
									"com.mivorio.dev260045.app459996.extra.FROM_URI",
									audioItem.getUri());
							cacheIntent
							.putExtra(
									"com.mivorio.dev260045.app459996.extra.AUTOPLAY",
									true);
							startService(cacheIntent);
						}
					}
				}
				break;
			case MENU_GROUP_DOWNLOAD_ONLY:
				if (playlist != null) {
					final AudioItem audioItem = playlist
							.getItem(myIndex);
					if (audioItem != null && audioItem.isDownloadable()
							&& !audioItem.getType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.downloadFile(
									audioItem.getUri(), false,
									false);
						} else {
							final Intent cacheIntent = new Intent(
									"com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
									null,
									getApplicationContext(),
									AudioCacheService.class);
							cacheIntent
							.putExtra(
									"com.mivorio.dev260045.app459996.extra.FROM_URI",
									audioItem.getUri());
							cacheIntent
							.putExtra(
									"com.mivorio.dev260045.app459996.extra.AUTOPLAY",
									false);
							startService(cacheIntent);
						}
					}
				}
				break;
			case MENU_GROUP_CANCEL_DOWNLOAD:
				if (playlist != null && audioCacheService != null) {
					final AudioItem audioItem = playlist
							.getItem(myIndex);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			case MENU_GROUP_PLAY:
				playTrack(myIndex);
				break;
			case MENU_GROUP_STOP:
				playTrack(myIndex);
				break;
			// Sends pause only when the chosen row is the current index of the list the service is
			// on; in any other case nothing happens.
			case MENU_GROUP_PLAY_PAUSE: {
				if (audioService != null) {
					if (playlist != null
							&& playlist.matches(audioService.getPlaylist())
							&& playlist.isCurrentIndex(myIndex)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						final Intent pauseIntent = new Intent(
								audioService.getPauseAction(), null,
								this, audioService.getClass());
						startService(pauseIntent);
					}
				}
				break;
			}
			// Uses the same guard as pause but sends the stop action. The early return still
			// reports the item as handled.
			case MENU_GROUP_STOP_PLAYBACK: {
				if (audioService != null) {
					if (playlist == null
							|| !playlist.matches(audioService.getPlaylist())
							|| !playlist.isCurrentIndex(myIndex)) {
						return (handled);
					}
					audioService.refresh();
					audioService.setAutoPlay(false);
					final Intent pauseIntent = new Intent(
							audioService.getStopAction(), null,
							this, audioService.getClass());
					startService(pauseIntent);
				}
				break;
			}
			// Resets the saved progress for the row's uri to 0. If that row is the service's
			// current track, the player is released first. Rows are redrawn only when something
			// was reset, which for any other row needs the cache service to be bound.
			case MENU_GROUP_RESET: {
				if (audioService != null && playlist != null) {
					boolean handledItem = false;
					if (!playlist.matches(audioService.getPlaylist())
							|| !playlist.isCurrentIndex(myIndex)) {
						if (audioCacheService != null) {
							audioCacheService
							.setProgress(
									playlist.getItemUri(myIndex),
									0);
							handledItem = true;
						}
					} else {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.releasePlayer();
						if (audioCacheService != null) {
							audioCacheService
							.setProgress(
									playlist.getItemUri(myIndex),
									0);
						}
						handledItem = true;
					}
					if (handledItem) {
						final BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
			// Deletes the cached file directly through the bound cache service; without it, sends
			// a DELETE intent carrying the uri.
			case MENU_GROUP_DELETE_CACHED:
				if (playlist != null) {
					final AudioItem audioItem = playlist
							.getItem(myIndex);
					if (audioItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteItem(audioItem
									.getUri());
						} else {
							final Intent deleteIntent = new Intent(
									"com.mivorio.dev260045.app459996.AudioCache.action.DELETE",
									null,
									getApplicationContext(),
									AudioCacheService.class);
							deleteIntent
							.putExtra(
									"com.mivorio.dev260045.app459996.extra.FROM_URI",
									audioItem.getUri());
							startService(deleteIntent);
						}
					}
				}
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return (handled);
	}

	/**
	 * Inflates the radio controls into the stub, wires the buttons, applies the theme and restores
	 * saved fields, then gets a playlist. When the manager is idle, an expandable playlist is
	 * loaded asynchronously and a fixed one is built and bound at once. When it is busy, only the
	 * flags are recomputed on a fresh start, and the spinner shows while expansion runs.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		// Set the radio controls view stub layout and then inflate it
		final ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
		if (controlsStub != null) {
			controlsStub.setLayoutResource(R.layout.radio_controls);
			// View.NO_ID makes the inflated layout keep its own id rather than taking a new one.
			controlsStub.setInflatedId(View.NO_ID);
			final View inflated = controlsStub.inflate();
			if (inflated != null) {
				final TextView trackTitleView = (TextView) inflated
						.findViewById(R.id.track_title);
				if (trackTitleView != null) {
					// An IllegalArgumentException from the colour parser leaves the title at its
					// layout colour.
					try {
						trackTitleView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				}

			} else {
				controlsStub.setVisibility(View.GONE);
			}
		}
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		if (stopButton == null) {
			stopButton = (ImageButton) findViewById(R.id.stop);
		}
		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}

		if (themeIndex == -1) {
			themeIndex = MenuHelper.getThemeId(this);
		}

		final ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			MenuHelper.setupActionBar(
					supportActionBar, false, themeProvider.getSetting(this, "list"));
			MenuHelper.applyTheme(this, supportActionBar, themeIndex);
		}

		ListView list = getListView();
		registerForContextMenu(list);

		final View frostedView = (View) findViewById(R.id.background_frosting);
		if (frostedView != null) {
			frostedView.setBackgroundColor(DEFAULT_BACKGROUND_COLOR);
		}

		// runSync becomes true when the info dialog was showing or a lookup was in flight, and
		// then loadPlaylist gets a max age of 0 instead of 24 hours.
		boolean runSync = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState
					.getBoolean("ShowingTrackInfo");
			runSync = showingTrackInfo;
			// Each key read here must match the key onSaveInstanceState writes.
			lastHtml = savedInstanceState.getString("LastBad7Html");
			pendingItem = (AudioItem) savedInstanceState
					.getParcelable(GETTING_TRACK_INFO_KEY);
			if (pendingItem != null) {
				runSync = true;
			}
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState
					.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			progressPending = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState
					.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState
					.getBoolean("PlaylistIsExpandable");
		}

		// Always reset here, so creating the activity never starts the first track on its own.
		pendingSelection = false;

		// While the manager is loading or expanding, no new request is made, and the result is
		// left to the receiver registered in onStart.
		if (!Radio92259_PlaylistManager
				.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Radio92259_track_types,
					R.array.Radio92259_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				final long age = (showingTrackInfo || runSync) ? 0
						: (24 * DateUtils.HOUR_IN_MILLIS);
				loadPlaylist(age);
			} else {
				// This playlist won't be dynamically expanded so we can use it
				// immediately
				playlist = new PlaylistBuilder(this)
				.setName("Radio92259/radio_playlist_459996_260045_92259")
				.setTracks(this, R.array.Radio92259_track_files,
						R.array.Radio92259_track_titles,
						R.array.Radio92259_track_descriptions,
						R.array.Radio92259_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC)
						.setPlaylistMode(getShuffleMode()).setRepeatMode(RepeatMode.OFF)
						.setOwner(this.getClass().getName()).build();
				bindListAdapter(list);
			}
		} else {
			if (savedInstanceState == null) {
				// Recomputed only on a fresh start; after recreation the restored values are kept.
				needRefreshAction = playlistExpandable = Playlist.isExpandable(
						this, R.array.Radio92259_track_types,
						R.array.Radio92259_track_files);
			}
			if (Radio92259_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Set volume control type so up/down arrows will adjust stream volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityTracker.onCreate(this,
				(LinearLayout) findViewById(R.id.contentLayout));
		ViewHelper.setup(this);

		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	/**
	 * Adds items only for a row that is a valid playlist index, and each item's id is the raw
	 * adapter position, which onContextItemSelected offsets again. The ringtone item also needs a
	 * cellular radio, the same condition setAsRingtone checks.
	 */
	@Override
	public void onCreateContextMenu(final ContextMenu menu,
			final View view, final ContextMenu.ContextMenuInfo data) {
		super.onCreateContextMenu(menu, view, data);
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) data;
		final int myIndex = info.position + positionOffset;
		if (playlist != null && playlist.isValidIndex(myIndex)) {
			final AudioItem audioItem = playlist
					.getItem(myIndex);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(
						MENU_GROUP_TRACK_INFO,
						info.position,
						Menu.NONE,
						R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled && (hasCellularRadio())) {
				menu.add(MENU_GROUP_RINGTONE, info.position, Menu.NONE,
						R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(MENU_GROUP_NOTIFICATION_SOUND, info.position,
						Menu.NONE,
						R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(MENU_GROUP_ALARM_SOUND, info.position,
						Menu.NONE,
						R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(MENU_GROUP_SHARE, info.position, Menu.NONE,
						R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Inflates the radio menu and then the default menu into the same Menu. Share is either wired
	 * to a ShareActionProvider with an intent built now or removed. The refresh item is kept and
	 * captured only when needRefreshAction holds, and a pending spinner request is applied at that
	 * point.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.radio_list_options_menu, menu);
		if (shareMenuEnabled) {
			final MenuItem mi = menu.findItem(R.id.share);
			if (mi != null) {
				final ShareActionProvider sap = (ShareActionProvider) mi
						.getActionProvider();
				if (sap != null) {
					sap.setShareHistoryFileName("share_history.xml");
					sap.setShareIntent(buildShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		menuInflater.inflate(R.menu.default_options_menu, menu);
		if (!needRefreshAction) {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		} else {
			refreshMenuItem = menu
					.findItem(R.id.refresh);
			if (progressPending) {
				showRefreshProgress();
			}
		}
		return (super.onCreateOptionsMenu(menu));
	}

	/**
	 * Cancels any running info task, drops the pending item and the service reference, and clears
	 * the album art drawables. Unbinding is left to onStop.
	 */
	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		final AudioService service = audioService;

		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		pendingItem = null;
		audioService = null;

		if (albumArt != null) {
			albumArt.setImageDrawable(null);
			albumArt.setBackgroundDrawable(null);
			albumArt = null;
		}
	}

	/**
	 * A tap plays the row's track, and a negative index is ignored.
	 */
	@Override
	protected void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		int myIndex = position + positionOffset;
		if (myIndex >= 0) {
			playTrack(myIndex);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Items left unhandled, including the two shuffle items, fall through to MenuHelper and then
	 * to the superclass. Refresh saves the scroll position first, so bindListAdapter can restore
	 * it when the expanded playlist arrives.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				final Intent stopIntent = new Intent(
						audioService.getStopAction(), null, this,
						audioService.getClass());
				startService(stopIntent);
			}
			handled = true;
			break;
		case R.id.refresh:
			savePreferences();
			expandPlaylist();
			handled = true;
			break;
		case R.id.share:
			startActivity(buildShareIntent());
			handled = true;
			break;
		case R.id.shuffle_mode_on:
			setShuffleMode(PlaylistMode.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setShuffleMode(PlaylistMode.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
		case R.id.goto_current_track:
			if (playlist != null) {
				final AudioService service = audioService;
			}
			Toast.makeText(this, R.string.no_current_track,
					Toast.LENGTH_LONG).show();
			handled = true;
			break;
		default:
			break;
		}
		if (!handled) {
			handled = MenuHelper.handleOptionsItem(this, item)
					|| super.onOptionsItemSelected(item);
		}
		return (handled);
	}

	/**
	 * Invoked when the activity loses user focus, save the list state here.
	 */
	@Override
	protected void onPause() {
		// Each loss of focus saves the scroll position, player state and current index.
		ActivityTracker.onPause(this);
		super.onPause();
		savePreferences();
		retainingConfig = false;
	}

	/**
	 * For the info dialog, fills each section from the trackInfo fields and hides its heading,
	 * divider and text when the value is null or empty. For the progress dialog, starts the lookup
	 * that suits pendingItem.
	 */
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView title = (TextView) trackInfoView
						.findViewById(R.id.title_text);
				if (title != null) {
					if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
						title.setText(getString(R.string.track_has_no_title));
					} else {
						title.setText(trackInfoTitle);
					}
				}
				View artistHeading = (View) trackInfoView
						.findViewById(R.id.artist_heading);
				View artistLine = (View) trackInfoView
						.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView
						.findViewById(R.id.artist_text);
				if (trackInfoArtist == null || trackInfoArtist.length() <= 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (artistText != null) {
						artistText.setVisibility(View.GONE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistText != null) {
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}
				View albumHeading = (View) trackInfoView
						.findViewById(R.id.album_heading);
				View albumLine = (View) trackInfoView
						.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView
						.findViewById(R.id.album_text);
				if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (albumText != null) {
						albumText.setVisibility(View.GONE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumText != null) {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
				View yearHeading = (View) trackInfoView
						.findViewById(R.id.year_heading);
				View yearLine = (View) trackInfoView
						.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView
						.findViewById(R.id.year_text);
				if (trackInfoYear == null || trackInfoYear.length() <= 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (yearText != null) {
						yearText.setVisibility(View.GONE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearText != null) {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				View shoutcastHeading = (View) trackInfoView
						.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = (View) trackInfoView
						.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast == null
						|| trackInfoShoutcast.length() <= 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastText != null) {
						shoutcastText.setVisibility(View.GONE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null) {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}

				View descriptionHeading = (View) trackInfoView
						.findViewById(R.id.description_heading);
				View descriptionLine = (View) trackInfoView
						.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) trackInfoView
						.findViewById(R.id.description_text);
				if (trackInfoDescription == null
						|| trackInfoDescription.length() <= 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionText != null) {
						descriptionText.setVisibility(View.GONE);
					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						final ScrollView scrollView = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted to run later on the UI thread instead of during dialog
							// preparation.
							scrollView
							.post(new ScrollToPositionRunnableTwo(
									this, scrollView));
						}
					}
				}
			}
		} else if (id == DIALOG_LOAD_INFO_PROGRESS) {
			// A live stream's metadata is queried unless its uri equals lastHtml, in which case
			// the empty result is delivered at once. Assets are opened as a file descriptor under
			// the playlist folder, and other items load from their uri.
			if (pendingItem != null) {
				final AudioItem item = pendingItem;
				if (item.getType().isLiveStream()) {
					if (differsFromLastHtml(item.getUri())) {
						pendingItem = item;
						final RadioTrackCallbackTwo radioCallback = new RadioTrackCallbackTwo(
								this, item);
						infoTask = new MetadataTask(radioCallback);
						((MetadataTask) infoTask).execute(new String[] { item.getUri() });
					} else {
						fetchTrackInfo(item, LoadResult.empty());
					}
				} else {
					pendingItem = item;
					final TrackInfoCallbackTwo infoCallback = new TrackInfoCallbackTwo(
							this, item);
					if (item.isAsset()) {
						infoTask = new MetadataLoadTask(infoCallback);
						try {
							String from = item.getUri();
							final String playlistDirectory = (playlist != null) ? playlist
									.getFolder() : null;
							if (playlistDirectory != null
									&& !"".equals(playlistDirectory)) {
								// Example: folder "radio" and uri "a.mp3" open the asset
								// "radio/a.mp3"; a null or empty folder opens the uri unchanged.
								from = playlistDirectory + "/" + from;
							}
							final AssetFileDescriptor afd = getAssets()
									.openFd(from);
							((MetadataLoadTask) infoTask)
							.execute(new AssetFileDescriptor[] { afd });
						} catch (final IOException e) {
							// When the asset cannot be opened, the lookup is abandoned and the
							// dialog is shown from the item alone through the handler.
							e.printStackTrace();
							infoTask = null;
							pendingItem = null;
							if (handler != null) {
								handler.post(new ShowTrackDialogRunnableTwo(
										this, item));
							}
						}
					} else {
						infoTask = new StreamLoadTask(infoCallback);
						((StreamLoadTask) infoTask).execute(new String[] { item.getUri() });
					}
				}
			} else {
				// Without a pending item, an error toast runnable is posted instead of starting a
				// task.
				if (handler != null) {
					handler.post(new TrackInfoErrorToastRunnableTwo(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		return (super.onPrepareOptionsMenu(menu));
	}

	/**
	 * For an expandable playlist, reads the manager's status. EXPANDED starts a fresh expansion,
	 * SAVED reloads the file with a 24-hour maximum age, and any other status changes nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			ActivityTracker.onRestart();
			final PlaylistStatus status = Radio92259_PlaylistManager
					.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(24 * DateUtils.HOUR_IN_MILLIS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}

	/**
	 * Invoked when the activity resumes user focus, restore the state here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Applied once and then cleared, so later resumes do not jump back to this position.
		if (listState != null) {
			this.getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityTracker.onResume(this);
	}

	/**
	 * Saves the list state, any in-flight lookup item, the info dialog texts and scroll offset,
	 * and the flags that onCreate restores. The keys must stay in step with onCreate.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (pendingItem != null) {
			outState.putParcelable(GETTING_TRACK_INFO_KEY, pendingItem);
		}
		outState.putString("LastBad7Html", lastHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			final View scrollView = trackInfoView
					.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);

	}

	/**
	 * Binds the audio service unless it is already connected or requested, registers the three
	 * receivers if they are not already registered, and refreshes the controls. onStop reverses
	 * the binding and the registrations.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);

		MenuHelper.updateActionBar(this.getSupportActionBar(), themeIndex);

		sourceType = PodcastPreferences.getDefaultPlayMode(this);

		if (!serviceConnected && !serviceBindRequested) {
			serviceBindRequested = true;
			final Intent bindIntent = new Intent(
					"com.mivorio.dev260045.app459996.audio.action.START",
					null, this, AudioService.class);
			bindIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
			bindService(bindIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// Listen for broadcasts from the service
		if (audioServiceReceiver == null) {
			final IntentFilter serviceFilter = new IntentFilter(
					"com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
			serviceFilter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
			serviceFilter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
			serviceFilter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
			serviceFilter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
			// Only the actions added to a filter reach its receiver, and TRACK_CHANGED is received
			// but ignored by AudioServiceReceiver.
			serviceFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, serviceFilter);
			}
		}

		// Register to receive ringtone set broadcasts
		if (setRingtoneReceiver == null) {
			final IntentFilter ringtoneFilter = new IntentFilter(
					"com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
			ringtoneFilter
			.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
			ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver(
					this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, ringtoneFilter);
			}
		}

		// Register to receive radio playlist broadcasts
		if (playlistManagerReceiver == null) {
			final IntentFilter managerFilter = new IntentFilter(
					"com.mivorio.dev260045.app459996.Radio92259.PlaylistManager.broadcast.PLAYLIST_LOADED");
			managerFilter
			.addAction("com.mivorio.dev260045.app459996.Radio92259.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			managerFilter
			.addAction("com.mivorio.dev260045.app459996.Radio92259.PlaylistManager.broadcast.PLAYLIST_SAVED");
			managerFilter
			.addAction("com.mivorio.dev260045.app459996.Radio92259.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			managerFilter
			.addAction("com.mivorio.dev260045.app459996.Radio92259.PlaylistManager.broadcast.ERROR");
			managerFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver(
					this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, managerFilter);
			}
		}

		refreshPlaybackUi();
	}

	/**
	 * Stops progress updates and saves an expandable playlist unless the manager is already saving
	 * or expanding. It then unbinds the service, unregisters the receivers and drops cached views
	 * so they are looked up again on the next start.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (timeCurrent != null) timeCurrent.removeCallbacks(progressUpdater);
		if (playlistExpandable) {
			if (!Radio92259_PlaylistManager
					.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}
		if (metadataTask != null) {
			metadataTask.cancel(true);
			metadataTask = null;
		}

		if (serviceConnected) {
			unbindService(audioConnection);
			serviceConnected = false;
			serviceBindRequested = false;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// After this, the seek bar is looked up again only when a Stopped broadcast arrives; until
		// then, position updates change just the time text.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		ActivityTracker.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		final AudioService service = audioService;
	}

	private View trackInfoView;

	/**
	 * Saved and restored with the instance state, and checked by onPrepareDialog before it fills
	 * the info dialog.
	 */
	boolean showingTrackInfo;

	/**
	 * Scroll offset of the info dialog, captured in onSaveInstanceState and restored in onCreate
	 * with a default of 0.
	 */
	int trackInfoScrollY;

	String trackInfoTitle;

	String trackInfoAlbum;

	String trackInfoArtist;

	String trackInfoYear;

	String trackInfoShoutcast;

	String trackInfoDescription;

	/**
	 * Bundle key under which onSaveInstanceState stores pendingItem and onCreate reads it back.
	 */
	private static final String GETTING_TRACK_INFO_KEY = "GettingTrackInfo";

	/**
	 * The item whose info is being fetched. It is set from the track-info context item and cleared
	 * by fetchTrackInfo. It is saved so that a recreated activity loads its playlist with a
	 * maximum age of 0.
	 */
	AudioItem pendingItem;

	/**
	 * When it is null, the download and delete actions fall back to starting AudioCacheService
	 * with intents, while cancel and reset do nothing.
	 */
	AudioCacheService audioCacheService;

	private ServiceConnection cacheConnection = new CacheServiceConnection3(this);

	/**
	 * onCreate applies it as the background colour of the background_frosting view.
	 */
	private static final int DEFAULT_BACKGROUND_COLOR = 0x7f333333;
}
