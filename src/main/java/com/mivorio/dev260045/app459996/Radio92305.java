/*
 * Shows a fixed radio playlist in a list screen, drives a bound AudioService for playback and
 * mirrors its state in a control bar. onCreate either builds the playlist from resource arrays or,
 * when it is expandable, asks Radio92305_PlaylistManager to load Radio92305_playlist.json; the
 * manager replies through broadcasts that the playlist receiver installs and syncs into the
 * service. onStart binds the service and registers three receivers, and onStop saves, unbinds,
 * unregisters and drops cached views. Commands reach the service as intents built from its action
 * strings, while titles, time text, track-info fields and list position live in fields, the
 * instance bundle and preferences.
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

/**
 * The activity is the click listener for the play, pause and stop buttons wired in onCreate;
 * onClick also handles the ids for previous, next and the shuffle and repeat indicators.
 */
public class Radio92305 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Static, so one helper is shared by every instance; onCreate reads its list setting for the
     * action bar.
     */
    private static ThemeHelper themeHelper = new ThemeHelper();
    private static boolean debugFlag = true;
    private View trackInfoView;
    /**
     * -1 means not yet read; onCreate fills it from MenuHelper.getThemeId, and it is later passed
     * when theming the action bar and when naming the app in share text.
     */
    int accentIndex = -1;
    /**
     * Null until onCreateOptionsMenu finds the refresh item, and kept null when no refresh action
     * is wanted; while it is null, showRefreshProgress defers through showProgressWhenReady.
     */
    private MenuItem refreshItem;
    private android.os.AsyncTask loadTask;
    /**
     * Added to adapter positions to turn them into playlist indices in the click and context-menu
     * handlers.
     */
    private int listOffset;
    /**
     * List scroll state carried from onRestoreInstanceState to onResume, which applies it once and
     * clears it.
     */
    private Parcelable listState;
    private TextView titleView;
    TextView timeView;
    /**
     * Stored under the bundle key LastBad7Html and compared with a stream URI by hasChangedHtml;
     * volatile, so a write from another thread is seen by the UI thread.
     */
    volatile String lastHtml;
    /**
     * Item whose metadata dialog 3 is fetching; onPrepareDialog reads it, startTrackInfoLoad
     * clears it, and a non-null value is saved so a recreated activity knows a fetch was under
     * way.
     */
    AudioItem pendingItem;
    /**
     * The running metadata task; onDestroy cancels it with interruption, and startTrackInfoLoad
     * drops the reference when a result arrives.
     */
    TrackInfoTask infoTask;
    /**
     * Track-info texts shown by dialog 2. applyTrackInfo fills them, the instance bundle preserves
     * them, and onPrepareDialog hides any section whose text is null or empty.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * True between onRetainNonConfigurationInstance and the next onPause.
     */
    private boolean retainingInstance;
    /**
     * Whether the options menu keeps its refresh item; set when the playlist is expandable and
     * restored from the bundle.
     */
    private boolean needRefreshAction;
    /**
     * Remembers a request to show refresh progress that was made before the menu item existed;
     * onCreateOptionsMenu replays it.
     */
    private boolean showProgressWhenReady;
    SeekBar seekBar;
    /**
     * Replaced in onStart with the default play mode from PodcastPreferences.
     */
    private PlayerType playerMode = PlayerType.STREAM;
    private Radio92305$AudioServiceReceiver audioReceiver;
    private Radio92305$PlaylistManagerReceiver playlistReceiver;
    private Radio92305$SetRingtoneReceiver ringtoneReceiver;
    private ImageView albumArtView;
    AudioService audioService;
    boolean bound;
    AudioCacheService cacheService;
    private Toast toast = null;
    /**
     * onStop unbinds only when this is true, then clears it together with connecting; playTrack
     * binds when it is false.
     */
    boolean serviceBound = false;
    /**
     * Set when a bind is requested, so onStart does not ask again while the connection is pending.
     */
    private boolean connecting = false;
    /**
     * These flags gate the ringtone, notification, alarm and share entries in the context menu and
     * in their handlers; only sharing starts enabled.
     */
    private boolean ringtoneAllowed = false;
    private boolean notificationAllowed = false;
    private boolean alarmAllowed = false;
    private boolean shareAllowed = true;

    /**
     * When false, onCreateOptionsMenu removes the share item instead of wiring a
     * ShareActionProvider.
     */
    private boolean shareProviderEnabled = false;
    /**
     * Asks updateListAdapter to start track 0 once the service is bound; onCreate resets it to
     * false.
     */
    boolean pendingSync;
    Playlist playlist;
    android.os.AsyncTask backgroundTask;

    /**
     * Dialog 2 is filled only while this is true; it and trackInfoScrollY are kept in the instance
     * bundle so the dialog and its scroll offset survive recreation.
     */
    boolean showingTrackInfo;
    int trackInfoScrollY;

    boolean redrawPending = false;
    /**
     * Created without a Looper argument, so it posts to the thread that built the activity;
     * metadata results come back through it.
     */
    private final Handler handler = new Handler();

    /**
     * Display rotation read at the end of onCreate; -1 until then.
     */
    private int rotation = -1;
    /**
     * Result of Playlist.isExpandable on the track resource arrays. When true, the playlist goes
     * through the manager for load, expand and save; otherwise onCreate builds it directly.
     */
    private boolean playlistExpandable;

    /**
     * Connections and runnables take this activity so they can update its fields. updateNowPlaying
     * posts positionUpdater to the time view one second ahead, and controlsAnimator blinks the
     * time text while paused.
     */
    private ServiceConnection audioConnection = new PlaybackServiceConnectionB(this);
    private ServiceConnection cacheConnection = new CacheServiceConnectionB3(this);
    ProgressController controlsAnimator = new ProgressController(new BlinkRunnableB2(this));
    Runnable positionUpdater = new ProgressUpdateRunnableB2(this);

    /**
     * Used for position broadcasts; updateNowPlaying calls TimeFormatter directly.
     */
    static String formatTime(int ms) {
        return TimeFormatter.format(ms);
    }

    /**
     * Builds the title plus its details, then wraps the result in the listening_to string.
     * Example: title Song, artist A, no album and year 1999 give Song (A, 1999), and a shared URI
     * adds a space and the URI. An item without a title falls back to its URI, and a null item, or
     * one with neither title nor URI, gives an empty detail.
     */
    private String buildNowPlayingText(AudioItem current) {
        String nowPlayingText = "";
        if (current != null) {
            nowPlayingText = current.getTitle();
            if (nowPlayingText != null && nowPlayingText.length() > 0) {
                String artist = current.getArtist();
                String album = current.getAlbum();
                String year = current.getYear();
                boolean artistFound = artist != null && artist.length() > 0;
                boolean albumFound = album != null && album.length() > 0;
                boolean yearFound = year != null && year.length() > 0;
                if (artistFound || albumFound || yearFound) {
                    nowPlayingText += " (";
                    if (artistFound) {
                        nowPlayingText += artist;
                        if (albumFound) {
                            nowPlayingText += ", " + album;
                        }
                        if (yearFound) {
                            nowPlayingText += ", " + year;
                        }
                    } else if (albumFound) {
                        nowPlayingText += album;
                        if (yearFound) {
                            nowPlayingText += ", " + year;
                        }
                    } else if (yearFound) {
                        nowPlayingText += year;
                    }
                    nowPlayingText += ")";
                }
                // The URI is appended here only for titled items; for untitled items the URI
                // already is the text.
                if (current.isUriShared()) {
                    if (nowPlayingText.length() > 0) {
                        nowPlayingText += " ";
                    }
                    nowPlayingText += current.getUri();
                }
            } else {
                String uri = current.getUri();
                if (uri != null && uri.length() > 0) {
                    nowPlayingText = current.getUri();
                } else {
                    nowPlayingText = "";
                }
            }
        }
        return getString(R.string.listening_to, nowPlayingText);
    }

    /**
     * Checks run in order: mounted external storage, a playlist, a valid index, a non-live item
     * and, for TYPE_RINGTONE only, a phone radio. Each failure shows its own toast. The work
     * itself is done by SetRingtoneService, whose broadcasts reach SetRingtoneReceiver.
     */
    private void setAsRingtone(int position, int ringtoneType) {
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                                ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", (Parcelable) item);
                        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE",
                                ringtoneType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
                    ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the manager to load Radio92305_playlist.json, passing the maximum age in milliseconds;
     * the playlist receiver handles the PLAYLIST_LOADED and PLAYLIST_NOT_LOADED broadcasts.
     */
    private void loadPlaylist(long maxPlaylistAgeMilliSecs) {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.action.LOAD",
                null, Radio92305.this, Radio92305_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92305_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxPlaylistAgeMilliSecs);
        startService(intent);
    }

    /**
     * Creates the adapter on first use and afterwards only swaps its playlist, so the list keeps
     * one adapter. The scroll position saved by savePosition is reapplied, defaulting to row 0 at
     * offset 0. The position is restored on getListView rather than on the argument, which only
     * has to be non-null.
     */
    private void updateListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92305);
                setListAdapter(adapter);
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int savedIndex = prefs.getInt("listIndex", 0);
                int savedTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(savedIndex, savedTop);
            }
            // A pending sync starts track 0 only when the service is idle, or paused on a
            // different playlist. The flag is cleared only once the service is bound, so an
            // unbound call leaves it set for a later call.
            if (pendingSync) {
                if ((playlist != null)) {
                    if ((audioService != null)) {
                        boolean playingThisPlaylist = playlist.matches(audioService
                                .getPlaylist());
                        if ((audioService.isIdle()
                                || (audioService.isPaused() && !playingThisPlaylist))) {
                            playTrack(0);
                        }
                        pendingSync = false;
                    }
                }
            }
        }
    }

    /**
     * Clears the task and the pending item first so that a new fetch can start, then posts the
     * result to the handler so TrackLoadedRunnableB runs on the activity's thread.
     */
    private void startTrackInfoLoad(AudioItem item, LoadResult result) {
        infoTask = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new TrackLoadedRunnableB(this, item, result));
        }
    }

    /**
     * Static entry point that lets the receivers reach the private updateListAdapter.
     */
    static void refreshList(Radio92305 radio, ListView listView) {
        radio.updateListAdapter(listView);
    }

    /**
     * LoadResult.empty() is compared by reference, so the fallback applies only to the object that
     * empty() returns. Example: item title Jazz FM with song title Tune gives Jazz FM, a blank
     * line, then Tune. A status of 0 reads as offline and any other value as online, followed by
     * listener, peak, max and bitrate lines. Artist, album and year are always cleared, and the
     * description always comes from the item.
     */
    static void applyTrackInfo(Radio92305 radio, AudioItem item, LoadResult result) {
        if (result != null && result != LoadResult.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            if (result.getSongTitle().length() > 0) {
                radio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }
            radio.trackInfoShoutcast = new StringBuilder()
                    .append(result.getStatus() != 0
                    ? radio.getString(R.string.metadata_status_online)
                    : radio.getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(radio.getString(R.string.metadata_current_listeners,
                    Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(radio.getString(R.string.metadata_peak_listeners,
                    Integer.valueOf(result.getPeakListeners()))).append(lineSeparator)
                    .append(radio.getString(R.string.metadata_max_listeners,
                    Integer.valueOf(result.getMaxListeners()))).append(lineSeparator)
                    .append(radio.getString(R.string.metadata_bitrate,
                    Integer.valueOf(result.getBitrate()))).toString();
        } else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getDescription();
    }

    /**
     * Updates the activity's playlist and the service's playlist, then stores the mode name under
     * PLAYLIST_MODE, which getShuffleMode reads before anything else. commit writes synchronously.
     * A null or empty message skips the toast, which is how the menu items call it.
     */
    private void setShuffleMode(PlaylistMode mode, String toastMessage) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }
        Playlist serviceList = null;
        if (audioService != null) {
            serviceList = audioService.getPlaylist();
        }
        if (serviceList != null) {
            serviceList.setPlaylistMode(mode);
        }
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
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
     * Works like setShuffleMode for repeat: service, then playlist, then REPEAT_MODE in the same
     * preferences file, which the repeat indicator in onClick reads to pick the next mode.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage) {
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
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Play and pause are shown in turn: pause only when playing and the service holds this
     * playlist. The buttons are looked up lazily and skipped if the layout lacks them.
     */
    private void updatePlayPauseButtons(boolean playing) {
        boolean playingThis = playing && isPlayingThisPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playingThis) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playingThis) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    // Always false in this build.
    static boolean hasAlbumArt() {
        return false;
    }

    /**
     * True only with a bound cache service, a non-empty URI and an existing file at the path the
     * cache service gives for that URI.
     */
    static boolean isCached(Radio92305 radio, String uri) {
        return radio.cacheService != null && uri != null && uri.length() > 0
                && new File(radio.cacheService.getPath(uri)).exists();
    }

    /**
     * A null argument never counts as changed; while lastHtml is null, any non-null value does.
     */
    private boolean hasChangedHtml(String html) {
        return html != null && !html.equals(lastHtml);
    }

    /**
     * Sets the playlist's current index, hands the playlist to the service and sends a play intent
     * carrying the index. titleView is nulled so that the next updateNowPlaying reloads the title,
     * because that method sets the title only when titleView is null. Without a service nothing is
     * sent, although the index change stays.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        if ((AudioItem) getListAdapter().getItem(position) != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null,
                    Radio92305.this, audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", position);
            startService(intent);
            titleView = null;
            // A bound service gets the screen refreshed now; otherwise a bind with the same intent
            // is started and connecting is set.
            if (!serviceBound) {
                connecting = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateNowPlaying();
            }
        }
    }

    static void postTrackInfo(Radio92305 radio, AudioItem item, LoadResult result) {
        radio.startTrackInfoLoad(item, result);
    }

    // Hands the given playlist to the audio service, keeping the service's current track selected.
    static void syncServicePlaylist(Radio92305 radio, Playlist playlist) {
        if (radio.audioService != null && playlist != null) {
            Playlist serviceList = radio.audioService.getPlaylist();
            if (serviceList != null) {
                // When the service already holds the activity's current playlist, the index is
                // left alone and only the player state is copied.
                if (!serviceList.matches(radio.playlist)) {
                    // A service on some other playlist keeps it, and the method returns without
                    // handing anything over.
                    if (!serviceList.matches(playlist)) {
                        return;
                    }
                    int playingTrack = serviceList.getCurrentIndex();
                    // The service index is trusted only if it points at the service's current
                    // item; otherwise the item is searched for in the new list by indexOf, then by
                    // URI. Example: a current item at old index 3 that is found by URI at index 5
                    // makes 5 the new current index, while -1 leaves the index unchanged.
                    if (playingTrack == -1
                            || !AudioItem.isSame(serviceList.getItem(playingTrack), radio.audioService.getCurrentItem())) {
                        AudioItem currentItem = radio.audioService.getCurrentItem();
                        if (currentItem != null) {
                            playingTrack = playlist.indexOf(currentItem);
                            if (playingTrack == -1) {
                                playingTrack = playlist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            playingTrack = -1;
                        }
                    }
                    if (playlist.isValidIndex(playingTrack)) {
                        playlist.setCurrentIndex(playingTrack);
                    }
                }
                // Copies the player state into the list before it is handed over.
                playlist.setPlayerState(radio.audioService.getState());
            }
            // Also reached when the service has no playlist, in which case the service simply
            // takes this one.
            radio.audioService.setPlaylist(playlist);
            radio.audioService.refresh();
        }
    }

    static void showPlaying(Radio92305 radio, boolean playing) {
        radio.updatePlayPauseButtons(playing);
    }

    /**
     * One Toast is created lazily and reused, with its text replaced on each call.
     */
    private void showToast(String message) {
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

    // Always true in this build.
    static boolean hasSeekBar() {
        return true;
    }

    static boolean isNewHtml(Radio92305 radio, String html) {
        return radio.hasChangedHtml(html);
    }

    /**
     * Any type other than the three RingtoneManager constants throws IllegalArgumentException;
     * setAsRingtone only receives those three from onContextItemSelected.
     */
    private String ringtoneTypeName(int ringtoneType) {
        String name;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                name = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                name = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                name = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return name;
    }

    /**
     * The time view is looked up once and cached; onStop does not clear it, unlike titleView and
     * seekBar.
     */
    private void setTimeText(String value) {
        if (timeView == null) {
            timeView = (TextView) findViewById(R.id.time_current);
        }
        if (timeView != null) {
            timeView.setText(value);
        }
    }

    // Always true in this build.
    static boolean hasNowPlayingText() {
        return true;
    }

    /**
     * Resets the stored scroll offset and returns the new value, 0.
     */
    static int resetTrackInfoScroll(Radio92305 radio) {
        radio.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * The last title passed to setTrackTitle; the receivers compare it with the no_track string,
     * and it is saved under StatusText.
     */
    String statusText;

    /**
     * statusText is recorded even when the view is missing, so comparisons and restore still see
     * the latest title.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.track_title);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    // Always false in this build.
    static boolean hasCacheIndicators() {
        return false;
    }

    /**
     * Clears pendingItem and returns null, its new value.
     */
    static AudioItem clearPendingItem(Radio92305 radio) {
        radio.pendingItem = null;
        return null;
    }

    /**
     * Repeat mode given to every playlist installed by the playlist receiver.
     */
    static RepeatMode getDefaultRepeatMode() {
        return RepeatMode.OFF;
    }

    /**
     * Clears infoTask and returns null, its new value.
     */
    static TrackInfoTask clearInfoTask(Radio92305 radio) {
        radio.infoTask = null;
        return null;
    }

    /**
     * Builds an empty named playlist with the current shuffle mode, makes it the manager's current
     * playlist and asks the manager to fill it from the four resource arrays and save it
     * afterwards. The refresh spinner stays up until the playlist receiver sees PLAYLIST_EXPANDED
     * or ERROR_EXPANDING. If the builder returns null, a toast is shown and the list is rebuilt
     * from the existing playlist.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Radio92305_PlaylistManager.class);
        Playlist newList = new PlaylistBuilder(this)
                .setName("Radio92305/radio_playlist_459996_260045_92305").setExpandMode(
                ExpandMode.AUTOMATIC).setPlaylistMode(getShuffleMode()).setRepeatMode(
                RepeatMode.OFF).setOwner(getClass().getName()).build();
        if (newList != null) {
            Radio92305_PlaylistManager.setCurrentPlaylist(newList);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio92305_track_files);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio92305_track_titles);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio92305_track_descriptions);
            intent.putExtra(
                    "com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio92305_track_types);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
                    "Radio92305_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }

    /**
     * Order of precedence: the saved PLAYLIST_MODE preference, then this playlist's mode, then the
     * service's, then SEQUENTIAL. A stored name that is not a PlaylistMode constant makes valueOf
     * throw IllegalArgumentException.
     */
    final PlaylistMode getShuffleMode() {
        PlaylistMode mode = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
        String savedMode = prefs != null ? prefs.getString("PLAYLIST_MODE", null) : null;
        if (savedMode != null) {
            mode = PlaylistMode.valueOf(savedMode);
        }
        if (mode == null) {
            mode = playlist != null ? playlist.getPlaylistMode() : audioService != null ? audioService
                    .getPlaylistMode() : PlaylistMode.SEQUENTIAL;
        }
        return mode;
    }

    /**
     * Saves the first visible row and its top offset in pixels into this activity's own
     * preferences. Example: with row 7 first and scrolled up by 20 pixels it stores 7 and -20, and
     * updateListAdapter restores them through setSelectionFromTop(7, -20). When a playlist exists,
     * its player state and current index are stored too.
     */
    private void savePosition() {
        int pos = getListView().getFirstVisiblePosition();
        View child = getListView().getChildAt(0);
        int top = child == null ? 0 : child.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", pos);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    /**
     * True whenever the service's playlist matches this one, whether or not anything is playing;
     * false while unbound or without a playlist.
     */
    final boolean isPlayingThisPlaylist() {
        boolean thisPlaylist = false;
        if (audioService != null && playlist != null
                && playlist.matches(audioService.getPlaylist())) {
            thisPlaylist = true;
        }
        return thisPlaylist;
    }

    /**
     * Does nothing until the time view has been looked up; after stopping, the view is set visible
     * so the blinking does not leave it hidden.
     */
    static void stopTimeBlinking(Radio92305 radio) {
        if (radio.controlsAnimator != null && radio.timeView != null) {
            radio.controlsAnimator.stopBlinking();
            radio.timeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing TelephonyManager counts as telephony being present; only PHONE_TYPE_NONE means no
     * phone.
     */
    private boolean hasTelephony() {
        TelephonyManager tmgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tmgr == null || tmgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Prefers the service's now-playing text when a track is current and the text is neither empty
     * nor no_track, then appends the item's URI when it may be shared. Without a current service
     * track, the playlist's current item supplies the text. If nothing yields text, the body falls
     * back to listening_to with the app name.
     */
    private Intent createShareIntent() {
        Intent intent;
        String text = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String nowPlayingText = audioService.getNowPlayingText();
            if (nowPlayingText != null && nowPlayingText.length() > 0 && !nowPlayingText.equals(getString(R.string.no_track))) {
                text = getString(R.string.listening_to, nowPlayingText);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isUriShared()) {
                if (text.length() > 0) {
                    text += " ";
                }
                text += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            AudioItem nowPlaying = playlist.getCurrentItem();
            text = buildNowPlayingText(nowPlaying);
        }
        String body = text.length() == 0 ? getString(R.string.listening_to, MenuHelper.getAppName(this, accentIndex))
                : text;
        intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    static void showTime(Radio92305 radio, String value) {
        radio.setTimeText(value);
    }

    /**
     * Replaces the refresh item with an indeterminate progress view, or records the request when
     * the menu does not exist yet.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            showProgressWhenReady = false;
        } else {
            showProgressWhenReady = true;
        }
    }

    /**
     * Looks the seek bar up again if onStop cleared it, then rewinds the bar and the time text to
     * zero.
     */
    static void resetSeekBar(Radio92305 radio) {
        if (radio.seekBar == null) {
            radio.seekBar = (SeekBar) radio.findViewById(R.id.seekbar);
        }
        if (radio.seekBar != null) {
            radio.seekBar.setProgress(0);
        }
        radio.setTimeText("0:00");
    }

    /**
     * Clears both the progress view and any deferred request, so a menu created later shows the
     * plain refresh item.
     */
    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        showProgressWhenReady = false;
    }

    /**
     * Acts only while bound to this playlist. The title is set only when titleView is null, which
     * is the case after playTrack or onStop. A position of -1 shows 0:00. While playing, a pending
     * positionUpdater is removed before being reposted one second ahead, so this call replaces the
     * pending run instead of adding another.
     */
    final void updateNowPlaying() {
        if (audioService != null && isPlayingThisPlaylist()) {
            if (audioService.hasCurrentTrack()) {
                if (titleView == null) {
                    setTrackTitle(audioService.getNowPlayingText());
                }
                int ms = audioService.getPosition();
                if (ms != -1) {
                    setTimeText(TimeFormatter.format(ms));
                } else {
                    setTimeText("0:00");
                }
                if (audioService.isPlaying() && timeView != null) {
                    timeView.removeCallbacks(positionUpdater);
                    timeView.postDelayed(positionUpdater, 1000L);
                }
            } else {
                setTimeText("0:00");
            }
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * The manager saves whatever playlist is current there, so the activity's playlist is set
     * first; the playlist receiver does nothing with the PLAYLIST_SAVED reply.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.action.SAVE",
                null, this, Radio92305_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
                "Radio92305_playlist.json");
        Radio92305_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    static void startTimeBlinking(Radio92305 radio) {
        if (radio.controlsAnimator != null) {
            radio.controlsAnimator.startBlinking();
        }
    }

    /**
     * Static entry point that starts playback at index 0.
     */
    static void playFirstTrack(Radio92305 radio) {
        radio.playTrack(0);
    }

    /**
     * Clears pendingSync and returns false, its new value.
     */
    static boolean clearPendingSync(Radio92305 radio) {
        radio.pendingSync = false;
        return false;
    }

    /**
     * Clears backgroundTask and returns null, its new value.
     */
    static android.os.AsyncTask clearBackgroundTask(Radio92305 radio) {
        radio.backgroundTask = null;
        return null;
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
     * Play sends the activity's playlist and its current index, or 0 without a playlist, with
     * PLAYER_TYPE 3; pause and stop need only a bound service. Previous and next go to the service
     * when it holds this playlist; otherwise they just move the playlist's cursor and redraw the
     * list.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
                    startService(intent);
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
                if (isPlayingThisPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                } else if (playlist != null) {
                    playlist.next(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                if (getShuffleMode() == PlaylistMode.SEQUENTIAL) {
                    setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // The next repeat mode follows the saved preference, not the playlist: OFF goes to
                // ONE_TRACK, then ALL_TRACKS, then back to OFF, and no saved value counts as OFF.
                RepeatMode repeatMode = RepeatMode.OFF;
                SharedPreferences repeatPrefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
                String savedRepeat = repeatPrefs != null ? repeatPrefs.getString("REPEAT_MODE", null) : null;
                if (savedRepeat != null) {
                    repeatMode = RepeatMode.valueOf(savedRepeat);
                }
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
     * The menu item id carries the adapter position set in onCreateContextMenu, and the group id
     * picks the action. Handled groups return true even when their permission flag blocked the
     * action; unknown groups and items with id -1 go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int itemId = item.getItemId();
        boolean handled;
        if (itemId != -1) {
            // Example: listOffset 0 and item id 4 select playlist index 4.
            int position = listOffset + itemId;
            switch (item.getGroupId()) {
                case 1:
                    if (ringtoneAllowed) {
                        setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    if (notificationAllowed) {
                        setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    if (alarmAllowed) {
                        setAsRingtone(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4:
                    if (shareAllowed) {
                        Intent intent;
                        if (playlist != null) {
                            AudioItem track = playlist.getItem(position);
                            if (track != null) {
                                String text = buildNowPlayingText(track);
                                String body = text.length() == 0
                                        ? getString(R.string.listening_to, MenuHelper.getAppName(this, accentIndex))
                                        : text;
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, body);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                                intent = null;
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                            intent = null;
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                // Track info: remembers the item and shows dialog 3, whose onPrepareDialog starts
                // the metadata fetch.
                case 6:
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(position);
                        if (track != null) {
                            track.getType().isLiveStream();
                            pendingItem = track;
                            showDialog(3);
                        }
                    }
                    break;
                // Groups 11 and 12 download a downloadable, non-live track, with and without
                // autoplay. A bound cache service is called directly and the break ends the
                // switch; otherwise the same request goes to AudioCacheService as a DOWNLOAD
                // intent.
                case 11:
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(position);
                        if (track != null && track.isDownloadable() && !track.getType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.downloadFile(track.getUri(), false, true);
                                break;
                            }
                            Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", track.getUri());
                            intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
                            startService(intent);
                        }
                    }
                    break;
                case 12:
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(position);
                        if (track != null && track.isDownloadable() && !track.getType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.downloadFile(track.getUri(), false, false);
                                break;
                            }
                            Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", track.getUri());
                            intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
                            startService(intent);
                        }
                    }
                    break;
                // Cancelling needs the bound cache service; there is no intent route for it.
                case 13:
                    if (playlist != null && cacheService != null) {
                        AudioItem track = playlist.getItem(position);
                        if (track != null) {
                            cacheService.cancelDownload(track.getUri());
                        }
                    }
                    break;
                case 14:
                    playTrack(position);
                    break;
                case 15:
                    playTrack(position);
                    break;
                // Pause and stop apply only when the row is the current track of the service's
                // playlist and that playlist is this one.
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
                // Resets a track's stored progress to 0. For the service's current track the
                // player is also released; other tracks need the cache service. The list is
                // redrawn only when something changed.
                case 18:
                    if (audioService != null && playlist != null) {
                        boolean changed;
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.releasePlayer();
                            if (cacheService != null) {
                                cacheService.setProgress(playlist.getItemUri(position), 0);
                            }
                            changed = true;
                        } else if (cacheService != null) {
                            cacheService.setProgress(playlist.getItemUri(position), 0);
                            changed = true;
                        } else {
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
                // Deletes the cached copy, through the bound cache service if there is one,
                // otherwise with a DELETE intent.
                case 19:
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(position);
                        if (track != null) {
                            if (cacheService != null) {
                                cacheService.deleteItem(track.getUri());
                                break;
                            }
                            Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null,
                                    getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", track.getUri());
                            startService(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Inflates the radio controls into the stub, wires the buttons, themes the action bar,
     * restores saved screen state and then decides how the playlist arrives. Receivers and the
     * service bind come later, in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            stub.setInflatedId(-1);
            View controls = stub.inflate();
            if (controls == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView) controls.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    // An unparsable color throws IllegalArgumentException, which is ignored,
                    // leaving the layout's color.
                    try {
                        trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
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
        if (accentIndex == -1) {
            accentIndex = MenuHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setupActionBar(actionBar, false, themeHelper.getSetting(this, "list"));
            MenuHelper.applyTheme(this, actionBar, accentIndex);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(2134061875);
        }
        boolean gettingTrackInfo;
        // A recreated activity takes back its track-info texts, title and flags; gettingTrackInfo
        // is true when a fetch was pending or the info dialog was showing.
        if (savedInstanceState != null) {
            boolean showing = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastHtml = savedInstanceState.getString("LastBad7Html");
            String message = "got mLastBad7Html: " + lastHtml;
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            gettingTrackInfo = pendingItem != null ? true : showing;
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
            showProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            gettingTrackInfo = false;
        }
        pendingSync = false;
        // When the manager is idle, an expandable playlist is loaded from the saved file with a
        // maximum age of 86400000 ms (24 hours), or 0 when track info was in use; any other
        // playlist is built straight from the resource arrays and shown. While the manager is
        // busy, its coming broadcast supplies the playlist and only the refresh state is set up
        // here.
        if (!Radio92305_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Radio92305_track_types,
                    R.array.Radio92305_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                loadPlaylist(!showingTrackInfo && !gettingTrackInfo ? 86400000L : 0L);
            } else {
                playlist = new PlaylistBuilder(this).setName("Radio92305/radio_playlist_459996_260045_92305")
                        .setTracks(this, R.array.Radio92305_track_files,
                        R.array.Radio92305_track_titles,
                        R.array.Radio92305_track_descriptions,
                        R.array.Radio92305_track_types).setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getShuffleMode()).setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName()).build();
                updateListAdapter(listView);
            }
        } else {
            // Only a fresh start needs this; a restored bundle already carried both flags.
            if (savedInstanceState == null) {
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
                        R.array.Radio92305_track_types, R.array.Radio92305_track_files);
            }
            if (Radio92305_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ViewHelper.setup(this);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    /**
     * Adds the track-info entry for real items, then the ringtone entry (which also needs a phone
     * radio) and the notification, alarm and share entries by flag. The item id is the adapter
     * position, and onContextItemSelected adds listOffset to it again.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem track = playlist.getItem(position);
            if (track != null) {
                menu.setHeaderTitle(track.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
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
     * Dialog 0 comes from DialogFactory, 2 is the track-info view with OK and cancel listeners,
     * and 3 is an indeterminate progress dialog shown while metadata is fetched. trackInfoView is
     * kept so onPrepareDialog and onSaveInstanceState can reach its children.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                dialog = DialogFactory.create(this);
                break;
            case 2:
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new TrackInfoOkListener92305(this))
                        .setOnCancelListener(new TrackInfoCancelListener92305(this)).create();
                break;
            case 3: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new ProgressCancelListener92305(this));
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * The share item gets a ShareActionProvider with the current share intent only when enabled;
     * otherwise it is removed. The refresh item is kept only when needRefreshAction is set, and a
     * deferred spinner request is applied now that the item exists.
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
            if (showProgressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running metadata task with interruption, forgets the pending item and the service,
     * and clears the album-art drawables. Unbinding happens in onStop, not here.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService service = audioService;
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingItem = null;
        audioService = null;
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * Negative playlist indices are ignored; any other index starts playback at that row.
     */
    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        int index = listOffset + position;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(listView, view, position, id);
    }

    /**
     * The shuffle items report false even after changing the mode, so the item also reaches
     * MenuHelper and the superclass. The repeat items count as handled only with a playlist.
     * goto_current_track shows the no_current_track toast in every case.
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
                savePosition();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(PlaylistMode.SHUFFLE, null);
                handled = false;
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(PlaylistMode.SEQUENTIAL, null);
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
                    AudioService service = audioService;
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
     * Saves the list position and player state each time the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        savePosition();
        retainingInstance = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Each section (artist, album, year, stream status, description) shows its heading,
        // divider and text only when the text is non-empty, and hides all three otherwise. An
        // empty title falls back to track_has_no_title.
        if (id == 2) {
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
                        // The scroll restore is posted rather than run at once, so it happens
                        // after the new description text has been applied.
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new TrackInfoPositionUpdater(this, scrollView));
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
        } else if (id == 3) {
            // Runs each time dialog 3 is shown and picks the loader. Streams use MetadataTask
            // unless the URI matches lastHtml. Assets open a file descriptor. Anything else uses
            // StreamLoadTask. Each task is kept in infoTask so onDestroy can cancel it.
            AudioItem item = pendingItem;
            if (item != null) {
                if (item.getType().isLiveStream()) {
                    // A stream whose URI equals lastHtml skips the fetch and gets the empty result
                    // at once.
                    if (hasChangedHtml(item.getUri())) {
                        pendingItem = item;
                        MetadataTaskListener listener = new MetadataTaskListener(this, item);
                        MetadataTask streamTask = new MetadataTask(listener);
                        infoTask = streamTask;
                        streamTask.execute(new String[]{item.getUri()});
                    } else {
                        startTrackInfoLoad(item, LoadResult.empty());
                    }
                } else {
                    pendingItem = item;
                    MetadataLoadListener listener = new MetadataLoadListener(this, item);
                    if (item.isAsset()) {
                        MetadataLoadTask assetTask = new MetadataLoadTask(listener);
                        infoTask = assetTask;
                        try {
                            String fileName = item.getUri();
                            String folderName = (playlist != null) ? playlist.getFolder() : null;
                            // Example: folder radio and file a.mp3 open radio/a.mp3 from the
                            // assets; a null or empty folder opens the file name alone.
                            String path = folderName != null && !"".equals(folderName)
                                    ? folderName + "/" + fileName : fileName;
                            assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        } catch (IOException e) {
                            // If the asset cannot be opened, the same steps as startTrackInfoLoad
                            // run with an empty result, so the UI still receives a result.
                            e.printStackTrace();
                            infoTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new TrackLoadedRunnableB(this, item, LoadResult.empty()));
                            }
                        }
                    } else {
                        StreamLoadTask remoteTask = new StreamLoadTask(listener);
                        infoTask = remoteTask;
                        remoteTask.execute(new String[]{item.getUri()});
                    }
                }
            } else if (handler != null) {
                // Without a pending item, NoItemRunnable92305 is posted instead.
                handler.post(new NoItemRunnable92305(this));
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only expandable playlists are refreshed: manager status EXPANDED triggers a new expansion
     * and SAVED a reload with the 24-hour maximum age, while other statuses do nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Radio92305_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Held until onResume, which applies it to the list view.
        listState = state.getParcelable("listState");
    }

    /**
     * Applies the saved list state once, then drops it so a later resume does not jump back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityTracker.onResume(this);
    }

    /**
     * Marks that the instance is being retained for a configuration change; onPause clears the
     * mark.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * The info dialog's scroll offset is saved only while the dialog is showing; otherwise the key
     * is absent and onCreate reads 0. lastHtml and statusText are saved even when null.
     */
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
        outState.putBoolean("StartProgressWhenActionReady", showProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds the service with a START intent and PLAYER_TYPE 3 unless it is already bound or
     * binding. Each receiver is created and registered only when its field is null, and onStop
     * nulls them, so each start registers them once. updateNowPlaying does nothing while
     * audioService is null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        MenuHelper.updateActionBar(getSupportActionBar(), accentIndex);
        playerMode = PodcastPreferences.getDefaultPlayMode(this);
        if (!serviceBound && !connecting) {
            connecting = true;
            Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this,
                    AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        if (audioReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new Radio92305$AudioServiceReceiver(this);
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio92305$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Radio92305$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }
        updateNowPlaying();
    }

    /**
     * Undoes onStart: stops the position updater, saves an expandable playlist unless the manager
     * is already saving or expanding, cancels loadTask, unbinds, unregisters the receivers and
     * forgets titleView and seekBar so they are looked up again. The spinner is hidden as well.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (timeView != null) timeView.removeCallbacks(positionUpdater);
        if (playlistExpandable && !Radio92305_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (serviceBound) {
            unbindService(audioConnection);
            serviceBound = false;
            connecting = false;
        }
        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        titleView = null;
        seekBar = null;
        hideRefreshProgress();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }
}
