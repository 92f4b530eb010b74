/*
 * Shows the radio playlist as a list and controls playback through AudioService. In onCreate the
 * playlist is either built directly from resource arrays or requested from
 * Radio92264_PlaylistManager. Results from that manager and state changes from the audio service
 * arrive as broadcasts, handled by receivers that onStart registers and onStop unregisters. Those
 * receivers replace the playlist field, pass it to the bound service, and update the buttons, time
 * text, seek bar and title. Shuffle and repeat modes are stored in a shared preferences file, and
 * the list scroll position in the activity's preferences.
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

public class Radio92264 extends SherlockListActivity implements View.OnClickListener {
	private static boolean isEnabled = true;
	/**
	 * Shared by all instances; onCreate reads the "list" action-bar setting from it.
	 */
	private static ThemeHelper actionBarStyler = new ThemeHelper();
	
	/**
	 * Cancelled and dropped in onStop.
	 */
	private CacheSyncTask3 backgroundTask;	
	
	/**
	 * Layout of the track info dialog: inflated when dialog 2 is created, filled in
	 * onPrepareDialog, and read for its scroll position when state is saved.
	 */
	private View trackInfoView;
	/**
	 * Scroll offset of the track info text. It is saved only while the dialog is showing, and
	 * onCreate restores it.
	 */
	int trackInfoScrollY;
	
	/**
	 * Track info fields, filled by setTrackInfo and shown by dialog 2. They are saved and restored
	 * across recreation, so a rotated screen shows the same info again.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose info is being fetched. It is set before dialog 3 opens and cleared when the
	 * lookup ends, and a non-null value at save time tells the next instance that a lookup was in
	 * progress.
	 */
	AudioItem trackInfoItem;
	/**
	 * Running metadata task; onDestroy cancels it.
	 */
	TrackInfoTask trackLoadTask;
	
	/**
	 * Last live-stream value that isDifferentFromLast compares against; it is volatile so that
	 * writes from other threads are seen, and it is saved under "LastBad7Html".
	 */
	volatile String lastHtml;
	
	/**
	 * True when the playlist must be loaded or expanded by the manager service instead of built
	 * from resources. It also controls saving in onStop and reloading in onRestart.
	 */
	private boolean playlistExpandable;
	/**
	 * Asks refreshList to start track 0 once the list is filled; onCreate sets it to false.
	 */
	boolean autoPlayPending;
	
	private boolean configurationRetained;
	/**
	 * List scroll state from onRestoreInstanceState, applied once in onResume and then dropped.
	 */
	private Parcelable listState;
	/**
	 * Refresh action item; null until the options menu keeps it, and while it is null the spinner
	 * request waits in showProgress.
	 */
	private MenuItem refreshMenuItem;
	
	/**
	 * Pending request to show the spinner once the refresh item exists; it survives recreation as
	 * "StartProgressWhenActionReady".
	 */
	private boolean showProgress;
	/**
	 * Whether the options menu keeps the refresh item; set for expandable playlists.
	 */
	private boolean needRefreshAction;
	boolean showingTrackInfo;
	
	/**
	 * Added to list positions to get playlist indices, in list clicks and in the context menu.
	 */
	private int playlistOffset;
	/**
	 * The activity's own playlist. The manager receiver replaces it after a load or expand, and
	 * isPlayingThisPlaylist compares it with the service's playlist.
	 */
	Playlist playlist;
	PendingTask playlistLoadTask;
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView trackTitleView;
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	
	/**
	 * Last title passed to setTrackTitle, kept even when the view is missing. The receivers
	 * compare it with the "no track" string, and it is saved across recreation.
	 */
	String statusText;
	/**
	 * Bound audio service; onDestroy sets it to null, and callers here check it for null before
	 * use.
	 */
	AudioService audioService;
	private Radio92264$AudioServiceReceiver audioServiceReceiver;
	boolean isServiceActive;
	
	/**
	 * Cache service; when it is null, downloads and deletions are sent as startService intents
	 * instead.
	 */
	AudioCacheService audioCacheService;
	private Radio92264$SetRingtoneReceiver setRingtoneReceiver;
	
	/**
	 * -1 means the theme has not been chosen yet; onCreate fills it in.
	 */
	int themeId = -1;
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * One toast reused by showToast, so a new message replaces the text of the same toast.
	 */
	private Toast toast = null;
	/**
	 * Together with bindRequested, this keeps onStart and playTrack from binding twice; onStop
	 * clears both after unbinding.
	 */
	boolean serviceBound = false;
	private boolean bindRequested = false;
	/**
	 * These flags decide which context menu entries onCreateContextMenu adds and which selections
	 * onContextItemSelected acts on.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationSoundEnabled = false;
	private boolean alarmSoundEnabled = false;
	private boolean shareEnabled = true;
	/**
	 * Whether the options menu keeps the share action provider.
	 */
	private boolean shareVisible = false;
	boolean forceRefresh = false;
	
	/**
	 * Created as a field, so it posts to the looper of the thread that constructed the activity;
	 * track info callbacks use it to post dialog and toast work.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Display rotation recorded at the end of onCreate.
	 */
	private int displayRotation = -1;
	
	/**
	 * Builds the text/plain share intent. It prefers the service's current track: "listening to"
	 * plus the now-playing title, then the URI if the item allows sharing it. Without one, it uses
	 * the playlist's current item, and when the text is still empty it falls back to the app name.
	 */
	private Intent createShareIntent() {
		Intent intent;
		String text = "";
		
		if (audioService != null && audioService.hasCurrentTrack()) {
			String title = audioService.getNowPlayingText();
			// The "no track" placeholder is never shared as a title.
			if (title != null && title.length() > 0 && 
				!title.equals(getString(R.string.no_track))) {
				text = getString(R.string.listening_to, title);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isUriShared()) {
				// A space goes before the URI only if a title is already there, so a URI alone has
				// no leading space.
				if (text.length() > 0) {
					text += " ";
				}
				
				text += item.getUri();
			}
		}
		else {
			if (playlist != null) {
				// -1 means the playlist has no current track, and the text stays empty.
				if (playlist.getCurrentIndex() != -1) {
					AudioItem item;
					item = playlist.getCurrentItem();
					
					text = getNowPlayingText(item);
				}
			}
		}

		if (text.length() == 0) {
			text = getString(R.string.listening_to, MenuHelper.getAppName(this, themeId));
		}
		
		intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		
		return intent;
	}
	
	/**
	 * When the refresh item exists, the spinner layout replaces it at once and the pending flag is
	 * cleared. Otherwise the flag is set so that onCreateOptionsMenu shows the spinner later.
	 */
	private void showProgressIndicator() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			showProgress = false;
		}
		else {
			showProgress = true;
		}
	}
	
	/**
	 * Clears both the spinner and the pending request, so a later menu rebuild won't show it
	 * again.
	 */
	final void hideProgressIndicator() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		showProgress = false;
	}
	
	/**
	 * Formats one item for sharing and wraps the result in the "listening to" string. For example,
	 * title "Song", no album, artist "Band" and year "1999" give "Song (Band, 1999)", with a space
	 * and the URI after it if the item shares its URI. An item with no title uses just its URI,
	 * and a null item wraps an empty string.
	 */
	private String getNowPlayingText(AudioItem item) {
		String result;
		
		result = "";
		if (item != null) {
			result = item.getTitle();
			if (result != null && result.length() > 0) {
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				
				// Parentheses are added only when at least one of album, artist or year is
				// non-empty, so "Song" alone has no empty "()".
				if (hasAlbum || hasArtist || hasYear) {
					result += " (";
					if (hasAlbum) {
						result += album;
						if (hasArtist) {
							result += ", " + artist;
						}
						if (hasYear) {
							result += ", " + year;
						}
					}
					else if (hasArtist) {
						result += artist;
						if (hasYear) {
							result += ", " + year;
						}
					}
					else if (hasYear) {
						result += year;
					}
					result += ")";
				}
				
				if (item.isUriShared()) {
					if (result.length() > 0) {
						result += " ";
					}
					
					result += item.getUri();
				}
			}
			else {
				String url = item.getUri();
				result = "";
				if (url != null && url.length() > 0) {
					result = item.getUri();
				}
			}
		}
		
		return getString(R.string.listening_to, result);
	}
	
	/**
	 * Updates the time text and the buttons from the service, but only while the service is
	 * playing this playlist. The title is set only after trackTitleView was dropped by playTrack
	 * or onStop, so a title set by a broadcast is not overwritten.
	 */
	final void updateNowPlaying() {
		if (audioService == null || !isPlayingThisPlaylist()) {
			return;
		}
		
		if (audioService.hasCurrentTrack()) {
			if (trackTitleView == null) {
				setTrackTitle(audioService.getNowPlayingText());
			}
			int position = audioService.getPosition();
			// A position of -1 from the service is shown as "0:00".
			if (position != -1) {
				setTimeText(TimeFormatter.format(position));
			}
			else {
				setTimeText("0:00");
			}
			if (audioService.isPlaying() && currentTimeView != null) {
				// The pending update is removed before reposting, so only one positionUpdater
				// stays queued one second ahead.
				currentTimeView.removeCallbacks(positionUpdater);
				currentTimeView.postDelayed(positionUpdater, 1000);
			}
		} else {
			setTimeText("0:00");
		}
		
		updatePlayButtons(audioService.isPlaying());
	}
	
	/**
	 * Shows the pause button and hides play only when isRunning is true and the service is on this
	 * playlist; otherwise the reverse. The buttons are looked up lazily because onStop and view
	 * inflation may leave them null.
	 */
	void updatePlayButtons(boolean isRunning) {
		boolean playing = isRunning && isPlayingThisPlaylist();
		
		if (playButton == null) {
			playButton = (ImageButton) this.findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playing) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton) this.findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playing) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * False when the service or the playlist is missing. Otherwise it depends on Playlist.matches
	 * against the service's playlist.
	 */
	final boolean isPlayingThisPlaylist() {
		boolean result;
		
		result = audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
		
		return result;
	}
	
	/**
	 * Checks in this order: storage is mounted, a playlist exists, the index is valid, the item is
	 * not a live stream, and a ringtone is only set on a device with telephony. Each failure shows
	 * a toast. On success SetRingtoneService is started with the item, the playlist folder and the
	 * type; its result broadcasts go to SetRingtoneReceiver.
	 */
	private void setRingtone(int position, int type) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String text = getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type));
			
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
			return;
		}
		if (playlist != null) {
			AudioItem item = null;
			
			if (playlist.isValidIndex(position)) {
				item = playlist.getItem(position);
			}
			if (item != null) {
				if (item.getType().isLiveStream()) {
					String text = getString(R.string.unable_to_set_live_stream, getTypeLabel(type));
					
					Toast.makeText(this, text, Toast.LENGTH_LONG).show();
					return;
				}
				if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
					Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					return;
				}
				
				Intent intent = new Intent(this, SetRingtoneService.class);
				intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);
				intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
				intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", type);
				startService(intent);
			}
			else {
				Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * A missing TelephonyManager counts as telephony; only PHONE_TYPE_NONE counts as none.
	 */
	private boolean hasTelephony() {
		boolean result;
		TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		
		result = manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
		
		return result;
	}
	
	/**
	 * Accepts only the three RingtoneManager types; any other value throws
	 * IllegalArgumentException.
	 */
	private String getTypeLabel(int type) {
		String result;
		
		switch (type) {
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
	 * Null is never different. A non-null value is different when lastHtml is still null or holds
	 * another string.
	 */
	boolean isDifferentFromLast(String html) {
		boolean result = html != null && !html.equals(lastHtml);
		return result;
	}
	
	/**
	 * Null or empty text shows nothing.
	 */
	private void showToast(String text) {
		if (text != null && text.length() > 0) {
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
	 * Sets the playlist's current index first, so the service gets the playlist with the chosen
	 * track. The play action then carries the index, with auto-play off. If the adapter has no
	 * item there, or there is no service, only the index changes.
	 */
	void playTrack(int realIndex) {
		AudioItem item;
		
		if (playlist != null) {
			playlist.setCurrentIndex(realIndex);
		}
		item = (AudioItem) this.getListAdapter().getItem(realIndex);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", realIndex);
			startService(intent);
			// Dropping the cached title view makes the next updateNowPlaying set the title again.
			trackTitleView = null;
			// The first play binds with the same intent if no bind is done yet; otherwise the
			// screen is updated at once.
			if (!serviceBound) {
				bindRequested = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateNowPlaying();
			}
		}
	}
	
	/**
	 * The view is looked up lazily; if the layout has no time view, the call does nothing.
	 */
	void setTimeText(String text) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) this.findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(text);
		}
	}
	
	/**
	 * statusText is written before the view lookup, so saved state and the receivers see the new
	 * title even without a view.
	 */
	final void setTrackTitle(String title) {
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView) this.findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}
	
	/**
	 * Creates the adapter the first time and afterwards only swaps in the current playlist. It
	 * then restores the scroll position that saveListState stored, as a row index plus that row's
	 * top offset.
	 */
	void refreshList(ListView listView) {
		if (listView == null) {
			return;
		}
		
		if (this.getListAdapter() == null) {
			PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92264);
			this.setListAdapter(adapter);
		}
		else {
			PlaylistAdapter adapter = (PlaylistAdapter) this.getListAdapter();
			if (adapter != null) {
				adapter.setPlaylist(playlist);
			}
		}
		
		SharedPreferences settings = this.getPreferences(MODE_PRIVATE);
		if (settings != null) {
	        int index = settings.getInt("listIndex", 0);
	        int top = settings.getInt("listTop", 0);
	        this.getListView().setSelectionFromTop(index, top);
		}
		
		// Starts track 0 only while the service is stopped or paused on another playlist. The flag
		// is cleared either way.
		if (autoPlayPending && playlist != null && audioService != null) {
			// A paused service counts as free only when it is paused on a playlist that doesn't
			// match this one.
			boolean isPlaying = playlist.matches(audioService.getPlaylist());
			if (audioService.isIdle() || (audioService.isPaused() && !isPlaying)) {
				playTrack(0);
			}
			autoPlayPending = false;
		}
	}

	/**
	 * Builds an empty playlist with this activity as owner and puts it in the manager's static
	 * slot. The manager service fills it from the resource arrays named in the intent and saves it
	 * afterwards. The result arrives as an expanded or error broadcast, which hides the spinner
	 * shown here. If the builder returns null, a toast appears and the list is redrawn with the
	 * old playlist.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92264.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Radio92264_PlaylistManager.class);
		Playlist newPlaylist = new PlaylistBuilder(this)
									.setName("Radio92264/radio_playlist_459996_260045_92264")
									.setExpandMode(ExpandMode.AUTOMATIC)
									.setPlaylistMode(getPlaylistMode())
									.setRepeatMode(RepeatMode.OFF)
									.setOwner(this.getClass().getName())
									.build();
		
		if (newPlaylist != null) {
			Radio92264_PlaylistManager.setCurrentPlaylist(newPlaylist);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio92264_track_files);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio92264_track_titles);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio92264_track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio92264_track_types);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92264_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showProgressIndicator();
		}
		else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}
	
	/**
	 * A mode saved in preferences wins. Otherwise it comes from the playlist, then from the
	 * service, then SEQUENTIAL. A stored name that isn't a PlaylistMode constant makes valueOf
	 * throw.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode result = null;
		SharedPreferences settings = this.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		String saved = settings != null ? settings.getString("PLAYLIST_MODE", null) : null;
		if (saved != null) {
			result = PlaylistMode.valueOf(saved);
		}
		
		if (result == null) {
			if (playlist != null) {
				result = playlist.getPlaylistMode();
			} else if (audioService != null) {
				result = audioService.getPlaylistMode();
			} else {
				result = PlaylistMode.SEQUENTIAL;
			}
		}
		
		return result;
	}

	/**
	 * Applies the mode to both the activity's playlist and the service's playlist, which may be
	 * the same object. It stores the mode with commit, which writes synchronously, so
	 * getPlaylistMode reads it back at once.
	 */
	private void setPlaylistMode(PlaylistMode mode, String message) {
		Playlist servicePlaylist;
		
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		} else {
			servicePlaylist = null;
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(mode);
		}
		
		SharedPreferences settings = this.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Like setPlaylistMode, but for repeat mode; the stored REPEAT_MODE value is what the repeat
	 * button cycles from.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		
		SharedPreferences settings = this.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	private void saveListState() {
	    // The first visible row and its top offset in pixels are the two values
	    // setSelectionFromTop needs to restore the scroll later.
	    int index = this.getListView().getFirstVisiblePosition();
		View list = this.getListView().getChildAt(0);
		int top = (list == null ? 0 : list.getTop());
		
		SharedPreferences settings = this.getPreferences(MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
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
	 * The manager's static slot must hold the playlist before the service starts, because the
	 * intent carries only the file name.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92264.PlaylistManager.action.SAVE", null, this, Radio92264_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92264_playlist.json");
		Radio92264_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/**
	 * age is the maximum age in milliseconds passed to the manager; callers pass 86400000 (24
	 * hours) or 0. The manager answers with a loaded or not-loaded broadcast.
	 */
	private void loadPlaylist(long age) {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92264.PlaylistManager.action.LOAD", null, this, Radio92264_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92264_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", age);
		startService(intent);
	}
	
	/* Hands the loaded playlist to the audio service, keeping the current track if it is still in the list */
	void setPlaylistIntoService(Playlist newPlaylist) {
		// When the service already holds a playlist that does not match, it is left alone and
		// nothing is handed over.
		if (audioService != null && newPlaylist != null) {
			Playlist otherPlaylist = audioService.getPlaylist();
			
			if (otherPlaylist != null) {
				// If the service already has this activity's playlist object, the index is not
				// remapped; only the state is copied.
				if (otherPlaylist != playlist) {
					if (!otherPlaylist.matches(newPlaylist)) {
						return;
					}
					// The old index is reused if it still points at the service's current item.
					// Otherwise the item is searched in the new list, first as the same item and
					// then by URI. For example, a track at index 4 of the old list that sits at
					// index 2 of the new one makes 2 the current index.
					int index = otherPlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(otherPlaylist.getItem(index), audioService.getCurrentItem())) {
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
					// An index not found (-1) leaves the new playlist's own current index
					// unchanged.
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
	
	/**
	 * Needs both the controller and the time view; it stops the paused-state blinking and makes
	 * sure the time text stays visible.
	 */
	void showTimeProgress() {
		if (progressController != null && currentTimeView != null) {
			progressController.stopBlinking();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Starts the time text blinking, which marks the paused state.
	 */
	void hideTimeProgress() {
		if (progressController != null) {
			progressController.startBlinking();
		}
	}
	
	/**
	 * The seek bar is looked up again after onStop dropped it.
	 */
	void resetPosition() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeText("0:00");
	}
	
	/**
	 * A URL counts as cached only if the cache service is bound and the file at its cache path
	 * exists.
	 */
	boolean isCached(String url) {
		return audioCacheService != null && url != null && url.length() > 0
				&& new File(audioCacheService.getPath(url)).exists();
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

	/**
	 * Play gives the service this playlist and sends the play action with the current index, or 0
	 * without a playlist. Prev and next go to the service when it is playing this playlist;
	 * otherwise they only move the playlist's current index and redraw the rows. Shuffle toggles
	 * between two modes. Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting from
	 * the stored mode, which defaults to OFF.
	 */
	@Override 
	public void onClick(View v) { 
		if (v != null) {
			int id = v.getId();
			
			if (id == R.id.play) {
				if (this.audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
					startService(intent);
				}
			}
			else if (id == R.id.pause) {
				if (this.audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.stop) {
				if (this.audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
		 	}
			else if (id == R.id.prev) {
				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) this.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.next) {
				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null) {
					playlist.next(AdvanceMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) this.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
		 	}
			else if (id == R.id.indicator_shuffle_box) {
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
				}
				else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (id == R.id.indicator_repeat_box) {
				RepeatMode repeatMode = RepeatMode.OFF;
				SharedPreferences settings = this.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
				String saved = settings != null ? settings.getString("REPEAT_MODE", null) : null;
				if (saved != null) {
					repeatMode = RepeatMode.valueOf(saved);
				}
				
				switch (repeatMode) {
					case OFF:
						repeatMode = RepeatMode.ONE_TRACK;
						setRepeatMode(repeatMode, this.getString(R.string.repeating_current_song));
						break;
				
					case ONE_TRACK:
						repeatMode = RepeatMode.ALL_TRACKS;
						setRepeatMode(repeatMode, this.getString(R.string.repeating_all_songs));
						break;
				
					case ALL_TRACKS:
						repeatMode = RepeatMode.OFF;
						setRepeatMode(repeatMode, this.getString(R.string.repeat_is_off));
						break;
				}
			}
		}
	} 

	/**
	 * The menu item id is the list position given in onCreateContextMenu; adding playlistOffset
	 * turns it into a playlist index. The group id picks the action. Any group handled here
	 * returns true even if its guard stopped it, and unknown groups go to the superclass.
	 */
	@Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        boolean result;
        
        if (id != -1) {
			int index = id + playlistOffset;
			
        	switch (item.getGroupId()) {
				case 1:
					/* Handle context menu item selected to set Ringtone */
					if (ringtoneEnabled) {
						setRingtone(index, RingtoneManager.TYPE_RINGTONE);
					}
					break;
					
				case 2:
					/* Handle context menu item selected to set Notification sound */
					if (notificationSoundEnabled) {
						setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
					
				case 3:
					/* Handle context menu item selected to set Alarm sound */
					if (alarmSoundEnabled) {
						setRingtone(index, RingtoneManager.TYPE_ALARM);
					}
					break;
					
				case 4:
					/* Handle context menu item selected to share */
					if (shareEnabled) {
						Intent intent = null;
						AudioItem item1;
						
						if (playlist != null) {
							item1 = playlist.getItem(index);
							if (item1 != null) {
								String text = getNowPlayingText(item1);

								if (text.length() == 0) {
									text = getString(R.string.listening_to, MenuHelper.getAppName(this, themeId));
								}
								
								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, text);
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
					
				// Stores the item and opens the progress dialog 3; onPrepareDialog then starts the
				// metadata lookup for it.
				case 6:
					/* Handle context menu item selected to show track info */
					if (playlist != null) {
						AudioItem item1;
						
						item1 = playlist.getItem(index);
						if (item1 != null) {
							item1.getType().isLiveStream();
							trackInfoItem = item1;
							showDialog(3);
						}
					}
					break;

				// Only downloadable items that aren't live streams qualify. A bound cache service
				// is called directly; otherwise an intent with the same URI and auto-play flag
				// starts it.
				case 11:
					/* Handle context menu item selected to download to device and play */
					if (playlist != null) {
						AudioItem item1;
						
						item1 = playlist.getItem(index);

						if (item1 != null && item1.isDownloadable() && !item1.getType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.downloadFile(item1.getUri(), false, true);
							}
							else {
								Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item1.getUri());
								intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
				        		startService(intent);
							}
						}
					}
					break;

				case 12:
					/* Handle context menu item selected to download to device */
					if (playlist != null) {
						AudioItem item1;
						
						item1 = playlist.getItem(index);

						if (item1 != null && item1.isDownloadable() && !item1.getType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.downloadFile(item1.getUri(), false, false);
							}
							else {
								Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item1.getUri());
								intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
				        		startService(intent);
							}
						}
					}
					break;
					
				case 13:
					/* Handle context menu item selected to cancel downloading to device */
					if (playlist != null && audioCacheService != null) {
						AudioItem item1 = playlist.getItem(index);
		        		
		        		if (item1 != null) {
							audioCacheService.cancelDownload(item1.getUri());
		        		}
					}
					break;
				
				case 14:
					/* Handle context menu item selected to play content */
					playTrack(index);
					break;

				case 15:
					/* Handle context menu item selected to play content */
					playTrack(index);
					break;

				// Acts only when the chosen row is the current track of the playlist the service
				// is using; pausing another row does nothing.
				case 16:
					/* Handle context menu item selected to pause playback */
					if (audioService != null && playlist != null) {
						boolean specialCase = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
						
						if (specialCase) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
							startService(intent);
						}
					}
			     	break;

				case 17:
					/* Handle context menu item selected to stop playback */
					if (audioService != null && playlist != null) {
						boolean specialCase = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
						
						if (specialCase) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
							startService(intent);
						}
					}
			     	break;

			    // For the current track the player is released before the saved position is set to
			    // 0. Either way the rows are redrawn so the reset shows, but only if the position
			    // was actually reset.
			    case 18:
					/* Handle context menu item selected to reset resume position */
					if (audioService != null && playlist != null) {
						boolean needToRefresh = false;
						boolean specialCase = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
						
						if (specialCase) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							audioService.releasePlayer();
							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getItemUri(index), 0);
							}
							needToRefresh = true;
						}
						else {
							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getItemUri(index), 0);
								needToRefresh = true;
							}
						}
						if (needToRefresh) {
							BaseAdapter adapter;
							
							adapter = (BaseAdapter) this.getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
			     	break;

				case 19:
					/* Handle context menu item selected to delete from device */
					if (playlist != null) {
						AudioItem item1;
						
						item1 = playlist.getItem(index);

						if (item1 != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteItem(item1.getUri());
							}
							else {
								Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item1.getUri());
								startService(intent);
							}
						}
					}
					break;
					
				default:
					return super.onContextItemSelected(item);
			}
        	result = true;
		}
        else {
    		result = super.onContextItemSelected(item);
    	}
        return result;
    }

	/**
	 * Inflates the radio controls, wires the buttons and theme, and restores saved fields. It then
	 * gets a playlist in one of three ways: it asks the manager to load one, builds one from
	 * resources, or, if the manager is already busy, waits for that manager's broadcast. Binding
	 * and receivers come later, in onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.audio_list);
		
		ViewStub musicControls = (ViewStub) this.findViewById(R.id.music_controls);
		if (musicControls != null) {
			musicControls.setLayoutResource(R.layout.radio_controls);
			// -1 is View.NO_ID, so the inflated controls keep the id given in their own layout.
			musicControls.setInflatedId(-1);
			View inflated = musicControls.inflate();
			if (inflated == null) {
				musicControls.setVisibility(View.GONE);
			}
			else {
				TextView textView;
				
				textView = (TextView) inflated.findViewById(R.id.track_title);
				if (textView != null) {
					// If parsing fails, the title keeps the layout's text colour.
					try {
						textView.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch (IllegalArgumentException e) {
						// keep the default text color
					}
				}
			}
		}
		if (playButton == null) {
			playButton = (ImageButton) this.findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) this.findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		if (stopButton == null) {
			stopButton = (ImageButton) this.findViewById(R.id.stop);
		}
		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}
		
		if (themeId == -1) {
			themeId = MenuHelper.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			MenuHelper.setupActionBar(actionBar, false, actionBarStyler.getSetting(this, "list"));
			MenuHelper.applyTheme(this, actionBar, themeId);
		}

		ListView listView = this.getListView();
		this.registerForContextMenu(listView);
		
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			// ARGB colour: alpha 0x7F, about half opacity, over dark grey 0x333333.
			frosting.setBackgroundColor(0x7F333333);
		}
		
		boolean gettingTrackInfo;
		if (savedInstanceState != null) {
			boolean gettingTrackInfo1;
			
			gettingTrackInfo1 = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastHtml = savedInstanceState.getString("LastBad7Html");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// A lookup counts as in progress if the dialog was showing or an item was still
			// waiting for its info.
			gettingTrackInfo = gettingTrackInfo1 || trackInfoItem != null;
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
			showProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		else {
			gettingTrackInfo = false;
		}
		
		autoPlayPending = false;
		// Starts a new load only when the manager isn't already loading or expanding, so a
		// recreated activity does not start a second one.
		if (!Radio92264_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio92264_track_types, R.array.Radio92264_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// Normally a saved playlist up to 86400000 ms (24 hours) old is accepted; while
				// track info was involved the maximum age is 0.
				long updateAfter = !showingTrackInfo && !gettingTrackInfo ? 86400000L : 0L;
				loadPlaylist(updateAfter);
			}
			else {
				playlist = new PlaylistBuilder(this)
									.setName("Radio92264/radio_playlist_459996_260045_92264")
									.setTracks(this,
					                     R.array.Radio92264_track_files,
					                     R.array.Radio92264_track_titles,
					                     R.array.Radio92264_track_descriptions,
					                     R.array.Radio92264_track_types)
									.setExpandMode(ExpandMode.AUTOMATIC)
	           	                    .setPlaylistMode(getPlaylistMode())
	           	                    .setRepeatMode(RepeatMode.OFF)
									.setOwner(this.getClass().getName())
									.build();
				refreshList(listView);
			}
		}
		else {
			// The manager is busy, so only the expandable flags are computed on a fresh start. The
			// result arrives through the receiver, and the spinner shows if an expand is running.
			if (savedInstanceState == null) {
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Radio92264_track_types, R.array.Radio92264_track_files);
			}
			if (Radio92264_PlaylistManager.isExpanding(this)) {
				showProgressIndicator();
			}
		}
		
		// Volume keys adjust music volume while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityTracker.onCreate(this, (LinearLayout) this.findViewById(R.id.contentLayout));
		ViewHelper.setup(this);

		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}
	
	/**
	 * Service connection used both by onStart and by playTrack to bind, and by onStop to unbind.
	 */
	private ServiceConnection audioConnection = new AudioServiceConnectionTwo(this);

	private ServiceConnection cacheConnection = new CacheConnection92264(this);
	
	/**
	 * showTimeProgress and hideTimeProgress use this to stop and start the blinking of the time
	 * text.
	 */
	ProgressController progressController = new ProgressController(new VisibilityToggle92264(this));
	/**
	 * Posted by updateNowPlaying one second ahead while playing; onStop removes it.
	 */
	Runnable positionUpdater = new ProgressUpdater92264(this);

	/**
	 * Adds entries with the list position as the item id, so onContextItemSelected adds
	 * playlistOffset once more. The track info entry needs an item, and the ringtone entry also
	 * needs telephony.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position + playlistOffset;
		
		if (playlist != null && playlist.isValidIndex(index)) {
			AudioItem item = playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else {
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
	 * Dialog 3 is the indeterminate progress shown while track info loads, with a cancel listener.
	 * Dialog 2 is the track info view, which is kept in trackInfoView for onPrepareDialog to fill.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {
			case 0:
				dialog = DialogFactory.create(this);
				break;
				
			case 3:
				{
					ProgressDialog progressDialog = new ProgressDialog(this);
					
					dialog = progressDialog;
					progressDialog.setMessage(getString(R.string.getting_track_info));
					progressDialog.setIndeterminate(true);
					progressDialog.setOnCancelListener(new CancelTaskListener92264(this));
				}
				break;
				
			case 2:
		        LayoutInflater inflater = LayoutInflater.from(this);
		        
		        trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
		        AlertDialog.Builder builder = new AlertDialog.Builder(this)
		        .setTitle(R.string.track_info_dialog_title)
		        .setView(trackInfoView)
		        .setPositiveButton(android.R.string.ok, new ClickResetListener92264(this))
		        .setOnCancelListener(new CancelResetListener92264(this))
		        ;
		
		        dialog = builder.create();
				break;
				
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		
		return dialog;
	}

	/**
	 * The share provider gets a fresh share intent only when shareVisible is set. The refresh item
	 * is kept only for expandable playlists, and if the spinner was requested earlier, it is
	 * applied now that the item exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		
		inflater.inflate(R.menu.radio_list_options_menu, menu);
		if (shareVisible) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();
				if (provider != null) {
					provider.setShareHistoryFileName("share_history.xml");
					provider.setShareIntent(createShareIntent());
				}
			}
		}
		else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (showProgress) {
				showProgressIndicator();
			}
		}
		else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels the track info task and drops the service reference and album art drawables, so
	 * nothing keeps the destroyed activity's objects in use.
	 */
	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		AudioService tmp = audioService;
		
		if (trackLoadTask != null) {
			trackLoadTask.cancel(true);
			trackLoadTask = null;
		}
		
		trackInfoItem = null;
		audioService = null;
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
	        albumArtView.setBackgroundDrawable(null);
	        albumArtView = null;
	    }
	}
	
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		int realIndex = position + playlistOffset;
		
		// A negative index from the offset is not passed to playTrack; the superclass is still
		// called.
		if (realIndex >= 0) {
			playTrack(realIndex);
		}
		super.onListItemClick(list, view, position, id);
	}

	/**
	 * Items not handled here fall through to MenuHelper and then to the superclass. The shuffle
	 * items report false so that this fallback still runs. Repeat items count as handled only when
	 * a playlist exists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		
		switch (item.getItemId()) {
			case R.id.stop:
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				handled = true;
				break;
				
			case R.id.refresh:
				saveListState();
				expandPlaylist();
				handled = true;
				break;
				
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
					break;
				}
				handled = false;
				break;
				
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
					break;
				}
				handled = false;
				break;
				
			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
					break;
				}
				handled = false;
				break;
				
			case R.id.goto_current_track:
				if (playlist != null) {
					AudioService tmp = audioService;
				}
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
				break;
				
			default:
				handled = false;
				break;
		}
		return handled || MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the scroll position so refreshList can restore it later.
	 */
	@Override
	protected void onPause() {
	    ActivityTracker.onPause(this);
		super.onPause();
		saveListState();
		configurationRetained = false;
	}
	
	/**
	 * For dialog 2, each metadata field shows its heading, line and text when non-empty and hides
	 * all three otherwise. For dialog 3, it starts the matching lookup for trackInfoItem. A live
	 * stream gets a metadata task unless its URI equals lastHtml, in which case the empty result
	 * is reported at once. A bundled asset is opened from the playlist folder, and any other item
	 * is read as a stream.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		ScrollView scrollView;
		TextView textView;
		
		switch (id) {
			case 2:
				if (showingTrackInfo && trackInfoView != null) {
					textView = (TextView) trackInfoView.findViewById(R.id.title_text);
					if (textView != null) {
						if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
							textView.setText(trackInfoTitle);
						}
						else {
							textView.setText(getString(R.string.track_has_no_title));
						}
					}
					View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
					View artistLine = trackInfoView.findViewById(R.id.artist_line);
					TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (artistHeading != null) {
							artistHeading.setVisibility(View.VISIBLE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.VISIBLE);
						}
						if (artistTextView != null) {
							artistTextView.setText(trackInfoArtist);
							artistTextView.setVisibility(View.VISIBLE);
						}
					}
					else {
						if (artistHeading != null) {
							artistHeading.setVisibility(View.GONE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.GONE);
						}
						if (artistTextView != null) {
							artistTextView.setVisibility(View.GONE);
						}
					}
					View albumHeading = trackInfoView.findViewById(R.id.album_heading);
					View albumLine = trackInfoView.findViewById(R.id.album_line);
					TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (albumHeading != null) {
							albumHeading.setVisibility(View.VISIBLE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.VISIBLE);
						}
						if (albumTextView != null) {
							albumTextView.setText(trackInfoAlbum);
							albumTextView.setVisibility(View.VISIBLE);
						}
					}
					else {
						if (albumHeading != null) {
							albumHeading.setVisibility(View.GONE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.GONE);
						}
						if (albumTextView != null) {
							albumTextView.setVisibility(View.GONE);
						}
					}
					View yearHeading = trackInfoView.findViewById(R.id.year_heading);
					View yearLine = trackInfoView.findViewById(R.id.year_line);
					TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (yearHeading != null) {
							yearHeading.setVisibility(View.VISIBLE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.VISIBLE);
						}
						if (yearTextView != null) {
							yearTextView.setText(trackInfoYear);
							yearTextView.setVisibility(View.VISIBLE);
						}
					}
					else {
						if (yearHeading != null) {
							yearHeading.setVisibility(View.GONE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.GONE);
						}
						if (yearTextView != null) {
							yearTextView.setVisibility(View.GONE);
						}
					}
					View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
					View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
					TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (shoutcastHeading != null) {
							shoutcastHeading.setVisibility(View.VISIBLE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.VISIBLE);
						}
						if (shoutcastTextView != null) {
							shoutcastTextView.setText(trackInfoShoutcast);
							shoutcastTextView.setVisibility(View.VISIBLE);
						}
					}
					else {
						if (shoutcastHeading != null) {
							shoutcastHeading.setVisibility(View.GONE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.GONE);
						}
						if (shoutcastTextView != null) {
							shoutcastTextView.setVisibility(View.GONE);
						}
					}
					View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
					View descriptionLine = trackInfoView.findViewById(R.id.description_line);
					TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (descriptionHeading != null) {
							descriptionHeading.setVisibility(View.VISIBLE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.VISIBLE);
						}
						if (descriptionTextView != null) {
							descriptionTextView.setText(trackInfoDescription);
							descriptionTextView.setVisibility(View.VISIBLE);
							scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								// Posted, so the saved scroll offset is applied after the text has
								// been laid out.
								scrollView.post(new ScrollRunnable92264(this, scrollView));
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
						if (descriptionTextView != null) {
							descriptionTextView.setVisibility(View.GONE);
						}
					}
				}
				break;
			
			case 3:
				AudioItem item = trackInfoItem;
				if (item != null) {
					if (item.getType().isLiveStream()) {
						if (isDifferentFromLast(item.getUri())) {
							trackInfoItem = item;
							TrackLoadHandler92264 callback = new TrackLoadHandler92264(this, item);
							MetadataTask task = new MetadataTask(callback);
							trackLoadTask = task;
							task.execute(new String[]{item.getUri()});
						}
						else {
							loadTrackInfo(item, LoadResult.empty());
						}
					}
					else {
						trackInfoItem = item;
						
						TrackInfoCallback92264 callback = new TrackInfoCallback92264(this, item);
						if (item.isAsset()) {
							MetadataLoadTask task = new MetadataLoadTask(callback);
							trackLoadTask = task;
							try {
								String fileName = item.getUri();
								// The folder is put in front of the file name; for example, folder
								// "audio" and URI "a.mp3" open "audio/a.mp3".
								String path = (playlist != null) ? playlist.getFolder() : null;
								if (path != null && !"".equals(path)) {
									fileName = path + "/" + fileName;
								}
								AssetFileDescriptor afd = getAssets().openFd(fileName);
								task.execute(new AssetFileDescriptor[]{afd});
							} catch (IOException e) {
								e.printStackTrace();
								trackLoadTask = null;
								trackInfoItem = null;
								if (handler != null) {
									handler.post(new ShowTrackDialog92264(this, item));
								}
							}
						}
						else {
							StreamLoadTask task = new StreamLoadTask(callback);
							trackLoadTask = task;
							task.execute(new String[]{item.getUri()});
						}
					}
				}
				else {
					// Without an item to look up, an error toast is posted instead.
					if (handler != null) {
						handler.post(new ToastTrackError92264(this));
					}
				}
				break;
		}
	}
	
	/**
	 * Clears the task and the pending item first, so a state save after this point no longer
	 * reports a lookup in progress. The dialog work is then posted to the handler.
	 */
	void loadTrackInfo(AudioItem item, LoadResult result) {
		trackLoadTask = null;
		trackInfoItem = null;
		if (handler != null) {
			handler.post(new PlayTrackRunnableTwo(this, item, result));
		}
	}
	
	/* Fills the track info fields from the item and, for live streams, from the stream metadata */
	void setTrackInfo(AudioItem item, LoadResult result) {
		// With metadata, the song title goes below the item title after a blank line. The status
		// line reads online when the status is non-zero, followed by one line each for listeners,
		// peak, maximum and bitrate. Artist, album and year are always cleared, so dialog 2 hides
		// those sections.
		if (result != null && result != LoadResult.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (result.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
			}
			else {
				trackInfoTitle = item.getTitle();
			}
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
		}
		else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Only for expandable playlists: an expanded status expands again, and a saved status reloads
	 * with a maximum age of 24 hours.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
		    ActivityTracker.onRestart();
			PlaylistStatus status = Radio92264_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
	}

	/**
	 * The list state is kept until onResume, when the list applies it.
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
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	    ActivityTracker.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		configurationRetained = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Writes the same keys that onCreate and onRestoreInstanceState read back. The dialog scroll
	 * offset is updated only while the track info dialog is showing; otherwise the last known
	 * value is saved.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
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
		outState.putBoolean("StartProgressWhenActionReady", showProgress);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}
	
	/**
	 * Binds to the audio service once, guarded by the flags. It registers each of the three
	 * receivers only while its field is null (onStop clears the fields), then brings the screen up
	 * to date from the service.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	    ActivityTracker.onStart(this);

	    MenuHelper.updateActionBar(getSupportActionBar(), themeId);
		
		playerType = PodcastPreferences.getDefaultPlayMode(this);
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio92264$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio92264$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92264.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92264.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92264.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92264.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app459996.Radio92264.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio92264$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		
		updateNowPlaying();
	}

	/**
	 * Stops the position updates and saves the playlist unless the manager is already saving or
	 * expanding. It cancels the background task, unbinds and unregisters, and drops cached views
	 * so they are looked up again. The spinner is hidden because the menu item may not survive.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (currentTimeView != null) currentTimeView.removeCallbacks(positionUpdater);
		if (playlistExpandable) {
			if (!Radio92264_PlaylistManager.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}
		if (backgroundTask != null) {
			backgroundTask.cancel(true);
			backgroundTask = null;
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
		trackTitleView = null;
		seekBar = null;
		hideProgressIndicator();
	    ActivityTracker.onStop(this);
	}
	
	/**
	 * Receiver for the playlist manager's broadcasts; non-null only between onStart and onStop.
	 */
	private Radio92264$PlaylistManagerReceiver playlistManagerReceiver;
	
	@Override
	protected void onUserLeaveHint() {
		AudioService tmp = audioService;
	}
}
