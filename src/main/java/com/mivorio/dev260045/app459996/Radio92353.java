/*
 * Runs a radio playlist screen that lists stations, plays them through a bound AudioService and
 * tracks its playback state. When the track arrays are not expandable, the playlist is built from
 * resource arrays in onCreate. Otherwise Radio92353_PlaylistManager loads or expands it and hands
 * it back through its static current playlist and a broadcast caught by PlaylistManagerReceiver.
 * onStart binds the service and registers three receivers, and onStop unbinds, unregisters them
 * and saves the playlist. Track info uses pendingItem: the context menu shows a loading dialog,
 * onPrepareDialog starts a background task, and prepareTrackInfo posts the result back to the main
 * thread.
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

public class Radio92353 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * -1 means the theme is not resolved yet; onCreate asks MenuHelper for it only while the value
	 * is still -1.
	 */
	int themeIndex = -1;
	private static boolean enabled = true;
	
	/**
	 * The playlist shared by the list adapter, the audio service hand-off and the share text. It
	 * is null until onCreate builds it or a PlaylistManager broadcast delivers it, and nearly
	 * every use checks for null.
	 */
	Playlist playlist;
	/**
	 * Replaced in onStart with the default play mode stored in PodcastPreferences.
	 */
	private PlayerType playMode = PlayerType.STREAM;
    /**
     * One toast is created lazily and reused by showToast, so quick repeated shuffle or repeat
     * taps replace the text instead of queueing toasts.
     */
    private Toast statusToast = null;
	/**
	 * Read before binding and cleared in onStop, which unbinds only while this is true.
	 */
	boolean serviceBound = false;
	/**
	 * Set before each bindService call so onStart does not bind a second time while a connection
	 * is still pending; onStop clears it together with serviceBound.
	 */
	private boolean bindRequested = false;
	/**
	 * These flags gate both the context menu entries and their handlers. With these initial values
	 * only sharing is offered, and the share entry is removed from the options menu.
	 */
	private boolean ringtoneAllowed = false;
	private boolean notificationAllowed = false;
	private boolean alarmAllowed = false;
	private boolean shareAllowed = true;
	private boolean shareInOptions = false;
    boolean fallbackEnabled = false;
    /**
     * Created with the activity, so posted work such as track info results and error toasts runs
     * on the thread that built the activity.
     */
    private final Handler handler = new Handler();
	/**
	 * Static, so all instances of this screen read list settings through one helper.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();

	/**
	 * Null until the service connection supplies it, and cleared in onDestroy, so every caller
	 * checks it first.
	 */
	AudioService audioService;

	/**
	 * The same connection object must be passed to bindService and to the matching unbindService
	 * in onStop.
	 */
	private ServiceConnection audioServiceConnection = new Radio92353AudioServiceConnection(this);
	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver setRingtoneReceiver;
	private PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * Screen rotation read in onCreate, or -1 when no default display is returned.
	 */
	private int displayRotationValue = -1;
	/**
	 * Last text passed to setTrackTitle; it is saved in the bundle as StatusText and reapplied in
	 * onCreate.
	 */
	String statusText;
	AudioCacheService audioCacheService;
	/**
	 * Cancelled and cleared in onStop.
	 */
	private CacheStatusTask cacheStatusTask;
	private ServiceConnection cacheServiceConnection = new Radio92353CacheServiceConnection(this);
	/**
	 * Blinks the elapsed time while playback is paused; the Playing, Preparing and Stopped states
	 * stop the blinking and show the time view again.
	 */
	ProgressController progressController = new ProgressController(new Radio92353BlinkTask(this));
	/**
	 * Posted on timeCurrentView one second ahead by updatePlaybackUi and removed in onStop.
	 */
	Runnable progressTask = new Radio92353ProgressTask(this);

	// Displays the time in the track
	TextView timeCurrentView;

	// Displays a seek bar which reflects the progress of the track
	SeekBar seekBar;

	// Controls the play button
	private ImageButton playButton;

	// Controls the pause button
	private ImageButton pauseButton;

	// Controls the stop button
	private ImageButton stopButton;

	/**
	 * Cached title view. playTrack and onStop set it to null on purpose, because updatePlaybackUi
	 * rewrites the title only while this cache is empty, so the next refresh shows the new
	 * now-playing text.
	 */
	private TextView trackTitleView;

	// Background image
	private ImageView frostingView;

	/**
	 * Text shown in the track info dialog. These fields are saved in the bundle and restored in
	 * onCreate, so the dialog survives recreation.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Vertical scroll offset of the info dialog, captured in onSaveInstanceState only while the
	 * dialog is showing.
	 */
	int trackInfoScrollY;
	/**
	 * Inflated once by onCreateDialog and reused by onPrepareDialog and onSaveInstanceState.
	 */
	private View trackInfoView;
	/**
	 * The item whose info is being fetched. When it is non-null it is saved as GettingTrackInfo,
	 * and on recreation onCreate loads the playlist with a maximum age of 0.
	 */
	AudioItem pendingItem;
	/**
	 * Compared with a live stream's URI in isDifferentFromLastHtml; volatile so a write made on
	 * another thread is seen by the UI thread.
	 */
	volatile String lastHtml;
	/**
	 * The running info fetch. prepareTrackInfo clears it on completion and onDestroy cancels it.
	 */
	TrackInfoTask trackInfoTask;
	boolean showingTrackInfo;
	private boolean playlistExpandable;
	/**
	 * One-shot flag consumed by setupList, which may start track 0 and then clears it; onCreate
	 * resets it to false.
	 */
	boolean refreshPlaylistOnResume;
	boolean displayRotation;
	/**
	 * Set in onRetainNonConfigurationInstance and reset in each onPause.
	 */
	private boolean retainingConfiguration;
	/**
	 * List scroll state taken from the bundle in onRestoreInstanceState and applied once in
	 * onResume.
	 */
	private Parcelable listState;
	PendingTask pendingTask;
	/**
	 * Null until the options menu exists or when the refresh action was removed;
	 * showRefreshProgress defers the spinner while it is null.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Records a spinner request made before the menu existed; onCreateOptionsMenu applies it once
	 * the refresh item is found.
	 */
	private boolean progressWhenActionReady;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; it is true only for an
	 * expandable playlist.
	 */
	private boolean needRefreshAction;
	/**
	 * Added to list row positions to turn a row into a playlist index, both when building the
	 * context menu and when handling it.
	 */
	private int listOffset;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The tracker is told before the superclass handles Back, which by default finishes the
		// activity.
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			int viewId = v.getId();
			if (viewId == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					// The playlist is handed over and refreshed before the play intent starts, so
					// the service plays from this list at the selected index (0 when there is no
					// playlist).
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
					startService(intent);
				}
			}
			else if (viewId == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (viewId == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (viewId == R.id.prev) {
				// isPlayingPlaylist is true only when audioService is non-null, so the service
				// reference below is set.
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else {
					if (playlist != null) {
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
			}
			else if (viewId == R.id.next) {
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else {
					if (playlist != null) {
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
			}
			else if (viewId == R.id.indicator_shuffle_box) {
				// Toggle: SEQUENTIAL becomes SHUFFLE, and any other mode, including SHUFFLE,
				// becomes SEQUENTIAL. The toast text reports the new state.
				if (getPlaybackMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (viewId == R.id.indicator_repeat_box) {
				// The current repeat mode is read from the shared preferences file written by
				// setRepeatMode; with no stored name it counts as OFF, so the first tap selects
				// ONE_TRACK.
				RepeatMode repeatMode = RepeatMode.OFF;
				SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
				String repeatName = prefs != null ? prefs.getString("REPEAT_MODE", null) : null;
				if (repeatName != null) {
					repeatMode = RepeatMode.valueOf(repeatName);
				}
				// Cycles OFF to ONE_TRACK, ONE_TRACK to ALL_TRACKS and ALL_TRACKS back to OFF,
				// storing the new mode and toasting its label.
				switch (repeatMode) {
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;
						
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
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

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int itemId = item.getItemId();
		if (itemId != -1) {
			// Example: row 2 with listOffset 0 acts on playlist index 2, the same index
			// onCreateContextMenu validated.
			int position = listOffset + itemId;

			switch (item.getGroupId()) {
				case 3:
					// Groups 1 to 3 set the track as ringtone, notification or alarm sound through
					// setAsRingtone, each only when its allow flag is on.
					if (alarmAllowed) {
						setAsRingtone(position, RingtoneManager.TYPE_ALARM);
					}
					break;
	
				case 2:
					if (notificationAllowed) {
						setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
	
				case 1:
					if (ringtoneAllowed) {
						setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
					}
					break;
					
				case 4:
					// Sends the track label as plain text through ACTION_SEND; an empty label
					// falls back to listening_to with the app name.
					if (shareAllowed) {
						Intent intent = null;
	
						if (playlist != null) {
							AudioItem item2 = playlist.getItem(position);
							if (item2 != null) {
								String s = buildTrackLabel(item2);
								String stringData = s.length() == 0 ?
									getString(R.string.listening_to, MenuHelper.getAppName(this, themeIndex)) : s;
		
								intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(android.content.Intent.EXTRA_TEXT, stringData);
							}
							else {
				    			Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						}
						else {
			    			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
		
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
	
				// Group 12 downloads a downloadable, non-live item without autoplay. It calls the
				// bound cache service directly, or starts AudioCacheService with a DOWNLOAD intent
				// when the service is not bound.
				case 12:
				{
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							if (audioItem.isDownloadable()) {
								if (!audioItem.getType().isLiveStream()) {
									if (audioCacheService != null) {
										audioCacheService.downloadFile(audioItem.getUri(), false, false);
									}
									else {
										Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
										intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
										intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
										startService(intent);
									}
								}
							}
						}
					}
					break;
				}
	
				// Group 11 downloads the same way as group 12, but with autoplay. The third
				// downloadFile argument matches the AUTOPLAY extra used on the intent path.
				case 11:
				{
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							if (audioItem.isDownloadable()) {
								if (!audioItem.getType().isLiveStream()) {
									if (audioCacheService != null) {
										audioCacheService.downloadFile(audioItem.getUri(), false, true);
									}
									else {
										Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
										intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
										intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
										startService(intent);
									}
								}
							}
						}
					}
					break;
				}
	
				// Cancelling a download needs the bound cache service; with no binding nothing
				// happens.
				case 13:
				{
					if (playlist != null) {
						if (audioCacheService != null) {
							AudioItem audioItem = playlist.getItem(position);
							if (audioItem != null) {
								audioCacheService.cancelDownload(audioItem.getUri());
							}
						}
					}
					break;
				}
	
				// Deletes the cached copy, through the bound cache service when present, or
				// otherwise with a DELETE intent to AudioCacheService.
				case 19:
				{
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteItem(audioItem.getUri());
							}
							else {
								Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
								startService(intent);
							}
						}
					}
					break;
	
				}
				// Groups 14 and 15 both select and play the row through playTrack.
				case 14:
                    playTrack(position);
					break;

				case 15:
					playTrack(position);
					break;
	
				// Pause and stop (groups 16 and 17) act only when the service holds a matching
				// playlist and this row is its current track. Autoplay is turned off before the
				// action is sent.
				case 16:
					if (audioService != null && playlist != null
							&& playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
					}
					break;
	
				case 17:
					if (audioService != null && playlist != null
							&& playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
					}
					break;
	
				// Remembers the item and opens the loading dialog; onPrepareDialog for that dialog
				// starts the actual fetch.
				case 6:
				{
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							audioItem.getType().isLiveStream();
							pendingItem = audioItem;
							showDialog(SHOW_LOADING_TRACK_INFO_DIALOG_ID);
						}
					}
					break;
				}
	
				// Group 18 resets the track's cached progress to 0. For the service's current
				// track it also releases the player with autoplay off. The list is redrawn only
				// when something was reset.
				case 18:
				{
					if (audioService != null && playlist != null) {
						boolean removed;
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							audioService.releasePlayer();
							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getItemUri(position), 0);
							}
							removed = true;
						}
						else if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(position), 0);
							removed = true;
						}
						else {
							removed = false;
						}
						if (removed) {
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				}
	
				default:
				{
					return super.onContextItemSelected(item);
				}
			}
	
			return true;
		}
		else {
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Builds "title (artist, album, year)", leaving out missing parts and appending the URI when
	 * the item shares it. Example: title Song, artist A, no album, year 1999 gives "Song (A,
	 * 1999)". With no title the URI alone is used, or an empty string; the result is always
	 * wrapped in listening_to.
	 */
	private String buildTrackLabel(AudioItem item) {
		String label;
		if (item != null) {
			label = item.getTitle();
			if (label != null && label.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasArtist || hasAlbum || hasYear) {
					String details = label + " (";
					if (hasArtist) {
						details = details + artist;
						if (hasAlbum) {
							details = details + ", " + album;
						}
						if (hasYear) {
							details = details + ", " + year;
						}
					}
					else if (hasAlbum) {
						details = details + album;
						if (hasYear) {
							details = details + ", " + year;
						}
					}
					else if (hasYear) {
						details = details + year;
					}
					label = details + ")";
				}
				if (item.isUriShared()) {
					if (label.length() > 0) {
						label = label + " ";
					}
					label = label + item.getUri();
				}
			}
			else {
				String uri = item.getUri();
				if (uri != null && uri.length() > 0) {
					label = item.getUri();
				}
				else {
					label = "";
				}
			}
		}
		else {
			label = "";
		}
		return getString(R.string.listening_to, label);
    }

	private void setAsRingtone(int which, int type) {
		// Requires external storage in the "mounted" state. It refuses live streams, refuses the
		// ringtone type on devices without telephony, and otherwise hands the item, folder and
		// type to SetRingtoneService.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item = null;
				// An index outside the playlist leaves item null and leads to the
				// could-not-get-item toast.
				if (playlist.isValidIndex(which)) {
					item = playlist.getItem(which);
				}

				if (item != null) {
					if (item.getType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
					}
					else if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
					else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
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
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager service to load Radio92353_playlist.json, passing maxAgeMillis
	 * through. The outcome comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.action.LOAD", null, this, Radio92353_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92353_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}

	/**
	 * The adapter is created the first time; later calls swap the new playlist into the existing
	 * adapter so the list keeps its view. The listView argument is only checked for null, and
	 * getListView is used below.
	 */
	private void setupList(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92353));
			}
			else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// Restores the first visible row and its pixel offset written by saveListState; with
			// nothing saved the list starts at row 0, offset 0.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
			// Runs once after a refresh and starts track 0. It does so when the service is idle,
			// or when it is paused on another playlist.
			if (refreshPlaylistOnResume && playlist != null && audioService != null) {
				boolean samePlaylist = playlist.matches(audioService.getPlaylist());
				if (audioService.isIdle() || audioService.isPaused() && !samePlaylist) {
					playTrack(0);
				}
				refreshPlaylistOnResume = false;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		ViewStub view = (ViewStub)findViewById(R.id.music_controls);
		if (view != null) {
			view.setLayoutResource(R.layout.radio_controls);
			// An inflated id of -1 (View.NO_ID) lets the inflated controls keep the ids from their
			// own layout, which findViewById relies on below.
			view.setInflatedId(-1);
			View controls = view.inflate();
			if (controls == null) {
				view.setVisibility(View.GONE);
			}
			else {
				TextView titleView = (TextView)controls.findViewById(R.id.track_title);
				if (titleView != null) {
					try {
						titleView.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch(IllegalArgumentException e) {
						// keep the default text color
					}
				}
			}
		}
		// This activity is registered as the click listener, so play, pause and stop taps reach
		// onClick.
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
    		playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		if (stopButton == null) {
			stopButton = (ImageButton)findViewById(R.id.stop);
		}
		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}
		if (themeIndex == -1) {
			themeIndex = MenuHelper.getThemeId(this);
		}
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
    		MenuHelper.setupActionBar(ab, false, themeHelper.getSetting(this, "list"));
            MenuHelper.applyTheme(this, ab, themeIndex);
        }
		ListView listView = getListView();
		// Enables long-press menus on rows, which calls onCreateContextMenu.
		registerForContextMenu(listView);

		View fv = findViewById(R.id.background_frosting);
		if (fv != null) {
			fv.setBackgroundColor(0x7f333333);
		}

		boolean gettingTrackInfo = false;
		// Keys here mirror those written in onSaveInstanceState.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastHtml = savedInstanceState.getString("LastBad7Html");
			{
				String message = "got mLastBad7Html: " +lastHtml;
			}
			pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// A saved pending item means an info fetch was interrupted, so the playlist is loaded
			// with a maximum age of 0 below.
			if (pendingItem != null) {
				gettingTrackInfo = true;
			}
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			progressWhenActionReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		refreshPlaylistOnResume = false;

		// When the manager is idle, an expandable playlist is loaded from its saved file and a
		// fixed one is built from the four resource arrays. While the manager is busy no new
		// request starts, and the spinner is requested if it is expanding.
		if (!Radio92353_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio92353_track_types, R.array.Radio92353_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, used unless track info was showing
				// or being fetched.
				loadPlaylist(showingTrackInfo || gettingTrackInfo ? 0 : 24 * 60 * 60 * 1000);
			}
			else {
				// The name must match the one built in expandPlaylist so playlists from either
				// path match each other.
				playlist = new PlaylistBuilder(this)
					.setName("Radio92353/radio_playlist_459996_260045_92353")
					.setTracks(this, R.array.Radio92353_track_files, R.array.Radio92353_track_titles, R.array.Radio92353_track_descriptions, R.array.Radio92353_track_types)
					.setExpandMode(ExpandMode.AUTOMATIC)
					.setPlaylistMode(getPlaybackMode())
					.setRepeatMode(RepeatMode.OFF)
					.setOwner(getClass().getName())
					.build();
				setupList(listView);
			}
		}
		else {
			if (savedInstanceState == null) {
				// Only a fresh start recomputes expandability here; on recreation the value
				// restored from the bundle is kept.
				playlistExpandable = Playlist.isExpandable(this, R.array.Radio92353_track_types, R.array.Radio92353_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Radio92353_PlaylistManager.isExpanding(this)) {
				// The options menu does not exist yet, so this only sets progressWhenActionReady
				// for onCreateOptionsMenu.
				showRefreshProgress();
			}
		}

		// Volume keys on this screen adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityTracker.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

		ViewHelper.setup(this);
		
		Display d = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (d != null) {
			displayRotationValue = d.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The cast assumes the menu came from the list registered in onCreate.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int position = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem audioItem = playlist.getItem(position);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// The ringtone entry also requires telephony, matching the check in setAsRingtone.
			if (ringtoneAllowed && hasTelephony()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationAllowed) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmAllowed) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareAllowed) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Dialog ids for showDialog; id 0 is built by DialogFactory.
	 */
	private static final int SHOW_LOADING_TRACK_INFO_DIALOG_ID = 3;
	private static final int SHOW_TRACK_INFO_DIALOG_ID = 2;

	@Override
	protected Dialog onCreateDialog(int id) {
        switch (id) {
			case SHOW_TRACK_INFO_DIALOG_ID: {
                LayoutInflater factory = LayoutInflater.from(this);
                // Kept in a field so onPrepareDialog can fill it and onSaveInstanceState can read
                // its scroll offset.
                trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new ClickDialogReset353(this))
                    .setOnCancelListener(new CancelDialogReset353(this))
                    .create();
            }

            case SHOW_LOADING_TRACK_INFO_DIALOG_ID: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				// Cancelling the loading dialog goes to CancelLoadTask353.
				progressDialog.setOnCancelListener(new CancelLoadTask353(this));
				return progressDialog;
			}

			case 0: {
				return DialogFactory.create(this);
			}
        }
        return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);
		if (shareInOptions) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider p = (ShareActionProvider)item.getActionProvider();
				if (p != null) {
					p.setShareHistoryFileName("share_history.xml");
					p.setShareIntent(createShareIntent());
				}
			}
		}
		else {
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			// Applies a spinner request that arrived before the menu existed, such as one from
			// onCreate while the manager is expanding.
			if (progressWhenActionReady) {
				showRefreshProgress();
			}
		}
		else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();

		AudioService service = audioService;

		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		pendingItem = null;

		audioService = null;

		if (frostingView != null) {
			frostingView.setImageDrawable(null);
			frostingView.setBackgroundDrawable(null);
			frostingView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int pos = listOffset + position;
		if (pos >= 0) {
            playTrack(pos);
		}
		super.onListItemClick(l, v, position, id);
	}

    /**
     * Selects the index, reads the row from the adapter and asks the service to play that index
     * with autoplay off. The adapter must be set, and its rows must line up with playlist indices.
     */
    void playTrack(int pos) {
        if (playlist != null) {
            playlist.setCurrentIndex(pos);
        }
        AudioItem item = (AudioItem)getListAdapter().getItem(pos);
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);

            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", pos);
            startService(intent);

            // Clearing the cache lets updatePlaybackUi write the new now-playing title on its next
            // run.
            trackTitleView = null;

            // Without a connection the play intent is also used to bind, and the UI refreshes once
            // connected; with one it is refreshed at once.
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            }
            else {
                updatePlaybackUi();
            }
        }
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.stop:
			{
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
				handled = true;
				break;
			}

			case R.id.refresh:
			{
				// The scroll position is saved before expanding, so setupList can restore it when
				// PLAYLIST_EXPANDED rebuilds the list.
				saveListState();
				expandPlaylist();
				handled = true;
				break;
			}

			case R.id.share:
			{
				startActivity(createShareIntent());
				handled = true;
				break;
			}

			// The shuffle cases leave handled false, so the item is also offered to MenuHelper
			// and then the superclass.
			case R.id.shuffle_mode_on:
			{
				setPlaylistMode(PlaylistMode.SHUFFLE, null);
				break;
			}

			case R.id.shuffle_mode_off:
			{
				setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
				break;
			}

			// The repeat items count as handled only when there is a playlist; otherwise they fall
			// through to MenuHelper.
			case R.id.repeat_mode_off:
			{
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
				break;
			}

			case R.id.repeat_mode_single:
			{
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;
			}

			case R.id.repeat_mode_all:
			{
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
				break;
			}

			case R.id.goto_current_track:
			{
				if (playlist != null) {
					AudioService audioService = this.audioService;
				}
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
				break;
			}
		}

		if (!handled) {
			if (MenuHelper.handleOptionsItem(this, item)) {
				handled = true;
			}
			else {
				handled = super.onOptionsItemSelected(item);
			}
		}

		return handled;
	}


	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		saveListState();
		retainingConfiguration = false;
	}

	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
    	switch (id) {
			case SHOW_TRACK_INFO_DIALOG_ID:
			{
				if (showingTrackInfo && trackInfoView != null) {
					TextView trackInfoText = (TextView)trackInfoView.findViewById(R.id.title_text);
					if (trackInfoText != null) {
						if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
							trackInfoText.setText(trackInfoTitle);
						}
						else {
							trackInfoText.setText(getString(R.string.track_has_no_title));
						}
					}

					View labelView = trackInfoView.findViewById(R.id.artist_heading);
					View lineView = trackInfoView.findViewById(R.id.artist_line);
					trackInfoText = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (labelView != null) {
							labelView.setVisibility(View.VISIBLE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.VISIBLE);
						}
						if (trackInfoText != null) {
							trackInfoText.setText(trackInfoArtist);
							trackInfoText.setVisibility(View.VISIBLE);
						}
					}
					else {
						if (labelView != null) {
							labelView.setVisibility(View.GONE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.GONE);
						}
						if (trackInfoText != null) {
							trackInfoText.setVisibility(View.GONE);
						}
					}

					labelView = trackInfoView.findViewById(R.id.album_heading);
					lineView = trackInfoView.findViewById(R.id.album_line);
					trackInfoText = (TextView)trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (labelView != null) {
							labelView.setVisibility(View.VISIBLE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.VISIBLE);
						}
						if (trackInfoText != null) {
							trackInfoText.setText(trackInfoAlbum);
							trackInfoText.setVisibility(View.VISIBLE);
						}
					}
					else {
						if (labelView != null) {
							labelView.setVisibility(View.GONE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.GONE);
						}
						if (trackInfoText != null) {
							trackInfoText.setVisibility(View.GONE);
						}
					}

					labelView = trackInfoView.findViewById(R.id.year_heading);
					lineView = trackInfoView.findViewById(R.id.year_line);
					trackInfoText = (TextView)trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (labelView != null) {
							labelView.setVisibility(View.VISIBLE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.VISIBLE);
						}
						if (trackInfoText != null) {
							trackInfoText.setText(trackInfoYear);
							trackInfoText.setVisibility(View.VISIBLE);
						}
					}
					else {
						if (labelView != null) {
							labelView.setVisibility(View.GONE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.GONE);
						}
						if (trackInfoText != null) {
							trackInfoText.setVisibility(View.GONE);
						}
					}

					labelView = trackInfoView.findViewById(R.id.shoutcast_heading);
					lineView = trackInfoView.findViewById(R.id.shoutcast_line);
					trackInfoText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (labelView != null) {
							labelView.setVisibility(View.VISIBLE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.VISIBLE);
						}
						if (trackInfoText != null) {
							trackInfoText.setText(trackInfoShoutcast);
							trackInfoText.setVisibility(View.VISIBLE);
						}
					}
					else {
						if (labelView != null) {
							labelView.setVisibility(View.GONE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.GONE);
						}
						if (trackInfoText != null) {
							trackInfoText.setVisibility(View.GONE);
						}
					}

					labelView = trackInfoView.findViewById(R.id.description_heading);
					lineView = trackInfoView.findViewById(R.id.description_line);
					trackInfoText = (TextView)trackInfoView.findViewById(R.id.description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (labelView != null) {
							labelView.setVisibility(View.VISIBLE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.VISIBLE);
						}
						if (trackInfoText != null) {
							trackInfoText.setText(trackInfoDescription);
							trackInfoText.setVisibility(View.VISIBLE);
							ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								// Posted so the scroll runs on a later pass of the UI thread,
								// after the new description text is laid out.
								scrollView.post(new ScrollToPosition(this, scrollView));
							}
						}
					}
					else {
						if (labelView != null) {
							labelView.setVisibility(View.GONE);
						}
						if (lineView != null) {
							lineView.setVisibility(View.GONE);
						}
						if (trackInfoText != null) {
							trackInfoText.setVisibility(View.GONE);
						}
					}
				}
				break;
    		}

    		case SHOW_LOADING_TRACK_INFO_DIALOG_ID:
    			if (pendingItem != null) {
    				AudioItem item = pendingItem;
    				if (item != null) {
    					// A live stream whose URI equals lastHtml, or whose URI is null, skips the
    					// network and is prepared with an empty result. Otherwise a MetadataTask
    					// fetches it.
    					if (item.getType().isLiveStream()) {
    						if (!isDifferentFromLastHtml(item.getUri())) {
    							prepareTrackInfo(item, LoadResult.empty());
    						}
    						else {
	    						pendingItem = item;
	    						RadioItemListener353 callback = new RadioItemListener353(this, item);
	    						MetadataTask metadataTask = new MetadataTask(callback);
	    						trackInfoTask = metadataTask;
	    						metadataTask.execute(item.getUri());
    						}
    					}
    					else {
    						pendingItem = item;

    	    				RadioInfoCallback353 callback = new RadioInfoCallback353(this, item);

    	    				// Asset tracks are read from an asset file descriptor, and other files
    	    				// are fetched by URI through StreamLoadTask.
    	    				if (item.isAsset()) {
    	    					MetadataLoadTask task = new MetadataLoadTask(callback);
    	    					trackInfoTask = task;
    	    					try {
									String filename = item.getUri();
									String folder = (playlist != null) ? playlist.getFolder() : null;
									// Example: folder radio and URI a.mp3 give radio/a.mp3; a null
									// or empty folder leaves the URI as is.
									if (folder != null) {
										if (!"".equals(folder)) {
											filename = folder + "/" + filename;
										}
									}
									AssetFileDescriptor fd = getAssets().openFd(filename);
	    							task.execute(fd);
								}
								catch (IOException e) {
									// When the asset cannot be opened the fetch is abandoned, so a
									// later save does not record it as pending, and
									// RadioTrackUpdater353 is posted for the item.
									e.printStackTrace();
									trackInfoTask = null;
									pendingItem = null;
									if (handler != null) {
										handler.post(new RadioTrackUpdater353(this, item));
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
    			}
    			else if (handler != null) {
    				// With no pending item, an error toast is posted instead of starting a fetch.
    				handler.post(new TrackInfoErrorToast353(this));
    			}
    			break;
    	}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (playlistExpandable) {
			ActivityTracker.onRestart();
			PlaylistStatus playlistStatus = Radio92353_PlaylistManager.readStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if (playlistStatus == PlaylistStatus.SAVED) {
				loadPlaylist(24 * 60 * 60 * 1000);
			}
		}
	}

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Kept in a field and applied in onResume, after the adapter has been set.
		listState = savedInstanceState.getParcelable("listState");
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			// Cleared after use so later resumes keep the user's current scroll.
			listState = null;
		}

		ActivityTracker.onResume(this);
	}

	@Override
    public Object onRetainNonConfigurationInstance() {
		retainingConfiguration = true;
		return super.onRetainNonConfigurationInstance();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (pendingItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		outState.putString("LastBad7Html", lastHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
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
		outState.putBoolean("StartProgressWhenActionReady", progressWhenActionReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);
		MenuHelper.updateActionBar(getSupportActionBar(), themeIndex);
		playMode = PodcastPreferences.getDefaultPlayMode(this);
		if (!serviceBound && !bindRequested) {
			// Set before binding so a repeated onStart or playTrack does not bind again before the
			// connection arrives.
			bindRequested = true;

			// Starts the audio service
			Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);

			intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);

			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver field is null only when it is not registered, so onStart and onStop stay
		// paired.
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver();
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver();
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver();
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}

		updatePlaybackUi();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (timeCurrentView != null) timeCurrentView.removeCallbacks(progressTask);

		if (playlistExpandable && !Radio92353_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (cacheStatusTask != null) {
			cacheStatusTask.cancel(true);
			cacheStatusTask = null;
		}

		if (serviceBound) {
			unbindService(audioServiceConnection);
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

		// Clearing these makes the next lookups and the next updatePlaybackUi fetch the views and
		// title again.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();

		ActivityTracker.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService asv = audioService;
	}

	private boolean hasTelephony() {
		// Returns true when no TelephonyManager is available; only a phone type of PHONE_TYPE_NONE
		// gives false.
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephony == null || telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	private Intent createShareIntent() {
		// The text comes first from the service's now-playing text, unless it is empty or equals
		// no_track, plus the URI if the item shares it. Next comes the playlist's current item
		// through buildTrackLabel. The last fallback is listening_to with the app name.
		String label = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				label = getString(R.string.listening_to, title);
			}

			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isUriShared()) {
				if (label.length() > 0) {
					label += " ";
				}
				label += item.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1) {
			label = buildTrackLabel(playlist.getCurrentItem());
		}

		String stringData = label.length() == 0 ?
			getString(R.string.listening_to, MenuHelper.getAppName(this, themeIndex)) : label;

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, stringData);
        return intent;
	}

	private void showRefreshProgress() {
		// With the refresh item present the spinner replaces it now; otherwise the request waits
		// in progressWhenActionReady.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressWhenActionReady = false;
		}
		else {
			progressWhenActionReady = true;
		}
	}

	final void hideRefreshProgress() {
		// Clears both the shown spinner and any deferred request.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressWhenActionReady = false;
	}

	/**
	 * A null URI is never treated as different, so onPrepareDialog prepares it with an empty
	 * result and fetches nothing.
	 */
	boolean isDifferentFromLastHtml(String html) {
		return html != null && !html.equals(lastHtml);
	}

	/**
	 * True only for a non-empty URI whose file exists at the bound cache service's path for it.
	 */
	boolean isCachedFile(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Task and pending item are cleared before the result is posted, so the saved state stops
	 * recording a fetch in flight. The result is posted to the main handler as a
	 * Radio92353PrepareTask.
	 */
	void prepareTrackInfo(AudioItem item, LoadResult result) {
		trackInfoTask = null;
		pendingItem = null;
		if (handler != null) {
			handler.post(new Radio92353PrepareTask(this, item, result));
		}
	}

	// Fills the track info dialog fields from the item and its stream metadata
	void setTrackInfo(AudioItem item, LoadResult result) {
		// LoadResult.empty() is compared by identity; a null or empty result gives just the item
		// title and blank stream details.
		if (result != null && result != LoadResult.empty()) {
			String newline = System.getProperty("line.separator");
			if (result.getSongTitle().length() > 0) {
				// Example: item title Radio X and song title Y give "Radio X", a blank line, then
				// "Y".
				trackInfoTitle = item.getTitle() + newline + newline + result.getSongTitle();
			}
			else {
				trackInfoTitle = item.getTitle();
			}
			// Online when getStatus is non-zero, then the current and unique listeners, peak,
			// maximum and bitrate, one per line.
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
		else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always emptied, so onPrepareDialog hides those sections for
		// radio items.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	// Hands the new playlist to the service, keeping the service's current track selected
	private void updateServicePlaylist(Playlist newPlaylist) {
		// When the service holds a different playlist object that does not match the new one, the
		// method returns and the service keeps its list. When it matches, the service's current
		// track is found in the new list and selected. The player state is copied and the new list
		// handed over.
		if (audioService != null && newPlaylist != null) {
			Playlist current = audioService.getPlaylist();
			if (current != null) {
				if (!current.equals(playlist)) {
					if (!current.matches(newPlaylist)) {
						return;
					}
					int index = current.getCurrentIndex();
					// The service's own index is kept only if it still points at its current item.
					// Otherwise the item is looked up by identity, then by URI, and -1 (not found)
					// leaves the selection unchanged.
					if (index == -1 || !AudioItem.isSame(current.getItem(index), audioService.getCurrentItem())) {
						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							index = newPlaylist.indexOf(item);
							if (index == -1) {
								index = newPlaylist.indexOfUri(item.getUri());
							}
						}
						else {
							index = -1;
						}
					}
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	private void setPlaylistMode(PlaylistMode mode, String t) {
		// Applies the mode to both the local and the service's playlist and stores its name, so
		// getPlaybackMode and playlist rebuilds pick it up. A null or empty t skips the toast.
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		Playlist p = null;
		if (audioService != null) {
			p = audioService.getPlaylist();
		}

		if (p != null) {
			p.setPlaylistMode(mode);
		}

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}

		if (t != null && t.length() > 0) {
			showToast(t);
		}
	}

	private void setRepeatMode(RepeatMode mode, String t) {
		// Like setPlaylistMode, but the mode goes to the service itself as well as to the local
		// playlist, and is stored under REPEAT_MODE.
		AudioService audioService = this.audioService;
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if (t != null && t.length() > 0) {
			showToast(t);
		}
	}

	private void showToast(String t) {
		if (t != null && t.length() > 0) {
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(t);
				statusToast.show();
			}
		}
	}

	/**
	 * Pause is visible only when fStreaming is true and the service is playing this playlist;
	 * otherwise play is visible. Exactly one of the two is shown when both buttons exist.
	 */
	private void updatePlayPauseButtons(boolean fStreaming) {
		boolean enablePauseButton = false;
		boolean enablePlayButton = false;

		if (fStreaming && isPlayingPlaylist()) {
			enablePlayButton = false;
			enablePauseButton = true;
		}
		else {
			enablePlayButton = true;
			enablePauseButton = false;
		}

		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}

		if (playButton != null) {
			if (enablePlayButton) {
				playButton.setVisibility(View.VISIBLE);
			}
			else {
				playButton.setVisibility(View.GONE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			if (enablePauseButton) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Sends the manager an EXPAND request with the resource array ids, the file name and a
	 * save-after-expanding flag, then shows the spinner. The result arrives as PLAYLIST_EXPANDED,
	 * or as ERROR with ERROR_EXPANDING.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio92353_PlaylistManager.class);
		// Uses the same id as the playlist built in onCreate, so the expanded result matches by
		// matches. The skeleton is handed over statically before the service starts.
		Playlist initialValues = new PlaylistBuilder(this)
			.setName("Radio92353/radio_playlist_459996_260045_92353")
			.setExpandMode(ExpandMode.AUTOMATIC)
			.setPlaylistMode(getPlaybackMode())
			.setRepeatMode(RepeatMode.OFF)
			.setOwner(getClass().getName())
			.build();
		if (initialValues != null) {
			Radio92353_PlaylistManager.setCurrentPlaylist(initialValues);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio92353_track_files);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio92353_track_titles);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio92353_track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio92353_track_types);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92353_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		}
		else {
			// If no skeleton could be built, the user is told and the list is set up with whatever
			// playlist is current.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			setupList(getListView());
		}
	}

	/**
	 * A stored PLAYLIST_MODE name wins. Failing that, the mode comes from the local playlist, then
	 * from the service, then defaults to SEQUENTIAL.
	 */
	final PlaylistMode getPlaybackMode() {
		PlaylistMode mode = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		String modeName = prefs != null ? prefs.getString("PLAYLIST_MODE", null) : null;
		if (modeName != null) {
			mode = PlaylistMode.valueOf(modeName);
		}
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
	 * Stores the first visible row and its pixel offset, which is 0 when the list has no children.
	 * With a playlist it also stores the player state name and current index.
	 */
	private void saveListState() {
		ListView v = getListView();
		int index = v.getFirstVisiblePosition();
		View c = v.getChildAt(0);
		int top = c == null ? 0 : c.getTop();
		final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * Does nothing unless the service is playing this playlist. The elapsed time shows "0:00" when
	 * the position is -1 or there is no track.
	 */
	final void updatePlaybackUi() {
		if (audioService != null && isPlayingPlaylist()) {
			if (audioService.hasCurrentTrack()) {
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}

				int position = audioService.getPosition();
				if (position != -1) {
					setTimeText(TimeFormatter.format(position));
				}
				else {
					setTimeText("0:00");
				}

				// Removing the callback before posting keeps a single one-second tick pending.
				if (audioService.isPlaying() && timeCurrentView != null) {
					timeCurrentView.removeCallbacks(progressTask);
					timeCurrentView.postDelayed(progressTask, 1000L);
				}
			}
			else {
				setTimeText("0:00");
			}

			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * The playlist is published statically before the SAVE intent starts, because the intent
	 * carries only the file name.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.action.SAVE", null, this, Radio92353_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92353_playlist.json");
		Radio92353_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/**
	 * True only when the service exists and its playlist matches the local one.
	 */
	final boolean isPlayingPlaylist() {
		AudioService asv = audioService;
		return asv != null && playlist != null && playlist.matches(asv.getPlaylist());
	}

	void setTimeText(String s) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView)findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(s);
		}
	}

	/**
	 * Only the three RingtoneManager types have names; any other type throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int type) {
		String s = null;
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE:
				s = getString(R.string.ringtone);
				break;

			case RingtoneManager.TYPE_NOTIFICATION:
				s = getString(R.string.notification_sound);
				break;

			case RingtoneManager.TYPE_ALARM:
				s = getString(R.string.alarm_sound);
				break;

			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		return s;
	}

	final void setTrackTitle(final String s) {
		// statusText is recorded even when the view is missing, so the title is saved and restored
		// with the activity.
		statusText = s;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(s);
		}
	}

	public class AudioCacheServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	public class AudioServiceReceiver extends BroadcastReceiver {
	
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (isPlayingPlaylist()) {
				if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
					String stateName = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
					intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
					// A missing or unknown state name ends handling before the list is redrawn.
					if (stateName == null) {
						return;
					}
					PlayerState state;
					try {
						state = PlayerState.valueOf(stateName);
					}
					catch (IllegalArgumentException e) {
						return;
					}
					switch (state) {
						case Playing:
							updatePlaybackUi();
							updatePlayPauseButtons(true);
							if (progressController != null && timeCurrentView != null) {
								progressController.stopBlinking();
								timeCurrentView.setVisibility(View.VISIBLE);
							}
							break;

						case Preparing:
						{
				    	 	if(audioService != null) {
								setTrackTitle(audioService.getNowPlayingText());
							}

							updatePlayPauseButtons(true);

							if (progressController != null && timeCurrentView != null) {
		    					progressController.stopBlinking();
		    					timeCurrentView.setVisibility(View.VISIBLE);
		    				}

							if (seekBar != null) {
								seekBar.setProgress(0);
							}

				    	 	setTimeText("0:00");
							break;
						}
					
						case Paused:
						{
							// Paused shows the play button and starts blinking the elapsed time.
							updatePlayPauseButtons(false);
					        if (progressController != null) {
					        	progressController.startBlinking();
							}
							break;
						}
					
						case Stopped:
						{
							if (seekBar == null) {
								seekBar = (SeekBar) findViewById(R.id.seekbar);
							}
							if (seekBar != null) {
								seekBar.setProgress(0);
							}

							setTimeText("0:00");
							updatePlayPauseButtons(false);
						       
							if (progressController != null && timeCurrentView != null) {
								progressController.stopBlinking();
								timeCurrentView.setVisibility(View.VISIBLE);
							}

							// Stopping blanks the title unless it already shows no_track.
							if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
								setTrackTitle("");
							}
							break;
						}

						default:
							break;
					}
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
					if (seekBar != null) {
						// SEEK_POSITION is in milliseconds and sets the seek bar and time text, or
						// only the time text when there is no seek bar.
						int timeMs = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
						seekBar.setProgress(timeMs);
						setTimeText(TimeFormatter.format(timeMs));
					}
					else {
						int timeMs = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
						setTimeText(TimeFormatter.format(timeMs));
					}
				}
				else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
					// Empty text becomes no_track. New text that arrives while the service is
					// stopped is blanked unless the title already reads no_track.
					if (text == null || text.length() == 0) {
						text = getString(R.string.no_track);
					}
					else {
						if (audioService != null && audioService.getState() == PlayerState.Stopped) {
							if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
								text = "";
							}
						}
					}
					setTrackTitle(text);
				}
				else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)) {
				}
				else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
					// The service's error message replaces the title.
					String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
					if (text != null) {
						setTrackTitle(text);
					}
				}
			}
		}
	}

	public class PlaylistManagerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// Computed before the playlist field is replaced, so it compares the service's
				// playlist with the previous local one.
				boolean play = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().matches(playlist));
				RepeatMode oldRepeatMode = RepeatMode.OFF;
				PlaylistMode oldPlaylistMode = getPlaybackMode();
				Playlist loadedPlaylist = Radio92353_PlaylistManager.getCurrentPlaylist();
				if (loadedPlaylist != null) {
					playlist = loadedPlaylist;
					playlist.setRepeatMode(oldRepeatMode);
					playlist.setPlaylistMode(oldPlaylistMode);
					updateServicePlaylist(playlist);

					// Reflect the changed playlist
					setupList(getListView());

					// The loaded list is saved again with the repeat and playlist modes applied
					// here.
					savePlaylist();

					if (play) {
						audioService.setPlaylist(playlist);
						audioService.refresh();
					}

					updatePlaybackUi();
					// A service paused on this playlist resumes blinking, since the paused state
					// broadcast came before the rebuild.
					if (audioService != null && isPlayingPlaylist() && audioService.getState() == PlayerState.Paused) {
				        if (progressController != null) {
				        	progressController.startBlinking();
						}
					}
				}
			}
			else if ("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				expandPlaylist();
			}
			else if ("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			}
			else if ("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				// Same hand-over as PLAYLIST_LOADED, without a save here because the EXPAND
				// request asked the manager to save. The spinner is hidden even when no playlist
				// came back.
				boolean play = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().matches(playlist));
				RepeatMode oldRepeatMode = RepeatMode.OFF;
				PlaylistMode oldPlaylistMode = getPlaybackMode();
				Playlist loadedPlaylist = Radio92353_PlaylistManager.getCurrentPlaylist();
				if (loadedPlaylist != null) {
					playlist = loadedPlaylist;
					playlist.setRepeatMode(oldRepeatMode);
					playlist.setPlaylistMode(oldPlaylistMode);
					updateServicePlaylist(playlist);

					// Reflect the changed playlist
					setupList(getListView());

					if (play) {
						audioService.setPlaylist(playlist);
						audioService.refresh();
					}
				}
				hideRefreshProgress();
			}
			else if ("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.ERROR".equals(action)) {
				// This local statusText holds the manager's status name and shadows the title
				// field; unknown names are ignored.
				String statusText = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
				if (statusText != null) {
					PlaylistStatus playlistStatus;
					try {
						playlistStatus = PlaylistStatus.valueOf(statusText);
					}
					catch (IllegalArgumentException e) {
						return;
					}
					switch (playlistStatus) {
						case ERROR_EXPANDING:
							hideRefreshProgress();
							break;

						default:
							break;
					}
				}
			}
		}
	}

	public class SetRingtoneReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action)) {
			}
			else if ("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action)) {
			}
		}
	}
}
