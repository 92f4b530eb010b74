/*
 * Activity that lists a radio playlist built from resource track arrays and drives a bound audio
 * service through intents. onCreate either builds the playlist at once or, for expandable tracks,
 * asks the playlist manager service to load a stored copy; the playlist manager receiver then
 * fills the playlist field and the list. Receivers registered in onStart and removed in onStop
 * push service state into lazily found buttons, seek bar and title. Shuffle and repeat modes
 * persist in shared preferences, the context menu offers per-track actions, and track info is
 * fetched by background tasks and shown in dialogs.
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
import android.widget.ListAdapter;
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

public class Radio92456
extends SherlockListActivity
implements View.OnClickListener
{
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GET_TRACK_INFO = 3;
	private static final int LAYOUT_ID = R.layout.audio_list;
	private static final int MUSIC_CONTROLS_LAYOUT_ID = R.layout.radio_controls;
	private static final int LIST_ROW_ID = R.layout.audio_list_row_radio92456;
	private static final int FILES_ARRAY_ID = R.array.Radio92456_track_files;
	private static final int TITLES_ARRAY_ID = R.array.Radio92456_track_titles;
	private static final int DESCRIPTIONS_ARRAY_ID = R.array.Radio92456_track_descriptions;
	private static final int AUDIO_TYPES_ARRAY_ID = R.array.Radio92456_track_types;
	private static final String PLAYLIST_PATH = "Radio92456/radio_playlist_459996_260045_92456";
	private static final String PLAYER_STATE_PREFERENCE_KEY = "playerState";
	private static final String CURRENT_TRACK_PREFERENCE_KEY = "currentTrack";
	private static final String PLAYLIST_MODE_PREFERENCE_KEY = "PLAYLIST_MODE";
	private static final String REPEAT_MODE_PREFERENCE_KEY = "REPEAT_MODE";
	private static final String INDEX_PREFERENCE_KEY = "listIndex";
	private static final String TOP_PREFERENCE_KEY = "listTop";
	private static final String SHARE_HISTORY_FILENAME = "share_history.xml";
	private static final String PLAYLIST_FILENAME = "Radio92456_playlist.json";
	/**
	 * 1000 times 60 times 60 times 24 gives 86,400,000 ms, the maximum age passed when loading a
	 * stored playlist.
	 */
	private static final long DAY_IN_MS = 1000L * 60L * 60L * 24L;
	private static boolean sEnabled = true;
	/**
	 * Shared by all instances; onCreate asks it for the list setting used when the action bar is
	 * set up.
	 */
	private static ThemeHelper sActionBarHelper = new ThemeHelper();
	private static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";
	private static final String TRACK_INDEX_EXTRA = "com.mivorio.dev260045.app459996.extra.TRACK_INDEX";
	private static final String PLAYER_TYPE_EXTRA = "com.mivorio.dev260045.app459996.extra.PLAYER_TYPE";
	private static final String GETTING_TRACK_INFO = "GettingTrackInfo";
	private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
	private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
	private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
	private static final String TRACK_INFO_YEAR = "TrackInfoYear";
	private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
	private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	private static final String LAST_BAD7HTML = "LastBad7Html";
    /**
     * Created while the activity is constructed on the main thread, so tasks posted to it run
     * there.
     */
    final private Handler uiHandler = new android.os.Handler();
	private static final String PLAYLIST_MANAGER_ACTION_BASE = "com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.action.";
	/**
	 * -1 until onCreate asks MenuHelper for the theme; a value already set is kept.
	 */
	int themeId = -1;
	private Radio92456$AudioServiceReceiver audioServiceReceiver;
	private Radio92456$SetRingtoneReceiver setRingtoneReceiver;
	private Radio92456$PlaylistManagerReceiver playlistManagerReceiver;
	private PlayerType sourceType = PlayerType.STREAM;
	private Toast toast = null;
	/**
	 * serviceBound and bindRequested together keep onStart and playTrack from binding again while
	 * a bind is pending or held; onStop resets both after unbinding.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = false;
	/**
	 * Set from the display rotation at the end of onCreate; -1 until then.
	 */
	private int lastRotation = -1;
	private MenuItem refreshItem;
	/**
	 * Set when the refresh progress is requested before the menu item exists; onCreateOptionsMenu
	 * applies it, and it is saved across recreation.
	 */
	private boolean progressPending;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; set when the playlist is
	 * expandable.
	 */
	private boolean needRefreshAction;
	private boolean playlistExpandable;
	/**
	 * Set by onRetainNonConfigurationInstance and cleared again in onPause.
	 */
	private boolean retainingConfig;
	private Parcelable listState;
	boolean showingTrackInfo;
	private View trackInfoView;
	/**
	 * Contents of the track info dialog, kept in fields so onSaveInstanceState can carry them
	 * across recreation.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	/**
	 * Item whose metadata is being fetched; non-null marks a fetch in progress, which
	 * onSaveInstanceState records and onCreate uses to load the playlist with age 0.
	 */
	AudioItem trackInfoItem;
	/**
	 * Running metadata task; showTrackInfo clears it and onDestroy cancels it.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * Compared with a live stream's URI to decide whether its metadata must be fetched again;
	 * saved across recreation under LAST_BAD7HTML.
	 */
	volatile String lastHtml;
	private ServiceConnection audioConnection = new CurrentAudioServiceConnection(this);
	private ServiceConnection cacheConnection = new CurrentCacheServiceConnection(this);
	/**
	 * Blinks the time display while paused; the receivers start and stop it on state changes.
	 */
	ProgressController progressIndicator = new ProgressController(new CurrentBlinkViewTask(this));
	/**
	 * Posted on the time view one second ahead while playing; removed in onStop and before each
	 * repost.
	 */
	Runnable positionUpdater = new CurrentProgressUpdateTask(this);
	AudioService audioService;
	AudioCacheService audioCacheService;
	private CurrentCacheRefreshTask loadTask;
	boolean playerReady;
	Playlist playlist;
	PendingTask pendingPlayAction;
	SeekBar seekBar;
	TextView currentTimeView;
	/**
	 * Copy of the title text, kept even when the title view is missing so it can be saved,
	 * restored and compared with the no-track string.
	 */
	String statusText;
	private TextView trackTitleView;
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	boolean expandingPlaylist = false;
	/**
	 * Added to list positions and context item ids to get playlist indexes.
	 */
	private int listOffset;
	/**
	 * When set, the next list update with both a playlist and a bound service may start track 0;
	 * onCreate clears it.
	 */
	boolean pendingSync;

	public Radio92456() {
		super();
	}

	/**
	 * Hands the item at index to SetRingtoneService after several checks, each failure shown as a
	 * long toast: external storage must be mounted, a playlist must exist, the index must be
	 * valid, the item must not be a live stream, and a ringtone needs telephony. For the
	 * live-stream and no-storage messages, type must be one of the three RingtoneManager types or
	 * getRingtoneTypeName throws.
	 */
	private void setItemAsRingtone(int index, int type)
	{
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem audioItem = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
				if (audioItem != null) {
					if (audioItem.getType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)),
								Toast.LENGTH_LONG).show();
					}
					else {
						// Notification and alarm sounds are allowed without telephony; only the
						// ringtone type is refused.
						if (!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE) {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						}
						else {
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", audioItem);
							intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER",
									playlist.getFolder());
							intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
						}
					}
				}
				else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds a title followed by artist, album and year in parentheses, using only the non-empty
	 * parts, appends the URI when the item shares it, and wraps the result in the listening_to
	 * string. Example: title T, no artist, album A and year Y give "T (A, Y)". With no title the
	 * URI stands alone, and a null item gives the wrapper around an empty text.
	 */
	private String buildNowPlayingText(AudioItem item)
	{
		String trackText = "";
		if (item != null) {
			trackText = item.getTitle();
			if (trackText != null && trackText.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasArtist || hasAlbum || hasYear) {
					trackText += " (";
					if (hasArtist) {
						trackText += artist;
						if (hasAlbum) {
							trackText += ", " + album;
						}
						if (hasYear) {
							trackText += ", " + year;
						}
					}
					else if (hasAlbum) {
						trackText += album;
						if (hasYear) {
							trackText += ", " + year;
						}
					}
					else if (hasYear) {
						trackText += year;
					}
					trackText += ")";
				}
				if (item.isUriShared()) {
					if (trackText.length() > 0) {
						trackText += " ";
					}
					trackText += item.getUri();
				}
			}
			else {
				String trackUrl = item.getUri();
				if (trackUrl != null && trackUrl.length() > 0) {
					trackText = item.getUri();
				}
				else {
					trackText = "";
				}
			}
		}
		trackText = getString(R.string.listening_to, trackText);
		return trackText;
	}

	/**
	 * Asks the playlist manager service to load the stored playlist file, accepting a copy no
	 * older than maxAge milliseconds; the playlist manager receiver handles the loaded and
	 * not-loaded broadcasts.
	 */
	private void loadPlaylist(long maxAge)
	{
		Intent intent = new Intent(PLAYLIST_MANAGER_ACTION_BASE + "LOAD", null,
				this, Radio92456_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	/**
	 * Creates the adapter on first use, otherwise swaps the playlist into the existing one, which
	 * must be a PlaylistAdapter or the cast throws. It then restores the scroll position that
	 * savePlayerState stored and acts on pendingSync. Nothing happens when listView is null.
	 */
	void updateListView(ListView listView)
	{
		if (listView != null) {
			ListAdapter listAdapter = getListAdapter();
			if (listAdapter == null) {
				setListAdapter(new PlaylistAdapter(Radio92456.this, playlist, LIST_ROW_ID));
			}
			else {
				PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
				if (playlistAdapter != null) {
					playlistAdapter.setPlaylist(playlist);
				}
			}

			SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
			if (pref != null) {
				int index = pref.getInt(INDEX_PREFERENCE_KEY,0);
				int top = pref.getInt(TOP_PREFERENCE_KEY,0);
				// Uses getListView rather than the parameter; with nothing stored, index and top
				// default to 0, the head of the list.
				getListView().setSelectionFromTop(index,top);
			}

			// pendingSync stays set until both the playlist and the bound service exist, so a
			// later call can still act on it.
			if (pendingSync && playlist != null && audioService != null) {
				boolean samePlaylist = playlist.matches(audioService.getPlaylist());
				// Starts track 0 if the service is idle, or if it is paused on a playlist
				// incompatible with this one.
				if (audioService.isIdle() || (audioService.isPaused() && !samePlaylist)) {
					playTrack(0);
				}
				pendingSync = false;
			}
		}
	}

	/**
	 * Finishes a metadata fetch: the task and pending item are cleared first, so a state saved
	 * afterwards no longer records a fetch in progress, then the display is posted to the main
	 * thread.
	 */
	void showTrackInfo(AudioItem trackInfoItem, LoadResult loadResult)
	{
		this.trackInfoTask = null;
		this.trackInfoItem = null;
		if (uiHandler != null) {
			uiHandler.post(new CurrentShowLoadedTrackTask(this, trackInfoItem, loadResult));
		}
	}

	/** Fills the track info fields from the item and the loaded stream metadata. */
	void setTrackInfo(AudioItem item, LoadResult result)
	{
		// The empty result is matched by identity; null or empty falls back to the title alone
		// with no server text. getSongTitle() must not be null. Example: title "T" and current
		// song "S" give "T", two line separators, then "S".
		if (result != null && result != LoadResult.empty()) {
			String newline = System.getProperty("line.separator");
			if (result.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + newline + newline + result.getSongTitle();
			}
			else {
				trackInfoTitle = item.getTitle();
			}
			// A nonzero status reads as online; then come lines for current and unique listeners,
			// peak listeners, maximum listeners and bitrate, five lines in all.
			trackInfoShoutcast = new StringBuilder()
					.append(result.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(newline)
					.append(getString(R.string.metadata_current_listeners,
							result.getCurrentListeners(), result.getUniqueListeners())).append(newline)
					.append(getString(R.string.metadata_peak_listeners, result.getPeakListeners())).append(newline)
					.append(getString(R.string.metadata_max_listeners, result.getMaxListeners())).append(newline)
					.append(getString(R.string.metadata_bitrate, result.getBitrate())).toString();
		}
		else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always emptied here, so onPrepareDialog hides those sections.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * True only with a bound cache service, a non-empty URL and an existing file at the path the
	 * service maps that URL to.
	 */
	boolean isCached(String url)
	{
		return audioCacheService != null && url != null && url.length() > 0
				&& new File(audioCacheService.getPath(url)).exists();
	}

	/** Hands the given playlist to the service, keeping its current track when the playlists match. */
	void syncServicePlaylist(Playlist newPlaylist)
	{
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				// When the service already holds the activity's playlist only the player state is
				// copied; otherwise the service's playlist must match the new one or nothing
				// changes at all.
				if (!servicePlaylist.matches(playlist)) {
					if (!servicePlaylist.matches(newPlaylist)) {
						return;
					}
					int trackIndex = servicePlaylist.getCurrentIndex();
					// An index of -1, or one whose item differs from the service's current item,
					// is stale, so the item is searched for by identity and then by URI. Example:
					// the service sits at index 3 but its current item is at 5 in the new list, so
					// indexOf returns 5.
					if (trackIndex == -1
							|| !AudioItem.isSame(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							trackIndex = newPlaylist.indexOf(currentItem);
							if (trackIndex == -1) {
								trackIndex = newPlaylist.indexOfUri(currentItem.getUri());
							}
						}
						else {
							trackIndex = -1;
						}
					}
					// An index still -1 leaves the new playlist's own current index in place.
					if (newPlaylist.isValidIndex(trackIndex)) {
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}
				// Copies the service's player state into the new playlist before it is handed
				// over.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Applies the mode to both the activity's and the service's playlist and stores it in the
	 * shared AudioActivity preferences, which getPlaylistMode reads first. No toast appears for a
	 * null or empty message.
	 */
	private void setPlaylistMode(PlaylistMode mode, String message)
	{
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(mode);
		}
		SharedPreferences pref = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity",
				Context.MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			if (editor != null) {
				editor.putString(PLAYLIST_MODE_PREFERENCE_KEY,mode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Applies the mode to the service and the playlist and stores it; the repeat click handler
	 * reads the stored name back to pick the next mode, so storing it is what advances the cycle.
	 */
	private void setRepeatMode(RepeatMode mode, String message)
	{
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		SharedPreferences pref = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity",
				Context.MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			if (editor != null) {
				editor.putString(REPEAT_MODE_PREFERENCE_KEY, mode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Shows pause and hides play only when animate is true and the service holds this playlist,
	 * otherwise the reverse. The buttons are found lazily, and one missing from the layout is
	 * skipped.
	 */
	void updatePlayPauseButtons(boolean animate)
	{
		boolean playing = animate && isServicePlayingPlaylist();

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playing) {
				playButton.setVisibility(View.GONE);
			}
			else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playing) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Null counts as unchanged, so no fetch is started for it.
	 */
	boolean isDifferentFromLastHtml(String html)
	{
		return html != null && !html.equals(lastHtml);
	}

	/**
	 * Marks index current, reads the item from the adapter and, when the service is bound, sends
	 * it the playlist and a play intent carrying the index. The adapter must be set and index
	 * within it, or getItem fails. Without a bound service and item nothing is sent.
	 */
	void playTrack(int index)
	{
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}

		AudioItem item = (AudioItem) getListAdapter().getItem(index);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra(TRACK_INDEX_EXTRA, index);
			startService(intent);
			// updateNowPlaying rewrites the title only while this view is null, so clearing it
			// makes the next update take the service's text.
			trackTitleView = null;
			if (!serviceBound) {
				bindRequested = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			}
			else {
				updateNowPlaying();
			}
		}
	}

	/**
	 * Reuses one toast, so rapid mode changes replace its text instead of queuing new toasts; null
	 * or empty messages are ignored.
	 */
	private void showToast(String message)
	{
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

	@Override
	public void onBackPressed()
	{
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Maps a RingtoneManager type to its display name; any other value throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int ringtoneType)
	{
		String typeName = "";
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			typeName = getString(R.string.ringtone);
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = getString(R.string.notification_sound);
			break;

		case RingtoneManager.TYPE_ALARM:
			typeName = getString(R.string.alarm_sound);
			break;

		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return typeName;
	}

	/**
	 * Play resends the playlist with the current index, or 0 with no playlist. Previous and next
	 * go to the service only while it plays this playlist; otherwise they just move the local
	 * current index and redraw the list.
	 */
	@Override
	public void onClick(View v)
	{
		if (v != null) {
			int id = v.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra(TRACK_INDEX_EXTRA, playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra(PLAYER_TYPE_EXTRA, 3);
					startService(intent);
				}
			}
			else if (id == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.prev) {
				if (isServicePlayingPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.next) {
				if (isServicePlayingPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null) {
					playlist.next(AdvanceMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.indicator_shuffle_box) {
				// Any mode other than sequential turns into sequential.
				PlaylistMode oldMode = getPlaylistMode();
				if (oldMode == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (id == R.id.indicator_repeat_box) {
				// The stored repeat mode, OFF by default, picks the next in the cycle OFF,
				// ONE_TRACK, ALL_TRACKS and back to OFF; an unknown stored name makes valueOf
				// throw.
				RepeatMode oldMode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity",
						Context.MODE_PRIVATE).getString(REPEAT_MODE_PREFERENCE_KEY, RepeatMode.OFF.name()));
				switch (oldMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,getString(R.string.repeating_current_song));
					break;

				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;

				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * The item id is the row position given in onCreateContextMenu, offset by listOffset to get
	 * the playlist index, and the group id picks the action. Items with id -1 and unknown groups
	 * go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		int itemId = item.getItemId();
		boolean handled;
		if (itemId != -1) {
			int index = listOffset + itemId;
			// Group ids match the ones used in onCreateContextMenu and the list rows.
			switch (item.getGroupId()) {
			case 1:
				if (ringtoneEnabled) {
					setItemAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;

			case 2:
				if (notificationEnabled) {
					setItemAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;

			case 3:
				if (alarmEnabled) {
					setItemAsRingtone(index, RingtoneManager.TYPE_ALARM);
				}
				break;

			case 4:
				// Shares the same text buildNowPlayingText makes, falling back to listening to the
				// app name when that text is empty.
				if (shareEnabled) {
					Intent shareIntent;
					if (playlist != null) {
						AudioItem selected = playlist.getItem(index);
						if (selected != null) {
							String listeningTo = buildNowPlayingText(selected);
							String shareText = listeningTo.length() == 0
									? getString(R.string.listening_to, MenuHelper.getAppName(this, themeId))
									: listeningTo;
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
						}
						else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							shareIntent = null;
						}
					}
					else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						shareIntent = null;
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;

			case 6:
				if (playlist != null) {
					AudioItem selected = playlist.getItem(index);
					if (selected != null) {
						selected.getType().isLiveStream();
						// Stores the item for onPrepareDialog, which starts the metadata fetch
						// when the progress dialog appears.
						trackInfoItem = selected;
						showDialog(DIALOG_GET_TRACK_INFO);
					}
				}
				break;

			case 11:
				if (playlist != null) {
					AudioItem selected = playlist.getItem(index);
					if (selected != null && selected.isDownloadable() && !selected.getType().isLiveStream()) {
						if (audioCacheService != null) {
							// With the cache service bound the download starts directly; otherwise
							// a DOWNLOAD intent starts the service. Group 11 asks for autoplay and
							// group 12 does not; downloads need a downloadable item that is not a
							// live stream.
							audioCacheService.downloadFile(selected.getUri(), false, true);
							break;
						}
						Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null,
								getApplicationContext(), AudioCacheService.class);
						intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", selected.getUri());
						intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
						startService(intent);
					}
				}
				break;

			case 12:
				if (playlist != null) {
					AudioItem selected = playlist.getItem(index);
					if (selected != null && selected.isDownloadable() && !selected.getType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.downloadFile(selected.getUri(), false, false);
							break;
						}
						Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null,
								getApplicationContext(), AudioCacheService.class);
						intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", selected.getUri());
						intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
						startService(intent);
					}
				}
				break;

			case 13:
				if (playlist != null && audioCacheService != null) {
					AudioItem selected = playlist.getItem(index);
					if (selected != null) {
						// Cancelling needs the bound cache service; without it nothing happens.
						audioCacheService.cancelDownload(selected.getUri());
					}
				}
				break;

			case 14:
				playTrack(index);
				break;

			case 15:
				playTrack(index);
				break;

			case 16:
				// Pause and stop act only on the row that is the current track of the playlist the
				// service holds.
				if (audioService != null && playlist != null
						&& playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
				break;

			case 17:
				if (audioService != null && playlist != null
						&& playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				break;

			case 18:
				if (audioService != null && playlist != null) {
					boolean changed;
					// For the service's current track the player is also released; in both
					// branches the cache progress is reset to 0 when the cache service is bound,
					// and the list redraws when anything changed.
					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.releasePlayer();
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(index), 0);
						}
						changed = true;
					}
					else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemUri(index), 0);
						changed = true;
					}
					else {
						changed = false;
					}
					if (changed) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			case 19:
				if (playlist != null) {
					AudioItem selected = playlist.getItem(index);
					if (selected != null) {
						if (audioCacheService != null) {
							// Deletion goes through the bound cache service or, without it, a
							// DELETE intent to start the service.
							audioCacheService.deleteItem(selected.getUri());
							break;
						}
						Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null,
								getApplicationContext(), AudioCacheService.class);
						intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", selected.getUri());
						startService(intent);
					}
				}
				break;

			default:
				return super.onContextItemSelected(item);
			}
			// Every listed group counts as handled, whether or not its action ran.
			handled = true;
		}
		else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * Inflates the controls into the stub, wires the buttons, applies the theme, restores saved
	 * state, then gets a playlist: built at once, loaded or expanded through the manager service,
	 * or left to a load already running.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LAYOUT_ID);
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(MUSIC_CONTROLS_LAYOUT_ID);
			// NO_ID keeps the inflated layout's own id, so lookups such as the track title still
			// find it.
			stub.setInflatedId(View.NO_ID);
			View controls = stub.inflate();
			if (controls == null) {
				stub.setVisibility(View.GONE);
			}
			else {
				TextView titleView = (TextView) controls.findViewById(R.id.track_title);
				if (titleView != null) {
					try {
						titleView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException ex) {
						// Keep the default text color.
					}
				}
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
		if (themeId == -1) {
			themeId = MenuHelper.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			MenuHelper.setupActionBar(actionBar, false, sActionBarHelper.getSetting(this, "list"));
			MenuHelper.applyTheme(this, actionBar, themeId);
		}
		// Registers the list for the context menu that onCreateContextMenu builds and
		// onContextItemSelected handles.
		ListView listView = getListView();
		registerForContextMenu(listView);
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(2134061875);
		}
		boolean gettingTrackInfo;
		// Restores the track info fields and status so an open or loading info dialog and the
		// title survive recreation; a saved fetch item or showing flag marks info as in progress.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO);
			lastHtml = savedInstanceState.getString(LAST_BAD7HTML);
			String message = "got mLastBad7Html: " + lastHtml;
			trackInfoItem = (AudioItem) savedInstanceState.getParcelable(GETTING_TRACK_INFO);
			gettingTrackInfo = trackInfoItem != null || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
			trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
			trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
			trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
			trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
			trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);
			trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y, 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		else {
			gettingTrackInfo = false;
		}
		pendingSync = false;
		// With no load or expansion running, expandable tracks are loaded, accepting a day-old
		// copy unless track info was open or loading, when age 0 is used instead.
		if (!Radio92456_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, AUDIO_TYPES_ARRAY_ID, FILES_ARRAY_ID);
			if (playlistExpandable) {
				needRefreshAction = true;
				loadPlaylist(!showingTrackInfo && !gettingTrackInfo ? DAY_IN_MS : 0L);
			}
			else {
				// The non-expandable playlist is built synchronously with repeat off and the
				// stored playlist mode, then shown at once.
				playlist = new PlaylistBuilder(this).setName(PLAYLIST_PATH)
						.setTracks(this, FILES_ARRAY_ID, TITLES_ARRAY_ID, DESCRIPTIONS_ARRAY_ID, AUDIO_TYPES_ARRAY_ID)
						.setExpandMode(ExpandMode.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode())
						.setRepeatMode(RepeatMode.OFF)
						.setOwner(this.getClass().getName())
						.build();
				updateListView(listView);
			}
		}
		else {
			// A running load will answer through the receiver; on a fresh start the refresh flags
			// are recomputed, and a running expansion shows the progress.
			if (savedInstanceState == null) {
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this, AUDIO_TYPES_ARRAY_ID,
						FILES_ARRAY_ID);
			}
			if (Radio92456_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		// Volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		ViewHelper.setup(this);
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	/**
	 * Adds items whose group ids onContextItemSelected switches on and whose item id is the row
	 * position. Track info, ringtone, notification, alarm and share are offered, each behind its
	 * flag, and ringtone also needs telephony. An invalid index adds no items at all.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		// The cast relies on the menu coming from the list view registered in onCreate.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(index)) {
			AudioItem item = playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled && hasPhoneService()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Any row tap plays that playlist index; a negative index is ignored.
	 */
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id)
	{
		int justAhead = listOffset + position;
		if (justAhead >= 0) {
			playTrack(justAhead);
		}
		super.onListItemClick(listView, view, position, id);
	}

	void setTimeText(String text)
	{
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(text);
		}
	}

	/**
	 * statusText is updated even when the view is missing, so saved state and the no-track checks
	 * still see the text.
	 */
	void setTrackTitle(String text)
	{
		statusText = text;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	/**
	 * Puts an empty automatic-expand playlist in the manager's static slot, then asks the manager
	 * service to fill it from the four track arrays and save it; the PLAYLIST_EXPANDED broadcast
	 * brings it back, and the refresh progress shows until then.
	 */
	final void expandPlaylist()
	{
		Intent intent = new Intent(PLAYLIST_MANAGER_ACTION_BASE + "EXPAND", null,
				getApplicationContext(), Radio92456_PlaylistManager.class);
		Playlist p = new PlaylistBuilder(this).setName(PLAYLIST_PATH)
				.setExpandMode(ExpandMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(RepeatMode.OFF)
				.setOwner(this.getClass().getName())
				.build();
		// A null build shows a toast and redraws the list with the existing playlist instead.
		if (p != null) {
			Radio92456_PlaylistManager.setCurrentPlaylist(p);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID",
					R.array.Radio92456_track_files);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Radio92456_track_titles);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Radio92456_track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Radio92456_track_types);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		}
		else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateListView(getListView());
		}
	}

	/**
	 * The stored preference wins, then the activity's playlist mode, then the service's, then
	 * sequential; an unknown stored name makes valueOf throw.
	 */
	final PlaylistMode getPlaylistMode()
	{
		String savedMode = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity",
				Context.MODE_PRIVATE).getString(PLAYLIST_MODE_PREFERENCE_KEY, null);
		PlaylistMode mode = savedMode != null ? PlaylistMode.valueOf(savedMode) : null;
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlaylistMode();
			}
			else if (audioService != null) {
				mode = audioService.getPlaylistMode();
			}
			else {
				mode = PlaylistMode.SEQUENTIAL;
			}
		}
		return mode;
	}

	/**
	 * Remembers the list scroll position and the playlist's player state and current track.
	 */
	private void savePlayerState()
	{
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// top is the first visible row's pixel offset, so the restore in updateListView lands at
		// the same scroll point; an empty list gives 0.
		int top = (v == null) ? 0 : v.getTop();

		// getPreferences is private to this activity, unlike the shared AudioActivity file that
		// holds the modes.
		SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			if (editor != null) {
				editor.putInt(INDEX_PREFERENCE_KEY, index);
				editor.putInt(TOP_PREFERENCE_KEY, top);
				if (playlist != null) {
					editor.putString(PLAYER_STATE_PREFERENCE_KEY, playlist.getPlayerState().name());
					editor.putInt(CURRENT_TRACK_PREFERENCE_KEY, playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * True only with a bound service whose playlist matches this one; most receiver work and the
	 * button state depend on it.
	 */
	final boolean isServicePlayingPlaylist()
	{
		return audioService != null && playlist != null
				&& playlist.matches(audioService.getPlaylist());
	}

	/**
	 * Defaults to true when no TelephonyManager is returned; only PHONE_TYPE_NONE counts as no
	 * phone.
	 */
	private boolean hasPhoneService()
	{
		boolean ok = true;

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (tm != null) {
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
				ok = false;
			}
		}

		return ok;
	}

	/**
	 * Prefers the service's now-playing text, skipping the no-track placeholder, then adds the URI
	 * when shared. Without a service track it uses the playlist's current item, and with nothing
	 * at all it says listening to the app name.
	 */
	private Intent createShareIntent()
	{
		String listeningTo = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String trackTitle = audioService.getNowPlayingText();
			if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
				listeningTo = getString(R.string.listening_to, trackTitle);
			}
			AudioItem currentItem = audioService.getCurrentItem();
			if (currentItem != null && currentItem.isUriShared()) {
				if (listeningTo.length() > 0) {
					listeningTo += " ";
				}
				listeningTo += currentItem.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1) {
			listeningTo = buildNowPlayingText(playlist.getCurrentItem());
		}
		if (listeningTo.length() == 0) {
			listeningTo = getString(R.string.listening_to, MenuHelper.getAppName(this, themeId));
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, listeningTo);
		return shareIntent;
	}

	/**
	 * Without a menu item yet, the request is remembered in progressPending and applied by
	 * onCreateOptionsMenu.
	 */
	private void showRefreshProgress()
	{
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		}
		else {
			progressPending = true;
		}
	}

	/**
	 * Clearing the pending flag too keeps a later menu build from showing progress again.
	 */
	final void hideRefreshProgress()
	{
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		progressPending = false;
	}

	/**
	 * Acts only for a service playing this playlist: the title is written only while
	 * trackTitleView is null, the time shows the position, and while playing the position updater
	 * is rescheduled one second ahead.
	 */
	final void updateNowPlaying()
	{
		if (audioService != null && isServicePlayingPlaylist()) {
			if (audioService.hasCurrentTrack()) {
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				int position = audioService.getPosition();
				// -1 from the service means no position, shown as 0:00.
				if (position != -1) {
					setTimeText(TimeFormatter.format(position));
				}
				else {
					setTimeText("0:00");
				}
				if (audioService.isPlaying()) {
					if (currentTimeView != null) {
						// Removing before posting leaves at most one pending update on the view.
						currentTimeView.removeCallbacks(positionUpdater);
						currentTimeView.postDelayed(positionUpdater, 1000L);
					}
				}
			}
			else {
				setTimeText("0:00");
			}
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * The playlist travels through the manager's static slot, not the intent, so the slot is set
	 * before the service starts.
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent(PLAYLIST_MANAGER_ACTION_BASE + "SAVE", null, this,
				Radio92456_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		Radio92456_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Two menus are inflated in order, and share and refresh are removed when disabled.
	 * refreshItem is kept so progress can be shown on it later, and a request made before the menu
	 * existed is applied now.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = getSupportMenuInflater();
		mi.inflate(R.menu.radio_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem shareMenu = menu.findItem(R.id.share);
			if (shareMenu != null) {
				ShareActionProvider provider = (ShareActionProvider)shareMenu.getActionProvider();
				if (provider != null) {
					provider.setShareHistoryFileName(SHARE_HISTORY_FILENAME);
					provider.setShareIntent(createShareIntent());
				}
			}
		}
		else {
			menu.removeItem(R.id.share);
		}
		mi.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			if (progressPending) {
				showRefreshProgress();
			}
		}
		else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(intent);
			}
			handled = true;
			break;

		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;

		case R.id.refresh:
			// The scroll position is saved first, so updateListView returns the list there when
			// the expanded playlist arrives.
			savePlayerState();
			expandPlaylist();
			handled = true;
			break;

		case R.id.shuffle_mode_on:
			// The shuffle cases leave handled false, so MenuHelper and super still see the item.
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			break;

		// Repeat items count as handled only when a playlist exists.
		case R.id.repeat_mode_off:
			if (playlist != null) {
				handled = true;
				setRepeatMode(RepeatMode.OFF, null);
			}
			break;

		case R.id.repeat_mode_single:
			if (playlist != null) {
				handled = true;
				setRepeatMode(RepeatMode.ONE_TRACK, null);
			}
			break;

		case R.id.repeat_mode_all:
			if (playlist != null) {
				handled = true;
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
			}
			break;

		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService service = this.audioService;
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}

		// Unhandled items go to MenuHelper, then to the superclass.
		return handled || MenuHelper.handleOptionsItem(this, item)
				|| super.onOptionsItemSelected(item);
	}

	/**
	 * The info dialog's view is kept in trackInfoView so onPrepareDialog and onSaveInstanceState
	 * can reach its fields and scroll view.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ABOUT:
			dialog = DialogFactory.create(this);
			break;

		case DIALOG_TRACK_INFO:
			LayoutInflater inflater = LayoutInflater.from(this);
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new CurrentResetFlagClickListener(this))
					.setOnCancelListener(new CurrentResetFlagCancelListener(this)).create();
			break;

		case DIALOG_GET_TRACK_INFO:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getString(R.string.getting_track_info));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setOnCancelListener(new CurrentCancelLoadListener(this));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Cancels any running metadata task and drops the service and album art references.
	 */
	@Override
	protected void onDestroy()
	{
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		AudioService audioService = this.audioService;
		if (this.trackInfoTask != null) {
			this.trackInfoTask.cancel(true);
			this.trackInfoTask = null;
		}
		this.trackInfoItem = null;
		this.audioService = null;
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * Saves the scroll and player state on every pause and clears retainingConfig.
	 */
	@Override
	protected void onPause()
	{
		ActivityTracker.onPause(this);
		super.onPause();
		savePlayerState();
		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView tv = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (tv != null) {
					// An empty or missing title shows the no-title string.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						tv.setText(trackInfoTitle);
					}
					else {
						tv.setText(getString(R.string.track_has_no_title));
					}
				}
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
				boolean showArtist = trackInfoArtist != null && trackInfoArtist.length() > 0;
				if (showArtist) {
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
				else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (artistText != null) {
						artistText.setVisibility(View.GONE);
					}
				}

				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
				boolean showAlbum = trackInfoAlbum != null && trackInfoAlbum.length() > 0;
				if (showAlbum) {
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
				else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (albumText != null) {
						albumText.setVisibility(View.GONE);
					}
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
				boolean showYear = trackInfoYear != null && trackInfoYear.length() > 0;
				if (showYear) {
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
				else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (yearText != null) {
						yearText.setVisibility(View.GONE);
					}
				}

				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				boolean showShoutcast = trackInfoShoutcast != null && trackInfoShoutcast.length() > 0;
				if (showShoutcast) {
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
				else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastText != null) {
						shoutcastText.setVisibility(View.GONE);
					}
				}

				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
				boolean showDescription = trackInfoDescription != null && trackInfoDescription.length() > 0;
				if (showDescription) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						// The scroll is posted so it runs after the new text has been laid out.
						final ScrollView scrollview = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollview != null) {
							scrollview.post(new CurrentScrollToBottomTask(this, scrollview));
						}
					}
				}
				else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionText != null) {
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == DIALOG_GET_TRACK_INFO) {
			AudioItem item = this.trackInfoItem;
			if (item != null) {
				// A live stream is fetched by URI unless it equals lastHtml; then the info is
				// shown from the empty result, which gives the title alone.
				if (item.getType().isLiveStream()) {
					boolean needToLoad = isDifferentFromLastHtml(item.getUri());
					if (needToLoad) {
						trackInfoItem = item;
						CurrentTrackResultListener listener = new CurrentTrackResultListener(this, item);
						MetadataTask task = new MetadataTask(listener);
						trackInfoTask = task;
						task.execute(item.getUri());
					}
					else {
						showTrackInfo(item, LoadResult.empty());
					}
				}
				else {
					trackInfoItem = item;
					CurrentTrackInfoCallback callback = new CurrentTrackInfoCallback(this, item);
					// Assets are opened as file descriptors, prefixed by the playlist folder when
					// it is non-empty; an open failure clears the fetch and posts a fallback
					// display. Other items are loaded from their URI.
					if (item.isAsset()) {
						AssetFileDescriptor fd = null;
						MetadataLoadTask task = new MetadataLoadTask(callback);
						trackInfoTask = task;
						try {
							String fileName = item.getUri();
							String folder = (playlist != null) ? playlist.getFolder() : null;
							if (folder != null && !"".equals(folder)) {
								fileName = folder + '/' + fileName;
							}
							fd = getAssets().openFd(fileName);
							task.execute(fd);
						} catch (IOException ex) {
							ex.printStackTrace();
							this.trackInfoTask = null;
							this.trackInfoItem = null;
							if (uiHandler != null) {
								uiHandler.post(new CurrentShowTrackInfoTask(this, item));
							}
						}
					}
					else {
						StreamLoadTask task = new StreamLoadTask(callback);
						trackInfoTask = task;
						task.execute(item.getUri());
					}
				}
			}
			else {
				if (uiHandler != null) {
					uiHandler.post(new CurrentTrackInfoErrorTask(this));
				}
			}
		}
	}

	/**
	 * Only for expandable playlists: an EXPANDED status expands again, and a SAVED status reloads
	 * a copy up to a day old.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (playlistExpandable) {
			ActivityTracker.onRestart();
			PlaylistStatus status = Radio92456_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(DAY_IN_MS);
			}
		}
	}

	/**
	 * The saved list state is applied once in onResume, then cleared.
	 */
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
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityTracker.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves what onCreate reads back: the pending info item, lastHtml, the dialog texts and
	 * scroll, the refresh flags and the title.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState",listState);
		if (trackInfoItem != null) {
			outState.putParcelable(GETTING_TRACK_INFO, trackInfoItem);
		}
		outState.putString(LAST_BAD7HTML, lastHtml);
		outState.putBoolean(SHOWING_TRACK_INFO, showingTrackInfo);
		// The scroll offset is stored only while the info dialog is showing; otherwise nothing is
		// stored, and onCreate reads 0.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollview = trackInfoView.findViewById(R.id.scrollview);
			if (scrollview != null) {
				trackInfoScrollY = scrollview.getScrollY();
				outState.putInt(TRACK_INFO_SCROLL_Y, trackInfoScrollY);
			}
		}
		outState.putString(TRACK_INFO_TITLE, trackInfoTitle);
		outState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);
		outState.putString(TRACK_INFO_ARTIST, trackInfoArtist);
		outState.putString(TRACK_INFO_YEAR, trackInfoYear);
		outState.putString(TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
		outState.putString(TRACK_INFO_DESCRIPTION, trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds to the audio service once, unless a bind is already pending or held, and registers the
	 * three receivers when absent; onStop removes each again. It ends with updateNowPlaying, which
	 * acts only once the service is bound.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityTracker.onStart(this);
		MenuHelper.updateActionBar(getSupportActionBar(), themeId);
		sourceType = PodcastPreferences.getDefaultPlayMode(this);
		if (!serviceBound) {
			if (!bindRequested) {
				bindRequested = true;
				Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this,
						AudioService.class);
				intent.putExtra(PLAYER_TYPE_EXTRA, 3);
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			}
		}
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio92456$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio92456$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio92456$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		updateNowPlaying();
	}

	/**
	 * Undoes onStart: stops position updates, saves an expandable playlist unless the manager is
	 * already saving or expanding, cancels the load task, unbinds, unregisters the receivers and
	 * hides the refresh progress.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		if (currentTimeView != null) currentTimeView.removeCallbacks(positionUpdater);
		if (playlistExpandable) {
			if (!Radio92456_PlaylistManager.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (serviceBound) {
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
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
		// Cached views are dropped so they are found again after a restart; the Stopped handler
		// looks the seek bar up again.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		ActivityTracker.onStop(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
		AudioService service = audioService;
	}
}
