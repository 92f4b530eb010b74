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

public class Radio92440 extends SherlockListActivity implements View.OnClickListener
{
	// ========================================================================
	// Constants
	// ========================================================================

	private static final String DEFAULT_PLAYLIST_FILEPATH = "Radio92440/radio_playlist_459996_260045_92440";
	/**
	 * One file name for load, expand and save requests, so the manager reads back exactly what it
	 * last wrote.
	 */
	private static final String DEFAULT_PLAYLIST_FILENAME = "Radio92440_playlist.json";
	/**
	 * Named preferences file holding PLAYLIST_MODE and REPEAT_MODE; list position uses
	 * getPreferences instead.
	 */
	private static final String PREFS_NAME = "com.mivorio.dev260045.app459996.AudioActivity";
	private static final String SHARE_HISTORY_FILE_NAME = "share_history.xml";
	/**
	 * 24 * 60 * 60 * 1000 = 86400000 ms, passed as the maximum age of the saved list to
	 * loadPlaylist.
	 */
	private static final long ONE_DAY_MILLISECS = 86400000L;

	/**
	 * Dialog ids shared by showDialog, onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_LOAD_ERROR = 0;
	private static final int DIALOG_SHOW_TRACK_INFO = 2;
	private static final int DIALOG_GET_TRACK_INFO = 3;

	/**
	 * Context-menu groups: onCreateContextMenu adds items with these group ids and the list
	 * position as item id, and onContextItemSelected switches on the group.
	 */
	private static final int CONTEXT_MENU_GROUP_RINGTONE = 1;
	private static final int CONTEXT_MENU_GROUP_NOTIFICATION = 2;
	private static final int CONTEXT_MENU_GROUP_ALARM = 3;
	private static final int CONTEXT_MENU_GROUP_SHARE = 4;
	private static final int CONTEXT_MENU_GROUP_TRACK_INFO = 6;
	private static final int CONTEXT_MENU_GROUP_DOWNLOAD = 11;
	private static final int CONTEXT_MENU_GROUP_DOWNLOAD_ONLY = 12;
	private static final int CONTEXT_MENU_GROUP_CLEAR = 13;
	private static final int CONTEXT_MENU_GROUP_ENQUEUE = 14;
	private static final int CONTEXT_MENU_GROUP_PLAY = 15;
	private static final int CONTEXT_MENU_GROUP_PAUSE = 16;
	private static final int CONTEXT_MENU_GROUP_STOP = 17;
	private static final int CONTEXT_MENU_GROUP_EVICT = 18;
	private static final int CONTEXT_MENU_GROUP_REMOVEFILE = 19;

	// ========================================================================
	// Fields
	// ========================================================================

	int themeId = -1;

	private static boolean sFirstRun = true;

	/**
	 * Cancelled and cleared in onStop.
	 */
	private CacheRefreshTaskAlt mLoadTask;
	/**
	 * Set in onCreateOptionsMenu only when the refresh action is wanted; while null,
	 * showRefreshProgress defers by setting mProgressPending.
	 */
	private MenuItem mRefreshItem;

	/**
	 * Blinks the time display while paused; the receivers start and stop the blinking.
	 */
	ProgressController controlsHelper;
	/**
	 * Posted on timeCurrent with a 1000 ms delay by updatePlaybackUi and removed in onStop.
	 */
	Runnable positionUpdater;

	/**
	 * Each of these flags gates both adding its context-menu entry and acting on the chosen entry.
	 */
	private boolean mRingtoneEnabled = false;

	private boolean mNotificationEnabled = false;
	private boolean mAlarmEnabled = false;
	private boolean mShareEnabled = true;

	/**
	 * Last text passed to setTrackTitle; saved in instance state and compared with the no_track
	 * string by the receivers.
	 */
	String mStatusText;
	/**
	 * Read from PodcastPreferences on every onStart.
	 */
	private PlayerType mSourceType = PlayerType.STREAM;
	/**
	 * Decides in onCreateOptionsMenu whether the share item gets a ShareActionProvider or is
	 * removed.
	 */
	private boolean mShareVisible = false;

	boolean mRefreshPending = false;

	private Radio92440$PlaylistManagerReceiver mPlaylistManagerReceiver;
	/**
	 * True when the track resources call for expansion by the manager; it enables reload in
	 * onRestart and saving in onStop.
	 */
	private boolean mPlaylistIsExpandable;
	/**
	 * When true, updateListAdapter starts track 0 once a list and service are available, then
	 * clears it.
	 */
	boolean mResumePending;
	/**
	 * Remembers a progress request made before the refresh menu item existed; kept across restarts
	 * via instance state.
	 */
	private boolean mProgressPending;
	/**
	 * Whether the options menu keeps the refresh item.
	 */
	private boolean mNeedRefreshAction;

	/**
	 * Created in the constructor; mAudioConnection is used for both bindService and unbindService.
	 */
	private ServiceConnection mAudioConnection;
	private ServiceConnection mCacheConnection;
	/**
	 * Set in onRetainNonConfigurationInstance and cleared again in onPause.
	 */
	private boolean mRetainingConfig;
	/**
	 * Added to adapter positions to obtain playlist indexes in click and context-menu handlers.
	 */
	private int listOffset;
	/**
	 * List view scroll state: saved in onSaveInstanceState, read in onRestoreInstanceState,
	 * applied once and cleared in onResume.
	 */
	private Parcelable listState;

	/**
	 * This activity's list; PlaylistManagerReceiver replaces it whenever the manager publishes a
	 * new one.
	 */
	Playlist playlist;

	private static ThemeHelper themeHelper = new ThemeHelper();

	/**
	 * Null until the service is connected and again after onDestroy; most uses check it or go
	 * through isPlaylistActive.
	 */
	AudioService audioService;
	private Radio92440$AudioServiceReceiver audioServiceReceiver;
	private Radio92440$SetRingtoneReceiver setRingtoneReceiver;
	boolean serviceReady;
	AudioCacheService audioCacheService;

	private Toast toast = null;
	/**
	 * Together with bindPending it keeps onStart from binding a second time; onStop resets both
	 * after unbinding.
	 */
	boolean serviceBound = false;
	private boolean bindPending = false;
	/**
	 * These views are looked up lazily with findViewById; onStop drops trackTitle and seekBar so
	 * they are found again later.
	 */
	SeekBar seekBar;
	private TextView trackTitle;
	TextView timeCurrent;

	PendingTask infoHelper;
	/**
	 * Checked by isDifferentStream before fetching live-stream metadata; saved and restored
	 * through instance state.
	 */
	volatile String lastStreamUrl;

	// For showing track info
	boolean showingTrackInfo;
	/**
	 * Inflated by onCreateDialog for the track info dialog, filled by onPrepareDialog and read for
	 * its scroll offset in onSaveInstanceState.
	 */
	private View trackInfoView;
	/**
	 * The trackInfo strings are set by applyTrackInfo, survive restarts through instance state and
	 * are shown by onPrepareDialog.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Scroll offset of the track info scroll view, captured only while the dialog is showing.
	 */
	int trackInfoScrollY;
	/**
	 * Running metadata task; cancelled in onDestroy and cleared by fetchTrackInfo.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * Item whose details are requested: set before showDialog(DIALOG_GET_TRACK_INFO), read by
	 * onPrepareDialog, cleared by fetchTrackInfo.
	 */
	AudioItem pendingTrack;

	/**
	 * Its drawables are dropped in onDestroy.
	 */
	private ImageView frostingView;

	/**
	 * Bound to the looper of the thread that constructs the activity; task results are posted
	 * through it.
	 */
	private final Handler handler = new Handler();

	/**
	 * Display rotation recorded at the end of onCreate.
	 */
	private int lastRotation = -1;

	/**
	 * Cached lazily; a layout without a given button leaves its field null and it is skipped.
	 */
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;

	// ========================================================================
	// Constructors
	// ========================================================================

	public Radio92440()
	{
		super();
		// Connections and helpers are built here, before onCreate, and each receives this
		// activity.
		mAudioConnection = new AudioServiceConnection5(this);
		mCacheConnection = new CacheServiceConnection12(this);
		controlsHelper = new ProgressController(new BlinkRunnable3(this));
		positionUpdater = new ProgressUpdater2(this);
	}

	// ========================================================================
	// Methods
	// ========================================================================

	final void updatePlayPauseButtons(boolean isPlaying)
	{
		// Shows pause only when playing and this list is the service's list; if the service plays
		// another list, play stays visible.
		isPlaying = isPlaying && isPlaylistActive();

		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
		{
			if (isPlaying)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}

		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
		{
			if (isPlaying)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the "listening to" text for the given audio item.
	 */
	private String buildNowPlayingText(AudioItem nowPlaying)
	{
		// Example: title "Station", year "1999", artist "Band" and no album give "Station (1999,
		// Band)". When isUriShared is true, " " plus the URL is appended. A null item yields an
		// empty inner text, which is still wrapped in listening_to.
		String text = "";
		if (nowPlaying != null)
		{
			// A non-empty title leads the text; an empty or null title falls back to the URI
			// alone.
			text = nowPlaying.getTitle();
			if (text != null && text.length() > 0)
			{
				String trackTitle = nowPlaying.getYear();
				String trackAlbum = nowPlaying.getAlbum();
				String trackArtist = nowPlaying.getArtist();
				boolean haveTitle = trackTitle != null && trackTitle.length() > 0;
				boolean haveAlbum = trackAlbum != null && trackAlbum.length() > 0;
				boolean haveArtist = trackArtist != null && trackArtist.length() > 0;
				// Example: only an album "A" with title "T" gives "T (A)"; with nothing to add, no
				// parentheses are written.
				if (haveTitle || haveAlbum || haveArtist)
				{
					text += " (";
					if (haveTitle)
					{
						text += trackTitle;
						if (haveAlbum)
						{
							text += ", " + trackAlbum;
						}
						if (haveArtist)
						{
							text += ", " + trackArtist;
						}
					}
					else if (haveAlbum)
					{
						text += trackAlbum;
						if (haveArtist)
						{
							text += ", " + trackArtist;
						}
					}
					else if (haveArtist)
					{
						text += trackArtist;
					}
					text += ")";
				}
				// The URI is appended only in the titled branch, after the optional parenthesised
				// details.
				if (nowPlaying.isUriShared())
				{
					if (text.length() > 0)
					{
						text += " ";
					}
					text += nowPlaying.getUri();
				}
			}
			else
			{
				// Without a title the URI stands alone, and a null or empty URI becomes "".
				text = nowPlaying.getUri();
				if (text == null || text.length() == 0)
				{
					text = "";
				}
				else
				{
					text = nowPlaying.getUri();
				}
			}
		}

		return getString(R.string.listening_to, text);
	}

	/**
	 * Creates an Intent to kick off the SetRingtoneService, and sets ringtone,
	 * notification sound, or alarm sound for the selected audio item.
	 * 
	 * @param listIndex
	 * @param type
	 */
	private void setRingtone(int listIndex, int type)
	{
		// Make sure external storage is available
		String externalStorageState = Environment.getExternalStorageState();
		// Requires mounted external storage; otherwise a toast names the requested sound type.
		if (Environment.MEDIA_MOUNTED.equals(externalStorageState))
		{
			AudioItem item = null;
			if (playlist != null)
			{
				// An out-of-range index leaves item null, which ends in the could-not-get-item
				// toast.
				if (playlist.isValidIndex(listIndex))
					item = playlist.getItem(listIndex);
				if (item != null)
				{
					// Live streams cannot become a ringtone, notification or alarm sound.
					if (item.getType().isLiveStream())
					{
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)),
								Toast.LENGTH_LONG).show();
					}
					else
					{
						// Ringtones are refused on devices without a phone radio; notification and
						// alarm sounds are still allowed.
						if (!isPhoneDevice() && type == RingtoneManager.TYPE_RINGTONE)
						{
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						}
						else
						{
							// Hands the item, playlist folder and sound type to
							// SetRingtoneService; nothing here waits for it to finish.
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);
							intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER",
									playlist.getFolder());
							intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
						}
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
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Asks the playlist manager to load the saved list if younger than maxAgeMillis;
	 * PlaylistManagerReceiver handles the load result, expanding the list when PLAYLIST_NOT_LOADED
	 * arrives.
	 */
	private void loadPlaylist(long maxAgeMillis)
	{
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.action.LOAD", null, this,
				Radio92440_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", DEFAULT_PLAYLIST_FILENAME);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}

	/**
	 * Updates or creates the list adapter to reflect any changes to the Playlist object.
	 * 
	 * @param listView
	 */
	void updateListAdapter(ListView listView)
	{
		// A null list view does nothing at all, including the pending resume below.
		if (listView != null)
		{
			// The first call creates the adapter; later calls only swap the playlist into the
			// existing one.
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92440));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}

			// Restore the list position saved in the preferences
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			if (prefs != null)
			{
				// Uses the keys written by savePreferences, defaulting to the top of the list.
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			if (mResumePending && playlist != null && audioService != null)
			{
				boolean areEqual = playlist.matches(audioService.getPlaylist());
				
				// Example: an idle service or one paused on another list starts track 0; a service
				// paused on this same list is left alone.
				if (audioService.isIdle() || (audioService.isPaused() && areEqual == false))
				{
					playTrack(0);
				}
				// Cleared so the resume runs at most once per request.
				mResumePending = false;
			}
		}
	}

	/**
	 * Clears the pending track info and posts the result to the UI thread.
	 */
	void fetchTrackInfo(AudioItem item, LoadResult result)
	{
		// Cleared before posting so onSaveInstanceState no longer saves a pending track for a
		// finished request.
		trackInfoTask = null;
		pendingTrack = null;
		if (handler != null)
		{
			handler.post(new PrepareTrackTask(this, item, result));
		}
	}

	/**
	 * Fills the track info fields from the audio item and the stream metadata.
	 */
	void applyTrackInfo(AudioItem item, LoadResult result)
	{
		// The empty result is detected by reference against LoadResult.empty(), which leaves only
		// the title and no stream details.
		if (result != null && result != LoadResult.empty())
		{
			String newline = System.getProperty("line.separator");
			// Example: item title "Station" with song "Song" gives "Station", two line separators,
			// then "Song".
			if (result.getSongTitle().length() > 0)
			{
				trackInfoTitle = item.getTitle() + newline + newline + result.getSongTitle();
			}
			else
			{
				trackInfoTitle = item.getTitle();
			}
			// Builds the stream block: online when status is non-zero, then current and unique
			// listeners, peak, maximum and bitrate, one per line.
			trackInfoShoutcast = new StringBuilder()
					.append(result.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(newline)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners())))
					.append(newline)
					.append(getString(R.string.metadata_peak_listeners, Integer.valueOf(result.getPeakListeners())))
					.append(newline)
					.append(getString(R.string.metadata_max_listeners, Integer.valueOf(result.getMaxListeners())))
					.append(newline)
					.append(getString(R.string.metadata_bitrate, Integer.valueOf(result.getBitrate())))
					.toString();
		}
		else
		{
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always cleared, so onPrepareDialog hides those rows; the
		// description comes from the item.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * Returns true if the given URL has a cached file.
	 */
	boolean isCachedFile(String url)
	{
		// Needs a bound cache service and a non-empty URL; it checks only that a file exists at
		// the service's path for that URL.
		return audioCacheService != null && url != null && url.length() > 0
				&& new File(audioCacheService.getPath(url)).exists();
	}

	/**
	 * Hands the given playlist to the audio service, keeping the service's
	 * current track selected when the lists match.
	 */
	void updateServicePlaylist(Playlist newPlaylist)
	{
		// Passes the new list to the service. A service without a list, or whose list matches the
		// current activity list, gets it directly with the service's player state. A service list
		// matching neither returns untouched. When only the new list matches, the current track is
		// carried over.
		if (audioService != null && newPlaylist != null)
		{
			Playlist svcPlaylist = audioService.getPlaylist();
			if (svcPlaylist != null)
			{
				if (!svcPlaylist.matches(playlist))
				{
					if (!svcPlaylist.matches(newPlaylist))
					{
						return;
					}
					// Keeps the service's index if the item there is the one playing; otherwise
					// searches the new list, first by item and then by URI. Example: index 4 no
					// longer holds the playing item, indexOf finds it at 2, so the new list's
					// index becomes 2.
					int trackIndex = svcPlaylist.getCurrentIndex();
					if (trackIndex == -1
							|| !AudioItem.isSame(svcPlaylist.getItem(trackIndex), audioService.getCurrentItem()))
					{
						AudioItem nowPlaying = audioService.getCurrentItem();
						if (nowPlaying != null)
						{
							trackIndex = newPlaylist.indexOf(nowPlaying);
							if (trackIndex == -1)
							{
								trackIndex = newPlaylist.indexOfUri(nowPlaying.getUri());
							}
						}
						else
						{
							trackIndex = -1;
						}
					}
					// A -1 or out-of-range result leaves the new list's own index unchanged.
					if (newPlaylist.isValidIndex(trackIndex))
					{
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}
				// Runs whenever the service already had a list and no early return happened,
				// keeping the player state in step.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Shows progress in the refresh action, or remembers to do so once the
	 * action bar item is available.
	 */
	private void showRefreshProgress()
	{
		if (mRefreshItem != null)
		{
			mRefreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			mProgressPending = false;
		}
		else
		{
			mProgressPending = true;
		}
	}

	/**
	 * No longer pending, so hide the activity indicator.
	 */
	final void hideRefreshProgress()
	{
		if (mRefreshItem != null)
		{
			mRefreshItem.setActionView(null);
		}
		// Cleared even without a menu item, so a later onCreateOptionsMenu does not restart the
		// spinner.
		mProgressPending = false;
	}

	final void updatePlaybackUi()
	{
		// Does nothing unless the service is bound and playing this activity's list.
		if (audioService != null && isPlaylistActive())
		{
			if (audioService.hasCurrentTrack())
			{
				// A null trackTitle field means the view has not been looked up since onStop or
				// playTrack, so the title is refreshed only then.
				if (trackTitle == null)
					setTrackTitle(audioService.getNowPlayingText());
				int pos = audioService.getPosition();
				// A position of -1 means none is known and is shown as 0:00.
				if (pos != -1)
				{
					setTimeText(TimeFormatter.format(pos));
				}
				else
				{
					setTimeText("0:00");
				}
				if (audioService.isPlaying())
				{
					// Removing first keeps at most one pending position update when this method
					// runs repeatedly.
					if (timeCurrent != null) timeCurrent.removeCallbacks(positionUpdater);
					if (timeCurrent != null)
						timeCurrent.postDelayed(positionUpdater, 1000);
				}
			}
			else
			{
				setTimeText("0:00");
			}
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	private String getRingtoneTypeName(int type)
	{
		String name;
		// Only the three RingtoneManager types are accepted; any other value throws
		// IllegalArgumentException.
		switch (type)
		{
			case RingtoneManager.TYPE_ALARM:
				{
					name = getString(R.string.alarm_sound);
					break;
				}
			case RingtoneManager.TYPE_NOTIFICATION:
				{
					name = getString(R.string.notification_sound);
					break;
				}
			case RingtoneManager.TYPE_RINGTONE:
				{
					name = getString(R.string.ringtone);
					break;
				}
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		return name;
	}

	final void setTrackTitle(String trackTitle)
	{
		// The text is kept even when the view is missing, so it still reaches instance state.
		mStatusText = trackTitle;
		if (this.trackTitle == null)
		{
			this.trackTitle = (TextView) findViewById(R.id.track_title);
		}
		if (this.trackTitle != null)
			this.trackTitle.setText(trackTitle);
	}

	void setTimeText(String timeText)
	{
		if (timeCurrent == null)
			timeCurrent = (TextView) findViewById(R.id.time_current);
		if (timeCurrent != null)
			timeCurrent.setText(timeText);
	}

	final void expandPlaylist()
	{
		// Builds a list with name, modes and owner but no setTracks call, publishes it through the
		// manager's static slot, then asks the manager to fill it from the four resource arrays
		// and save it.
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Radio92440_PlaylistManager.class);

		PlaylistBuilder builder = new PlaylistBuilder(this);
		Playlist playlist = builder.setName(DEFAULT_PLAYLIST_FILEPATH).setExpandMode(ExpandMode.AUTOMATIC)
				.setPlaylistMode(getPlaybackMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
		// A failed build shows a toast and rebuilds the adapter from the existing list.
		if (playlist != null)
		{
			Radio92440_PlaylistManager.setCurrentPlaylist(playlist);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID",
					R.array.Radio92440_track_files);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Radio92440_track_titles);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Radio92440_track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Radio92440_track_types);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", DEFAULT_PLAYLIST_FILENAME);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			// The spinner is hidden again by PlaylistManagerReceiver on PLAYLIST_EXPANDED or an
			// ERROR_EXPANDING status.
			showRefreshProgress();
		}
		else
		{
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		}
	}

	final PlaylistMode getPlaybackMode()
	{
		// Priority: the activity's list, then the service's, then the stored PLAYLIST_MODE,
		// defaulting to SEQUENTIAL; valueOf throws if the stored name is not a PlaylistMode.
		PlaylistMode mode = null;

		if (mode == null)
		{
			if (playlist != null)
				mode = playlist.getPlaylistMode();
			else if (audioService != null)
				mode = audioService.getPlaylistMode();
			else
				mode = PlaylistMode.valueOf(getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}

		return mode;
	}

	private void savePreferences()
	{
		// Get the scroll state (so we can put it back after restarting the activity)
		int listIndex = getListView().getFirstVisiblePosition();
		// The top offset of the first visible row lets updateListAdapter restore the exact scroll
		// via setSelectionFromTop; with no rows it stays 0.
		int listTop = 0;
		View view = getListView().getChildAt(0);
		if (view != null)
		{
			listTop = view.getTop();
		}

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				// Save list position
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				if (playlist != null)
				{
					// Player state and current index are stored only when a list exists.
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				// commit writes synchronously before this method returns.
				editor.commit();
			}
		}
	}

	final boolean isPlaylistActive()
	{
		// Central rule for the screen: it mirrors the service only when the service is bound and
		// holds a list matching this one.
		return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
	}

	private boolean isPhoneDevice()
	{
		boolean isPhoneDevice;
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Without a TelephonyManager the device is treated as a phone; otherwise any phone type
		// other than PHONE_TYPE_NONE counts.
		if (tm == null)
		{
			isPhoneDevice = true;
		}
		else
		{
			int phoneType = tm.getPhoneType();
			isPhoneDevice = phoneType != TelephonyManager.PHONE_TYPE_NONE;
		}
		return isPhoneDevice;
	}

	private Intent createShareIntent()
	{
		String text = "";
		// With a current service track, its now-playing text is used unless empty or equal to
		// no_track.
		if (audioService != null && audioService.hasCurrentTrack())
		{
			String trackTitle = audioService.getNowPlayingText();
			if (trackTitle != null && trackTitle.length() > 0 && trackTitle.equals(getString(R.string.no_track)) == false)
			{
				text = getString(R.string.listening_to, trackTitle);
			}

			// Add optional audio item text
			AudioItem item = audioService.getCurrentItem();
			// A shared URI is appended after a space, or stands alone when there was no text.
			if (item != null)
			{
				if (item.isUriShared())
				{
					if (text.length() > 0)
					{
						text += " ";
					}
					text += item.getUri();
				}
			}
		}
		else if (playlist != null)
		{
			// Without a playing track, the list's current item supplies the text through
			// buildNowPlayingText.
			int currentTrack = playlist.getCurrentIndex();
			if (currentTrack != -1)
			{
				text = buildNowPlayingText(playlist.getCurrentItem());
			}
		}

		// Falls back to the app name so the shared text is never empty.
		if (text.length() == 0)
		{
			// No track info, so give the app's generic text
			String appName = MenuHelper.getAppName(this, themeId);
			text = getString(R.string.listening_to, appName);
		}

		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, text);

		return share;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// The tracker is told before the default back handling finishes the activity.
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
					// Play first hands this activity's list to the service, so the play action
					// always targets this list.
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// Starts from the list's current index, or 0 without a list.
					intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex()
							: 0);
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
				// When the service plays this list it moves tracks; otherwise only the local
				// current index changes and the list is redrawn, without playback.
				if (isPlaylistActive())
				{
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null)
				{
					playlist.previous();
					BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
					if (listAdapter != null)
					{
						listAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.next)
			{
				if (isPlaylistActive())
				{
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null)
				{
					playlist.next(AdvanceMode.MANUAL);
					BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
					if (listAdapter != null)
					{
						listAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.indicator_shuffle_box)
			{
				// Anything other than SEQUENTIAL switches back to SEQUENTIAL.
				if (getPlaybackMode() == PlaylistMode.SEQUENTIAL)
				{
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else
				{
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (id == R.id.indicator_repeat_box)
			{
				// The cycle reads the stored REPEAT_MODE rather than the playlist: OFF to
				// ONE_TRACK to ALL_TRACKS to OFF; valueOf throws on an unknown stored name.
				RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(
						"REPEAT_MODE", RepeatMode.OFF.name()));
				switch (repeatMode)
				{
					case OFF:
						{
							setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
							break;
						}
					case ONE_TRACK:
						{
							setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
							break;
						}
					case ALL_TRACKS:
						{
							setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
							break;
						}
					default:
						break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean processed = false;

		int itemIndex = item.getItemId();
		// Item ids are adapter positions from onCreateContextMenu; -1 goes straight to the default
		// handling.
		if (itemIndex != -1)
		{
			// Example: adapter position 3 with listOffset 0 refers to playlist index 3.
			int position = itemIndex + listOffset;
			int groupId = item.getGroupId();
			switch (groupId)
			{
				case CONTEXT_MENU_GROUP_RINGTONE:
					{
						if (mRingtoneEnabled)
						{
							setRingtone(position, RingtoneManager.TYPE_RINGTONE);
						}
						break;
					}
				case CONTEXT_MENU_GROUP_NOTIFICATION:
					{
						if (mNotificationEnabled)
						{
							setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
						}
						break;
					}
				case CONTEXT_MENU_GROUP_ALARM:
					{
						if (mAlarmEnabled)
						{
							setRingtone(position, RingtoneManager.TYPE_ALARM);
						}
						break;
					}
				case CONTEXT_MENU_GROUP_SHARE:
					{
						if (mShareEnabled)
						{
							Intent share = null;
							if (playlist != null)
							{
								// Share text is built from the selected row rather than the
								// playing track.
								AudioItem selectedItem = playlist.getItem(position);
								if (selectedItem != null)
								{
									// Get text to share
									String text = buildNowPlayingText(selectedItem);
									if (text.length() == 0)
									{
										// Now playing info not found, so include generic share text
										String appName = MenuHelper.getAppName(this, themeId);
										text = getString(R.string.listening_to, appName);
									}

									share = new Intent();
									share.setAction(Intent.ACTION_SEND);
									share.setType("text/plain");
									share.putExtra(Intent.EXTRA_TEXT, text);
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
							{
								startActivity(share);
							}
						}
						break;
					}
				case CONTEXT_MENU_GROUP_TRACK_INFO:
					{
						if (playlist != null)
						{
							AudioItem audioItem = playlist.getItem(position);
							if (audioItem != null)
							{
								audioItem.getType().isLiveStream();

								// showDialog triggers onPrepareDialog, which reads pendingTrack
								// and starts the metadata fetch.
								pendingTrack = audioItem;
								showDialog(DIALOG_GET_TRACK_INFO);
							}
						}
						break;
					}
				case CONTEXT_MENU_GROUP_DOWNLOAD:
					{
						if (playlist != null)
						{
							AudioItem cur = playlist.getItem(position);
							// Only downloadable items that are not live streams are fetched; a
							// bound cache service is called directly, else the cache service is
							// started with AUTOPLAY true.
							if (cur != null && cur.isDownloadable() == true && cur.getType().isLiveStream() == false)
							{
								if (audioCacheService != null)
								{
									audioCacheService.downloadFile(cur.getUri(), false, true);
								}
								else
								{
									Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null,
											getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", cur.getUri());
									intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
									startService(intent);
								}
							}
						}
						break;
					}
				case CONTEXT_MENU_GROUP_DOWNLOAD_ONLY:
					{
						if (playlist != null)
						{
							AudioItem cur = playlist.getItem(position);
							// Same as the download case, but without autoplay.
							if (cur != null && cur.isDownloadable() == true && cur.getType().isLiveStream() == false)
							{
								if (audioCacheService != null)
								{
									audioCacheService.downloadFile(cur.getUri(), false, false);
								}
								else
								{
									Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null,
											getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", cur.getUri());
									intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
									startService(intent);
								}
							}
						}
						break;
					}
				case CONTEXT_MENU_GROUP_CLEAR:
					{
						// Cancelling needs a bound cache service; without one nothing happens.
						if (playlist != null && audioCacheService != null)
						{
							AudioItem cur = playlist.getItem(position);
							if (cur != null)
							{
								audioCacheService.cancelDownload(cur.getUri());
							}
						}
						break;
					}
				case CONTEXT_MENU_GROUP_ENQUEUE:
					{
						// Enqueue and play both start the chosen track immediately.
						playTrack(position);
						break;
					}
				case CONTEXT_MENU_GROUP_PLAY:
					{
						playTrack(position);
						break;
					}
				case CONTEXT_MENU_GROUP_PAUSE:
					{
						boolean playlistActive = isPlaylistActive();
						// Pause and stop apply only to the row currently playing in this
						// activity's list.
						boolean isCurrent = playlistActive && playlist.isCurrentIndex(position);
						if (audioService != null && playlist != null && playlistActive && isCurrent)
						{
							audioService.refresh();
							audioService.setAutoPlay(false);
							Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
							startService(intent);
						}
						break;
					}
				case CONTEXT_MENU_GROUP_STOP:
					{
						boolean playlistActive = isPlaylistActive();
						boolean isCurrent = playlistActive && playlist.isCurrentIndex(position);
						if (audioService != null && playlist != null && playlistActive && isCurrent)
						{
							audioService.refresh();
							audioService.setAutoPlay(false);
							Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
							startService(intent);
						}
						break;
					}
				case CONTEXT_MENU_GROUP_EVICT:
					{
						boolean refresh = false;
						if (audioService != null && playlist != null)
						{
							boolean playlistActive = playlist.matches(audioService.getPlaylist());
							boolean isCurrent = playlistActive && playlist.isCurrentIndex(position);
							// Evicting the playing row releases the player before resetting its
							// cache progress to 0; other rows only have progress reset, and only
							// with a bound cache service.
							if (isCurrent)
							{
								// Stop playback
								audioService.refresh();
								audioService.setAutoPlay(false);
								audioService.releasePlayer();
								if (audioCacheService != null)
								{
									audioCacheService.setProgress(playlist.getItemUri(position), 0);
								}
								refresh = true;
							}
							else if (audioCacheService != null)
							{
								audioCacheService.setProgress(playlist.getItemUri(position), 0);
								refresh = true;
							}
						}
						// The list is redrawn only when something actually changed.
						if (refresh)
						{
							BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
							if (baseAdapter != null)
							{
								baseAdapter.notifyDataSetChanged();
							}
						}
						break;
					}
				case CONTEXT_MENU_GROUP_REMOVEFILE:
					{
						if (playlist != null)
						{
							AudioItem cur = playlist.getItem(position);
							if (cur != null)
							{
								if (audioCacheService != null)
								{
									audioCacheService.deleteItem(cur.getUri());
								}
								else
								{
									Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null,
											getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", cur.getUri());
									startService(intent);
								}
							}
						}
						break;
					}
				default:
					{
						// Unknown groups are passed on; every handled group reports processed even
						// if its action was skipped.
						return super.onContextItemSelected(item);
					}
			}
			processed = true;
		}
		else
		{
			processed = super.onContextItemSelected(item);
		}
		return processed;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		ViewStub topStub = (ViewStub) findViewById(R.id.music_controls);
		if (topStub != null)
		{
			// setInflatedId(View.NO_ID) leaves the inflated controls with the id from their own
			// layout.
			topStub.setLayoutResource(R.layout.radio_controls);
			topStub.setInflatedId(View.NO_ID);
			View inflated = topStub.inflate();
			if (inflated == null)
			{
				topStub.setVisibility(View.GONE);
			}
			else
			{
				// Set the text color for the track title
				TextView trackTitle = (TextView) inflated.findViewById(R.id.track_title);
				if (trackTitle != null)
				{
					String colorValue = "#bebebe";
					try
					{
						// A parse failure is ignored and the default text color stays.
						int color = ColorParser.parseColor(colorValue);
						trackTitle.setTextColor(color);
					}
					catch (IllegalArgumentException e)
					{
					}
				}
			}
		}

		// Assign event handlers for buttons
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}
		if (stopButton == null)
			stopButton = (ImageButton) findViewById(R.id.stop);
		if (stopButton != null)
		{
			stopButton.setOnClickListener(this);
		}

		// The theme id is resolved once and reused for the action bar and share text.
		if (themeId == -1)
		{
			themeId = MenuHelper.getThemeId(this);
		}

		ActionBar ab = getSupportActionBar();
		if (ab != null)
		{
			MenuHelper.setupActionBar(ab, false, themeHelper.getSetting(this, "list"));
			MenuHelper.applyTheme(this, ab, themeId);
		}

		ListView lv = getListView();
		// Long presses on rows open the menu built by onCreateContextMenu.
		registerForContextMenu(lv);

		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null)
		{
			frosting.setBackgroundColor(0x7f333333);
		}
		
		boolean trackInfoPending = false;
		// Track info state is restored before the load decision below, since a pending or showing
		// dialog changes the age limit passed to loadPlaylist.
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastStreamUrl = savedInstanceState.getString("LastBad7Html");
			String message = "got mLastBad7Html: " + lastStreamUrl;
			pendingTrack = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			trackInfoPending = pendingTrack != null || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			mStatusText = savedInstanceState.getString("StatusText");
			if (mStatusText != null)
			{
				// Re-applies the saved title so it shows before the service reconnects.
				setTrackTitle(mStatusText);
			}
			mProgressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			mNeedRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			mPlaylistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		// Resume playback is never requested from onCreate.
		mResumePending = false;
		// If the manager is idle, an expandable list is loaded from file, and otherwise the list
		// is built at once from the resource arrays.
		if (Radio92440_PlaylistManager.isLoadingOrExpanding(this) == false)
		{
			mPlaylistIsExpandable = Playlist.isExpandable(this, R.array.Radio92440_track_types, R.array.Radio92440_track_files);
			if (mPlaylistIsExpandable)
			{
				mNeedRefreshAction = true;
				// Load the saved list unless track info is being shown or fetched
				loadPlaylist(!showingTrackInfo && !trackInfoPending ? ONE_DAY_MILLISECS : 0L);
			}
			else
			{
				// Construct the list from what the application has embedded inside itself.
				PlaylistBuilder builder = new PlaylistBuilder(this);
				// The non-expandable list comes straight from the four resource arrays and is
				// shown immediately.
				playlist = builder.setName(DEFAULT_PLAYLIST_FILEPATH).setTracks(this, R.array.Radio92440_track_files,
						R.array.Radio92440_track_titles, R.array.Radio92440_track_descriptions, R.array.Radio92440_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaybackMode()).setRepeatMode(RepeatMode.OFF)
						.setOwner(getClass().getName()).build();
				updateListAdapter(lv);
			}
		}
		else
		{
			// While the manager is busy, expandability is recomputed only on a fresh start; a
			// restart keeps the restored values.
			if (savedInstanceState == null)
			{
				mPlaylistIsExpandable = Playlist.isExpandable(this, R.array.Radio92440_track_types, R.array.Radio92440_track_files);
				mNeedRefreshAction = mPlaylistIsExpandable;
			}
			// Shows the spinner again when the activity is recreated during an expansion.
			if (Radio92440_PlaylistManager.isExpanding(this))
			{
				showRefreshProgress();
			}
		}

		// Let the user adjust the media volume using the
		// volume buttons when the application is running.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		ViewHelper.setup(this);
		
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
		{
			lastRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The menu items store the raw adapter position; listOffset is added again in
		// onContextItemSelected.
		int position = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(position))
		{
			AudioItem audioItem = playlist.getItem(position);
			if (audioItem != null)
			{
				menu.setHeaderTitle(audioItem.getTitle());
				// Track info is offered only for a row with an item.
				menu.add(CONTEXT_MENU_GROUP_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// Devices having no phone capability get no ringtone option.
			if (mRingtoneEnabled && isPhoneDevice())
			{
				menu.add(CONTEXT_MENU_GROUP_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (mNotificationEnabled)
			{
				menu.add(CONTEXT_MENU_GROUP_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (mAlarmEnabled)
			{
				menu.add(CONTEXT_MENU_GROUP_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (mShareEnabled)
			{
				menu.add(CONTEXT_MENU_GROUP_SHARE, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			case DIALOG_LOAD_ERROR:
				{
					dialog = DialogFactory.create(this);
					break;
				}
			case DIALOG_SHOW_TRACK_INFO:
				{
					LayoutInflater inflater = LayoutInflater.from(this);
					// The inflated view is kept in a field for onPrepareDialog and
					// onSaveInstanceState.
					trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

					dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
							.setPositiveButton(android.R.string.ok, new DismissDialogListener(this))
							.setOnCancelListener(new CancelDialogListener(this)).create();
					break;
				}
			case DIALOG_GET_TRACK_INFO:
				{
					// Indeterminate progress shown while metadata is fetched; its cancel listener
					// handles user cancellation.
					ProgressDialog pd = new ProgressDialog(this);
					dialog = pd;
					pd.setMessage(getString(R.string.getting_track_info));
					pd.setIndeterminate(true);
					pd.setOnCancelListener(new CancelLoadListener2(this));
					break;
				}
			default:
				{
					dialog = super.onCreateDialog(id);
				}
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);

		if (mShareVisible)
		{
			// The share provider gets its intent when the menu is built, from the track known at
			// that moment.
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null)
			{
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
				if (shareActionProvider != null)
				{
					shareActionProvider.setShareHistoryFileName(SHARE_HISTORY_FILE_NAME);
					shareActionProvider.setShareIntent(createShareIntent());
				}
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}

		// Show default options menu last so it appears after share
		inflater.inflate(R.menu.default_options_menu, menu);
		if (mNeedRefreshAction)
		{
			// The refresh item is captured here so showRefreshProgress can later set its action
			// view.
			mRefreshItem = menu.findItem(R.id.refresh);
			if (mProgressPending)
			{
				// Applies a progress request made before the menu existed.
				showRefreshProgress();
			}
		}
		else
		{
			mRefreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		ActivityTracker.onDestroy(this);

		super.onDestroy();

		AudioService dyingService = audioService;
		
		// A running metadata task is cancelled so it does not deliver results to a destroyed
		// activity.
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrack = null;

		// Later calls into this activity treat the service as unbound.
		audioService = null;

		if (frostingView != null)
		{
			// Make sure to not hold onto large bitmaps longer than necessary
			frostingView.setImageDrawable(null);
			frostingView.setBackgroundDrawable(null);
			frostingView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View view, int position, long id)
	{
		// Negative indexes are ignored; the default click handling still runs.
		int itemIndex = position + listOffset;
		if (itemIndex >= 0)
			playTrack(itemIndex);
		super.onListItemClick(l, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean processed = false;

		switch (item.getItemId())
		{
			case R.id.goto_current_track:
				{
					if (playlist != null)
					{
						AudioService service = audioService;
					}
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
					processed = true;
					break;
				}
			case R.id.stop:
				{
					if (audioService != null)
					{
						Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(intent);
					}
					processed = true;
					break;
				}
			case R.id.refresh:
				{
					// Force list to get refreshed even if the existing
					// list is not at the maximum age.
					savePreferences();
					expandPlaylist();
					processed = true;
					break;
				}
			case R.id.share:
				{
					Intent share = createShareIntent();

					startActivity(share);
					processed = true;
					break;
				}
			// The shuffle and repeat menu items pass null, so no toast is shown.
			case R.id.shuffle_mode_on:
				{
					// Show shuffle is on
					setPlaylistMode(PlaylistMode.SHUFFLE, null);
					// processed stays false here, so the item also goes on to
					// MenuHelper.handleOptionsItem and then the superclass.
					break;
				}
			case R.id.shuffle_mode_off:
				{
					// Show shuffle is off
					setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
					break;
				}
			case R.id.repeat_mode_off:
				{
					// Show repeat is off
					if (playlist != null)
					{
						setRepeatMode(RepeatMode.OFF, null);
						processed = true;
					}
					break;
				}
			case R.id.repeat_mode_single:
				{
					// Repeat current track
					if (playlist != null)
					{
						setRepeatMode(RepeatMode.ONE_TRACK, null);
						processed = true;
					}
					break;
				}
			case R.id.repeat_mode_all:
				{
					// Repeat all audio items
					if (playlist != null)
					{
						setRepeatMode(RepeatMode.ALL_TRACKS, null);
						processed = true;
					}
					break;
				}
		}

		// Unhandled items go to MenuHelper first, then the superclass.
		if (!processed)
		{
			if (MenuHelper.handleOptionsItem(this, item))
			{
				processed = true;
			}
			else
			{
				processed = super.onOptionsItemSelected(item);
			}
		}

		return processed;
	}

	@Override
	protected void onPause()
	{
		ActivityTracker.onPause(this);

		super.onPause();

		// Scroll position and player state are saved on every pause.
		savePreferences();

		mRetainingConfig = false;
	}

	private void setPlaylistMode(PlaylistMode shuffleMode, String toastMessage)
	{
		// Update both this activity's playlist and the service's playlist
		if (playlist != null)
			playlist.setPlaylistMode(shuffleMode);

		// The service's own list is updated as well, so a list it plays from another activity
		// changes mode too.
		Playlist svcPlaylist = null;
		if (audioService != null)
			svcPlaylist = audioService.getPlaylist();

		if (svcPlaylist != null)
			svcPlaylist.setPlaylistMode(shuffleMode);

		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				// Stored for getPlaybackMode, which falls back to it when neither list exists.
				editor.putString("PLAYLIST_MODE", shuffleMode.name());
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0)
			showToast(toastMessage);
	}

	private void setRepeatMode(RepeatMode repeatMode, String toastMessage)
	{
		if (audioService != null)
			audioService.setRepeatMode(repeatMode);

		if (playlist != null)
			playlist.setRepeatMode(repeatMode);

		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				// Stored for the repeat button in onClick, which reads the mode from here.
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0)
			showToast(toastMessage);
	}

	/**
	 * Returns true if the URL differs from the last remembered stream URL.
	 * 
	 * @return
	 */
	private boolean isDifferentStream(String url)
	{
		// A null URL returns false; with no remembered URL any non-null URL counts as different.
		return (url != null && url.equals(lastStreamUrl) == false);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		// Each optional row (artist, album, year, stream, description) shows its heading, divider
		// and text together only when its value is non-empty, and hides all three otherwise.
		if (id == DIALOG_SHOW_TRACK_INFO)
		{
			if (showingTrackInfo && trackInfoView != null)
			{
				TextView tv;

				tv = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (tv != null)
				{
					// An empty or null title is replaced by the track_has_no_title text.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
					{
						tv.setText(trackInfoTitle);
					}
					else
					{
						tv.setText(getString(R.string.track_has_no_title));
					}
				}

				boolean hasValue;

				View layout;
				tv = (TextView) trackInfoView.findViewById(R.id.artist_text);
				layout = trackInfoView.findViewById(R.id.artist_heading);
				hasValue = trackInfoArtist != null && trackInfoArtist.length() > 0;
				if (hasValue)
				{
					if (layout != null)
						layout.setVisibility(View.VISIBLE);
					layout = trackInfoView.findViewById(R.id.artist_line);
					if (layout != null)
						layout.setVisibility(View.VISIBLE);
					if (tv != null)
					{
						tv.setText(trackInfoArtist);
						tv.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (layout != null)
						layout.setVisibility(View.GONE);
					layout = trackInfoView.findViewById(R.id.artist_line);
					if (layout != null)
						layout.setVisibility(View.GONE);
					if (tv != null)
						tv.setVisibility(View.GONE);
				}

				tv = (TextView) trackInfoView.findViewById(R.id.album_text);
				layout = trackInfoView.findViewById(R.id.album_heading);
				hasValue = trackInfoAlbum != null && trackInfoAlbum.length() > 0;
				if (hasValue)
				{
					if (layout != null)
						layout.setVisibility(View.VISIBLE);
					layout = trackInfoView.findViewById(R.id.album_line);
					if (layout != null)
						layout.setVisibility(View.VISIBLE);
					if (tv != null)
					{
						tv.setText(trackInfoAlbum);
						tv.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (layout != null)
						layout.setVisibility(View.GONE);
					layout = trackInfoView.findViewById(R.id.album_line);
					if (layout != null)
						layout.setVisibility(View.GONE);
					if (tv != null)
						tv.setVisibility(View.GONE);
				}

				tv = (TextView) trackInfoView.findViewById(R.id.year_text);
				layout = trackInfoView.findViewById(R.id.year_heading);
				hasValue = trackInfoYear != null && trackInfoYear.length() > 0;
				if (hasValue)
				{
					if (layout != null)
						layout.setVisibility(View.VISIBLE);
					layout = trackInfoView.findViewById(R.id.year_line);
					if (layout != null)
						layout.setVisibility(View.VISIBLE);
					if (tv != null)
					{
						tv.setText(trackInfoYear);
						tv.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (layout != null)
						layout.setVisibility(View.GONE);
					layout = trackInfoView.findViewById(R.id.year_line);
					if (layout != null)
						layout.setVisibility(View.GONE);
					if (tv != null)
						tv.setVisibility(View.GONE);
				}

				tv = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				layout = trackInfoView.findViewById(R.id.shoutcast_heading);
				hasValue = trackInfoShoutcast != null && trackInfoShoutcast.length() > 0;
				if (hasValue)
				{
					if (layout != null)
						layout.setVisibility(View.VISIBLE);
					layout = trackInfoView.findViewById(R.id.shoutcast_line);
					if (layout != null)
						layout.setVisibility(View.VISIBLE);
					if (tv != null)
					{
						tv.setText(trackInfoShoutcast);
						tv.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (layout != null)
						layout.setVisibility(View.GONE);
					layout = trackInfoView.findViewById(R.id.shoutcast_line);
					if (layout != null)
						layout.setVisibility(View.GONE);
					if (tv != null)
						tv.setVisibility(View.GONE);
				}

				tv = (TextView) trackInfoView.findViewById(R.id.description_text);
				layout = trackInfoView.findViewById(R.id.description_heading);
				hasValue = trackInfoDescription != null && trackInfoDescription.length() > 0;
				if (hasValue)
				{
					if (layout != null)
						layout.setVisibility(View.VISIBLE);
					layout = trackInfoView.findViewById(R.id.description_line);
					if (layout != null)
						layout.setVisibility(View.VISIBLE);
					if (tv != null)
					{
						tv.setText(trackInfoDescription);
						tv.setVisibility(View.VISIBLE);

						ScrollView trackInfoScrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (trackInfoScrollView != null)
						{
							// Posted so the scroll position is restored after this method returns
							// and the description text is in place.
							trackInfoScrollView.post(new ScrollRestoreRunnable(this, trackInfoScrollView));
						}
					}
				}
				else
				{
					if (layout != null)
						layout.setVisibility(View.GONE);
					layout = trackInfoView.findViewById(R.id.description_line);
					if (layout != null)
						layout.setVisibility(View.GONE);
					if (tv != null)
						tv.setVisibility(View.GONE);
				}
			}
		}
		else if (id == DIALOG_GET_TRACK_INFO)
		{
			// Starts fetching details for pendingTrack; the task listeners pass results on through
			// fetchTrackInfo.
			AudioItem item = pendingTrack;
			if (item != null)
			{
				// Check whether stream or local file
				if (item.getType().isLiveStream())
				{
					// A live stream with the same URL as last time skips the network fetch and
					// uses the empty result.
					if (isDifferentStream(item.getUri()))
					{
						// Remember the current track until we get the track
						// info (asynchronously).
						pendingTrack = item;
						TrackLoadListener listener = new TrackLoadListener(this, item);
						MetadataTask task = new MetadataTask(listener);
						trackInfoTask = task;
						task.execute(item.getUri());
					}
					else
					{
						fetchTrackInfo(item, LoadResult.empty());
					}
				}
				else
				{
					// Track is a local file
					pendingTrack = item;

					TrackInfoListener3 listener = new TrackInfoListener3(this, item);
					// Asset files are opened through the AssetManager; other local items are read
					// from their URI.
					if (item.isAsset())
					{
						MetadataLoadTask task = new MetadataLoadTask(listener);
						trackInfoTask = task;
						try
						{
							String path = item.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							if (folder != null && "".equals(folder) == false)
							{
								// Example: folder "music" and URI "a.mp3" give the asset path
								// "music/a.mp3".
								path = folder + "/" + path;
							}

							AssetFileDescriptor afd = getAssets().openFd(path);
							task.execute(afd);
						}
						catch (IOException e)
						{
							// On failure the pending state is cleared and the item is shown with
							// what it already carries.
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrack = null;

							if (handler != null)
							{
								handler.post(new ShowTrackInfoRunnable(this, item));
							}
						}
					}
					else
					{
						StreamLoadTask task = new StreamLoadTask(listener);
						trackInfoTask = task;
						task.execute(item.getUri());
					}
				}
			}
			else
			{
				// Without a pending track, an error runnable is posted instead of starting a task.
				if (handler != null)
				{
					handler.post(new TrackInfoErrorRunnable5(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Only expandable lists are refreshed on restart: EXPANDED re-expands, SAVED reloads with
		// a one-day limit, any other status does nothing.
		if (mPlaylistIsExpandable)
		{
			ActivityTracker.onRestart();

			PlaylistStatus lastStatus = Radio92440_PlaylistManager.readStatus(this);
			if (lastStatus == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (lastStatus == PlaylistStatus.SAVED)
			{
				loadPlaylist(ONE_DAY_MILLISECS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (listState != null)
		{
			// The saved scroll state is applied once and then dropped.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityTracker.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Flag set before the superclass returns its retained object.
		mRetainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Kept in the field too, so the next onResume reapplies it.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		// Saved only when non-null; onCreate treats its presence as a pending track info request.
		if (pendingTrack != null)
			outState.putParcelable("GettingTrackInfo", pendingTrack);
		outState.putString("LastBad7Html", lastStreamUrl);

		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo)
		{
			if (trackInfoView != null)
			{
				View trackInfoScrollView = trackInfoView.findViewById(R.id.scrollview);
				if (trackInfoScrollView != null)
				{
					// The scroll offset is captured only while the dialog is showing.
					trackInfoScrollY = trackInfoScrollView.getScrollY();
					outState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", mProgressPending);
		outState.putBoolean("NeedRefreshAction", mNeedRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", mPlaylistIsExpandable);
		outState.putString("StatusText", mStatusText);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		ActivityTracker.onStart(this);

		MenuHelper.updateActionBar(getSupportActionBar(), themeId);

		mSourceType = PodcastPreferences.getDefaultPlayMode(this);

		// Binds at most once; bindPending blocks a second bind until onStop resets it.
		if (!serviceBound && !bindPending)
		{
			bindPending = true;
			Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
			bindService(intent, mAudioConnection, Context.BIND_AUTO_CREATE);
		}

		// Receivers are created only when null; onStop unregisters and clears them, so start and
		// stop stay paired.
		if (audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
			// TRACK_CHANGED reaches the receiver but matches none of its branches.
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio92440$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, filter);
		}

		if (setRingtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio92440$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null)
				registerReceiver(setRingtoneReceiver, filter);
		}

		if (mPlaylistManagerReceiver == null)
		{
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			// PLAYLIST_SAVED is delivered too but has no branch in PlaylistManagerReceiver.
			filter.addAction("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			mPlaylistManagerReceiver = new Radio92440$PlaylistManagerReceiver(this);
			if (mPlaylistManagerReceiver != null)
				registerReceiver(mPlaylistManagerReceiver, filter);
		}

		// Brings the controls in line with the service right after registration.
		updatePlaybackUi();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops the pending position update so it does not run while stopped.
		if (timeCurrent != null) timeCurrent.removeCallbacks(positionUpdater);

		// Save the playlist unless the manager is already saving or expanding it
		if (mPlaylistIsExpandable && Radio92440_PlaylistManager.isSavingOrExpanding(this) == false)
			savePlaylist();

		// Stop any running load task
		if (mLoadTask != null)
		{
			mLoadTask.cancel(true);
			mLoadTask = null;
		}

		// Unbinds only when bound and resets bindPending so the next onStart binds again.
		if (serviceBound)
		{
			unbindService(mAudioConnection);
			serviceBound = false;
			bindPending = false;
		}

		if (audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null)
		{
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if (mPlaylistManagerReceiver != null)
		{
			unregisterReceiver(mPlaylistManagerReceiver);
			mPlaylistManagerReceiver = null;
		}

		// Dropping the cached title makes updatePlaybackUi refresh the title after restart.
		trackTitle = null;

		seekBar = null;

		// Any refresh spinner is cleared; a running expansion shows it again only through onCreate
		// or expandPlaylist.
		hideRefreshProgress();

		ActivityTracker.onStop(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
		AudioService service = audioService;
	}

	final void savePlaylist()
	{
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.action.SAVE", null, this,
				Radio92440_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", DEFAULT_PLAYLIST_FILENAME);
		// The list is published before the service starts, since the SAVE request carries only the
		// file name.
		Radio92440_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	private void showToast(String message)
	{
		if (message != null && message.length() > 0)
		{
			// One Toast is reused, so a new message replaces the text instead of queueing another
			// toast.
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null)
			{
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * Plays the track at the given play list index, binding to the audio
	 * service if necessary.
	 * 
	 * @param playIndex
	 */
	void playTrack(int playIndex)
	{
		// The list index is set even when the service is not yet bound, so a later play starts
		// from this track.
		if (playlist != null)
			playlist.setCurrentIndex(playIndex);
		// The row item comes from the adapter at the same index, which assumes adapter positions
		// equal playlist indexes.
		AudioItem item = (AudioItem) getListAdapter().getItem(playIndex);
		if (item != null && audioService != null)
		{
			// The service gets this list with autoplay off, then a play action for the chosen
			// index.
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", playIndex);
			startService(intent);
			// Clearing the cached title makes updatePlaybackUi fetch the new now-playing text.
			trackTitle = null;
			// Without a binding, the same play intent is used to bind; otherwise the controls
			// refresh at once.
			if (!serviceBound)
			{
				bindPending = true;
				bindService(intent, mAudioConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				updatePlaybackUi();
			}
		}
	}

}
