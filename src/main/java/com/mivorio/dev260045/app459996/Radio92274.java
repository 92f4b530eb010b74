/*
 * Shows the station's playlist and lets the user start, pause, stop and step through it, with
 * per-track actions in a context menu. onCreate builds the list straight from resource arrays,
 * unless Playlist.isExpandable says otherwise. In that case Radio92274_PlaylistManager is driven
 * with load, expand and save intents and answers through PlaylistManagerReceiver. onStart binds
 * AudioService and registers three receivers, and onStop saves, unbinds and unregisters them, so
 * audioService may be null at any time and most methods check it. Shuffle and repeat modes live in
 * the shared AudioActivity preferences, and list position and track-info fields survive restarts.
 */
package com.mivorio.dev260045.app459996;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
 * Playlist screen for station 92274, written on the pattern of Radio92279 with the members its
 * own helpers use. It binds to AudioService and listens for audio, playlist and ringtone
 * broadcasts between onStart and onStop.
 */
public class Radio92274 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Shared by all instances; onCreate asks it for the "list" setting that is passed to the
	 * action bar setup.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();
	/**
	 * The displayed playlist. It is null until onCreate builds it or the playlist manager delivers
	 * one, and PlaylistManagerReceiver replaces it on every load or expansion.
	 */
	Playlist playlist;
	/**
	 * -1 means not read yet; onCreate fills it once from MenuHelper.getThemeId, and it is also
	 * passed when the app name is fetched for share text.
	 */
	int themeColor = -1;
	private PlayerType sourceType = PlayerType.STREAM; ///< Type of audio stream
	private Toast toast = null; ///< Cache a toast for fast display
	String statusText; ///< Text in now playing box
	AudioService audioService; ///< Connection to the audio service
	AudioCacheService audioCacheService; ///< Connection to the audio cache service
	boolean startupPending; ///< True while the cache service is connected
	boolean serviceBound = false; ///< True when the activity is bound to the audio service
	private boolean bindRequested = false; ///< True when a bind attempt has been made
	SeekBar seekBar; ///< Reference to time bar widget in the audio media controller
	TextView currentTimeView; ///< Reference to the current elapsed time text view
	private TextView titleText; ///< Reference to the title text
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	private Radio92274$AudioServiceReceiver audioReceiver; ///< Broadcast receiver to track changes to the audio service state
	/**
	 * These three receivers exist only between onStart and onStop, which create and drop them
	 * together.
	 */
	private Radio92274$PlaylistManagerReceiver playlistReceiver;
	private Radio92274$SetRingtoneReceiver ringtoneReceiver;
	private PlaybackSyncTaskB playlistTask;
	PendingTask albumArtTask; ///< Cache work dropped when the cache service goes
	/**
	 * These flags decide which context menu entries are added and are checked again when an entry
	 * is chosen. Of the four, only sharing starts enabled.
	 */
	private boolean ringtoneAllowed = false;
	private boolean notificationAllowed = false;
	private boolean alarmAllowed = false;
	private boolean shareAllowed = true;
	private boolean shareVisible = false;
	/**
	 * Used to post dialog, reset and toast work back to the main thread from the track-info paths.
	 */
	private final Handler uiHandler = new Handler();
	private int displayRotation = -1;
	/**
	 * Added to each list row position to get a playlist index. It is never changed in this class
	 * and stays 0, so row position and playlist index coincide.
	 */
	private int listOffset;
	/**
	 * The same connection object must go to bindService (onStart, playTrack) and to unbindService
	 * (onStop).
	 */
	private ServiceConnection audioConnection = new PlaylistServiceConnectionA(this);
	private ServiceConnection cacheConnection = new CacheServiceConnectionA(this);
	/**
	 * Blinks the time display through BlinkRunnableA; PlaylistManagerReceiver starts it when the
	 * service is paused on this playlist.
	 */
	ProgressController fadeController = new ProgressController(new BlinkRunnableA(this));
	boolean liveFlag; ///< Next visibility of the blinking time view
	/**
	 * updateNowPlaying reposts this on currentTimeView every second while playing; onStop removes
	 * it.
	 */
	Runnable progressRunnable = new ProgressRunnableA(this);
	private boolean needsRefreshAction; ///< True if action bar needs a refresh button
	private boolean refreshing; ///< True if the refresh progress should be shown once the action item is ready
	private MenuItem refreshItem; ///< Menu item for refresh icon
	int trackInfoScrollY; ///< Used to remember the scroll position when restarting the app
	AudioItem pendingItem; ///< Track we are waiting on info about
	volatile String failedKey; ///< Track the last failed metadata request html
	TrackInfoTask infoTask; ///< Task that is getting track info
	String trackInfoTitle; ///< Track title to remember when restarting the app
	String trackInfoAlbum; ///< Track album to remember when restarting the app
	String trackInfoArtist; ///< Track artist to remember when restarting the app
	String trackInfoYear; ///< Track year to remember when restarting the app
	String trackInfoShoutcast; ///< Shoutcast stream stats
	String trackInfoUrl; ///< Track description to remember when restarting the app
	boolean showingTrackInfo; ///< Keep track of when the dialog is visible
	private View trackInfoView; ///< Track info view
	boolean needsSync; ///< True when list should show now playing item
	/**
	 * Set by onRetainNonConfigurationInstance and cleared in every onPause.
	 */
	private boolean configChanging; ///< True when the activity is restarting because of a config change
	private Parcelable listState; ///< Used to remember the playlist view state when restarting the app
	private boolean playlistExpandable; ///< Whether the playlist needs to be expanded

	/** Get a human readable representation of an audio item */
	private String describeItem(AudioItem m)
	{
		// Builds "title (album, artist, year)", leaving out empty parts. For example, title
		// "Song", no album, artist "A" and year "1999" gives "Song (A, 1999)".
		String s = "";
		if (m != null)
		{
			s = m.getTitle();
			// With no title, the bracketed info and the shared-URI suffix are both skipped, and
			// the URI alone becomes the text, or "" if it is empty too.
			if (s == null || s.length() <= 0)
			{
				String s2 = m.getUri();
				if (s2 == null || s2.length() <= 0)
				{
					s = "";
				}
				else
				{
					s = m.getUri();
				}
			}
			else
			{
				String album = m.getAlbum();
				String artist = m.getArtist();
				String year = m.getYear();
				boolean useAlbum = album != null && album.length() > 0;
				boolean useArtist = artist != null && artist.length() > 0;
				boolean useYear = year != null && year.length() > 0;
				if (useAlbum || useArtist || useYear)
				{
					String info = s + " (";
					if (useAlbum)
					{
						info += album;
						if (useArtist)
							info += ", " + artist;
						if (useYear)
							info += ", " + year;
					}
					else if (useArtist)
					{
						info += artist;
						if (useYear)
							info += ", " + year;
					}
					else if (useYear)
					{
						info += year;
					}
					info += ")";
					s = info;
				}

				// Items that allow sharing their URI get it appended after a space, for example
				// "Song (A)" followed by the URI.
				if (m.isUriShared())
				{
					if (s.length() > 0)
						s += " ";
					s += m.getUri();
				}

			}
		}
		// Even an empty s is wrapped in the listening_to format string.
		return getString(R.string.listening_to, s);
	}

	/** Save the currently selected playlist track as a ringtone or notification sound. */
	private void setAsSound(int trackNum, int type)
	{
		// Every failure ends in a long toast, never an exception. The checks run in this order:
		// storage mounted, playlist present, valid index, not a live stream, then phone service
		// for ringtones only.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			if (playlist != null)
			{
				AudioItem m = null;
				// An invalid index leaves m null, and that is reported as a missing selected item
				// instead of being thrown.
				if (playlist.isValidIndex(trackNum))
					m = playlist.getItem(trackNum);
				if (m != null)
				{
					if (m.getType().isLiveStream())
					{
						CharSequence txt = getString(R.string.unable_to_set_live_stream, getSoundTypeName(type));
						Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
					}
					else if (!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE)
					{
						CharSequence txt = getString(R.string.unable_to_set_ringtone_on_wifi);
						Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
					}
					else
					{
						// The work is done by SetRingtoneService, and its result broadcasts reach
						// SetRingtoneReceiver only while the screen is started.
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", m);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			CharSequence txt = getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(type));
			Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
		}
	}

	/** Load a previously saved playlist */
	private void loadPlaylist(long maxAge)
	{
		// maxAge is in milliseconds: callers pass 86400000 (24 hours), and onCreate passes 0 when
		// track info was showing or loading. The manager answers with PLAYLIST_LOADED or
		// PLAYLIST_NOT_LOADED, and PlaylistManagerReceiver handles both.
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.action.LOAD", null, this, Radio92274_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92274_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	/** Update the list of playlist tracks by binding to the playlist adapter. */
	void updateList(ListView listView)
	{
		if (listView != null)
		{
			// The adapter is created once and afterwards only given the new playlist, so the
			// ListView keeps one adapter across reloads and expansions.
			if (getListAdapter() == null)
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92274));
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}

			// Restores the scroll position written by savePositionState in this activity's private
			// preferences. With nothing saved it goes to row 0 with offset 0.
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			if (settings != null)
			{
				int index = settings.getInt("listIndex", 0);
				int top = settings.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}

			// Runs once per needsSync request. It starts track 0 when the service is idle, or is
			// paused on a different playlist, and then clears the flag.
			if (needsSync && playlist != null && audioService != null)
			{
				boolean isInList = playlist.matches(audioService.getPlaylist());
				if (audioService.isIdle()
					|| (audioService.isPaused() && !isInList))
					playTrack(0);
				needsSync = false;
			}
		}
	}

	/** Called after the item info is retrieved.  Shows the track dialog. */
	void showTrackInfo(AudioItem m, LoadResult result)
	{
		// Clears the task and pending item before posting, so onSaveInstanceState no longer stores
		// a running request. ShowTrackDialogRunnableA then shows the dialog on the main thread.
		infoTask = null;
		pendingItem = null;
		if (uiHandler != null)
			uiHandler.post(new ShowTrackDialogRunnableA(this, m, result));
	}

	/** Fill in the track info fields from the item and the stream metadata */
	void setTrackInfo(AudioItem m, LoadResult result)
	{
		// An identity check against LoadResult.empty(), which onPrepareDialog passes for a stream
		// whose URL equals failedKey; that case shows only the title and description.
		if (result != null && result != LoadResult.empty())
		{
			String newline = System.getProperty("line.separator");
			// The stream's song title goes under the item title after a blank line: title, two
			// line separators, then the song.
			if (result.getSongTitle().length() > 0)
				trackInfoTitle = m.getTitle() + newline + newline + result.getSongTitle();
			else
				trackInfoTitle = m.getTitle();
			// A non-zero status counts as online. The lines after it give current and unique
			// listeners, peak listeners, maximum listeners and bitrate, one per line.
			trackInfoShoutcast = new StringBuilder()
				.append(result.getStatus() != 0
					? getString(R.string.metadata_status_online)
					: getString(R.string.metadata_status_offline))
				.append(newline)
				.append(getString(R.string.metadata_current_listeners,
					result.getCurrentListeners(), result.getUniqueListeners()))
				.append(newline)
				.append(getString(R.string.metadata_peak_listeners, result.getPeakListeners()))
				.append(newline)
				.append(getString(R.string.metadata_max_listeners, result.getMaxListeners()))
				.append(newline)
				.append(getString(R.string.metadata_bitrate, result.getBitrate()))
				.toString();
		}
		else
		{
			trackInfoTitle = m.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always cleared, so onPrepareDialog hides those rows; the
		// description fills the last row.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoUrl = m.getDescription();
	}

	/** Change the shuffle state of the playing list */
	private void setShuffleMode(PlaylistMode mode, String msg)
	{
		// The mode is applied to the screen's playlist and to the service's, which may be
		// different objects. It is then stored under PLAYLIST_MODE, where getShuffleMode reads it
		// when neither playlist is available.
		if (playlist != null)
			playlist.setPlaylistMode(mode);
		Playlist p = null;
		if (audioService != null)
			p = audioService.getPlaylist();
		if (p != null)
			p.setPlaylistMode(mode);
		SharedPreferences settings = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putString("PLAYLIST_MODE", mode.name());
				// commit writes synchronously, so the new mode is stored before the toast appears.
				editor.commit();
			}
		}
		// Menu items pass null and stay silent; the indicator boxes in onClick pass a message to
		// toast.
		if (msg != null && msg.length() > 0)
			showToast(msg);
	}

	/** Change the repeat state of the playing list */
	private void setRepeatMode(RepeatMode mode, String msg)
	{
		// Repeat is set on the service itself rather than on its playlist. The stored REPEAT_MODE
		// is what the repeat indicator box reads to choose the next state.
		if (audioService != null)
			audioService.setRepeatMode(mode);
		if (playlist != null)
			playlist.setRepeatMode(mode);
		SharedPreferences settings = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (msg != null && msg.length() > 0)
			showToast(msg);
	}

	/** Swap the Play and PAUSE buttons in the playlist view */
	void updatePlayButtons(boolean done)
	{
		// Pause shows only when done is true and the service plays this screen's playlist. For
		// example, while another station's list plays, Play stays visible here.
		boolean pause = done && isPlayingOwnPlaylist();
		// Buttons are looked up lazily and cached; onCreate fills the same fields.
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
		{
			if (pause)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
		{
			if (pause)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}

	/** Check if the audio cache already holds a file for a URL */
	boolean isCached(String url)
	{
		// True only when the cache service is connected and a file exists at its path for this
		// URL. Without a connection every URL counts as not cached.
		return audioCacheService != null
			&& url != null
			&& url.length() > 0
			&& new File(audioCacheService.getPath(url)).exists();
	}

	/** Check if a URL is not the last one whose status page failed (first metadata request for it) */
	boolean isNewUrl(String url)
	{
		// A URL equal to failedKey is not new, so onPrepareDialog shows empty stream info for it
		// instead of starting another MetadataTask. failedKey survives restarts through the
		// instance state, and a null URL is never new.
		return url != null && !url.equals(failedKey);
	}

	/** Start playing a track from the playlist */
	void playTrack(int trackNum)
	{
		// The index is set first, so the service receives a playlist already positioned on the
		// chosen track.
		if (playlist != null)
			playlist.setCurrentIndex(trackNum);

		// The item is taken from the adapter, which wraps the same playlist that updateList set.
		AudioItem m = (AudioItem) getListAdapter().getItem(trackNum);
		if (m != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refresh();
				// Auto play is turned off and the track index travels in the play intent. The same
				// intent starts the service and, if no binding exists yet, binds it.
				audioService.setAutoPlay(false);
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", trackNum);
				startService(intent);
				// Nulling the cached view makes updateNowPlaying call setTitleText again, which
				// finds the view anew and shows the new track's text.
				titleText = null; // Current songs title is out of date
				if (!serviceBound)
				{
					bindRequested = true;
					bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
				}
				else
				{
					updateNowPlaying();
				}
			}
		}
	}

	/** Show a toast so that we dont get pop-up spam */
	private void showToast(String text)
	{
		if (text != null
			&& text.length() > 0)
		{
			// One Toast object is reused, so rapid messages replace each other's text instead of
			// queueing one after another.
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null)
			{
				toast.setText(text);
				toast.show();
			}
		}
	}

	/** Get an internationalized string describing the sound type */
	private String getSoundTypeName(int type)
	{
		String result = null;
		switch (type)
		{
			case RingtoneManager.TYPE_RINGTONE:
				result = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				result = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				result = getString(R.string.alarm_sound);
				break;
			default:
				// Only the three RingtoneManager types map to a name; the callers in this class
				// pass only those.
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		return result;
	}

	/** Update the text view with the current elapsed time */
	void setTimeText(String txt)
	{
		if (currentTimeView == null)
			currentTimeView = (TextView) findViewById(R.id.time_current);
		if (currentTimeView != null)
			currentTimeView.setText(txt);
	}

	/** Update the title text in the music controller */
	final void setTitleText(String txt)
	{
		// statusText is kept even when the view is missing, so onSaveInstanceState can save it and
		// onCreate can put it back.
		statusText = txt;
		if (titleText == null)
			titleText = (TextView) findViewById(R.id.track_title);
		if (titleText != null)
			titleText.setText(txt);
	}

	/** Expand a playlist resource into a full playlist. */
	final void expandPlaylist()
	{
		// An empty named playlist is handed to the manager through the static setCurrentPlaylist
		// before the service starts. The intent carries the resource arrays of files, titles,
		// descriptions and types, plus the JSON file name to save to.
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio92274_PlaylistManager.class);
		Playlist p = new PlaylistBuilder(this)
			.setName("Radio92274/radio_playlist_459996_260045_92274")
			.setExpandMode(ExpandMode.AUTOMATIC)
			.setPlaylistMode(getShuffleMode())
			.setRepeatMode(RepeatMode.OFF)
			.setOwner(getClass().getName())
			.build();
		if (p != null)
		{
			Radio92274_PlaylistManager.setCurrentPlaylist(p);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio92274_track_files);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio92274_track_titles);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio92274_track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio92274_track_types);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92274_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true); // Save it for next time
			startService(intent);
			// The spinner stays until PLAYLIST_EXPANDED or an ERROR_EXPANDING status reaches
			// PlaylistManagerReceiver, or until onStop hides it.
			showRefreshing();
		}
		else
		{
			// When no playlist could be built, the list is redrawn with whatever playlist the
			// screen already holds.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}

	/** Find out if the playlist is set for shuffle or not */
	final PlaylistMode getShuffleMode()
	{
		PlaylistMode mode = null;
		if (mode == null)
		{
			// The order of preference is the screen's playlist, then the service, then the stored
			// preference, which defaults to SEQUENTIAL. valueOf throws if the stored name is not a
			// PlaylistMode.
			if (playlist != null)
				mode = playlist.getPlaylistMode();
			else if (audioService != null)
				mode = audioService.getPlaylistMode();
			else
				mode = PlaylistMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		return mode;
	}

	/** Save the list position and top index for restoring next time the activity is used */
	private void savePositionState()
	{
		// Saves the first visible row and its pixel offset. For example, row 12 scrolled 30 px up
		// gives index 12 and top -30, which updateList passes to setSelectionFromTop.
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);

				if (playlist != null)
				{
					// The index variable is reused for the current track only after the list
					// position has been put in the editor.
					editor.putString("playerState", playlist.getPlayerState().name());
					index = playlist.getCurrentIndex();
					editor.putInt("currentTrack", index);
				}

				editor.commit();
			}
		}
	}

	/** Calculate if the service is playing from the displayed playlist */
	final boolean isPlayingOwnPlaylist()
	{
		// The prev and next buttons, the play buttons and the now-playing display drive the
		// service directly only when this holds.
		return audioService != null
			&& playlist != null
			&& playlist.matches(audioService.getPlaylist());
	}

	/** Calculate if the telephone has service */
	private boolean hasPhoneService()
	{
		// Defaults to true when no TelephonyManager is returned; only PHONE_TYPE_NONE counts as
		// having no phone.
		boolean isPhone = true;
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (tm != null)
			isPhone = (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
		return isPhone;
	}

	/** Create an intent to share activity info */
	private Intent createShareIntent()
	{
		String desc = "";
		// The service's now-playing text is preferred, skipping the no_track placeholder. Failing
		// that, the screen's current item is used, and failing both, the app name.
		if (audioService != null
			&& audioService.hasCurrentTrack())
		{
			String title = audioService.getNowPlayingText();
			if (title != null
				&& title.length() > 0
				&& !title.equals(getString(R.string.no_track)))
				desc = getString(R.string.listening_to, title);
			AudioItem m = audioService.getCurrentItem();
			// The URI is appended only for items that allow sharing it.
			if (m != null && m.isUriShared())
			{
				if (desc.length() > 0)
					desc += " ";
				desc += m.getUri();
			}
		}
		else if (playlist != null
			&& playlist.getCurrentIndex() != -1)
		{
			desc = describeItem(playlist.getCurrentItem());
		}
		if (desc.length() == 0)
		{
			String appTitle = MenuHelper.getAppName(this, themeColor);
			desc = getString(R.string.listening_to, appTitle);
		}
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(android.content.Intent.EXTRA_TEXT, desc);
		return share;
	}

	/** Start showing the user that the app is refreshing */
	private void showRefreshing()
	{
		// Until onCreateOptionsMenu has found the refresh item, the request is only remembered in
		// refreshing. onCreateOptionsMenu calls this again once the item exists.
		if (refreshItem != null)
		{
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshing = false;
		}
		else
			refreshing = true;
	}

	/** Stop showing the user that the app is refreshing */
	final void hideRefreshing()
	{
		// Also clears a remembered request, so a later menu creation will not bring the spinner
		// back.
		if (refreshItem != null)
			refreshItem.setActionView(null);
		refreshing = false;
	}

	/** Show the title and position of the current song if the playlist is playing */
	final void updateNowPlaying()
	{
		// Does nothing unless the service plays this screen's playlist, so another station's
		// playback never changes this screen's title or time.
		if (audioService != null
			&& isPlayingOwnPlaylist())
		{
			if (audioService.hasCurrentTrack())
			{
				// The title is set only while the cached view is null, which happens after
				// playTrack or onStop cleared it. Otherwise the current text is left as it is.
				if (titleText == null)
					setTitleText(audioService.getNowPlayingText());
				int msec = audioService.getPosition();
				// -1 means the service has no position; it is shown as 0:00.
				if (msec != -1)
					setTimeText(TimeFormatter.format(msec));
				else
					setTimeText("0:00");
				if (audioService.isPlaying())
				{
					// The runnable is removed before it is reposted, so repeated calls keep one
					// one-second tick instead of stacking callbacks.
					if (currentTimeView != null) currentTimeView.removeCallbacks(progressRunnable);
					if (currentTimeView != null)
						currentTimeView.postDelayed(progressRunnable, 1000);
				}
			}
			else
			{
				setTimeText("0:00");
			}
			updatePlayButtons(audioService.isPlaying());

		}
	}

	/** Save the current playlist as JSON */
	final void savePlaylist()
	{
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.action.SAVE", null, this, Radio92274_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92274_playlist.json");
		// The manager reads the playlist from this static, so it is set before the save intent is
		// started.
		Radio92274_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/** Hand a freshly loaded playlist to the audio service, keeping the service's current track */
	void attachPlaylistToService(Playlist p)
	{
		// When the service already plays another copy of this playlist, the new copy takes over
		// the service's current track and player state before replacing it, so playback keeps its
		// place.
		if (audioService != null && p != null)
		{
			Playlist current = audioService.getPlaylist();
			if (current != null)
			{
				// If the service holds the screen's own playlist object, the index search is
				// skipped and only the player state is copied.
				if (current != playlist)
				{
					// The service is on a playlist that does not match, such as another station's.
					// It is left untouched, and the method returns before setPlaylist.
					if (!current.matches(p))
						return;
					// The old index is trusted only if its item is the one the service is playing.
					// Otherwise the playing item is looked up in the new copy by item, then by
					// URI; for example, if it moved from position 3 to 5, idx becomes 5.
					int idx = current.getCurrentIndex();
					if (idx == -1
						|| !AudioItem.isSame(current.getItem(idx), audioService.getCurrentItem()))
					{
						AudioItem m = audioService.getCurrentItem();
						if (m != null)
						{
							idx = p.indexOf(m);
							if (idx == -1)
							{
								idx = p.indexOfUri(m.getUri());
							}
						}
						else
							idx = -1;
					}
					// A track not found gives -1, and the new copy then keeps its own current
					// index.
					if (p.isValidIndex(idx))
						p.setCurrentIndex(idx);
				}
				p.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(p);
			audioService.refresh();
		}
	}

	@Override
	public void onBackPressed()
	{
		// ActivityTracker is told before the default handling finishes the activity.
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			int id = view.getId();
			if (id == R.id.play)
			{
				if (audioService != null)
				{
					// Play always hands the screen's playlist to the service first and starts at
					// the playlist's current index, or 0 when there is no playlist.
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
					startService(intent);
				}
			}
			else if (id == R.id.pause)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.stop)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.prev)
			{
				// When the service plays this list, the service steps. Otherwise only the screen
				// playlist's cursor moves and the list is redrawn to show it.
				if (isPlayingOwnPlaylist())
				{
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (id == R.id.next)
			{
				if (isPlayingOwnPlaylist())
				{
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.next(AdvanceMode.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (id == R.id.indicator_shuffle_box)
			{
				// SEQUENTIAL switches to SHUFFLE, and any other mode switches to SEQUENTIAL.
				PlaylistMode shuffleState = getShuffleMode();
				if (shuffleState == PlaylistMode.SEQUENTIAL)
					setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				else
					setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			}

			else if (id == R.id.indicator_repeat_box)
			{
				// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF. It starts from the stored
				// value, not the service's, so the cycle continues correctly after restarts.
				RepeatMode repeatState = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
				switch (repeatState)
				{
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
						break;
					case ALL_TRACKS:
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;
				}
			}
		}
	}

	/** Handle currently selected list context menu item clicks */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean result;
		int id = item.getItemId();
		// onCreateContextMenu gives each entry the row position as its item id and the action as
		// its group id. An id of -1 goes straight to the framework.
		if (id == -1)
			result = super.onContextItemSelected(item);
		else
		{
			result = true; // Assume something will be done
			int trackNum = listOffset + id;
			int group = item.getGroupId();
			AudioItem m;
			switch (group)
			{
				case 1: // Set as ringtone
					// The allow flags are checked again here, not only when the menu is built.
					if (ringtoneAllowed)
						setAsSound(trackNum, RingtoneManager.TYPE_RINGTONE);
					break;
				case 2: // Set as notification sound
					if (notificationAllowed)
						setAsSound(trackNum, RingtoneManager.TYPE_NOTIFICATION);
					break;
				case 3: // Set as alarm sound
					if (alarmAllowed)
						setAsSound(trackNum, RingtoneManager.TYPE_ALARM);
					break;
				case 4: // Share
					if (shareAllowed)
					{
						Intent share = null;
						if (playlist != null)
						{
							m = playlist.getItem(trackNum);
							if (m != null)
							{
								String desc = describeItem(m);
								if (desc.length() == 0)
								{
									String appTitle = MenuHelper.getAppName(this, themeColor);
									desc = getString(R.string.listening_to, appTitle);
								}
								share = new Intent(android.content.Intent.ACTION_SEND);
								share.setType("text/plain");
								share.putExtra(android.content.Intent.EXTRA_TEXT, desc);
							}
							else
							{
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						if (share != null)
							startActivity(share);
					}
					break;
				// Only records the item and opens progress dialog 3; onPrepareDialog starts the
				// actual lookup.
				case 6: // Track info
					if (playlist != null)
					{
						m = playlist.getItem(trackNum);
						if (m != null)
						{
							pendingItem = m;
							showDialog(3);
						}
					}
					break;
				// Uses the connected cache service directly, or otherwise sends a DOWNLOAD intent
				// that starts it. Live streams and items not marked downloadable are ignored
				// without a message.
				case 11: // Download and play
					if (playlist != null)
					{
						m = playlist.getItem(trackNum);
						if (m != null)
						{
							if (m.isDownloadable() && !m.getType().isLiveStream())
							{
								if (audioCacheService != null)
								{
									// The third argument plays the same role as the AUTOPLAY
									// extra: true here and false for download only.
									audioCacheService.downloadFile(m.getUri(), false, true);
								}
								else
								{
									Intent download = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
									download.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", m.getUri());
									download.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
									startService(download);
								}
							}
						}
					}
					break;
				case 12: // Download only
					if (playlist != null)
					{
						m = playlist.getItem(trackNum);
						if (m != null)
						{
							if (m.isDownloadable() && !m.getType().isLiveStream())
							{
								if (audioCacheService != null)
								{
									audioCacheService.downloadFile(m.getUri(), false, false);
								}
								else
								{
									Intent download = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
									download.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", m.getUri());
									download.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
									startService(download);
								}
							}
						}
					}
					break;
				// Cancelling needs a connected cache service; without one nothing happens.
				case 13: // Cancel download
					if (playlist != null && audioCacheService != null)
					{
						m = playlist.getItem(trackNum);
						if (m != null)
							audioCacheService.cancelDownload(m.getUri());
					}
					break;
				case 19: // Delete download
					if (playlist != null)
					{
						m = playlist.getItem(trackNum);
						if (m != null)
						{
							// A connected cache service deletes directly; otherwise a DELETE
							// intent starts the service to do it.
							if (audioCacheService != null)
								audioCacheService.deleteItem(m.getUri());
							else
							{
								Intent delete = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
								delete.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", m.getUri());
								startService(delete);
							}
						}
					}
					break;
				// Skip and play now both go through playTrack and behave the same.
				case 14: // Skip to track
					playTrack(trackNum);
					break;
				case 15: // Play now
					playTrack(trackNum);
					break;
				case 16: // Pause
					// Pause and stop act only when the service is on this playlist and the row is
					// its current track; any other row does nothing.
					if (audioService != null
						&& playlist != null)
					{
						boolean ok = playlist.matches(audioService.getPlaylist());
						ok = ok && playlist.isCurrentIndex(trackNum);
						if (ok)
						{
							audioService.refresh();
							audioService.setAutoPlay(false);
							Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
							startService(intent);
						}
					}
					break;
				case 17: // Stop
					if (audioService != null
						&& playlist != null)
					{
						boolean ok = playlist.matches(audioService.getPlaylist());
						ok = ok && playlist.isCurrentIndex(trackNum);
						if (ok)
						{
							audioService.refresh();
							audioService.setAutoPlay(false);
							Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
							startService(intent);
						}
					}
					break;
				case 18: // Remove from playlist
					if (audioService != null
						&& playlist != null)
					{
						boolean ok = playlist.matches(audioService.getPlaylist());
						ok = ok && playlist.isCurrentIndex(trackNum);
						// On the current track the player is released and the saved progress reset
						// to 0. On other rows only the progress is reset, which needs the cache
						// service. The list is redrawn when either happened.
						if (ok)
						{
							audioService.refresh();
							audioService.setAutoPlay(false);
							audioService.releasePlayer();
							if (audioCacheService != null)
								audioCacheService.setProgress(playlist.getItemUri(trackNum), 0);
							ok = true;
						}
						else
						{
							if (audioCacheService != null)
							{
								audioCacheService.setProgress(playlist.getItemUri(trackNum), 0);
								ok = true;
							}
						}
						if (ok)
						{
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					}
					break;
				// Groups not handled above go to the framework, whose result is returned directly.
				default:
					return super.onContextItemSelected(item);
			}
		}
		return result;
	}

	@Override
	public void onCreate(Bundle state)
	{
		super.onCreate(state);
		setContentView(R.layout.audio_list);

		ViewStub music = (ViewStub) findViewById(R.id.music_controls);
		if (music != null)
		{
			// The stub is replaced by the radio controls with no new view id. If inflation returns
			// null, the stub is hidden.
			music.setLayoutResource(R.layout.radio_controls);
			music.setInflatedId(View.NO_ID);
			View mainView = music.inflate();
			if (mainView == null)
				music.setVisibility(View.GONE);
			else
			{
				TextView txt = (TextView) mainView.findViewById(R.id.track_title);
				if (txt != null)
				{
					try
					{
						// If the colour cannot be parsed, the layout's own text colour stays.
						txt.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch(IllegalArgumentException e)
					{
						// Keep the default color
					}
				}
			}
		}

		// The play, pause and stop buttons route to onClick; updatePlayButtons later reuses these
		// cached views.
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);
		if (stopButton == null)
			stopButton = (ImageButton) findViewById(R.id.stop);
		if (stopButton != null)
			stopButton.setOnClickListener(this);

		// Read only once, so a theme id already set is kept.
		if (themeColor == -1)
			themeColor = MenuHelper.getThemeId(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			MenuHelper.setupActionBar(actionBar, false, themeHelper.getSetting(this, "list"));
			MenuHelper.applyTheme(this, actionBar, themeColor);
		}

		ListView listView = getListView();
		registerForContextMenu(listView);

		View background = findViewById(R.id.background_frosting);
		// An ARGB colour with alpha 0x7F, so the frosting is roughly half transparent.
		if (background != null)
			background.setBackgroundColor(0x7F333333);

		boolean gettingTrackInfo = false;
		// Restores the dialog and flag state written by onSaveInstanceState. A pending item means
		// a track-info lookup was running before the restart.
		if (state != null)
		{
			showingTrackInfo = state.getBoolean("ShowingTrackInfo");
			failedKey = state.getString("LastBad7Html");
			pendingItem = (AudioItem) state.getParcelable("GettingTrackInfo");
			if (pendingItem != null)
				gettingTrackInfo = true;
			trackInfoTitle = state.getString("TrackInfoTitle");
			trackInfoAlbum = state.getString("TrackInfoAlbum");
			trackInfoArtist = state.getString("TrackInfoArtist");
			trackInfoYear = state.getString("TrackInfoYear");
			trackInfoShoutcast = state.getString("TrackInfoShoutcast");
			trackInfoUrl = state.getString("TrackInfoDescription");
			trackInfoScrollY = state.getInt("TrackInfoScrollY", 0);
			statusText = state.getString("StatusText");
			// Puts the previous now-playing text back in the controller before any service
			// connection exists.
			if (statusText != null)
				setTitleText(statusText);
			refreshing = state.getBoolean("StartProgressWhenActionReady");
			needsRefreshAction = state.getBoolean("NeedRefreshAction");
			playlistExpandable = state.getBoolean("PlaylistIsExpandable");
		}

		needsSync = false;
		// If the manager is already loading or expanding, no new request is sent, and
		// PlaylistManagerReceiver picks up the result when it arrives.
		if (!Radio92274_PlaylistManager.isLoadingOrExpanding(this))
		{
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio92274_track_types, R.array.Radio92274_track_files);
			if (playlistExpandable)
			{
				needsRefreshAction = true;
				// The maximum age is 0 instead of 86400000 ms (24 hours) when the track-info
				// dialog was showing or loading before the restart.
				loadPlaylist(showingTrackInfo || gettingTrackInfo ? 0 : 86400000);
			}
			else
			{
				// A playlist that cannot be expanded is built synchronously from the resource
				// arrays, with no manager round trip and no refresh action.
				playlist = new PlaylistBuilder(this)
					.setName("Radio92274/radio_playlist_459996_260045_92274")
					.setTracks(this, R.array.Radio92274_track_files, R.array.Radio92274_track_titles, R.array.Radio92274_track_descriptions, R.array.Radio92274_track_types)
					.setExpandMode(ExpandMode.AUTOMATIC)
					.setPlaylistMode(getShuffleMode())
					.setRepeatMode(RepeatMode.OFF)
					.setOwner(getClass().getName())
					.build();

				updateList(listView);
			}
		}
		else
		{
			// On a fresh start, the refresh action depends on whether the playlist is expandable.
			// On a restart the restored flags are kept.
			if (state == null)
			{
				playlistExpandable = Playlist.isExpandable(this, R.array.Radio92274_track_types, R.array.Radio92274_track_files);
				needsRefreshAction = playlistExpandable;
			}
			// The spinner is shown only for an expansion in progress, not for a plain load.
			if (Radio92274_PlaylistManager.isExpanding(this))
				showRefreshing();
		}

		// Makes the volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		ViewHelper.setup(this);

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
			displayRotation = display.getRotation();
	}

	/** Prepare a context menu before it is opened. */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The row position, not the playlist index, is stored as each entry's item id;
		// onContextItemSelected adds listOffset back. Rows outside the playlist get no entries.
		int trackNum = listOffset + info.position;
		if (playlist != null
			&& playlist.isValidIndex(trackNum))
		{
			AudioItem m = playlist.getItem(trackNum);
			if (m != null)
			{
				menu.setHeaderTitle(m.getTitle());
				// The track info entry is offered only when the row has an item.
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
				menu.setHeaderTitle(R.string.audio_context_menu_title);

			if (ringtoneAllowed && hasPhoneService())
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			if (notificationAllowed)
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			if (alarmAllowed)
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			if (shareAllowed)
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
		}
	}

	/** Get a dialog to show to the user */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		LayoutInflater factory;
		Dialog dialog;
		switch(id)
		{
			// Dialog ids: 0 is about, 2 is track info, and 3 is the progress dialog shown while
			// info is fetched.
			case 0: // About
				dialog = DialogFactory.create(this);
				break;
			case 3: // Getting track info
			{
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new CancelTaskCancelListener(this));
				break;
			}
			case 2: // Track info
				factory = LayoutInflater.from(this);
				// trackInfoView is kept in a field so onPrepareDialog and onSaveInstanceState can
				// reach its rows and scroll view.
				trackInfoView = factory.inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new DismissFlagClickListener(this))
					.setOnCancelListener(new DismissFlagCancelListener(this))
					.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/** Add our menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();

		inflater.inflate(R.menu.radio_list_options_menu, menu);

		// With shareVisible false, the share item is removed. Otherwise its provider gets the
		// current share text.
		if (shareVisible)
		{
			MenuItem item = menu.findItem(R.id.share);
			if (item != null)
			{
				ShareActionProvider share = (ShareActionProvider) item.getActionProvider();
				if (share != null)
				{
					share.setShareHistoryFileName("share_history.xml");
					share.setShareIntent(createShareIntent());
				}
			}
		}
		else
			menu.removeItem(R.id.share);

		inflater.inflate(R.menu.default_options_menu, menu);

		// The refresh item is kept only when needsRefreshAction is set, so showRefreshing can put
		// the progress view in it. A refresh requested earlier is shown now.
		if (needsRefreshAction)
		{
			refreshItem = menu.findItem(R.id.refresh);
			if (refreshing)
				showRefreshing();
		}
		else
		{
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		// cancel(true) may interrupt the running lookup, so it does not keep working for a
		// destroyed screen.
		if (infoTask != null)
		{
			infoTask.cancel(true);
			infoTask = null;
		}
		pendingItem = null;
		audioService = null;
	}

	/** Handle user clicking play button on a list item */
	@Override
	protected void onListItemClick(ListView list, View itemView, int position, long id)
	{
		int trackNum = listOffset + position;
		// Negative indices are ignored. With listOffset at 0, the row position is the playlist
		// index.
		if (trackNum >= 0)
			playTrack(trackNum);

		super.onListItemClick(list, itemView, position, id);
	}

	/** Do a menu item action */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		switch (item.getItemId())
		{
			case R.id.stop:
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, Radio92274.this, audioService.getClass());
					startService(intent);
				}
				result = true;
				break;
			case R.id.refresh:
				// The scroll position is saved first, so updateList can restore it when the
				// expanded playlist arrives.
				savePositionState();
				expandPlaylist();
				result = true;
				break;
			case R.id.share:
				Intent share = createShareIntent();
				startActivity(share);
				result = true;
				break;
			// The shuffle items leave result false, so MenuHelper and then the superclass still
			// see the item.
			case R.id.shuffle_mode_on:
				setShuffleMode(PlaylistMode.SHUFFLE, null);
				break;
			case R.id.shuffle_mode_off:
				setShuffleMode(PlaylistMode.SEQUENTIAL, null);
				break;
			case R.id.repeat_mode_off:
				// The repeat items count as handled only when a playlist exists.
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, null);
					result = true;
				}
				break;
			case R.id.repeat_mode_single:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					result = true;
				}
				break;
			case R.id.repeat_mode_all:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					result = true;
				}
				break;
			case R.id.goto_current_track:
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				result = true;
				break;
			default:
				break;
		}

		// Items not handled here go to MenuHelper first, then to the framework.
		return result || MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		ActivityTracker.onPause(this);
		super.onPause();
		// The position is saved on every pause, so updateList restores it when the screen returns
		// or the playlist reloads.
		savePositionState();
		configChanging = false;
	}

	/** Fill in a dialog before it is shown */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		// Each optional row of the track-info dialog (heading, divider line, text) is shown only
		// when its field has text; otherwise all three are hidden together.
		if (id == 2)
		{
			if (showingTrackInfo
				&& trackInfoView != null)
			{
				// This local shadows the titleText field, which belongs to the music controller,
				// not the dialog.
				TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleText != null)
				{
					if (trackInfoTitle != null
						&& trackInfoTitle.length() > 0)
						titleText.setText(trackInfoTitle);
					else
						titleText.setText(getString(R.string.track_has_no_title));
				}

				View line;
				View header = trackInfoView.findViewById(R.id.artist_heading);
				line = trackInfoView.findViewById(R.id.artist_line);
				TextView textLine = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null
					&& trackInfoArtist.length() > 0)
				{
					if (header != null)
						header.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textLine != null)
					{
						textLine.setText(trackInfoArtist);
						textLine.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (header != null)
						header.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textLine != null)
						textLine.setVisibility(View.GONE);
				}

				header = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				textLine = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null
					&& trackInfoAlbum.length() > 0)
				{
					if (header != null)
						header.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textLine != null)
					{
						textLine.setText(trackInfoAlbum);
						textLine.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (header != null)
						header.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textLine != null)
						textLine.setVisibility(View.GONE);
				}

				header = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				textLine = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null
					&& trackInfoYear.length() > 0)
				{
					if (header != null)
						header.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textLine != null)
					{
						textLine.setText(trackInfoYear);
						textLine.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (header != null)
						header.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textLine != null)
						textLine.setVisibility(View.GONE);
				}

				header = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				textLine = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null
					&& trackInfoShoutcast.length() > 0)
				{
					if (header != null)
						header.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textLine != null)
					{
						textLine.setText(trackInfoShoutcast);
						textLine.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (header != null)
						header.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textLine != null)
						textLine.setVisibility(View.GONE);
				}

				header = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				textLine = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoUrl != null
					&& trackInfoUrl.length() > 0)
				{
					if (header != null)
						header.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textLine != null)
					{
						textLine.setText(trackInfoUrl);
						textLine.setVisibility(View.VISIBLE);
						// Posted so it runs after the text has been laid out. The offset saved
						// before a restart is held in trackInfoScrollY.
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
							scrollView.post(new ScrollToPositionRunnable3(this, scrollView));
					}
				}
				else
				{
					if (header != null)
						header.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textLine != null)
						textLine.setVisibility(View.GONE);
				}
			}
		}
		else if (id == 3)
		{
			// The lookup starts when the progress dialog is prepared. Streams use MetadataTask
			// unless their URL equals failedKey, assets use MetadataLoadTask on a file descriptor,
			// and other items use StreamLoadTask. Each task is stored in infoTask so it can be
			// cancelled.
			if (pendingItem != null)
			{
				AudioItem m = pendingItem;
				boolean isStream = m.getType().isLiveStream();
				if (isStream)
				{
					if (isNewUrl(m.getUri()))
					{
						pendingItem = m;
						RadioCallbackListenerA callback = new RadioCallbackListenerA(this, m);
						MetadataTask t = new MetadataTask(callback);
						infoTask = t;
						t.execute(m.getUri());
					}
					else
					{
						showTrackInfo(m, LoadResult.empty());
					}
				}
				else
				{
					pendingItem = m;
					RadioInfoCallbackA callback = new RadioInfoCallbackA(this, m);
					if (m.isAsset())
					{
						MetadataLoadTask t = new MetadataLoadTask(callback);
						infoTask = t;
						try
						{
							String fileName = m.getUri();
							String assetFolder = (playlist != null) ? playlist.getFolder() : null;
							// Asset names are resolved inside the playlist folder; for example,
							// folder "music" and URI "a.mp3" open "music/a.mp3".
							if (assetFolder != null
								&& !"".equals(assetFolder))
								fileName = assetFolder + "/" + fileName;
							AssetFileDescriptor afd = getAssets().openFd(fileName);
							t.execute(afd);
						}
						catch (IOException e)
						{
							// A missing asset clears the pending state and posts
							// ResetTrackRunnableA instead of starting a task.
							e.printStackTrace();
							infoTask = null;
							pendingItem = null;
							if (uiHandler != null)
								uiHandler.post(new ResetTrackRunnableA(this, m));
						}
					}
					else
					{
						StreamLoadTask t = new StreamLoadTask(callback);
						infoTask = t;
						t.execute(m.getUri());
					}
				}
			}
			else
			{
				// Without a pending item there is nothing to look up, so a toast is posted
				// instead.
				if (uiHandler != null)
					uiHandler.post(new UnableToGetInfoToastRunnable(this));
			}
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// Only expandable playlists are refreshed. An EXPANDED status asks for a new expansion,
		// SAVED reloads a copy at most 24 hours old, and any other status sends nothing.
		if (playlistExpandable)
		{
			ActivityTracker.onRestart();
			PlaylistStatus status = Radio92274_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED)
				expandPlaylist();
			else if (status == PlaylistStatus.SAVED)
			{
				loadPlaylist(86400000);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		super.onRestoreInstanceState(state);
		// Held until onResume, when the list view is ready to take it.
		listState = state.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (listState != null)
		{
			// Cleared after use, so later resumes keep the user's scroll position.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityTracker.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle icicle)
	{
		super.onSaveInstanceState(icicle);
		// Also stored in the field, so the same state is at hand if onResume runs without a
		// restore.
		listState = getListView().onSaveInstanceState();
		icicle.putParcelable("listState", listState);
		if (pendingItem != null)
			icicle.putParcelable("GettingTrackInfo", pendingItem);
		icicle.putString("LastBad7Html", failedKey);
		icicle.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog's scroll offset is read only while it is showing; otherwise no
		// TrackInfoScrollY is written.
		if (showingTrackInfo
			&& trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				icicle.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		icicle.putString("TrackInfoTitle", trackInfoTitle);
		icicle.putString("TrackInfoAlbum", trackInfoAlbum);
		icicle.putString("TrackInfoArtist", trackInfoArtist);
		icicle.putString("TrackInfoYear", trackInfoYear);
		icicle.putString("TrackInfoShoutcast", trackInfoShoutcast);
		icicle.putString("TrackInfoDescription", trackInfoUrl);
		// A spinner request made before the refresh item existed is carried across the restart.
		icicle.putBoolean("StartProgressWhenActionReady", refreshing);
		icicle.putBoolean("NeedRefreshAction", needsRefreshAction);
		icicle.putBoolean("PlaylistIsExpandable", playlistExpandable);
		icicle.putString("StatusText", statusText);
	}

	/** Called when the activity becomes visible. */
	@Override
	protected void onStart()
	{
		super.onStart();

		ActivityTracker.onStart(this);
		MenuHelper.updateActionBar(getSupportActionBar(), themeColor);

		// Read on every start, so a changed preference applies when the user comes back.
		sourceType = PodcastPreferences.getDefaultPlayMode(this);

		// bindRequested prevents a second bind while one from playTrack or an earlier start is
		// pending. onStop resets both flags only after a binding was established.
		if (!serviceBound
			&& !bindRequested)
		{
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is created only when absent. Since onStop sets each one to null, every
		// start registers exactly one of each.
		if (audioReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Radio92274$AudioServiceReceiver(this);
			if (audioReceiver != null)
				registerReceiver(audioReceiver, filter);
		}
		if (ringtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio92274$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
				registerReceiver(ringtoneReceiver, filter);
		}
		if (playlistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Radio92274$PlaylistManagerReceiver(this);
			if (playlistReceiver != null)
				registerReceiver(playlistReceiver, filter);
		}
		// Brings title, time and buttons up to date, in case playback moved while the screen was
		// stopped.
		updateNowPlaying();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops the one-second progress tick that updateNowPlaying posts.
		if (currentTimeView != null) currentTimeView.removeCallbacks(progressRunnable);

		// An expandable playlist is saved unless the manager is already saving or expanding, so
		// the next load finds it.
		if (playlistExpandable
			&& !Radio92274_PlaylistManager.isSavingOrExpanding(Radio92274.this))
			savePlaylist();

		if (playlistTask != null)
		{
			playlistTask.cancel(true);
			playlistTask = null;
		}

		// Both flags are reset only when an established binding is released.
		if (serviceBound)
		{
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (audioReceiver != null)
		{
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		if (ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistReceiver != null)
		{
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		// Dropping the cached views makes updateNowPlaying and setTitleText look them up again
		// after the next start.
		titleText = null;
		seekBar = null;
		// hideRefreshing also clears a remembered spinner request, so a new menu will not show it.
		hideRefreshing();

		ActivityTracker.onStop(this);
	}
}
