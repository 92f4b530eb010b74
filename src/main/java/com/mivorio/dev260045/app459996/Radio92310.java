/*
 * Shows a radio playlist in a list, drives a bound audio service and keeps the on-screen controls
 * in step with it. A static playlist is built directly from string-array resources. An expandable
 * one is loaded or expanded in the background by Radio92310_PlaylistManager, whose broadcasts come
 * back through the playlist-manager receiver and replace the playlist field. Playback commands go
 * to the service as start intents, and its state broadcasts reach the audio-service receiver,
 * which calls the package-visible helpers here. onStart binds the service and registers the
 * receivers, and onStop undoes both.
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

public class Radio92310 extends SherlockListActivity implements View.OnClickListener {

    private static boolean sFirstRun = true;
    /**
     * Shared helper whose "list" setting configures the action bar in onCreate.
     */
    private static ThemeHelper sHelper = new ThemeHelper();
    private CacheSyncTask4 trackInfoTask;
    private View trackInfoView;
    /**
     * Added to a list row position to get the playlist index in the click and context-menu
     * handlers.
     */
    private int listOffset;
    /**
     * True when the track-type and file resources describe a playlist the manager must expand; it
     * gates the background load in onCreate, the reload in onRestart and the save in onStop.
     */
    private boolean playlistExpandable;
    /**
     * List scroll state taken from the saved instance and held until onResume applies it to the
     * list view.
     */
    private Parcelable savedListState;
    private MenuItem refreshMenuItem;
    /**
     * Records a spinner request made before the refresh menu item existed; onCreateOptionsMenu
     * applies it, and it survives recreation through the saved state.
     */
    private boolean progressVisible;
    /**
     * Decides whether the options menu keeps its refresh item; refreshMenuItem is only kept when
     * this is set.
     */
    private boolean needRefreshAction;
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose track info is being fetched: set by the track-info context action, read when
     * dialog 3 is prepared, and saved across recreation.
     */
    AudioItem pendingItem;
    /**
     * Running metadata task for pendingItem; onDestroy cancels it, and scheduleTrackInfo clears it
     * once a result is posted.
     */
    TrackInfoTask pendingTask;
    /**
     * isNewTrack compares a live stream's URI against this value; an equal URI skips the metadata
     * fetch. It is kept in the saved state.
     */
    volatile String lastErrorHtml;
    /**
     * -1 marks the theme as not yet resolved; onCreate reads it from MenuHelper only while it is
     * -1.
     */
    int themeIndex = -1;
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    TextView currentTimeView;
    SeekBar seekBar;
    /**
     * Mirror of the text last passed to setTrackTitle; both receivers compare it with the no-track
     * string, and it is saved and restored with the instance.
     */
    String statusText;
    private PlayerType streamMode = PlayerType.STREAM;
    private Toast toast = null;
    /**
     * When set, the next updateListView starts track 0 if the service is idle or paused on another
     * playlist, then clears the flag.
     */
    boolean needsReload;
    AudioService audioService;
    boolean bindPending;
    private Radio92310$AudioServiceReceiver audioServiceReceiver;
    private Radio92310$SetRingtoneReceiver setRingtoneReceiver;
    private Radio92310$PlaylistManagerReceiver playlistManagerReceiver;
    private ServiceConnection playlistConnection = new AudioServiceConnection92310(this);
    private ServiceConnection audioConnection = new AudioServiceConnection92310(this);
    AudioCacheService audioCacheService;
    /**
     * Created while the activity is constructed, so runnables posted through it run on the
     * activity's main thread.
     */
    private final Handler handler = new Handler();
    private int displayRotation = -1;
    boolean isPrepared = false;
    /**
     * Set by onRetainNonConfigurationInstance and cleared again in onPause.
     */
    private boolean configChanging;
    /**
     * While true, onPrepareDialog fills dialog 2 from the track-info fields; a restored true value
     * also forces a fresh playlist load in onCreate.
     */
    boolean showingTrackInfo;
    PendingTask playlistTask;
    /**
     * Drives the blinking of the time text that the receivers start on pause and stop on every
     * other state.
     */
    ProgressController progressController = new ProgressController(new ProgressControllerListener(this));
    /**
     * Posted one second ahead on the time view by updatePlaybackUi while playing; onStop removes
     * it.
     */
    Runnable progressRunnable = new ProgressRunnable92310(this);
    boolean serviceBound = false;
    /**
     * Stops onStart from issuing a second bind while one is outstanding; onStop clears it together
     * with serviceBound after unbinding.
     */
    private boolean bindRequested = false;
    /**
     * Feature flags for the context menu: a cleared flag hides the entry in onCreateContextMenu
     * and makes onContextItemSelected ignore the action.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = false;
    /**
     * The playlist shown in the list; the service is treated as playing it only while
     * playlist.matches(service playlist) holds.
     */
    Playlist playlist;

    /**
     * Builds the "listening to" text for an item. Example: title "Song", album "A", artist "B", no
     * year gives "Song (A, B)". For a station, a space and the URI follow. A null item yields an
     * empty title inside the same resource string.
     */
    private String formatTrackTitle(AudioItem item) {
        String title = "";
        if (item != null) {
            title = item.getTitle();
            // An untitled item uses its URI instead, or an empty string when that is also empty,
            // and it gets no album, artist, year or station suffix.
            if (title == null || title.length() <= 0) {
                title = item.getUri();
                if (title == null || title.length() <= 0)
                    title = "";
                else
                    title = item.getUri();
            } else {
                String album = item.getAlbum();
                String artist = item.getArtist();
                String genre = item.getYear();

                // Try and add album, artist or year onto track title in parentheses
                boolean didAlbum = false;
                if (album != null && album.length() > 0)
                    didAlbum = true;
                boolean didArtist = false;
                if (artist != null && artist.length() > 0)
                    didArtist = true;
                boolean didGenre = false;
                if (genre != null && genre.length() > 0)
                    didGenre = true;

                // Only non-empty fields are listed, always in the order album, artist, year,
                // separated by commas. Example: no album, artist "B", year "1999" gives "Song (B,
                // 1999)".
                if (didAlbum || didArtist || didGenre) {
                    title += " (";

                    if (didAlbum) {
                        title += album;
                        if (didArtist)
                            title += ", " + artist;
                        if (didGenre)
                            title += ", " + genre;
                    } else if (didArtist) {
                        title += artist;
                        if (didGenre)
                            title += ", " + genre;
                    } else if (didGenre) {
                        title += genre;
                    }

                    title += ")";
                }

                // Try and add station to end of title
                if (item.isUriShared()) {
                    if (title.length() > 0)
                        title += " ";
                    title = title + item.getUri();
                }
            }
        }

        return getString(R.string.listening_to, title);
    }

    /**
     * The checks run in order: external storage mounted, playlist present, valid index, not a live
     * stream, then the phone check. Each failure shows a long toast naming the problem. Only when
     * all of them pass is SetRingtoneService started with the item, the playlist folder and the
     * ringtone type; its outcome returns as a RINGTONE_SET or ERROR broadcast.
     */
    private void setRingtoneForItem(int position, int type) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (playlist != null) {
                AudioItem item = null;
                // An out-of-range position leaves item null, so it ends in the could-not-get-item
                // toast rather than an exception.
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        // Can't set a ringtone for a stream
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                                getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
                    } else if (!isWifiOnly() && type == RingtoneManager.TYPE_RINGTONE) {
                        // Reached when isWifiOnly() is false, which happens only when a telephony
                        // service exists and reports PHONE_TYPE_NONE; notification and alarm
                        // sounds skip this check.
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        // Let the service set the ringtone
                        Intent serviceIntent = new Intent(this, SetRingtoneService.class);
                        // The item, the playlist folder and the type travel as extras; the
                        // activity hears back only through SetRingtoneReceiver.
                        serviceIntent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);
                        serviceIntent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        serviceIntent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(serviceIntent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
                    getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist, passing maxAgeMillis as
     * MAX_AGE_MILLISECS. onCreate passes 86,400,000 (one day) or 0 to force a reload. The answer
     * arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and the latter makes the receiver call
     * expandPlaylist.
     */
    private void loadPlaylist(long maxAgeMillis) {
        // Start playlist load
        Intent serviceIntent = new Intent("com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.action.LOAD", null,
                this, Radio92310_PlaylistManager.class);
        serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
                "Radio92310_playlist.json");
        serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(serviceIntent);
    }

    /**
     * Installs a PlaylistAdapter on the first call and afterwards swaps the playlist into the
     * existing adapter. It then scrolls to the row and pixel offset that saveListPosition stored.
     * The list argument only serves as a null guard; the scroll itself uses getListView().
     */
    void updateListView(ListView list) {
        if (list == null)
            return;

        // Bind playlist adapter to list
        if (getListAdapter() == null) {
            setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92310));
        } else {
            PlaylistAdapter playlistAdapter = (PlaylistAdapter)getListAdapter();
            if (playlistAdapter != null)
                playlistAdapter.setPlaylist(playlist);
        }

        // Scroll list to last used position
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            // Both default to 0, so the list starts at the top when nothing has been saved yet.
            int listIndex = prefs.getInt("listIndex", 0);
            int listTop = prefs.getInt("listTop", 0);

            list = getListView();
            list.setSelectionFromTop(listIndex, listTop);
        }

        // Auto-start for needsReload: a service paused on a matching playlist is left alone, while
        // an idle service, or one paused on a different playlist, plays track 0. The flag is
        // cleared once playlist and service are both present, so this runs at most once per
        // request.
        if (needsReload && playlist != null && audioService != null) {
            boolean samePlaylist = playlist.matches(audioService.getPlaylist());
            boolean shouldStart = (audioService.isIdle() || (audioService.isPaused() && !samePlaylist));
            if (shouldStart) {
                playTrack(0);
            }
            needsReload = false;
        }
    }

    /**
     * Clears the pending task and item, then applies the result through a TrackInfoRunnable posted
     * to the activity's handler.
     */
    void scheduleTrackInfo(AudioItem item, LoadResult result) {
        pendingTask = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new TrackInfoRunnable(this, item, result));
        }
    }

    // Fills the track info fields from the item and its stream metadata
    void setTrackInfo(AudioItem item, LoadResult result) {
        // LoadResult.empty() is compared by reference, so only that shared instance counts as
        // having no metadata. With metadata, the stream panel lists the online/offline status,
        // current and unique listeners, peak listeners, maximum listeners and bitrate, each on its
        // own line.
        if (result != null && result != LoadResult.empty()) {
            String newline = System.getProperty("line.separator");
            // Example: item title T and song title S give T, two line separators, then S; an empty
            // song title leaves just T.
            if (result.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + newline + newline + result.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // A non-zero status selects the online label, and zero selects the offline one.
            trackInfoShoutcast = new StringBuilder()
                    .append(result.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(result.getCurrentListeners()),
                            Integer.valueOf(result.getUniqueListeners()))).append(newline)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(result.getPeakListeners()))).append(newline)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(result.getMaxListeners()))).append(newline)
                    .append(getString(R.string.metadata_bitrate,
                            Integer.valueOf(result.getBitrate()))).toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        // Artist, album and year are always reset to empty here, while the description comes from
        // the item with or without metadata.
        trackInfoDescription = item.getDescription();
    }

    /**
     * Applies the mode to the activity's playlist and to the service's playlist (which may be the
     * same object). It then commits PLAYLIST_MODE, which getPlaylistMode falls back to when
     * neither playlist exists. The toast appears only for a non-empty string; the menu callers
     * pass null.
     */
    private void setPlaylistMode(PlaylistMode mode, String toastString) {
        if (playlist != null)
            playlist.setPlaylistMode(mode);
        Playlist currentPlaylist = null;
        if (audioService != null)
            currentPlaylist = audioService.getPlaylist();
        if (currentPlaylist != null)
            currentPlaylist.setPlaylistMode(mode);

        // The mode and repeat setters use the shared AudioActivity preferences file, not the
        // per-activity preferences that hold the list position.
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastString != null && toastString.length() > 0)
            showToast(toastString);
    }

    /**
     * Follows the same pattern as setPlaylistMode, but goes through the service's own
     * setRepeatMode; the stored REPEAT_MODE is the value the repeat indicator in onClick cycles
     * from.
     */
    private void setRepeatMode(RepeatMode mode, String toastString) {
        if (audioService != null)
            audioService.setRepeatMode(mode);
        if (playlist != null)
            playlist.setRepeatMode(mode);

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastString != null && toastString.length() > 0)
            showToast(toastString);
    }

    /**
     * Pause shows and play hides only when playing is true and the service is playing this
     * playlist; every other case shows play. Each button is looked up on first use and then
     * cached.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean isPlaying = (playing && isPlayingPlaylist());
        if (playButton == null)
            playButton = (ImageButton)findViewById(R.id.play);
        if (playButton != null) {
            if (isPlaying)
                playButton.setVisibility(View.GONE);
            else
                playButton.setVisibility(View.VISIBLE);
        }
        if (pauseButton == null)
            pauseButton = (ImageButton)findViewById(R.id.pause);
        if (pauseButton != null) {
            if (isPlaying)
                pauseButton.setVisibility(View.VISIBLE);
            else
                pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and a file exists at the
     * cache path the service maps that URI to.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPath(uri)).exists();
    }

    /**
     * True for a non-null URI that differs from lastErrorHtml; onPrepareDialog uses it to decide
     * between fetching a live stream's metadata and showing an empty result.
     */
    boolean isNewTrack(String peeJee) {
        return (peeJee != null && !peeJee.equals(lastErrorHtml));
    }

    /**
     * Marks index as current, pushes the playlist to the service, turns auto-play off and sends
     * the play action with TRACK_INDEX. The item is read through the list adapter, so
     * updateListView must have installed one. Nothing is sent while no service is bound.
     */
    void playTrack(int index) {
        if (playlist != null)
            playlist.setCurrentIndex(index);
        AudioItem item = (AudioItem)getListAdapter().getItem(index);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refresh();
                audioService.setAutoPlay(false);

                Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                playIntent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", index);
                startService(playIntent);

                // Dropping the cached title view makes the next updatePlaybackUi call
                // setTrackTitle with the service's now-playing text.
                trackTitleView = null;

                // If the service is not bound yet, it is bound with the same play intent;
                // otherwise the playback UI is refreshed at once.
                if (!serviceBound) {
                    bindRequested = true;
                    bindService(playIntent, playlistConnection, BIND_AUTO_CREATE);
                } else {
                    updatePlaybackUi();
                }
            }
        }
    }

    // Hands a new playlist to the audio service, keeping its current track and state
    void updateServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // When the service holds a different playlist object, the new one is only handed
                // over if it matches; a mismatch returns without touching the service.
                if (servicePlaylist != playlist) {
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    // The service's current index is kept if its item is the one the service is
                    // playing. Otherwise the playing item is searched for in the new playlist,
                    // first as an item and then by URI. Example: old index -1 and the playing
                    // item's URI at position 2 of the new list give index 2. If the item is not
                    // found, the result is -1, which isValidIndex rejects, so the new playlist
                    // keeps its own index.
                    int currentSong = servicePlaylist.getCurrentIndex();
                    if (currentSong == -1 || !AudioItem.isSame(servicePlaylist.getItem(currentSong),
                            audioService.getCurrentItem())) {
                        AudioItem current = audioService.getCurrentItem();
                        if (current != null) {
                            currentSong = newPlaylist.indexOf(current);
                            if (currentSong == -1)
                                currentSong = newPlaylist.indexOfUri(current.getUri());
                        } else {
                            currentSong = -1;
                        }
                    }
                    // Set current track, if possible
                    if (newPlaylist.isValidIndex(currentSong)) {
                        newPlaylist.setCurrentIndex(currentSong);
                    }
                }
                // The player state is copied whenever the service has a playlist, including when
                // that playlist is the activity's own object.
                newPlaylist.setPlayerState(audioService.getState());
            }
            // With no service playlist, the new one is handed over directly.
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * One Toast instance is created and reused, so repeated calls replace its text instead of
     * queuing separate toasts.
     */
    private void showToast(String toastString) {
        if (toastString != null && toastString.length() > 0) {
            if (toast == null)
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.setText(toastString);
                toast.show();
            }
        }
    }

    /**
     * Maps the three RingtoneManager types to their display names; any other value throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
        String name;
        switch (type) {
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
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return name;
    }

    void setTimeDisplay(String timeText) {
        if (currentTimeView == null)
            currentTimeView = (TextView)findViewById(R.id.time_current);
        if (currentTimeView != null) {
            currentTimeView.setText(timeText);
        }
    }

    /**
     * statusText is updated even when the view cannot be found, so the text is still saved with
     * the instance and seen by the receivers.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        if (trackTitleView == null)
            trackTitleView = (TextView)findViewById(R.id.track_title);
        if (trackTitleView != null)
            trackTitleView.setText(title);
    }

    /**
     * Builds an empty named playlist and publishes it as the manager's static current playlist
     * before starting EXPAND. The intent carries the four track resource arrays, the file name and
     * SAVE_AFTER_EXPANDING. The spinner shown here is hidden again by the PLAYLIST_EXPANDED
     * broadcast or by an ERROR broadcast with status ERROR_EXPANDING.
     */
    final void expandPlaylist() {
        // Start playlist expansion
        Intent serviceIntent = new Intent("com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Radio92310_PlaylistManager.class);

        Playlist newPlaylist = new PlaylistBuilder(this)
                .setName("Radio92310/radio_playlist_459996_260045_92310")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();

        if (newPlaylist != null) {
            Radio92310_PlaylistManager.setCurrentPlaylist(newPlaylist);

            // Resource ids are sent rather than the array contents.
            serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio92310_track_files);
            serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio92310_track_titles);
            serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio92310_track_descriptions);
            serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio92310_track_types);
            serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
                    "Radio92310_playlist.json");
            serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(serviceIntent);

            showProgressIndicator();
        } else {
            // If the builder yields null, the list is rebound with the existing playlist, so the
            // screen keeps showing it.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();

            updateListView(getListView());
        }
    }

    /**
     * Looks in order at the activity's playlist, then the service, then the PLAYLIST_MODE
     * preference, which defaults to SEQUENTIAL. The stored string goes through valueOf, so it must
     * be a PlaylistMode constant name.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode mode = null;
        if (mode == null) {
            if (playlist != null)
                mode = playlist.getPlaylistMode();
            else if (audioService != null)
                mode = audioService.getPlaylistMode();
            else
                mode = PlaylistMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
        }

        return mode;
    }

    /**
     * Stores the first visible row and its top offset in the activity's private preferences, which
     * updateListView reads back; with a playlist, it also records the player state and current
     * index.
     */
    private void saveListPosition() {
        // Save current list position so we can restore it
        int index = getListView().getFirstVisiblePosition();
        // The first child is the first visible row, whose top is negative when it is partly
        // scrolled off; setSelectionFromTop later restores that same pixel offset, and 0 is used
        // when the list has no children.
        View v = getListView().getChildAt(0);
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
     * The service counts as playing this screen's list only when both exist and the playlists
     * match; the receivers skip most UI updates otherwise.
     */
    final boolean isPlayingPlaylist() {
        return (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()));
    }

    /**
     * Skipped until the time view has been looked up; when it runs, the view is made visible after
     * the blinking stops.
     */
    void stopProgressBlink() {
        if (progressController != null && currentTimeView != null) {
            progressController.stopBlinking();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when no telephony service is available or the phone type is anything other than
     * PHONE_TYPE_NONE; it returns false only for a device reporting PHONE_TYPE_NONE.
     */
    private boolean isWifiOnly() {
        boolean success = false;
        TelephonyManager telephonyService = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyService == null || telephonyService.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
            success = true;
        return success;
    }

    /**
     * Builds a plain-text ACTION_SEND message from the first source that applies. First choice is
     * the service's now-playing text (skipping empty and no-track text), followed by a space and
     * the URI of a shared station. Next is the playlist's current item through formatTrackTitle.
     * If the message is still empty, it uses the app name for the current theme.
     */
    private Intent createShareIntent() {
        String message = "";

        if (audioService != null && audioService.hasCurrentTrack()) {
            // Show what's playing
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 &&
                    !title.equals(getString(R.string.no_track)))
                message = getString(R.string.listening_to, title);
            AudioItem playing = audioService.getCurrentItem();
            if (playing != null && playing.isUriShared()) {
                // Append the station
                if (message.length() > 0)
                    message += " ";
                message += playing.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            AudioItem playing = playlist.getCurrentItem();
            message = formatTrackTitle(playing);
        }

        // Add current theme to message
        if (message.length() == 0) {
            CharSequence themeName = MenuHelper.getAppName(this, themeIndex);
            message = getString(R.string.listening_to, themeName);
        }

        // Send out share intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    /**
     * When the refresh item exists, the spinner goes into its action view and the pending flag is
     * cleared; before the menu exists, the request is kept in progressVisible for
     * onCreateOptionsMenu.
     */
    private void showProgressIndicator() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressVisible = false;
        } else {
            progressVisible = true;
        }
    }

    /**
     * Looks the seek bar up again when needed, since onStop drops the reference.
     */
    void resetSeekBar() {
        if (seekBar == null)
            seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null)
            seekBar.setProgress(0);
        setTimeDisplay("0:00");
    }

    /**
     * Also clears the pending flag, so a later onCreateOptionsMenu does not bring the spinner
     * back.
     */
    final void hideProgressIndicator() {
        if (refreshMenuItem != null)
            refreshMenuItem.setActionView(null);
        progressVisible = false;
    }

    /**
     * The title is rewritten only while trackTitleView is null, which playTrack and onStop
     * arrange. A position of -1 shows 0:00. While playing, any queued progressRunnable is removed
     * before it is posted again for 1000 ms, so this path leaves at most one tick pending. The
     * buttons are refreshed even when no track is current.
     */
    final void updatePlaybackUi() {
        // Don't update UI if we aren't playing a playlist
        if (audioService == null || !isPlayingPlaylist())
            return;

        if (audioService.hasCurrentTrack()) {
            if (trackTitleView == null) {
                setTrackTitle(audioService.getNowPlayingText());
            }
            int position = audioService.getPosition();
            if (position != -1) {
                setTimeDisplay(TimeFormatter.format(position));
            } else {
                setTimeDisplay("0:00");
            }
            if (audioService.isPlaying()) {
                if (currentTimeView != null) {
                    currentTimeView.removeCallbacks(progressRunnable);
                    currentTimeView.postDelayed(progressRunnable, 1000);
                }
            }
        } else {
            setTimeDisplay("0:00");
        }

        // Update play/pause buttons
        updatePlayPauseButtons(audioService.isPlaying());
    }

    /**
     * The playlist itself travels through the manager's static current playlist, which is set
     * before SAVE starts; the intent carries only the file name.
     */
    final void savePlaylist() {
        Intent serviceIntent = new Intent("com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.action.SAVE", null,
                this, Radio92310_PlaylistManager.class);
        serviceIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
                "Radio92310_playlist.json");
        Radio92310_PlaylistManager.setCurrentPlaylist(playlist);
        startService(serviceIntent);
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
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();

                    // Play reuses the playlist's current index (0 without a playlist) and the same
                    // PLAYER_TYPE extra, 3, that onStart binds with.
                    Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    playIntent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    playIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
                    startService(playIntent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    // Pause and stop are sent whenever a service exists, even if it is playing
                    // another playlist.
                    Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(pauseIntent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stopIntent);
                }
            } else if (id == R.id.prev) {
                // Previous and next go to the service only when it is playing this playlist;
                // otherwise they move the local playlist cursor and redraw the list without
                // starting playback.
                if (isPlayingPlaylist()) {
                    Intent prevIntent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(prevIntent);
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    Intent nextIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(nextIntent);
                } else if (playlist != null) {
                    playlist.next(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // The repeat indicator cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting
                // from the stored REPEAT_MODE rather than the playlist's own mode.
                SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
                RepeatMode repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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
     * onCreateContextMenu stores the list row as the item id and the action code as the group id,
     * so the playlist index is listOffset plus the row. Groups 1 to 3 set a ringtone, notification
     * or alarm sound, and 4 shares. Group 6 opens the track-info progress dialog, 11 and 12
     * download (with and without autoplay) and 13 cancels a download. Groups 14 and 15 play, 16
     * and 17 pause or stop, 18 zeroes stored progress and 19 deletes the cache entry. Unknown
     * groups and a -1 id go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled;
        int listIndex = item.getItemId();
        if (listIndex != -1) {
            // Calculate index in playlist of this item
            int index = listOffset + listIndex;
            switch (item.getGroupId()) {
                case 1:
                    // Each action re-checks its flag, so an entry does nothing while its flag is
                    // cleared.
                    if (ringtoneEnabled) {
                        setRingtoneForItem(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    if (notificationEnabled) {
                        setRingtoneForItem(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    if (alarmEnabled) {
                        setRingtoneForItem(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                // Share builds its text with formatTrackTitle and falls back to the app-name
                // message when that text is empty.
                case 4:
                    if (shareEnabled) {
                        Intent sendIntent = null;
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(index);
                            if (audioItem != null) {
                                String message = formatTrackTitle(audioItem);
                                if (message.length() == 0) {
                                    CharSequence themeName = MenuHelper.getAppName(this, themeIndex);
                                    message = getString(R.string.listening_to, themeName);
                                }
                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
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
                    if (playlist != null) {
                        AudioItem infoItem = playlist.getItem(index);
                        if (infoItem != null) {
                            infoItem.getType().isLiveStream();
                            pendingItem = infoItem;
                            // Dialog 3 is the progress dialog, and preparing it starts the
                            // metadata fetch for pendingItem.
                            showDialog(3);
                        }
                    }
                    break;
                case 11:
                    if (playlist != null) {
                        AudioItem cacheableItem = playlist.getItem(index);
                        // Downloads apply only to downloadable, non-live items. A bound cache
                        // service downloads directly; otherwise a DOWNLOAD intent starts the
                        // service with FROM_URI and AUTOPLAY true, where group 12 passes false.
                        if (cacheableItem != null && cacheableItem.isDownloadable() && !cacheableItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadFile(cacheableItem.getUri(), false, true);
                            } else {
                                Intent serviceIntent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                serviceIntent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI",
                                        cacheableItem.getUri());
                                serviceIntent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
                                startService(serviceIntent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (playlist != null) {
                        AudioItem cacheableItem = playlist.getItem(index);
                        if (cacheableItem != null && cacheableItem.isDownloadable() && !cacheableItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadFile(cacheableItem.getUri(), false, false);
                            } else {
                                Intent serviceIntent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                serviceIntent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI",
                                        cacheableItem.getUri());
                                serviceIntent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
                                startService(serviceIntent);
                            }
                        }
                    }
                    break;
                case 13:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem cancelItem = playlist.getItem(index);
                        if (cancelItem != null) {
                            audioCacheService.cancelDownload(cancelItem.getUri());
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
                    // Pause and stop act only on the row the service is currently playing in this
                    // playlist; other rows are ignored.
                    if (audioService != null && playlist != null
                            && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(pauseIntent);
                    }
                    break;
                case 17:
                    if (audioService != null && playlist != null
                            && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(stopIntent);
                    }
                    break;
                // Resets the entry's saved progress in the cache to 0.
                case 18:
                    boolean itemChanged = false;
                    if (audioService != null && playlist != null) {
                        // For the playing row, the player is released before its progress is
                        // zeroed. For any other row, only the cache entry changes, and only while
                        // a cache service is bound.
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.releasePlayer();
                            if (audioCacheService != null) {
                                final int offset = 0;
                                audioCacheService.setProgress(playlist.getItemUri(index), offset);
                            }
                            itemChanged = true;
                        } else {
                            if (audioCacheService != null) {
                                final int offset = 0;
                                audioCacheService.setProgress(playlist.getItemUri(index), offset);
                                itemChanged = true;
                            }
                        }
                        // Tell view to update itself
                        if (itemChanged) {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 19:
                    if (playlist != null) {
                        AudioItem deleteItem = playlist.getItem(index);
                        if (deleteItem != null) {
                            // Deletion goes straight to a bound cache service, or otherwise
                            // through a DELETE intent that starts it.
                            if (audioCacheService != null) {
                                audioCacheService.deleteItem(deleteItem.getUri());
                            } else {
                                Intent serviceIntent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE",
                                        null, getApplicationContext(), AudioCacheService.class);
                                serviceIntent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI",
                                        deleteItem.getUri());
                                startService(serviceIntent);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            // No index so default
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);
        ViewStub controlsStub = (ViewStub)findViewById(R.id.music_controls);
        if (controlsStub != null) {
            // The controls layout is inflated into the stub; setInflatedId(-1), which equals
            // View.NO_ID, lets the inflated root keep its own id.
            controlsStub.setLayoutResource(R.layout.radio_controls);
            controlsStub.setInflatedId(-1);
            View inflatedView = controlsStub.inflate();
            if (inflatedView == null)
                controlsStub.setVisibility(View.GONE);
            else {
                TextView trackTitle = (TextView)inflatedView.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    try {
                        trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Keep the default color
                    }
                }
            }
        }
        // The play, pause and stop buttons are wired to this activity's onClick.
        if (playButton == null)
            playButton = (ImageButton)findViewById(R.id.play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null)
            pauseButton = (ImageButton)findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        if (stopButton == null)
            stopButton = (ImageButton)findViewById(R.id.stop);
        if (stopButton != null) {
            stopButton.setOnClickListener(this);
        }

        // A value other than -1 means the theme is already resolved, so MenuHelper is only asked
        // once.
        if (themeIndex == -1) {
            themeIndex = MenuHelper.getThemeId(this);
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setupActionBar(actionBar, false, sHelper.getSetting(this, "list"));
            MenuHelper.applyTheme(this, actionBar, themeIndex);
        }

        // Register for long press menu
        ListView list = getListView();
        registerForContextMenu(list);

        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
            frosting.setBackgroundColor(2134061875);

        boolean isReloading = false;
        // Restores what onSaveInstanceState wrote, so the keys must stay identical on both sides.
        // A pending track-info fetch or an open track-info dialog marks this start as a reload.
        if (savedInstanceState != null) {
            // Activity was stopped and we've come back
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastErrorHtml = savedInstanceState.getString("LastBad7Html");
            String msg = "got mLastBad7Html: " + lastErrorHtml;
            pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            isReloading = pendingItem != null || showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
                setTrackTitle(statusText);
            progressVisible = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        needsReload = false;
        // While the manager is already loading or expanding, no new request is sent. A fresh start
        // still works out whether the playlist is expandable, and the spinner shows if expansion
        // is underway.
        boolean playlistIsBusy = Radio92310_PlaylistManager.isLoadingOrExpanding(this);
        if (!playlistIsBusy) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Radio92310_track_types,
                    R.array.Radio92310_track_files);
            if (playlistExpandable) {
                // Load playlist in background
                needRefreshAction = true;
                // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
                long maxAgeMillis = 24 * 60 * 60 * 1000;
                if (showingTrackInfo || isReloading) {
                    maxAgeMillis = 0; // Force reload
                }
                loadPlaylist(maxAgeMillis);
            } else {
                // Playlist is static; instantiate now
                playlist = new PlaylistBuilder(this)
                        .setName("Radio92310/radio_playlist_459996_260045_92310")
                        .setTracks(this, R.array.Radio92310_track_files,
                                R.array.Radio92310_track_titles,
                                R.array.Radio92310_track_descriptions,
                                R.array.Radio92310_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName())
                        .build();
                // The static playlist is built straight from the four resource arrays and bound to
                // the list immediately, without going through the manager.
                updateListView(list);
            }
        } else {
            // Show the progress spinner (below in onCreateOptionsMenu())
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Radio92310_track_types,
                        R.array.Radio92310_track_files);
                // On a recreation, these flags come from the saved state instead.
                needRefreshAction = playlistExpandable;
            }
            if (Radio92310_PlaylistManager.isExpanding(this))
                showProgressIndicator();
        }

        // Hardware volume keys adjust the music stream while this screen is showing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityTracker.onCreate(this,
                (LinearLayout)findViewById(R.id.contentLayout));
        ViewHelper.setup(this);

        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
            displayRotation = display.getRotation();
    }

    /**
     * An entry appears only for a valid playlist index. Each entry uses the list row as item id
     * and an action code as group id, which onContextItemSelected reads back. The ringtone entry
     * also needs isWifiOnly() to be true, which matches the check in setRingtoneForItem.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int listIndex = info.position;
        int index = listIndex + listOffset;
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem selected = playlist.getItem(index);
            if (selected != null) {
                String title = selected.getTitle();
                menu.setHeaderTitle(title);
                menu.add(6, listIndex, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // Add ringtone
            if (ringtoneEnabled && isWifiOnly()) {
                menu.add(1, listIndex, 0, R.string.audio_context_menu_ringtone);
            }

            // Add notification sound
            if (notificationEnabled) {
                menu.add(2, listIndex, 0, R.string.audio_context_menu_notification_sound);
            }

            // Add alarm sound
            if (alarmEnabled) {
                menu.add(3, listIndex, 0, R.string.audio_context_menu_alarm_sound);
            }

            // Add share
            if (shareEnabled) {
                menu.add(4, listIndex, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Dialog 0 comes from DialogFactory. Dialog 2 is the track-info alert, whose view is kept in
     * trackInfoView for onPrepareDialog. Dialog 3 is an indeterminate progress dialog shown while
     * track info loads.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 0:
                dialog = DialogFactory.create(this);
                break;
            case 2:
                LayoutInflater li = LayoutInflater.from(this);
                trackInfoView = li.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new TrackInfoOkListener92310(this))
                    .setOnCancelListener(new TrackInfoCancelListener92310(this))
                    .create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new GettingInfoCancelListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * The share item is removed unless shareMenuEnabled is set; when it is kept, its
     * ShareActionProvider gets the intent from createShareIntent at menu creation time.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.radio_list_options_menu, menu);

        if (shareMenuEnabled) {
            final MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                ShareActionProvider actionProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
                if (actionProvider != null) {
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    actionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        menuInflater.inflate(R.menu.default_options_menu, menu);

        // Keep reference to refresh item
        if (needRefreshAction) {
            // The refresh item is kept only when needRefreshAction is set, and a spinner requested
            // before this point is applied now.
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressVisible)
                showProgressIndicator();
        } else {
            // No refresh button
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any pending metadata task and drops the service and album-art references, clearing
     * the art view's image and background first.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();

        AudioService service = audioService;

        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        pendingItem = null;

        audioService = null;

        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View convertView, int position, long id) {
        // Calculate index in playlist of this item
        int index = listOffset + position;
        // Negative indices are ignored; any other tapped row starts playing through playTrack.
        if (index >= 0) {
            playTrack(index);
        }

        super.onListItemClick(listView, convertView, position, id);
    }

    /**
     * Refresh saves the list position before expanding again, so updateListView can scroll back
     * afterwards. The shuffle items leave handled false, so MenuHelper and the superclass also see
     * them. The repeat items count as handled only when a playlist exists.
     */
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        int id = item.getItemId();

        boolean handled = false;
        switch (id) {
            case R.id.stop:
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stopIntent);
                }
                handled = true;
                break;
            case R.id.refresh:
                saveListPosition();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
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
            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService service = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            default:
                break;
        }

        // An item goes to MenuHelper, and then to the superclass, only when no case above handled
        // it.
        return handled || MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * The list position is saved on every pause, so updateListView can restore it after any
     * return.
     */
    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);

        super.onPause();

        saveListPosition();

        // Cleared here and set again only by onRetainNonConfigurationInstance.
        configChanging = false;
    }

    /**
     * Dialog 2 is filled from the track-info fields only while showingTrackInfo is set. Each of
     * the artist, album, year, stream and description sections shows its heading, divider and text
     * when non-empty, and hides all three otherwise. Dialog 3 starts the fetch for pendingItem.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                    TextView textView;
                    TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
                    if (titleText != null)
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                            titleText.setText(trackInfoTitle);
                        else
                            titleText.setText(getString(R.string.track_has_no_title));

                    View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                    View artistLine = trackInfoView.findViewById(R.id.artist_line);
                    TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
                    // setTrackInfo always leaves artist, album and year empty, so these sections
                    // stay hidden unless restored state holds values.
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (artistHeading != null)
                            artistHeading.setVisibility(View.VISIBLE);
                        if (artistLine != null)
                            artistLine.setVisibility(View.VISIBLE);
                        if (artistText != null) {
                            artistText.setText(trackInfoArtist);
                            artistText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (artistHeading != null)
                            artistHeading.setVisibility(View.GONE);
                        if (artistLine != null)
                            artistLine.setVisibility(View.GONE);
                        if (artistText != null)
                            artistText.setVisibility(View.GONE);
                    }

                    View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                    View albumLine = trackInfoView.findViewById(R.id.album_line);
                    textView = (TextView)trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (albumHeading != null)
                            albumHeading.setVisibility(View.VISIBLE);
                        if (albumLine != null)
                            albumLine.setVisibility(View.VISIBLE);
                        if (textView != null) {
                            textView.setText(trackInfoAlbum);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (albumHeading != null)
                            albumHeading.setVisibility(View.GONE);
                        if (albumLine != null)
                            albumLine.setVisibility(View.GONE);
                        if (textView != null)
                            textView.setVisibility(View.GONE);
                    }

                    View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                    View yearLine = trackInfoView.findViewById(R.id.year_line);
                    textView = (TextView)trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (yearHeading != null)
                            yearHeading.setVisibility(View.VISIBLE);
                        if (yearLine != null)
                            yearLine.setVisibility(View.VISIBLE);
                        if (textView != null) {
                            textView.setText(trackInfoYear);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (yearHeading != null)
                            yearHeading.setVisibility(View.GONE);
                        if (yearLine != null)
                            yearLine.setVisibility(View.GONE);
                        if (textView != null)
                            textView.setVisibility(View.GONE);
                    }

                    View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                    textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                    // The stream section shows the listener and bitrate block built by
                    // setTrackInfo, which is empty when there is no metadata result.
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (shoutcastHeading != null)
                            shoutcastHeading.setVisibility(View.VISIBLE);
                        if (shoutcastLine != null)
                            shoutcastLine.setVisibility(View.VISIBLE);
                        if (textView != null) {
                            textView.setText(trackInfoShoutcast);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (shoutcastHeading != null)
                            shoutcastHeading.setVisibility(View.GONE);
                        if (shoutcastLine != null)
                            shoutcastLine.setVisibility(View.GONE);
                        if (textView != null)
                            textView.setVisibility(View.GONE);
                    }

                    View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                    View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                    textView = (TextView)trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (descriptionHeading != null)
                            descriptionHeading.setVisibility(View.VISIBLE);
                        if (descriptionLine != null)
                            descriptionLine.setVisibility(View.VISIBLE);
                        if (textView != null) {
                            textView.setText(trackInfoDescription);
                            textView.setVisibility(View.VISIBLE);
                            // The scroll view goes to a ScrollRunnable posted to its queue, so it
                            // runs later on the UI thread after the dialog's content has been set.
                            final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                scrollView.post(new ScrollRunnable(this, scrollView));
                            }
                        }
                    } else {
                        if (descriptionHeading != null)
                            descriptionHeading.setVisibility(View.GONE);
                        if (descriptionLine != null)
                            descriptionLine.setVisibility(View.GONE);
                        if (textView != null)
                            textView.setVisibility(View.GONE);
                    }
            }
        } else if (id == 3) {
            // There are three fetch paths. Live streams read metadata with MetadataTask, unless
            // isNewTrack finds the URI equal to lastErrorHtml, in which case an empty result is
            // scheduled. Asset items open the file from the app's assets with MetadataLoadTask.
            // Every other item uses StreamLoadTask on its URI.
            if (pendingItem != null) {
                if (pendingItem.getType().isLiveStream()) {
                    if (isNewTrack(pendingItem.getUri())) {
                        final AudioItem peeJee = pendingItem;
                        pendingItem = peeJee;
                        // Get the current track title from the stream itself
                        MetadataListener92310 listener = new MetadataListener92310(this, peeJee);
                        pendingTask = new MetadataTask(listener);
                        ((MetadataTask)pendingTask).execute(peeJee.getUri());
                    } else {
                        scheduleTrackInfo(pendingItem, LoadResult.empty());
                    }
                } else {
                    // Get the current track title
                    final AudioItem peeJee = pendingItem;
                    pendingItem = peeJee;
                    InfoListener listener = new InfoListener(this, peeJee);
                    if (peeJee.isAsset()) {
                        // Use the metadata retriever
                        pendingTask = new MetadataLoadTask(listener);
                        // Any IOException, including a missing playlist, posts a TrackInfoRunnable
                        // with an empty result instead of leaving the request pending.
                        try {
                            String fromUri = peeJee.getUri();
                            if (playlist == null)
                                throw new IOException("No playlist");
                            String pDir = playlist.getFolder();
                            if (pDir != null && !"".equals(pDir)) {
                                fromUri = pDir + "/" + fromUri;
                            }
                            // A non-empty playlist folder prefixes the asset path; for example,
                            // folder "radio" and URI "a.mp3" open "radio/a.mp3".
                            AssetFileDescriptor afd = getAssets().openFd(fromUri);
                            ((MetadataLoadTask)pendingTask).execute(afd);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pendingTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new TrackInfoRunnable(this, peeJee, LoadResult.empty()));
                            }
                        }
                    } else {
                        // Get the current track title from web page metadata
                        pendingTask = new StreamLoadTask(listener);
                        ((StreamLoadTask)pendingTask).execute(peeJee.getUri());
                    }
                }
            } else {
                // Without a pending item, NullItemRunnable is posted instead of starting any
                // fetch.
                if (handler != null) {
                    handler.post(new NullItemRunnable(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean success = super.onPrepareOptionsMenu(menu);
        return success;
    }

    /**
     * For an expandable playlist, the manager's saved status decides the reload: EXPANDED expands
     * again, SAVED reloads the file with a one-day age limit, and any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // Reload playlist if it has changed since we were paused
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Radio92310_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED)
                expandPlaylist();
            else if (status == PlaylistStatus.SAVED)
                loadPlaylist(24 * 60 * 60 * 1000);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The list state is only held here and applied in onResume, once the list has been set up.
        savedListState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (savedListState != null) {
            getListView().onRestoreInstanceState(savedListState);
            savedListState = null;
        }

        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    // This method is called when the activity loses focus and gives code
    // a chance to save state to the savedInstanceState bundle.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The list state is stored under listState for onRestoreInstanceState, and the remaining
        // keys mirror what onCreate reads back.
        savedListState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", savedListState);

        // pendingItem is saved only when set, so onCreate reads null otherwise.
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastErrorHtml);

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is saved only while the track-info view is showing; otherwise
        // TrackInfoScrollY is absent and onCreate restores 0.
        if (showingTrackInfo && trackInfoView != null) {
            // Save position of scroll view
            View v = trackInfoView.findViewById(R.id.scrollview);
            if (v != null) {
                trackInfoScrollY = v.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);

        // Save progress spinner state
        outState.putBoolean("StartProgressWhenActionReady", progressVisible);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);

        // Save whether playlist is expandable
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds to AudioService with the START action and PLAYER_TYPE 3 unless a bind is done or
     * already requested. It then registers the three receivers and refreshes the playback UI from
     * the service's current state.
     */
    @Override
    protected void onStart() {
        super.onStart();

        ActivityTracker.onStart(this);

        MenuHelper.updateActionBar(getSupportActionBar(), themeIndex);

        // streamMode is refreshed from the podcast preferences on every start.
        streamMode = PodcastPreferences.getDefaultPlayMode(this);
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent bindIntent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this,
                    AudioService.class);
            bindIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
            bindService(bindIntent, playlistConnection, BIND_AUTO_CREATE);
        }

        // The null checks keep a receiver from being registered twice; onStop unregisters and
        // nulls each one, so the next start registers a fresh instance.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Radio92310$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, filter);
        }

        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Radio92310$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
                registerReceiver(setRingtoneReceiver, filter);
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Radio92310$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
                registerReceiver(playlistManagerReceiver, filter);
        }

        updatePlaybackUi();
    }

    /**
     * Stops the one-second progress ticks, saves an expandable playlist, cancels the track-info
     * task, unbinds the service and unregisters the three receivers. It also drops the cached
     * title view and seek bar and hides the spinner.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (currentTimeView != null) currentTimeView.removeCallbacks(progressRunnable);

        // Save current playlist, if any
        if (playlistExpandable && !Radio92310_PlaylistManager.isSavingOrExpanding(this)) {
            // Skipped while the manager is already saving or expanding, so a second save is not
            // started on top of it.
            savePlaylist();
        }

        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        // Unbind from service
        if (serviceBound) {
            // Only playlistConnection is unbound, because it is the connection both onStart and
            // playTrack bind with.
            unbindService(playlistConnection);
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

        // Nulling these makes updatePlaybackUi rewrite the title, and resetSeekBar look the bar up
        // again, after a restart.
        trackTitleView = null;
        seekBar = null;
        hideProgressIndicator();

        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService audioService = this.audioService;
    }
}
