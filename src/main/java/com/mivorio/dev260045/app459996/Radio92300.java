/*
 * Shows a radio playlist in a list screen and drives playback by sending play, pause, stop,
 * previous and next intents to AudioService, which it binds in onStart and unbinds in onStop. The
 * playlist is built directly from resource arrays or, when expandable, loaded or expanded by
 * Radio92300_PlaylistManager, whose answers arrive as broadcasts. The receivers registered in
 * onStart call back into refreshList, syncServicePlaylist and the control-update methods. Track
 * details come from a background task started in onPrepareDialog and returned through the handler.
 * Package-visible fields such as playlist, audioService and statusText carry the state the
 * receivers share.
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

public class Radio92300 extends SherlockListActivity
                             implements View.OnClickListener
{
    private static boolean debugLogging = true;

    /**
     * Created with the activity on the thread that constructs it, the main thread for an activity.
     * Track-info results are posted through it so they are applied on that thread.
     */
    private final Handler handler = new Handler();
    private static ThemeHelper themeHelper = new ThemeHelper();

    /**
     * Sent as the PLAYER_TYPE extra both when binding in onStart and when the play button starts
     * the service.
     */
    private static final int PLAYER_ON_DEMAND = 3;

    /**
     * Ids of the managed dialogs. onCreateDialog builds each once, and onPrepareDialog fills it
     * before every showing; preparing the getting-info dialog is what starts a metadata fetch.
     */
    private static final int DIALOG_CONFIRM_CANCEL_ID = 0;
    private static final int DIALOG_TRACK_INFO_ID = 2;
    private static final int DIALOG_GETTING_TRACK_INFO_ID = 3;

    /**
     * Ringtone kinds passed to SetRingtoneService as RINGTONE_TYPE. getRingtoneTypeName accepts
     * only these three values and throws for any other.
     */
    private static final int RINGTONE_TYPE_PHONE = 1;
    private static final int RINGTONE_TYPE_NOTIFICATION = 2;
    private static final int RINGTONE_TYPE_ALARM = 4;

    /**
     * Delay in milliseconds before progressUpdater runs after refreshPlaybackState posts it on the
     * time view.
     */
    private static final int UPDATE_DELAY_MSECS = 1000;

    /**
     * -1 means the theme has not been looked up yet. onCreate fills it from MenuHelper, and the
     * share texts use it to get the app name.
     */
    private int themeId = -1;
    /**
     * The audio connection goes to both bindService and unbindService, so the same object has to
     * be kept for the activity's lifetime.
     */
    private ServiceConnection audioConnection;
    private ServiceConnection cacheConnection;
    private Radio92300$PlaylistManagerReceiver playlistManagerReceiver;
    private Radio92300$AudioServiceReceiver audioReceiver;
    private Radio92300$SetRingtoneReceiver ringtoneReceiver;
    /**
     * Cancelled and dropped in onStop.
     */
    private RadioCacheSyncTaskB downloadTask;
    /**
     * Replaced from the stored default play mode each time onStart runs.
     */
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * Set when a bind has been asked for, so onStart and playTrack do not bind again before the
     * connection reports back. onStop clears it only together with serviceBound.
     */
    private boolean bindRequested = false;
    private Toast toast = null;
    /**
     * Checked by onStop before unbinding, and by playTrack to choose between binding and
     * refreshing the screen.
     */
    boolean serviceBound = false;
    /**
     * These switches gate the context-menu entries and their handlers, and the share action in the
     * options menu. With these initial values only sharing is offered from the context menu, and
     * the share item is removed from the options menu.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationSoundEnabled = false;
    private boolean alarmSoundEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareVisible = false;
    /**
     * List scroll state taken in onSaveInstanceState, read back in onRestoreInstanceState, applied
     * once in onResume and then cleared.
     */
    private Parcelable listState;
    /**
     * Whether the options menu keeps the refresh item. It is true for expandable playlists and is
     * carried across recreation in the saved state.
     */
    private boolean needRefreshAction;
    private boolean playlistExpandable;
    /**
     * When true, the next refreshList with a bound service may start track 0. onCreate clears it.
     */
    boolean listNeedsSync;
    /**
     * The refresh item from the last options menu, or null when the menu lacks it.
     * startProgressWhenReady records a spinner request made before the item existed, so
     * onCreateOptionsMenu can apply it later.
     */
    private MenuItem refreshMenuItem;
    private boolean startProgressWhenReady;
    boolean pendingFlag = false;
    /**
     * The list's playlist, replaced by the playlist manager receiver. It can be a different object
     * from the service's playlist, so the two are compared with matches rather than by reference.
     */
    Playlist playlist;
    int trackInfoScrollY;
    AudioCacheService audioCacheService;
    AudioService audioService;
    PendingTask pendingRequest;
    /**
     * Last text passed to setTrackTitle, kept even when no title view exists. The audio receiver
     * compares it with the no_track string, and it survives recreation in the saved state.
     */
    String statusText;
    /**
     * Added to list positions to get playlist indexes in list clicks and in context-menu handling.
     */
    private int listOffset;
    boolean autoPlayPending;
    /**
     * These views are looked up by the methods that use them and cached here. onStop drops the
     * title and seek bar references so they are found again after the next start.
     */
    TextView currentTimeView;
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    SeekBar seekBar;
    /**
     * Rotation of the default display, recorded in onCreate.
     */
    private int displayRotation = -1;
    /**
     * Drives the blinking of the time text through BlinkRunnable; startProgressBlink and
     * stopProgressBlink go through it.
     */
    ProgressController progressController;
    /**
     * Restored from the saved state; onPrepareDialog fills the track-info dialog only while it is
     * true.
     */
    boolean showingTrackInfo;
    private View trackInfoView;
    /**
     * The item whose details are being fetched, so non-null means a fetch is pending.
     * onSaveInstanceState records it, and onCreate then asks for the playlist with a maximum age
     * of 0. showTrackMetadata clears it when a result arrives.
     */
    AudioItem trackInfoItem;
    /**
     * Text sections of the track-info dialog, filled by applyTrackMetadata, saved and restored
     * with the instance state, and read by onPrepareDialog.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Posted on the time view by refreshPlaybackState and removed in onStop.
     */
    Runnable progressUpdater;
    /**
     * The running track-info task, cancelled in onDestroy and cleared when its result arrives.
     */
    TrackInfoTask currentTask;
    /**
     * Compared by hasNewHtml with a stream URI. volatile makes a value written on one thread
     * visible to others, and the value is carried across recreation under the LastBad7Html key.
     */
    volatile String lastLoadedHtml;
    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingConfig;

    /**
     * Creates the connection and runnable helpers once per activity instance, each given this
     * activity; the progress controller wraps a BlinkRunnable.
     */
    public Radio92300() {
        this.audioConnection = new PlaybackServiceConnection(this);
        this.cacheConnection = new CacheServiceConnection4(this);
        this.progressController = new ProgressController(new BlinkRunnable(this));
        this.progressUpdater = new ProgressUpdateRunnable3(this);
    }

    /**
     * Builds the text placed inside the listening_to resource string for one item. With a title,
     * any non-empty artist, album and year follow in that order, in parentheses and separated by
     * commas, and then the URI when the item shares it. For example, title Song with no artist,
     * album Live and year 1999 gives Song (Live, 1999). Without a title only the URI is used, or
     * empty text when that is empty too. A null item also yields listening_to formatted with empty
     * text.
     */
    private String getNowPlayingText(AudioItem item) {
        String nowPlayingText = "";
        if (item != null) {
            nowPlayingText = item.getTitle();
            if (nowPlayingText != null && nowPlayingText.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    nowPlayingText += " (";

                    if (hasArtist) {
                        nowPlayingText += artist;

                        if (hasAlbum) {
                            nowPlayingText += ", " + album;
                        }

                        if (hasYear) {
                            nowPlayingText += ", " + year;
                        }
                    }
                    else if (hasAlbum) {
                        nowPlayingText += album;

                        if (hasYear) {
                            nowPlayingText += ", " + year;
                        }
                    }
                    else if (hasYear) {
                        nowPlayingText += year;
                    }

                    nowPlayingText += ")";
                }

                if (item.isUriShared()) {
                    if (nowPlayingText.length() > 0) {
                        nowPlayingText += " ";
                    }
                    nowPlayingText += item.getUri();
                }

            } else {
                String source = item.getUri();
                if (source != null && source.length() > 0) {
                    nowPlayingText = item.getUri();
                } else {
                    nowPlayingText = "";
                }
            }
        }
        return this.getString(R.string.listening_to, new Object[] { nowPlayingText });
    }

    /**
     * Starts SetRingtoneService for the playlist item at position after checking, in turn, that
     * external storage is mounted, that a playlist exists, that the index is valid and the item
     * non-null, that the item is not a live stream, and, for a phone ringtone only, that the
     * device has telephony. Each failed check shows a long toast instead. The service reports its
     * outcome as a broadcast to SetRingtoneReceiver. An unknown type throws from
     * getRingtoneTypeName on the paths that name the type.
     */
    private void setRingtone(int position, int type) {
        String state = Environment.getExternalStorageState();
        // Compared with the literal value of Environment.MEDIA_MOUNTED, so read-only or absent
        // storage counts as not mounted.
        if ("mounted".equals(state)) {
            AudioItem item = null;
            Playlist pl = this.playlist;
            if (pl != null) {
                if (pl.isValidIndex(position)) {
                    item = this.playlist.getItem(position);
                }

                // item stays null for an out-of-range index, which leads to the could-not-get-item
                // toast.
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        Toast errToast = Toast
                                .makeText(
                                        this,
                                        this.getString(
                                                R.string.unable_to_set_live_stream,
                                                new Object[] { this
                                                        .getRingtoneTypeName(type) }),
                                        Toast.LENGTH_LONG);
                        errToast.show();
                    } else if (!this.isPhoneAvailable() && type == RINGTONE_TYPE_PHONE) {
                        Toast errToast = Toast.makeText(this,
                                R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG);
                        errToast.show();
                    } else {
                        Intent intent = new Intent(this,
                                SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev260045.app459996"
                                + ".SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.mivorio.dev260045.app459996"
                                + ".SetRingtoneService.AUDIO_FOLDER",
                                this.playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app459996"
                                + ".SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                } else {
                    Toast errToast = Toast.makeText(this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG);
                    errToast.show();
                }

            } else {
                Toast errToast = Toast.makeText(this,
                        R.string.error_no_playlist, Toast.LENGTH_LONG);
                errToast.show();
            }
        } else {
            String inflated = this.getString(
                    R.string.unable_to_set_no_external_storage,
                    this.getRingtoneTypeName(type));
            Toast errToast = Toast.makeText(this, inflated,
                    Toast.LENGTH_LONG);
            errToast.show();
        }
    }

    /**
     * Asks the playlist manager service to load the saved playlist file, passing in milliseconds
     * how old a saved copy may be. The result comes back as PLAYLIST_LOADED or
     * PLAYLIST_NOT_LOADED, and the second makes the receiver expand the playlist from resources
     * instead.
     */
    private void loadPlaylist(long maxAgeMillisecs) {
        Intent intent = new Intent(
                "com.mivorio.dev260045.app459996.Radio92300.PlaylistManager.action.LOAD",
                null, this, Radio92300_PlaylistManager.class);
        intent.putExtra(
                "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
                "Radio92300_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager"
                + ".extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
        this.startService(intent);
    }

    /**
     * Shows the current playlist in the list, creating the adapter on first use and otherwise
     * handing the new playlist to the existing one. It then scrolls to the position stored by
     * saveListPosition, the top by default, and performs a pending listNeedsSync start. Nothing
     * happens when listView is null.
     */
    void refreshList(ListView listView) {
        if (listView != null) {
            if (this.getListAdapter() == null) {
                PlaylistAdapter adapter = new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio92300);
                this.setListAdapter(adapter);
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) this.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }

            SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                int firstVisibleItem = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                // The saved first row and its pixel offset reopen the list where it was left.
                this.getListView().setSelectionFromTop(firstVisibleItem, top);
            }

            // A pending sync starts track 0 when the service is idle, or when it is paused on a
            // different playlist. When it is already active on this playlist, nothing is
            // restarted.
            if (this.listNeedsSync && this.playlist != null
                    && this.audioService != null) {
                boolean samePlaylist = this.playlist.matches(this.audioService.getPlaylist());
                if (this.audioService.isIdle()) {
                    this.playTrack(0);
                } else if (this.audioService.isPaused() && !samePlaylist) {
                    this.playTrack(0);
                }
                // Cleared whether or not a track was started, so each sync request acts at most
                // once.
                this.listNeedsSync = false;
            }
        }

    }

    /**
     * Receives the outcome of a track-info fetch. Clearing currentTask and trackInfoItem first
     * marks the fetch as finished, so onSaveInstanceState stops recording a pending fetch and
     * onDestroy has nothing to cancel. TrackLoadedRunnable applies the result on the handler's
     * thread.
     */
    void showTrackMetadata(final AudioItem item,
            final LoadResult result) {
        this.currentTask = null;
        this.trackInfoItem = null;
        if (this.handler != null) {
            this.handler.post(new TrackLoadedRunnable(this, item, result));
        }
    }

    /**
     * Fills the track-info fields from a stream metadata result. A null result, or the
     * LoadResult.empty() object compared by reference, leaves only the item title and description.
     * Otherwise a non-empty song title goes below the item title after a blank line. The stream
     * section lists online status (online for any non-zero status), current and unique listeners,
     * peak listeners, maximum listeners and bitrate, one per line. Artist, album and year are
     * emptied every time, so onPrepareDialog hides those rows.
     */
    void applyTrackMetadata(AudioItem item, LoadResult result) {
        if (result != null && result != LoadResult.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            if (result.getSongTitle().length() > 0) {
                this.trackInfoTitle = item.getTitle() + lineSeparator
                        + lineSeparator + result.getSongTitle();
            } else {
                this.trackInfoTitle = item.getTitle();
            }
            this.trackInfoShoutcast = new StringBuilder()
                    .append(result.getStatus() != 0
                            ? this.getString(R.string.metadata_status_online)
                            : this.getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(this.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(result.getCurrentListeners()),
                            Integer.valueOf(result.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(this.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(result.getPeakListeners())))
                    .append(lineSeparator)
                    .append(this.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(result.getMaxListeners())))
                    .append(lineSeparator)
                    .append(this.getString(R.string.metadata_bitrate,
                            Integer.valueOf(result.getBitrate())))
                    .toString();
        } else {
            this.trackInfoTitle = item.getTitle();
            this.trackInfoShoutcast = "";
        }
        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        this.trackInfoDescription = item.getDescription();
    }

    /**
     * Applies the mode to both the activity's playlist and the service's playlist, which can be
     * separate objects. Its name is stored under PLAYLIST_MODE in the preferences file that
     * getPlaylistMode falls back to, and commit writes synchronously. The toast appears only for a
     * non-empty message, so menu items pass null to change the mode silently.
     */
    private void setPlaylistMode(PlaylistMode mode, String msg) {
        if (this.playlist != null) {
            this.playlist.setPlaylistMode(mode);
        }
        Playlist pl = null;
        if (this.audioService != null) {
            pl = this.audioService.getPlaylist();
        }
        if (pl != null) {
            pl.setPlaylistMode(mode);
        }
        SharedPreferences prefs = this
                .getSharedPreferences(
                        "com.mivorio.dev260045.app459996.AudioActivity",
                        MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            if (prefEditor != null) {
                prefEditor.putString("PLAYLIST_MODE", mode.name());
                prefEditor.commit();
            }
        }

        if (msg != null && msg.length() > 0) {
            this.showToast(msg);
        }

    }

    /**
     * Follows the pattern of setPlaylistMode, except that the service receives the mode directly.
     * The stored REPEAT_MODE name is what the repeat indicator reads to choose the next mode.
     */
    private void setRepeatMode(RepeatMode mode, String msg) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(mode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(mode);
        }

        SharedPreferences prefs = this
                .getSharedPreferences(
                        "com.mivorio.dev260045.app459996.AudioActivity",
                        MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            if (prefEditor != null) {
                prefEditor.putString("REPEAT_MODE", mode.name());
                prefEditor.commit();
            }
        }

        if (msg != null && msg.length() > 0) {
            this.showToast(msg);
        }

    }

    /**
     * Shows exactly one of the play and pause buttons. playing counts only when the service is on
     * this playlist: a playing state reported while the service plays another playlist still shows
     * the play button. Each button is looked up on first use and skipped when the layout lacks it.
     */
    void updatePlayControls(boolean playing) {
        boolean isPlaying = playing && this.isPlayingPlaylist();
        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (isPlaying) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (isPlaying) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fixed per-screen setting that always returns false; callers query it before seek-bar and
     * time updates.
     */
    static boolean showsSeekBar() {
        return false;
    }

    /**
     * True only when the cache service is bound, uri is non-empty and a file exists at the path
     * the cache service maps uri to. The file system is checked on each call.
     */
    boolean isCached(String uri) {
        return this.audioCacheService != null && uri != null && uri.length() > 0
                && new File(this.audioCacheService.getPath(uri)).exists();
    }

    /**
     * False for null and for a value equal to lastLoadedHtml. onPrepareDialog passes the stream
     * URI and, on false, shows the empty result instead of fetching.
     */
    boolean hasNewHtml(String html) {
        return html != null && !html.equals(this.lastLoadedHtml);
    }

    /**
     * Starts the track at position through the service. The index is set on the playlist before
     * the playlist is handed over, autoplay is switched off, and the play action carries
     * TRACK_INDEX. The item is read from the list adapter. Dropping trackTitleView makes the next
     * refreshPlaybackState take the title from the service again. If the service is not yet bound,
     * the same intent is used to bind; otherwise the screen is refreshed at once.
     */
    void playTrack(int position) {
        Playlist pl = this.playlist;
        if (pl != null) {
            pl.setCurrentIndex(position);
        }
        AudioItem item = (AudioItem) this.getListAdapter().getItem(position);
        if (item != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            this.audioService.setAutoPlay(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this,
                    this.audioService.getClass());
            intent.putExtra(
                    "com.mivorio.dev260045.app459996"
                            + ".extra.TRACK_INDEX", position);
            this.startService(intent);
            this.trackTitleView = null;
            if (!this.serviceBound) {
                this.bindRequested = true;
                this.bindService(intent, this.audioConnection,
                        Context.BIND_AUTO_CREATE);
            } else {
                this.refreshPlaybackState();
            }
        }
    }

    // Hands a newly loaded playlist to the service, carrying over the
    // service's current track and player state when it is the same playlist.
    void syncServicePlaylist(Playlist newPlaylist) {
        if (this.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            // With no playlist in the service, the new one is handed over without changes.
            if (servicePlaylist != null) {
                // A service playlist that matches neither the activity's playlist nor the new one
                // is left alone, and nothing is handed over. When it matches the activity's
                // playlist, the index is left untouched and only the player state is copied.
                if (!servicePlaylist.matches(this.playlist)) {
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    // The service's index is kept only if it still names the service's current
                    // item. Otherwise the current item is looked up in the new playlist, first as
                    // an item and then by URI. For example, an item at index 3 in the old order
                    // that is found at index 5 in the new one gives 5. A result outside the new
                    // playlist, such as -1, leaves its index unchanged.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index),
                            this.audioService.getCurrentItem())) {
                        AudioItem current = this.audioService.getCurrentItem();
                        if (current != null) {
                            index = newPlaylist.indexOf(current);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(current.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                newPlaylist.setPlayerState(this.audioService.getState());
            }
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.refresh();
        }
    }

    /**
     * Reuses one Toast, created on first use, and changes its text for each message; null or empty
     * messages show nothing.
     */
    private void showToast(String msg) {
        if (msg != null && msg.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(msg);
                this.toast.show();
            }
        }
    }

    static boolean showsTimeText() {
        return true;
    }

    /**
     * Returns the resource name of a ringtone type for the error toasts; any value other than the
     * three constants throws IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
        String typeName;
        switch (type) {
            case RINGTONE_TYPE_PHONE:
                typeName = this.getString(R.string.ringtone);
                break;
            case RINGTONE_TYPE_NOTIFICATION:
                typeName = this.getString(R.string.notification_sound);
                break;
            case RINGTONE_TYPE_ALARM:
                typeName = this.getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: "
                        + type);
        }
        return typeName;
    }

    /**
     * Finds the time view on first use and caches it, and does nothing when the layout has none.
     */
    void setTimeText(String time) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView) this
                    .findViewById(R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(time);
        }

    }

    static boolean showsNowPlayingText() {
        return true;
    }

    /**
     * statusText is updated before the view lookup, so it holds the newest title even when no
     * title view exists.
     */
    final void setTrackTitle(String title) {
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }
    }

    /**
     * Fixed setting that always returns false; the receivers query it after a playlist arrives.
     */
    static boolean isCacheEnabled() {
        return false;
    }

    /**
     * Repeat mode given to every playlist the manager returns, and the default when no REPEAT_MODE
     * has been stored.
     */
    static RepeatMode defaultRepeatMode() {
        return RepeatMode.OFF;
    }

    /**
     * Asks the playlist manager to rebuild the playlist from the track resource arrays. A new
     * playlist with the name, the owner, the current playlist mode and repeat OFF is first set as
     * the manager's current playlist. The EXPAND intent then passes the resource array ids, the
     * file name and a request to save afterwards. The answer arrives as PLAYLIST_EXPANDED or
     * ERROR, and either handler can hide the spinner shown here. If the builder returns null, an
     * error toast appears and the existing playlist is shown again.
     */
    final void expandPlaylist() {
        Intent intent = new Intent(
                "com.mivorio.dev260045.app459996.Radio92300.PlaylistManager.action.EXPAND",
                null, this.getApplicationContext(),
                Radio92300_PlaylistManager.class);

        Playlist newPlaylist = (new PlaylistBuilder(this))
                .setName("Radio92300/radio_playlist_459996_260045_92300")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(this.getPlaylistMode()).setRepeatMode(RepeatMode.OFF)
                .setOwner(this.getClass().getName()).build();
        if (newPlaylist != null) {
            Radio92300_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra(
                    "com.mivorio.dev260045.app459996"
                            + ".PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio92300_track_files);
            intent.putExtra(
                    "com.mivorio.dev260045.app459996"
                            + ".PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio92300_track_titles);
            intent.putExtra(
                    "com.mivorio.dev260045.app459996"
                            + ".PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio92300_track_descriptions);
            intent.putExtra(
                    "com.mivorio.dev260045.app459996"
                            + ".PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio92300_track_types);
            intent.putExtra(
                    "com.mivorio.dev260045.app459996"
                            + ".PlaylistManager.extra.FILENAME",
                    "Radio92300_playlist.json");
            intent.putExtra(
                    "com.mivorio.dev260045.app459996"
                            + ".PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);
            this.startService(intent);
            this.showRefreshSpinner();
        } else {
            Toast errToast = Toast.makeText(this,
                    R.string.unable_to_expand_playlist, Toast.LENGTH_LONG);
            errToast.show();
            this.refreshList(this.getListView());
        }
    }

    /**
     * Takes the mode from the activity's playlist, then from the service, then from the stored
     * PLAYLIST_MODE name with SEQUENTIAL as the default. A stored name that is not a PlaylistMode
     * constant makes valueOf throw.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode mode = null;
        if (mode == null) {

            if (this.playlist != null) {
                mode = this.playlist.getPlaylistMode();
            } else if (this.audioService != null) {
                mode = this.audioService.getPlaylistMode();
            } else {
                mode = PlaylistMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
            }
        }
        return mode;
    }

    /**
     * Stores the first visible row and the pixel offset of its top edge (0 when the list shows no
     * rows) for refreshList to restore. The playlist's player state and current index are stored
     * too when a playlist exists.
     */
    private void saveListPosition() {
        int firstVisibleItem = this.getListView().getFirstVisiblePosition();
        View child = this.getListView().getChildAt(0);
        int top = child == null ? 0 : child.getTop();

        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            if (prefEditor != null) {
                prefEditor.putInt("listIndex", firstVisibleItem);
                prefEditor.putInt("listTop", top);
                if (this.playlist != null) {
                    prefEditor.putString("playerState", this.playlist
                            .getPlayerState().name());
                    prefEditor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                prefEditor.commit();
            }
        }
    }

    /**
     * True only when the service exists and its playlist matches this activity's playlist. The
     * receivers and control methods use it to ignore playback of other playlists.
     */
    final boolean isPlayingPlaylist() {
        return this.audioService != null
                && this.playlist != null
                && this.playlist.matches(this.audioService
                        .getPlaylist());
    }

    /**
     * Acts only once the time view has been cached, and sets that view visible when blinking
     * stops.
     */
    void stopProgressBlink() {
        if (this.progressController != null && this.currentTimeView != null) {
            this.progressController.stopBlinking();
            this.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false only when a telephony manager exists and reports PHONE_TYPE_NONE; a missing
     * manager counts as available.
     */
    private boolean isPhoneAvailable() {
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(TELEPHONY_SERVICE);
        return telephonyManager == null
                || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Builds the text shared from the options menu. When the service has a current track, its
     * now-playing text is wrapped in listening_to unless it equals the no_track string, and its
     * URI is added when the item allows sharing. Otherwise, if the activity's playlist has a
     * current index, getNowPlayingText formats that item. An empty result falls back to
     * listening_to with the app name.
     */
    private Intent createShareIntent() {
        String shareText = "";
        if (this.audioService != null && this.audioService.hasCurrentTrack()) {
            String title = this.audioService.getNowPlayingText();
            if (title != null && title.length() > 0
                    && !title.equals(this.getString(R.string.no_track))) {
                shareText = this.getString(R.string.listening_to,
                        new Object[] { title });
            }
            AudioItem item = this.audioService.getCurrentItem();
            if (item != null && item.isUriShared()) {
                if (shareText.length() > 0) {
                    shareText += " ";
                }
                shareText += item.getUri();
            }
        } else if (this.playlist != null
                && this.playlist.getCurrentIndex() != -1) {
            shareText = this.getNowPlayingText(this.playlist.getCurrentItem());
        }

        if (shareText.length() == 0) {
            shareText = this.getString(R.string.listening_to,
                    new Object[] { MenuHelper.getAppName(this, this.themeId) });
        }
        Intent result = new Intent(Intent.ACTION_SEND);
        result.setType("text/plain");
        result.putExtra(Intent.EXTRA_TEXT, shareText);
        return result;
    }

    /**
     * If the refresh item exists, its view becomes a progress spinner. Otherwise the request is
     * remembered, and onCreateOptionsMenu shows the spinner once the item is created.
     */
    private void showRefreshSpinner() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem
                    .setActionView(R.layout.actionbar_indeterminate_progress);
            this.startProgressWhenReady = false;
        } else {
            this.startProgressWhenReady = true;
        }
    }

    /**
     * Zeroes the seek bar, found on first use, and shows 0:00 as the elapsed time.
     */
    void resetProgress() {
        if (this.seekBar == null) {
            this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        }
        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
        }
        this.setTimeText("0:00");
    }

    /**
     * Also clears the pending request, so a menu created later does not show a spinner.
     */
    final void hideRefreshSpinner() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }
        this.startProgressWhenReady = false;
    }

    /**
     * Brings the title, elapsed time and buttons in line with the service, but only while the
     * service plays this playlist. The title is set only when no title view is cached, as after
     * playTrack or onStop drop it. A position of -1 shows 0:00. While playing, any queued
     * progressUpdater is removed before a new one is posted one second ahead, so repeated calls do
     * not stack updates.
     */
    final void refreshPlaybackState() {
        if (this.audioService != null && this.isPlayingPlaylist()) {
            if (this.audioService.hasCurrentTrack()) {
                if (this.trackTitleView == null) {
                    this.setTrackTitle(this.audioService.getNowPlayingText());
                }

                int position = this.audioService.getPosition();
                if (position != -1) {
                    this.setTimeText(TimeFormatter.format(position));
                } else {
                    this.setTimeText("0:00");
                }

                if (this.audioService.isPlaying()
                        && this.currentTimeView != null) {
                    this.currentTimeView.removeCallbacks(this.progressUpdater);
                    this.currentTimeView.postDelayed(
                            this.progressUpdater, UPDATE_DELAY_MSECS);
                }

            } else {
                this.setTimeText("0:00");
            }

            this.updatePlayControls(this.audioService
                    .isPlaying());

        }
    }

    /**
     * Sets the manager's static current playlist before starting the SAVE request, because the
     * intent carries only the file name. The PLAYLIST_SAVED answer causes no action in the
     * receiver.
     */
    final void savePlaylist() {
        Intent intent = new Intent(
                "com.mivorio.dev260045.app459996.Radio92300.PlaylistManager.action.SAVE",
                null, this, Radio92300_PlaylistManager.class);
        intent.putExtra(
                "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
                "Radio92300_playlist.json");
        Radio92300_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }

    /**
     * Starts blinking the time text, used for the paused state.
     */
    void startProgressBlink() {
        if (this.progressController != null) {
            this.progressController.startBlinking();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Informs ActivityTracker before the default back handling finishes the activity.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the control buttons. Play hands the playlist to the service and starts it as an
     * on-demand player at the playlist's current index, or 0 without a playlist. Previous and next
     * go through the service only when it plays this playlist; otherwise they just move the
     * playlist's current index and redraw the list. The shuffle box toggles between SEQUENTIAL and
     * SHUFFLE. The repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, reading the
     * current mode from preferences rather than from the playlist.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.refresh();
                    Intent intent = new Intent(this.audioService.getPlayAction(),
                            null, this, this.audioService.getClass());
                    intent.putExtra(
                            "com.mivorio.dev260045.app459996.extra"
                                    + ".TRACK_INDEX",
                            this.playlist != null ? this.playlist
                                    .getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev260045.app459996.extra"
                            + ".PLAYER_TYPE", PLAYER_ON_DEMAND);
                    this.startService(intent);
                }
            } else if (id == R.id.pause) {
                if (this.audioService != null) {
                    Intent intent = new Intent(
                            this.audioService.getPauseAction(), null, this,
                            this.audioService.getClass());
                    this.startService(intent);
                }
            } else if (id == R.id.stop) {
                if (this.audioService != null) {
                    Intent intent = new Intent(
                            this.audioService.getStopAction(), null, this,
                            this.audioService.getClass());
                    this.startService(intent);
                }
            } else if (id == R.id.prev) {
                if (this.isPlayingPlaylist()) {
                    Intent intent = new Intent(this.audioService.getPreviousAction(), null,
                            this, this.audioService.getClass());
                    this.startService(intent);
                } else {
                    if (this.playlist != null) {
                        this.playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) this
                                .getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast errToast = Toast.makeText(this,
                                R.string.error_no_playlist, Toast.LENGTH_LONG);
                        errToast.show();
                    }
                }
            } else if (id == R.id.next) {
                if (this.isPlayingPlaylist()) {
                    Intent intent = new Intent(this.audioService.getNextAction(), null,
                            this, this.audioService.getClass());
                    this.startService(intent);
                } else {
                    if (this.playlist != null) {
                        this.playlist
                                .next(AdvanceMode.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) this
                                .getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast errToast = Toast.makeText(this,
                                R.string.error_no_playlist, Toast.LENGTH_LONG);
                        errToast.show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                if (this.getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    this.setPlaylistMode(PlaylistMode.SHUFFLE,
                            this.getString(R.string.audio_shuffle_is_on));
                } else {
                    this.setPlaylistMode(PlaylistMode.SEQUENTIAL,
                            this.getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // With nothing stored, the default OFF leads to ONE_TRACK; an unknown stored name
                // makes valueOf throw.
                RepeatMode mode = RepeatMode.valueOf(this.getSharedPreferences(
                        "com.mivorio.dev260045.app459996.AudioActivity",
                        MODE_PRIVATE).getString("REPEAT_MODE", defaultRepeatMode().name()));
                switch (mode) {
                    case OFF:
                        this.setRepeatMode(RepeatMode.ONE_TRACK,
                                this.getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        this.setRepeatMode(RepeatMode.ALL_TRACKS,
                                this.getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        this.setRepeatMode(RepeatMode.OFF,
                                this.getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Handles context-menu choices, where the item id is the list position and the group id picks
     * the action. listOffset turns the id into a playlist index. Groups 1 to 3 set ringtone,
     * notification or alarm sound when enabled, 4 shares, 6 opens track info, 14 and 15 play, 16
     * and 17 pause or stop, and 18 resets progress. Groups 11 and 12 download with or without
     * autoplay, 13 cancels and 19 deletes a download. Unknown groups and id -1 go to the default
     * handler; the rest return true.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result;
        AudioItem audioItem = null;
        AudioItem track = null;
        Intent intent = null;
        int itemId = item.getItemId();
        if (itemId != -1) {
            itemId += this.listOffset;
            boolean doRefresh = false;
            switch (item.getGroupId()) {
                case 1:
                    if (this.ringtoneEnabled) {
                        this.setRingtone(itemId,
                                RINGTONE_TYPE_PHONE);
                    }
                    break;
                case 2:
                    if (this.notificationSoundEnabled) {
                        this.setRingtone(
                                itemId,
                                RINGTONE_TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    if (this.alarmSoundEnabled) {
                        this.setRingtone(itemId,
                                RINGTONE_TYPE_ALARM);
                    }
                    break;
                // Builds share text for this item with the same fallback to the app name as the
                // menu; the share activity starts only when the item was found.
                case 4:
                    if (this.shareEnabled) {
                        if (this.playlist != null) {
                            AudioItem shareItem = this.playlist
                                    .getItem(itemId);
                            if (shareItem != null) {
                                String shareText = this
                                        .getNowPlayingText(shareItem);

                                if (shareText.length() == 0) {
                                    shareText = this
                                            .getString(
                                                    R.string.listening_to,
                                                    new Object[] { MenuHelper
                                                            .getAppName(this,
                                                                    this.themeId) });
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                            } else {
                                Toast errToast = null;
                                errToast = Toast
                                        .makeText(
                                                this,
                                                R.string.error_could_not_get_selected_item,
                                                Toast.LENGTH_LONG);
                                errToast.show();
                            }

                        } else {
                            Toast errToast = null;
                            errToast = Toast.makeText(this,
                                    R.string.error_no_playlist,
                                    Toast.LENGTH_LONG);
                            errToast.show();
                        }

                        if (intent != null) {
                            this.startActivity(intent);
                        }

                    }
                    break;
                case 6:
                    if (this.playlist != null) {
                        track = this.playlist.getItem(itemId);
                        if (track != null) {
                            track.getType().isLiveStream();
                            // Preparing the dialog reads trackInfoItem to choose how to fetch
                            // details, so it must be set before showDialog.
                            this.trackInfoItem = track;
                            this.showDialog(DIALOG_GETTING_TRACK_INFO_ID);
                        }
                    }
                    break;
                // Pausing acts only when the service plays this playlist and the chosen row is its
                // current index; otherwise the choice is consumed without effect.
                case 16:
                    if (this.audioService != null && this.playlist != null) {
                        doRefresh = this.playlist.matches(this.audioService
                                        .getPlaylist()) ? this.playlist
                                .isCurrentIndex(itemId) : false;
                        if (doRefresh) {
                            this.audioService.refresh();
                            this.audioService.setAutoPlay(false);
                            intent = new Intent(
                                    this.audioService.getPauseAction(), null, this,
                                    this.audioService.getClass());
                            this.startService(intent);
                        }
                    }
                    break;
                case 17:
                    if (this.audioService != null && this.playlist != null) {
                        doRefresh = this.playlist.matches(this.audioService
                                .getPlaylist()) ? this.playlist
                                .isCurrentIndex(itemId) : false;
                        if (doRefresh) {
                            this.audioService.refresh();
                            this.audioService.setAutoPlay(false);
                            intent = new Intent(this.audioService.getStopAction(),
                                    null, this, this.audioService.getClass());
                            this.startService(intent);
                        }
                    }
                    break;
                // For the current track of the playing playlist, the player is released and the
                // cached progress is set to 0. For any other row, progress is reset only when the
                // cache service is bound. The list is redrawn only when one of these happened.
                case 18:
                    if (this.audioService != null && this.playlist != null) {
                        doRefresh = this.playlist.matches(this.audioService
                                        .getPlaylist()) ? this.playlist
                                .isCurrentIndex(itemId) : false;
                        if (doRefresh) {
                            this.audioService.refresh();
                            this.audioService.setAutoPlay(false);
                            this.audioService.releasePlayer();
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setProgress(
                                        this.playlist.getItemUri(itemId), 0);
                            }
                        } else if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(
                                    this.playlist.getItemUri(itemId), 0);
                            doRefresh = true;
                        }

                        if (doRefresh) {
                            BaseAdapter adapter = (BaseAdapter) this
                                    .getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                    break;
                case 15:
                    this.playTrack(itemId);
                    break;
                case 14:
                    this.playTrack(itemId);
                    break;
                // Only downloadable items that are not live streams are downloaded. A bound cache
                // service is called directly; otherwise a DOWNLOAD intent starts the cache service
                // with the URI. Group 12 differs only in passing false for autoplay.
                case 11:
                    if (this.playlist != null) {
                        audioItem = this.playlist.getItem(itemId);
                        if (audioItem != null && audioItem.isDownloadable()
                                && !audioItem.getType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.downloadFile(
                                        audioItem.getUri(), false, true);
                            } else {
                                Intent serviceIntent = new Intent(
                                        "com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
                                        null,
                                        this.getApplicationContext(),
                                        AudioCacheService.class);
                                serviceIntent.putExtra(
                                        "com.mivorio.dev260045.app459996"
                                                + ".extra.FROM_URI",
                                        audioItem.getUri());
                                serviceIntent.putExtra(
                                        "com.mivorio.dev260045.app459996"
                                                + ".extra.AUTOPLAY", true);
                                this.startService(serviceIntent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (this.playlist != null) {
                        audioItem = this.playlist.getItem(itemId);
                        if (audioItem != null && audioItem.isDownloadable()
                                && !audioItem.getType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.downloadFile(
                                        audioItem.getUri(), false, false);
                            } else {
                                Intent serviceIntent = new Intent(
                                        "com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
                                        null,
                                        this.getApplicationContext(),
                                        AudioCacheService.class);
                                serviceIntent.putExtra(
                                        "com.mivorio.dev260045.app459996"
                                                + ".extra.FROM_URI",
                                        audioItem.getUri());
                                serviceIntent.putExtra(
                                        "com.mivorio.dev260045.app459996"
                                                + ".extra.AUTOPLAY", false);
                                this.startService(serviceIntent);
                            }
                        }
                    }
                    break;
                // Cancelling needs a bound cache service; without one the choice does nothing.
                case 13:
                    if (this.playlist != null && this.audioCacheService != null) {
                        audioItem = this.playlist.getItem(itemId);
                        if (audioItem != null) {
                            this.audioCacheService.cancelDownload(audioItem
                                    .getUri());
                        }
                    }
                    break;
                // Deleting goes to the bound cache service or, when none is bound, through a
                // DELETE intent.
                case 19:
                    if (this.playlist != null) {
                        audioItem = this.playlist.getItem(itemId);
                        if (audioItem != null) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.deleteItem(audioItem
                                        .getUri());
                            } else {
                                Intent serviceIntent = new Intent(
                                        "com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null,
                                        this.getApplicationContext(),
                                        AudioCacheService.class);
                                serviceIntent.putExtra(
                                        "com.mivorio.dev260045.app459996"
                                                + ".extra.FROM_URI",
                                        audioItem.getUri());
                                this.startService(serviceIntent);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            result = true;
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Sets up the screen and obtains a playlist. After inflating the radio controls and wiring the
     * buttons, it restores the saved fields. If the playlist manager is idle, an expandable
     * playlist is requested with loadPlaylist and arrives later by broadcast, while a fixed one is
     * built from the resource arrays and shown at once. If the manager is busy, the activity waits
     * for its broadcast and shows the spinner while it expands.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.audio_list);

        ViewStub stub = (ViewStub) this.findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            stub.setInflatedId(-1);
            View inflated = stub.inflate();
            if (inflated != null) {
                TextView titleView = (TextView) inflated
                        .findViewById(R.id.track_title);
                if (titleView != null) {
                    // A color the parser rejects with IllegalArgumentException leaves the layout's
                    // own color.
                    try {
                        titleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException e) {
                    }
                }
            } else {
                // A stub that inflates to nothing is hidden.
                stub.setVisibility(View.GONE);
            }
        }

        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        if (this.stopButton == null) {
            this.stopButton = (ImageButton) this.findViewById(R.id.stop);
        }
        if (this.stopButton != null) {
            this.stopButton.setOnClickListener(this);
        }

        if (this.themeId == -1) {
            this.themeId = MenuHelper.getThemeId((Context) this);
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setupActionBar(actionBar, false, themeHelper.getSetting(this, "list"));
            MenuHelper.applyTheme(this, actionBar, this.themeId);
        }

        ListView listView = this.getListView();
        this.registerForContextMenu(listView);

        View bgDiv = this.findViewById(R.id.background_frosting);
        if (bgDiv != null) {
            bgDiv.setBackgroundColor(0x7f333333);
        }

        boolean gettingTrackInfo = false;
        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState
                    .getBoolean("ShowingTrackInfo");
            this.lastLoadedHtml = savedInstanceState.getString("LastBad7Html");
            String msg = "got mLastBad7Html: " + this.lastLoadedHtml;
            this.trackInfoItem = (AudioItem) savedInstanceState
                    .getParcelable("GettingTrackInfo");
            // A saved item means a fetch was pending, which later sets the playlist age limit to
            // 0.
            if (this.trackInfoItem != null) {
                gettingTrackInfo = true;
            }
            this.trackInfoTitle = savedInstanceState
                    .getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState
                    .getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState
                    .getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState
                    .getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState
                    .getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState
                    .getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState
                    .getInt("TrackInfoScrollY", 0);
            // The restored title is written to the view at once, before any service state arrives.
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }
            this.startProgressWhenReady = savedInstanceState
                    .getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = savedInstanceState
                    .getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState
                    .getBoolean("PlaylistIsExpandable");
        }

        this.listNeedsSync = false;

        if (!Radio92300_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist
                    .isExpandable(
                            this,
                            R.array.Radio92300_track_types,
                            R.array.Radio92300_track_files);
            if (this.playlistExpandable) {
                // The age limit stays 0 while track info is shown or being fetched, and is
                // 86400000 ms otherwise. Expandable playlists also get the refresh action.
                long maxAgeMillisecs = 0;
                this.needRefreshAction = true;
                if (!this.showingTrackInfo && !gettingTrackInfo) {
                    maxAgeMillisecs = 86400000; // 24 hours
                }
                this.loadPlaylist(maxAgeMillisecs);
            } else {
                this.playlist = (new PlaylistBuilder(this))
                        .setName("Radio92300/radio_playlist_459996_260045_92300")
                        .setTracks(this,
                                R.array.Radio92300_track_files,
                                R.array.Radio92300_track_titles,
                                R.array.Radio92300_track_descriptions,
                                R.array.Radio92300_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(this.getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(this.getClass().getName()).build();
                this.refreshList(listView);
            }
        } else {
            // After recreation the saved expandable and refresh flags are kept; a fresh start
            // recomputes them from the resource arrays.
            if (savedInstanceState == null) {
                this.playlistExpandable = Playlist
                        .isExpandable(
                                this,
                                R.array.Radio92300_track_types,
                                R.array.Radio92300_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            if (Radio92300_PlaylistManager.isExpanding(this)) {
                this.showRefreshSpinner();
            }
        }

        // The hardware volume keys adjust the music stream on this screen.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityTracker.onCreate(this,
                (LinearLayout) this.findViewById(R.id.contentLayout));
        ViewHelper.setup(this);

        // Records the rotation of the default display at creation.
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            this.displayRotation = display.getRotation();
        }
    }

    /**
     * Adds entries only for a valid playlist index. Each entry's item id is the list position, and
     * onContextItemSelected adds listOffset to reach the playlist item, so the group ids must
     * match its switch cases. The track-info entry appears only for a non-null item, and the
     * ringtone entry also needs telephony.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int currentItem = info.position + this.listOffset;
        if (this.playlist != null
                && this.playlist.isValidIndex(currentItem)) {
            AudioItem item = this.playlist.getItem(currentItem);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (this.ringtoneEnabled && this.isPhoneAvailable()) {
                menu.add(1, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (this.notificationSoundEnabled) {
                menu.add(2, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmSoundEnabled) {
                menu.add(3, info.position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareEnabled) {
                menu.add(4, info.position, 0,
                        R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Builds a managed dialog the first time its id is shown; onPrepareDialog fills in its
     * content. The getting-info dialog is an indeterminate progress dialog whose cancel goes to
     * LoadCancelListener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_CONFIRM_CANCEL_ID:
                dialog = DialogFactory.create(this);
                break;
            case DIALOG_TRACK_INFO_ID:
                LayoutInflater infInflater = LayoutInflater
                        .from(this);
                this.trackInfoView = infInflater.inflate(
                        R.layout.audio_track_info, null);

                dialog = (new AlertDialog.Builder(this))
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(this.trackInfoView)
                        .setPositiveButton(android.R.string.ok,
                                new DialogClickListener(this))
                        .setOnCancelListener(new DialogCancelListener2(this))
                        .create();
                break;
            case DIALOG_GETTING_TRACK_INFO_ID:
                ProgressDialog pDialog = new ProgressDialog(this);
                dialog = pDialog;
                pDialog.setMessage(this
                        .getString(R.string.getting_track_info));
                pDialog.setIndeterminate(true);
                pDialog.setOnCancelListener(new LoadCancelListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Inflates the radio menu and keeps the share item, with the intent from createShareIntent,
     * only when shareVisible; then it adds the default menu. The refresh item is kept only when
     * needRefreshAction, and any spinner requested before the item existed is shown now. Otherwise
     * both the item and the reference to it are removed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getSupportMenuInflater();
        menuInflater.inflate(R.menu.radio_list_options_menu, menu);
        if (this.shareVisible) {
            MenuItem shareItem = menu
                    .findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider provider = (ShareActionProvider) shareItem
                        .getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    Intent shareIntent = this.createShareIntent();
                    provider.setShareIntent(shareIntent);
                }
            }

        } else {
            menu.removeItem(R.id.share);
        }
        menuInflater.inflate(R.menu.default_options_menu, menu);
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.startProgressWhenReady) {
                this.showRefreshSpinner();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running track-info task, allowing interruption, and drops the references to the
     * service, the pending item and the album art, clearing the art's drawables first.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();

        AudioService audio = this.audioService;
        if (this.currentTask != null) {
            this.currentTask.cancel(true);
            this.currentTask = null;
        }
        this.trackInfoItem = null;
        this.audioService = null;

        if (this.albumArtView != null) {
            this.albumArtView.setImageDrawable(null);
            this.albumArtView.setBackgroundDrawable(null);
            this.albumArtView = null;
        }
    }

    /**
     * Plays the tapped row's track; a negative index after adding listOffset is ignored.
     */
    @Override
    protected void onListItemClick(ListView listView, View view, int position,
            long id) {
        int trackIndex = this.listOffset + position;
        if (trackIndex >= 0) {
            this.playTrack(trackIndex);
        }

        super.onListItemClick(listView, view, position, id);
    }

    /**
     * Handles the options menu. Refresh saves the list position before expanding, so the rebuilt
     * list reopens at the same row. The shuffle items leave result false, as do the repeat items
     * when no playlist exists, so MenuHelper and the default handler also receive them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.share:
                Intent shareIntent = this.createShareIntent();
                this.startActivity(shareIntent);
                result = true;
                break;
            case R.id.stop:
                if (this.audioService != null) {
                    Intent intent = new Intent(
                            this.audioService.getStopAction(), null, this,
                            this.audioService.getClass());
                    this.startService(intent);
                }
                result = true;
                break;
            case R.id.refresh:
                this.saveListPosition();
                this.expandPlaylist();
                result = true;
                break;
            case R.id.shuffle_mode_on:
                this.setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                this.setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    result = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    result = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    result = true;
                }
                break;
            case R.id.goto_current_track:
                if (this.playlist != null) {
                    AudioService service = this.audioService;
                }
                Toast.makeText(this, R.string.no_current_track,
                        Toast.LENGTH_LONG).show();
                result = true;
                break;
        }

        if (!result) {
            result = MenuHelper.handleOptionsItem(this, item)
                    || super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();

        // Stores the scroll position so refreshList can restore it when the playlist is shown
        // again.
        this.saveListPosition();

        this.retainingConfig = false;
    }

    /**
     * For the track-info dialog, each section after the title is shown with its heading and
     * divider only when its field is non-empty, and hidden otherwise; the title falls back to
     * track_has_no_title. For the getting-info dialog, it starts the fetch that suits the item:
     * stream metadata for live streams, an asset file for asset items and a stream load for the
     * rest. With no item it posts UnableToGetTrackInfoRunnable instead.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case DIALOG_TRACK_INFO_ID:
                if (this.showingTrackInfo && this.trackInfoView != null) {
                    TextView titleTextView = (TextView) this.trackInfoView
                            .findViewById(R.id.title_text);
                    if (titleTextView != null) {
                        if (this.trackInfoTitle != null
                                && this.trackInfoTitle.length() > 0) {
                            titleTextView.setText(this.trackInfoTitle);
                        } else {
                            titleTextView.setText(this
                                    .getString(R.string.track_has_no_title));
                        }
                    }

                    View artistHeadingView = this.trackInfoView
                            .findViewById(R.id.artist_heading);
                    View artistLineView = this.trackInfoView
                            .findViewById(R.id.artist_line);
                    TextView artistTextView = (TextView) this.trackInfoView
                            .findViewById(R.id.artist_text);
                    if (this.trackInfoArtist != null
                            && this.trackInfoArtist.length() > 0) {
                        if (artistHeadingView != null) {
                            artistHeadingView.setVisibility(View.VISIBLE);
                        }
                        if (artistLineView != null) {
                            artistLineView.setVisibility(View.VISIBLE);
                        }
                        if (artistTextView != null) {
                            artistTextView.setText(this.trackInfoArtist);
                            artistTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (artistHeadingView != null) {
                            artistHeadingView.setVisibility(View.GONE);
                        }
                        if (artistLineView != null) {
                            artistLineView.setVisibility(View.GONE);
                        }
                        if (artistTextView != null) {
                            artistTextView.setVisibility(View.GONE);
                        }
                    }

                    View albumHeadingView = this.trackInfoView
                            .findViewById(R.id.album_heading);
                    View albumLineView = this.trackInfoView
                            .findViewById(R.id.album_line);
                    TextView albumTextView = (TextView) this.trackInfoView
                            .findViewById(R.id.album_text);
                    if (this.trackInfoAlbum != null
                            && this.trackInfoAlbum.length() > 0) {
                        if (albumHeadingView != null) {
                            albumHeadingView.setVisibility(View.VISIBLE);
                        }
                        if (albumLineView != null) {
                            albumLineView.setVisibility(View.VISIBLE);
                        }
                        if (albumTextView != null) {
                            albumTextView.setText(this.trackInfoAlbum);
                            albumTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (albumHeadingView != null) {
                            albumHeadingView.setVisibility(View.GONE);
                        }
                        if (albumLineView != null) {
                            albumLineView.setVisibility(View.GONE);
                        }
                        if (albumTextView != null) {
                            albumTextView.setVisibility(View.GONE);
                        }
                    }

                    View yearHeadingView = this.trackInfoView
                            .findViewById(R.id.year_heading);
                    View yearLineView = this.trackInfoView
                            .findViewById(R.id.year_line);
                    TextView yearTextView = (TextView) this.trackInfoView
                            .findViewById(R.id.year_text);
                    if (this.trackInfoYear != null
                            && this.trackInfoYear.length() > 0) {
                        if (yearHeadingView != null) {
                            yearHeadingView.setVisibility(View.VISIBLE);
                        }
                        if (yearLineView != null) {
                            yearLineView.setVisibility(View.VISIBLE);
                        }
                        if (yearTextView != null) {
                            yearTextView.setText(this.trackInfoYear);
                            yearTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (yearHeadingView != null) {
                            yearHeadingView.setVisibility(View.GONE);
                        }
                        if (yearLineView != null) {
                            yearLineView.setVisibility(View.GONE);
                        }
                        if (yearTextView != null) {
                            yearTextView.setVisibility(View.GONE);
                        }
                    }

                    View shoutcastHeadingView = this.trackInfoView
                            .findViewById(R.id.shoutcast_heading);
                    View shoutcastLineView = this.trackInfoView
                            .findViewById(R.id.shoutcast_line);
                    TextView shoutcastTextView = (TextView) this.trackInfoView
                            .findViewById(R.id.shoutcast_text);
                    if (this.trackInfoShoutcast != null
                            && this.trackInfoShoutcast.length() > 0) {
                        if (shoutcastHeadingView != null) {
                            shoutcastHeadingView.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastLineView != null) {
                            shoutcastLineView.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastTextView != null) {
                            shoutcastTextView.setText(this.trackInfoShoutcast);
                            shoutcastTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (shoutcastHeadingView != null) {
                            shoutcastHeadingView.setVisibility(View.GONE);
                        }
                        if (shoutcastLineView != null) {
                            shoutcastLineView.setVisibility(View.GONE);
                        }
                        if (shoutcastTextView != null) {
                            shoutcastTextView.setVisibility(View.GONE);
                        }
                    }

                    View descriptionHeadingView = this.trackInfoView
                            .findViewById(R.id.description_heading);
                    View descriptionLineView = this.trackInfoView
                            .findViewById(R.id.description_line);
                    TextView descriptionTextView = (TextView) this.trackInfoView
                            .findViewById(R.id.description_text);
                    if (this.trackInfoDescription != null
                            && this.trackInfoDescription.length() > 0) {
                        if (descriptionHeadingView != null) {
                            descriptionHeadingView.setVisibility(View.VISIBLE);
                        }
                        if (descriptionLineView != null) {
                            descriptionLineView.setVisibility(View.VISIBLE);
                        }
                        if (descriptionTextView != null) {
                            descriptionTextView
                                    .setText(this.trackInfoDescription);
                            descriptionTextView.setVisibility(View.VISIBLE);
                            ScrollView scrollView = (ScrollView) this.trackInfoView
                                    .findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                scrollView
                                        .post(new ScrollToPositionRunnable4(
                                                this, scrollView));
                            }
                        }
                    } else {
                        if (descriptionHeadingView != null) {
                            descriptionHeadingView.setVisibility(View.GONE);
                        }
                        if (descriptionLineView != null) {
                            descriptionLineView.setVisibility(View.GONE);
                        }
                        if (descriptionTextView != null) {
                            descriptionTextView.setVisibility(View.GONE);
                        }

                    }
                }
                break;
            case DIALOG_GETTING_TRACK_INFO_ID:
                AudioItem item = this.trackInfoItem;
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        String source = item.getUri();
                        // A null URI, or one equal to lastLoadedHtml, skips the fetch and shows an
                        // empty stream result.
                        if (this.hasNewHtml(source)) {
                            this.trackInfoItem = item;
                            TrackStreamListener listener = new TrackStreamListener(
                                    this, item);
                            MetadataTask task = new MetadataTask(listener);
                            this.currentTask = task;
                            task.execute(
                                    new String[] { item.getUri() });
                        } else {
                            this.showTrackMetadata(item,
                                    LoadResult.empty());
                        }
                    } else {
                        this.trackInfoItem = item;
                        TrackInfoLoadedListener listener = new TrackInfoLoadedListener(
                                this, item);

                        if (item.isAsset()) {
                            MetadataLoadTask task = new MetadataLoadTask(
                                    listener);
                            this.currentTask = task;
                            AssetFileDescriptor afd = null;
                            try {
                                String filename = item.getUri();
                                // A non-empty playlist folder is joined to the asset name; for
                                // example, folder radio and URI a.mp3 open radio/a.mp3.
                                String folder = (this.playlist != null) ? this.playlist.getFolder() : null;
                                if (folder != null && !"".equals(folder)) {
                                    filename = folder + "/" + filename;
                                }
                                afd = this.getAssets().openFd(filename);
                                task.execute(new AssetFileDescriptor[] { afd });
                            } catch (IOException ioex) {
                                ioex.printStackTrace();
                                this.currentTask = null;
                                this.trackInfoItem = null;
                                if (this.handler != null) {
                                    this.handler
                                            .post(new EmptyTrackInfoRunnable(
                                                    this, item));
                                }
                            }

                        } else {
                            StreamLoadTask task = new StreamLoadTask(listener);
                            this.currentTask = task;
                            task.execute(new String[] { item.getUri() });
                        }
                    }
                } else {
                    if (this.handler != null) {
                        this.handler.post(new UnableToGetTrackInfoRunnable(this));
                    }
                }
                break;
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For an expandable playlist, a restart repeats the manager step that matches its last status:
     * EXPANDED expands again and SAVED reloads with a 24-hour age limit. Other statuses do
     * nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Radio92300_PlaylistManager
                    .getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000);
            }
        }
    }

    /**
     * The list state read here is applied in onResume and then cleared.
     */
    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        this.listState = outState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        ActivityTracker.onResume(this);
    }

    /**
     * Marks that the activity is being recreated for a configuration change; onPause clears the
     * flag.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves what onCreate and onRestoreInstanceState read back under the same keys.
     * GettingTrackInfo is written only while a fetch is pending, and the scroll offset only while
     * the info dialog is showing; otherwise onCreate reads the scroll offset as 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.listState = this.getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        if (this.trackInfoItem != null) {
            outState
                    .putParcelable("GettingTrackInfo", this.trackInfoItem);
        }
        outState.putString("LastBad7Html", this.lastLoadedHtml);
        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", this.trackInfoTitle);
        outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        outState.putString("TrackInfoArtist", this.trackInfoArtist);
        outState.putString("TrackInfoYear", this.trackInfoYear);
        outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady",
                startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable",
                this.playlistExpandable);
        outState.putString("StatusText", this.statusText);
    }

    /**
     * Binds the audio service with a START intent for an on-demand player, only when serviceBound
     * and bindRequested are both false, and reads the default play mode. It registers any of the
     * three receivers not yet registered. Registering before refreshPlaybackState lets later
     * broadcasts update what it draws.
     */
    @Override
    protected void onStart() {
        super.onStart();

        ActivityTracker.onStart(this);

        MenuHelper.updateActionBar(this.getSupportActionBar(), this.themeId);

        this.playerType = PodcastPreferences.getDefaultPlayMode(this);

        if (!this.serviceBound && !this.bindRequested) {
            this.bindRequested = true;
            Intent serviceIntent = new Intent(
                    "com.mivorio.dev260045.app459996.audio.action.START",
                    null,
                    this, AudioService.class);
            serviceIntent.putExtra(
                    "com.mivorio.dev260045.app459996"
                            + ".extra.PLAYER_TYPE", PLAYER_ON_DEMAND);
            this.bindService(serviceIntent, this.audioConnection,
                    BIND_AUTO_CREATE);
        }

        if (this.audioReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioReceiver = new Radio92300$AudioServiceReceiver(this);
            if (this.audioReceiver != null) {
                this.registerReceiver(this.audioReceiver, filter);
            }
        }

        if (this.ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app459996"
                            + ".SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app459996"
                    + ".SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.ringtoneReceiver = new Radio92300$SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                this.registerReceiver(this.ringtoneReceiver, filter);
            }
        }

        if (this.playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app459996.Radio92300"
                            + ".PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996"
                    + ".Radio92300.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996"
                    + ".Radio92300.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app459996"
                    + ".Radio92300.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app459996"
                    + ".Radio92300.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new Radio92300$PlaylistManagerReceiver(
                    this);
            if (this.playlistManagerReceiver != null) {
                this.registerReceiver(this.playlistManagerReceiver,
                        filter);
            }
        }

        this.refreshPlaybackState();

    }

    /**
     * Undoes onStart. It removes the queued progress update, cancels the download task, unbinds
     * the service and unregisters the receivers so no broadcast reaches a stopped activity.
     * Dropping the title and seek bar references makes later calls look them up again, and hiding
     * the spinner clears any pending spinner request.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.currentTimeView != null) this.currentTimeView.removeCallbacks(this.progressUpdater);

        // An expandable playlist is saved on stop unless the manager is already saving or expanding.
        if (this.playlistExpandable) {
            if (!Radio92300_PlaylistManager.isSavingOrExpanding(this)) {
                this.savePlaylist();
            }
        }

        if (this.downloadTask != null) {
            this.downloadTask.cancel(true);
            this.downloadTask = null;
        }
        if (this.serviceBound) {
            this.unbindService(this.audioConnection);
            this.serviceBound = false;
            this.bindRequested = false;
        }

        if (this.audioReceiver != null) {
            this.unregisterReceiver(this.audioReceiver);
            this.audioReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            this.unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            this.unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }

        this.trackTitleView = null;
        this.seekBar = null;
        this.hideRefreshSpinner();

        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = this.audioService;
    }

}
