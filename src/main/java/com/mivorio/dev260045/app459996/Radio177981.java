/*
 * Shows a radio playlist built from resource arrays as a list with play, pause and stop controls,
 * and drives playback through a bound audio service. A separate playlist manager service loads,
 * expands and saves the list and reports back by broadcast. The activity registers receivers for
 * those broadcasts, for audio state changes and for ringtone results in onStart, and removes them
 * in onStop. The receivers read and write package-visible fields such as playlist, audioService,
 * seekBar and statusText. Context menu entries set ringtones, share a track, show track info
 * through a loading dialog and background tasks, or manage cached downloads.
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

public class Radio177981 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Replaced in onStart by the default play mode from the podcast preferences.
	 */
	private PlayerType playerType = PlayerType.STREAM;

	/**
	 * The action-bar refresh item, which is null until the options menu is built and whenever no
	 * refresh action is wanted; progress requested before then waits in progressWanted.
	 */
	private MenuItem refreshItem;

	/**
	 * List shown by the adapter and compared with the service's list to decide whether controls
	 * and broadcasts apply here; the playlist manager receiver replaces it.
	 */
	Playlist playlist;

	/**
	 * Created on the first showToast call and reused afterwards, with its text replaced on each
	 * call.
	 */
	private Toast toast = null;

	/**
	 * Null until the bound service is delivered through audioConnection, and cleared in onDestroy;
	 * callers check it before use.
	 */
	AudioService audioService;
	boolean serviceBound = false;
	/**
	 * Set when a bind is issued so that onStart and playTrack do not bind twice; onStop clears it,
	 * together with serviceBound, only when the service was bound.
	 */
	private boolean bindRequested = false;

	/**
	 * These flags gate both the context-menu entries and their actions, and only sharing starts
	 * enabled.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareProviderEnabled = false;

	boolean resumePending = false;

	private View trackInfoView;

	boolean listenerAttached;

	/**
	 * Each receiver is created and registered in onStart and unregistered and nulled in onStop, so
	 * a non-null value means it is registered.
	 */
	private Radio177981$PlaylistManagerReceiver playlistManagerReceiver;
	private Radio177981$AudioServiceReceiver audioServiceReceiver;
	private Radio177981$SetRingtoneReceiver setRingtoneReceiver;

    /**
     * The seek bar and the view fields below it are looked up lazily because the controls are
     * inflated from a ViewStub.
     */
    SeekBar seekBar;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    private ImageView artView;

	/**
	 * onStop and playTrack null this so that setTrackTitle finds the view again.
	 */
	private TextView trackTitleView;
    TextView timeCurrentView;
	
	private static boolean firstRun = true;

    /**
     * -1 means the theme is not resolved yet; onCreate fills it from MenuHelper.
     */
    int themeStyle = -1;

	private static ThemeHelper themeHelper = new ThemeHelper();

	/**
	 * True when the track resources need expanding by the playlist manager. It decides whether
	 * onStop saves and onRestart reloads, and it survives restarts through the saved state.
	 */
	private boolean playlistExpandable;

	/**
	 * Created with the activity, so the tasks it posts run on the main thread.
	 */
	private final Handler handler = new Handler();

    // Progress blinker so the progress icon animates
    ProgressController progressController = new ProgressController(new BlinkIndicatorTask(this));
    boolean blinkVisible;

    /**
     * The last text passed to setTrackTitle. It is saved across restarts and compared with the
     * no-track string by the audio receiver.
     */
    String statusText;

    /**
     * updateNowPlaying posts this on the time view one second ahead while playing; onStop removes
     * it.
     */
    Runnable refreshRunnable = new ProgressUpdateTask(this);

    /**
     * Scroll offset of the track info description, saved in onSaveInstanceState and read back in
     * onCreate.
     */
    int trackInfoScrollY;

    /**
     * When set, refreshList starts track 0 once the service is available; onCreate clears it.
     */
    boolean pendingRestore;

    /**
     * Added to adapter positions to give playlist indices in the click and context-menu handlers.
     */
    private int listOffset;

    /**
     * List scroll state, carried from onRestoreInstanceState to onResume.
     */
    private Parcelable listState;

    private boolean retaining;

    /**
     * The bound cache service; when it is present, downloads, deletes and progress resets call it
     * directly instead of sending intents.
     */
    AudioCacheService audioCache;
    boolean cacheServiceBound;

    /**
     * Volatile so reads from other threads see the latest value; a stream whose URI equals it is
     * not fetched again (see isNewStatus).
     */
    volatile String lastBad7Html;
    /**
     * Item whose info dialog is loading; it is saved across restarts so onCreate knows to load the
     * playlist.
     */
    AudioItem pendingTrackInfoItem;
    /**
     * The running info task, replaced each time loading starts and cancelled in onDestroy.
     */
    TrackInfoTask infoTask;

    PendingTask loaderTask;

    /**
     * Cancelled and cleared in onStop.
     */
    private CacheSyncTask backgroundTask;

    /**
     * Display rotation captured at the end of onCreate, and -1 if no display was found.
     */
    private int rotation = -1;

    /**
     * Builds the share text for an item. It takes the title, then a bracketed list of the
     * non-empty artist, album and year, then the URI if the item shares it, and wraps it all in
     * the listening_to string. For example, title "Song", no artist, album "A" and year "1999"
     * gives "Song (A, 1999)". A null item passes an empty string to the format.
     */
    private String describeItem(AudioItem item) {
        String desc = "";
        if (item != null) {
            desc = item.getTitle();
            if (desc != null && desc.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();

                boolean hasArtist = (artist != null && artist.length() > 0);
                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasYear = (year != null && year.length() > 0);

                if (hasArtist || hasAlbum || hasYear)  {
                    desc += " (";
                    if (hasArtist) {
                        desc += artist;
                        if (hasAlbum)
                            desc += ", " + album;
                        if (hasYear)
                            desc += ", " + year;
                    } else if (hasAlbum) {
                        desc += album;
                        if (hasYear)
                            desc += ", " + year;
                    } else if (hasYear) {
                        desc += year;
                    }
                    desc += ")";
                }
                // A shared URI goes after a space following the title part.
                if (item.isUriShared()) {
                    if (desc.length() > 0)
                        desc += " ";
                    desc += item.getUri();
                }
            } else {
                // Without a title the URI is used whether or not it is shared, and an empty URI
                // gives an empty description.
                String name = item.getUri();
                if (name != null && name.length() > 0)
                    desc = item.getUri();
                else
                    desc = "";
            }
        }
        return getString(R.string.listening_to, desc);
    }

    private ServiceConnection audioConnection = new AudioServiceConnection(this);

    private ServiceConnection cacheConnection = new CacheServiceConnection(this);

    /**
     * Works through the checks in order: external storage mounted, playlist present, valid index,
     * not a live stream, and telephony present for ringtones only. A toast reports the first check
     * that fails. Otherwise SetRingtoneService starts with the item, the playlist folder and the
     * type, and SetRingtoneReceiver gets its result broadcasts.
     */
    private void setAsRingtone(int index, int type) {
        String sdStatus = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(index)) {
                    item = playlist.getItem(index);
                }
                if (item != null) {
                    if (item.getType().isLiveStream()) {   // if streaming
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(type)), Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony() && (type == RingtoneManager.TYPE_RINGTONE)) {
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
            // getTypeLabel throws IllegalArgumentException for any type other than ringtone,
            // notification or alarm, and this happens before the toast is shown.
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the adapter on the first call and otherwise swaps the current playlist into it. It
     * then restores the scroll saved by savePosition. If a restore is pending and the service
     * exists, it starts track 0 when the service is idle, or paused on another list. A null list
     * view makes the call do nothing.
     */
    void refreshList(ListView lv) {
        if (lv != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio177981));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                // Defaults of 0 put the list at its top when nothing has been saved yet.
                int firstIndex = prefs.getInt("listIndex", 0);
                int firstTop = prefs.getInt("listTop", 0);
                ListView listView = getListView();
                listView.setSelectionFromTop(firstIndex, firstTop);
            }
            if (pendingRestore && playlist != null) {
                if (audioService != null) {
                    boolean usePlaylist = playlist.matches(audioService.getPlaylist());
                    if (audioService.isIdle() ||
                            (audioService.isPaused() && !usePlaylist)) {
                        playTrack(0);
                    }
                    // Cleared only after the service exists, so the restore is tried again on a
                    // later refresh when the service was not yet bound.
                    pendingRestore = false;
                }
            }
        }
    }

    /**
     * Clears the running task and the pending item first, so a restart does not resume loading,
     * then hands the result to PlayItemTask on the main thread.
     */
    void postTrackInfo(final AudioItem item, final LoadResult result) {
        infoTask = null;
        pendingTrackInfoItem = null;
        if (handler != null) {
            handler.post(new PlayItemTask(this, item, result));
        }
    }

    // Fills the track info fields from the stream metadata, if there is any
    void setTrackInfo(AudioItem item, LoadResult result) {
        // The result is compared by reference, so only the very object returned by
        // LoadResult.empty() counts as having no data.
        if (result != null && result != LoadResult.empty()) {
            String newline = System.getProperty("line.separator");
            if (result.getSongTitle().length() > 0) {
                // The song title sits two line breaks below the item title.
                trackInfoTitle = item.getTitle() + newline + newline + result.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // A status of 0 reads as offline and any other value as online, followed by listener
            // counts and bitrate, one per line.
            trackInfoShoutcast = new StringBuilder()
                    .append(result.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(result.getPeakListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(result.getMaxListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_bitrate,
                            Integer.valueOf(result.getBitrate())))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are always blanked here, so onPrepareDialog hides those sections
        // for items loaded this way.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Applies the mode to both the local list and the service's list, which may be different
     * objects. It stores the mode under PLAYLIST_MODE, where getPlaylistMode falls back to it, and
     * shows the text as a toast when it is non-empty.
     */
    private void setShuffleMode(PlaylistMode mode, String text) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }
        Playlist svcPlaylist = null;
        if (audioService != null) {
            svcPlaylist = audioService.getPlaylist();
        }
        if (svcPlaylist != null) {
            svcPlaylist.setPlaylistMode(mode);
        }
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }
        if (text != null && text.length() > 0) {
            showToast(text);
        }
    }

    /**
     * Applies the mode to the service and the local list and stores it under REPEAT_MODE; onClick
     * reads that key to choose the next mode in the cycle.
     */
    private void setRepeatMode(RepeatMode mode, String text) {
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
        if (text != null && text.length() > 0) {
            showToast(text);
        }
    }

    /**
     * Shows pause and hides play only when playing from this activity's list; every other case,
     * stopped or on another list, shows play.
     */
    void updatePlayPauseButtons(boolean isPlaying) {
        boolean usePlaylist = false;
        if (isPlaying && isPlayingFromPlaylist()) {
            usePlaylist = true;
        }

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {   // belt/suspenders
            if (usePlaylist)
                playButton.setVisibility(View.GONE);
            else
                playButton.setVisibility(View.VISIBLE);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {  // belt/suspenders
            if (usePlaylist)
                pauseButton.setVisibility(View.VISIBLE);
            else
                pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and the cache file for it
     * exists on disk.
     */
    boolean isCached(String uri) {
        return audioCache != null && uri != null && uri.length() > 0
                && new File(audioCache.getPath(uri)).exists();
    }

    /**
     * A null argument is never new; otherwise it is new unless it equals lastBad7Html, which may
     * itself be null.
     */
    boolean isNewStatus(String stat) {
        return (stat != null && !stat.equals(lastBad7Html));
    }

    /**
     * Sets the current index, gives the local list to the service, and starts the service's play
     * action with the track index. A bind is also requested if none is in place yet.
     */
    void playTrack(int trackIndex) {
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
        }
        // The item comes from the adapter, so the adapter must exist and trackIndex must be within
        // its range.
        AudioItem item = (AudioItem) getListAdapter().getItem(trackIndex);
        if (item != null && audioService != null) {
            // setPlaylist and refresh must run before startService so the service sees this
            // list when it handles the intent.
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);

            Intent intent = new Intent(audioService.getPlayAction(), null, this , audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX",
                    trackIndex);
            startService(intent);

            // Forces setTrackTitle to look up the title view again.
            trackTitleView = null;

            // The play intent doubles as the bind intent when no bind exists yet; when already
            // bound, the display is refreshed straight away.
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, audioConnection, BIND_AUTO_CREATE);
            } else {
                updateNowPlaying();
            }
        }
    }

    /**
     * Hands a playlist to the service. When the service holds a different object with matching
     * contents, the service's position is copied onto the new list. When the contents differ, the
     * method returns and the service keeps its own list. When the service's index is unset or no
     * longer points at its current item, the new list is searched for that item, first by item and
     * then by URI.
     */
    void attachPlaylist(Playlist playlist) {
        if (audioService != null && playlist != null) {
            Playlist svcPlaylist = audioService.getPlaylist();
            if (svcPlaylist != null) {
                if (svcPlaylist != this.playlist) {
                    if (!svcPlaylist.matches(playlist)) {
                        // A list with different contents stays with the service, and its player
                        // state is not copied either.
                        return;
                    } else {
                        // Lists are the same, copy the current position over
                        int newIndex = svcPlaylist.getCurrentIndex();
                        if (newIndex == -1 || !AudioItem.isSame(svcPlaylist.getItem(newIndex), audioService.getCurrentItem())) {
                            AudioItem current = audioService.getCurrentItem();
                            if (current != null) {
                                newIndex = playlist.indexOf(current);
                                if (newIndex == -1) {
                                    newIndex = playlist.indexOfUri(current.getUri());
                                }
                            } else {
                                newIndex = -1;
                            }
                        }
                        // An index of -1, or one that was not found, leaves the new list's
                        // position unchanged.
                        if (playlist.isValidIndex(newIndex)) {
                            // Item is playable; position the playlist at the correct item
                            playlist.setCurrentIndex(newIndex);
                        }
                    }
                }   // else; we are setting the same playlist instance
                // The list takes the service's player state before it is set on the service.
                playlist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(playlist);
            audioService.refresh();
        }
    }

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
     * Maps a RingtoneManager type to its label string; any other value throws
     * IllegalArgumentException.
     */
    private String getTypeLabel(int type) {
        String label = null;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                label = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                label = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                label = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return label;
    }

    void setCurrentTime(String text) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(text);
        }
    }

    /**
     * statusText is recorded even when the view is not found, so the title can be put back after a
     * restart.
     */
    final void setTrackTitle(String text) {
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * The time text is left visible, so stopping cannot leave it hidden mid-blink. Nothing happens
     * if the time view has not been looked up yet.
     */
    void stopTimeBlink() {
        if (progressController != null && timeCurrentView != null) {
            progressController.stopBlinking();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    void startTimeBlink() {
        if (progressController != null) {
            progressController.startBlinking();
        }
    }

    /**
     * Looks up the seek bar if needed and sets both it and the time text to zero.
     */
    void resetProgress() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * Publishes a new, empty playlist with the current shuffle mode through the manager's static
     * slot, then asks the manager to fill it from the four track resource arrays and save it to
     * the JSON file. The outcome arrives as PLAYLIST_EXPANDED or ERROR. If the builder returns
     * null, a toast is shown and the old list is redrawn instead.
     */
    final void expandPlaylist() {
        Intent serviceIntent = new Intent("com.mivorio.dev260045.app459996.Radio177981.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Radio177981_PlaylistManager.class);

        Playlist newPlaylist = new PlaylistBuilder(this).setName("Radio177981/radio_playlist_459996_260045_177981").setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
        if (newPlaylist != null) {
            // The new list is published before the service is started.
            Radio177981_PlaylistManager.setCurrentPlaylist(newPlaylist);
            serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio177981_track_files);
            serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio177981_track_titles);
            serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio177981_track_descriptions);
            serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio177981_track_types);
            serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio177981_playlist.json");
            serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(serviceIntent);
            showRefreshProgress();
        } else {
            Toast.makeText(Radio177981.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    /**
     * Takes the mode from the local playlist, then from the service, then from the saved
     * preference, which defaults to SEQUENTIAL.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode mode = null;
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlaylistMode();
            } else if (audioService != null) {
                mode = audioService.getPlaylistMode();
            } else {
                // An unrecognised stored name makes valueOf throw.
                mode = PlaylistMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
            }
        }
        return mode;
    }

    /**
     * Stores the first visible row and its pixel offset, which refreshList gives to
     * setSelectionFromTop, and with a playlist also stores the player state and current index.
     */
    private void savePosition() {
        int index = getListView().getFirstVisiblePosition();
        // Gets the topmost view so we can save the list's vertical scroll state.
        View v = getListView().getChildAt(0);
        // An empty list has no child view, so an offset of 0 is stored.
        int top = (v == null) ? 0 : v.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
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
     * True only when both the service and the local list exist and Playlist.matches holds; the
     * receivers and the play controls depend on this.
     */
    final boolean isPlayingFromPlaylist() {
        boolean usePlaylist = false;

        if (audioService != null && playlist != null) {
            Playlist svcPlaylist = audioService.getPlaylist();
            usePlaylist = playlist.matches(svcPlaylist);
        }

        return usePlaylist;
    }

    /**
     * A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE reports none.
     */
    private boolean hasTelephony() {
        final TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Prefers the service's now-playing text, unless it is the no-track string, plus the URI if it
     * is shared. Without a current service track it describes the local current item. If that
     * yields nothing, it falls back to the app name.
     */
    private Intent createShareIntent() {
        String desc = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String track = audioService.getNowPlayingText();
            if (track != null && track.length() > 0 && !track.equals(getString(R.string.no_track))) {
                desc = getString(R.string.listening_to, track);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isUriShared()) {
                if (desc.length() > 0)
                    desc += " ";
                desc += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            desc = describeItem(playlist.getCurrentItem());
        }
        if (desc.length() == 0) {
            desc = getString(R.string.listening_to, MenuHelper.getAppName(this, themeStyle));
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, desc);

        return sendIntent;
    }

    /**
     * Set when progress is requested before the refresh item exists; onCreateOptionsMenu shows it
     * then, and it survives restarts.
     */
    private boolean progressWanted;
    /**
     * Whether the options menu keeps the refresh item; onCreate sets it for expandable playlists.
     */
    private boolean needRefreshAction;

    /**
     * Shows the spinner at once when the refresh item exists; otherwise it defers the request.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressWanted = false;
        } else {
            progressWanted = true;
        }
    }

    /**
     * Also cancels any deferred progress request.
     */
    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        progressWanted = false;
    }

    /**
     * Updates the title, time and buttons only when the service is playing this list. The title is
     * filled only if the view was not yet found. While playing, any earlier post of
     * refreshRunnable is removed and it is posted one second later, so only one is ever queued.
     */
    final void updateNowPlaying() {
        if (audioService != null) {
            boolean usePlaylist = false;

            if (isPlayingFromPlaylist()) {
                usePlaylist = true;
            }

            if (usePlaylist) {
                if (audioService.hasCurrentTrack()) {
                    if (trackTitleView == null) { // if the service was not bound when the activity was created
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int millis = audioService.getPosition();
                    // A position of -1 means there is none and shows as 0:00; any other value is
                    // formatted by TimeFormatter.
                    if (millis != -1) {
                        String current = TimeFormatter.format(millis);
                        setCurrentTime(current);
                    } else {
                        setCurrentTime("0:00");
                    }

                    if (audioService.isPlaying() && timeCurrentView != null) {
                        timeCurrentView.removeCallbacks(refreshRunnable);
                        timeCurrentView.postDelayed(refreshRunnable, 1000);
                    }
                } else {
                    setCurrentTime("0:00");
                }

                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    /**
     * Publishes the current list in the manager's static slot and asks the manager to save it to
     * the JSON file; the reply is the PLAYLIST_SAVED broadcast.
     */
    final void savePlaylist() {
        // Save the playlist
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio177981.PlaylistManager.action.SAVE", null,
                this, Radio177981_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio177981_playlist.json");
        Radio177981_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the control buttons and indicators; every service command is sent with startService
     * to the service's own class.
     */
    @Override
    public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.play:
				// Get playlist from list view (and audio player service);
				// tell player to play the playlist
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					
					Intent intent = new Intent(audioService.getPlayAction(), null, Radio177981.this , audioService.getClass());
					// Playback starts at the list's current index, or at 0 when there is no list.
					intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
					startService(intent);
				}
				break;
			case R.id.pause:
				if (audioService != null) {
					Intent intent = new Intent(audioService
							.getPauseAction(), null, Radio177981.this, audioService.getClass());
					startService(intent);
				}
				break;
			case R.id.stop:
				if (audioService != null) {
					Intent intent = new Intent(audioService
							.getStopAction(), null, Radio177981.this, audioService.getClass());
					startService(intent);
				}
				break;
			case R.id.prev:
                // When the service plays this list it steps the track itself; otherwise only the
                // local selection moves and the rows are redrawn.
                if (isPlayingFromPlaylist()) {
					Intent intent = new Intent(audioService
							.getPreviousAction(), null, Radio177981.this, audioService.getClass());
					startService(intent);
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
				break;
			case R.id.next:
                if (isPlayingFromPlaylist()) {
					Intent intent = new Intent(audioService
							.getNextAction(), null, Radio177981.this, audioService.getClass());
					startService(intent);
                } else if (playlist != null) {
                    playlist.next(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
                break;
			case R.id.indicator_shuffle_box:
				// Only SEQUENTIAL turns shuffle on; any other mode turns it off.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					// Turn on shuffle mode
					setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					// Turn off shuffle mode
					setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
				break;
			case R.id.indicator_repeat_box:
				// The next mode comes from the stored preference, not from the playlist, and
				// cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
				RepeatMode mode = RepeatMode.OFF;
				SharedPreferences repeatPrefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
				if (repeatPrefs != null) {
					mode = RepeatMode.valueOf(repeatPrefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
				}
                switch (mode) {
				case OFF:	// Repeat single track
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK: // Repeat all tracks
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:	// Turn off repeat
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
                break;
			default:
				break;
			}
		}
    }

    /**
     * onCreateContextMenu sets the item id to the list position and the group id to the action, so
     * the playlist index is listOffset plus the item id. An id of -1 or an unknown group goes to
     * the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result = true;
        final int index = item.getItemId();
        if (index != -1) {
            final int trackIndex = listOffset + index;
            switch (item.getGroupId()) {
                case 1:
                    if (ringtoneEnabled) {
                        setAsRingtone(trackIndex, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    if (notificationEnabled) {
                        setAsRingtone(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    if (alarmEnabled) {
                        setAsRingtone(trackIndex, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4:
                    if (shareEnabled) {
                        Intent sendIntent = null;
                        if (playlist != null) {
                            final AudioItem tItem = playlist.getItem(trackIndex);
                            if (tItem != null) {
                                String desc = describeItem(tItem);
                                if (desc.length() == 0) {
                                    desc = getString(R.string.listening_to, MenuHelper.getAppName(Radio177981.this, themeStyle));
                                }
                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, desc);
                            } else {
                                Toast.makeText(Radio177981.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Radio177981.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    break;
                case 6:
                    if (playlist != null) {
                        final AudioItem tItem = playlist.getItem(trackIndex);
                        if (tItem != null) {
                            tItem.getType().isLiveStream();
                            pendingTrackInfoItem = tItem;
                            // The info request is loaded in onPrepareDialog when this dialog is
                            // shown.
                            showDialog(DIALOG_LOADING_TRACK_INFO);
                        }
                    }
                    break;
                case 11:
                    if (playlist != null) {
                        final AudioItem tItem = playlist.getItem(trackIndex);
                        // Only downloadable, non-streaming items are downloaded; group 11 passes
                        // autoplay true and group 12 passes false.
                        if (tItem != null && tItem.isDownloadable() && !tItem.getType().isLiveStream()) {
                            // With the cache service bound its API is called directly; otherwise
                            // the same request goes to the service by intent.
                            if (audioCache != null) {
                                audioCache.downloadFile(tItem.getUri(), false, true);   // use the cache service api
                            } else {
                                Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", tItem.getUri());
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (playlist != null) {
                        final AudioItem tItem = playlist.getItem(trackIndex);
                        if (tItem != null && tItem.isDownloadable() && !tItem.getType().isLiveStream()) {
                            if (audioCache != null) {
                                audioCache.downloadFile(tItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", tItem.getUri());
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancelling needs the bound cache service and has no intent fallback.
                    if (playlist != null && audioCache != null) {
                        final AudioItem tItem = playlist.getItem(trackIndex);
                        if (tItem != null) {
                            audioCache.cancelDownload(tItem.getUri());        // Just cancel the current download
                        }
                    }
                    break;
                case 19:
                    if (playlist != null) {
                        final AudioItem tItem = playlist.getItem(trackIndex);
                        if (tItem != null) {
                            if (audioCache != null) {
                                audioCache.deleteItem(tItem.getUri());
                            } else {
                                Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", tItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 14:
                    playTrack(trackIndex);
                    break;
                case 15:
                    playTrack(trackIndex);
                    break;
                case 16:
                    if (audioService != null && playlist != null) {
                        // Pause and stop apply only when the service plays this list and the
                        // chosen row is its current track.
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                case 17:
                    if (audioService != null && playlist != null) {
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                case 18:
                    if (audioService != null && playlist != null) {
                        boolean doNotify = false;
                        // For the service's current track the player is released and the saved
                        // progress reset. For any other track only the progress is reset, which
                        // needs the cache service. The rows are redrawn only when something
                        // changed.
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            // The player is reset along with the track's saved progress.
                            audioService.releasePlayer();

                            if (audioCache != null) {
                                audioCache.setProgress(playlist.getItemUri(trackIndex), 0);
                            }

                            doNotify = true;
                        } else if (audioCache != null) {
                            audioCache.setProgress(playlist.getItemUri(trackIndex), 0);
                            doNotify = true;
                        }
                        if (doNotify) {
                            BaseAdapter adapter = ((BaseAdapter) getListAdapter());
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
        // Inflates the radio controls into the stub; if inflation gives no view, the stub is
        // hidden.
        ViewStub audioControls = (ViewStub) findViewById(R.id.music_controls);
        if (audioControls != null) {
            audioControls.setLayoutResource(R.layout.radio_controls);
            audioControls.setInflatedId(-1);
            View controls = audioControls.inflate();
            if (controls != null) {
                TextView tview = (TextView) controls.findViewById(R.id.track_title);
                if (tview != null) {
                    // An IllegalArgumentException from the colour parser leaves the default text
                    // colour.
                    try {
                        tview.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException ex) {
                        // do nothing
                    }
                }
            } else {
                audioControls.setVisibility(View.GONE);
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

        if (themeStyle == -1) {
            themeStyle = MenuHelper.getThemeId(this);
        }
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            MenuHelper.setupActionBar(ab, false, themeHelper.getSetting(this, "list"));
            MenuHelper.applyTheme(this, ab, themeStyle);
        }

		ListView lv = getListView();

		registerForContextMenu(lv);

        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(2134061875);
        }

        // A showing info dialog or a pending info item sets needPlaylistLoad. The load is then
        // asked for a max age of 0 instead of 24 hours (86400000 ms).
        boolean needPlaylistLoad = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            if (showingTrackInfo)
                needPlaylistLoad = true;
            lastBad7Html = savedInstanceState.getString("LastBad7Html");

            String message = "got mLastBad7Html: " + lastBad7Html;

            pendingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingTrackInfoItem != null) {
                needPlaylistLoad = true;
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
            progressWanted = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Cleared before any refreshList call in this method.
        pendingRestore = false;
        // If the manager is already loading or expanding, no new request is made and only the
        // flags and the progress are set. Otherwise an expandable list is loaded through the
        // manager, and any other list is built directly from the resource arrays and shown.
        if (!Radio177981_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = (Playlist.isExpandable(this, R.array.Radio177981_track_types,
                    R.array.Radio177981_track_files));
            if (playlistExpandable) {
                needRefreshAction = true;
                long affirmTimeout = 0;
                if (!needPlaylistLoad)
                    affirmTimeout = 86400000L;

                loadPlaylist(affirmTimeout);
            } else {
                playlist = new PlaylistBuilder(this).setName("Radio177981/radio_playlist_459996_260045_177981").setTracks(this,
                        R.array.Radio177981_track_files,
                        R.array.Radio177981_track_titles,
                        R.array.Radio177981_track_descriptions,
                        R.array.Radio177981_track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
                refreshList(lv);
            }
        } else {
            // Without saved state the flags are recomputed here; with saved state they were
            // restored above.
            if (savedInstanceState == null) {
                playlistExpandable = (Playlist.isExpandable(this, R.array.Radio177981_track_types,
                        R.array.Radio177981_track_files));
                needRefreshAction = playlistExpandable;
            }
            if (Radio177981_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ViewHelper.setup(this);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
	}

    private void loadPlaylist(long timeOut) {
        // Refresh the local playlist and attach it to the service
        Intent serviceIntent = new Intent("com.mivorio.dev260045.app459996.Radio177981.PlaylistManager.action.LOAD",
                null, this, Radio177981_PlaylistManager.class);
        serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio177981_playlist.json");
        // Passed through as the manager's maximum age in milliseconds.
        serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", timeOut);
        startService(serviceIntent);
    }

    /**
     * For a valid row, adds a header and the enabled actions, using the adapter position as item
     * id and the action number as group id, which onContextItemSelected reads back.
     */
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final int position = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem item = playlist.getItem(position);
            // The track info entry is added only when the item exists.
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also requires telephony on the device.
            if (ringtoneEnabled && hasTelephony()) {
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

    private static final int DIALOG_ERROR = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_LOADING_TRACK_INFO = 3;

    /**
     * Creates each managed dialog once; onPrepareDialog fills and starts it on every show.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ERROR:
			dialog = DialogFactory.create(this);
			break;
		case DIALOG_TRACK_INFO:
            // The inflated view is kept so that onPrepareDialog and onSaveInstanceState can reach
            // its fields.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            dialog = builder.setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(android.R.string.ok,
                new DismissClickListenerV2(this)).setOnCancelListener(
				new CancelLoadingListenerV2(this)).create();
			break;
			
		case DIALOG_LOADING_TRACK_INFO:
			ProgressDialog pbar = new ProgressDialog(this);
			dialog = pbar;
			pbar.setMessage(getString(R.string.getting_track_info));
			pbar.setIndeterminate(true);
			pbar.setOnCancelListener(new CancelTaskListenerV2(this));
			break;

		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * The share entry is kept only with shareProviderEnabled. The refresh item is kept only when
	 * needRefreshAction is set, and a deferred progress request is shown once the item exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);

        if (shareProviderEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressWanted) {
                showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
	}

    /**
     * Cancels the info task and drops the service and artwork references.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();

        AudioService svc = audioService;
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingTrackInfoItem = null;

        audioService = null;

        if (artView != null) {
            artView.setImageDrawable(null);
            artView.setBackgroundDrawable(null);
            artView = null;
        }
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
        final int posn = listOffset + position;
		// Negative adjusted positions are ignored.
		if (posn >= 0) {
			playTrack(posn);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * handled stays false for items this switch leaves alone; those go to MenuHelper and then to
	 * the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(), null, Radio177981.this, audioService.getClass());
				startService(intent);
			}
			handled = true;
			break;
        case R.id.refresh:
            savePosition();
            expandPlaylist();
            handled = true;
            break;
        case R.id.share:
            Intent shareIntent = createShareIntent();
            startActivity(shareIntent);
			handled = true;
			break;
		// Shuffle items leave handled false, so MenuHelper and the superclass also receive them.
		case R.id.shuffle_mode_on:
			setShuffleMode(PlaylistMode.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setShuffleMode(PlaylistMode.SEQUENTIAL, null);
			break;
		// Repeat items apply only when a playlist exists; otherwise they fall through to
		// MenuHelper.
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
		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService svc = audioService;
			}
			// The no-current-track toast is shown every time.
			Toast.makeText(this, R.string.no_current_track,
					Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}
		if (!handled && MenuHelper.handleOptionsItem(this, item)) {
            handled = true;
        }
		return handled ? handled : super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the scroll and player position each time the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
        ActivityTracker.onPause(this);
		super.onPause();
		savePosition();

        retaining = false;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_TRACK_INFO:
            // Each section (artist, album, year, stream metadata, description) shows with its
            // heading and divider only when its text is non-empty, and the title falls back to the
            // no-title string.
            if (showingTrackInfo) {
                if (trackInfoView != null) {
                    final TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (title != null) {
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            title.setText(trackInfoTitle);
                        } else {
                            title.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    final View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                    final View artistLine = trackInfoView.findViewById(R.id.artist_line);
                    final TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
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

                    final View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                    final View albumLine = trackInfoView.findViewById(R.id.album_line);
                    final TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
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

                    final View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                    final View yearLine = trackInfoView.findViewById(R.id.year_line);
                    final TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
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

                    final View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    final View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                    final TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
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

                    final View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                    final View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                    final TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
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
                            final ScrollView trackDescScroller = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (trackDescScroller != null) {
                                // Posted to the scroller's queue so it runs after the description
                                // text has been set.
                                trackDescScroller.post(new ScrollToPositionTaskV2(this, trackDescScroller));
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
            }
			break;
		case DIALOG_LOADING_TRACK_INFO:
			final AudioItem item = pendingTrackInfoItem;
            if (item != null) {
                if (item.getType().isLiveStream()) {
					// Start the task; it gets and parses the bad7.html
                    if (isNewStatus(item.getUri())) {
                        pendingTrackInfoItem = item;
                        ItemResultListenerV2 listener = new ItemResultListenerV2(Radio177981.this, item);
                        MetadataTask metadataTask = new MetadataTask(listener);
                        infoTask = metadataTask;
                        metadataTask.execute(new String[]{item.getUri()});
                    } else {
                        postTrackInfo(item, LoadResult.empty());
                    }
				} else {
					pendingTrackInfoItem = item;
					TrackInfoListenerV2 listener = new TrackInfoListenerV2(Radio177981.this, item);
                    // The asset path gets the playlist folder in front when one is set; for
                    // example, folder "radio" and URI "a.mp3" give "radio/a.mp3".
                    if (item.isAsset()) {
						MetadataLoadTask task = new MetadataLoadTask(listener);
						infoTask = task;
						try {
							String path = item.getUri();
							String folder = (playlist != null) ? playlist.getFolder() : null;
							if (folder != null && !("".equals(folder))) {
								path = folder + "/" + path;
							}
							AssetFileDescriptor afd = getAssets().openFd(path);
							task.execute(new AssetFileDescriptor[]{afd});
						} catch (IOException e) {
							e.printStackTrace();
							infoTask = null;
							pendingTrackInfoItem = null;
							if (handler != null) {
								handler.post(new ResetTrackInfoTaskV2(this, item));
							}
						}
					} else {
						// Items that are not assets are read from their URI.
						StreamLoadTask task = new StreamLoadTask(listener);
						infoTask = task;
						task.execute(new String[]{item.getUri()});
					}
					
				}
			} else {
                // With no pending item an error task is posted instead.
                if (handler != null) {
                    handler.post(new ShowTrackInfoErrorTaskV2(this));
                }
			}
			break;
		default:
			break;
		}
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For expandable lists, repeats the step the manager last finished: an EXPANDED list is
     * expanded again, and a SAVED one is reloaded with a 24-hour max age.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
		if (playlistExpandable) {
            ActivityTracker.onRestart();
			PlaylistStatus status = Radio177981_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The list state restored here is applied in onResume.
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
        retaining = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * The keys written here are the ones onCreate reads back; the description scroll is stored
     * only while the info dialog is showing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingTrackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
        }
        outState.putString("LastBad7Html", lastBad7Html);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View trackDescScroller = trackInfoView.findViewById(R.id.scrollview);
            if (trackDescScroller != null) {
                trackInfoScrollY = trackDescScroller.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressWanted);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds to the service once, registers the three receivers if they are not registered, then
     * refreshes the display. Receivers live only between onStart and onStop, so broadcasts reach
     * the activity only while it is started.
     */
    @Override
	protected void onStart() {
		super.onStart();
        ActivityTracker.onStart(this);

        MenuHelper.updateActionBar(getSupportActionBar(), themeStyle);

		playerType = PodcastPreferences.getDefaultPlayMode(this);

		// bindRequested stops a second bind while an earlier one is still pending.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START",
					null, Radio177981.this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
			bindService(intent, audioConnection, BIND_AUTO_CREATE);
		}

        if (audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Radio177981$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, intentFilter);
            }
        }

        if (setRingtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            setRingtoneReceiver = new Radio177981$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, intentFilter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "com.mivorio.dev260045.app459996.Radio177981.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio177981.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio177981.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio177981.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio177981.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistManagerReceiver = new Radio177981$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }

        updateNowPlaying();
	}

    /**
     * Stops the time refresh, saves an expandable list unless the manager is already saving or
     * expanding, cancels background work, unbinds, unregisters the receivers and drops cached
     * views.
     */
    @Override
	protected void onStop() {
		super.onStop();
		if (timeCurrentView != null) timeCurrentView.removeCallbacks(refreshRunnable);

		if (playlistExpandable && !Radio177981_PlaylistManager.isSavingOrExpanding(this)) {
			// Save the playlist
            savePlaylist();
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

        // Both views are nulled so the lazy lookups run again on the next start.
        trackTitleView = null;

        seekBar = null;

        hideRefreshProgress();

        ActivityTracker.onStop(this);
	}

    @Override
    protected void onUserLeaveHint() {
        AudioService svc = audioService;
    }

	/**
	 * Text for the track info dialog. setTrackInfo fills it and it is saved across restarts; null
	 * or empty sections are hidden.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
    /**
     * True while the track info dialog is shown; a restored true makes onCreate load the playlist
     * with a max age of 0.
     */
    boolean showingTrackInfo;

}
