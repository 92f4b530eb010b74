/*
 * Shows a radio playlist as a list with playback controls and drives playback through a bound
 * AudioService. onCreate builds the playlist from the track resource arrays or, when they are
 * expandable, asks the Radio92450_PlaylistManager service to load or expand it;
 * PlaylistManagerReceiver then installs the result through refreshList and syncServicePlaylist.
 * onStart binds the service and registers three receivers, and onStop undoes both, so playback
 * broadcasts reach this screen only while it is started. Fields such as playlist, audioService,
 * seekBar and statusText are package-visible so those receivers and helper runnables can use them.
 * Track info flows from a context menu choice through a progress dialog that starts a metadata
 * task.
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

public class Radio92450
extends SherlockListActivity
implements View.OnClickListener {

	/**
	 * Static, so one instance serves every Radio92450; onCreate reads its list setting for the
	 * action bar.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();
	private static boolean sEnabled = true;
	private final Handler mainHandler = new Handler();

	/**
	 * -1 means not yet resolved; onCreate fills it once from MenuHelper, and it is then passed to
	 * MenuHelper for theming and for the app name.
	 */
	int themeColor = -1;
	private PlayerType playerType = PlayerType.STREAM;
	private ImageButton playButton, pauseButton, stopButton;
	private TextView trackTitleView;
	TextView timeCurrentView;
	private Toast statusToast = null;
	/**
	 * serviceBinding is raised before each bindService call so that onStart does not bind again
	 * while a bind is in flight; onStop clears both flags after unbinding.
	 */
	boolean serviceBound = false;
	private boolean serviceBinding = false;
	private ImageView frostingView;
	private boolean ringtoneEnabled = false;
	private boolean notificationSoundEnabled = false;
	private boolean alarmSoundEnabled = false;
	private boolean shareEnabled = true;
	/**
	 * While false, onCreateOptionsMenu removes the share item instead of setting up a share
	 * provider.
	 */
	private boolean showShareAction = false;
	/**
	 * Remembers a refresh-spinner request made before the options menu existed, so
	 * onCreateOptionsMenu can show the spinner once refreshMenuItem is set; it is kept across
	 * recreation in the saved state.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Decides whether the refresh item stays in the options menu; onCreate sets it from
	 * playlistExpandable.
	 */
	private boolean needRefreshAction;
	/**
	 * True when the track resources must be expanded by the playlist manager; it gates the load in
	 * onCreate, the re-sync in onRestart and the save in onStop.
	 */
	private boolean playlistExpandable;
	/**
	 * List view state carried from onRestoreInstanceState to onResume, where it is applied once
	 * and then cleared.
	 */
	private Parcelable listState;
	/**
	 * Added to every list and context menu position to turn it into a playlist index.
	 */
	private int listOffset;
	/**
	 * Null until onCreateOptionsMenu finds the refresh item, and again whenever that item is
	 * removed; the spinner helpers test it before using it.
	 */
	private MenuItem refreshMenuItem;
	private LegacyCacheRefreshTask refreshTask;
	/**
	 * The list's playlist; PlaylistManagerReceiver replaces it when the manager delivers one, and
	 * it is compared with the service's playlist to decide whether playback events concern this
	 * screen.
	 */
	Playlist playlist;
	boolean pendingRefresh = false;
	AudioService audioService;
	private ServiceConnection audioConnection = new AudioServiceConnectionAlt(this);
	private Radio92450$AudioServiceReceiver audioServiceReceiver;
	AudioCacheService audioCacheService;
	private ServiceConnection cacheConnection = new CacheServiceConnectionAlt2(this);
	private Radio92450$SetRingtoneReceiver setRingtoneReceiver;
	private Radio92450$PlaylistManagerReceiver playlistManagerReceiver;
	private boolean retainingInstance;
	boolean showingTrackInfo;
	/**
	 * Posted by updatePlaybackUi on the time view one second ahead while playing; onStop removes
	 * it.
	 */
	Runnable positionUpdater = new ProgressUpdaterAlt(this);
	SeekBar seekBar;
	/**
	 * -1 until onCreate reads the display rotation.
	 */
	private int displayRotation = -1;

	// Track Info attributes
	PendingTask pendingTask;
	/**
	 * Blinks while playback is paused: the Paused broadcast starts it, and the Playing, Preparing
	 * and Stopped broadcasts stop it.
	 */
	ProgressController loadingIndicator = new ProgressController(new BlinkRunnableAlt(this));
	/**
	 * Item whose track info is being fetched; it is saved as GettingTrackInfo so a recreated
	 * activity knows a fetch was under way.
	 */
	AudioItem pendingTrackInfoItem;
	TrackInfoTask trackInfoTask;
	String statusText;
	/**
	 * Volatile, so a value written on one thread is seen on others; onPrepareDialog skips the
	 * live-stream metadata fetch when the stream URI equals it.
	 */
	volatile String lastHtml;
	/**
	 * Vertical scroll of the track info dialog; it is saved only while the dialog is showing.
	 */
	int trackInfoScrollY;
	String trackInfoShoutcast;
	String trackInfoArtist;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoYear;
	String trackInfoDescription;
	private View trackInfoView;
	boolean pendingFlag;

	/**
	 * Builds the share text for one item inside the listening_to string. When the item has a
	 * title, any album, artist and year follow in parentheses in that order, separated by commas,
	 * and a shared URI is appended after a space. For example, title Song, artist Band and year
	 * 1999 give Song (Band, 1999). Without a title the URI alone is used, and a null item yields
	 * an empty description.
	 */
	private String describeItem(AudioItem audioItem) {
		String description = "";
		if (audioItem != null) {
			description = audioItem.getTitle();
			if (description != null && description.length() > 0) {
				String album = audioItem.getAlbum();
				String artist = audioItem.getArtist();
				String year = audioItem.getYear();
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasAlbum || hasArtist || hasYear) {
					description += " (";
					if (hasAlbum) {
						description += album;
						if (hasArtist) {
							description += ", " + artist;
						}
						if (hasYear) {
							description += ", " + year;
						}
					} else if (hasArtist) {
						description += artist;
						if (hasYear) {
							description += ", " + year;
						}
					} else if (hasYear) {
						description += year;
					}
					description += ")";
				}
				if (audioItem.isUriShared()) {
					if (description.length() > 0) {
						description += " ";
					}
					description += audioItem.getUri();
				}
			} else {
				String title = audioItem.getUri();
				if (title != null && title.length() > 0) {
					description = audioItem.getUri();
				} else {
					description = "";
				}
			}
		}
		return getString(R.string.listening_to, description);
	}

	/**
	 * Checks in turn that external storage is mounted, a playlist exists, the index is valid, the
	 * item is not a live stream and, for the ringtone type only, that the device has telephony;
	 * the first failed check shows a toast. When every check passes, the item, the playlist folder
	 * and the type go to SetRingtoneService.
	 */
	private void setAsRingtone(int position, int ringtoneType) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem audioItem = null;
				if (playlist.isValidIndex(position)) {
					audioItem = playlist.getItem(position);
				}
				if (audioItem != null) {
					if (audioItem.getType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					} else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", audioItem);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager service to load the saved JSON file, passing maxAgeMillis as its
	 * age limit. The answer comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast, and
	 * the latter makes the receiver call expandPlaylist.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent broadcastIntent = new Intent("com.mivorio.dev260045.app459996.Radio92450.PlaylistManager.action.LOAD", null, this, Radio92450_PlaylistManager.class);
		broadcastIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92450_playlist.json");
		broadcastIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(broadcastIntent);
	}

	/**
	 * Attaches the playlist to the list, creating the adapter on first use, and restores the
	 * scroll position written by saveListPosition. When needsListRefresh is set, track 0 starts if
	 * the service is idle, or paused on a different playlist.
	 */
	void refreshList(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92450));
			} else {
				PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
				if (playlistAdapter != null) {
					playlistAdapter.setPlaylist(playlist);
				}
			}

			// restore scroll position
			SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
			if (settings != null) {
				// The index and pixel offset come from saveListPosition; with nothing saved, the
				// list goes to the first row at offset 0.
				int listIndex = settings.getInt("listIndex", 0);
				int listTop = settings.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			// The flag is cleared only after the service check, so a call made before the service
			// connects leaves it set for a later call to start playback.
			if (!needsListRefresh || playlist == null || audioService == null) {
				return;
			}

			boolean playingThisPlaylist = playlist.matches(audioService.getPlaylist());

			if (audioService.isIdle()) {
				playTrack(0);
			} else if (audioService.isPaused() && !playingThisPlaylist) {
				playTrack(0);
			}

			needsListRefresh = false;
		}
	}

	/**
	 * Marks the fetch finished by clearing trackInfoTask and pendingTrackInfoItem before posting,
	 * so a later save of instance state no longer records a fetch in progress; the post runs on
	 * the thread that created the activity.
	 */
	void fetchTrackInfo(AudioItem item, LoadResult r) {
		trackInfoTask = null;
		pendingTrackInfoItem = null;
		if (mainHandler != null) {
			mainHandler.post(new PrepareTrackTaskAlt(this, item, r));
		}
	}

	// Fills the track info fields from the loaded stream metadata.
	static void applyTrackInfo(Radio92450 radio, AudioItem item, LoadResult result) {
		// Compared by reference with LoadResult.empty(); a result equal to that reference, or
		// null, gets the item title alone and no stream information block.
		if (result != null && result != LoadResult.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (result.getSongTitle().length() > 0) {
				// Example: item title Radio One with song title Live Show gives Radio One, two
				// line separators, then Live Show.
				radio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
			} else {
				radio.trackInfoTitle = item.getTitle();
			}
			// A non-zero status reads as online; the block lists status, current and unique
			// listeners, peak, maximum and bitrate on separate lines.
			radio.trackInfoShoutcast = new StringBuilder()
					.append(result.getStatus() != 0
							? radio.getString(R.string.metadata_status_online)
							: radio.getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(radio.getString(R.string.metadata_current_listeners,
							result.getCurrentListeners(), result.getUniqueListeners()))
					.append(lineSeparator)
					.append(radio.getString(R.string.metadata_peak_listeners, result.getPeakListeners()))
					.append(lineSeparator)
					.append(radio.getString(R.string.metadata_max_listeners, result.getMaxListeners()))
					.append(lineSeparator)
					.append(radio.getString(R.string.metadata_bitrate, result.getBitrate()))
					.toString();
		} else {
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoShoutcast = "";
		}
		// Artist, album and year are always blanked here, so onPrepareDialog hides those sections
		// for every item that passes through this method.
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = item.getDescription();
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * path the cache service maps it to.
	 */
	static boolean isCached(Radio92450 radio, String uri) {
		return radio.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(radio.audioCacheService.getPath(uri)).exists();
	}

	// Hands the loaded playlist to the service, keeping the service's current track selected.
	static void syncServicePlaylist(Radio92450 radio, Playlist playlist) {
		if (radio.audioService != null && playlist != null) {
			Playlist currentPlaylist = radio.audioService.getPlaylist();
			// A service without a playlist simply receives the new one, with no index or state
			// copied.
			if (currentPlaylist != null) {
				// When called from PlaylistManagerReceiver, radio.playlist has already been set to
				// playlist, so both checks test the same thing: a service that holds some other
				// playlist returns here untouched.
				if (!currentPlaylist.matches(radio.playlist)) {
					if (!currentPlaylist.matches(playlist)) {
						return;
					}
					// The service's index is kept unless it is -1 or points at an item other than
					// the one the service is playing; in that case the new playlist is searched by
					// item and, failing that, by URI. Example: if the playing item sits at index 5
					// of the new list, index 5 becomes current.
					int newIndex = currentPlaylist.getCurrentIndex();
					if (newIndex == -1 || !AudioItem.isSame(currentPlaylist.getItem(newIndex), radio.audioService.getCurrentItem())) {
						AudioItem currentMedia = radio.audioService.getCurrentItem();
						if (currentMedia != null) {
							newIndex = playlist.indexOf(currentMedia);
							if (newIndex == -1) {
								newIndex = playlist.indexOfUri(currentMedia.getUri());
							}
						} else {
							newIndex = -1;
						}
					}
					// A -1 from a failed search fails isValidIndex, so the playlist keeps its own
					// current index.
					if (playlist.isValidIndex(newIndex)) {
						playlist.setCurrentIndex(newIndex);
					}
				}
				// Copies the service's player state so the new playlist reports the same state as
				// the service.
				playlist.setPlayerState(radio.audioService.getState());
			}
			radio.audioService.setPlaylist(playlist);
			radio.audioService.refresh();
		}
	}

	/**
	 * Reset in onCreate; refreshList clears it once it has checked the service, and only a true
	 * value lets refreshList start track 0.
	 */
	boolean needsListRefresh;

	/**
	 * Applies the mode to both this screen's playlist and the service's playlist, then persists it
	 * as PLAYLIST_MODE, which getPlaylistMode falls back on when neither playlist exists. commit
	 * writes synchronously on the calling thread. Menu paths pass a null message and so show no
	 * toast.
	 */
	private void setPlaylistMode(PlaylistMode mode, String toastMessage) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		if (audioService != null) {
			Playlist p = audioService.getPlaylist();
			if (p != null) {
				p.setPlaylistMode(mode);
			}
		}
		SharedPreferences settings = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity",
				Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * Follows the same pattern as setPlaylistMode, storing REPEAT_MODE; the repeat toggle in
	 * onClick reads that stored value, not the playlist, to choose the next mode.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMessage) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		// save these values
		SharedPreferences settings = getSharedPreferences(
				"com.mivorio.dev260045.app459996.AudioActivity",
				Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * Exactly one of play and pause is visible. Pause shows only when playing and the service
	 * holds this playlist, so playback of another playlist still shows play here. The buttons are
	 * looked up lazily when not yet cached.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		boolean showPause = isPlaying && isPlayingThisPlaylist();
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
			pauseButton = (ImageButton) findViewById(R.id.pause);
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
	 * A null URI counts as not new, so onPrepareDialog delivers an empty result for it.
	 */
	private boolean isNewHtml(String html) {
		return html != null && !html.equals(lastHtml);
	}

	/**
	 * Selects the index, pushes the playlist to the service with autoplay off and sends the play
	 * action with TRACK_INDEX; no service call is made while audioService is null. Clearing
	 * trackTitleView matters: updatePlaybackUi writes the now-playing title only while that field
	 * is null, so the new track's title replaces the old one. If the service isn't bound, the same
	 * intent is used to bind it.
	 */
	void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		Object item = getListAdapter().getItem(index);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			Intent startServiceIntent = new Intent(
					audioService.getPlayAction(), null, this, audioService.getClass());
			startServiceIntent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", index);
			startService(startServiceIntent);
			trackTitleView = null;
			if (!serviceBound) {
				serviceBinding = true;
				bindService(startServiceIntent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				updatePlaybackUi();
			}
		}
	}

	/**
	 * One Toast is reused, so a new message replaces the text of one still showing instead of
	 * queueing another.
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
	 * Looks the view up on first use; when the layout has no such view, the call does nothing.
	 */
	void setTimeText(String text) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(text);
		}
	}

	/**
	 * Callers pass only the three RingtoneManager types; any other value throws
	 * IllegalArgumentException.
	 */
	private String getTypeName(int ringtoneType) {
		String response;
		switch (ringtoneType) {
			case RingtoneManager.TYPE_RINGTONE:
				response = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				response = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				response = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return response;
	}

	/**
	 * statusText keeps the title even when the view is missing; it is saved in instance state and
	 * compared with the no-track placeholder by the audio receiver.
	 */
	final void setTrackTitle(String title) {
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	/**
	 * Registers an empty named playlist as the manager's current one, then starts the EXPAND
	 * action with the four track resource arrays and SAVE_AFTER_EXPANDING. After
	 * PLAYLIST_EXPANDED, the receiver installs whatever the manager holds as current and hides the
	 * spinner shown here; ERROR_EXPANDING also hides it. If the builder returns null, the existing
	 * playlist is redisplayed and a toast is shown.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92450.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio92450_PlaylistManager.class);
		Playlist newPlaylist = new PlaylistBuilder(this)
				.setName("Radio92450/radio_playlist_459996_260045_92450")
				.setExpandMode(ExpandMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(RepeatMode.OFF)
				.setOwner(getClass().getName())
				.build();
		if (newPlaylist != null) {
			Radio92450_PlaylistManager.setCurrentPlaylist(newPlaylist);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio92450_track_files);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio92450_track_titles);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio92450_track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio92450_track_types);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92450_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	/**
	 * Sources in order: this screen's playlist, then the service, then the saved PLAYLIST_MODE
	 * preference, which defaults to SEQUENTIAL; valueOf throws if the saved text is not a constant
	 * name.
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
	 * Stores the first visible row and its top pixel offset, which is negative when that row is
	 * partly scrolled off. For example, row 7 scrolled up by 20 px is saved as 7 and -20, and
	 * refreshList later calls setSelectionFromTop(7, -20). When a playlist exists, the player
	 * state and current index are saved too.
	 */
	private void saveListPosition() {
		int listIndex = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int listTop = (v == null) ? 0 : v.getTop();
		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * False whenever the service or the playlist is absent; otherwise matches decides.
	 */
	final boolean isPlayingThisPlaylist() {
		return audioService != null && playlist != null &&
				playlist.matches(audioService.getPlaylist());
	}

	/**
	 * A missing TelephonyManager counts as telephony present, so only a reported PHONE_TYPE_NONE
	 * blocks ringtone choices.
	 */
	private boolean hasTelephony() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager == null || (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * The text comes from the first available source: the service's now-playing text, skipping the
	 * no-track placeholder, plus a shared URI; otherwise the playlist's current item through
	 * describeItem; otherwise the app name. The intent is built at call time, so the share
	 * provider set in onCreateOptionsMenu holds the text of that moment.
	 */
	private Intent createShareIntent() {
		String description = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String trackTitle = audioService.getNowPlayingText();
			if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(this.getString(R.string.no_track))) {
				description = this.getString(R.string.listening_to, trackTitle);
			}
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.isUriShared()) {
				if (description.length() > 0) {
					description += " ";
				}
				description += audioItem.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			AudioItem audioItem = playlist.getCurrentItem();
			description = describeItem(audioItem);
		}
		if (description.length() == 0) {
			description = this.getString(R.string.listening_to, MenuHelper.getAppName(this, themeColor));
		}
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, description);
		return sendIntent;
	}

	/**
	 * Without a menu item yet, the request is recorded and replayed by onCreateOptionsMenu.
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
	 * Also drops any recorded request, so a spinner requested before the menu existed is not shown
	 * later.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

	/**
	 * Acts only while the service plays this playlist. A position of -1, or no current track,
	 * shows 0:00. While playing, the position updater is removed before being posted one second
	 * ahead, so at most one copy stays queued however often this runs.
	 */
	final void updatePlaybackUi() {
		if (audioService != null && isPlayingThisPlaylist()) {
			if (audioService.hasCurrentTrack()) {
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				int position = audioService.getPosition();
				if (position != -1) {
					setTimeText(TimeFormatter.format(position));
				} else {
					setTimeText("0:00");
				}
				if (audioService.isPlaying() && timeCurrentView != null) {
					timeCurrentView.removeCallbacks(positionUpdater);
					timeCurrentView.postDelayed(positionUpdater, 1000);
				}
			} else {
				setTimeText("0:00");
			}
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * The intent carries only the file name, so the playlist to save is handed over through the
	 * manager's static current playlist, which is set before the SAVE action starts.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92450.PlaylistManager.action.SAVE", null, this, Radio92450_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92450_playlist.json");
		Radio92450_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == R.id.play) {
				// start playing
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent startPlayingIntent = new Intent(
							audioService.getPlayAction(), null, this, audioService.getClass());
					// Play resumes at the playlist's current index, or at 0 without a playlist;
					// PLAYER_TYPE carries 3, as in onStart.
					int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
					startPlayingIntent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX",
							trackIndex);
					startPlayingIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE",
							3);
					startService(startPlayingIntent);
				}
			} else if (id == R.id.pause) {
				// pause playing
				if (audioService != null) {
					Intent pausePlayingIntent = new Intent
							(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(pausePlayingIntent);
				}
			} else if (id == R.id.stop) {
				// stop playing
				if (audioService != null) {
					Intent stopPlayingIntent = new Intent(
							audioService.getStopAction(), null, this, audioService.getClass());
					startService(stopPlayingIntent);
				}
			} else if (id == R.id.prev) {
				// When the service is on another playlist, prev and next only move this playlist's
				// cursor and redraw the list, without starting playback.
				if (isPlayingThisPlaylist()) {
					Intent goToPrevIntent = new Intent(
							audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(goToPrevIntent);
				} else {
					if (playlist != null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.next) {
				if (isPlayingThisPlaylist()) {
					Intent goToNextIntent = new Intent(
							audioService.getNextAction(), null, this, audioService.getClass());
					startService(goToNextIntent);
				} else {
					if (playlist != null) {
						playlist.next(AdvanceMode.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Toggles between SEQUENTIAL and SHUFFLE, based on the effective mode from
				// getPlaylistMode.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				SharedPreferences repeatSettings = getSharedPreferences(
						"com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
				// Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting from the saved
				// REPEAT_MODE, which is OFF when unset.
				RepeatMode mode = RepeatMode.valueOf(
						repeatSettings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
				switch (mode) {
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
	 * The group id picks the action, and the item id holds the raw list position, to which
	 * listOffset is added to get the playlist index. Groups 1 to 4 recheck the enable flags that
	 * decide whether onCreateContextMenu adds them. An item id of -1 and unknown groups go to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		if (item.getItemId() != -1) {
			boolean usageChecked;
			switch (item.getGroupId()) {
				case 1:
					usageChecked = true;
					if (ringtoneEnabled) {
						setAsRingtone(listOffset + item.getItemId(), RingtoneManager.TYPE_RINGTONE);
					}
					break;
				case 2:
					usageChecked = true;
					if (notificationSoundEnabled) {
						setAsRingtone(listOffset + item.getItemId(), RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				case 3:
					usageChecked = true;
					if (alarmSoundEnabled) {
						setAsRingtone(listOffset + item.getItemId(), RingtoneManager.TYPE_ALARM);
					}
					break;
				case 4:
					usageChecked = true;
					if (shareEnabled) {
						Intent sendIntent = null;
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(listOffset + item.getItemId());
							if (audioItem != null) {
								String description = describeItem(audioItem);
								if (description.length() == 0) {
									description = getString(R.string.listening_to, MenuHelper.getAppName(this, themeColor));
								}
								sendIntent = new Intent(Intent.ACTION_SEND);
								sendIntent.setType("text/plain");
								sendIntent.putExtra(Intent.EXTRA_TEXT, description);
							} else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						if (sendIntent != null) {
							startActivity(sendIntent);
						}
					}
					break;
				case 6:
					usageChecked = true;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(listOffset + item.getItemId());
						if (audioItem != null) {
							audioItem.getType().isLiveStream();
							pendingTrackInfoItem = audioItem;
							showDialog(DIALOG_TRACK_INFO_PROGRESS);
						}
					}
					break;
				case 11:
					usageChecked = true;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(listOffset + item.getItemId());
						// Only downloadable items that are not live streams are fetched; without a
						// bound cache service, the DOWNLOAD action is sent as an intent with the
						// same URI and autoplay flag.
						if (audioItem != null && audioItem.isDownloadable() && !audioItem.getType().isLiveStream()) {
							if (audioCacheService != null) {
								// passing true means we want to autoplay the file as soon as it is ready
								audioCacheService.downloadFile(audioItem.getUri(), false, true);
							} else {
								Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null,
										getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
								intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true); // autoplay
								startService(intent);
							}
						}
					}
					break;
				case 12:
					if (playlist != null) {
						// Same as group 11, but with autoplay off.
						AudioItem audioItem = playlist.getItem(listOffset + item.getItemId());
						if (audioItem != null && audioItem.isDownloadable() && !audioItem.getType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.downloadFile(audioItem.getUri(), false, false);
							} else {
								Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null,
										getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
								intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false); // no autoplay
								startService(intent);
							}
						}
					}
					usageChecked = true;
					break;
				case 13:
					usageChecked = true;
					if (playlist != null && audioCacheService != null) {
						AudioItem audioItem = playlist.getItem(listOffset + item.getItemId());
						if (audioItem != null) {
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
					break;
				case 14:
					usageChecked = true;
					playTrack(listOffset + item.getItemId());
					break;
				case 15:
					usageChecked = true;
					playTrack(listOffset + item.getItemId());
					break;
				case 16:
					usageChecked = true;
					// pause
					if (audioService != null && playlist != null) {
						// Pause and stop act only on the item that is current in the playlist the
						// service is playing; any other row is ignored.
						boolean isCurrentTrack = playlist.matches(audioService.getPlaylist()) &&
								playlist.isCurrentIndex(listOffset + item.getItemId());
						if (isCurrentTrack) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							Intent intent = new Intent(audioService.getPauseAction(), null,
									this, audioService.getClass());
							startService(intent);
						}
					}
					break;
				case 17:
					usageChecked = true;
					// stop
					if (audioService != null && playlist != null) {
						boolean isCurrentTrack = playlist.matches(audioService.getPlaylist()) &&
								playlist.isCurrentIndex(listOffset + item.getItemId());
						if (isCurrentTrack) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							Intent intent = new Intent(audioService.getStopAction(), null,
									this, audioService.getClass());
							startService(intent);
						}
					}
					break;
				case 18:
					usageChecked = true;
					if (audioService != null && playlist != null) {
						// For the playing item, the player is released, the cached progress is
						// reset to 0 if the cache service is bound, and the list is always
						// redrawn. For any other item, the progress is reset and the list redrawn
						// only when the cache service is bound.
						boolean isCurrentTrack = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(listOffset + item.getItemId());
						boolean updateList = false;
						if (isCurrentTrack) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							audioService.releasePlayer();
							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getItemUri(listOffset + item.getItemId()), 0);
							}
							updateList = true;
						} else {
							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getItemUri(listOffset + item.getItemId()), 0);
								updateList = true;
							}
						}
						if (updateList) {
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				case 19:
					usageChecked = true;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(listOffset + item.getItemId());
						if (audioItem != null) {
							// Deletes directly through the bound cache service, or through the
							// DELETE action intent when it is not bound.
							if (audioCacheService != null) {
								audioCacheService.deleteItem(audioItem.getUri());
							} else {
								Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
								startService(intent);
							}
						}
					}
					break;
				default:
					usageChecked = super.onContextItemSelected(item);
					break;
			}
			return usageChecked;
		}
		return super.onContextItemSelected(item);
	}

	private static final int DIALOG_PROGRESS = 0;
	private static final int DIALOG_TRACK_INFO = 2;
	/**
	 * Shown from context group 6 after pendingTrackInfoItem is set; onPrepareDialog then starts
	 * the metadata fetch.
	 */
	private static final int DIALOG_TRACK_INFO_PROGRESS = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		// The controls layout is inflated into the stub, and a failed inflate hides the stub; if
		// ColorParser rejects the colour, the title keeps its layout colour.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.radio_controls);
			stub.setInflatedId(ViewStub.NO_ID);
			View controlsView = stub.inflate();
			if (controlsView == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView titleView = (TextView) controlsView.findViewById(R.id.track_title);
				if (titleView != null) {
					try {
						titleView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
						// ignore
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
		if (themeColor == -1) {
			themeColor = MenuHelper.getThemeId((Context) this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			MenuHelper.setupActionBar(actionBar, false, themeHelper.getSetting(this, "list"));
			MenuHelper.applyTheme(this, actionBar, themeColor);
		}
		ListView listView = getListView();
		registerForContextMenu(listView);
		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null) {
			frostingView.setBackgroundColor(2134061875);
		}
		boolean restoredTrackInfoState = false;
		// Restores the track info fields and flags that onSaveInstanceState writes under the same
		// keys; a saved GettingTrackInfo item marks a fetch that was in progress.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastHtml = savedInstanceState.getString("LastBad7Html");
			String logMessage = "got mLastBad7Html: " + lastHtml;
			pendingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			if (pendingTrackInfoItem != null) {
				restoredTrackInfoState = true;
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
			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		needsListRefresh = false;

		// If the manager is already loading or expanding, no new request is made. Expandability is
		// recomputed only without saved state, because the saved state already carries it, and the
		// spinner is shown again when an expansion is running.
		if (Radio92450_PlaylistManager.isLoadingOrExpanding(this)) {
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this,
						R.array.Radio92450_track_types,
						R.array.Radio92450_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Radio92450_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		} else {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Radio92450_track_types,
					R.array.Radio92450_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// 24 * 3600 * 1000 = 86,400,000 ms, or one day; 0 is passed instead when track
				// info is showing or was being fetched.
				long maxAgeMillis = 24 * 3600 * 1000;
				if (showingTrackInfo || restoredTrackInfoState) {
					maxAgeMillis = 0;
				}
				loadPlaylist(maxAgeMillis);
			} else {
				// Non-expandable tracks are built from the resource arrays and shown at once, with
				// no round trip through the manager.
				playlist = new PlaylistBuilder(this)
						.setName("Radio92450/radio_playlist_459996_260045_92450")
						.setTracks(this, R.array.Radio92450_track_files,
								R.array.Radio92450_track_titles,
								R.array.Radio92450_track_descriptions,
								R.array.Radio92450_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode())
						.setRepeatMode(RepeatMode.OFF)
						.setOwner(getClass().getName())
						.build();
				refreshList(listView);
			}
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));

		ViewHelper.setup(this);

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}

	/**
	 * Items are added with the raw list position as their item id, and onContextItemSelected adds
	 * listOffset back. The header uses the item title when the item exists, and the track info
	 * entry appears only then; an invalid position gets no items.
	 */
	@Override
	public void onCreateContextMenu(
			ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position + listOffset;
		boolean visible = playlist != null && playlist.isValidIndex(position);
		if (visible) {
			AudioItem audioItem = playlist.getItem(position);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled && hasTelephony()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationSoundEnabled) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmSoundEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Creates each dialog by id; the content for each showing is filled in by onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_PROGRESS:
				dialog = DialogFactory.create(this);
				break;
			case DIALOG_TRACK_INFO:
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title)
						.setView(trackInfoView)
						.setPositiveButton(android.R.string.ok, new LegacyResetFlagClickListener(this))
						.setOnCancelListener(new LegacyResetFlagCancelListener(this))
						.create();
				break;
			case DIALOG_TRACK_INFO_PROGRESS:

				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;

				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new LegacyCancelLoadListener(this));
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * The share intent is fixed when the menu is built. The refresh item is kept only when
	 * needRefreshAction is set, and a spinner requested before the menu existed is shown now that
	 * refreshMenuItem is known.
	 */
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);
		if (!showShareAction) {
			menu.removeItem(R.id.share);
		} else {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
				if (shareProvider != null) {
					shareProvider.setShareHistoryFileName("share_history.xml");
					Intent shareIntent = createShareIntent();
					shareProvider.setShareIntent(shareIntent);
				}
			}
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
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
	 * Cancels a running metadata task and drops the service reference; the binding itself is
	 * released in onStop.
	 */
	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		AudioService service = audioService;
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrackInfoItem = null;
		audioService = null;
		if (frostingView != null) {
			frostingView.setImageDrawable(null);
			frostingView.setBackgroundDrawable(null);
			frostingView = null;
		}
	}

	/**
	 * The clicked row plus listOffset gives the track index; negative results are not played.
	 */
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		int playPosition = listOffset + position;
		if (playPosition >= 0) {
			playTrack(playPosition);
		}
		super.onListItemClick(listView, view, position, id);
	}

	/**
	 * Items that return false here, such as the shuffle items, are passed on to MenuHelper and
	 * then to the superclass. Refresh saves the list position before expanding, so refreshList
	 * restores it when the new playlist arrives. The repeat items are handled only when a playlist
	 * exists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean usageChecked;
		switch (item.getItemId()) {
			case R.id.stop:
				usageChecked = true;
				if (audioService != null) {
					Intent stopPlayingIntent = new Intent(
							audioService.getStopAction(), null, this, audioService.getClass());
					startService(stopPlayingIntent);
				}
				break;
			case R.id.refresh:
				usageChecked = true;
				saveListPosition();
				expandPlaylist();
				break;
			case R.id.share:
				usageChecked = true;
				Intent sendIntent = createShareIntent();
				startActivity(sendIntent);
				break;
			case R.id.shuffle_mode_on:
				setPlaylistMode(PlaylistMode.SHUFFLE, null);
				usageChecked = false;
				break;
			case R.id.shuffle_mode_off:
				setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
				usageChecked = false;
				break;
			case R.id.repeat_mode_off:
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					usageChecked = true;
				} else {
					usageChecked = false;
				}
				break;
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					usageChecked = true;
				} else {
					usageChecked = false;
				}
				break;
			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					usageChecked = true;
				} else {
					usageChecked = false;
				}
				break;
			case R.id.goto_current_track:
				if (playlist != null) {
					AudioService service = audioService;
				}
				// Shows the no-current-track toast in every case.
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				usageChecked = true;
				break;
			default:
				usageChecked = false;
				break;
		}
		if (!usageChecked && !MenuHelper.handleOptionsItem(this, item)) {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		// Saves the list position on every pause so refreshList can restore it.
		saveListPosition();
		retainingInstance = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Artist, album, year, stream information and description are each shown with their
		// heading and divider only when their text is non-empty; otherwise all three views are
		// hidden. A missing title shows track_has_no_title.
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleText.setText(trackInfoTitle);
					} else {
						titleText.setText(getString(R.string.track_has_no_title));
					}
				}
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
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
				} else {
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
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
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
				} else {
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
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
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
				} else {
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
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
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
				} else {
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
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							scrollView.post(new LegacyScrollToBottomTask(this, scrollView));
						}
					}
				} else {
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
		} else if (id == DIALOG_TRACK_INFO_PROGRESS) {
			// Picks the loader by item kind. Live streams use MetadataTask unless the URI equals
			// lastHtml, in which case an empty result is delivered at once. Asset items are opened
			// through an AssetFileDescriptor, and every other item uses StreamLoadTask on its URI.
			// Each running task is stored in trackInfoTask so that onDestroy can cancel it.
			final AudioItem audioItem = pendingTrackInfoItem;
			if (audioItem != null) {
				if (audioItem.getType().isLiveStream()) {
					if (isNewHtml(audioItem.getUri())) {
						pendingTrackInfoItem = audioItem;
						final LegacyTrackResultListener listener = new LegacyTrackResultListener(this, audioItem);
						MetadataTask metadataTask = new MetadataTask(listener);
						trackInfoTask = metadataTask;
						metadataTask.execute(new String[]{audioItem.getUri()});
					} else {
						final LoadResult r = LoadResult.empty();
						fetchTrackInfo(audioItem, r);
					}
				} else {
					pendingTrackInfoItem = audioItem;
					final LegacyTrackInfoCallback callback = new LegacyTrackInfoCallback(this, audioItem);

					if (audioItem.isAsset()) {
						MetadataLoadTask metadataLoadTask = new MetadataLoadTask(callback);
						trackInfoTask = metadataLoadTask;
						try {
							String filename = audioItem.getUri();
							String folder = (playlist != null) ? playlist.getFolder() : null;
							// Example: folder audio and file a.mp3 give audio/a.mp3; a null or
							// empty folder leaves just a.mp3.
							String fullPath = folder != null && !"".equals(folder) ? folder + "/" + filename : filename;
							AssetFileDescriptor afd = getAssets().openFd(fullPath);
							metadataLoadTask.execute(new AssetFileDescriptor[]{afd});
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrackInfoItem = null;
							if (mainHandler != null) {
								mainHandler.post(new LegacyShowTrackInfoTask(this, audioItem));
							}
						}
					} else {
						StreamLoadTask streamLoadTask = new StreamLoadTask(callback);
						trackInfoTask = streamLoadTask;
						streamLoadTask.execute(new String[]{audioItem.getUri()});
					}
				}

			} else {

				// Without a pending item, the error task is posted instead.
				if (mainHandler != null) {
					mainHandler.post(new LegacyTrackInfoErrorTask(this));
				}

			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For expandable playlists, re-syncs with the manager's last recorded status: EXPANDED runs
	 * the expansion again, SAVED reloads with the one-day limit, and any other status does
	 * nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			ActivityTracker.onRestart();
			PlaylistStatus status = Radio92450_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(24 * 3600 * 1000);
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
		// Applied once and then cleared, so later resumes keep the current scroll.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityTracker.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks a recreation for a configuration change; onPause clears the flag.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * The keys must match those read in onCreate and onRestoreInstanceState. The scroll offset is
	 * saved only while the track info dialog is showing; otherwise none is written and onCreate
	 * reads 0.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (pendingTrackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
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
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);
		MenuHelper.updateActionBar(getSupportActionBar(), themeColor);
		playerType = PodcastPreferences.getDefaultPlayMode(this);
		// Binds only when neither bound nor binding, so repeated onStart calls do not stack
		// bindings; BIND_AUTO_CREATE creates the service if it is not running.
		if (!serviceBound && !serviceBinding) {
			serviceBinding = true;
			Intent startServiceIntent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null,
					this, AudioService.class);
			startServiceIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE",
					3);
			bindService(startServiceIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// Each receiver is registered only when its field is null, and onStop nulls the fields
		// after unregistering, so each start registers each receiver exactly once.
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio92450$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio92450$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92450.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92450.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92450.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92450.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92450.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio92450$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}
		// Refreshes the controls from any state already known; a service not yet connected makes
		// this return without change.
		updatePlaybackUi();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the one-second position updates while the screen is not visible.
		if (timeCurrentView != null) timeCurrentView.removeCallbacks(positionUpdater);

		// Saves only when the manager is not already saving or expanding, so no save overlaps
		// those runs.
		if (playlistExpandable && !Radio92450_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (refreshTask != null) {
			refreshTask.cancel(true);
			refreshTask = null;
		}
		if (serviceBound) {
			unbindService(audioConnection);
			serviceBound = false;
			serviceBinding = false;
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
		// The dropped view references are found again on next use; hiding the spinner also clears
		// any recorded spinner request.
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
