/*
 * Runs a radio-station list screen that gets its playlist from bundled tracks, shows it as a list
 * and controls playback through a bound AudioService. When the track arrays can be expanded,
 * onCreate asks the playlist manager service to load or expand the playlist, and the result comes
 * back through PlaylistManagerReceiver; otherwise onCreate builds the playlist directly. onStart
 * binds the audio service and registers three receivers, and onStop unbinds and unregisters them,
 * so the service and receivers are usable only between those calls. Buttons, list clicks and menus
 * send play, pause, stop, previous and next intents to the service. Track info is fetched when
 * dialog 3 is prepared and shown in dialog 2.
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
import java.util.concurrent.TimeUnit;

public class Radio92285 extends SherlockListActivity implements View.OnClickListener {
	private static boolean enableTrackInfo = true;

	/**
	 * Shared by every instance; supplies the "list" setting that onCreate passes to the action bar
	 * setup.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();
	/**
	 * -1 means the theme is not yet resolved; onCreate fills it from MenuHelper.
	 */
	int themeIndex = -1;
    
    /**
     * Overwritten in onStart from the default play mode preference.
     */
    private PlayerType sourceType = PlayerType.STREAM;
    
	/**
	 * Null until the player connection supplies the service and again after onDestroy, so every
	 * caller checks it first.
	 */
	AudioService audioService;
	private ServiceConnection playerConnection = new PlayerServiceConnection92285(this);
	/**
	 * Set when a bind is issued and cleared in onStop; together with serviceConnected it keeps
	 * onStart from binding twice.
	 */
	private boolean bindingInProgress = false;
	
	AudioCacheService audioCacheService;
	private ServiceConnection cacheConnection = new CacheServiceConnection92285(this);
	boolean pendingCacheBind;
	
	private Radio92285$AudioServiceReceiver audioServiceReceiver;
	
	private Radio92285$SetRingtoneReceiver ringtoneReceiver;
	
	/**
	 * Cleared in onStop after unbinding; when it is false, playTrack binds again instead of
	 * refreshing.
	 */
	boolean serviceConnected = false;
	
	private Radio92285$PlaylistManagerReceiver playlistManagerReceiver;
	
	private RadioCacheSyncTaskA backgroundTask;
	
	PendingTask loaderTask;
	
	private boolean retainingInstance;

	/**
	 * Feature switches: the context menu offers ringtone, notification, alarm and share entries
	 * only when the matching flag is set, and the share action stays in the options menu only with
	 * shareMenuEnabled.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = false;
	
	boolean listHeaderShown = false;
	
	/**
	 * Created on the main thread, so runnables posted to it, such as track info results, run on
	 * the UI thread.
	 */
	private final Handler uiHandler = new Handler();
	
	private int displayRotation = -1;
	
	// Interval between time display updates, in milliseconds
	public static final int UPDATE_INTERVAL = 1000;
    
	/**
	 * The activity's own playlist. PlaylistManagerReceiver replaces it when a load or expansion
	 * finishes, and isPlayingPlaylist compares it with the service's playlist.
	 */
	Playlist playlist;

	SeekBar seekBar;
	TextView timeCurrentView;

	/**
	 * List scroll state written in onSaveInstanceState and onRestoreInstanceState, then applied
	 * once and cleared in onResume.
	 */
	private Parcelable listState;

	/**
	 * Refresh entry of the options menu; null before the menu is created and whenever refresh is
	 * not offered.
	 */
	private MenuItem refreshMenuItem;
	
	/**
	 * Records a spinner request made before the menu existed; onCreateOptionsMenu replays it.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Keeps the refresh item in the menu; set when the playlist can be expanded.
	 */
	private boolean refreshActionNeeded;
	
	/**
	 * One toast reused by showToast, so quick mode changes replace its text instead of queueing
	 * more toasts.
	 */
	private Toast statusToast = null;
	
	/**
	 * Last text given to setTrackTitle. It is saved across recreation, and the receivers compare
	 * it with the no-track string.
	 */
	String statusText;
	/**
	 * The showingTrackInfo flag and the trackInfo fields below are the track info dialog's
	 * content. They are saved in onSaveInstanceState and restored in onCreate so the dialog can be
	 * rebuilt after recreation.
	 */
	boolean showingTrackInfo;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	private View trackInfoView;
	/**
	 * Added to list positions to turn them into playlist indices in list clicks and context menus.
	 */
	private int positionOffset;
	
	/**
	 * Item whose info is being fetched; set before dialog 3 is shown and cleared when a result is
	 * delivered.
	 */
	AudioItem pendingTrack;
	/**
	 * Running info task; onDestroy cancels it.
	 */
	TrackInfoTask trackInfoLoader;
	/**
	 * isNewMetadata compares a stream's URI with this value; an equal value skips a new metadata
	 * fetch and yields an empty result.
	 */
	volatile String lastHtml;
	
	private boolean playlistExpandable;
	/**
	 * When true, the next refreshList that has both a playlist and a service may start track 0,
	 * and then clears the flag.
	 */
	boolean needsPlaylistSync;

	private TextView trackTitleView;

	private ImageButton playButton;
	
	private ImageButton pauseButton;
	
	private ImageButton stopButton;
	
	private ImageView albumArtView;
	
	/**
	 * Drives the blinking of the clock while playback is paused, calling back into this activity.
	 */
	ProgressController progressController = new ProgressController(new ProgressCallback92285(this));
	
	/**
	 * refreshNowPlaying posts this every UPDATE_INTERVAL while the service is playing.
	 */
	Runnable updateTimeTask = new UpdateTimeTask(this);
	
	/**
	 * Builds share text for an item: its title, then album, artist and year in parentheses when
	 * present, then the URI if sharing is allowed. Without a title, only the URI is used. For
	 * example, title "Song", no album, artist "Band" and year "1999" give "Song (Band, 1999)". The
	 * text is always wrapped in the listening_to format, including when it is empty.
	 */
	private String buildNowPlayingText(AudioItem i) {
		String nowPlayingText = "";
		if (i != null) {
			final String title = i.getTitle();
			String subtitle = "";
			if (title != null && title.length() > 0) {
				nowPlayingText = title;
				final String album = i.getAlbum();
				final String artist = i.getArtist();
				final String year = i.getYear();
				final boolean hasAlbum = album != null && album.length() > 0;
				final boolean hasArtist = artist != null && artist.length() > 0;
				final boolean hasYear = year != null && year.length() > 0;
				if (hasAlbum || hasArtist || hasYear) {
					// The parenthesised part is built on top of the title, so closing it with ")"
					// yields the full text.
					subtitle = nowPlayingText + " (";
					if (hasAlbum) {
						subtitle += album;
						if (hasArtist) {
							subtitle += ", " + artist;
						}
						if (hasYear) {
							subtitle += ", " + year;
						}
					} else {
						if (hasArtist) {
							subtitle += artist;
							if (hasYear) {
								subtitle += ", " + year;
							}
						} else {
							if (hasYear) {
								subtitle += year;
							}
						}
					}
					nowPlayingText = subtitle + ")";
				}
				// A shared URI is appended after one space, or alone if nothing precedes it.
				if (i.isUriShared()) {
					if (nowPlayingText.length() > 0) {
						nowPlayingText += " ";
					}
					nowPlayingText += i.getUri();
				}
			} else {
				final String uri = i.getUri();
				if (uri != null && uri.length() > 0) {
					nowPlayingText = i.getUri();
				}
			}
		}
		nowPlayingText = getString(R.string.listening_to, nowPlayingText);
		return nowPlayingText;
	}

	/**
	 * Returns true only for non-null html that differs from lastHtml; null is never new.
	 */
	boolean isNewMetadata(String html) {
		boolean newMetadata = false;
		if (html != null && !html.equals(lastHtml)) {
			newMetadata = true;
		}
		return newMetadata;
	}

	/**
	 * Checks, in order, that external storage is mounted, that a playlist exists, that the index
	 * holds an item, that the item is not a live stream, and that the device has phone hardware
	 * when a ringtone is requested. The first failed check shows a long toast. If all pass,
	 * SetRingtoneService starts with the item, the playlist folder and the type, and its reply
	 * reaches SetRingtoneReceiver.
	 */
	private void setAsSound(int position, int ringtoneType) {
    	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	    	if (playlist != null) {
	    		AudioItem i = null;
	    		// An invalid position leaves the item null, which leads to the could-not-get-item
	    		// toast.
	    		if (playlist.isValidIndex(position)) {
		    		i = playlist.getItem(position);
	    		} 
	    		if (i != null) {
	    			if (i.getType().isLiveStream()) {
						// ringtoneTypeLabel throws IllegalArgumentException for any type other
						// than ringtone, notification or alarm.
						String message = getString(R.string.unable_to_set_live_stream, ringtoneTypeLabel(ringtoneType));
						int duration = Toast.LENGTH_LONG;
						Toast.makeText(this, message, duration).show();
	    			} else if (!hasPhoneHardware() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
						String message = getString(R.string.unable_to_set_ringtone_on_wifi);
						int duration = Toast.LENGTH_LONG;
						Toast.makeText(Radio92285.this, message, duration).show();
	    			} else {
			    		// Set Ringtone
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", i);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
				        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
				        startService(intent);
	    			}
	    		} else {
					String message = getString(R.string.error_could_not_get_selected_item);
					int duration = Toast.LENGTH_LONG;
					Toast.makeText(Radio92285.this, message, duration).show();
	    		}
	    	} else {
				String message = getString(R.string.error_no_playlist);
				int duration = Toast.LENGTH_LONG;
				Toast.makeText(Radio92285.this, message, duration).show();
	    	}
    	} else {
			String message = getString(R.string.unable_to_set_no_external_storage, ringtoneTypeLabel(ringtoneType));
			int duration = Toast.LENGTH_LONG;
			Toast.makeText(this, message, duration).show();
    	}
	}

	/**
	 * Asks the playlist manager to load the saved JSON playlist if it is no older than
	 * maxAgeMillis. The answer arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.action.LOAD", null, this, Radio92285_PlaylistManager.class);
		String savedPlaylistFileName = "Radio92285_playlist.json";
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", savedPlaylistFileName);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}
	
	/**
	 * Does nothing for a null list view. The first call creates the adapter; later calls give the
	 * existing adapter the current playlist. The scroll position that savePlaybackState saved is
	 * then restored, with row 0 and offset 0 when nothing was saved.
	 */
	void refreshList(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
		    	setListAdapter(new PlaylistAdapter(Radio92285.this, playlist, R.layout.audio_list_row_radio92285));
			} else {
	    		PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
	    		if (playlistAdapter != null) {
		    		playlistAdapter.setPlaylist(playlist);
	    		}
			}
			SharedPreferences savedState = getPreferences(MODE_PRIVATE);
			if (savedState != null) {
				int listIndex = savedState.getInt("listIndex", 0);
				int listTop = savedState.getInt("listTop", 0);
				// Uses getListView rather than the argument, so the activity's own list is always
				// the one scrolled.
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			
			// Start playback once the playlist has been handed to the service
			if (needsPlaylistSync && playlist != null && audioService != null) {
				// Only an idle service, or one paused on a different playlist, is told to play. A
				// track already playing from this playlist is not restarted.
				boolean playing = playlist.matches(audioService.getPlaylist());
				if (audioService.isIdle() ||
					audioService.isPaused() && !playing) {
					playTrack(0);
				}
				// The flag is cleared even when no track started, so each request triggers at most
				// one check.
				needsPlaylistSync = false;
			}
		}
	}

	/**
	 * Clears the running task and pending item, then posts the result on uiHandler so the dialog
	 * is updated on the UI thread.
	 */
	void fetchTrackInfo(AudioItem pendingItem, LoadResult result) {
		trackInfoLoader = null;
		pendingTrack = null;
		if (uiHandler != null) {
			uiHandler.post(new TrackInfoResultRunnable(this, pendingItem, result));
		}
	}

	/**
	 * Fills the dialog fields from a loaded result. With a song title, the dialog title becomes
	 * the item title, two line breaks and then the song, for example "Station", a blank line and
	 * "Song". The shoutcast text lists the status, then current with unique listeners, peak
	 * listeners, maximum listeners and bitrate, one per line. Artist, album and year are cleared
	 * on every call, so onPrepareDialog hides those rows.
	 */
	void applyTrackInfo(AudioItem item, LoadResult result) {
		// LoadResult.empty() is compared by reference, so only that shared instance takes the
		// title-only branch.
		if (result != null && result != LoadResult.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (result.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			// A non-zero status shows the online text and zero shows the offline text.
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
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * Applies the mode to the activity's playlist and to the service's playlist, which may be the
	 * same object. It stores the mode under PLAYLIST_MODE, which getPlaylistMode reads only when
	 * neither playlist exists, and toasts a non-empty message.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String message) {
		if (playlist != null) {
			playlist.setPlaylistMode(playlistMode);
		}
		Playlist activePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (activePlaylist != null) {
			activePlaylist.setPlaylistMode(playlistMode);
		}
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", playlistMode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Same pattern as setPlaylistMode, but the service is changed through its own setter. The
	 * REPEAT_MODE value stored here is what the repeat indicator cycles from.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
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
	 * Shows exactly one of the play and pause buttons. Pause shows only when playback is active
	 * and the service is on this playlist. Both views are looked up once and cached.
	 */
	void updatePlayPauseButtons(boolean playing) {
		boolean playMode = playing && isPlayingPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playMode) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playMode) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at its
	 * cache path; the disk is checked on every call.
	 */
	boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Makes the index current in the activity's playlist even when the service is unbound. If the
	 * adapter has an item at that index and the service is bound, it hands over the playlist,
	 * turns autoplay off and starts the play action with the track index.
	 */
	void playTrack(int trackIndex) {
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}
		if ((AudioItem) getListAdapter().getItem(trackIndex) != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", trackIndex);
			startService(intent);
			
			// Always redraw new play item
			trackTitleView = null;
				
			// Connect to service to get notified of item changed
			if (!serviceConnected) {
				// When not yet bound, binds with the play intent; when bound, refreshes the title
				// and clock at once.
				bindingInProgress = true;
				bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
			} else {
				refreshNowPlaying();
			}
		}
	}

	/**
	 * Gives loadedPlaylist to the service while keeping its place in playback. If the service's
	 * playlist matches neither the activity's playlist nor the loaded one, nothing changes. If it
	 * matches only the loaded one, the service's current track is found in loadedPlaylist, first
	 * by item and then by URI, and made current. The player state is then copied whenever the
	 * service had a playlist.
	 */
	void syncServicePlaylist(Playlist loadedPlaylist) {
		if (audioService != null && loadedPlaylist != null) {
			Playlist oldServicePlaylist = audioService.getPlaylist();
			if (oldServicePlaylist != null) {
				if (!oldServicePlaylist.matches(playlist)) {
					if (!oldServicePlaylist.matches(loadedPlaylist)) {
						return;
					}
					int currentTrackIndex = oldServicePlaylist.getCurrentIndex();
					// An index of -1, or an index whose item is not the service's current item, is
					// stale, so the index is recomputed from the current item.
					if (currentTrackIndex == -1 || !AudioItem.isSame(oldServicePlaylist.getItem(currentTrackIndex), audioService.getCurrentItem())) {
						AudioItem servicePlaylistTrack = audioService.getCurrentItem();
						if (servicePlaylistTrack != null) {
							currentTrackIndex = loadedPlaylist.indexOf(servicePlaylistTrack);
							if (currentTrackIndex == -1) {
								currentTrackIndex = loadedPlaylist.indexOfUri(servicePlaylistTrack.getUri());
							}
						} else {
							currentTrackIndex = -1;
						}
					}
					// An index that was not found (-1) leaves the loaded playlist's current index
					// as it was.
					if (loadedPlaylist.isValidIndex(currentTrackIndex)) {
						loadedPlaylist.setCurrentIndex(currentTrackIndex);
					}
				}
				loadedPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(loadedPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Ignores null or empty messages and reuses one toast, creating it on first use.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}
	
	/**
	 * Returns OFF on every call; the stored REPEAT_MODE preference is not consulted here.
	 */
	final RepeatMode getRepeatMode() {
		return RepeatMode.OFF;
	}

	/**
	 * Takes the activity playlist's mode first, then the service's, then the PLAYLIST_MODE
	 * preference with SEQUENTIAL as the default. valueOf throws if the stored text is not a
	 * PlaylistMode name.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;
		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				playlistMode = audioService.getPlaylistMode();
			} else {
				SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
				playlistMode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
			}
		}
		return playlistMode;
	}

	private String ringtoneTypeLabel(int ringtoneType) {
		String ringtoneLabel;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE: {
			ringtoneLabel = getString(R.string.ringtone);
			break;
		}
		case RingtoneManager.TYPE_NOTIFICATION: {
			ringtoneLabel = getString(R.string.notification_sound);
			break;
		}
		case RingtoneManager.TYPE_ALARM: {
			ringtoneLabel = getString(R.string.alarm_sound);
			break;
		}
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return ringtoneLabel;
	}

	/**
	 * Looks up the clock view once; if it is not in the layout, the text is dropped.
	 */
	void setTimeText(String timeText) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) Radio92285.this.findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(timeText);
		}
	}
	
	/**
	 * statusText is recorded even when no title view exists, so saved state and the receivers
	 * still see the latest text.
	 */
	final void setTrackTitle(String message) {
		statusText = message;
		if (trackTitleView == null) {
			trackTitleView = (TextView) Radio92285.this.findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(message);
		}
	}
	
	/**
	 * Builds an empty named playlist, publishes it as the manager's current playlist and asks the
	 * manager to fill it from the bundled resource arrays and save it. It then shows the refresh
	 * spinner. The result arrives as PLAYLIST_EXPANDED. The local playlist shadows the field,
	 * which stays unchanged until the receiver installs the result.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio92285_PlaylistManager.class);
    	PlaylistBuilder playlistBuilder = new PlaylistBuilder(this);
    	playlistBuilder = playlistBuilder.setName("Radio92285/radio_playlist_459996_260045_92285");
		Playlist playlist = playlistBuilder.setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
		if (playlist != null) {
			// The manager reads the playlist from this static slot, not from the intent.
			Radio92285_PlaylistManager.setCurrentPlaylist(playlist);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio92285_track_files);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio92285_track_titles);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio92285_track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio92285_track_types);
	    	String savedPlaylistFileName = "Radio92285_playlist.json";
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", savedPlaylistFileName);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		} else {
			// When the builder returns null, the list is redrawn with whatever playlist the
			// activity already has.
			Toast.makeText(Radio92285.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	/**
	 * Saves the first visible row and that row's top offset (0 for an empty list) so refreshList
	 * can restore the same scroll. It also saves the player state and current index when a
	 * playlist exists. onPause calls it, and so does the refresh option before expanding.
	 */
	private void savePlaybackState() {
		int listIndex = getListView().getFirstVisiblePosition(); 
		View top = getListView().getChildAt(0);
		final int listTop = top == null ? 0 : top.getTop();
		SharedPreferences savedState = getPreferences(MODE_PRIVATE);
		if (savedState != null) {
			SharedPreferences.Editor savedStateEditor = savedState.edit();
			if (savedStateEditor != null) {
				savedStateEditor.putInt("listIndex", listIndex);
				savedStateEditor.putInt("listTop", listTop);
				if (playlist != null) {
					savedStateEditor.putString("playerState", playlist.getPlayerState().name());
					savedStateEditor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				savedStateEditor.commit();
			}
		}
	}

	/**
	 * False whenever the service is unbound or there is no playlist; otherwise true only if the
	 * two playlists match.
	 */
	final boolean isPlayingPlaylist() {
		return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
	}

	/**
	 * Acts only once the clock view has been found, and forces the view visible so a stopped blink
	 * cannot leave it hidden.
	 */
	void stopProgressBlink() {
		if (progressController != null && timeCurrentView != null) {
			progressController.stopBlinking();
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean hasPhoneHardware() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as having phone hardware.
		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
	
	/**
	 * Takes the share text from the first source that has one: the service's now-playing text
	 * unless it is the no-track placeholder, plus a shared URI; otherwise the activity playlist's
	 * current item; otherwise "listening to" with the app name. The intent is a text/plain
	 * ACTION_SEND.
	 */
	private Intent createShareIntent() {
		String message = "";
    	if (audioService != null && audioService.hasCurrentTrack()) {
    		final String nowPlayingText = audioService.getNowPlayingText();
    		if (nowPlayingText != null && nowPlayingText.length() > 0 && !nowPlayingText.equals(getString(R.string.no_track))) {
    			message = getString(R.string.listening_to, nowPlayingText);
    		}
    		AudioItem nowPlaying = audioService.getCurrentItem();
    		if (nowPlaying != null && nowPlaying.isUriShared()) {
    			if (message.length() > 0) {
    				message += " ";
    			}
    			message += nowPlaying.getUri();
    		}
    	} else if (playlist != null && playlist.getCurrentIndex() != -1) {
    		message = buildNowPlayingText(playlist.getCurrentItem());
    	}
    	if (message.length() == 0) {
    		String displayTitle = MenuHelper.getAppName(Radio92285.this, themeIndex);
    		message = getString(R.string.listening_to, displayTitle);
    	}
    	Intent shareIntent = new Intent(Intent.ACTION_SEND);
    	shareIntent.setType("text/plain");
    	shareIntent.putExtra(Intent.EXTRA_TEXT, message);
    	return shareIntent;
    }
	
	/**
	 * Puts the spinner into the refresh item if it exists; otherwise sets a flag so
	 * onCreateOptionsMenu shows it later.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}

	/**
	 * Moves the seek bar to 0 and shows 0:00 in the clock, looking up the seek bar if it is not
	 * cached.
	 */
	void resetTimeDisplay() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeText("0:00");
	}

	/**
	 * Removes the spinner and cancels any deferred request for one.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

	/**
	 * Acts only when the service plays this playlist. The title is set only when the cached view
	 * is null. A position of -1 shows 0:00. While playing, the clock update is removed and posted
	 * again, so at most one update stays pending. The buttons then follow the service's playing
	 * state.
	 */
	final void refreshNowPlaying() {
		if (audioService != null && isPlayingPlaylist()) {
			if (audioService.hasCurrentTrack()) {
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				int currentPosition = audioService.getPosition();
				if (currentPosition != -1) {
					setTimeText(TimeFormatter.format(currentPosition));
				} else {
					setTimeText("0:00");
				}
				if (audioService.isPlaying() && timeCurrentView != null) {
					timeCurrentView.removeCallbacks(updateTimeTask);
					timeCurrentView.postDelayed(updateTimeTask, UPDATE_INTERVAL);
				}
			} else {
				setTimeText("0:00");
			}
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * Publishes the activity's playlist in the manager's static slot and asks the manager to save
	 * it to the JSON file; completion arrives as PLAYLIST_SAVED.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.action.SAVE", null, this, Radio92285_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92285_playlist.json");
		Radio92285_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	void startProgressBlink() {
		if (progressController != null) {
			progressController.startBlinking();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
        // The tracker is told before the default back handling runs.
        ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Routes the control buttons. Play hands the service the activity's playlist and starts it at
	 * the playlist's current index, or at 0 without a playlist. Previous and next go through the
	 * service only when it plays this playlist; otherwise they move the activity playlist's cursor
	 * and redraw the rows. Shuffle toggles between SEQUENTIAL and SHUFFLE.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			final int id = v.getId(); 
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
			    	Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			    	int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0; 
			    	intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", trackIndex);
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
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(Radio92285.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.next(AdvanceMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(Radio92285.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on)); 
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off)); 
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting from the
				// stored preference rather than getRepeatMode. valueOf throws for an unknown
				// stored name.
				RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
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

	/**
	 * Each item's id is the list position given when the item was added, and positionOffset turns
	 * it into a playlist index. The group id selects the action. Every handled group returns true,
	 * even when its guard skips the action. Items with id -1 or an unknown group go to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int menuPosition = item.getItemId();
		boolean result;
		if (menuPosition != -1) {
			int listIndex = positionOffset + menuPosition;
			int groupId = item.getGroupId();
			switch (groupId) {
			case 1: {
				if (ringtoneEnabled) {
					setAsSound(listIndex, RingtoneManager.TYPE_RINGTONE);
				}
				result = true;
				break;
			}
			case 2: {
				if (notificationEnabled) {
					setAsSound(listIndex, RingtoneManager.TYPE_NOTIFICATION);
				}
				result = true;
				break;
			}
			case 3: {
				if (alarmEnabled) {
					setAsSound(listIndex, RingtoneManager.TYPE_ALARM);
				}
				result = true;
				break;
			}
			case 4: {
				if (shareEnabled) {
					Intent shareIntent = null;
					if (playlist != null) {
						AudioItem i = playlist.getItem(listIndex);
						if (i != null) {
							String message = buildNowPlayingText(i);
							if (message.length() == 0) {
								String displayTitle = MenuHelper.getAppName(Radio92285.this, themeIndex);
								message = getString(R.string.listening_to, displayTitle);
							}
					    	shareIntent = new Intent(Intent.ACTION_SEND);
					    	shareIntent.setType("text/plain");
					    	shareIntent.putExtra(Intent.EXTRA_TEXT, message);
			    		} else {
	    					String message = getString(R.string.error_could_not_get_selected_item);
	    					int duration = Toast.LENGTH_LONG;
	    					Toast.makeText(Radio92285.this, message, duration).show();
			    		}
					} else {
						String message = getString(R.string.error_no_playlist);
						int duration = Toast.LENGTH_LONG;
						Toast.makeText(Radio92285.this, message, duration).show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				result = true;
				break;
			}
			case 6: {
				if (playlist != null) {
					AudioItem i = playlist.getItem(listIndex);
					if (i != null) {
						i.getType().isLiveStream();
						// The item is kept for onPrepareDialog, which starts the info fetch when
						// the progress dialog (3) is shown.
						pendingTrack = i;
						showDialog(3);
					}
				}
				result = true;
				break;
			}
			case 11: {
				if (playlist != null) {
					AudioItem i = playlist.getItem(listIndex);
					// Only downloadable items that are not live streams are fetched. A bound cache
					// service is called directly; otherwise the cache service is started with a
					// DOWNLOAD intent and AUTOPLAY true, where group 12 passes false.
					if (i != null && i.isDownloadable() && !i.getType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.downloadFile(i.getUri(), false, true);
						} else {
							Intent saveIntent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							saveIntent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", i.getUri());
							saveIntent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
							startService(saveIntent);
						}
					}
				}
				result = true;
				break;
			}
			case 12: {
				if (playlist != null) {
					AudioItem i = playlist.getItem(listIndex);
					if (i != null && i.isDownloadable() && !i.getType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.downloadFile(i.getUri(), false, false);
						} else {
							Intent saveIntent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							saveIntent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", i.getUri());
							saveIntent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
							startService(saveIntent);
						}
					}
				}
				result = true;
				break;
			}
			case 13: {
				if (playlist != null && audioCacheService != null) {
					AudioItem i = playlist.getItem(listIndex);
					if (i != null) {
						audioCacheService.cancelDownload(i.getUri());
					}
				}
				result = true;
				break;
			}
			case 14: {
				playTrack(listIndex);
				result = true;
				break;
			}
			case 15: {
				playTrack(listIndex);
				result = true;
				break;
			}
			case 16: {
				// Pause (group 16) and stop (group 17) reach the service only when the row is the
				// current item of the playlist the service is playing.
				if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(listIndex)) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
				result = true;
				break;
			}
			case 17: {
				if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(listIndex)) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				result = true;
				break;
			}
			case 18: {
				if (audioService != null && playlist != null) {
					boolean cacheChanged;
					// Resetting a row that is playing first releases the player; in every case the
					// saved progress goes to 0 when the cache service is bound, and the rows are
					// redrawn only if progress changed.
					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(listIndex)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.releasePlayer();
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(listIndex), 0);
						}
						cacheChanged = true;
					} else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemUri(listIndex), 0);
						cacheChanged = true;
					} else {
						cacheChanged = false;
					}
					if (cacheChanged) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				result = true;
				break;
			}
			case 19: {
				if (playlist != null) {
					AudioItem i = playlist.getItem(listIndex);
					if (i != null) {
						// Deletion goes through the bound cache service, or through a DELETE
						// intent when that service is not bound.
						if (audioCacheService != null) {
							audioCacheService.deleteItem(i.getUri());
						} else {
							Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", i.getUri());
							startService(intent);
						}
					}
				}
				result = true;
				break;
			}
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Inflates the radio controls into the stub, wires the buttons, applies the theme and
	 * registers the list for context menus. It restores the track info and refresh flags from the
	 * bundle, then decides where the playlist comes from.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);
		ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);
		if (musicControls != null) {
			musicControls.setLayoutResource(R.layout.radio_controls);
			// -1 (View.NO_ID) lets the inflated layout keep its own id.
			musicControls.setInflatedId(-1);
    		View musicPlayer = musicControls.inflate();
    		if (musicPlayer == null) {
    			musicControls.setVisibility(View.GONE);
    		} else {
	   			TextView trackTitleView = (TextView) musicPlayer.findViewById(R.id.track_title);
				if (trackTitleView != null) {
					// If the colour text does not parse, the title keeps its default colour.
					try {
						trackTitleView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
						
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

		if (themeIndex == -1) {
			themeIndex = MenuHelper.getThemeId(Radio92285.this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			MenuHelper.setupActionBar(actionBar, false, themeHelper.getSetting(this, "list"));
			MenuHelper.applyTheme(this, actionBar, themeIndex);
		}

        ListView listView = getListView();

        registerForContextMenu(listView);
		
		View background = findViewById(R.id.background_frosting);
		if (background != null) {
			background.setBackgroundColor(0x7F333333);
		}
	    
		boolean restoringTrackInfo;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastHtml = savedInstanceState.getString("LastBad7Html");
			pendingTrack = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// Track info counts as being restored when a fetch was pending or the dialog was
			// showing.
			restoringTrackInfo = pendingTrack != null || showingTrackInfo;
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
			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			refreshActionNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		} else {
			restoringTrackInfo = false;
		}
		
		needsPlaylistSync = false;
	    // With the manager idle, an expandable playlist is loaded from the saved file and any
	    // other is built here at once. With the manager busy, the playlist will arrive through the
	    // receiver, so only the flags and spinner are set up.
	    if (!Radio92285_PlaylistManager.isLoadingOrExpanding(this)) { 
		    playlistExpandable = Playlist.isExpandable(this, R.array.Radio92285_track_types, R.array.Radio92285_track_files);
		    if (playlistExpandable) {
		    	refreshActionNeeded = true;
		    	// The saved playlist is accepted up to one day old, or at age 0 while track info
		    	// is showing or being restored.
		    	long maxAgeMillis = !showingTrackInfo && !restoringTrackInfo ? TimeUnit.DAYS.toMillis(1) : 0L;
		    	loadPlaylist(maxAgeMillis);
		    } else {
        		// Build the playlist directly from the bundled track arrays
        		PlaylistBuilder playlistBuilder = new PlaylistBuilder(this);
		    	playlistBuilder = playlistBuilder.setName("Radio92285/radio_playlist_459996_260045_92285");
            	playlist = playlistBuilder.setTracks(this, R.array.Radio92285_track_files, R.array.Radio92285_track_titles, R.array.Radio92285_track_descriptions, R.array.Radio92285_track_types).
            	setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).
            	setRepeatMode(RepeatMode.OFF).
            	setOwner(getClass().getName()).build();
	        	refreshList(listView);
		    }
	    } else {
	    	// On a fresh start the expandable flag is computed; after recreation it already came
	    	// from the bundle.
	    	if (savedInstanceState == null) {
	    		playlistExpandable = Playlist.isExpandable(this, R.array.Radio92285_track_types, R.array.Radio92285_track_files);
	    		refreshActionNeeded = playlistExpandable;
	    	}

	    	if (Radio92285_PlaylistManager.isExpanding(this)) {
	    		showRefreshProgress();
	    	} 
	    }

		// The hardware volume keys control the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		{
			LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
			ActivityTracker.onCreate(this, contentLayout);
		}
		
		ViewHelper.setup(this);
        
    	Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    	if (display != null) {
    		displayRotation = display.getRotation();
    	}
	}

	/**
	 * Adds entries only for a valid playlist index. Each entry's id is the raw list position, and
	 * onContextItemSelected adds positionOffset back. Track info (group 6) needs a non-null item,
	 * and the ringtone entry also needs phone hardware.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		final int position = info.position + positionOffset;
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem item = playlist.getItem(position);
			if (item != null) {
				CharSequence headerTitle = item.getTitle();
				menu.setHeaderTitle(headerTitle);
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled && hasPhoneHardware()) {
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
	 * Dialog 0 comes from DialogFactory. Dialog 2 shows track info and keeps its view in
	 * trackInfoView for onPrepareDialog. Dialog 3 is an indeterminate progress dialog whose cancel
	 * listener gets this activity. Other ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result;
		switch (id) {
		case 0: {
			result = DialogFactory.create(this);
			break;
	    }
		case 2: {
			LayoutInflater inflater = LayoutInflater.from(this);
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			result = new AlertDialog.Builder(this).
			setTitle(R.string.track_info_dialog_title).
			setView(trackInfoView).
			setPositiveButton(android.R.string.ok, new TrackInfoOkListener92285(this)).
			setOnCancelListener(new TrackInfoCancelListener92285(this)).
			create();
			break;
	    }
		case 3: {
			ProgressDialog progressDialog = new ProgressDialog(this);
			result = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new TrackInfoLoadingCancelListener(this));
			break;
	    }
		default: {
			result = super.onCreateDialog(id);
			break;
		}
		}
		return result;
	}

	/**
	 * The share action is kept only with shareMenuEnabled, and its intent is built now, so it
	 * carries the text current when the menu is created. The refresh item is kept and captured
	 * only when refreshActionNeeded, and a deferred spinner request is replayed then.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider shareProvider = (ShareActionProvider) item.getActionProvider();
				if (shareProvider != null) {
					shareProvider.setShareHistoryFileName("share_history.xml");
					shareProvider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
    	inflater.inflate(R.menu.default_options_menu, menu);
    	if (refreshActionNeeded) {
        	refreshMenuItem = menu.findItem(R.id.refresh);
    		if (startProgressWhenReady) {
	    		showRefreshProgress();
	    	}
    	} else {
    		refreshMenuItem = null;
    		menu.removeItem(R.id.refresh);
    	}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels any info task and drops the service reference and the album art drawables so they
	 * are not held after destruction.
	 */
	@Override
    protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		
    	super.onDestroy();
    	
    	AudioService service = audioService;
    	
        if (trackInfoLoader != null) {
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}
        pendingTrack = null;
    	
    	audioService = null; 

		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
    }

	@Override
	protected void onListItemClick(ListView parent, View view, int position, long id) {
		// Negative indices are ignored; the superclass is called in either case.
		int listIndex = positionOffset + position;
		if (listIndex >= 0) {
			playTrack(listIndex);
		}
		super.onListItemClick(parent, view, position, id);
	}

	/**
	 * Refresh saves the scroll state before expanding, so refreshList can restore the position
	 * afterwards. Shuffle items return false, and repeat items return false without a playlist.
	 * goto_current_track shows the no-current-track toast every time.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result;
		switch (item.getItemId()) {
	      case R.id.stop:
			if (audioService != null) {
		    	Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
		    	startService(intent);
			}
			result = true;
	        break;
		  case R.id.refresh:
			savePlaybackState();
			expandPlaylist();
			result = true;
	        break;
	      case R.id.share:
	    	Intent shareIntent = createShareIntent();
			startActivity(shareIntent);
			result = true;
	        break;
		  case R.id.shuffle_mode_on: {
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			result = false;
			break;
		  }
		  case R.id.shuffle_mode_off: {
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			result = false;
			break;
		    }
		  case R.id.repeat_mode_off: {
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				result = true;
			} else {
				result = false;
			}
			break;
			}
		  case R.id.repeat_mode_single: {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				result = true;
			} else {
				result = false;
			}
			break;
	    	}
	      case R.id.repeat_mode_all: {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				result = true;
			} else {
				result = false;
			}
			break;
        }
	      case R.id.goto_current_track: {
			if (playlist != null) {
				AudioService service = audioService;
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			result = true;
			break;
		}
	      default:
			result = false;
	    }
		// An item left unhandled here goes to MenuHelper and then to the superclass.
		if (result || MenuHelper.handleOptionsItem(this, item)) {
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
        ActivityTracker.onPause(this);
		
		super.onPause();
		
		// Scroll and player state are saved on every pause, so refreshList can restore them.
		savePlaybackState();
		 
		retainingInstance = false;
	}

	/**
	 * For dialog 2, each optional section (artist, album, year, shoutcast, description) is shown
	 * only when its text is non-empty, with its heading, rule and text toggled together. For
	 * dialog 3, a loader is started for pendingTrack that matches its kind. Without a pending
	 * item, a NoTrackInfoRunnable is posted instead.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleView != null) {
					// A missing or empty title shows the no-title placeholder.
					if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
						titleView.setText(getString(R.string.track_has_no_title));
					} else {
						titleView.setText(trackInfoTitle);
					}
				}
				View artistLabel = trackInfoView.findViewById(R.id.artist_heading);
				View artistRule = trackInfoView.findViewById(R.id.artist_line);
				TextView artistView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist == null || trackInfoArtist.length() <= 0) {
					if (artistLabel != null) {
						artistLabel.setVisibility(View.GONE);
					}
					if (artistRule != null) {
						artistRule.setVisibility(View.GONE);
					}
					if (artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				} else {
					if (artistLabel != null) {
						artistLabel.setVisibility(View.VISIBLE);
					}
					if (artistRule != null) {
						artistRule.setVisibility(View.VISIBLE);
					}
					if (artistView != null) {
						artistView.setText(trackInfoArtist);
						artistView.setVisibility(View.VISIBLE);
					}
				}
				View albumLabel = trackInfoView.findViewById(R.id.album_heading);
				View albumRule = trackInfoView.findViewById(R.id.album_line);
				TextView albumView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0) {
					if (albumLabel != null) {
						albumLabel.setVisibility(View.GONE);
					}
					if (albumRule != null) {
						albumRule.setVisibility(View.GONE);
					}
					if (albumView != null) {
						albumView.setVisibility(View.GONE);
					}
				} else {
					if (albumLabel != null) {
						albumLabel.setVisibility(View.VISIBLE);
					}
					if (albumRule != null) {
						albumRule.setVisibility(View.VISIBLE);
					}
					if (albumView != null) {
						albumView.setText(trackInfoAlbum);
						albumView.setVisibility(View.VISIBLE);
					}
				}
				View yearLabel = trackInfoView.findViewById(R.id.year_heading);
				View yearRule = trackInfoView.findViewById(R.id.year_line);
				TextView yearView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear == null || trackInfoYear.length() <= 0) {
					if (yearLabel != null) {
						yearLabel.setVisibility(View.GONE);
					}
					if (yearRule != null) {
						yearRule.setVisibility(View.GONE);
					}
					if (yearView != null) {
						yearView.setVisibility(View.GONE);
					}
				} else {
					if (yearLabel != null) {
						yearLabel.setVisibility(View.VISIBLE);
					}
					if (yearRule != null) {
						yearRule.setVisibility(View.VISIBLE);
					}
					if (yearView != null) {
						yearView.setText(trackInfoYear);
						yearView.setVisibility(View.VISIBLE);
					}
				}
				View shoutcastLabel = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastRule = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0) {
					if (shoutcastLabel != null) {
						shoutcastLabel.setVisibility(View.GONE);
					}
					if (shoutcastRule != null) {
						shoutcastRule.setVisibility(View.GONE);
					}
					if (shoutcastView != null) {
						shoutcastView.setVisibility(View.GONE);
					}
				} else {
					if (shoutcastLabel != null) {
						shoutcastLabel.setVisibility(View.VISIBLE);
					}
					if (shoutcastRule != null) {
						shoutcastRule.setVisibility(View.VISIBLE);
					}
					if (shoutcastView != null) {
						shoutcastView.setText(trackInfoShoutcast);
						shoutcastView.setVisibility(View.VISIBLE);
					}
				}
				View descriptionLabel = trackInfoView.findViewById(R.id.description_heading);
				View descriptionRule = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription == null || trackInfoDescription.length() <= 0) {
					if (descriptionLabel != null) {
						descriptionLabel.setVisibility(View.GONE);
					}
					if (descriptionRule != null) {
						descriptionRule.setVisibility(View.GONE);
					}
					if (descriptionView != null) {
						descriptionView.setVisibility(View.GONE);
					}
				} else {
					if (descriptionLabel != null) {
						descriptionLabel.setVisibility(View.VISIBLE);
					}
					if (descriptionRule != null) {
						descriptionRule.setVisibility(View.VISIBLE);
					}
					if (descriptionView != null) {
						descriptionView.setText(trackInfoDescription);
						descriptionView.setVisibility(View.VISIBLE);
						final ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (sv != null) {
							// The scroll is applied in a posted runnable, so it runs after the
							// description text has been set.
							sv.post(new TrackInfoScrollRunnable92285(this, sv)); 
						}
					}
				}
			}
		} else if (id == 3) {
			AudioItem item = pendingTrack;
			if (item != null) {
				if (item.getType().isLiveStream()) {
					// A live stream is queried only when its URI differs from lastHtml; otherwise
					// an empty result is delivered at once.
					if (isNewMetadata(item.getUri())) {
						pendingTrack = item;
						MetadataListener92285 metadataListener = new MetadataListener92285(this, item);
						MetadataTask metadataLoader = new MetadataTask(metadataListener);
						trackInfoLoader = metadataLoader;
				    	metadataLoader.execute(new String[] { item.getUri() });
					} else {
						fetchTrackInfo(item, LoadResult.empty());
					}
				} else {
					pendingTrack = item;
					TrackInfoListener listener = new TrackInfoListener92285(Radio92285.this, item);
					if (item.isAsset()) {
						MetadataLoadTask loadTask = new MetadataLoadTask(listener);
						trackInfoLoader = loadTask;
	                	try {
	                		String fileName = item.getUri();
	                		String folder = (playlist != null) ? playlist.getFolder() : null;
	                		// Folder "radio" with file "a.mp3" gives "radio/a.mp3"; a null or
	                		// empty folder uses the file name alone.
	                		String path = folder != null && !"".equals(folder) ? folder + "/" + fileName : fileName;
							loadTask.execute(new AssetFileDescriptor[] { getAssets().openFd(path) });
	                	} catch (IOException e) {
							e.printStackTrace();
							trackInfoLoader = null;
							pendingTrack = null;
							if (uiHandler != null) {
								uiHandler.post(new TrackInfoResultRunnable(this, item, LoadResult.empty()));
							}
						}
					} else {
						StreamLoadTask streamLoader = new StreamLoadTask(listener);
						trackInfoLoader = streamLoader;
						streamLoader.execute(new String[] { item.getUri() });
					}
				}
			} else if (uiHandler != null) {
				uiHandler.post(new NoTrackInfoRunnable(this));
			}
		}
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
    	return super.onPrepareOptionsMenu(menu);
    }

	/**
	 * Only for expandable playlists: status EXPANDED expands again and status SAVED reloads with a
	 * one-day age limit; other statuses do nothing.
	 */
	@Override
	protected void onRestart() {
    	super.onRestart();
	    if (playlistExpandable) {
			ActivityTracker.onRestart();
	    	PlaylistStatus status = Radio92285_PlaylistManager.getStatus(this);
	    	if (status == PlaylistStatus.EXPANDED) {
	    		expandPlaylist();
	    	} else if (status == PlaylistStatus.SAVED) {
	    		loadPlaylist(TimeUnit.DAYS.toMillis(1));
	    	}
	    }
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
    	super.onResume();

    	// The saved list state is applied once and then dropped, so a later resume does not jump
    	// back to it.
    	if (listState != null) {
	        getListView().onRestoreInstanceState(listState);
	        listState = null;
    	}
    	
    	ActivityTracker.onResume(this);
    }

	@Override
	public Object onRetainNonConfigurationInstance() {
       retainingInstance = true;
	   return super.onRetainNonConfigurationInstance();
    }

	/**
	 * Saves list, track info and refresh state for onCreate and onRestoreInstanceState. The
	 * dialog's scroll offset is written only while it is showing; otherwise onCreate reads the
	 * default 0.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
       super.onSaveInstanceState(outState);
 
       listState = getListView().onSaveInstanceState();
       outState.putParcelable("listState", listState);

       AudioItem item = pendingTrack;
       if (item != null) {
    	   outState.putParcelable("GettingTrackInfo", pendingTrack);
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
       
       outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
       outState.putBoolean("NeedRefreshAction", refreshActionNeeded);
       outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
       
       outState.putString("StatusText", statusText);
    } 

	/**
	 * Binds the audio service unless it is bound or a bind is pending. It registers each receiver
	 * only if its field is null, so a second onStart before onStop does not register it twice. It
	 * ends with refreshNowPlaying so the controls match the service.
	 */
	@Override
    protected void onStart() {
		super.onStart();

		ActivityTracker.onStart(this);
		
		MenuHelper.updateActionBar(getSupportActionBar(), themeIndex);
		
		sourceType = PodcastPreferences.getDefaultPlayMode(this);
    	
		if (!serviceConnected && !bindingInProgress) {
			// Create audio service
			bindingInProgress = true;
			Intent audioIntent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);
			audioIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
			bindService(audioIntent, playerConnection, Context.BIND_AUTO_CREATE);
		}
		if (audioServiceReceiver == null) {
			IntentFilter audioServiceIntentFilter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
			audioServiceIntentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioServiceIntentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
			audioServiceIntentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
			audioServiceIntentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
			audioServiceIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio92285$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, audioServiceIntentFilter);
			}
		}
		if (ringtoneReceiver == null) {
			IntentFilter ringtoneReceiverIntentFilter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
			ringtoneReceiverIntentFilter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
			ringtoneReceiverIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio92285$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, ringtoneReceiverIntentFilter);
			}
		}
		
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio92285$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		refreshNowPlaying();
    }
	
	/**
	 * Undoes onStart. It stops the clock updates, saves an expandable playlist unless the manager
	 * is saving or expanding, cancels the background task, unbinds, unregisters the receivers and
	 * hides the spinner.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (timeCurrentView != null) timeCurrentView.removeCallbacks(updateTimeTask);
		
		if (playlistExpandable && !Radio92285_PlaylistManager.isSavingOrExpanding(Radio92285.this)) {
			savePlaylist();
		}
		
		if (backgroundTask != null) {
        	backgroundTask.cancel(true);
        	backgroundTask = null;
    	}
		if (serviceConnected) {
			unbindService(playerConnection);
			serviceConnected = false;
			bindingInProgress = false;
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
			
		// The cached views are dropped so the next start finds them again and refreshNowPlaying
		// sets the title anew.
		trackTitleView = null;
		seekBar = null;
		
		hideRefreshProgress();
		
		ActivityTracker.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
    	AudioService service = audioService;
    }
}
