/*
 * Shows one station's track list and plays tracks through the bound AudioService. It keeps the
 * list's playlist in step with what the service plays. The playlist is built straight from
 * resource arrays or, when expandable, obtained from Radio92430_PlaylistManager. The manager
 * loads, expands and saves it in the background and answers with broadcasts that
 * Radio92430$PlaylistManagerReceiver applies back here. onStart binds the service and registers
 * three receivers, and onStop saves the playlist, unbinds and unregisters, so that work happens
 * only while started. Track info is fetched by tasks started from onPrepareDialog and shown in a
 * dialog whose texts survive recreation through the saved bundle.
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
 * Station 92430's screen, written on the pattern of Radio92435 and Radio92430 (the same screen)
 * with the members its helpers use: lists the station's tracks, plays them through AudioService
 * and loads, expands and saves its playlist through Radio92430_PlaylistManager.
 */
public class Radio92430 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_ERROR = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_PROGRESS = 3;

    /**
     * Context menu group ids. onContextItemSelected picks its action by group, while the item id
     * carries the row position.
     */
    private static final int CTXMENU_GROUP_RINGTONE = 1;
    private static final int CTXMENU_GROUP_NOTIFICATION = 2;
    private static final int CTXMENU_GROUP_ALARM = 3;
    private static final int CTXMENU_GROUP_SHARE = 4;
    private static final int CTXMENU_GROUP_TRACK_INFO = 6;
    private static final int CTXMENU_GROUP_DOWNLOAD_AND_PLAY = 11;
    private static final int CTXMENU_GROUP_DOWNLOAD = 12;
    private static final int CTXMENU_GROUP_CANCEL_DOWNLOAD = 13;
    private static final int CTXMENU_GROUP_PLAY = 14;
    private static final int CTXMENU_GROUP_SHUFFLE = 15;
    private static final int CTXMENU_GROUP_PAUSE = 16;
    private static final int CTXMENU_GROUP_STOP = 17;
    private static final int CTXMENU_GROUP_RESUME = 18;
    private static final int CTXMENU_GROUP_DELETE_CACHED = 19;

    /**
     * Shared by all instances; only asked for the list setting while the action bar is set up in
     * onCreate.
     */
    private static ThemeHelper themeProvider = new ThemeHelper();

    /**
     * Shared preferences file holding the shuffle and repeat modes. It is separate from the
     * activity's own getPreferences file, which keeps the scroll position.
     */
    static final String PREFS_NAME = "com.mivorio.dev260045.app459996.AudioActivity";
    /**
     * Keys in that file. Their values are enum names, read back with valueOf.
     */
    private static final String PLAYLIST_SHUFFLE_MODE = "PLAYLIST_MODE";
    private static final String PLAYLIST_REPEAT_MODE = "REPEAT_MODE";

    /**
     * Content view of the track info dialog. It is set when onCreateDialog builds the dialog and
     * read by onPrepareDialog and onSaveInstanceState; null until then.
     */
    private View trackInfoView;

    /**
     * Playlist behind the list. It can be null until a load or expand finishes, and the manager
     * receiver replaces it with each new playlist.
     */
    Playlist playlist;
    /**
     * Vertical scroll of the track info text; saved only while the dialog shows and restored in
     * onCreate, default 0.
     */
    int trackInfoScrollY;

    /**
     * Texts for the track info dialog sections. setTrackInfo fills them and they are kept in the
     * saved bundle. An empty or null value hides its section.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    /**
     * Track whose info is being fetched. Set before the progress dialog shows, and cleared by
     * loadMetadata or by a failed asset open.
     */
    AudioItem pendingTrack;

    /**
     * Added to a list position to get a playlist index. It is private and not assigned in this
     * class, so it stays 0 and positions equal indexes.
     */
    private int listOffset;
    /**
     * List scroll state handed from onSaveInstanceState through onRestoreInstanceState to
     * onResume.
     */
    private Parcelable listState;

    /**
     * Running track info fetch; onDestroy cancels it and loadMetadata clears it.
     */
    TrackInfoTask infoTask;
    /**
     * Text that isNewStatus compares against; volatile, so a value written on another thread is
     * seen by the UI thread.
     */
    volatile String lastHtml;
    /**
     * True while the track info dialog should show content; onPrepareDialog fills the dialog only
     * while it is set.
     */
    boolean showingTrackInfo;

    private CacheSyncTask8 trackInfoTask;

    /**
     * Set when a non-configuration instance is handed over for recreation and cleared on every
     * pause.
     */
    private boolean retainingConfig;

    /**
     * Bound audio service, set through serviceConnection. It is null before binding and after
     * onDestroy, so almost every use checks it first.
     */
    AudioService audioService;
    private ServiceConnection serviceConnection = new Radio92430AudioServiceConnection(this);
    private Radio92430$AudioServiceReceiver audioReceiver;

    /**
     * Cache service state, set through cacheServiceConnection. Without a bound cache service,
     * downloads and deletes fall back to intents.
     */
    boolean cacheBound;
    private ServiceConnection cacheServiceConnection = new RadioServiceConnection(this);
    AudioCacheService audioCacheService;

    private Radio92430$SetRingtoneReceiver setRingtoneReceiver;

    private Radio92430$PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * -1 means not yet read; onCreate fills it from MenuHelper once per instance.
     */
    int themeId = -1;
    private int displayRotation = -1;

    /**
     * Re-read from the podcast preferences on every start.
     */
    private PlayerType streamType = PlayerType.STREAM;

    /**
     * One toast reused by showToast, so each new message replaces the text of the same toast.
     */
    private Toast toast = null;

    /**
     * serviceConnected is true once bound. bindRequested stops onStart from binding again while a
     * bind is pending, and onStop clears both after unbinding.
     */
    boolean serviceConnected = false;
    private boolean bindRequested = false;

    /**
     * Context menu feature switches. They are private and not changed in this class, so only the
     * share entry is offered and the other three selections are ignored.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;

    /**
     * playlistExpandable means the playlist comes from the manager, is saved on stop and is
     * reloaded on restart. refreshNeeded keeps the refresh menu item. progressPending remembers a
     * spinner requested before the menu existed.
     */
    private boolean playlistExpandable;
    private boolean refreshNeeded;
    private boolean progressPending;
    private MenuItem refreshItem;
    /**
     * When set, updateList starts track 0 once it has a playlist and a service, then clears the
     * flag. onCreate resets it to false.
     */
    boolean initialLoad;

    /**
     * While false, onCreateOptionsMenu removes the share item of the radio menu instead of giving
     * it a share action provider.
     */
    private boolean showShareAction = false;

    boolean blinkVisible = false;

    /**
     * Created during construction on the UI thread, so runnables posted to it run on the UI thread
     * after the current work ends.
     */
    private final Handler handler = new Handler();

    private ImageView artView;
    /**
     * Last title text shown; saved across recreation and shown again in onCreate.
     */
    String statusText;

    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    private TextView titleView;
    /**
     * Views looked up lazily and cached. onStop drops titleView and seekBar so they are found
     * again on the next start.
     */
    TextView currentTimeView;
    SeekBar seekBar;

    /**
     * Builds share text in the form title (album, year, artist), leaving out empty parts. For
     * example, title Song with no album, year 1999 and artist Band gives Song (1999, Band). When
     * the item allows sharing its URI, the URI is appended after a space. With no title the URI
     * alone is used, and with neither the inner text is empty.
     */
    private String describeTrack(AudioItem track) {
        String message = "";
        if (track != null) {
            String name = track.getTitle();
            if (name != null && name.length() > 0) {
                String album = track.getAlbum();
                String year = track.getYear();
                String artist = track.getArtist();
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                if (hasAlbum || hasYear || hasArtist) {
                    message = name + " (";
                    if (hasAlbum) {
                        message += album;
                        if (hasYear) {
                            message += ", " + year;
                        }
                        if (hasArtist) {
                            message += ", " + artist;
                        }
                    } else if (hasYear) {
                        message += year;
                        if (hasArtist) {
                            message += ", " + artist;
                        }
                    }  else if (hasArtist) {
                        message += artist;
                    }
                    message += ")";
                } else {
                    message = name;
                }
                // Only titled items reach this. An untitled item gets its URI once, through the
                // else branch below.
                if (track.isUriShared()) {
                    if (message.length() > 0) {
                        message += " ";
                    }
                    message += track.getUri();
                }
            } else {
                String uri = track.getUri();
                if (uri != null && uri.length() > 0) {
                    message = track.getUri();
                }
            }
        }
        // The result is always wrapped in the listening_to format, even for a null track.
        return getString(R.string.listening_to, message);
    }

    /**
     * Runs checks in order: external storage, playlist, a valid index, not a live stream and, for
     * ringtones, a phone. Only then are the track, the playlist folder and the type handed to
     * SetRingtoneService. Each failed check shows its own long toast instead. type must be one of
     * the three RingtoneManager types, since ringtoneTypeName throws on others.
     */
    private void setAsRingtone(int position, int type) {
        String storageState = Environment.getExternalStorageState();
        // Only the plain mounted state passes; read-only or removed storage goes to the no-storage
        // toast.
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            AudioItem track = null;
            Playlist playlist = this.playlist;
            if (playlist != null) {
                // An out-of-range position leaves track null, which ends in the could-not-get-item
                // toast.
                if (playlist.isValidIndex(position)) {
                    track = playlist.getItem(position);
                }
                if (track != null) {
                    if (track.getType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
                    } else {
                        // Only TYPE_RINGTONE needs a phone radio. Notification and alarm sounds
                        // are still allowed on devices with no phone.
                        if (!isPhoneAvailable() && type == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", track);
                            intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", type);
                            // The request is fire-and-forget; nothing here waits for the service's
                            // answer.
                            startService(intent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the manager to read the saved JSON playlist, passing maxAge in milliseconds as the age
     * limit. The manager answers with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, which the receiver
     * handles. onCreate passes 1000*60*60*24 = 86,400,000 ms, one day, or 0, and onRestart passes
     * the same day.
     */
    private void loadPlaylist(long maxAge) {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.action.LOAD", null, this, Radio92430_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92430_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Puts the current playlist in the list. The first call creates the PlaylistAdapter, and later
     * calls swap the playlist inside the existing adapter. It then restores the scroll position
     * that savePosition stored. On an initial load it may start track 0. A null listView makes the
     * whole call do nothing.
     */
    void updateList(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92430);
                setListAdapter(adapter);
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            // Restored on every call, with 0 and 0 when nothing was stored. A refresh therefore
            // returns to where savePosition left the list, which is why onOptionsItemSelected
            // saves just before expanding.
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }
            // Needs the service bound. Until then initialLoad stays set, and a later call can
            // still start playback.
            if (initialLoad && playlist != null && audioService != null) {
                Playlist list = playlist;
                boolean stillValid = list.matches(audioService.getPlaylist());
                // Starts the first track only when the service is idle, or ready but holding a
                // different playlist. A service already on this list is left alone.
                if (audioService.isIdle() || (audioService.isPaused() && !stillValid)) {
                    playTrack(0);
                }
                // Cleared so later list refreshes do not restart playback.
                initialLoad = false;
            }
        }
    }

    /**
     * Called when a track info fetch ends. It first clears the running task and the pending track
     * so another fetch can start. It then posts Radio92430LoadRunnable with the results, so the
     * dialog work runs later on the UI thread rather than inside the caller.
     */
    void loadMetadata(AudioItem track, LoadResult results) {
        infoTask = null;
        pendingTrack = null;
        if (handler != null) {
            handler.post(new Radio92430LoadRunnable(this, track, results));
        }
    }

    /**
     * Turns stream metadata into dialog texts, and track must be non-null. With real results the
     * title becomes the track title, two line separators and the song, for example Station, blank
     * line, Song. The status block lists online or offline (non-zero status means online), current
     * and unique listeners, peak, max and bitrate, one per line. A null result or the
     * LoadResult.empty() instance, compared by identity, keeps only the track title.
     */
    void setTrackInfo(AudioItem track, LoadResult results) {
        if (results != null && results != LoadResult.empty()) {
            String separator = System.getProperty("line.separator");
            // An empty song title leaves the plain track title, with no trailing separators.
            if (results.getSongTitle().length() > 0) {
                trackInfoTitle = track.getTitle() + separator + separator + results.getSongTitle();
            } else {
                trackInfoTitle = track.getTitle();
            }
            trackInfoShoutcast = new StringBuilder()
                    .append(results.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(separator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(results.getCurrentListeners()), Integer.valueOf(results.getUniqueListeners())))
                    .append(separator)
                    .append(getString(R.string.metadata_peak_listeners, Integer.valueOf(results.getPeakListeners())))
                    .append(separator)
                    .append(getString(R.string.metadata_max_listeners, Integer.valueOf(results.getMaxListeners())))
                    .append(separator)
                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(results.getBitrate())))
                    .toString();
        } else {
            trackInfoTitle = track.getTitle();
            trackInfoShoutcast = "";
        }
        // Always cleared here, so onPrepareDialog hides the artist, album and year rows for these
        // results.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = track.getDescription();
    }

    /**
     * Applies mode to the screen's playlist and separately to the service's playlist, which may be
     * a different object. It then stores the mode's name under PLAYLIST_SHUFFLE_MODE, where
     * getPlayMode finds it when neither playlist exists. commit writes synchronously. A null or
     * empty message shows no toast, which is how the menu entries call it.
     */
    private void setShuffleMode(PlaylistMode mode, String toastMessage) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }
        // This local shadows the playlist field; below it means the service's playlist only.
        Playlist playlist = null;
        if (audioService != null) {
            playlist = audioService.getPlaylist();
        }
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PLAYLIST_SHUFFLE_MODE, mode.name());
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Sends repeat mode to the service itself, not to its playlist, and to the screen's playlist,
     * then stores its name under PLAYLIST_REPEAT_MODE. The repeat indicator in onClick reads only
     * this stored value to choose the next mode, so the commit is what makes its cycling advance.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        SharedPreferences prefs = getSharedPreferences(Radio92430.PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PLAYLIST_REPEAT_MODE, mode.name());
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Shows exactly one of play and pause. Pause shows only when playing is true and the service
     * is on this screen's playlist, so playback of another playlist still shows play. Buttons are
     * looked up lazily, and a missing one is skipped.
     */
    void updatePlayButtons(boolean playing) {
        boolean showPause = false;
        if (playing && isPlayingPlaylist()) {
            showPause = true;
        }
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (showPause) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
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
     * True only when the cache service is bound, uri is non-empty and a file exists at the cache
     * path for it. An unbound cache reads as not cached.
     */
    boolean isTrackCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPath(uri)).exists();
    }

    /**
     * True for a non-null text that differs from lastHtml. Null never counts as new, and any
     * non-null text counts as new while lastHtml is still null.
     */
    boolean isNewStatus(String html) {
        return html != null && !html.equals(lastHtml);
    }

    /**
     * Marks index as current in the screen's playlist and hands the whole playlist to the service
     * with autoplay off. It then sends the play action with TRACK_INDEX so the service starts that
     * track. Without a connection it binds with the same intent; otherwise it refreshes the
     * now-playing area at once. With no service bound, only the playlist's current index changes.
     */
    void playTrack(int index) {
        Playlist playlist = this.playlist;
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        // The item comes from the adapter, so index must be a position the adapter holds.
        AudioItem track = (AudioItem)getListAdapter().getItem(index);
        if (track != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refresh();
                audioService.setAutoPlay(false);
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", index);
                startService(intent);
                // updateNowPlaying writes the title only while titleView is null, so clearing it
                // makes the new track's title show.
                titleView = null;
                if (!serviceConnected) {
                    bindRequested = true;
                    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                } else {
                    updateNowPlaying();
                }
            }
        }
    }

    // Hands the loaded playlist to the service, keeping the service's current track when it is still in the list
    void syncServicePlaylist(Playlist newPlaylist) {
        // Does nothing without both a bound service and a new playlist. When called from the
        // manager receiver, the playlist field already refers to newPlaylist. The index search
        // below then runs only when the service holds some other matching object.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // When the service already holds this screen's playlist object, only the player
                // state is copied.
                if (servicePlaylist != playlist) {
                    if (!servicePlaylist.matches(newPlaylist)) {
                        // A service playing some other, unrelated playlist keeps it untouched.
                        return;
                    }
                    // For example, a service index of -1 while the service plays an item found at
                    // position 5 of the new list gives 5. A service index of 3 that still points
                    // at its playing item stays 3, without looking in the new list.
                    int index = servicePlaylist.getCurrentIndex();
                    // If the service's current index is missing or no longer points at the item it
                    // is playing, the playing item is searched for in the new list, first by item
                    // and then by URI. It ends at -1 when not found.
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem current = audioService.getCurrentItem();
                        if (current != null) {
                            index = newPlaylist.indexOf(current);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(current.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1 or one out of range leaves the new playlist's own current
                    // index as it was.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // Copied whenever the service has a playlist that is the same object or matches.
                newPlaylist.setPlayerState(audioService.getState());
            }
            // This is also reached when the service has no playlist, which then simply installs
            // the new one.
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * Does nothing for a null or empty message; otherwise it shows a short toast, reusing the one
     * toast object.
     */
    private void showToast(String toastMessage) {
        if (toastMessage != null && toastMessage.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(toastMessage);
                toast.show();
            }
        }
    }

    /**
     * Maps the three RingtoneManager types to their display names. Any other value throws
     * IllegalArgumentException, so callers must pass one of those three.
     */
    private String ringtoneTypeName(int type) {
        String name;
        switch (type) {
            case RingtoneManager.TYPE_ALARM:
                name = getString(R.string.alarm_sound);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                name = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_RINGTONE:
                name = getString(R.string.ringtone);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return name;
    }

    /**
     * Looks up time_current once and caches it in currentTimeView, where updateNowPlaying and
     * stopTimeBlinking also use it.
     */
    void setTimeText(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView)findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * Stores the text in statusText before showing it, so it is saved and restored across
     * recreation even when the view cannot be found.
     */
    final void setTrackTitle(String status) {
        statusText = status;
        if (titleView == null) {
            titleView = (TextView)findViewById(R.id.track_title);
        }
        if (titleView != null) {
            titleView.setText(status);
        }
    }

    /**
     * Builds an empty playlist with this screen's name, automatic expansion, the current play mode
     * and repeat off, and places it in the manager's static slot. It then sends EXPAND with the
     * resource arrays of files, titles, descriptions and types, plus the JSON file name and a
     * request to save afterwards. The answer comes as PLAYLIST_EXPANDED or an ERROR broadcast. The
     * receiver hides the spinner started here on PLAYLIST_EXPANDED or on ERROR_EXPANDING.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio92430_PlaylistManager.class);
        Playlist playlist = new PlaylistBuilder(this).setName("Radio92430/radio_playlist_459996_260045_92430").setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlayMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
        if (playlist != null) {
            // Placed in the slot before the request is sent.
            Radio92430_PlaylistManager.setCurrentPlaylist(playlist);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio92430_track_files);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio92430_track_titles);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio92430_track_descriptions);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio92430_track_types);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92430_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshing();
        } else {
            // A null build shows an error and redraws the list with whatever playlist is already
            // held.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
    }

    /**
     * Takes the mode from the screen's playlist, else from the service, else from the stored
     * preference, defaulting to SEQUENTIAL when nothing was stored. The stored name goes through
     * valueOf, which throws on a name that is not a PlaylistMode.
     */
    final PlaylistMode getPlayMode() {
        PlaylistMode result = null;
        if (result == null) {
            Playlist pl = playlist;
            if (pl != null) {
                result = pl.getPlaylistMode();
            } else if (audioService != null) {
                result = audioService.getPlaylistMode();
            } else {
                result = PlaylistMode.valueOf(getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(PLAYLIST_SHUFFLE_MODE, PlaylistMode.SEQUENTIAL.name()));
            }
        }
        return result;
    }

    /**
     * Records the first visible row and the top pixel offset of its view. For example, row 12
     * scrolled 30 pixels up gives listIndex 12 and listTop -30, which updateList passes to
     * setSelectionFromTop. With no rows shown the offset is 0. The player state name and current
     * index are stored too when a playlist exists.
     */
    private void savePosition() {
        int index = getListView().getFirstVisiblePosition();
        View topView = getListView().getChildAt(0);
        int top = (topView == null) ? 0 : topView.getTop();
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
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
     * True only when the service is bound and the screen's playlist matches the service's
     * playlist. It decides whether the controls act on the service or only on the local list.
     */
    final boolean isPlayingPlaylist() {
        boolean result = false;
        if (audioService != null) {
            if (playlist != null) {
                result = playlist.matches(audioService.getPlaylist());
            }
        }
        return result;
    }

    /**
     * Stops the blink and forces the time visible, so a blink stopped while hidden does not leave
     * it hidden. It needs both the poller and the looked-up time view.
     */
    void stopTimeBlinking() {
        if (progressPoller != null && currentTimeView != null) {
            progressPoller.stopBlinking();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing TelephonyManager counts as having a phone; only PHONE_TYPE_NONE gives false.
     */
    private boolean isPhoneAvailable() {
        TelephonyManager manager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        boolean available = true;
        if (manager != null && manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            available = false;
        }
        return available;
    }

    /**
     * First tries the service's now-playing text, skipping the no-track placeholder, and appends
     * the current item's URI when sharing it is allowed. Without a current service track it
     * describes the playlist's current item. If the message is still empty, it uses the
     * listening-to text with the app name. The result is a plain-text ACTION_SEND intent.
     */
    private Intent buildShareIntent() {
        String message = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String text = audioService.getNowPlayingText();
            if (text != null && text.length() > 0 && !text.equals(getString(R.string.no_track))) {
                message = getString(R.string.listening_to, text);
            }
            AudioItem currentItem = audioService.getCurrentItem();
            if (currentItem != null && currentItem.isUriShared()) {
                if (message.length() > 0) {
                    message += " ";
                }
                message += currentItem.getUri();
            }
        } else if (playlist != null) {
            int trackIndex = playlist.getCurrentIndex();
            // With no current track (index -1) the message stays empty and the app-name fallback
            // below is used.
            if (trackIndex != -1) {
                AudioItem currentItem = playlist.getCurrentItem();
                message = describeTrack(currentItem);
            }
        }
        if (message.length() == 0) {
            String name = MenuHelper.getAppName(this, themeId);
            message = getString(R.string.listening_to, name);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        return shareIntent;
    }

    /**
     * Puts the indeterminate progress view in the refresh item. When the menu has not been created
     * yet, progressPending asks onCreateOptionsMenu to do it later.
     */
    private void showRefreshing() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    /**
     * Sets progress to 0 and the time to 0:00, looking up and caching the seek bar on first use.
     */
    void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar)findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setTimeText("0:00");
    }

    /**
     * Also clears progressPending, so a spinner requested before the menu existed is not shown
     * afterwards.
     */
    final void hideRefreshing() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * Does nothing unless the service plays this screen's playlist. With a current track it sets
     * the title (only while titleView is unset) and the position as formatted time. A position of
     * -1 shows 0:00. While playing, it keeps the next update scheduled. The play and pause buttons
     * are synced last.
     */
    final void updateNowPlaying() {
        if (audioService != null && isPlayingPlaylist()) {
            if (audioService.hasCurrentTrack()) {
                if (titleView == null) {
                    // setTrackTitle looks the view up and caches it in titleView. Later calls skip
                    // the title until playTrack or onStop clears titleView again.
                    setTrackTitle(audioService.getNowPlayingText());
                }
                int position = audioService.getPosition();
                if (position != -1) {
                    setTimeText(TimeFormatter.format(position));
                } else {
                    setTimeText("0:00");
                }
                if (audioService.isPlaying()) {
                    if (currentTimeView != null) {
                        // Removed first, so at most one update is ever pending on the time view.
                        currentTimeView.removeCallbacks(seekUpdater);
                        // Schedules one seekUpdater run one second later, and only while
                        // playing.
                        currentTimeView.postDelayed(seekUpdater, 1000L);
                    }
                }
            } else {
                setTimeText("0:00");
            }
            updatePlayButtons(audioService.isPlaying());
        }
    }

    /**
     * Puts the screen's playlist in the manager's slot and asks it to write the same JSON file
     * that loadPlaylist reads. The PLAYLIST_SAVED answer changes nothing on screen.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.action.SAVE", null, this, Radio92430_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92430_playlist.json");
        Radio92430_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Does nothing when no poller exists.
     */
    void startTimeBlinking() {
        if (progressPoller != null) {
            progressPoller.startBlinking();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // ActivityTracker is told before the default handling finishes the activity.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the control buttons and the shuffle and repeat indicators. Play hands the screen's
     * playlist to the service and asks it to play the playlist's current index, or 0 without a
     * playlist, with player type 3. Pause and stop only send their actions. Previous and next go
     * through the service only while it plays this playlist; otherwise they move the local current
     * index and redraw the list.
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
                    intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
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
                // isPlayingPlaylist() is true only when audioService is set.
                if (isPlayingPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                } else {
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                } else {
                    if (playlist != null) {
                        playlist.next(AdvanceMode.MANUAL);
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
                if (getPlayMode() == PlaylistMode.SEQUENTIAL) {
                    setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycles from the stored value, not the playlist's: OFF to ONE_TRACK to ALL_TRACKS
                // and back to OFF. The default is OFF when nothing was stored.
                RepeatMode mode = RepeatMode.valueOf(getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PLAYLIST_REPEAT_MODE, RepeatMode.OFF.name()));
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
     * The item id is the row position given in onCreateContextMenu, shifted by listOffset into a
     * playlist index, and the group picks the action. Every known group reports the item handled,
     * even when its action did nothing. Unknown groups and an id of -1 go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled;
        int index = item.getItemId();
        if (index != -1) {
            index += listOffset;
            AudioItem track;
            Intent intent;
            switch (item.getGroupId()) {
                case CTXMENU_GROUP_RINGTONE:
                    if (ringtoneEnabled) {
                        setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case CTXMENU_GROUP_NOTIFICATION:
                    if (notificationEnabled) {
                        setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case CTXMENU_GROUP_ALARM:
                    if (alarmEnabled) {
                        setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case CTXMENU_GROUP_SHARE:
                    if (shareEnabled) {
                        if (playlist != null) {
                            AudioItem currentItem = playlist.getItem(index);
                            if (currentItem != null) {
                                String message = describeTrack(currentItem);
                                if (message.length() == 0) {
                                    String name = MenuHelper.getAppName(this, themeId);
                                    message = getString(R.string.listening_to, name);
                                }

                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, message);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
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
                case CTXMENU_GROUP_TRACK_INFO:
                    if (playlist != null) {
                        track = playlist.getItem(index);
                        if (track != null) {
                            pendingTrack = track;
                            showDialog(DIALOG_PROGRESS);
                        }
                    }
                    break;
                case CTXMENU_GROUP_DOWNLOAD_AND_PLAY:
                    if (playlist != null) {
                        track = playlist.getItem(index);
                        // Non-downloadable items and live streams are ignored. With the cache
                        // service bound it is called directly. Otherwise the DOWNLOAD intent
                        // starts the service.
                        if (track != null && track.isDownloadable() && !track.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadFile(track.getUri(), false, true);
                                // Leaves the switch so that the intent fallback runs only without
                                // a bound cache service.
                                break;
                            }
                            intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", track.getUri());
                            intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
                            startService(intent);
                        }
                    }
                    break;
                case CTXMENU_GROUP_DOWNLOAD:
                    if (playlist != null) {
                        track = playlist.getItem(index);
                        if (track != null && track.isDownloadable() && !track.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadFile(track.getUri(), false, false);
                                break;
                            }
                            intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", track.getUri());
                            intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
                            startService(intent);
                        }
                    }
                    break;
                case CTXMENU_GROUP_CANCEL_DOWNLOAD:
                    if (playlist != null && audioCacheService != null) {
                        track = playlist.getItem(index);
                        if (track != null) {
                            audioCacheService.cancelDownload(track.getUri());
                        }
                    }
                    break;
                case CTXMENU_GROUP_PLAY:
                    playTrack(index);
                    break;
                // Acts the same as the play group.
                case CTXMENU_GROUP_SHUFFLE:
                    playTrack(index);
                    break;
                // Acts only on the row that is the service's current track of this playlist.
                case CTXMENU_GROUP_PAUSE:
                    // Pause the player if this item is currently showing
                    if (audioService != null && playlist != null
                            && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                    }
                    break;
                case CTXMENU_GROUP_STOP:
                    // Stop the player if this item is currently showing
                    if (audioService != null && playlist != null
                            && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                    }
                    break;
                case CTXMENU_GROUP_RESUME:
                    // Resets the stored progress of the item to 0. For the service's current item,
                    // the player position is reset too. The list is redrawn only when something
                    // was changed.
                    if (audioService != null && playlist != null) {
                        boolean refresh;
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                            // This is the current item
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            // The player is released before the stored progress for the item is
                            // reset to 0.
                            audioService.releasePlayer();
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemUri(index), 0);
                            }
                            refresh = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(index), 0);
                            refresh = true;
                        } else {
                            refresh = false;
                        }
                        if (refresh) {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case CTXMENU_GROUP_DELETE_CACHED:
                    if (playlist != null) {
                        track = playlist.getItem(index);
                        if (track != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteItem(track.getUri());
                                break;
                            }
                            intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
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
     * Sets up in a fixed order: controls, buttons, theme, context menu registration, restored
     * state, then the playlist. The playlist step must come after the restore, because it reads
     * showingTrackInfo and gettingTrackInfo and may keep the restored menu flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        ViewStub controls = (ViewStub)findViewById(R.id.music_controls);
        if (controls != null) {
            // The layout must be chosen before inflate, and a stub can be inflated only once,
            // after which it is replaced by its content.
            controls.setLayoutResource(R.layout.radio_controls);
            // -1 is View.NO_ID, so the inflated controls keep the id given in their own layout.
            controls.setInflatedId(-1);
            View inflated = controls.inflate();
            if (inflated == null) {
                controls.setVisibility(View.GONE);
            } else {
                TextView title = (TextView)inflated.findViewById(R.id.track_title);
                if (title != null) {
                    try {
                        title.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Keep the layout's text color
                    }
                }
            }
        }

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

        // The theme is read only once per instance; themeId also names the app in share texts.
        if (themeId == -1) {
            themeId = MenuHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setupActionBar(actionBar, false, themeProvider.getSetting(this, "list"));
            MenuHelper.applyTheme(this, actionBar, themeId);
        }

        // Taken once; the playlist step below passes it to updateList.
        final ListView listView = getListView();
        registerForContextMenu(listView);
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            // ARGB colour with alpha 0x7f, about 50% opaque.
            frosting.setBackgroundColor(0x7f333333);
        }
        // Only used to choose the age limit for loading the saved playlist.
        boolean gettingTrackInfo;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastHtml = savedInstanceState.getString("LastBad7Html");
            pendingTrack = savedInstanceState.getParcelable("GettingTrackInfo");
            // True when a track info load was in flight, or the dialog was showing, at the time of
            // saving.
            gettingTrackInfo = pendingTrack != null ? true : showingTrackInfo;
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
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            refreshNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            gettingTrackInfo = false;
        }
        // With this false, the updateList calls made from onCreate never start playback
        // themselves.
        initialLoad = false;

        // When the manager is already loading or expanding, no second request is made. Its
        // broadcast will deliver the playlist.
        if (!Radio92430_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Radio92430_track_types, R.array.Radio92430_track_files);
            if (playlistExpandable) {
                refreshNeeded = true;
                // Accept a saved playlist of any age while track info is being shown
                long maxAge = (!showingTrackInfo && !gettingTrackInfo) ? 1000 * 60 * 60 * 24 : 0;
                // The day limit is 1000*60*60*24 = 86,400,000 ms. A PLAYLIST_NOT_LOADED answer
                // makes the receiver fall back to expandPlaylist.
                loadPlaylist(maxAge);
            } else {
                // A non-expandable playlist is built straight from the resource arrays and shown
                // at once.
                playlist = new PlaylistBuilder(this).setName("Radio92430/radio_playlist_459996_260045_92430").setTracks(this, R.array.Radio92430_track_files, R.array.Radio92430_track_titles, R.array.Radio92430_track_descriptions, R.array.Radio92430_track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlayMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
                // Shown at once, without waiting for any broadcast.
                updateList(listView);
            }
        } else {
            // Recomputed only on a fresh start; after recreation the restored flags are kept.
            if (savedInstanceState == null) {
                refreshNeeded = Playlist.isExpandable(this, R.array.Radio92430_track_types, R.array.Radio92430_track_files);
                playlistExpandable = refreshNeeded;
            }
            // An expand still running shows the spinner. A load in progress does not, and its
            // broadcast fills the list later.
            if (Radio92430_PlaylistManager.isExpanding(this)) {
                showRefreshing();
            }
        }

        // Makes the volume keys adjust the music stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityTracker.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

        ViewHelper.setup(this);
        // The rotation is read once at creation.
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
    }

    /**
     * Builds the long-press menu for a row. Items carry the raw row position as their id, and
     * onContextItemSelected adds listOffset again. A position outside the playlist gets no items
     * at all. A row whose item is null still gets the generic title and the enabled entries, but
     * no track info.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int index = adapterInfo.position + listOffset;
        Playlist playlist = this.playlist;
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem track = playlist.getItem(index);
            if (track != null) {
                menu.setHeaderTitle(track.getTitle());
                menu.add(CTXMENU_GROUP_TRACK_INFO, adapterInfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also needs a phone radio, matching the check in setAsRingtone.
            if (ringtoneEnabled && isPhoneAvailable()) {
                menu.add(CTXMENU_GROUP_RINGTONE, adapterInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(CTXMENU_GROUP_NOTIFICATION, adapterInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(CTXMENU_GROUP_ALARM, adapterInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(CTXMENU_GROUP_SHARE, adapterInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Each managed dialog is created once, then reused on later shows and refilled by
     * onPrepareDialog. The info view is kept in trackInfoView for onPrepareDialog and
     * onSaveInstanceState.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ERROR:
                dialog = DialogFactory.create(this);
                break;
            case DIALOG_TRACK_INFO:
                LayoutInflater factory = LayoutInflater.from(this);
                trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView).setPositiveButton(android.R.string.ok, new DialogDismissListener(this))
                        .setOnCancelListener(new DismissLoadingListener(this)).create();
                break;
            case DIALOG_PROGRESS:
                // Indeterminate, since fetch progress is not reported; cancelling it goes to
                // CancelLoadingListener3.
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelLoadingListener3(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Inflates the radio menu, then the default one. The share provider gets an intent built now,
     * so its text reflects the track when the menu is created. The refresh item is kept only when
     * refreshNeeded is set, and a spinner requested earlier through progressPending is shown once
     * the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);
        if (showShareAction) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (refreshNeeded) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showRefreshing();
            }
        } else {
            // Cleared so showRefreshing and hideRefreshing never touch an item that was removed.
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running info fetch with interruption and drops references. audioService is only
     * nulled here, since unbinding already happened in onStop.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingTrack = null;
        audioService = null;

        if (artView != null) {
            artView.setImageDrawable(null);
            artView.setBackgroundDrawable(null);
            artView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Tapping a row plays its track at once.
        int index = listOffset + position;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Each choice either acts here and reports handled, or falls through to MenuHelper and then
     * the superclass. The shuffle entries change the mode but leave handled false, so MenuHelper
     * and the superclass still see them. The repeat entries count as handled only when a playlist
     * exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                handled = true;
                break;
            case R.id.refresh:
                // Saved first, so the list returns to the same place when the expanded playlist is
                // shown.
                savePosition();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                Intent intent = buildShareIntent();
                startActivity(intent);
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(PlaylistMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(PlaylistMode.SEQUENTIAL, null);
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
                // This screen does not locate a current track; the entry only shows a toast.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            default:
                break;
        }
        return handled || MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        // Saved on every pause, so updateList can restore the scroll position even after the
        // process is gone.
        savePosition();
        // Set again only if onRetainNonConfigurationInstance runs before the next pause.
        retainingConfig = false;
    }

    /**
     * For the info dialog, fills each section from the trackInfo fields, hiding the heading,
     * divider and text of any empty section. For the progress dialog, it starts the fetch for
     * pendingTrack. A live stream fetches stream metadata unless isNewStatus says its URI is not
     * new. An asset is opened relative to the playlist folder, and anything else is read from its
     * URI. Each task gets a listener bound to the track.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            // Outside this state the dialog keeps whatever text it held before.
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleView = (TextView)trackInfoView.findViewById(R.id.title_text);
                if (titleView != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleView.setText(trackInfoTitle);
                    } else {
                        // An empty or null title shows the no-title string rather than a blank
                        // line.
                        titleView.setText(getString(R.string.track_has_no_title));
                    }
                }

                // Heading, divider and text are shown or hidden together; the same pattern repeats
                // for album, year, stream status and description.
                View header = trackInfoView.findViewById(R.id.artist_heading);
                View line = trackInfoView.findViewById(R.id.artist_line);
                TextView artistView = (TextView)trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (header != null) {
                        header.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (artistView != null) {
                        artistView.setText(trackInfoArtist);
                        artistView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (header != null) {
                        header.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (artistView != null) {
                        artistView.setVisibility(View.GONE);
                    }
                }

                header = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                TextView albumView = (TextView)trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (header != null) {
                        header.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (albumView != null) {
                        albumView.setText(trackInfoAlbum);
                        albumView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (header != null) {
                        header.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (albumView != null) {
                        albumView.setVisibility(View.GONE);
                    }
                }

                header = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                TextView yearView = (TextView)trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (header != null) {
                        header.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (yearView != null) {
                        yearView.setText(trackInfoYear);
                        yearView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (header != null) {
                        header.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (yearView != null) {
                        yearView.setVisibility(View.GONE);
                    }
                }

                header = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (header != null) {
                        header.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastView != null) {
                        shoutcastView.setText(trackInfoShoutcast);
                        shoutcastView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (header != null) {
                        header.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (shoutcastView != null) {
                        shoutcastView.setVisibility(View.GONE);
                    }
                }

                header = trackInfoView.findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionView = (TextView)trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (header != null) {
                        header.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (descriptionView != null) {
                        descriptionView.setText(trackInfoDescription);
                        descriptionView.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted so it runs after the dialog has been laid out.
                            scrollView.post(new ScrollToPositionTask2(this, scrollView));
                        }
                    }
                } else {
                    if (header != null) {
                        header.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (descriptionView != null) {
                        descriptionView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_PROGRESS) {
            AudioItem track = pendingTrack;
            if (track != null) {
                if (track.getType().isLiveStream()) {
                    String uri = track.getUri();
                    if (isNewStatus(uri)) {
                        pendingTrack = track;
                        SourceResultListener listener = new SourceResultListener(this, track);
                        MetadataTask task = new MetadataTask(listener);
                        // Kept in infoTask so onDestroy can cancel it.
                        infoTask = task;
                        task.execute(new String[] { track.getUri() });
                    } else {
                        // Same URI as last time: no fetch is made. The empty result fills only the
                        // title and description.
                        loadMetadata(track, LoadResult.empty());
                    }
                } else {
                    pendingTrack = track;
                    TrackInfoLoadedCallback infoHandler = new TrackInfoLoadedCallback(this, track);
                    if (track.isAsset()) {
                        MetadataLoadTask task = new MetadataLoadTask(infoHandler);
                        infoTask = task;
                        try {
                            String path = track.getUri();
                            String base = (playlist != null) ? playlist.getFolder() : null;
                            // The asset path is relative to the playlist folder, so folder "music"
                            // and URI "a.mp3" open "music/a.mp3".
                            if (base != null && !"".equals(base)) {
                                path = base + "/" + path;
                            }
                            // openFd throws IOException for a missing path, which goes to the
                            // catch below.
                            AssetFileDescriptor descriptor = getAssets().openFd(path);
                            task.execute(new AssetFileDescriptor[] { descriptor });
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Cleared so a later request can start, since loadMetadata will not
                            // run for this track.
                            infoTask = null;
                            pendingTrack = null;
                            if (handler != null) {
                                handler.post(new ShowTrackDialogTask(this, track));
                            }
                        }
                    } else {
                        StreamLoadTask task = new StreamLoadTask(infoHandler);
                        infoTask = task;
                        task.execute(new String[] { track.getUri() });
                    }
                }
            } else {
                // With no pending track, an error task is posted to the handler instead of
                // starting a fetch.
                if (handler != null) {
                    handler.post(new ShowTrackErrorTask(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Applies only to manager-backed playlists. If the manager last finished an expand, the
     * playlist is expanded again. If it last saved, the saved file is reloaded with a one-day
     * limit of 86,400,000 ms. Any other status leaves the current playlist as it is.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Radio92430_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        // Only the list state is taken here; onResume applies it once the list exists.
        listState = inState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied here, after the list exists, then cleared so it is used only once.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the screen is being recreated for a configuration change. No object of its
        // own is handed over, only the superclass's.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves everything that onCreate and onRestoreInstanceState read back: list state, pending
     * track, dialog texts and scroll, menu flags and status text. The keys must stay the same as
     * in those readers, or the restored values come back as defaults.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        // Left out when no fetch is pending, so onCreate then reads null.
        if (pendingTrack != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrack);
        }
        outState.putString("LastBad7Html", lastHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                // Put in the bundle only while the dialog shows; otherwise onCreate reads the
                // default 0.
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
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", refreshNeeded);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds the audio service once per start and registers the three receivers, each only if it is
     * not already registered. It then refreshes the now-playing area. The bind intent carries
     * player type 3, and BIND_AUTO_CREATE creates the service when needed.
     */
    @Override
    protected void onStart() {
        super.onStart();

        ActivityTracker.onStart(this);

        MenuHelper.updateActionBar(getSupportActionBar(), themeId);

        // Re-read on every start, so a changed preference applies when the screen returns.
        streamType = PodcastPreferences.getDefaultPlayMode(this);

        if (!serviceConnected && !bindRequested) {
            bindRequested = true;
            Intent serviceIntent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);
            serviceIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if (audioReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new Radio92430$AudioServiceReceiver(this);
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, filter);
            }
        }
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Radio92430$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Radio92430$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // Does nothing until the service is bound and playing this screen's playlist.
        updateNowPlaying();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the one-second time updates while the screen is not visible.
        if (currentTimeView != null) currentTimeView.removeCallbacks(seekUpdater);
        // Not saved while the manager is already saving or expanding, so two writes to the same
        // JSON file are not started.
        if (playlistExpandable && !Radio92430_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        // trackInfoTask is cancelled on stop, while infoTask is left running until onDestroy.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        // Unbinding clears both flags, so the next onStart binds again.
        if (serviceConnected) {
            unbindService(serviceConnection);
            serviceConnected = false;
            bindRequested = false;
        }
        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        // Cached views are dropped so they are looked up again on the next start.
        titleView = null;
        seekBar = null;
        // Hides the spinner and clears progressPending; a later expand shows it again.
        hideRefreshing();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * seekUpdater is what updateNowPlaying posts on the time view one second ahead. progressPoller
     * drives the blinking of the time while playback is paused.
     */
    Runnable seekUpdater = new RadioProgressTask(this);
    ProgressController progressPoller = new ProgressController(new RadioBlinkTask(this));
}
