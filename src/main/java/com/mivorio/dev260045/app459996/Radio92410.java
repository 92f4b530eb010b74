/*
 * Shows one radio playlist as a list, drives playback through a bound audio service, and keeps the
 * two in step. onCreate either builds the playlist from resource arrays or asks the playlist
 * manager service to load or expand it, and results come back as broadcasts to the receivers
 * registered in onStart and removed in onStop. Taps and context menu choices reach the audio or
 * cache service as intents or direct calls, while state, position and title updates flow back
 * through the receivers and refreshNowPlaying. Track info is loaded by background tasks started
 * from the progress dialog and shown in a second dialog.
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

public class Radio92410 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Shared by all instances; supplies the list setting passed to the action bar setup in
	 * onCreate.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();

	private static boolean defaultFlag = true;
	/**
	 * -1 means not yet resolved; onCreate fills it from MenuHelper once.
	 */
	int theme = -1;

	private PlayerType playerType = PlayerType.STREAM;
	private Toast toast = null;
	private View trackInfoView;
	/**
	 * Item whose track info is being fetched; set before the progress dialog is shown, saved as
	 * GettingTrackInfo, and cleared when loading finishes or the asset cannot be opened.
	 */
	AudioItem pendingItem;
	AudioService audioService;
	/**
	 * onStart binds only when neither bound nor binding is set; onStop clears both after unbinding
	 * a completed bind.
	 */
	boolean bound = false;
	private boolean binding = false;
	AudioCacheService cacheService;
	private boolean ringtoneAllowed = false;
	private boolean notificationAllowed = false;
	private boolean alarmAllowed = false;
	private boolean shareAllowed = true;
	private boolean shareEnabled = false;
	/**
	 * Playlist shown in the list; it can be a different object from the service's playlist even
	 * when matches() treats them as the same list.
	 */
	Playlist playlist;
	/**
	 * Set from Playlist.isExpandable on the resource arrays; when true the playlist goes through
	 * the playlist manager instead of being built locally, and it gates saving in onStop and
	 * reloading in onRestart.
	 */
	private boolean playlistExpandable;
	/**
	 * seekBar and timeView are read and written by the service receiver; onStop nulls seekBar so
	 * it is looked up again.
	 */
	SeekBar seekBar;
	TextView timeView;
	private TextView titleView;
	private ImageView artView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	boolean stopPending = false;
	private final Handler handler = new Handler();
	private Radio92410$AudioServiceReceiver audioServiceReceiver;
	private Radio92410$SetRingtoneReceiver ringtoneReceiver;
	private Radio92410$PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * Added to adapter positions to get playlist indexes in click and context menu handling.
	 */
	private int listOffset;
	/**
	 * List scroll state held between onRestoreInstanceState and onResume, where it is applied once
	 * and cleared.
	 */
	private Parcelable listState;
	/**
	 * Refresh action item; null until the options menu is created, or when the menu has no refresh
	 * action.
	 */
	private MenuItem refreshItem;
	/**
	 * Set when a spinner was requested before refreshItem existed, so onCreateOptionsMenu can show
	 * it later; saved across recreation.
	 */
	private boolean refreshing;
	/**
	 * Whether the options menu keeps its refresh action; onCreate sets it only for expandable
	 * playlists.
	 */
	private boolean needRefreshAction;
	boolean showingTrackInfo;
	/**
	 * URL compared by isNewUrl; volatile, so a write from any thread is seen by the UI thread.
	 */
	volatile String lastUrl;
	/**
	 * Background task fetching track info; cancelled in onDestroy.
	 */
	TrackInfoTask trackInfoTask;
	private CacheSyncTaskB2 cacheSyncTask;
	PendingTask backgroundTask;
	private boolean configChanging;
	boolean stopAtEnd;
	private int rotation = -1;
	/**
	 * Track info texts shown by onPrepareDialog and saved across recreation; an empty or null
	 * value hides that section.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Scroll offset of the track info dialog, captured in onSaveInstanceState and restored after
	 * layout.
	 */
	int trackInfoScrollY;
	/**
	 * Last text passed to setTitle; receivers compare it with the no_track string to decide
	 * whether a stopped player clears the title.
	 */
	String statusText;
	// This flag makes the activity start the current track if playlist is shown for the first time
	boolean scrollPending;

	/**
	 * playbackConnection is the connection passed to every bindService and unbindService call in
	 * this class.
	 */
	private ServiceConnection playbackConnection = new PlayerServiceConnection2(this);

	private ServiceConnection cacheConnection = new CacheServiceConnection10(this);
	/**
	 * Blinking and the one-second clock updates are driven by these; refreshNowPlaying posts
	 * progressRunnable on timeView.
	 */
	ProgressController progressController = new ProgressController(new BlinkRunnable2(this));
	Runnable progressRunnable = new ProgressRunnable(this);

	/**
	 * Builds share text as title followed by artist, album and year in brackets, leaving out empty
	 * parts and dropping the brackets when all three are empty, then appends the URI when it is
	 * marked shared. Example: title Song, no artist, album Best, year 1999 gives "Song (Best,
	 * 1999)". Without a title the URI alone is used, and the result is always wrapped in the
	 * listening_to string.
	 */
	private String describeItem(AudioItem item) {
		String description = "";

		if (item != null) {
			String track = item.getTitle();
			if (track != null && track.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean haveArtist = artist != null && artist.length() > 0;
				boolean haveAlbum = album != null && album.length() > 0;
				boolean haveYear = year != null && year.length() > 0;
				description = track;
				if (haveArtist || haveAlbum || haveYear) {
					description += " (";
					if (haveArtist) {
						description += artist;
						if (haveAlbum)
							description += ", " + album;
						if (haveYear)
							description += ", " + year;
					} else if (haveAlbum) {
						description += album;
						if (haveYear)
							description += ", " + year;
					} else if (haveYear)
						description += year;
					description += ")";
				}
				if (item.isUriShared()) {
					if (description.length() > 0)
						description += " ";
					description += item.getUri();
				}
			} else {
				track = item.getUri();
				if (track != null && track.length() > 0)
					description = item.getUri();
			}
		}

		return getString(R.string.listening_to, description);
	}
	/**
	 * Maps a RingtoneManager type to its display name; any other type throws
	 * IllegalArgumentException.
	 */
	private String typeName(int type) {
		String typeName;

		switch (type) {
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
			throw new IllegalArgumentException("Invalid type: " + type);
		}

		return typeName;
	}
	/**
	 * Checks in order that external storage is mounted, a playlist exists, the position is valid,
	 * the item is not a live stream and, for ringtones, that the device has telephony; the first
	 * failing check shows a toast. Otherwise SetRingtoneService is started with the item, playlist
	 * folder and type.
	 */
	private void setAsSound(int position, int type) {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
				if (item != null) {
					if (item.getType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, typeName(type)), Toast.LENGTH_LONG).show();
					} else  if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, typeName(type)), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// ActivityTracker is told before the default back handling, which may finish the activity.
		ActivityTracker.onBackPressed(this);		
		super.onBackPressed();
	}
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			// Play hands this activity's playlist to the service before starting it, so the
			// service plays the shown list from its current index, or 0 without a playlist.
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.prev) {
				// When the service is on this list, previous is sent to it; otherwise only the
				// local cursor moves and the rows are redrawn.
				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				// Same as previous, using MANUAL advance for the local cursor.
				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.next(AdvanceMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Toggles between SEQUENTIAL and SHUFFLE; any mode other than SEQUENTIAL switches
				// back to SEQUENTIAL.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Repeat mode is read from preferences, not from the playlist, and cycles OFF,
				// ONE_TRACK, ALL_TRACKS and back to OFF; a missing value counts as OFF and an
				// unknown name makes valueOf throw.
				RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString(REPEAT_MODE_PREF, RepeatMode.OFF.name()));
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
		boolean consumed;
		// Item ids are the adapter positions given in onCreateContextMenu and group ids are the
		// CM_ constants; id -1 goes straight to the default handling.
		int position = item.getItemId();
		switch (position) {
			case -1:
				consumed = super.onContextItemSelected(item);
				break;
			default:
				// Turns the adapter position into a playlist index; with listOffset 2, row 3 acts
				// on index 5.
				position += listOffset;
				switch (item.getGroupId()) {
					// Each sound action runs only while its allow flag is set, even if the menu
					// offered it.
					case CM_RINGTONE:
						if (ringtoneAllowed)
							setAsSound(position, RingtoneManager.TYPE_RINGTONE);
						break;
					case CM_NOTIFICATION_SOUND:
						if (notificationAllowed)
							setAsSound(position, RingtoneManager.TYPE_NOTIFICATION);
						break;
					case CM_ALARM_SOUND:
						if (alarmAllowed)
							setAsSound(position, RingtoneManager.TYPE_ALARM);
						break;
					case CM_SHARE:
						if (shareAllowed) {
							// The share intent is built only when the item exists; each failure
							// path shows a toast and starts nothing.
							Intent intent = null;
							if (playlist != null) {
								AudioItem audioItem = playlist.getItem(position);
								if (audioItem != null) {
									String text;
									String description = describeItem(audioItem);
									if (description.length() == 0)
										text = getString(R.string.listening_to, MenuHelper.getAppName(this, theme));
									else
										text = description;
									intent = new Intent(android.content.Intent.ACTION_SEND);
									intent.setType("text/plain");
									intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
								} else {
									Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
							}
							if (intent != null)
								startActivity(intent);
						}
						break;
					case CM_TRACK_INFO: {
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(position);
							if (audioItem != null) {
								audioItem.getType().isLiveStream();
								// Remembers the item and shows dialog 3, the progress dialog,
								// whose onPrepareDialog starts the track info load.
								pendingItem = audioItem;
								showDialog(3);
							}
						}
						break;
					}
					case CM_ENQUEUE: {
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(position);
							// Only downloadable, non-live items are queued; with the cache service
							// bound it is called directly, otherwise a DOWNLOAD intent with
							// AUTOPLAY true starts it.
							if (audioItem != null && audioItem.isDownloadable() && !audioItem.getType().isLiveStream()) {
								if (cacheService != null)
									cacheService.downloadFile(audioItem.getUri(), false, true);
								else {
									final String action = "com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD";
									Intent intent = new Intent(action, null, getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
									intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
									startService(intent);
								}
							}
						}
						break;
					}
					case CM_DOWNLOAD: {
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(position);
							// Same checks as enqueue, but the call and the intent pass autoplay as
							// false.
							if (audioItem != null && audioItem.isDownloadable() && !audioItem.getType().isLiveStream()) {
								if (cacheService != null)
									cacheService.downloadFile(audioItem.getUri(), false, false);
								else {
									final String action = "com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD";
									Intent intent = new Intent(action, null, getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
									intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
									startService(intent);
								}
							}
						}
						break;
					}
					case CM_CANCEL_DOWNLOAD: {
						// Cancelling needs the bound cache service; there is no intent path here.
						if (playlist != null && cacheService != null) {
							AudioItem audioItem = playlist.getItem(position);
							if (audioItem != null)
								cacheService.cancelDownload(audioItem.getUri());
						}
						break;
					}
					// Both play choices start the chosen track at once through playTrack.
					case CM_PLAY_NOW:
						playTrack(position);
						break;
					case CM_PLAY_NEXT:
						playTrack(position);
						break;
					case CM_PAUSE: {
						// Pause applies only when the service plays this list and the chosen row
						// is its current track; autoplay is turned off first.
						boolean isCurrentItem = audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
						if (isCurrentItem) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
							startService(intent);
						}
						break;
					}
					case CM_STOP: {
						// Stop follows the same current-track rule as pause.
						boolean isCurrentItem = audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
						if (isCurrentItem) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
							startService(intent);
						}
						break;
					}
					case CM_MARK_AS_LISTENED: {
						if (audioService != null && playlist != null) {
							// For the playing track the player is released and stored progress
							// reset to 0; for any other track only the progress is reset, which
							// needs the cache service. Rows are redrawn only when something
							// changed.
							boolean isCurrentItem = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
							boolean updateList = false;
							if (isCurrentItem) {
								audioService.refresh();
								audioService.setAutoPlay(false);
								audioService.releasePlayer();
								if (cacheService != null)
									cacheService.setProgress(playlist.getItemUri(position), 0);
								updateList = true;
							}
							else if (cacheService != null) {
								cacheService.setProgress(playlist.getItemUri(position), 0);
								updateList = true;
							}
							if (updateList) {
								BaseAdapter adapter = (BaseAdapter) getListAdapter();
								if (adapter != null)
									adapter.notifyDataSetChanged();
							}
						}
						break;
					}
					case CM_DELETE: {
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(position);
							if (audioItem != null) {
								// Deletes through the bound cache service, or starts it with a
								// DELETE intent when it is not bound.
								if (cacheService != null)
									cacheService.deleteItem(audioItem.getUri());
								else {
									final String action = "com.mivorio.dev260045.app459996.AudioCache.action.DELETE";
									Intent intent = new Intent(action, null, getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
									startService(intent);
								}
							}
						}
						break;
					}
					default:
						// Unknown groups return the default result directly, skipping the consumed
						// flag below.
						return super.onContextItemSelected(item);
				}

				consumed = true;
				break;
		}

		return consumed;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		// The controls layout is inflated into the stub; -1 is View.NO_ID, so the inflated view
		// keeps its own id. If inflation gives no view the stub is hidden.
		ViewStub viewStub = (ViewStub ) findViewById(R.id.music_controls);
		if (viewStub != null) {
			viewStub.setLayoutResource(R.layout.radio_controls);
			viewStub.setInflatedId(-1);
			View view = viewStub.inflate();
			if (view == null)
				viewStub.setVisibility(View.GONE);
			else {
				TextView textView = (TextView) view.findViewById(R.id.track_title);
				if (textView != null) {
					try {
						textView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException iae) {
						// keep the default color
					}
				}
			}
		}
		// Buttons are looked up only if not yet set, and each found one is wired to onClick.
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

		if (theme == -1)
			theme = MenuHelper.getThemeId(this);

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			MenuHelper.setupActionBar(actionBar, false, themeHelper.getSetting(this, "list"));
			MenuHelper.applyTheme(this, actionBar, theme);
		}

		final ListView listView = getListView();
		registerForContextMenu(listView);

		final View frosting = findViewById(R.id.background_frosting);
		if (frosting != null)
			frosting.setBackgroundColor(0x7f333333);

		boolean haveTrackInfo = false;
		// Restores the fields written by onSaveInstanceState; a saved pending item means a track
		// info load was in progress.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastUrl = savedInstanceState.getString("LastBad7Html");
			pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			if (pendingItem != null)
				haveTrackInfo = true;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			// A saved title is shown again through setTitle, which also stores it back into
			// statusText.
			if (statusText != null) {
				setTitle(statusText);
			}
			refreshing = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		scrollPending = false;

		// When the manager is idle, an expandable playlist is loaded from its saved file, and any
		// other is built directly from the resource arrays and shown.
		if (!Radio92410_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio92410_track_types, R.array.Radio92410_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// Passes a maximum age of one day (86,400,000 ms), or 0 when track info is showing
				// or pending.
				long maxAge = 86400000L;
				if (showingTrackInfo || haveTrackInfo)
					maxAge = 0;
				requestPlaylistLoad(maxAge);
			} else {
				playlist = new PlaylistBuilder(this)
					.setName("Radio92410/radio_playlist_459996_260045_92410")
					.setTracks(this, R.array.Radio92410_track_files, R.array.Radio92410_track_titles, R.array.Radio92410_track_descriptions, R.array.Radio92410_track_types)
					.setExpandMode(ExpandMode.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode())
					.setRepeatMode(RepeatMode.OFF)
					.setOwner(getClass().getName())
					.build();
				updateList(listView);
			}
		} else {
			// While the manager is loading or expanding no request is sent; on a fresh start the
			// flags are recomputed, and after recreation the saved ones are kept.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Radio92410_track_types, R.array.Radio92410_track_files);
				needRefreshAction = playlistExpandable;
			}
			// The spinner is requested now; if the menu does not exist yet, showRefreshing defers
			// it through the refreshing flag.
			if (Radio92410_PlaylistManager.isExpanding(this))
				showRefreshing();
		}

		// Hardware volume keys control the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));

		ViewHelper.setup(this);

		// The display rotation is recorded at creation.
		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
			rotation = display.getRotation();
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Items are added with the adapter position as id and a CM_ constant as group, matching
		// onContextItemSelected; a null playlist or invalid index adds no items.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position + listOffset;
		if (playlist != null) {
			if (playlist.isValidIndex(position)) {
				AudioItem audioItem = playlist.getItem(position);
				if (audioItem != null) {
					menu.setHeaderTitle(audioItem.getTitle());
					menu.add(CM_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
				} else {
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}
				// The ringtone entry also needs telephony, checked again in setAsSound.
				if (ringtoneAllowed && hasTelephony())
					menu.add(CM_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
				if (notificationAllowed)
					menu.add(CM_NOTIFICATION_SOUND, info.position, 0, R.string.audio_context_menu_notification_sound);
				if (alarmAllowed)
					menu.add(CM_ALARM_SOUND, info.position, 0, R.string.audio_context_menu_alarm_sound);
				if (shareAllowed)
					menu.add(CM_SHARE, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case STORAGE_ALERT:
			dialog = DialogFactory.create(this);
			break;
		case TRACK_INFO_DIALOG: {
			LayoutInflater inflater = LayoutInflater.from(this);
			// The inflated view is kept so onPrepareDialog and onSaveInstanceState can reach its
			// fields and scroll view.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, new ClickDismissListener2(this))
				.setOnCancelListener(new CancelDismissListener2(this))
				.create();
			break;
		}
		case PROGRESS_DIALOG: {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelLoadListener(this));
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);
		// With sharing enabled the share item gets a provider preloaded with the current share
		// text; otherwise the item is removed.
		if (shareEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
				if (shareProvider != null) {
					shareProvider.setShareHistoryFileName("share_history.xml");
					Intent intent = buildShareIntent();
					shareProvider.setShareIntent(intent);
				}
			}
		}
		else
			menu.removeItem(R.id.share);
		inflater.inflate(R.menu.default_options_menu, menu);
		// A spinner requested before the menu existed is shown now that refreshItem is set.
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			if (refreshing)
				showRefreshing();
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);

		super.onDestroy();

		final AudioService audioService = this.audioService;

		// The track info task is cancelled with interruption, and the service and artwork
		// references are dropped.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingItem = null;
		this.audioService = null;
		if (artView != null) {
			artView.setImageDrawable(null);
			artView.setBackgroundDrawable(null);
			artView = null;
		}
	}
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// Adapter position plus listOffset gives the playlist index; negative indexes are ignored.
		int index = position + listOffset;
		
		if (index >= 0) {
			playTrack(index);
		}
		super.onListItemClick(listView, view, position, id);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null){
				Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(intent);
			}
			consumed = true;
			break;
		case R.id.refresh:
			// Preferences are saved before the playlist is rebuilt by expansion.
			savePreferences();
			expandPlaylist();
			consumed = true;
			break;
		case R.id.share:
			consumed = true;
			Intent intent = buildShareIntent();
			startActivity(intent);
			break;
		case R.id.shuffle_mode_on:
			// Shuffle items report false so MenuHelper and the default handler also see them.
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			consumed = false;
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			consumed = false;
			break;
		case R.id.repeat_mode_off:
			// Repeat items act only when a playlist exists; otherwise they fall through to
			// MenuHelper.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				consumed = true;
			} else
				consumed = false;
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				consumed = true;
			} else
				consumed = false;
			break;		
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				consumed = true;
			} else
				consumed = false;
			break;
		case R.id.goto_current_track:
		{
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			consumed = true;
			break;
		}
		default:
			consumed = false;
		}
		
		// Anything not consumed above goes to MenuHelper first, then to the default handling.
		if (!consumed) {
			consumed = MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
		}

		return consumed;
	}
	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);

		super.onPause();

		// List scroll, player state and current index are written to preferences on every pause.
		savePreferences();

		// configChanging is set in onRetainNonConfigurationInstance and cleared on each pause.
		configChanging = false;
	}
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Each section (artist, album, year, stream status, description) shows its heading,
        // divider and text when the value is non-empty and hides all three otherwise; the title
        // falls back to track_has_no_title.
        if (id == TRACK_INFO_DIALOG) {
        	// Nothing is filled unless showingTrackInfo is set and the view from onCreateDialog
        	// exists.
        	if (showingTrackInfo && trackInfoView != null) {
				TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (textView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
						textView.setText(trackInfoTitle);
					else
						textView.setText(getString(R.string.track_has_no_title));
				}

				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View line = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}

				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}

				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}

				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}

				heading = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);

						// The runnable is posted to the scroll view so it runs after the dialog is
						// laid out.
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							final Runnable scrollRunnable = new ScrollToPositionRunnable8(this, scrollView);
							scrollView.post(scrollRunnable);
						}
					}
				}
				else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
        	}
        } else if (id == PROGRESS_DIALOG) {
        	// Starts the load for pendingItem, or posts the error runnable when there is none.
        	final AudioItem audioItem = pendingItem;
        	if (audioItem != null) {
        		if (audioItem.getType().isLiveStream()) {
        			// A live stream is queried again only when its URL differs from lastUrl; a
        			// repeat goes straight to loadMetadata with an empty result.
        			if (isNewUrl(audioItem.getUri())) {
        	        	pendingItem = audioItem;
        				final PlaybackListener listener = new PlaybackListener(this, audioItem);
        				final MetadataTask metadataTask = new MetadataTask(listener);
            			trackInfoTask = metadataTask;
            			metadataTask.execute(new String[] { audioItem.getUri() });
        			} else
        				loadMetadata(audioItem, LoadResult.empty());
        		} else {
        			pendingItem = audioItem;
        			final TrackLoadCallback2 callback = new TrackLoadCallback2(this, audioItem);
        			if (audioItem.isAsset()) {
        				final MetadataLoadTask loadTask = new MetadataLoadTask(callback);
        				trackInfoTask = loadTask;
        				try {
        					String filename = audioItem.getUri();
        					final String folderName = (playlist != null) ? playlist.getFolder() : null;
        					// Assets are opened relative to the playlist folder, so folder radio
        					// and file a.mp3 give radio/a.mp3; a null or empty folder leaves the
        					// name alone.
        					if (folderName != null && !"".equals(folderName))
        						filename = folderName + "/" + filename;
        					final AssetFileDescriptor assetFd = getAssets().openFd(filename);
        					loadTask.execute(new AssetFileDescriptor[] { assetFd });
        				} catch (IOException e) {
        					// If the asset cannot be opened, the task and pending item are dropped
        					// and ShowTrackRunnable is posted with the item instead.
        					e.printStackTrace();
        					trackInfoTask = null;
        					pendingItem = null;
        					if (handler != null) {
        						Runnable runnable = new ShowTrackRunnable(this, audioItem);
        						handler.post(runnable);
        					}
        				}
        			} else {
                    	// Items that are neither live streams nor assets are read from their URI
                    	// by StreamLoadTask.
                    	final StreamLoadTask loadTask = new StreamLoadTask(callback);
        				trackInfoTask = loadTask;
        				loadTask.execute(new String[] { audioItem.getUri() });
        			}
        		}
        	} else if (handler != null) {
        		Runnable runnable = new TrackInfoErrorRunnable4(this);
        		handler.post(runnable);
        	}
        }
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Only expandable playlists are refreshed: an EXPANDED manager state triggers a new
		// expansion, and SAVED reloads the file with a one-day maximum age (1000*60*60*24 =
		// 86,400,000 ms).
		if (playlistExpandable) {
			ActivityTracker.onRestart();
			final long MILLISECS_PER_DAY = 1000L * 60L * 60L * 24L;
			PlaylistStatus status = Radio92410_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				requestPlaylistLoad(MILLISECS_PER_DAY);
			}
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Applied in onResume and then cleared.
		listState = savedInstanceState.getParcelable("listState");
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// The saved list state is applied once and cleared so later resumes keep the user's
		// scroll.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityTracker.onResume(this);
	}
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks that the activity is being recreated for a configuration change.
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keys written here are the ones onCreate and onRestoreInstanceState read back.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		
		if (pendingItem != null)
			outState.putParcelable("GettingTrackInfo", pendingItem);
		outState.putString("LastBad7Html", lastUrl);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog's scroll offset is captured only while track info is showing; otherwise no
		// offset is saved and onCreate reads 0.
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
		// A pending spinner request is saved under this key so the recreated menu can show it.
		outState.putBoolean("StartProgressWhenActionReady", refreshing);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}
	@Override
	protected void onStart() {
		super.onStart();

		ActivityTracker.onStart(this);

		MenuHelper.updateActionBar(getSupportActionBar(), theme);

		// The default play mode is reread from preferences each time the screen starts.
		playerType = PodcastPreferences.getDefaultPlayMode(this);
		// binding is set before bindService so a second onStart before the connection completes
		// does not bind again.
		if (!bound && !binding) {
			binding = true;
			Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
			bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Each receiver is created and registered only when absent; onStop unregisters and nulls
		// all three, so they are registered only between onStart and onStop.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio92410$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, filter);
		}
		
		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio92410$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
				registerReceiver(ringtoneReceiver, filter);
		}
		
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio92410$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
				registerReceiver(playlistManagerReceiver, filter);
		}
		
		// Brings the title, clock and buttons up to date for a service that may have changed while
		// the screen was stopped.
		refreshNowPlaying();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the one-second clock updates posted on timeView.
		if (timeView != null) timeView.removeCallbacks(progressRunnable);

		// A save is not requested while the manager is already saving or expanding.
		if (playlistExpandable && !Radio92410_PlaylistManager.isSavingOrExpanding(this))
			savePlaylist();

		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}
		
		// Unbinds only after a completed bind, then clears both binding flags.
		if (bound) {
			unbindService(playbackConnection);
			bound = false;
			binding = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// View references are dropped so they are looked up again; a null titleView also lets
		// refreshNowPlaying set the title after restart.
		titleView = null;

		seekBar = null;
		
		// The spinner is removed and any deferred spinner request cleared.
		hideRefreshing();

		ActivityTracker.onStop(this); 
	}
	@Override
	protected void onUserLeaveHint() {
		final AudioService audioService = this.audioService;
	}

	/**
	 * Player state and current track go to the activity's own preferences, the mode keys to the
	 * shared AudioActivity preferences file.
	 */
	private static final String PLAYER_STATE_PREF = "playerState";
	private static final String CURRENT_TRACK_PREF = "currentTrack";

	private static final String PLAYLIST_MODE_PREF = "PLAYLIST_MODE";
	private static final String REPEAT_MODE_PREF = "REPEAT_MODE";

	/**
	 * Context menu group ids shared by onCreateContextMenu and onContextItemSelected.
	 */
	private static final int CM_RINGTONE = 1;
	private static final int CM_NOTIFICATION_SOUND = 2;
	private static final int CM_ALARM_SOUND = 3;
	private static final int CM_SHARE = 4;
	private static final int CM_TRACK_INFO = 6;
	private static final int CM_ENQUEUE = 11;
	private static final int CM_DOWNLOAD = 12;
	private static final int CM_CANCEL_DOWNLOAD = 13;
	private static final int CM_PLAY_NOW = 14;
	private static final int CM_PLAY_NEXT = 15;
	private static final int CM_PAUSE = 16;
	private static final int CM_STOP = 17;
	private static final int CM_MARK_AS_LISTENED = 18;
	private static final int CM_DELETE = 19;
	/**
	 * Dialog ids for onCreateDialog; the track info menu choice calls showDialog(3), which is
	 * PROGRESS_DIALOG.
	 */
	private static final int STORAGE_ALERT = 0;
	private static final int TRACK_INFO_DIALOG = 2;
	private static final int PROGRESS_DIALOG = 3;

	/**
	 * Ends a track info load: clears the pending item and task, then posts PrepareTrackRunnable2
	 * with the item and result to the main thread handler.
	 */
	void loadMetadata(AudioItem item, LoadResult result) {
		pendingItem = null;
		trackInfoTask = null;
		if (handler != null) {
			Runnable runnable = new PrepareTrackRunnable2(this, item, result);
			handler.post(runnable);
		}
	}
	// Fills the track info fields from the item and, for streams, the server metadata
	final void setTrackInfo(AudioItem item, LoadResult result) {
		// LoadResult.empty() is compared by reference, so only that shared instance or null counts
		// as no result.
		if (result != null && result != LoadResult.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			// A song title from the result is added after a blank line, so item Station A and song
			// Song B give Station A, an empty line, then Song B.
			if (result.getSongTitle().length() > 0)
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
			else
				trackInfoTitle = item.getTitle();
			// Stream status reads online when the status value is non-zero, followed by listener
			// counts and bitrate, one per line.
			trackInfoShoutcast = new StringBuilder()
				.append(result.getStatus() != 0
					? getString(R.string.metadata_status_online)
					: getString(R.string.metadata_status_offline))
				.append(lineSeparator)
				.append(getString(R.string.metadata_current_listeners,
					Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_peak_listeners, Integer.valueOf(result.getPeakListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_max_listeners, Integer.valueOf(result.getMaxListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_bitrate, Integer.valueOf(result.getBitrate())))
				.toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always cleared, so those sections stay hidden; the
		// description comes from the item.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}
	/**
	 * Applies the mode to the shown playlist and to the service's playlist, which may be a
	 * separate object, then stores it under PLAYLIST_MODE for getPlaylistMode; the message toast
	 * is optional.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String message) {
		if (playlist != null)
			playlist.setPlaylistMode(playlistMode);

		Playlist audioServicePlaylist = audioService != null ? audioService.getPlaylist(): null;
		if (audioServicePlaylist != null)
			audioServicePlaylist.setPlaylistMode(playlistMode);
		
		SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null) {
				edit.putString(PLAYLIST_MODE_PREF, playlistMode.name());
				edit.commit();
			}
		}
		
		if (message != null && message.length() > 0)
			showToast(message);
	}
	/**
	 * Sends the mode to the service, sets it on the shown playlist and stores it under
	 * REPEAT_MODE, which the repeat button reads to pick the next mode.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		
		if (playlist != null)
			playlist.setRepeatMode(repeatMode);
		
		SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null) {
				edit.putString(REPEAT_MODE_PREF, repeatMode.name());
				edit.commit();
			}
		}
		
		if (message != null && message.length() > 0)
			showToast(message);
	}
	/**
	 * Shows pause and hides play only when asked to and the service is on this list; otherwise
	 * play shows and pause hides. Both buttons are looked up lazily.
	 */
	void updatePlayButtons(boolean play) {
		play = play && isPlayingThisPlaylist();

		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null) {
			if (play)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null) {
			if (play)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * True only with a bound cache service, a non-empty URL and an existing file at the path the
	 * service gives for it.
	 */
	final boolean isCached(String url) {
		return cacheService != null && url != null && url.length() > 0
				&& new File(cacheService.getPath(url)).exists();
	}

	/**
	 * A null URL is never new; any other URL is new unless it equals lastUrl.
	 */
	boolean isNewUrl(String url) {
		return url != null && !url.equals(lastUrl);
	}

	/**
	 * Sets the current index before reading the adapter item, then gives the service this playlist
	 * with autoplay off and sends a play intent for the index.
	 */
	void playTrack(int index) {
		if (playlist != null)
			playlist.setCurrentIndex(index);

		AudioItem item = (AudioItem) getListAdapter().getItem(index);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", index);
			startService(intent);

			// Clearing titleView makes refreshNowPlaying write the service's title again.
			titleView = null;

			// With no bound service the play intent is also used to bind; otherwise the display is
			// refreshed at once.
			if (!bound) {
				binding = true;
				bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
			} else
				refreshNowPlaying();
		}
	}

	// Hands the new playlist to the service, keeping the service's current track selected
	final void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			final Playlist oldPlaylist = audioService.getPlaylist();
			if (oldPlaylist != null) {
				// When the service holds another playlist object, the new one is handed over only
				// if matches() treats it as the same list.
				if (oldPlaylist != playlist) {
					if (!oldPlaylist.matches(newPlaylist))
						return;
					int index = oldPlaylist.getCurrentIndex();
					// The old index is kept if it still points at the service's current item;
					// otherwise that item is searched in the new list, then by URI. Example: old
					// index 4 holds X but the service plays Y, found at 7 in the new list, so 7
					// becomes current.
					if (index == -1 || !AudioItem.isSame(oldPlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem audioServiceItem = audioService.getCurrentItem();
						if (audioServiceItem != null) {
							index = newPlaylist.indexOf(audioServiceItem);
							if (index == -1)
								index = newPlaylist.indexOfUri(audioServiceItem.getUri());
						} else
							index = -1;
					}
					// An index of -1 or out of range leaves the new playlist's own current index.
					if (newPlaylist.isValidIndex(index))
						newPlaylist.setCurrentIndex(index);
				}
				// The service's player state is copied to the new playlist whenever the service
				// already had a playlist.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}
	private void showToast(String msg) {
		if (msg != null && msg.length() > 0) {
			// One Toast is reused, so a new message replaces the text of one still showing.
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(msg);
				toast.show();
			}
		}
	}
	void setTime(String timeText) {
		// Looked up lazily on first use.
		if (timeView == null)
			timeView = (TextView) findViewById(R.id.time_current);
		if (timeView != null)
			timeView.setText(timeText);
	}
	final void setTitle(String title) {
		// statusText is set even when no title view exists, so it is still saved and compared by
		// the receivers.
		statusText = title;

		if (titleView == null)
			titleView = (TextView) findViewById(R.id.track_title);
		if (titleView != null)
			titleView.setText(title);
	}

	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio92410_PlaylistManager.class);
		String className = getClass().getName();
		// The playlist built here has no tracks; it carries name, modes and owner, becomes the
		// manager's current playlist, and the EXPAND intent carries the resource array ids, file
		// name and save-after-expanding flag.
		Playlist playlist = new PlaylistBuilder(this)
			.setName("Radio92410/radio_playlist_459996_260045_92410")
			.setExpandMode(ExpandMode.AUTOMATIC)
			.setPlaylistMode(getPlaylistMode())
			.setRepeatMode(RepeatMode.OFF)
			.setOwner(className)
			.build();

		if (playlist != null) {
			Radio92410_PlaylistManager.setCurrentPlaylist(playlist);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio92410_track_files);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio92410_track_titles);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio92410_track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio92410_track_types);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92410_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			// PlaylistManagerReceiver stops the spinner on PLAYLIST_EXPANDED or an ERROR_EXPANDING
			// status.
			showRefreshing();
		} else {
			// If no playlist was built, the list is redrawn with the existing playlist.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}
	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;
		
		if (playlistMode == null) {
			// Looks in order at the shown playlist, the service, then the PLAYLIST_MODE preference
			// defaulting to SEQUENTIAL; an unknown stored name makes valueOf throw.
			if (playlist != null)
				playlistMode = playlist.getPlaylistMode();
			else if (audioService != null)
				playlistMode = audioService.getPlaylistMode();
			else
				playlistMode = PlaylistMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString(PLAYLIST_MODE_PREF, PlaylistMode.SEQUENTIAL.name()));
		}
		
		return playlistMode;
	}

	private void savePreferences() {
		SharedPreferences prefs;
		SharedPreferences.Editor edit;
		final ListView listView = getListView();
		// Saves the first visible row and its pixel offset from the top, which updateList passes
		// to setSelectionFromTop; an empty list saves an offset of 0.
		final int listIndex = listView.getFirstVisiblePosition();
		View itemView = listView.getChildAt(0);
		int listTop = itemView == null ? 0 : itemView.getTop();
		if ((prefs = getPreferences(MODE_PRIVATE)) != null && (edit = prefs.edit()) != null) {
			edit.putInt("listIndex", listIndex);
			edit.putInt("listTop", listTop);
			// Player state and current index are saved only when a playlist exists.
			if (playlist != null) {
				edit.putString(PLAYER_STATE_PREF, playlist.getPlayerState().name());
				edit.putInt(CURRENT_TRACK_PREF, playlist.getCurrentIndex());
			}
			edit.commit();
		}
	}

	final boolean isPlayingThisPlaylist() {
		// True when both exist and the shown playlist matches the service's, even if they are
		// different objects.
		return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
	}

	private boolean hasTelephony() {
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as telephony; only PHONE_TYPE_NONE reports none.
		return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	private Intent buildShareIntent() {
		String text = "";
		
		// The service's now-playing text is used unless it is empty or no_track, followed by the
		// item URI when shared; without a current service track the shown playlist's current item
		// is described, and the app name is the last fallback.
		if (audioService != null && audioService.hasCurrentTrack()) {
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track)))
				text = getString(R.string.listening_to, title);
			AudioItem currentItem = audioService.getCurrentItem();
			if (currentItem != null && currentItem.isUriShared()) {
				if (text.length() > 0)
					text += " ";
				text += currentItem.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			String description = describeItem(playlist.getCurrentItem());
			text = description;
		}
		
		if (text.length() == 0)
			text = getString(R.string.listening_to, MenuHelper.getAppName(this, theme));

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		
		return intent;
	}

	void updateList(ListView listView) {
		if (listView != null) {
			// The adapter is created once and later only given the new playlist, then the scroll
			// position saved by savePreferences is restored.
			if (getListAdapter() == null)
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92410));
			else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}

			SharedPreferences prefs;
			if ((prefs = getPreferences(MODE_PRIVATE)) != null) {
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			// Playback starts only when the service is stopped, or paused on another list. The
			// flag is cleared after one try.
			if (scrollPending && playlist != null && audioService != null) {
				boolean isPlayingPlaylist = playlist.matches(audioService.getPlaylist());
				if (audioService.isIdle() || (audioService.isPaused() && !isPlayingPlaylist))
					playTrack(0);
				scrollPending = false;
			}
		}
	}

	private void requestPlaylistLoad(long maxAgeMilliseconds) {
		// Asks the manager to load the playlist file with the given maximum age in milliseconds;
		// PlaylistManagerReceiver handles the LOADED and NOT_LOADED broadcasts.
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.action.LOAD", null, this, Radio92410_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92410_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliseconds);

		startService(intent);
	}
	private void showRefreshing() {
		// With the menu item present the spinner layout becomes its action view; otherwise
		// refreshing records the request for onCreateOptionsMenu.
		if (refreshItem != null) {
			final int layoutResId = R.layout.actionbar_indeterminate_progress;
			refreshItem.setActionView(layoutResId);
			refreshing = false;
		} else
			refreshing = true;
	}
	final void hideRefreshing() {
		if (refreshItem != null)
			refreshItem.setActionView(null);
		// Also clears a deferred request so a later menu creation does not show the spinner.
		refreshing = false;
	}
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.action.SAVE", null, this, Radio92410_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92410_playlist.json");
		// The playlist is passed through the manager's static current playlist rather than the
		// intent, so it is set before the service is started.
		Radio92410_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
	final void refreshNowPlaying() {
		if (audioService != null && isPlayingThisPlaylist()) {
			if (audioService.hasCurrentTrack()) {
				// The title is written only when titleView is null, after onStop or playTrack
				// cleared it; otherwise the receivers keep it current.
				if (titleView == null)
					setTitle(audioService.getNowPlayingText());
				
				int duration = audioService.getPosition();
				// A position of -1 shows 0:00.
				if (duration != -1) {
					String durationString = TimeFormatter.format(duration);
					setTime(durationString);
				} else {
					setTime("0:00");
				}
				if (audioService.isPlaying() && timeView != null) {
					// Removing first keeps only one clock callback queued; the next update runs
					// one second later.
					timeView.removeCallbacks(progressRunnable);
					timeView.postDelayed(progressRunnable, 1000L);
				}
			} else
				setTime("0:00");
			// Button state follows whether the service is playing.
			updatePlayButtons(audioService.isPlaying());
		}
	}
}
