/*
 * Shows a radio playlist as a list with play, pause, stop, previous, next, shuffle and repeat
 * controls, and drives a separate AudioService through direct calls and start intents. onStart
 * binds to that service and registers three receivers for audio, ringtone and playlist-manager
 * broadcasts. onStop unbinds and unregisters them, so broadcast handling happens only between
 * those two calls. The playlist is either built directly from resource arrays or loaded and
 * expanded by Radio177980_PlaylistManager, whose replies arrive through the playlist receiver.
 * State such as audioService, playlist, seekBar, statusText and pendingSync is package-visible,
 * and the receivers and the static helpers at the end of the class read and change it.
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

public class Radio177980 extends SherlockListActivity implements View.OnClickListener {
	private static boolean useNewLayout = true;
	/**
	 * One ThemeHelper shared by all instances; onCreate asks it for the "list" setting when
	 * setting up the action bar.
	 */
	private static ThemeHelper themeStyler = new ThemeHelper();
	/**
	 * -1 means the theme has not been resolved yet. onCreate fills it from MenuHelper once, and
	 * the action bar update in onStart and the app-name share text reuse it.
	 */
	int themeId = -1;
	/**
	 * Overwritten in every onStart from PodcastPreferences, so the initial STREAM value holds only
	 * until then.
	 */
	private PlayerType playbackType = PlayerType.STREAM;
	/**
	 * Created lazily by showToast and then reused, so a new message replaces the text of the one
	 * on screen instead of stacking a second toast.
	 */
	private Toast toast = null;	
	/**
	 * Null until the service connection supplies it, and null again after onDestroy. The shown
	 * uses either check it first or follow a check such as isPlayingPlaylist that implies it is
	 * set.
	 */
	AudioService audioService;
	/**
	 * The bound cache service, when known. The download, delete and reset context actions call it
	 * directly if it is set; otherwise they start AudioCacheService with an intent.
	 */
	AudioCacheService audioCache;
	/**
	 * True while audioConnection is bound. onStop unbinds only when it is set, then clears it
	 * together with bindingRequested.
	 */
	boolean serviceBound = false;
	/**
	 * Set as soon as bindService is called, so another onStart before the connection completes
	 * does not bind a second time.
	 */
	private boolean bindingRequested = false;
	Playlist playlist;
	SeekBar seekBar;
	TextView timeCurrentView;
	private ImageView coverImage;
	private TextView trackTitleView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	/**
	 * The last text given to setTrackTitle. It is saved in the instance state, and the audio
	 * receiver compares it with no_track to decide whether to blank the title.
	 */
	String statusText;
	/**
	 * Whether the track list comes through the playlist manager. It decides whether onStop saves
	 * the playlist and whether onRestart reloads or re-expands it.
	 */
	private boolean playlistExpandable;
	/**
	 * Records a spinner request made while refreshMenuItem does not exist yet. onCreateOptionsMenu
	 * replays the request, and it survives a restart under the StartProgressWhenActionReady key.
	 */
	private boolean refreshInProgress;
	private MenuItem refreshMenuItem;
	/**
	 * Keeps the refresh item in the options menu; it is set only for expandable playlists.
	 */
	private boolean needRefreshAction;
	/**
	 * Per-action switches checked both when the list context menu is built and when an item is
	 * chosen. With these initial values only Share and Track info are offered.
	 */
	private boolean ringtoneAllowed = false;
	private boolean notificationAllowed = false;
	private boolean alarmAllowed = false;
	private boolean shareAllowed = true;
	private boolean showShareAction = false;
	/**
	 * List scroll state, captured in onSaveInstanceState or restored by onRestoreInstanceState,
	 * then applied and cleared in onResume.
	 */
	private Parcelable listState;
	/**
	 * True from onRetainNonConfigurationInstance until the next onPause.
	 */
	private boolean configChanging;
	/**
	 * When true, the next updateListView may start track 0; updateListView clears it whether or
	 * not it starts anything.
	 */
	boolean pendingSync;
	boolean playerReady;
	/**
	 * Added to list positions to get playlist indices. It is never assigned in this class, so it
	 * stays 0 and row positions equal playlist indices.
	 */
	private int listOffset;
	PendingTask imageLoadTask;
	
	/**
	 * Drives the blinking time text used while paused; startProgressBlink and stopProgressBlink
	 * reach it.
	 */
	ProgressController progressController = new ProgressController(new ProgressCallback(this));
	
	/**
	 * Preference keys under which savePreferences stores the playlist's player state name and its
	 * current index.
	 */
	private static final String PLAYLIST_PREF_KEY = "playerState";
	private static final String INDEX_PREF_KEY = "currentTrack";
	
	// IDs for dialogs
	static final int ABOUT_DIALOG = 0;
	/**
	 * Ids passed to showDialog and dispatched in onCreateDialog and onPrepareDialog; the value 1
	 * has no dialog here.
	 */
	static final int GETTING_TRACK_INFO_DIALOG = 2;
	static final int GETTING_TRACK_INFO_PROGRESS = 3;

	/**
	 * Each receiver is created and registered in onStart only when its field is null, then
	 * unregistered and nulled in onStop, so a non-null field means registered.
	 */
	private Radio177980$AudioServiceReceiver audioServiceReceiver;
	private Radio177980$SetRingtoneReceiver ringtoneReceiver;
	private Radio177980$PlaylistManagerReceiver playlistReceiver;
	
	/**
	 * Resolves the shuffle mode in order: the activity's playlist, else the bound service, else
	 * the PLAYLIST_MODE preference with SEQUENTIAL as the default. mode starts as null, so the
	 * outer test always passes. A stored string that is not a constant name makes valueOf throw.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode mode = null;
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				mode = audioService.getPlaylistMode();
			} else {
				mode = PlaylistMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
			}
		}
		
		return mode;
	}
	
	/**
	 * Created along with the activity, so posted work runs on the main thread; metadata results
	 * and error tasks from background loaders are posted through it.
	 */
	private final Handler mainHandler = new Handler();
	/**
	 * The display rotation taken at the end of onCreate; -1 until then.
	 */
	private int lastRotation = -1;
	
	/**
	 * A missing TelephonyManager counts as having a phone. Only PHONE_TYPE_NONE reports no phone,
	 * which blocks setting a ringtone and hides the ringtone menu item.
	 */
	private boolean hasPhoneService() {
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		boolean hasPhone = (tm == null) || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
		return hasPhone;
	}
	
    /**
     * onStart and playTrack bind the audio service with it, and onStop unbinds with it.
     */
    private ServiceConnection audioConnection = new AudioConnection(this);
    
    private ServiceConnection cacheConnection = new CacheConnection(this);
    
	/**
	 * Builds plain-text share content. When the service has a current track, the text is the
	 * listening_to string for the now-playing title, skipped when that title is empty or equals
	 * no_track. A space and the item URI follow when the item shares its URI. Otherwise the
	 * activity playlist's current item goes through formatTrackText. Empty text finally falls back
	 * to listening_to with the app name.
	 */
	private Intent createShareIntent() {
		String trackText = "";
		if ((audioService != null) && audioService.hasCurrentTrack()) {
			String trackTitle = audioService.getNowPlayingText();
			if ((trackTitle != null) && (trackTitle.length() > 0) && !trackTitle.equals(getString(R.string.no_track))) {
				trackText = getString(R.string.listening_to, trackTitle);
			}
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null) {
				if (audioItem.isUriShared()) {
					if (trackText.length() > 0) {
						trackText += " ";
					}
					trackText += audioItem.getUri();
				}
			}
		} else if (playlist != null) {
			// An index of -1 means there is no current item, which leaves trackText empty so the
			// app-name fallback applies.
			int trackIndex = playlist.getCurrentIndex();
			if (trackIndex != -1) {
				AudioItem audioItem = playlist.getCurrentItem();
				trackText = formatTrackText(audioItem);
			}
		}
		if (trackText.length() == 0) {
			trackText = getString(R.string.listening_to, MenuHelper.getAppName(this, themeId));
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, trackText);
		return shareIntent;
	}
		
	/**
	 * updateProgress posts it on timeCurrentView one second ahead while playing; onStop removes
	 * it.
	 */
	Runnable progressUpdater = new ProgressTicker177980(this);
	
	/**
	 * Builds the controls and routes their clicks to onClick, then applies the theme and restores
	 * saved dialog and title state. Finally it either builds the playlist directly, starts a load
	 * through the manager, or waits for a load that is already running.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.audio_list);
		
		// The controls are inflated from radio_controls into the music_controls stub; when
		// inflation yields no view, the stub is hidden.
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.radio_controls);
	        // Keep the id given in the inflated layout
	        stub.setInflatedId(-1);
	        View root = stub.inflate();
	        if (root == null) {
	        	stub.setVisibility(View.GONE);
	        } else {
	        	TextView trackTitle = (TextView)root.findViewById(R.id.track_title);
	        	if (trackTitle != null) {
	        		try {
		        		// ColorParser may throw IllegalArgumentException; the catch leaves the
		        		// layout's own color.
		        		trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
		            } catch (IllegalArgumentException e) {
		            	// Keep the default text color
		            }
	        	}
	        }
		}

        // On a fresh instance the button fields are still null, so each button is looked up and,
        // if found, sends its clicks to onClick.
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

		// Resolved only while it is still -1.
		if (themeId == -1) {
			themeId = MenuHelper.getThemeId(this);
		}
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	MenuHelper.setupActionBar(actionBar, false, themeStyler.getSetting(this, "list"));
        	MenuHelper.applyTheme(this, actionBar, themeId);
        }
		
		ListView listView = getListView();
		// Long-pressing a row opens the menu built by onCreateContextMenu.
		registerForContextMenu(listView);
		
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(0x7F333333);
		}
		
		boolean trackInfoRequested;
		// A saved bundle means the activity is being recreated. The track info texts, the
		// status-page marker, the pending metadata item and the refresh flags are read back under
		// the keys onSaveInstanceState writes.
		if (icicle != null) {
			showingTrackInfo = icicle.getBoolean("ShowingTrackInfo");
			mLastBad7Html = icicle.getString("LastBad7Html");
			String logstr = "got mLastBad7Html: "+mLastBad7Html;
			mPendingItem = icicle.getParcelable("GettingTrackInfo");
			// A pending metadata item counts as a track info request even if the dialog was not
			// showing yet.
			trackInfoRequested = (mPendingItem != null) ? true : showingTrackInfo;
			mTrackInfoTitle = icicle.getString("TrackInfoTitle");
			mTrackInfoAlbum = icicle.getString("TrackInfoAlbum");
			mTrackInfoArtist = icicle.getString("TrackInfoArtist");
			mTrackInfoYear = icicle.getString("TrackInfoYear");
			mTrackInfoShoutcast = icicle.getString("TrackInfoShoutcast");
			mTrackInfoDescription = icicle.getString("TrackInfoDescription");
			mTrackInfoScrollY = icicle.getInt("TrackInfoScrollY", 0);
			statusText = icicle.getString("StatusText");
			// Puts the title text back; setTrackTitle also stores it in statusText again.
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			refreshInProgress = icicle.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = icicle.getBoolean("NeedRefreshAction");
			playlistExpandable = icicle.getBoolean("PlaylistIsExpandable");
		} else {
			trackInfoRequested = false;
		}
		
		pendingSync = false;
		
		// A new request is made only when the manager is not already loading or expanding;
		// otherwise its reply will arrive at playlistReceiver.
		if (!Radio177980_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio177980_track_types, R.array.Radio177980_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// The max age is 86,400,000 ms (24*60*60*1000) for a normal start, but 0 when
				// track info is showing or was requested.
				long maxAge = (!showingTrackInfo && !trackInfoRequested) ? (long)24*60*60*1000 : 0;  // 24 hours
				loadPlaylist(maxAge);
			} else {
				// A non-expandable playlist is built at once from the four resource arrays, with
				// AUTOMATIC expansion, the current shuffle mode, repeat OFF and this class name as
				// owner, and is shown immediately.
				playlist = new PlaylistBuilder(this).setName("Radio177980/radio_playlist_459996_260045_177980").
					setTracks(this, R.array.Radio177980_track_files, R.array.Radio177980_track_titles, R.array.Radio177980_track_descriptions, R.array.Radio177980_track_types).
					setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(this.getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(this.getClass().getName()).build();
				updateListView(listView);
			}
		} else {
			// While a load is running, a fresh start recomputes the expandable flag, whereas a
			// recreated activity keeps the flags restored above. A running expansion shows the
			// spinner, deferred until the menu exists.
			if (icicle == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Radio177980_track_types, R.array.Radio177980_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Radio177980_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		// The hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityTracker.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
		ViewHelper.setup(this);
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	TrackInfoTask mMetadataTask;
	AudioItem mPendingItem;
	
	/**
	 * Both fields are cleared before posting, so a finished task no longer counts as pending and
	 * the item is not written into the instance state. MetadataApplier then applies the item and
	 * result on the main thread.
	 */
	private void applyMetadata(AudioItem item, LoadResult result) {
		mMetadataTask = null;
		mPendingItem = null;
		if (mainHandler != null) {
			mainHandler.post(new MetadataApplier(this, item, result));
		}
	}
	
	/**
	 * Sets the mode on the activity's playlist and separately on the service's playlist, which may
	 * be a different object. It then stores PLAYLIST_MODE in the AudioActivity preferences, which
	 * getPlaylistMode falls back to; commit writes synchronously. A null or empty toastMessage
	 * shows nothing, which the options-menu path relies on.
	 */
	private void setPlaylistMode(PlaylistMode mode, String toastMessage) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		Playlist p = audioService != null ? this.audioService.getPlaylist() : null;
		if (p != null) {
			p.setPlaylistMode(mode);
		}
		// Persist this change
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		
		if ((toastMessage != null) && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}
	
	/**
	 * True for a non-null status that differs from mLastBad7Html; null gives false.
	 * onPrepareDialog checks a live stream's URI this way to decide whether to fetch it again.
	 */
	private boolean isNewStatus(String status) {
		return (status != null) && !status.equals(mLastBad7Html);
	}
	
	/**
	 * Builds the track part and wraps it in the listening_to string. A title is followed by the
	 * non-empty album, artist and year in parentheses, separated by commas. For example, title
	 * "Song" with an empty album, artist "Band" and year "1999" gives "Song (Band, 1999)". A
	 * shared URI is appended after a space. Without a title the URI alone is used, and a null item
	 * yields an empty track part that is still wrapped in listening_to.
	 */
	private String formatTrackText(AudioItem item) {
		String trackName = "";
		if (item != null) {
			String itemTitle = item.getTitle();
			if ((itemTitle != null) && (itemTitle.length() > 0)) {
				trackName = itemTitle;
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();
				boolean hasAlbum = (album != null) && (album.length() > 0);
				boolean hasArtist = (artist != null) && (artist.length() > 0);
				boolean hasYear = (year != null) && (year.length() > 0);
				if (hasAlbum || hasArtist || hasYear) {
					trackName += " (";
					if (hasAlbum) {
						trackName += album;
						if (hasArtist) {
							trackName += ", " + artist;
						}
						if (hasYear) {
							trackName += ", " + year;
						}
					} else if (hasArtist) {
						trackName += artist;
						if (hasYear) {
							trackName += ", " + year;
						}
					} else if (hasYear) {
						trackName += year;
					}
					trackName += ")";
				}
				if (item.isUriShared()) {
					if (trackName.length() > 0) {
						trackName += " ";
					}
					trackName += item.getUri();
				}
			} else {
				String trackFile = item.getUri();
				if ((trackFile != null) && (trackFile.length() > 0)) {
					trackName = item.getUri();
				}
			}
		}
		return getString(R.string.listening_to, trackName);
	}
	
	/**
	 * Sets the mode on the service and on the activity's playlist, then stores REPEAT_MODE. The
	 * repeat indicator in onClick reads that value to choose the next mode in its cycle.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
		AudioService p = audioService;
		if (p != null) {
			p.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		// Persist this change
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		
		if ((toastMessage != null) && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}
	
	/**
	 * statusText changes even when no title view is found, so the saved state and the receivers
	 * see the latest text. The view is looked up again after onStop or playTrack has nulled it.
	 */
	final void setTrackTitle(String newTitle) {
		statusText = newTitle;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(newTitle);
		}
	}
	
	/**
	 * Looked up lazily; unlike the title view, this field stays cached across onStop.
	 */
	private void setTimeText(String newTimeText) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView)findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(newTimeText);
		}
	}
	
	/**
	 * Asks the manager service to load the JSON playlist file, passing maxAge as
	 * MAX_AGE_MILLISECS. The outcome returns to playlistReceiver as PLAYLIST_LOADED or
	 * PLAYLIST_NOT_LOADED, and the receiver falls back to requestPlaylistExpand on failure.
	 */
	private void loadPlaylist(long maxAge) {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.action.LOAD", null, this, Radio177980_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio177980_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);		
	}
	
	/**
	 * The builder gets no tracks here: the playlist is registered empty as the manager's current
	 * playlist, and the resource array ids travel in the intent for the manager to use. The
	 * manager is also told to save after expanding. Success, or an ERROR_EXPANDING status, later
	 * reaches playlistReceiver, which hides the spinner shown here. A null build result shows a
	 * toast and redraws the existing playlist instead.
	 */
	final void requestPlaylistExpand() {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio177980_PlaylistManager.class);
		Playlist newList = new PlaylistBuilder(this).setName("Radio177980/radio_playlist_459996_260045_177980").
			setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
		if (newList != null) {
			Radio177980_PlaylistManager.setCurrentPlaylist(newList);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio177980_track_files);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio177980_track_titles);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio177980_track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio177980_track_types);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio177980_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateListView(getListView());
		}
	}
	
	/**
	 * Checks in order: external storage is mounted, a playlist exists, the index is valid, the
	 * item is not a live stream, and a ringtone needs a phone. The first check that fails shows a
	 * toast. Only then does SetRingtoneService receive the item, the playlist folder and the type.
	 * getTypeName throws for any type other than ringtone, notification or alarm.
	 */
	private void setRingtone(int position, int type) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeName(type)), Toast.LENGTH_LONG).show();
		} else if (playlist == null) {
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		} else {
			AudioItem audioItem = null;
			if (playlist.isValidIndex(position)) {
				audioItem = playlist.getItem(position);
			}
			if (audioItem == null) {
				Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			} else if (audioItem.getType().isLiveStream()) {
				Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeName(type)), Toast.LENGTH_LONG).show();
			} else if (!hasPhoneService() && (type == RingtoneManager.TYPE_RINGTONE)) {
				Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
			} else {
				Intent svcIntent = new Intent(this, SetRingtoneService.class);
				svcIntent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", audioItem);
				svcIntent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
				svcIntent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", type);
				startService(svcIntent);
			}
		}
	}
	
	/**
	 * Creates the adapter on the first call and afterwards only swaps its playlist. The scroll
	 * restore reads the listIndex and listTop values that savePreferences wrote, and applies them
	 * to getListView rather than to the parameter.
	 */
	private void updateListView(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio177980));
			} else {
				PlaylistAdapter listAdapter = (PlaylistAdapter)getListAdapter();
				if (listAdapter != null) {
					listAdapter.setPlaylist(playlist);
				}
			}
			
			// Restore the scroll position
			SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
			if (preferences != null) {
				int position = preferences.getInt("listIndex", 0);
				int top = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(position, top);
			}
			
			// A pending sync starts track 0 only if the service is idle, or is paused on a
			// different playlist. The flag is cleared even when nothing is started.
			if (pendingSync && (playlist != null) && (audioService != null)) {
				boolean isPlaylistLoaded = playlist.matches(audioService.getPlaylist());
				if (audioService.isIdle() || (audioService.isPaused() && !isPlaylistLoaded)) {
					playTrack(0);
				}
				pendingSync = false;
			}
		}
	}
	
	/**
	 * Stores the first visible row and its pixel offset so updateListView can restore the scroll;
	 * the offset is 0 when the list has no children. With a playlist, it also stores the player
	 * state name and the current index. getPreferences uses a file private to this activity,
	 * separate from the AudioActivity preferences.
	 */
	private void savePreferences() {
		int position = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        
        // Write the position of the list view
        SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
        if (preferences != null) {
        	SharedPreferences.Editor editor = preferences.edit();
        	if (editor != null) {
        		editor.putInt("listIndex", position);
        		editor.putInt("listTop", top);
                if (playlist != null) {
                	editor.putString(PLAYLIST_PREF_KEY, playlist.getPlayerState().name());
            		editor.putInt(INDEX_PREF_KEY, playlist.getCurrentIndex());        		
                }
        		editor.commit();
        	}
        }
	}
	
	/**
	 * True only when a service is bound and its playlist matches the activity's. The receivers and
	 * updateProgress use it to ignore playback of another playlist.
	 */
	final boolean isPlayingPlaylist() {
		return (audioService != null) && (playlist != null) && playlist.matches(audioService.getPlaylist());
	}
	
	/**
	 * Names a ringtone type for toasts; any other value throws IllegalArgumentException.
	 */
	private String getTypeName(int type) {
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			return getString(R.string.ringtone);
		case RingtoneManager.TYPE_NOTIFICATION:
			return getString(R.string.notification_sound);
		case RingtoneManager.TYPE_ALARM:
			return getString(R.string.alarm_sound);
		default:
			throw new IllegalArgumentException("Invalid type: "+type);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		//We need to start a service and pass it the track index
		int trackIndex = position + listOffset;
		// With listOffset at 0 the row position is the playlist index; a negative result starts
		// nothing.
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					// The service is handed the activity's playlist before playing, so pressing
					// play switches the service to this list. The index sent is the playlist's
					// current one, or 0 without a playlist, with the same player type 3 that
					// onStart binds with.
					audioService.setPlaylist(playlist);
					audioService.refresh();
					startService(new Intent(audioService.getPlayAction(), null, this, audioService.getClass()).putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0).putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3));
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.prev) {
				// While the service plays this playlist, previous and next go to the service.
				// Otherwise only the local current index moves and the list is redrawn, and
				// nothing is played.
				if (this.isPlayingPlaylist()) {
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (this.isPlayingPlaylist()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.next(AdvanceMode.MANUAL);
					BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Toggles between SEQUENTIAL and SHUFFLE and announces the new mode with a toast.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				// The cycle starts from the stored REPEAT_MODE, not from the playlist: OFF goes to
				// ONE_TRACK, ONE_TRACK to ALL_TRACKS, and ALL_TRACKS back to OFF. A stored value
				// that is not a constant name makes valueOf throw.
				RepeatMode rmode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
				switch (rmode) {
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
	
	/**
	 * When the refresh menu item exists, the spinner replaces it at once; otherwise the request is
	 * kept in refreshInProgress until onCreateOptionsMenu can apply it.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshInProgress = false;
		} else {
			refreshInProgress = true;
		}
	}

	/**
	 * Clears both the spinner and any deferred request.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshInProgress = false;
	}
	
	/**
	 * Cancels a running metadata task and drops the pending item and the service reference. The
	 * cover image's drawables are removed before the view reference is released.
	 */
	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);

		super.onDestroy();
		
		AudioService p = audioService;
		if (mMetadataTask != null) {
			mMetadataTask.cancel(true);
			mMetadataTask = null;
		}
		mPendingItem = null;
		audioService = null;		
		if (coverImage != null) {
			coverImage.setImageDrawable(null);
			coverImage.setBackgroundDrawable(null);
			coverImage = null;
		}
	}

	/**
	 * The track info view is kept in trackInfoView so onPrepareDialog can fill it and
	 * onSaveInstanceState can read its scroll position. Cancelling the info dialog or the progress
	 * dialog goes to their listener classes.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		final Context context = this;
		
		switch (id) {
			case ABOUT_DIALOG: {
				dialog = DialogFactory.create(this);
				break;
			}
			case GETTING_TRACK_INFO_DIALOG: {
				LayoutInflater factory = LayoutInflater.from(context);
			    
			    trackInfoView = factory.inflate(R.layout.audio_track_info, null);
			    
			    dialog = new AlertDialog.Builder(context)
			    	.setTitle(R.string.track_info_dialog_title)
			        .setView(trackInfoView)
			        .setPositiveButton(android.R.string.ok, new DismissClickListener(this))
			        .setOnCancelListener(new CancelLoadingListener(this))
			        .create();
				break;
			}
			case GETTING_TRACK_INFO_PROGRESS: {
				ProgressDialog progress = new ProgressDialog(this);
	            dialog = progress;
	            progress.setMessage(getString(R.string.getting_track_info));
	            progress.setIndeterminate(true);
	            progress.setOnCancelListener(new CancelTaskListener(this));
				break;
			}
			default: {
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		
		return dialog;
	}

	/**
	 * For the track info dialog, each field sets its text and shows its heading, divider and text
	 * only when the value is non-empty; the title falls back to track_has_no_title. For the
	 * progress dialog, it starts loading metadata for mPendingItem.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == GETTING_TRACK_INFO_DIALOG) {
			// The dialog is filled only when showingTrackInfo is set and the view exists;
			// otherwise it keeps its previous contents.
			if (showingTrackInfo && (trackInfoView != null)) {
				TextView titleTextView = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (titleTextView != null) {
		            if ((mTrackInfoTitle != null) && (mTrackInfoTitle.length() > 0)) {
		            	titleTextView.setText(mTrackInfoTitle);
		            } else {
		            	titleTextView.setText(getString(R.string.track_has_no_title));
		            }				
				}
	
	            View artistHeader = trackInfoView.findViewById(R.id.artist_heading);
	            View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistView = (TextView)trackInfoView.findViewById(R.id.artist_text);
	            if ((mTrackInfoArtist != null) && (mTrackInfoArtist.length() > 0)) {
	            	if (artistHeader != null) {
	            		artistHeader.setVisibility(View.VISIBLE);
	            	}
	            	if (artistLine != null) {
	            		artistLine.setVisibility(View.VISIBLE);
	            	}
	            	if (artistView != null) {
	            		artistView.setText(mTrackInfoArtist);
	            		artistView.setVisibility(View.VISIBLE);
	            	}
	            } else {
	            	if (artistHeader != null) {
	            		artistHeader.setVisibility(View.GONE);
	            	}
	            	if (artistLine != null) {
	            		artistLine.setVisibility(View.GONE);
	            	}
	            	if (artistView != null) {
	            		artistView.setVisibility(View.GONE);
	            	}
	            }
	
	            View albumHeader = trackInfoView.findViewById(R.id.album_heading);
	            View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumView = (TextView)trackInfoView.findViewById(R.id.album_text);
	            if ((mTrackInfoAlbum != null) && (mTrackInfoAlbum.length() > 0)) {
	            	if (albumHeader != null) {
	            		albumHeader.setVisibility(View.VISIBLE);
	            	}
	            	if (albumLine != null) {
	            		albumLine.setVisibility(View.VISIBLE);
	            	}
	            	if (albumView != null) {
	            		albumView.setText(mTrackInfoAlbum);
	            		albumView.setVisibility(View.VISIBLE);
	            	}
	            } else {
	            	if (albumHeader != null) {
	            		albumHeader.setVisibility(View.GONE);
	            	}
	            	if (albumLine != null) {
	            		albumLine.setVisibility(View.GONE);
	            	}
	            	if (albumView != null) {
	            		albumView.setVisibility(View.GONE);
	            	}
	            }
	
	            View yearHeader = trackInfoView.findViewById(R.id.year_heading);
	            View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearView = (TextView)trackInfoView.findViewById(R.id.year_text);
	            if ((mTrackInfoYear != null) && (mTrackInfoYear.length() > 0)) {
	            	if (yearHeader != null) {
	            		yearHeader.setVisibility(View.VISIBLE);
	            	}
	            	if (yearLine != null) {
	            		yearLine.setVisibility(View.VISIBLE);
	            	}
	            	if (yearView != null) {
	            		yearView.setText(mTrackInfoYear);
	            		yearView.setVisibility(View.VISIBLE);
	            	}
	            } else {
	            	if (yearHeader != null) {
	            		yearHeader.setVisibility(View.GONE);
	            	}
	            	if (yearLine != null) {
	            		yearLine.setVisibility(View.GONE);
	            	}
	            	if (yearView != null) {
	            		yearView.setVisibility(View.GONE);
	            	}
	            }
				
	            View shoutcastHeader = trackInfoView.findViewById(R.id.shoutcast_heading);
	            View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
	            if ((mTrackInfoShoutcast != null) && (mTrackInfoShoutcast.length() > 0)) {
	            	if (shoutcastHeader != null) {
	            		shoutcastHeader.setVisibility(View.VISIBLE);
	            	}
	            	if (shoutcastLine != null) {
	            		shoutcastLine.setVisibility(View.VISIBLE);
	            	}
	            	if (shoutcastView != null) {
	            		shoutcastView.setText(mTrackInfoShoutcast);
	            		shoutcastView.setVisibility(View.VISIBLE);
	            	}
	            } else {
	            	if (shoutcastHeader != null) {
	            		shoutcastHeader.setVisibility(View.GONE);
	            	}
	            	if (shoutcastLine != null) {
	            		shoutcastLine.setVisibility(View.GONE);
	            	}
	            	if (shoutcastView != null) {
	            		shoutcastView.setVisibility(View.GONE);
	            	}
	            }
	            
	            View descriptionHeader = trackInfoView.findViewById(R.id.description_heading);
	            View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionView = (TextView)trackInfoView.findViewById(R.id.description_text);
	            if ((mTrackInfoDescription != null) && (mTrackInfoDescription.length() > 0)) {
	            	if (descriptionHeader != null) {
	            		descriptionHeader.setVisibility(View.VISIBLE);
	            	}
	            	if (descriptionLine != null) {
	            		descriptionLine.setVisibility(View.VISIBLE);
	            	}
	            	if (descriptionView != null) {
	            		descriptionView.setText(mTrackInfoDescription);
	            		descriptionView.setVisibility(View.VISIBLE);
	            		// The scroll is posted so that it runs after the current layout work
	            		// rather than inside onPrepareDialog.
	            		ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
	            		if (scrollView != null) {
	            			scrollView.post(new ScrollToPositionTask(this, scrollView));
	            		}
	            	}
	            } else {
	            	if (descriptionHeader != null) {
	            		descriptionHeader.setVisibility(View.GONE);
	            	}
	            	if (descriptionLine != null) {
	            		descriptionLine.setVisibility(View.GONE);
	            	}
	            	if (descriptionView != null) {
	            		descriptionView.setVisibility(View.GONE);
	            	}
	            }
			}
		} else if (id == GETTING_TRACK_INFO_PROGRESS) {
			// The loader is chosen from the pending item: live streams fetch from the stream URI,
			// assets are read from the app's assets, and other items load from their URI. The
			// chosen task is stored in mMetadataTask so onDestroy can cancel it.
			final AudioItem item = mPendingItem;
	        if (item != null) {
	        	if (item.getType().isLiveStream()) {
	        		// Try to fetch the metadata from the web
	        		// See if we've already seen this web page, and if not, try to fetch it
	        		if (isNewStatus(item.getUri())) {
	                	// Reached only when the URI differs from mLastBad7Html; a URI equal to it
	                	// gets an empty result applied instead of a new fetch.
	                	mPendingItem = item;
	                	ItemResultListener listener = new ItemResultListener(this, item);
	                	MetadataTask task = new MetadataTask(listener);
	                	mMetadataTask = task;
	                	task.execute(new String[]{item.getUri()});
	        		} else {
	        			applyMetadata(item, LoadResult.empty());
	        		}
	        	} else {
	        		mPendingItem = item;
	    			TrackInfoListener2 listener = new TrackInfoListener2(this, item);
	        		if (item.isAsset()) {
	        			MetadataLoadTask task = new MetadataLoadTask(listener);
	        			mMetadataTask = task;
			        	try {
				        	String fileName = item.getUri();
				        	String mediaPath = (this.playlist != null) ? this.playlist.getFolder() : null;
				        	// Joins folder and file: for example, folder "radio" and URI "a.mp3"
				        	// give "radio/a.mp3", while a null or empty folder leaves "a.mp3".
				        	String filePath = (mediaPath != null) && !"".equals(mediaPath) ? mediaPath + "/" + fileName : fileName;
			        		task.execute(new AssetFileDescriptor[]{getAssets().openFd(filePath)});
			        	} catch (IOException e) {
			        		// An asset that cannot be opened clears the pending state and posts
			        		// ResetTrackInfoTask to the main thread.
			        		e.printStackTrace();
			        		mMetadataTask = null;
			        	    mPendingItem = null;
			        	    if (mainHandler != null) {
			        	    	mainHandler.post(new ResetTrackInfoTask(this, item));
			        	    }	        			
			        	}
	                } else {
	                	StreamLoadTask task = new StreamLoadTask(listener);
	                	mMetadataTask = task;
	                	task.execute(new String[]{item.getUri()});
	                }
	        	}
	        } else if (mainHandler != null) {
	        	// With no pending item, an error task is posted instead of starting a loader.
	        	mainHandler.post(new ShowTrackInfoErrorTask(this));
	        }
		}
	}

	 /**
	  * Inflated in onCreateDialog; null until the track info dialog is first created.
	  */
	 private View trackInfoView;
	 private CacheRefreshTask trackInfoTask;
	 /**
	  * The scroll offset of the track info text, saved in and restored from the instance state.
	  */
	 int mTrackInfoScrollY;
	 /**
	  * Track info texts shown by onPrepareDialog and kept across restarts; setTrackInfo fills them
	  * from a metadata result.
	  */
	 String mTrackInfoTitle;
	 String mTrackInfoAlbum;
	 String mTrackInfoArtist;
	 String mTrackInfoYear;
	 String mTrackInfoShoutcast;
	 String mTrackInfoDescription;
	 /**
	  * The marker isNewStatus compares against to avoid fetching the same live-stream page twice;
	  * volatile makes a write from another thread visible to the main thread.
	  */
	 volatile String mLastBad7Html;
	 /**
	  * Saved as ShowingTrackInfo. It gates filling the dialog in onPrepareDialog and selects a max
	  * age of 0 in onCreate.
	  */
	 boolean showingTrackInfo;
	 boolean metadataShown = false;
	 
	/**
	 * The share item gets an action provider with the current share intent only when
	 * showShareAction is set; this class leaves that flag false, so the item is removed. The
	 * refresh item stays only when needRefreshAction is set. refreshMenuItem is assigned before a
	 * deferred spinner is replayed, so the spinner lands on the new item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getSupportMenuInflater();
			inflater.inflate(R.menu.radio_list_options_menu, menu);
	        if (showShareAction) {
	    		MenuItem shareItem = menu.findItem(R.id.share);
	    		if (shareItem != null) {
	    			ShareActionProvider actionProvider = (ShareActionProvider)shareItem.getActionProvider();
	    			if (actionProvider != null) {
	    				actionProvider.setShareHistoryFileName("share_history.xml");
	    				actionProvider.setShareIntent(createShareIntent());
	    			}
	    		}
	    	} else {
	    		menu.removeItem(R.id.share);
	    	}
	        inflater.inflate(R.menu.default_options_menu, menu);
	        if (needRefreshAction) {
	        	refreshMenuItem = menu.findItem(R.id.refresh);
	        	if (refreshInProgress) {
	        		showRefreshProgress();
	        	}
	        } else {
	        	refreshMenuItem = null;
	        	menu.removeItem(R.id.refresh);
	        }
	        return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Items marked handled skip MenuHelper and the superclass. The shuffle items leave handled
	 * false, so MenuHelper.handleOptionsItem and the superclass see them too. The repeat items
	 * count as handled only when a playlist exists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.stop: {
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));			
			}
			handled = true;
			break;
		}
		case R.id.refresh: {
			// The scroll position is saved first, so the list rebuilt after expansion reopens at
			// the same row.
			savePreferences();
			requestPlaylistExpand();
			handled = true;
			break;
		}					
		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			handled = false;
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			handled = false;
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
		// Always ends with the no_current_track toast.
		case R.id.goto_current_track: {
			if (playlist != null) {
				AudioService p = audioService;
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}
		default:
			break;
		}
		if (handled || MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item)) {
			handled = true;
		}
		return handled;
	}

	/**
	 * The group id encodes the action (6 track info, 1 ringtone, 2 notification, 3 alarm, 4
	 * share), and the item id carries the row position, which onContextItemSelected turns back
	 * into a playlist index. The menu is filled only for a valid index, and the ringtone entry
	 * also needs a phone.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int position = info.position+listOffset;
		if ((playlist != null) && playlist.isValidIndex(position)) {
			AudioItem item = playlist.getItem(position);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);			
			}
			if (ringtoneAllowed && hasPhoneService()) {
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
	 * Dispatches on the group id; groups 11 to 19 cover download, play, pause, stop, reset and
	 * delete. An item id of -1 goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = false;
		int itemId = item.getItemId();
		if (itemId != -1) {
			int position = itemId+listOffset;
			switch (item.getGroupId()) {
				case 1: { // Ringtone
					if (ringtoneAllowed) {
						setRingtone(position, RingtoneManager.TYPE_RINGTONE);
					}
					break;
				}
				case 2: { // Notification sound
					if (notificationAllowed) {
						setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				}
				case 3: { // Alarm sound
					if (alarmAllowed) {
						setRingtone(position, RingtoneManager.TYPE_ALARM);
					}
					break;
				}
				case 4: { // Share
					if (shareAllowed) {
						// Share text comes from formatTrackText, with the app-name text when it
						// comes back empty; a failure shows a toast and starts nothing.
						Intent shareIntent = null;
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(position);
							if (audioItem != null) {
								String trackText = this.formatTrackText(audioItem);
								if (trackText.length() == 0) {
									trackText = getString(R.string.listening_to, MenuHelper.getAppName(this, themeId));
								}
								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, trackText);
							} else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
				}
				case 6: { // Get track info
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							audioItem.getType().isLiveStream();
							// mPendingItem must be set before showDialog, because onPrepareDialog
							// for the progress dialog reads it to pick the loader.
							mPendingItem = audioItem;
							showDialog(GETTING_TRACK_INFO_PROGRESS);
						}
					}
					
					break;
				}
				case 11: { // Download and play
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							// Only downloadable, non-live items are fetched. Without a bound cache
							// service the download starts by intent with AUTOPLAY true; otherwise
							// downloadFile is called directly with its last argument true,
							// matching that flag.
							if (audioItem.isDownloadable() && !audioItem.getType().isLiveStream()) {
								if (audioCache == null) {
										final Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
										intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
										intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
										startService(intent);
								} else {
									audioCache.downloadFile(audioItem.getUri(), false, true);
								}
							}
						}
					}
					break;
				}
				case 12: { // Download only
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							// Same as download-and-play, but with AUTOPLAY and the last
							// downloadFile argument set to false.
							if (audioItem.isDownloadable() && !audioItem.getType().isLiveStream()) {
								if (audioCache == null) {
										final Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
										intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
										intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
										startService(intent);
								} else {
									audioCache.downloadFile(audioItem.getUri(), false, false);
								}
							}
						}
					}
					break;
				}
				case 13: { // Cancel download
					// Cancelling needs a bound cache service; without one nothing happens.
					if ((playlist != null) && (audioCache != null)) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							audioCache.cancelDownload(audioItem.getUri());
						}
					}
					break;
				}
				case 14: {
					playTrack(position);
					break;
				}
				case 15: {
					playTrack(position);
					break;
				}
				case 16: { // Pause
					// Pause and stop act only on the service's current track of this playlist, and
					// autoplay is turned off before the intent is sent.
					if ((audioService != null) && (playlist != null)) {
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
						}
					}
					break;
				}
				case 17: { // Stop
					if ((audioService != null) && (playlist != null)) {
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
						}
					}
					break;
				}
				case 18: { // Reset playback position
					boolean needUpdate = false;
					// The current track of this playlist also has its player released. The saved
					// progress is set to 0 when a cache service is bound. The list is redrawn if
					// either of these happened.
					if ((audioService != null) && (playlist != null)) {
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							audioService.releasePlayer();
							if (audioCache != null) {
								audioCache.setProgress(playlist.getItemUri(position), 0);
							}
							needUpdate = true;
						} else if (audioCache != null) {
							audioCache.setProgress(playlist.getItemUri(position), 0);
							needUpdate = true;
						}
					}
					if (needUpdate) {
						BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}				
					}
					break;
				}
				case 19: { // Delete
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							// Delete goes straight to the bound cache service, or otherwise
							// through a DELETE intent to AudioCacheService.
							if (audioCache == null) {
								final Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
								startService(intent);
							} else {
								audioCache.deleteItem(audioItem.getUri());								
							}
						}
					}
					break;
				}
				default: {
					// Unknown groups return the superclass result directly and skip the handled
					// flag below.
					return super.onContextItemSelected(item);				
				}
			}
			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * Saves list scroll and player state each time the activity leaves the foreground, and closes
	 * the window that onRetainNonConfigurationInstance opened.
	 */
	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		
		super.onPause();
		savePreferences();
		configChanging = false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Only expandable playlists are refreshed on restart. An EXPANDED status triggers a new
	 * expansion and a SAVED status a reload with the 24-hour max age; other statuses leave the
	 * list alone.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		
		if (playlistExpandable) {
			ActivityTracker.onRestart();
			PlaylistStatus status = Radio177980_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				requestPlaylistExpand();
			} else if (status == PlaylistStatus.SAVED) {
				long maxAge = (long)24*60*60*1000;  // 24 hours
				loadPlaylist(maxAge);
			}
		}
	}
	
	/**
	 * The list state is only stored here; onResume applies it and clears the field.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			this.getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityTracker.onResume(this);	
	}

	/**
	 * Marks that a configuration change is under way; onPause clears the flag.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		this.configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Writes the keys that onCreate reads back. The scroll offset is refreshed and written only
	 * while the info dialog is showing; otherwise the key is absent and onCreate restores 0. The
	 * pending metadata item is saved so that onCreate treats it as a track info request.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
		if (mPendingItem != null) {
			outState.putParcelable("GettingTrackInfo", mPendingItem);
		}
		// Save any info needed to restore TrackInfoDialog
		outState.putString("LastBad7Html", mLastBad7Html);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && (trackInfoView != null)) {
	    	// Save the track info dialog scroll position
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
	        if (scrollView != null) {
	            mTrackInfoScrollY = scrollView.getScrollY();
	            outState.putInt("TrackInfoScrollY", mTrackInfoScrollY);
			}		
	    }
		outState.putString("TrackInfoTitle", mTrackInfoTitle);
		outState.putString("TrackInfoAlbum", mTrackInfoAlbum);
		outState.putString("TrackInfoArtist", mTrackInfoArtist);
		outState.putString("TrackInfoYear", mTrackInfoYear);
		outState.putString("TrackInfoShoutcast", mTrackInfoShoutcast);
		outState.putString("TrackInfoDescription", mTrackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds and registers again what onStop released. The bind intent carries the START action and
	 * player type 3, and it is skipped while bound or while a bind is pending. Each receiver
	 * listens for its actions in the default category. updateProgress then refreshes the time,
	 * title and buttons if a service is already known.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);
		
		MenuHelper.updateActionBar(getSupportActionBar(), themeId);

		playbackType = PodcastPreferences.getDefaultPlayMode(this);

		if (!serviceBound && !bindingRequested) {
			bindingRequested = true;
			final Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
			bindService(intent, audioConnection, BIND_AUTO_CREATE);
		}
		
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio177980$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio177980$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, intentFilter);
			}
		}

		if (playlistReceiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Radio177980$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, intentFilter);
			}
		}

		updateProgress();
	}

	/**
	 * An expandable playlist is saved unless the manager is already saving or expanding. Clearing
	 * bindingRequested lets the next onStart bind again. The cached views are nulled so they are
	 * looked up again.
	 */
	@Override
	protected void onStop() {		
		super.onStop();
		// Stops the one-second progress tick while the activity is not visible.
		if (timeCurrentView != null) timeCurrentView.removeCallbacks(progressUpdater);
		
		if (playlistExpandable && !Radio177980_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		
		// Cancelled here in the same way the metadata task is cancelled in onDestroy.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		if (serviceBound) {
			unbindService(audioConnection);
			serviceBound = false;
			bindingRequested = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		
		trackTitleView = null;
		seekBar = null;
		
		// Also clears a deferred spinner request, since the menu may be rebuilt before it is used.
		hideRefreshProgress();

		ActivityTracker.onStop(this);
	}

	/**
	 * Does nothing unless the bound service plays this playlist. Without a current track the time
	 * shows 0:00. Otherwise the title is fetched only when the cached title view was dropped, and
	 * a position of -1 also shows 0:00. While playing, the tick is removed and reposted one second
	 * ahead, so repeated calls keep a single pending tick.
	 */
	final void updateProgress() {
		if ((audioService != null) && isPlayingPlaylist()) {
			if (!audioService.hasCurrentTrack()) {
				setTimeText("0:00");
			} else {					
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				int pos = audioService.getPosition();
				if (pos != -1) {
					setTimeText(TimeFormatter.format(pos));
				} else {
					setTimeText("0:00");
				}
				if (audioService.isPlaying()) {
					if (timeCurrentView != null) {
						timeCurrentView.removeCallbacks(progressUpdater);
						timeCurrentView.postDelayed(progressUpdater, 1000);
					}
				}
			}
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * The playlist is registered as the manager's current playlist before SAVE starts, so the
	 * service saves this object to the JSON file; the receiver ignores the PLAYLIST_SAVED reply.
	 */
	final void savePlaylist() {
		final Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.action.SAVE", null, this, Radio177980_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio177980_playlist.json");
    	Radio177980_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);		
	}
	
    /**
     * Moves the current index, then hands the playlist to the service and sends the play action
     * with the position as TRACK_INDEX. The item is read from the list adapter, which must already
     * be set.
     */
    private void playTrack(int position) {
    	if (playlist != null) {
    		playlist.setCurrentIndex(position);
    	}
		// Start playing the selection
    	AudioItem audioItem = (AudioItem)this.getListAdapter().getItem(position);
    	
        if ((audioItem != null) && (audioService != null)) {
        	audioService.setPlaylist(playlist);
        	audioService.refresh();
        	// Autoplay is turned off before the explicit play request is sent.
        	audioService.setAutoPlay(false);
        	final Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass()).
        		putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", position);
        	
        	startService(intent);
			// Dropped so that updateProgress fetches the new title from the service.
			trackTitleView = null;
        	// When the service is not bound yet, the play intent also serves as the bind intent;
        	// otherwise the screen is updated at once.
        	if (!serviceBound) {
                bindingRequested = true;
                bindService(intent, audioConnection, BIND_AUTO_CREATE);
			} else {
				updateProgress();
        	}
        }	
	}

	/**
	 * Null or empty text shows nothing.
	 */
	private void showToast(String text) {
		if ((text != null) && (text.length() > 0)) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}
	
	/**
	 * A playing service counts as playing only when it plays this playlist; play and pause are
	 * then shown as exact opposites.
	 */
	private void updatePlayPauseButtons(boolean isPlaying) {
		isPlaying = isPlaying && isPlayingPlaylist();
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (isPlaying) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (isPlaying) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	// Helpers for the receivers and callbacks of this activity in this package
	
	static String formatTime(int position) {
		return TimeFormatter.format(position);
	}
	
	static void refreshListView(Radio177980 activity, ListView listView) {
		activity.updateListView(listView);
	}
	
	/**
	 * A null result, or one identical (==) to LoadResult.empty(), keeps just the item title and
	 * empty stream details. Otherwise the title is the item title, two line separators and the
	 * song title when one exists. The stream block lists online or offline (a non-zero status
	 * means online), current and unique listeners, peak, max and bitrate, one per line. Artist,
	 * album and year are always cleared, and the description comes from the item.
	 */
	static void setTrackInfo(Radio177980 activity, AudioItem item, LoadResult result) {
		if (result != null && result != LoadResult.empty()) {
			String separator = System.getProperty("line.separator");
			if (result.getSongTitle().length() > 0) {
				activity.mTrackInfoTitle = item.getTitle() + separator + separator + result.getSongTitle();
			} else {
				activity.mTrackInfoTitle = item.getTitle();
			}
			activity.mTrackInfoShoutcast = new StringBuilder()
				.append(result.getStatus() != 0
					? activity.getString(R.string.metadata_status_online)
					: activity.getString(R.string.metadata_status_offline))
				.append(separator)
				.append(activity.getString(R.string.metadata_current_listeners,
					Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners()))).append(separator)
				.append(activity.getString(R.string.metadata_peak_listeners,
					Integer.valueOf(result.getPeakListeners()))).append(separator)
				.append(activity.getString(R.string.metadata_max_listeners,
					Integer.valueOf(result.getMaxListeners()))).append(separator)
				.append(activity.getString(R.string.metadata_bitrate,
					Integer.valueOf(result.getBitrate()))).toString();
		} else {
			activity.mTrackInfoTitle = item.getTitle();
			activity.mTrackInfoShoutcast = "";
		}
		activity.mTrackInfoArtist = "";
		activity.mTrackInfoAlbum = "";
		activity.mTrackInfoYear = "";
		activity.mTrackInfoDescription = item.getDescription();
	}
	
	/**
	 * True only with a bound cache service, a non-empty URL and an existing file at the cache's
	 * path for that URL.
	 */
	static boolean isCached(Radio177980 activity, String url) {
		return activity.audioCache != null && url != null && url.length() > 0 && new File(activity.audioCache.getPath(url)).exists();
	}
	
	static void postMetadata(Radio177980 activity, AudioItem item, LoadResult result) {
		activity.applyMetadata(item, result);
	}
	
	// Keeps the service's playlist position and state in step with a newly loaded playlist
	static void syncServicePlaylist(Radio177980 activity, Playlist newList) {
		if (activity.audioService != null && newList != null) {
			Playlist oldList = activity.audioService.getPlaylist();
			// A service without a playlist simply receives the new one.
			if (oldList != null) {
				// When the service's list matches the activity's playlist, only the player state
				// is copied over.
				if (!oldList.matches(activity.playlist)) {
					// A service list that matches neither playlist stays in the service unchanged.
					if (!oldList.matches(newList)) {
						return;
					}
					// The service's own index is kept when it still points at the service's
					// current item. Otherwise the current item is looked up in the new list, first
					// as an item and then by URI. For example, a playing item that moved from
					// index 3 to 5 gives 5; when it is not found the index stays -1 and is not
					// applied.
					int oldIndex = oldList.getCurrentIndex();
					if (oldIndex == -1 || !AudioItem.isSame(oldList.getItem(oldIndex), activity.audioService.getCurrentItem())) {
						AudioItem audioItem = activity.audioService.getCurrentItem();
						if (audioItem != null) {
							oldIndex = newList.indexOf(audioItem);
							if (oldIndex == -1) {
								oldIndex = newList.indexOfUri(audioItem.getUri());
							}
						} else {
							oldIndex = -1;
						}
					}
					if (newList.isValidIndex(oldIndex)) {
						newList.setCurrentIndex(oldIndex);
					}
				}
				// The new list takes over the service's player state.
				newList.setPlayerState(activity.audioService.getState());
			}
			// The new list replaces whatever the service held, and the service is refreshed.
			activity.audioService.setPlaylist(newList);
			activity.audioService.refresh();
		}
	}
	
	static void showPlayPauseState(Radio177980 activity, boolean isPlaying) {
		activity.updatePlayPauseButtons(isPlaying);
	}
	
	static boolean checkNewStatus(Radio177980 activity, String status) {
		return activity.isNewStatus(status);
	}
	
	static int resetTrackInfoScroll(Radio177980 activity) {
		activity.mTrackInfoScrollY = 0;
		return 0;
	}
	
	static AudioItem clearPendingItem(Radio177980 activity) {
		activity.mPendingItem = null;
		return null;
	}
	
	static TrackInfoTask clearMetadataTask(Radio177980 activity) {
		activity.mMetadataTask = null;
		return null;
	}
	
	/**
	 * Acts only when the time view is cached, and makes that view visible again after blinking
	 * stops.
	 */
	static void stopProgressBlink(Radio177980 activity) {
		if (activity.progressController != null && activity.timeCurrentView != null) {
			activity.progressController.stopBlinking();
			activity.timeCurrentView.setVisibility(View.VISIBLE);
		}
	}
	
	static void showTimeText(Radio177980 activity, String timeText) {
		activity.setTimeText(timeText);
	}
	
	/**
	 * Looks up the seek bar again if onStop dropped it, then sets both the bar and the time text
	 * back to zero.
	 */
	static void resetSeekBar(Radio177980 activity) {
		if (activity.seekBar == null) {
			activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
		}
		if (activity.seekBar != null) {
			activity.seekBar.setProgress(0);
		}
		activity.setTimeText("0:00");
	}
	
	static void startProgressBlink(Radio177980 activity) {
		if (activity.progressController != null) {
			activity.progressController.startBlinking();
		}
	}
	
	static void playFirstTrack(Radio177980 activity) {
		activity.playTrack(0);
	}
	
	static boolean clearPendingSync(Radio177980 activity) {
		activity.pendingSync = false;
		return false;
	}
	
	static PendingTask clearImageLoadTask(Radio177980 activity) {
		activity.imageLoadTask = null;
		return null;
	}
	
	@Override
	protected void onUserLeaveHint() {
		final AudioService audiosvc = audioService;
	}
	
	/**
	 * The tracker is notified before the superclass handles the back press.
	 */
	@Override
	public void onBackPressed() {
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
