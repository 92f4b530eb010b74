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
 * Playlist screen for a radio station. It binds to AudioService and listens for audio, playlist
 * and ringtone broadcasts between onStart and onStop. It keeps the list position and the shuffle
 * and repeat settings in shared preferences.
 */
public class Radio92279 extends SherlockListActivity implements View.OnClickListener
{
	private static boolean firstStart = true;
	private static ThemeHelper themeHelper = new ThemeHelper();
	Playlist playlist;
	int themeColor = -1;
	private PlayerType sourceType = PlayerType.STREAM; ///< Type of audio stream
	private Toast toast = null; ///< Cache a toast for fast display
	String statusText; ///< Text in now playing box
	AudioService audioService; ///< Connection to the audio service
	AudioCacheService audioCache; ///< Connection to the audio cache service
	boolean cacheReady;
	boolean serviceBound = false; ///< True when the activity is bound to the audio service
	private boolean bindRequested = false; ///< True when a bind attempt has been made
	SeekBar seekBar; ///< Reference to time bar widget in the audio media controller
	TextView timeText; ///< Reference to the current elapsed time text view
	private TextView titleText; ///< Reference to the title text
	private ImageView albumArt;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	private Radio92279$AudioServiceReceiver audioReceiver; ///< Broadcast receiver to track changes to the audio service state
	private Radio92279$PlaylistManagerReceiver playlistReceiver;
	private Radio92279$SetRingtoneReceiver ringtoneReceiver;
	private android.os.AsyncTask playlistTask;
	PendingTask albumArtTask;
	private boolean ringtoneAllowed = false;
	private boolean notificationAllowed = false;
	private boolean alarmAllowed = false;
	private boolean shareAllowed = true;
	private boolean shareVisible = false;
	boolean playRequested = false;
	private final Handler uiHandler = new Handler();
	private int displayRotation = -1;
	private int listOffset;
	private ServiceConnection audioConnection = new PlaylistServiceConnectionB2(this);
	private ServiceConnection cacheConnection = new CacheServiceConnectionB2(this);
	ProgressController fadeController = new ProgressController(new BlinkRunnableB(this));
	boolean liveFlag; ///< Blink phase of the time view
	Runnable positionUpdater = new ProgressRunnableB(this);
	private boolean needsRefreshAction; ///< True if action bar needs a refresh button
	private boolean refreshing; ///< True if the refresh progress should be shown once the action item is ready
	private MenuItem refreshItem; ///< Menu item for refresh icon
	int trackInfoScrollY; ///< Used to remember the scroll position when restarting the app
	AudioItem pendingItem; ///< Track we are waiting on info about
	volatile String lastFailedHtml; ///< Track the last failed metadata request html
	TrackInfoTask infoTask; ///< Task that is getting track info
	String trackInfoTitle; ///< Track title to remember when restarting the app
	String trackInfoAlbum; ///< Track album to remember when restarting the app
	String trackInfoArtist; ///< Track artist to remember when restarting the app
	String trackInfoYear; ///< Track year to remember when restarting the app
	String trackInfoStats; ///< Shoutcast stream stats
	String trackInfoDescription; ///< Track description to remember when restarting the app
	boolean showingTrackInfo; ///< Keep track of when the dialog is visible
	private View trackInfoView; ///< Track info view
	boolean needsListRefresh; ///< True when list should show now playing item
	private boolean configChanging; ///< True when the activity is restarting because of a config change
	private Parcelable listState; ///< Used to remember the playlist view state when restarting the app
	private boolean playlistExpandable; ///< Whether the playlist needs to be expanded

	/**
	 * Get a human readable representation of an audio item
	 * @param m AudioItem to describe
	 * @return Text description of the audio
	 */
	private String describeItem(AudioItem m)
	{
		// Worked example: title "Song", album "A" and year "1999" give "Song (A, 1999)". A title
		// alone gives "Song". An empty title falls back to the URI, and in that case no link URI
		// is appended. A null item still yields the listening_to text, wrapped around an empty
		// string.
		String s = "";
		if (m != null)
		{
			s = m.getTitle();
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

				// Link items get their URI appended after a space, so shared text carries the
				// address.
				if (m.isUriShared())
				{
					if (s.length() > 0)
						s += " ";
					s += m.getUri();
				}

			}
		}
		return getString(R.string.listening_to, s);
	}

	/**
	 * Save the currently selected playlist track as a ringtone or notification sound.
	 *
	 * @param trackNum The number of the track in the playlist
	 * @param type 1 for ringtone, 2 for notification sound, or 4 for alarm.
	 */
	private void setAsSound(int trackNum, int type)
	{
		// Every outcome other than starting SetRingtoneService ends in a long toast. The type is
		// checked by getSoundTypeName only on the storage and live-stream paths.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			if (playlist != null)
			{
				AudioItem m = null;
				if (playlist.isValidIndex(trackNum))
					m = playlist.getItem(trackNum);
				if (m != null)
				{
					// Live streams have no file to copy, so they can't become a sound.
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
						// The copy runs in SetRingtoneService. Its outcome comes back as a
						// RINGTONE_SET or ERROR broadcast.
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

	/**
	 * Load a previously saved playlist
	 * @param maxAge Maximum age of playlist to load in milliseconds
	 */
	private void loadPlaylist(long maxAge)
	{
		// The file name must match the one used by savePlaylist and expandPlaylist. The manager
		// answers asynchronously with a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.action.LOAD", null, this, Radio92279_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92279_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	/**
	 * Update the list of playlist tracks by binding to the playlist adapter.
	 * @param listView List view in which to display the file list
	 */
	void updateList(ListView listView)
	{
		// A null list view makes this a no-op.
		if (listView != null)
		{
			// The adapter is created once and afterwards only given the new playlist, so the list
			// view keeps its adapter.
			if (getListAdapter() == null)
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92279));
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}

			// Restore the last list view index and position
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			if (settings != null)
			{
				// These are the values written by savePositionState. The defaults 0,0 mean the top
				// of the list.
				int index = settings.getInt("listIndex", 0);
				int top = settings.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}

			// Some things need the playlist to be loaded so do them now
			if (needsListRefresh && playlist != null && audioService != null)
			{
				// Track 0 starts when the service is idle, or when it is paused on a different
				// playlist. The flag is cleared so this happens once per refresh request.
				boolean isInList = playlist.matches(audioService.getPlaylist());
				if (audioService.isIdle()
					|| (audioService.isPaused() && !isInList))
					playTrack(0);
				needsListRefresh = false;
			}
		}
	}

	/**
	 * Called after the item info is retrieved.  Shows the track dialog.
	 * @param m AudioItem with the info
	 * @param result Result object with data gotten from the stream
	 */
	void showTrackInfo(AudioItem m, LoadResult result)
	{
		// The pending state is cleared before the dialog is posted, so a new info request isn't
		// blocked.
		infoTask = null;
		pendingItem = null;
		if (uiHandler != null)
			uiHandler.post(new ShowTrackDialogRunnableB(this, m, result));
	}

	/**
	 * Fill in the track info fields from the item and the stream metadata
	 * @param m AudioItem with the info
	 * @param result Result object with data gotten from the stream
	 */
	void setTrackInfo(AudioItem m, LoadResult result)
	{
		// LoadResult.empty() is compared by identity, as a sentinel for "no stream data". The item
		// m must be non-null on both paths.
		if (result != null && result != LoadResult.empty())
		{
			String newline = System.getProperty("line.separator");
			// The stream's current song title is placed below the item title, after a blank line.
			if (result.getSongTitle().length() > 0)
				trackInfoTitle = m.getTitle() + newline + newline + result.getSongTitle();
			else
				trackInfoTitle = m.getTitle();
			trackInfoStats = new StringBuilder()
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
			trackInfoStats = "";
		}
		// Artist, album and year are always cleared, so the dialog hides those rows.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = m.getDescription();
	}

	/**
	 * Change the shuffle state of the playing list
	 * @param mode SEQUENTIAL or SHUFFLE
	 * @param msg Message to display
	 */
	private void setShuffleMode(PlaylistMode mode, String msg)
	{
		// The displayed playlist and the service's playlist may be different objects, so both are
		// updated. The mode is persisted as PLAYLIST_MODE in the AudioActivity preferences file.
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
				editor.commit();
			}
		}
		// A null or empty msg changes the mode without a toast, as the options menu does.
		if (msg != null && msg.length() > 0)
			showToast(msg);
	}

	/**
	 * Change the repeat state of the playing list
	 * @param mode OFF, ALL_TRACKS, or ONE_TRACK
	 * @param msg Message to display
	 */
	private void setRepeatMode(RepeatMode mode, String msg)
	{
		// The repeat mode is set on the service and on the displayed playlist, and stored as
		// REPEAT_MODE in the same preferences file.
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

	/**
	 * Swap the Play and PAUSE buttons in the playlist view
	 * @param done True if PAUSE button should be shown, False if PLAY button should be shown
	 */
	void updatePlayButtons(boolean done)
	{
		// Swap playing/paused button visibility
		boolean pause = done && isPlayingPlaylist();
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

	/**
	 * Check if the audio cache already holds a file for a URL
	 * @param url String URL to check
	 * @return True if the cached file exists
	 */
	boolean isCached(String url)
	{
		// The short-circuit order keeps getCachedPath from being called without a cache connection
		// or with a null or empty URL.
		return audioCache != null
			&& url != null
			&& url.length() > 0
			&& new File(audioCache.getPath(url)).exists();
	}

	/**
	 * Check if a URL string is not the same as the last bad7 request,
	 * meaning this is the first time a metadata request has been made for this url.
	 * @param url String URL to check
	 * @return True if never used before for a metadata request
	 */
	boolean isNewUrl(String url)
	{
		// A null URL counts as not new, so it is never queried. lastFailedHtml survives restarts
		// under the key "LastBad7Html".
		return url != null && !url.equals(lastFailedHtml);
	}

	/**
	 * Start playing a track from the playlist
	 * @param trackNum The index of the track
	 */
	void playTrack(int trackNum)
	{
		// Set playing state
		if (playlist != null)
			playlist.setCurrentIndex(trackNum);

		// Start the service
		AudioItem m = (AudioItem) getListAdapter().getItem(trackNum);
		if (m != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoPlay(false);
				// Nothing is started while the service connection is null.
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", trackNum);
				startService(intent);
				// A null title view makes refreshNowPlaying write the new track's title.
				titleText = null; // Current songs title is out of date
				if (!serviceBound)
				{
					// If not bound yet, the play intent is also used to bind.
					bindRequested = true;
					bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
				}
				else
				{
					refreshNowPlaying();
				}
			}
		}
	}

	/**
	 * Show a toast so that we dont get pop-up spam
	 * @param text String to display
	 */
	private void showToast(String text)
	{
		// One Toast is reused and its text replaced, so rapid clicks don't queue a new toast each
		// time.
		if (text != null
			&& text.length() > 0)
		{
			// Cache the toast so that the flood of click events doesn't fill up the action queue
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null)
			{
				toast.setText(text);
				toast.show();
			}
		}
	}

	/**
	 * Get an internationalized string describing the sound type
	 * @param type 1 for ringtone, 2 for notification sound, or 4 for alarm.
	 * @return String describing the type
	 */
	private String getSoundTypeName(int type)
	{
		String result = null;
		// Only the three RingtoneManager types are accepted. Any other value throws
		// IllegalArgumentException.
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
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		return result;
	}

	/**
	 * Update the text view with the current elapsed time
	 * @param txt String containing the formatted elapsed time
	 */
	void setTimeText(String txt)
	{
		if (timeText == null)
			timeText = (TextView) findViewById(R.id.time_current);
		if (timeText != null)
			timeText.setText(txt);
	}

	/**
	 * Update the title text in the music controller
	 * @param txt String with the title text
	 */
	final void setTitleText(String txt)
	{
		// statusText is stored even when the view is missing, so it is saved with the instance
		// state and restored in onCreate.
		statusText = txt;
		if (titleText == null)
			titleText = (TextView) findViewById(R.id.track_title);
		if (titleText != null)
			titleText.setText(txt);
	}

	/**
	 * Expand a playlist resource into a full playlist.
	 */
	final void expandPlaylist()
	{
		// Start the expander service
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio92279_PlaylistManager.class);
		// The manager gets the playlist through its static current playlist, set before
		// startService. The resource arrays travel as extras. The answer comes back as
		// PLAYLIST_EXPANDED or ERROR.
		Playlist p = new PlaylistBuilder(this)
			.setName("Radio92279/radio_playlist_459996_260045_92279")
			.setExpandMode(ExpandMode.AUTOMATIC)
			.setPlaylistMode(getShuffleMode())
			.setRepeatMode(RepeatMode.OFF)
			.setOwner(getClass().getName())
			.build();
		if (p != null)
		{
			Radio92279_PlaylistManager.setCurrentPlaylist(p);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio92279_track_files);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio92279_track_titles);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio92279_track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio92279_track_types);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92279_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true); // Save it for next time
			startService(intent);
			// Progress is shown to the user via the refresh action item
			showRefreshing();
		}
		else
		{
			// If the build fails, the list is shown with whatever playlist is already held.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}

	/**
	 * Find out if the playlist is set for shuffle or not
	 * @return SEQUENTIAL or SHUFFLE
	 */
	final PlaylistMode getShuffleMode()
	{
		PlaylistMode mode = null;
		SharedPreferences settings = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		String saved = (settings != null) ? settings.getString("PLAYLIST_MODE", null) : null;
		if (saved != null)
			mode = PlaylistMode.valueOf(saved);
		if (mode == null)
		{
			if (playlist != null)
				mode = playlist.getPlaylistMode();
			else if (audioService != null)
				mode = audioService.getPlaylistMode();
			else
				mode = PlaylistMode.SEQUENTIAL;
		}
		return mode;
	}

	/**
	 * Save the list position and top index for restoring next time the activity is used
	 */
	private void savePositionState()
	{
		// top is the pixel offset of the first visible row, so setSelectionFromTop restores the
		// exact scroll. An empty list gives 0.
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				// Save the selected list item index and position
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);

				// Save the current play position
				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					// index is reused here for the current track, after the list index has been
					// written.
					index = playlist.getCurrentIndex();
					editor.putInt("currentTrack", index);
				}

				// Commit all changes
				editor.commit();
			}
		}
	}

	/**
	 * Calculate if the service is playing from the displayed playlist
	 * @return True if the service is playing the current playlist,
	 *				False if the service is stopped or playing something else
	 */
	final boolean isPlayingPlaylist()
	{
		return audioService != null
			&& playlist != null
			&& playlist.matches(audioService.getPlaylist());
	}

	/**
	 * Calculate if the telephone has service
	 * (assumes true if service manager cannot tell)
	 * @return True if the phone has service
	 */
	private boolean hasPhoneService()
	{
		// Defaults to true when no TelephonyManager is available. PHONE_TYPE_NONE marks a device
		// without a phone radio.
		boolean isPhone = true;
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (tm != null)
			isPhone = (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
		return isPhone;
	}

	/**
	 * Create an intent to share activity info
	 * @return Intent that user can use to share what they are listening to
	 */
	private Intent createShareIntent()
	{
		String desc = "";
		if (audioService != null
			&& audioService.hasCurrentTrack())
		{
			String title = audioService.getNowPlayingText();
			if (title != null
				&& title.length() > 0
				&& !title.equals(getString(R.string.no_track)))
				desc = getString(R.string.listening_to, title);
			AudioItem m = audioService.getCurrentItem();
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
			// Use name of app because we didn't get a track name
			String appTitle = MenuHelper.getAppName(this, themeColor);
			desc = getString(R.string.listening_to, appTitle);
		}
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(android.content.Intent.EXTRA_TEXT, desc);
		return share;
	}

	/**
	 * Start showing the user that the app is refreshing
	 */
	private void showRefreshing()
	{
		// If the action item doesn't exist yet, the request is remembered. onCreateOptionsMenu
		// shows it once refreshItem is set.
		if (refreshItem != null)
		{
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshing = false;
		}
		else
			refreshing = true;
	}

	/**
	 * Stop showing the user that the app is refreshing
	 */
	final void hideRefreshing()
	{
		if (refreshItem != null)
			refreshItem.setActionView(null);
		refreshing = false;
	}

	/**
	 * Show the title and position of the current song if the playlist is playing
	 */
	final void refreshNowPlaying()
	{
		// Update the title and seekbar
		if (audioService != null
			&& isPlayingPlaylist())
		{
			if (audioService.hasCurrentTrack())
			{
				if (titleText == null)
					setTitleText(audioService.getNowPlayingText());
				int msec = audioService.getPosition();
				// A position of -1 means it is unknown and is shown as 0:00.
				if (msec != -1)
					setTimeText(TimeFormatter.format(msec));
				else
					setTimeText("0:00");
				if (audioService.isPlaying())
				{
					// The position updater is scheduled one second later, and only while playing.
					if (timeText != null) timeText.removeCallbacks(positionUpdater);
					if (timeText != null)
						timeText.postDelayed(positionUpdater, 1000);
				}
			}
			else
			{
				setTimeText("0:00");
			}
			updatePlayButtons(audioService.isPlaying());

		}
	}

	/**
	 * Save the current playlist as JSON
	 * (runs in the background)
	 */
	final void savePlaylist()
	{
		// Start the saver service
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.action.SAVE", null, this, Radio92279_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92279_playlist.json");
		// The manager reads the playlist from its static field, so it must be set before the
		// service starts.
		Radio92279_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Hand a freshly loaded playlist to the audio service, keeping the
	 * service's current track selected when it is the same playlist
	 * @param p The loaded playlist
	 */
	void attachPlaylistToService(Playlist p)
	{
		// The service's playlist is replaced only when it holds none, holds this activity's own
		// object, or holds a playlist that matches. A different playlist in the service
		// makes this return early, so that playback is left untouched.
		if (audioService != null && p != null)
		{
			Playlist current = audioService.getPlaylist();
			if (current != null)
			{
				if (current != playlist)
				{
					if (!current.matches(p))
						return;
					// They are the same playlist but not the same objects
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
								// Couldn't compare items by track number
								// try again comparing by file name
								idx = p.indexOfUri(m.getUri());
							}
						}
						else
							idx = -1;
					}
					if (p.isValidIndex(idx))
						p.setCurrentIndex(idx);
				}
				// The player state is copied in every case where the service already had a
				// playlist, including when it holds the same object.
				p.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(p);
			audioService.refresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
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
				if (isPlayingPlaylist())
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
				if (isPlayingPlaylist())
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
			// Shuffle state toggle
			else if (id == R.id.indicator_shuffle_box)
			{
				PlaylistMode shuffleState = getShuffleMode();
				if (shuffleState == PlaylistMode.SEQUENTIAL)
					setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				else
					setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			}

			// Repeat state toggle
			else if (id == R.id.indicator_repeat_box)
			{
				SharedPreferences settings = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
				RepeatMode repeatState = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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

	/**
	 * Handle currently selected list context menu item clicks
	 * @param item The context menu item that was selected
	 * @return True if the event was handled
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean result;
		int id = item.getItemId();
		if (id == -1)
			result = super.onContextItemSelected(item);
		else
		{
			result = true; // Assume something will be done
			// The menu item id is the list row position set in onCreateContextMenu. Adding
			// listOffset gives the playlist index. The group numbers must match the ones used with
			// menu.add there.
			int trackNum = listOffset + id;
			int group = item.getGroupId();
			AudioItem m;
			switch (group)
			{
				case 1: // Set as ringtone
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
									// Use name of app because we didn't get a track name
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
				case 6: // Track info
					if (playlist != null)
					{
						m = playlist.getItem(trackNum);
						if (m != null)
						{
							m.getType().isLiveStream();
							pendingItem = m;
							// Dialog 3 is the progress dialog. onPrepareDialog starts the metadata
							// request for pendingItem.
							showDialog(3);
						}
					}
					break;
				case 11: // Download and play
					if (playlist != null)
					{
						m = playlist.getItem(trackNum);
						if (m != null)
						{
							if (m.isDownloadable() && !m.getType().isLiveStream())
							{
								// With the cache connection the download is requested directly.
								// Without it, AudioCacheService is started with an explicit
								// DOWNLOAD intent.
								if (audioCache != null)
								{
									audioCache.downloadFile(m.getUri(), false, true);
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
								if (audioCache != null)
								{
									audioCache.downloadFile(m.getUri(), false, false);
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
				case 13: // Cancel download
					if (playlist != null && audioCache != null)
					{
						m = playlist.getItem(trackNum);
						if (m != null)
							audioCache.cancelDownload(m.getUri());
					}
					break;
				case 19: // Delete download
					if (playlist != null)
					{
						m = playlist.getItem(trackNum);
						if (m != null)
						{
							if (audioCache != null)
								audioCache.deleteItem(m.getUri());
							else
							{
								Intent delete = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
								delete.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", m.getUri());
								startService(delete);
							}
						}
					}
					break;
				case 14: // Skip to track
					playTrack(trackNum);
					break;
				case 15: // Play now
					playTrack(trackNum);
					break;
				case 16: // Pause
					if (audioService != null
						&& playlist != null)
					{
						// Pause, stop and remove act on the service only when this row is the
						// current track of the playlist the service holds.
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
						if (ok)
						{
							audioService.refresh();
							audioService.setAutoPlay(false);
							// The current track is cleared in the service before its item is
							// removed from the playlist.
							audioService.releasePlayer();
							if (audioCache != null)
								audioCache.setProgress(playlist.removeItem(trackNum).getUri(), 0);
							ok = true;
						}
						else
						{
							// A row that is not the current track is removed only while the cache
							// connection exists.
							if (audioCache != null)
							{
								audioCache.setProgress(playlist.removeItem(trackNum).getUri(), 0);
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

		// Inflate the radio controls
		ViewStub music = (ViewStub) findViewById(R.id.music_controls);
		if (music != null)
		{
			// NO_ID lets the inflated layout keep its own root id.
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
					// An unparsable color leaves the default text color.
					try
					{
						txt.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch(IllegalArgumentException e)
					{
						// Ignore an invalid color
					}
				}
			}
		}

		// Remember the play buttons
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

		// Update the colors using the shared preferences
		if (themeColor == -1)
			themeColor = MenuHelper.getThemeId(this);

		// Update the app icon
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			MenuHelper.setupActionBar(actionBar, false, themeHelper.getSetting(this, "list"));
			MenuHelper.applyTheme(this, actionBar, themeColor);
		}

		// Add context menus to list items
		ListView listView = getListView();
		registerForContextMenu(listView);

		// Tint the list background
		View background = findViewById(R.id.background_frosting);
		if (background != null)
			background.setBackgroundColor(0x7F333333);

		// Remember the state of track info views
		boolean gettingTrackInfo = false;
		if (state != null)
		{
			showingTrackInfo = state.getBoolean("ShowingTrackInfo");
			lastFailedHtml = state.getString("LastBad7Html");
			String temp = "got mLastBad7Html: " + lastFailedHtml;
			pendingItem = (AudioItem) state.getParcelable("GettingTrackInfo");
			if (pendingItem != null)
				gettingTrackInfo = true;
			trackInfoTitle = state.getString("TrackInfoTitle");
			trackInfoAlbum = state.getString("TrackInfoAlbum");
			trackInfoArtist = state.getString("TrackInfoArtist");
			trackInfoYear = state.getString("TrackInfoYear");
			trackInfoStats = state.getString("TrackInfoShoutcast");
			trackInfoDescription = state.getString("TrackInfoDescription");
			trackInfoScrollY = state.getInt("TrackInfoScrollY", 0);
			statusText = state.getString("StatusText");
			if (statusText != null)
				setTitleText(statusText);
			refreshing = state.getBoolean("StartProgressWhenActionReady");
			needsRefreshAction = state.getBoolean("NeedRefreshAction");
			playlistExpandable = state.getBoolean("PlaylistIsExpandable");
		}

		needsListRefresh = false;
		// When the manager service is already loading or expanding, its result arrives later as a
		// broadcast, so no second request is started here.
		if (!Radio92279_PlaylistManager.isLoadingOrExpanding(this))
		{
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio92279_track_types, R.array.Radio92279_track_files);
			if (playlistExpandable)
			{
				// Create or restore the default playlist
				needsRefreshAction = true;
				// A maxAge of 0 is passed while the track info dialog is showing or a request is
				// pending; otherwise 86400000 ms (24 h × 60 min × 60 s × 1000).
				loadPlaylist(showingTrackInfo || gettingTrackInfo ? 0 : 86400000);
			}
			else
			{
				// The playlist name must match the one used in expandPlaylist. Otherwise the built
				// and expanded playlists would not be treated as the same.
				playlist = new PlaylistBuilder(this)
					.setName("Radio92279/radio_playlist_459996_260045_92279")
					.setTracks(this, R.array.Radio92279_track_files, R.array.Radio92279_track_titles, R.array.Radio92279_track_descriptions, R.array.Radio92279_track_types)
					.setExpandMode(ExpandMode.AUTOMATIC)
					.setPlaylistMode(getShuffleMode())
					.setRepeatMode(RepeatMode.OFF)
					.setOwner(getClass().getName())
					.build();

				// Show the loaded playlist
				updateList(listView);
			}
		}
		else
		{
			// On a restart the expandable flag comes back from saved state. It is only recomputed
			// on a fresh start.
			if (state == null)
			{
				playlistExpandable = Playlist.isExpandable(this, R.array.Radio92279_track_types, R.array.Radio92279_track_files);
				needsRefreshAction = playlistExpandable;
			}
			if (Radio92279_PlaylistManager.isExpanding(this))
				showRefreshing();
		}

		// Raise and Lower Volume Hw Keys Will Now Control Multimedia
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		ViewHelper.setup(this);

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		// The rotation is recorded at creation.
		if (display != null)
			displayRotation = display.getRotation();
	}

	/**
	 * Prepare a context menu before it is opened.
	 * @param menu The menu being built
	 * @param v The view that requested the context menu
	 * @param menuInfo Information about the context menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// info.position is stored as the item id, and listOffset is added again when the item is
		// chosen.
		int trackNum = listOffset + info.position;
		if (playlist != null
			&& playlist.isValidIndex(trackNum))
		{
			AudioItem m = playlist.getItem(trackNum);
			if (m != null)
			{
				// Header is the selected item's title
				menu.setHeaderTitle(m.getTitle());
				// Track info is offered only when the row has an item. The share and sound entries
				// are still added when it does not.
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
				menu.setHeaderTitle(R.string.audio_context_menu_title);

			// Add a context menu to set ringtone, notifications sound, alarm sound, etc.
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

	/**
	 * Get a dialog to show to the user
	 * @param id Identifier of the desired dialog
	 * @return Dialog to show
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		LayoutInflater factory;
		Dialog dialog;
		switch(id)
		{
			case 0: // About
				dialog = DialogFactory.create(this);
				break;
			case 3: // Getting track info
			{
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new ProgressCancelListener92279(this));
				break;
			}
			case 2: // Track info
				factory = LayoutInflater.from(this);
				// The inflated view is kept for onPrepareDialog and onSaveInstanceState to fill in
				// and read.
				trackInfoView = factory.inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new TrackInfoOkListener92279(this))
					.setOnCancelListener(new TrackInfoCancelListener92279(this))
					.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * Add our menu items
	 * @param menu Menu that should be modified
	 * @return True so that the menu is displayed
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();

		// Add the radio list items
		inflater.inflate(R.menu.radio_list_options_menu, menu);

		// The share item is removed unless shareVisible is set.
		if (shareVisible)
		{
			// Add share intent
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

		// Add default menu items
		inflater.inflate(R.menu.default_options_menu, menu);

		// Add the refresh button if needed
		if (needsRefreshAction)
		{
			// refreshItem is only known after the menu is built. A refresh requested earlier is
			// shown now.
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
		AudioService audio = audioService;
		// The info task is cancelled, and the service and pending item references are dropped
		// along with the album art drawables.
		if (infoTask != null)
		{
			infoTask.cancel(true);
			infoTask = null;
		}
		pendingItem = null;
		audioService = null;
		if (albumArt != null)
		{
			albumArt.setImageDrawable(null);
			albumArt.setBackgroundDrawable(null);
			albumArt = null;
		}
	}

	/**
	 * Handle user clicking play button on a list item
	 * @param list View from convertView
	 * @param itemView The view that was clicked
	 * @param position The position of the view in the list
	 * @param id The row id of the item that was clicked
	 */
	@Override
	protected void onListItemClick(ListView list, View itemView, int position, long id)
	{
		// Get the selected item from the list
		int trackNum = listOffset + position;
		// A negative track number is ignored.
		if (trackNum >= 0)
			playTrack(trackNum);

		// Call the base class
		super.onListItemClick(list, itemView, position, id);
	}

	/**
	 * Do a menu item action
	 * @param item Menu item that was clicked
	 * @return True if the click was handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		switch (item.getItemId())
		{
			case R.id.stop:
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, Radio92279.this, audioService.getClass());
					startService(intent);
				}
				result = true;
				break;
			case R.id.refresh:
				// Recreate the playlist
				savePositionState();
				expandPlaylist();
				result = true;
				break;
			case R.id.share:
				Intent share = createShareIntent();
				startActivity(share);
				result = true;
				break;
			case R.id.shuffle_mode_on:
				setShuffleMode(PlaylistMode.SHUFFLE, null);
				break;
			case R.id.shuffle_mode_off:
				setShuffleMode(PlaylistMode.SEQUENTIAL, null);
				break;
			case R.id.repeat_mode_off:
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
				if (playlist != null)
				{
					AudioService audio = audioService;
				}
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				result = true;
				break;
				default:
					break;
		}

		// Call the base class if we didn't handle it yet
		return result || MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		ActivityTracker.onPause(this);
		super.onPause();
		// The list position is saved on every pause. configChanging, set in
		// onRetainNonConfigurationInstance, is reset here.
		savePositionState();
		configChanging = false;
	}

	/**
	 * Fill in a dialog before it is shown
	 * @param id Identifier of the dialog
	 * @param dialog Dialog to prepare
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == 2)
		{
			// Each optional section's heading, divider and text are shown only when its string is
			// non-empty.
			if (showingTrackInfo
				&& trackInfoView != null)
			{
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
				if (trackInfoStats != null
					&& trackInfoStats.length() > 0)
				{
					if (header != null)
						header.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textLine != null)
					{
						textLine.setText(trackInfoStats);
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
				if (trackInfoDescription != null
					&& trackInfoDescription.length() > 0)
				{
					if (header != null)
						header.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textLine != null)
					{
						textLine.setText(trackInfoDescription);
						textLine.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
							scrollView.post(new ScrollToEndRunnable92279(this, scrollView));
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
			if (pendingItem != null)
			{
				AudioItem m = pendingItem;
				boolean isStream = m.getType().isLiveStream();
				if (isStream)
				{
					// A stream URL that failed before gets an empty result immediately instead of
					// another network request.
					if (isNewUrl(m.getUri()))
					{
						pendingItem = m;
						StreamInfoCallback92279 callback = new StreamInfoCallback92279(this, m);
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
					FileInfoCallback92279 callback = new FileInfoCallback92279(this, m);
					if (m.isAsset())
					{
						MetadataLoadTask t = new MetadataLoadTask(callback);
						infoTask = t;
						try
						{
							String fileName = m.getUri();
							// Asset items are opened relative to the playlist's asset folder when
							// it has one. For example, folder "a" and URI "b.mp3" give "a/b.mp3".
							String assetFolder = (playlist != null) ? playlist.getFolder() : null;
							if (assetFolder != null
								&& !"".equals(assetFolder))
								fileName = assetFolder + "/" + fileName;
							AssetFileDescriptor afd = getAssets().openFd(fileName);
							t.execute(afd);
						}
						catch (IOException e)
						{
							e.printStackTrace();
							infoTask = null;
							pendingItem = null;
							if (uiHandler != null)
								uiHandler.post(new InfoFailedRunnable92279(this, m));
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
				// Dialog 3 prepared without a pending item posts NoItemRunnable92279.
				if (uiHandler != null)
					uiHandler.post(new NoItemRunnable92279(this));
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean result = super.onPrepareOptionsMenu(menu);
		return result;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// Reload or re-expand the playlist if needed
		if (playlistExpandable)
		{
			// Only expandable playlists are reloaded. The EXPANDED status triggers a re-expand,
			// and SAVED loads the file with a 24 h limit.
			ActivityTracker.onRestart();
			PlaylistStatus status = Radio92279_PlaylistManager.getStatus(this);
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
		listState = state.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The list state is applied here, after onCreate has set the adapter, and then cleared so
		// it is applied only once.
		if (listState != null)
		{
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityTracker.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Marks a configuration restart. onPause clears it again.
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle icicle)
	{
		super.onSaveInstanceState(icicle);
		listState = getListView().onSaveInstanceState();
		icicle.putParcelable("listState", listState);
		// These keys must match the ones read in onCreate. The "TrackInfoShoutcast" key holds
		// trackInfoStats.
		if (pendingItem != null)
			icicle.putParcelable("GettingTrackInfo", pendingItem);
		icicle.putString("LastBad7Html", lastFailedHtml);
		icicle.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo
			&& trackInfoView != null)
		{
			// The scroll position is refreshed only while the track info dialog is visible.
			// Otherwise the earlier value is saved.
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
		icicle.putString("TrackInfoShoutcast", trackInfoStats);
		icicle.putString("TrackInfoDescription", trackInfoDescription);
		icicle.putBoolean("StartProgressWhenActionReady", refreshing);
		icicle.putBoolean("NeedRefreshAction", needsRefreshAction);
		icicle.putBoolean("PlaylistIsExpandable", playlistExpandable);
		icicle.putString("StatusText", statusText);
	}

	/**
	 * Called when the activity becomes visible.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		ActivityTracker.onStart(this);
		MenuHelper.updateActionBar(getSupportActionBar(), themeColor);

		// Reset the type of player last used
		sourceType = PodcastPreferences.getDefaultPlayMode(this);

		// Connect to the audio service
		if (!serviceBound
			&& !bindRequested)
		{
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		// Register the receivers, creating them if needed
		if (audioReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Radio92279$AudioServiceReceiver(this);
			if (audioReceiver != null)
				registerReceiver(audioReceiver, filter);
		}
		if (ringtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio92279$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
				registerReceiver(ringtoneReceiver, filter);
		}
		if (playlistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Radio92279$PlaylistManagerReceiver(this);
			if (playlistReceiver != null)
				registerReceiver(playlistReceiver, filter);
		}
		refreshNowPlaying();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (timeText != null) timeText.removeCallbacks(positionUpdater);

		// An expandable playlist is saved on stop, unless the manager is already saving or
		// expanding it.
		if (playlistExpandable
			&& !Radio92279_PlaylistManager.isSavingOrExpanding(Radio92279.this))
			savePlaylist();

		if (playlistTask != null)
		{
			playlistTask.cancel(true);
			playlistTask = null;
		}

		// Cleanup service connection and receivers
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
		// Dropping the cached title view makes refreshNowPlaying write the title again after the
		// next start.
		titleText = null;
		seekBar = null;
		hideRefreshing();

		ActivityTracker.onStop(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
		AudioService audio = audioService;
	}
}
