/*
 * Runs the radio station list screen. It shows a playlist built straight from resource arrays, or
 * loaded and expanded by the playlist manager service, and binds to the audio service on start. It
 * sends the service play, pause, stop, previous and next commands as intents. Results come back as
 * broadcasts: playlist loads, expansions and errors go to Radio92249$PlaylistManagerReceiver, and
 * player state, position and title changes go to Radio92249$AudioServiceReceiver, both of which
 * call the package-visible members here. Most screen updates act only while isResumeRequested
 * holds. List position, playlist mode and repeat mode persist in shared preferences, and
 * track-info dialog state survives recreation through the saved bundle.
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
import android.media.RingtoneManager;

public class Radio92249 extends SherlockListActivity implements View.OnClickListener
{
    /**
     * Shared by all instances and created in the static block. Its "list" setting is passed to
     * MenuHelper when the action bar is set up.
     */
    private static ThemeHelper sActionBarHelper;
    private static boolean sAutoPlayAllowed;
    /**
     * -1 means not yet resolved. onCreate fills it from MenuHelper.getThemeId, and it is later
     * passed to the action bar and share-text code.
     */
    int themeStyle = -1;
    /**
     * Replaced in every onStart by the default play mode from PodcastPreferences.
     */
    private PlayerType playerType = PlayerType.STREAM;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    /**
     * This class only clears the flag. It is read in onStart, playTrack and onStop to decide
     * whether to bind or unbind.
     */
    boolean audioServiceBound = false;
    /**
     * Keeps onStart from issuing a second bindService while one is pending. onStop clears it
     * together with audioServiceBound.
     */
    private boolean serviceBindRequested = false;
    /**
     * Only shareMenuEnabled starts true. The ringtone, notification and alarm context entries are
     * offered only while their flag is set, and onContextItemSelected checks the same flags again.
     */
    private boolean ringtoneMenuEnabled = false;
    private boolean alarmMenuEnabled = false;
    private boolean notificationMenuEnabled = false;
    private boolean shareMenuEnabled = true;
    private boolean shareActionEnabled = false;
    boolean autoExpandEnabled = false;
    AudioService audioService;
    AudioCacheService cacheService;
    boolean cacheServiceBound;
    /**
     * The list's playlist. The playlist manager receiver replaces it after a load or an expansion,
     * and isResumeRequested compares it with the service's playlist.
     */
    Playlist playlist;
    PendingTask backgroundLoader;
    /**
     * Cached lookups of the time text and the seek bar. Each stays null until it is first found,
     * and onStop clears progressBar so that it is looked up again.
     */
    TextView positionView;
    SeekBar progressBar;
    private TextView trackTitleView;
    private ImageView albumArtView;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity. Track-info results and errors are posted through it.
     */
    private final Handler uiHandler;
    /**
     * The item whose track info is being fetched. It is saved in the bundle so a recreated
     * activity can restart the fetch, and loadTrackInfo clears it when a result arrives.
     */
    AudioItem pendingItem;
    /**
     * Scroll state of the list, carried from onRestoreInstanceState to onResume and then dropped.
     */
    private Parcelable listState;
    private MenuItem refreshMenuItem;
    /**
     * Set when a refresh spinner is requested before the refresh menu item exists, so that
     * onCreateOptionsMenu can show the spinner later.
     */
    private boolean refreshInProgress;
    /**
     * The URI that isNewPage compares against. It is saved and restored under the bundle key
     * LastBad7Html.
     */
    volatile String errorReason;
    /**
     * Added to adapter positions to form playlist indexes in the click and context-menu handlers.
     */
    private int listOffset;
    TrackInfoTask trackInfoTask;
    private Toast toast;
    /**
     * Decides whether the options menu keeps the refresh item. It is set when the track arrays are
     * expandable.
     */
    private boolean needRefreshAction;
    private boolean playlistExpandable;
    private View trackInfoView;
    /**
     * When true, onPrepareDialog fills the track-info dialog and onSaveInstanceState stores its
     * scroll offset.
     */
    boolean infoDialogShowing;
    /**
     * Text for the track-info dialog sections. fillTrackInfo sets it, and it is saved in the
     * bundle across recreation.
     */
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    String infoDescription;
    /**
     * Scroll offset of the info dialog's scroll view, saved in onSaveInstanceState and read back
     * in onCreate.
     */
    int scrollPosition;
    /**
     * Stays -1 until onCreate reads the default display's rotation.
     */
    private int displayRotation;
    /**
     * True between onRetainNonConfigurationInstance and the next onPause.
     */
    private boolean configChangePending;
    private RadioCacheSyncTask cacheSyncTask;
    /**
     * Used both by onStart and by playTrack to bind the audio service, and onStop unbinds it.
     */
    private ServiceConnection playbackConnection;
    private ServiceConnection playlistConnection;
    private Radio92249$AudioServiceReceiver audioServiceReceiver;
    private Radio92249$SetRingtoneReceiver setRingtoneReceiver;
    private Radio92249$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Drives the time-text blink while paused, through a VisibilityToggleRunnable tied to this
     * activity.
     */
    ProgressController progressController;
    boolean blinkOn;
    /**
     * updateControls posts it on positionView one second ahead, and onStop removes it.
     */
    Runnable progressUpdater;
    /**
     * The last title passed to setTrackTitle. Both receivers compare it with the no_track string,
     * and it is saved in the bundle.
     */
    String statusText;
    /**
     * When true, the next updateList with a bound service may start track 0 and then clears the
     * flag. onCreate sets it false.
     */
    boolean restorePending;

    public Radio92249() {
        this.themeStyle = -1;
        this.playerType = PlayerType.STREAM;
        this.toast = null;
        this.audioServiceBound = false;
        this.serviceBindRequested = false;
        this.ringtoneMenuEnabled = false;
        this.alarmMenuEnabled = false;
        this.notificationMenuEnabled = false;
        this.shareMenuEnabled = true;
        this.shareActionEnabled = false;
        this.autoExpandEnabled = false;
        // The constructor creates the handler, the two service connections and the progress
        // runnables, each tied to this activity.
        this.uiHandler = new Handler();
        this.displayRotation = -1;
        this.playbackConnection = new PlaylistServiceConnection(this);
        this.playlistConnection = new CacheServiceConnection2(this);
        this.progressController = new ProgressController(new VisibilityToggleRunnable(this));
        this.progressUpdater = new ProgressUpdateRunnable(this);
    }

    static {
        Radio92249.sActionBarHelper = new ThemeHelper();
        Radio92249.sAutoPlayAllowed = true;
    }

    /**
     * Builds share text for one item and formats it with listening_to. Artist, album and year are
     * added in brackets only when the title is non-empty, and a shared URI is appended after a
     * space. With no title, the URI alone is used. With neither a title nor a URI, or with a null
     * item, an empty string is formatted.
     */
    private String describeItem(final AudioItem audioItem) {
        String substring = "";
        String string;
        if (audioItem != null) {
            string = audioItem.getTitle();
            if (string != null && string.length() > 0) {
            	final String artist = audioItem.getArtist();
            	final String album = audioItem.getAlbum();
            	final String year = audioItem.getYear();
                final boolean b = artist != null && artist.length() > 0;
                final boolean b2 = album != null && album.length() > 0;
                final boolean b3 = year != null && year.length() > 0;
                // Present parts are joined with ", ". Example: title "Jazz", artist "A", no album
                // and year "1999" give "Jazz (A, 1999)". With only an album "B", the result is
                // "Jazz (B)".
                if (b || b2 || b3) {
                    String str = string + " (";
                    if (b) {
                        str = str + artist;
                        if (b2) {
                            str = str + ", " + album;
                        }
                        if (b3) {
                            str = str + ", " + year;
                        }
                    }
                    else if (b2) {
                        str = str + album;
                        if (b3) {
                            str = str + ", " + year;
                        }
                    }
                    else if (b3) {
                        str = str + year;
                    }
                    string = str + ")";
                }
                if (audioItem.isUriShared()) {
                    if (string.length() > 0) {
                        string += " ";
                    }
                    string += audioItem.getUri();
                }
            }
            else if ((substring = audioItem.getUri()) != null && substring.length() > 0) {
                string = audioItem.getUri();
            }
            else {
                string = "";
            }
        }
        else {
            string = substring;
        }
        return this.getString(R.string.listening_to, new Object[] { string });
    }
    
    /**
     * n is a playlist index and n2 is a RingtoneManager type. The checks run in order: external
     * storage, playlist, index, live stream, phone radio. Each failure shows a toast and returns.
     * On success the work is handed to SetRingtoneService, whose result arrives through the
     * ringtone receiver registered in onStart.
     */
    private void setAsRingtone(final int n, final int n2) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. getTypeLabel throws for anything
        // but the three RingtoneManager types, so n2 must be one of them.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, new Object[] { this.getTypeLabel(n2) }), Toast.LENGTH_LONG).show();
            return;
        }
        if (this.playlist == null) {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        AudioItem b;
        if (this.playlist.isValidIndex(n)) {
            b = this.playlist.getItem(n);
        }
        else {
            b = null;
        }
        if (b == null) {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            return;
        }
        if (b.getType().isLiveStream()) {
            Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, new Object[] { this.getTypeLabel(n2) }), Toast.LENGTH_LONG).show();
            return;
        }
        // Only TYPE_RINGTONE (1) needs a phone radio. Notification and alarm sounds can be set on
        // a device without one.
        if (!this.hasPhoneRadio() && n2 == 1) {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            return;
        }
        final Intent intent = new Intent(this, SetRingtoneService.class);
        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", b);
        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", n2);
        this.startService(intent);
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist, with n as the allowed age in
     * milliseconds. The answer arrives as PLAYLIST_LOADED, or as PLAYLIST_NOT_LOADED, which starts
     * an expansion.
     */
    private void loadPlaylist(final long n) {
        final Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.action.LOAD", null, this, Radio92249_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92249_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", n);
        this.startService(intent);
    }

    /**
     * Binds the playlist to the list. It creates a PlaylistAdapter on first use and otherwise
     * swaps the adapter's playlist, then restores the scroll position saved by saveListPosition.
     * The argument is only tested for null, and scrolling goes through getListView.
     */
    void updateList(final ListView listView) {
        if (listView == null) {
            return;
        }
        if (this.getListAdapter() == null) {
            this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio92249));
        }
        else {
            final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.getListAdapter();
            if (playlistAdapter != null) {
                playlistAdapter.setPlaylist(this.playlist);
            }
        }
        final SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            // listIndex and listTop are written by saveListPosition in onPause and before a
            // refresh. If the keys are missing, the list scrolls to the top.
            this.getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
        }
        // The flag is consumed only when a playlist and a bound service exist. Otherwise it stays
        // set for a later call.
        if (this.restorePending && this.playlist != null && this.audioService != null) {
            final boolean b = this.playlist.matches(this.audioService.getPlaylist());
            // Starts track 0 when the service is stopped, or when it is paused and
            // holds a different playlist.
            if (this.audioService.isIdle() || (this.audioService.isPaused() && !b)) {
                this.playTrack(0);
            }
            this.restorePending = false;
        }
    }

    /**
     * Called when a track-info task finishes. The task and pending item are cleared first, so a
     * new request can start, and the result is then posted through uiHandler to
     * ResolvedTrackRunnable.
     */
    void loadTrackInfo(final AudioItem audioItem, final LoadResult loadResult) {
        this.trackInfoTask = null;
        this.pendingItem = null;
        if (this.uiHandler != null) {
            this.uiHandler.post(new ResolvedTrackRunnable(this, audioItem, loadResult));
        }
    }

    // Fills the track info fields from the item and, when present, its stream metadata.
    void fillTrackInfo(final AudioItem audioItem, final LoadResult loadResult) {
        // loadResult is compared by identity with LoadResult.empty(), so only that instance counts
        // as having no metadata.
        if (loadResult != null && loadResult != LoadResult.empty()) {
            final String lineSeparator = System.getProperty("line.separator");
            // The stream's song title goes below the station title after two line separators.
            // Example: "Station", a blank line, then "Song".
            if (loadResult.getSongTitle().length() > 0) {
                this.infoTitle = audioItem.getTitle() + lineSeparator + lineSeparator + loadResult.getSongTitle();
            }
            else {
                this.infoTitle = audioItem.getTitle();
            }
            // A status of 0 reads as offline and any other value as online. The listener counts,
            // peak, maximum and bitrate follow, one per line.
            this.infoComment = new StringBuilder()
                    .append(loadResult.getStatus() != 0
                    ? this.getString(R.string.metadata_status_online)
                    : this.getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(this.getString(R.string.metadata_current_listeners,
                    Integer.valueOf(loadResult.getCurrentListeners()), Integer.valueOf(loadResult.getUniqueListeners()))).append(lineSeparator)
                    .append(this.getString(R.string.metadata_peak_listeners,
                    Integer.valueOf(loadResult.getPeakListeners()))).append(lineSeparator)
                    .append(this.getString(R.string.metadata_max_listeners,
                    Integer.valueOf(loadResult.getMaxListeners()))).append(lineSeparator)
                    .append(this.getString(R.string.metadata_bitrate,
                    Integer.valueOf(loadResult.getBitrate()))).toString();
        }
        else {
            this.infoTitle = audioItem.getTitle();
            this.infoComment = "";
        }
        // Artist, album and year are always cleared, so onPrepareDialog hides those three
        // sections.
        this.infoArtist = "";
        this.infoAlbum = "";
        this.infoYear = "";
        this.infoDescription = audioItem.getDescription();
    }

    /**
     * Applies the mode to this playlist and to the service's playlist, which may be a different
     * object. It stores the mode's name under PLAYLIST_MODE, where getPlaylistMode reads it first,
     * and shows s if it is non-empty. The menu callers pass null to show no toast.
     */
    private void setPlaylistMode(final PlaylistMode playlistMode, final String s) {
        if (this.playlist != null) {
            this.playlist.setPlaylistMode(playlistMode);
        }
        Playlist t;
        if (this.audioService != null) {
            t = this.audioService.getPlaylist();
        }
        else {
            t = null;
        }
        if (t != null) {
            t.setPlaylistMode(playlistMode);
        }
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                // The name is read back with PlaylistMode.valueOf, so it must stay a constant
                // name.
                edit.putString("PLAYLIST_MODE", playlistMode.name());
                edit.commit();
            }
        }
        if (s != null && s.length() > 0) {
            this.showToast(s);
        }
    }

    /**
     * Uses the same pattern for repeat: the service, this playlist and the REPEAT_MODE preference
     * all get the mode. The repeat button in onClick reads REPEAT_MODE to choose the next mode, so
     * this key decides the cycle.
     */
    private void setRepeatMode(final RepeatMode repeatMode, final String s) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatMode);
        }
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", repeatMode.name());
                edit.commit();
            }
        }
        if (s != null && s.length() > 0) {
            this.showToast(s);
        }
    }

    /**
     * Pause is shown only while playing and the service holds this activity's playlist. Otherwise
     * play is shown.
     */
    void updatePlayPauseButtons(final boolean b) {
        final boolean b2 = b && this.isResumeRequested();
        // Each button is looked up on first use and cached. If the layout lacks it, that button is
        // left alone.
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (b2) {
                this.playButton.setVisibility(View.GONE);
            }
            else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (b2) {
                this.pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when the cache service is bound and a file exists at the path it gives for this
     * URI. A null or empty URI gives false.
     */
    boolean isCachedFile(final String s) {
        return this.cacheService != null && s != null && s.length() > 0 && new File(this.cacheService.getPath(s)).exists();
    }

    /**
     * A null URI never counts as new. Any URI that differs from errorReason does.
     */
    boolean isNewPage(final String s) {
        return s != null && !s.equals(this.errorReason);
    }

    /**
     * Sets this playlist's current index, hands the playlist to the service and sends the play
     * action with TRACK_INDEX n. If the service is not bound yet, the same intent is used to bind
     * it; otherwise updateControls refreshes the screen at once. Nothing is sent while
     * audioService is null.
     */
    void playTrack(final int n) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(n);
        }
        // n must be a valid adapter position for getItem. onListItemClick only ensures it is not
        // negative.
        if ((AudioItem)this.getListAdapter().getItem(n) != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            this.audioService.setAutoPlay(false);
            final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", n);
            this.startService(intent);
            // Nulling the cached title view makes updateControls rewrite the title for the new
            // track.
            this.trackTitleView = null;
            if (!this.audioServiceBound) {
                this.serviceBindRequested = true;
                // Flag 1 is Context.BIND_AUTO_CREATE.
                this.bindService(intent, this.playbackConnection, 1);
            }
            else {
                this.updateControls();
            }
        }
    }

    // Hands the new playlist to the service, keeping its current track and state where possible.
    void syncServicePlaylist(final Playlist newPlaylist) {
        if (this.audioService != null && newPlaylist != null) {
            final Playlist current = this.audioService.getPlaylist();
            if (current != null) {
                // If the service already holds this activity's own playlist object, the index
                // handling is skipped and only the player state is copied.
                if (current != this.playlist) {
                    // A service playlist that does not match the new one ends the method with
                    // nothing changed, so the service keeps its own list.
                    if (!current.matches(newPlaylist)) {
                        return;
                    }
                    int index = current.getCurrentIndex();
                    // The service's index is kept only while it still points at the item the
                    // service is playing. Otherwise that item is searched for in the new playlist,
                    // first as the same item and then by URI. Example: the service plays X, but
                    // its index 2 now holds Y; X is then looked up, and if it is found at 5, index
                    // 5 is used.
                    if (index == -1 || !AudioItem.isSame(current.getItem(index), this.audioService.getCurrentItem())) {
                        final AudioItem item = this.audioService.getCurrentItem();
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
                    // An index of -1 or out of range leaves the new playlist's own current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The new playlist takes the player state from the service, so the list rows show
                // the right state.
                newPlaylist.setPlayerState(this.audioService.getState());
            }
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.refresh();
        }
    }

    /**
     * Reuses one Toast, replacing its text on each call. Null or empty text is ignored.
     */
    private void showToast(final String text) {
        if (text != null && text.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(text);
                this.toast.show();
            }
        }
    }

    /**
     * Looks up the time view on first use. stopProgressBlink acts only after this lookup has found
     * positionView.
     */
    void setTimeText(final String s) {
        if (this.positionView == null) {
            this.positionView = (TextView)this.findViewById(R.id.time_current);
        }
        if (this.positionView != null) {
            this.positionView.setText(s);
        }
    }

    /**
     * Accepts only the three RingtoneManager types; any other value throws
     * IllegalArgumentException. TYPE_RINGTONE leaves the switch and returns through the final
     * statement.
     */
    private String getTypeLabel(final int n) {
        String s = null;
        switch (n) {
            default: {
                throw new IllegalArgumentException("Invalid type: " + n);
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                s = this.getString(R.string.notification_sound);
                return s;
            }
            case RingtoneManager.TYPE_ALARM: {
                s = this.getString(R.string.alarm_sound);
                return s;
            }
            case RingtoneManager.TYPE_RINGTONE: {
                s = this.getString(R.string.ringtone);
            }
        }
        return s;
    }

    final void setTrackTitle(final String statusText) {
        // statusText is stored before the view lookup, so the text is kept and saved in the bundle
        // even when the title view is missing.
        this.statusText = statusText;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(statusText);
        }
    }

    /**
     * Builds an automatic-expand playlist with the current playlist mode and repeat off, and
     * publishes it as the manager's current playlist. It then asks the manager to fill it from the
     * four resource arrays and save it to the JSON file. The answer is PLAYLIST_EXPANDED, or an
     * ERROR with status ERROR_EXPANDING, and both hide the spinner shown here.
     */
    final void expandPlaylist() {
        final Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Radio92249_PlaylistManager.class);
        final Playlist e = new PlaylistBuilder(this).setName("Radio92249/radio_playlist_459996_260045_92249").setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(this.getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(this.getClass().getName()).build();
        // If the builder returns null, no request is sent and the list is rebound to the playlist
        // it already has.
        if (e != null) {
            Radio92249_PlaylistManager.setCurrentPlaylist(e);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio92249_track_files);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio92249_track_titles);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio92249_track_descriptions);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio92249_track_types);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92249_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            this.showRefreshProgress();
        }
        else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.updateList(this.getListView());
        }
    }

    /**
     * The order is: the stored PLAYLIST_MODE name, then this playlist's mode, then the service's,
     * then SEQUENTIAL. A stored name that is not a PlaylistMode constant makes valueOf throw.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode mode = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final String savedMode = sharedPreferences.getString("PLAYLIST_MODE", null);
            if (savedMode != null) {
                mode = PlaylistMode.valueOf(savedMode);
            }
        }
        if (mode == null) {
            if (this.playlist != null) {
                mode = this.playlist.getPlaylistMode();
            }
            else if (this.audioService != null) {
                mode = this.audioService.getPlaylistMode();
            }
            else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Stores the first visible row and its top offset, so updateList can restore the exact scroll,
     * plus the player state and current index. Example: row 7 scrolled 40 px above the list top
     * saves listIndex 7 and listTop -40. An empty list saves a top of 0.
     */
    private void saveListPosition() {
        final int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        final View child = this.getListView().getChildAt(0);
        int top;
        if (child == null) {
            top = 0;
        }
        else {
            top = child.getTop();
        }
        final SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putInt("listIndex", firstVisiblePosition);
                edit.putInt("listTop", top);
                if (this.playlist != null) {
                    edit.putString("playerState", this.playlist.getPlayerState().name());
                    edit.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                edit.commit();
            }
        }
    }

    /**
     * True only when the service is bound and holds a playlist matching this activity's. The
     * receivers and the previous and next buttons use it to decide whether the service's state
     * belongs to this screen.
     */
    final boolean isResumeRequested() {
        return this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist());
    }

    /**
     * After the blink stops, the time view is made visible again. Nothing happens until
     * setTimeText has found positionView.
     */
    void stopProgressBlink() {
        if (this.progressController != null && this.positionView != null) {
            this.progressController.stopBlinking();
            this.positionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing TelephonyManager counts as having a radio. Otherwise any phone type other than
     * PHONE_TYPE_NONE (0) does.
     */
    private boolean hasPhoneRadio() {
        final TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService("phone");
        return telephonyManager == null || telephonyManager.getPhoneType() != 0;
    }

    /**
     * Prefers the service's now-playing text, skipping the no_track placeholder, and appends the
     * playing item's URI when it is shared. Without a current track in the service, it describes
     * this playlist's current item instead. An empty result falls back to listening_to with the
     * app name.
     */
    private Intent createShareIntent() {
        String s = "";
        if (this.audioService != null && this.audioService.hasCurrentTrack()) {
            final String x = this.audioService.getNowPlayingText();
            if (x != null && x.length() > 0 && !x.equals(this.getString(R.string.no_track))) {
                s = this.getString(R.string.listening_to, new Object[] { x });
            }
            final AudioItem z = this.audioService.getCurrentItem();
            if (z != null && z.isUriShared()) {
                if (s.length() > 0) {
                    s += " ";
                }
                s += z.getUri();
            }
        }
        else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            s = this.describeItem(this.playlist.getCurrentItem());
        }
        String string;
        if (s.length() == 0) {
            string = this.getString(R.string.listening_to, new Object[] { MenuHelper.getAppName(this, this.themeStyle) });
        }
        else {
            string = s;
        }
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", string);
        return intent;
    }

    /**
     * Before the menu exists, the request is remembered in refreshInProgress for
     * onCreateOptionsMenu to replay. Once the menu exists, the refresh item shows an indeterminate
     * progress view.
     */
    private void showRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.refreshInProgress = false;
        }
        else {
            this.refreshInProgress = true;
        }
    }

    void resetPosition() {
        // Unlike setTimeText alone, this also finds and caches the seek bar, which the position
        // broadcast needs in order to move it.
        if (this.progressBar == null) {
            this.progressBar = (SeekBar)this.findViewById(R.id.seekbar);
        }
        if (this.progressBar != null) {
            this.progressBar.setProgress(0);
        }
        this.setTimeText("0:00");
    }

    /**
     * Clears both the action view and the pending flag, so a spinner requested before the menu
     * existed is cancelled as well.
     */
    final void hideRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }
        this.refreshInProgress = false;
    }

    final void updateControls() {
        // Returns at once unless the service holds this playlist, so an unbound service leaves the
        // screen as it is.
        if (this.audioService == null || !this.isResumeRequested()) {
            return;
        }
        if (this.audioService.hasCurrentTrack()) {
            // The title is set only when no title view is cached. playTrack and onStop clear the
            // cache to force a rewrite, and the receivers set the title otherwise.
            if (this.trackTitleView == null) {
                this.setTrackTitle(this.audioService.getNowPlayingText());
            }
            final int position = this.audioService.getPosition();
            // -1 from getPosition is shown as 0:00.
            if (position != -1) {
                this.setTimeText(TimeFormatter.format(position));
            }
            else {
                this.setTimeText("0:00");
            }
            if (this.audioService.isPlaying() && this.positionView != null) {
                // Removing the pending update first keeps at most one update queued.
                this.positionView.removeCallbacks(this.progressUpdater);
                // While playing, progressUpdater is scheduled once, one second (1000 ms) later.
                this.positionView.postDelayed(this.progressUpdater, 1000L);
            }
        }
        else {
            this.setTimeText("0:00");
        }
        this.updatePlayPauseButtons(this.audioService.isPlaying());
    }

    final void savePlaylist() {
        // The playlist travels through the manager's static current playlist, which must be set
        // before the service starts. The intent carries only the file name.
        final Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.action.SAVE", null, this, Radio92249_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92249_playlist.json");
        Radio92249_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }

    void startProgressBlink() {
        if (this.progressController != null) {
            this.progressController.startBlinking();
        }
    }

    @Override
    protected void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
    }

    @Override
    public void onBackPressed() {
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }
        final int id = view.getId();
        if (id == R.id.play) {
            if (this.audioService != null) {
                this.audioService.setPlaylist(this.playlist);
                this.audioService.refresh();
                final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                int j;
                if (this.playlist != null) {
                    // The playlist's current index is sent, or 0 when there is no playlist.
                    j = this.playlist.getCurrentIndex();
                }
                else {
                    j = 0;
                }
                intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", j);
                intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
                this.startService(intent);
            }
        }
        else if (id == R.id.pause) {
            if (this.audioService != null) {
                this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
            }
        }
        else if (id == R.id.stop) {
            if (this.audioService != null) {
                this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
            }
        }
        else if (id == R.id.prev) {
            if (this.isResumeRequested()) {
                this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
            }
            else if (this.playlist != null) {
                this.playlist.previous();
                final BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.next) {
            if (this.isResumeRequested()) {
                this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
            }
            else if (this.playlist != null) {
                this.playlist.next(AdvanceMode.MANUAL);
                final BaseAdapter baseAdapter2 = (BaseAdapter)this.getListAdapter();
                if (baseAdapter2 != null) {
                    baseAdapter2.notifyDataSetChanged();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.indicator_shuffle_box) {
            // Shuffle is a toggle: SEQUENTIAL goes to SHUFFLE, and any other mode goes to
            // SEQUENTIAL.
            if (this.getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                this.setPlaylistMode(PlaylistMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
            }
            else {
                this.setPlaylistMode(PlaylistMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
            }
        }
        else if (id == R.id.indicator_repeat_box) {
            // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting from the stored
            // REPEAT_MODE, which defaults to OFF. Example: a stored ONE_TRACK becomes ALL_TRACKS
            // and shows the repeating_all_songs toast.
            final SharedPreferences repeatPreferences = this.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
            final RepeatMode repeatMode = RepeatMode.valueOf(repeatPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
            switch (repeatMode) {
                case OFF: {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                    break;
                }
                case ONE_TRACK: {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                    break;
                }
                case ALL_TRACKS: {
                    this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                    break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(final android.view.MenuItem menuItem) {
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // selects the action. Group 3 maps to the alarm sound.
        boolean onContextItemSelected = true;
        final int itemId = menuItem.getItemId();
        if (itemId != -1) {
            // Example: with listOffset 0, the third row has item id 2 and acts on playlist index
            // 2.
            final int n = this.listOffset + itemId;
            Label_0193: {
                switch (menuItem.getGroupId()) {
                    // The ringtone, notification and alarm groups act only while their menu flag
                    // is set, and each then goes through setAsRingtone with its RingtoneManager
                    // type.
                    case 1: {
                        if (this.ringtoneMenuEnabled) {
                            this.setAsRingtone(n, RingtoneManager.TYPE_RINGTONE);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (this.notificationMenuEnabled) {
                            this.setAsRingtone(n, RingtoneManager.TYPE_NOTIFICATION);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (this.alarmMenuEnabled) {
                            this.setAsRingtone(n, RingtoneManager.TYPE_ALARM);
                            break;
                        }
                        break;
                    }
                    // Shares a plain-text description of the chosen row's item, which need not be
                    // the one playing.
                    case 4: {
                        if (this.shareMenuEnabled) {
                            Intent intent = null;
                            if (this.playlist != null) {
                                final AudioItem b = this.playlist.getItem(n);
                                if (b != null) {
                                    String s = this.describeItem(b);
                                    if (s.length() == 0) {
                                        s = this.getString(R.string.listening_to, new Object[] { MenuHelper.getAppName(this, this.themeStyle) });
                                    }
                                    final Intent intent2 = new Intent("android.intent.action.SEND");
                                    intent2.setType("text/plain");
                                    intent2.putExtra("android.intent.extra.TEXT", s);
                                    intent = intent2;
                                }
                                else {
                                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                                    intent = null;
                                }
                            }
                            else {
                                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                            }
                            if (intent != null) {
                                this.startActivity(intent);
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    // The item is kept in pendingItem and dialog 3, the progress dialog, is shown.
                    // onPrepareDialog then starts the fetch.
                    case 6: {
                        if (this.playlist != null) {
                            final AudioItem b2 = this.playlist.getItem(n);
                            if (b2 != null) {
                                b2.getType().isLiveStream();
                                this.pendingItem = b2;
                                this.showDialog(3);
                            }
                        }
                        break;
                    }
                    // Groups 11 and 12 download the item's URI and differ only in the last flag,
                    // which the intent fallback passes as AUTOPLAY. Live streams and items that
                    // are not downloadable are skipped. A bound cache service is called directly;
                    // otherwise an intent starts AudioCacheService.
                    case 11: {
                        if (this.playlist != null) {
                            final AudioItem b3 = this.playlist.getItem(n);
                            if (b3 == null || !b3.isDownloadable() || b3.getType().isLiveStream()) {
                                break;
                            }
                            if (this.cacheService != null) {
                                this.cacheService.downloadFile(b3.getUri(), false, true);
                                break;
                            }
                            final Intent intent3 = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            intent3.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", b3.getUri());
                            intent3.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
                            this.startService(intent3);
                            break;
                        }
                        break;
                    }
                    case 12: {
                        if (this.playlist != null) {
                            final AudioItem b4 = this.playlist.getItem(n);
                            if (b4 == null || !b4.isDownloadable() || b4.getType().isLiveStream()) {
                                break;
                            }
                            if (this.cacheService != null) {
                                this.cacheService.downloadFile(b4.getUri(), false, false);
                                break;
                            }
                            final Intent intent4 = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            intent4.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", b4.getUri());
                            intent4.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
                            this.startService(intent4);
                            break;
                        }
                        break;
                    }
                    // Cancelling a download needs a bound cache service and has no intent
                    // fallback.
                    case 13: {
                        if (this.playlist != null && this.cacheService != null) {
                            final AudioItem b5 = this.playlist.getItem(n);
                            if (b5 != null) {
                                this.cacheService.cancelDownload(b5.getUri());
                            }
                            break;
                        }
                        break;
                    }
                    // Both groups start the chosen item through playTrack.
                    case 14:
                    case 15: {
                        this.playTrack(n);
                        break;
                    }
                    // Pause (16) and stop (17) act only on the current item of a playlist that
                    // matches the service's.
                    case 16: {
                        if (this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n)) {
                            this.audioService.refresh();
                            this.audioService.setAutoPlay(false);
                            this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                            break;
                        }
                        break;
                    }
                    case 17: {
                        if (this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n)) {
                            this.audioService.refresh();
                            this.audioService.setAutoPlay(false);
                            this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                            break;
                        }
                        break;
                    }
                    // Resets the item's stored progress in the cache to 0. If the item is the one
                    // loaded in the service, the player is released first. The list redraws only
                    // if something changed; with no cache service and another item, nothing
                    // happens.
                    case 18: {
                        if (this.audioService != null && this.playlist != null) {
                            boolean progress = false;
                            Label_0888: {
                                if (this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(n)) {
                                    this.audioService.refresh();
                                    this.audioService.setAutoPlay(false);
                                    this.audioService.releasePlayer();
                                    if (this.cacheService != null) {
                                        this.cacheService.setProgress(this.playlist.getItemUri(n), 0);
                                    }
                                    progress = true;
                                }
                                else {
                                    if (this.cacheService != null) {
                                        this.cacheService.setProgress(this.playlist.getItemUri(n), 0);
                                        progress = true;
                                        break Label_0888;
                                    }
                                    progress = false;
                                }
                            }
                            if (!progress) {
                                break Label_0193;
                            }
                            final BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                            if (baseAdapter != null) {
                                baseAdapter.notifyDataSetChanged();
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    // Deletion calls the cache service when it is bound and otherwise sends the
                    // DELETE intent.
                    case 19: {
                        if (this.playlist == null) {
                            break;
                        }
                        final AudioItem b7 = this.playlist.getItem(n);
                        if (b7 == null) {
                            break;
                        }
                        if (this.cacheService != null) {
                            this.cacheService.deleteItem(b7.getUri());
                            break;
                        }
                        final Intent intent5 = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                        intent5.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", b7.getUri());
                        this.startService(intent5);
                        break;
                    }
                    // Unknown groups go to the superclass, whose result is returned. Every handled
                    // group returns true.
                    default: {
                        onContextItemSelected = super.onContextItemSelected(menuItem);
                        break;
                    }
                }
            }
        }
        else {
            // An item id of -1 carries no position, so the superclass handles the item.
            onContextItemSelected = super.onContextItemSelected(menuItem);
        }
        return onContextItemSelected;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.audio_list);
        // The controls stub is inflated with the radio layout. An inflated id of -1 (View.NO_ID)
        // keeps the inflated view's own id, so R.id lookups still find its children.
        final ViewStub viewStub = (ViewStub)this.findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.radio_controls);
            viewStub.setInflatedId(-1);
            final View inflate = viewStub.inflate();
            if (inflate == null) {
                viewStub.setVisibility(View.GONE);
            }
            else {
                final TextView titleView = (TextView)inflate.findViewById(R.id.track_title);
                if (titleView != null) {
                    // If parseColor rejects the string, the title keeps its default color.
                    try {
                        titleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException ex) {}
                }
            }
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        if (this.stopButton == null) {
            this.stopButton = (ImageButton)this.findViewById(R.id.stop);
        }
        if (this.stopButton != null) {
            this.stopButton.setOnClickListener(this);
        }
        // Any theme value already set is kept, and only -1 triggers the lookup.
        if (this.themeStyle == -1) {
            this.themeStyle = MenuHelper.getThemeId((Context)this);
        }
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            MenuHelper.setupActionBar(supportActionBar, false, Radio92249.sActionBarHelper.getSetting(this, "list"));
            MenuHelper.applyTheme(this, supportActionBar, this.themeStyle);
        }
        final ListView listView = this.getListView();
        this.registerForContextMenu(listView);
        final View viewById = this.findViewById(R.id.background_frosting);
        if (viewById != null) {
            viewById.setBackgroundColor(2134061875);
        }
        boolean b = false;
        // Restores the dialog and title state written by onSaveInstanceState. b records that a
        // track-info fetch was running.
        if (bundle != null) {
            this.infoDialogShowing = bundle.getBoolean("ShowingTrackInfo");
            this.errorReason = bundle.getString("LastBad7Html");
            final String string = "got mLastBad7Html: " + this.errorReason;
            this.pendingItem = (AudioItem)bundle.getParcelable("GettingTrackInfo");
            if (this.pendingItem != null) {
                b = true;
            }
            this.infoTitle = bundle.getString("TrackInfoTitle");
            this.infoAlbum = bundle.getString("TrackInfoAlbum");
            this.infoArtist = bundle.getString("TrackInfoArtist");
            this.infoYear = bundle.getString("TrackInfoYear");
            this.infoComment = bundle.getString("TrackInfoShoutcast");
            this.infoDescription = bundle.getString("TrackInfoDescription");
            this.scrollPosition = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            if (this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }
            this.refreshInProgress = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        this.restorePending = false;
        // While the manager is neither loading nor expanding, expandable track arrays are loaded
        // from the saved file, and other arrays are built into a playlist and shown at once. While
        // the manager is busy, nothing new is started, and the playlist receiver registered in
        // onStart handles its result.
        if (!Radio92249_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio92249_track_types, R.array.Radio92249_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                long n;
                // 86400000 ms is one day. When the info dialog or its fetch is being restored, 0
                // is passed instead.
                if (!this.infoDialogShowing && !b) {
                    n = 86400000L;
                }
                else {
                    n = 0L;
                }
                this.loadPlaylist(n);
            }
            else {
                this.playlist = new PlaylistBuilder(this).setName("Radio92249/radio_playlist_459996_260045_92249").setTracks(this, R.array.Radio92249_track_files, R.array.Radio92249_track_titles, R.array.Radio92249_track_descriptions, R.array.Radio92249_track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(this.getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(this.getClass().getName()).build();
                this.updateList(listView);
            }
        }
        else {
            // On a fresh start the expandable flags are computed here. After recreation the saved
            // values from the bundle are kept.
            if (bundle == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio92249_track_types, R.array.Radio92249_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            if (Radio92249_PlaylistManager.isExpanding(this)) {
                this.showRefreshProgress();
            }
        }
        // 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust music volume on this screen.
        this.setVolumeControlStream(3);
        final LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.contentLayout);
        ActivityTracker.onCreate(this, linearLayout);
        ViewHelper.setup(this);
        // The rotation is read once, here, into displayRotation.
        final Display defaultDisplay = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.displayRotation = defaultDisplay.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Items are added only for a valid playlist index. The item id is the raw adapter position
        // and the group id selects the action, both decoded in onContextItemSelected. Track info
        // is offered only when the item exists, and the ringtone entry also needs a phone radio.
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        final AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)contextMenuInfo;
        final int n = adapterContextMenuInfo.position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(n)) {
            final AudioItem b = this.playlist.getItem(n);
            if (b != null) {
                contextMenu.setHeaderTitle(b.getTitle());
                contextMenu.add(6, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            }
            else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (this.ringtoneMenuEnabled && this.hasPhoneRadio()) {
                contextMenu.add(1, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationMenuEnabled) {
                contextMenu.add(2, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmMenuEnabled) {
                contextMenu.add(3, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareMenuEnabled) {
                contextMenu.add(4, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(final int n) {
        // Dialog 3 is the cancelable progress shown while track info loads. Dialog 2 is the
        // track-info view that onPrepareDialog fills, and its layout is kept in trackInfoView for
        // onPrepareDialog and onSaveInstanceState. Dialog 0 comes from DialogFactory.
        switch (n) {
            default: {
                return super.onCreateDialog(n);
            }
            case 3: {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new TrackTaskCancelListener(this));
                return progressDialog;
            }
            case 2: {
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DialogConfirmListener(this)).setOnCancelListener(new DialogCancelListener(this)).create();
            }
            case 0: {
                return DialogFactory.create(this);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater supportMenuInflater = this.getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.radio_list_options_menu, menu);
        // The share item stays only while shareActionEnabled, which starts false. Its share intent
        // is built once, when the menu is created.
        if (this.shareActionEnabled) {
            final MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                final ShareActionProvider actionProvider = (ShareActionProvider)item.getActionProvider();
                if (actionProvider != null) {
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    actionProvider.setShareIntent(this.createShareIntent());
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }
        supportMenuInflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item is kept only when needRefreshAction is set. Storing it lets
        // showRefreshProgress swap in the spinner, and a spinner requested before the menu existed
        // is shown now.
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.refreshInProgress) {
                this.showRefreshProgress();
            }
        }
        else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        final AudioService audioService = this.audioService;
        // A running track-info task is cancelled, and the service, pending item and album art are
        // dropped so this activity no longer holds them after destruction.
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        this.pendingItem = null;
        this.audioService = null;
        if (this.albumArtView != null) {
            this.albumArtView.setImageDrawable(null);
            this.albumArtView.setBackgroundDrawable(null);
            this.albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(final ListView listView, final View view, final int n, final long n2) {
        // The tapped row plus listOffset gives the playlist index, and negative indexes are
        // ignored.
        final int n3 = this.listOffset + n;
        if (n3 >= 0) {
            this.playTrack(n3);
        }
        super.onListItemClick(listView, view, n, n2);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
    	boolean onOptionsItemSelected = false;
        boolean onOptionsItemSelected2;
        // Items handled here return true. Shuffle items, and repeat items with no playlist, leave
        // the flag false, so they also go on to MenuHelper and then the superclass.
        switch (menuItem.getItemId()) {
            default: {
                onOptionsItemSelected2 = false;
                break;
            }
            case R.id.goto_current_track: {
                if (this.playlist != null) {
                    final AudioService audioService = this.audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                onOptionsItemSelected2 = true;
                break;
            }
            case R.id.repeat_mode_off: {
                onOptionsItemSelected2 = onOptionsItemSelected;
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    onOptionsItemSelected2 = true;
                    break;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                onOptionsItemSelected2 = onOptionsItemSelected;
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    onOptionsItemSelected2 = true;
                    break;
                }
                break;
            }
            case R.id.repeat_mode_all: {
                onOptionsItemSelected2 = onOptionsItemSelected;
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    onOptionsItemSelected2 = true;
                    break;
                }
                break;
            }
            case R.id.shuffle_mode_off: {
                this.setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                onOptionsItemSelected2 = onOptionsItemSelected;
                break;
            }
            case R.id.shuffle_mode_on: {
                this.setPlaylistMode(PlaylistMode.SHUFFLE, null);
                onOptionsItemSelected2 = onOptionsItemSelected;
                break;
            }
            case R.id.share: {
                this.startActivity(this.createShareIntent());
                onOptionsItemSelected2 = true;
                break;
            }
            case R.id.refresh: {
                // The scroll position is saved first, so updateList can restore it when the
                // expanded playlist arrives.
                this.saveListPosition();
                this.expandPlaylist();
                onOptionsItemSelected2 = true;
                break;
            }
            case R.id.stop: {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                onOptionsItemSelected2 = true;
                break;
            }
        }
        // A handled item stops here. Otherwise MenuHelper.handleOptionsItem gets it, then the
        // superclass.
        return onOptionsItemSelected2 || MenuHelper.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        // Scroll position and player state are saved each time the screen leaves the foreground.
        this.saveListPosition();
        this.configChangePending = false;
    }

    @Override
    protected void onPrepareDialog(final int n, final Dialog dialog) {
        super.onPrepareDialog(n, dialog);
        // For dialog 2, each section (artist, album, year, shoutcast, description) is shown with
        // its heading and line only when its text is non-empty, and hidden otherwise. The title
        // falls back to track_has_no_title. For dialog 3, the fetch for pendingItem starts here.
        if (n == 2) {
            if (this.infoDialogShowing && this.trackInfoView != null) {
                final TextView textView = (TextView)this.trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (this.infoTitle != null && this.infoTitle.length() > 0) {
                        textView.setText(this.infoTitle);
                    }
                    else {
                        textView.setText(this.getString(R.string.track_has_no_title));
                    }
                }
                final View viewById = this.trackInfoView.findViewById(R.id.artist_heading);
                final View viewById2 = this.trackInfoView.findViewById(R.id.artist_line);
                final TextView textView2 = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
                if (this.infoArtist != null && this.infoArtist.length() > 0) {
                    if (viewById != null) {
                        viewById.setVisibility(View.VISIBLE);
                    }
                    if (viewById2 != null) {
                        viewById2.setVisibility(View.VISIBLE);
                    }
                    if (textView2 != null) {
                        textView2.setText(this.infoArtist);
                        textView2.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (viewById != null) {
                        viewById.setVisibility(View.GONE);
                    }
                    if (viewById2 != null) {
                        viewById2.setVisibility(View.GONE);
                    }
                    if (textView2 != null) {
                        textView2.setVisibility(View.GONE);
                    }
                }
                final View viewById3 = this.trackInfoView.findViewById(R.id.album_heading);
                final View viewById4 = this.trackInfoView.findViewById(R.id.album_line);
                final TextView textView3 = (TextView)this.trackInfoView.findViewById(R.id.album_text);
                if (this.infoAlbum != null && this.infoAlbum.length() > 0) {
                    if (viewById3 != null) {
                        viewById3.setVisibility(View.VISIBLE);
                    }
                    if (viewById4 != null) {
                        viewById4.setVisibility(View.VISIBLE);
                    }
                    if (textView3 != null) {
                        textView3.setText(this.infoAlbum);
                        textView3.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (viewById3 != null) {
                        viewById3.setVisibility(View.GONE);
                    }
                    if (viewById4 != null) {
                        viewById4.setVisibility(View.GONE);
                    }
                    if (textView3 != null) {
                        textView3.setVisibility(View.GONE);
                    }
                }
                final View viewById5 = this.trackInfoView.findViewById(R.id.year_heading);
                final View viewById6 = this.trackInfoView.findViewById(R.id.year_line);
                final TextView textView4 = (TextView)this.trackInfoView.findViewById(R.id.year_text);
                if (this.infoYear != null && this.infoYear.length() > 0) {
                    if (viewById5 != null) {
                        viewById5.setVisibility(View.VISIBLE);
                    }
                    if (viewById6 != null) {
                        viewById6.setVisibility(View.VISIBLE);
                    }
                    if (textView4 != null) {
                        textView4.setText(this.infoYear);
                        textView4.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (viewById5 != null) {
                        viewById5.setVisibility(View.GONE);
                    }
                    if (viewById6 != null) {
                        viewById6.setVisibility(View.GONE);
                    }
                    if (textView4 != null) {
                        textView4.setVisibility(View.GONE);
                    }
                }
                final View viewById7 = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                final View viewById8 = this.trackInfoView.findViewById(R.id.shoutcast_line);
                final TextView textView5 = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.infoComment != null && this.infoComment.length() > 0) {
                    if (viewById7 != null) {
                        viewById7.setVisibility(View.VISIBLE);
                    }
                    if (viewById8 != null) {
                        viewById8.setVisibility(View.VISIBLE);
                    }
                    if (textView5 != null) {
                        textView5.setText(this.infoComment);
                        textView5.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (viewById7 != null) {
                        viewById7.setVisibility(View.GONE);
                    }
                    if (viewById8 != null) {
                        viewById8.setVisibility(View.GONE);
                    }
                    if (textView5 != null) {
                        textView5.setVisibility(View.GONE);
                    }
                }
                final View viewById9 = this.trackInfoView.findViewById(R.id.description_heading);
                final View viewById10 = this.trackInfoView.findViewById(R.id.description_line);
                final TextView textView6 = (TextView)this.trackInfoView.findViewById(R.id.description_text);
                if (this.infoDescription != null && this.infoDescription.length() > 0) {
                    if (viewById9 != null) {
                        viewById9.setVisibility(View.VISIBLE);
                    }
                    if (viewById10 != null) {
                        viewById10.setVisibility(View.VISIBLE);
                    }
                    if (textView6 != null) {
                        textView6.setText(this.infoDescription);
                        textView6.setVisibility(View.VISIBLE);
                        final ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posting defers the scroll until the view's message queue runs it,
                            // after the description text has been set.
                            scrollView.post(new ScrollToPositionRunnable(this, scrollView));
                        }
                    }
                }
                else {
                    if (viewById9 != null) {
                        viewById9.setVisibility(View.GONE);
                    }
                    if (viewById10 != null) {
                        viewById10.setVisibility(View.GONE);
                    }
                    if (textView6 != null) {
                        textView6.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (n == 3) {
            final AudioItem pendingItem = this.pendingItem;
            if (pendingItem != null) {
                if (pendingItem.getType().isLiveStream()) {
                    // A live stream is fetched only when its URI differs from errorReason.
                    // Otherwise an empty result is delivered at once.
                    if (this.isNewPage(pendingItem.getUri())) {
                        // The item stays in pendingItem until loadTrackInfo clears it when the
                        // task delivers.
                        this.pendingItem = pendingItem;
                        final TrackLoadCallback callback = new TrackLoadCallback(this, pendingItem);
                        final MetadataTask trackInfoTask = new MetadataTask(callback);
                        this.trackInfoTask = trackInfoTask;
                        trackInfoTask.execute(new String[] { pendingItem.getUri() });
                    }
                    else {
                        this.loadTrackInfo(pendingItem, LoadResult.empty());
                    }
                }
                else {
                    this.pendingItem = pendingItem;
                    final TrackInfoCallback trackInfoLoader2 = new TrackInfoCallback(this, pendingItem);
                    // Asset paths are prefixed with the playlist folder. Example: folder "audio"
                    // and URI "a.mp3" give "audio/a.mp3"; with no playlist yet the URI is used as is.
                    if (pendingItem.isAsset()) {
                        final MetadataLoadTask trackInfoLoader3 = new MetadataLoadTask(trackInfoLoader2);
                        this.trackInfoTask = trackInfoLoader3;
                        try {
                            String b = pendingItem.getUri();
                            final String d = (this.playlist != null) ? this.playlist.getFolder() : null;
                            if (d != null && !"".equals(d)) {
                                b = d + "/" + b;
                            }
                            // openFd throws an IOException for a missing asset or one stored
                            // compressed. The catch clears the task and the item and posts
                            // TrackInfoResetRunnable.
                            final AssetFileDescriptor openFd = this.getAssets().openFd(b);
                            trackInfoLoader3.execute(new AssetFileDescriptor[] { openFd });
                        }
                        catch (IOException ex) {
                            ex.printStackTrace();
                            this.trackInfoTask = null;
                            this.pendingItem = null;
                            if (this.uiHandler != null) {
                                this.uiHandler.post(new TrackInfoResetRunnable(this, pendingItem));
                            }
                        }
                    }
                    else {
                        final StreamLoadTask trackInfoLoader4 = new StreamLoadTask(trackInfoLoader2);
                        this.trackInfoTask = trackInfoLoader4;
                        trackInfoLoader4.execute(new String[] { pendingItem.getUri() });
                    }
                }
            }
            else if (this.uiHandler != null) {
                // With no pending item, TrackErrorToastRunnable is posted instead of starting a
                // fetch.
                this.uiHandler.post(new TrackErrorToastRunnable(this));
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // For expandable playlists, the manager's stored status decides: EXPANDED starts a new
        // expansion, SAVED reloads the file with a one-day limit, and other statuses do nothing.
        if (this.playlistExpandable) {
            ActivityTracker.onRestart();
            final PlaylistStatus b = Radio92249_PlaylistManager.readStatus(this);
            if (b == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            }
            else if (b == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The list state is held until onResume, when the list view applies it.
        this.listState = bundle.getParcelable("listState");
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

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the activity is being kept across a configuration change, and onPause clears
        // the mark.
        this.configChangePending = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        // The keys here match those read in onCreate and onRestoreInstanceState. pendingItem is
        // saved only while a fetch runs, and the dialog's scroll offset only while the dialog is
        // showing.
        super.onSaveInstanceState(bundle);
        this.listState = this.getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        if (this.pendingItem != null) {
            bundle.putParcelable("GettingTrackInfo", this.pendingItem);
        }
        bundle.putString("LastBad7Html", this.errorReason);
        bundle.putBoolean("ShowingTrackInfo", this.infoDialogShowing);
        if (this.infoDialogShowing && this.trackInfoView != null) {
            final View viewById = this.trackInfoView.findViewById(R.id.scrollview);
            if (viewById != null) {
                this.scrollPosition = viewById.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.scrollPosition);
            }
        }
        bundle.putString("TrackInfoTitle", this.infoTitle);
        bundle.putString("TrackInfoAlbum", this.infoAlbum);
        bundle.putString("TrackInfoArtist", this.infoArtist);
        bundle.putString("TrackInfoYear", this.infoYear);
        bundle.putString("TrackInfoShoutcast", this.infoComment);
        bundle.putString("TrackInfoDescription", this.infoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.refreshInProgress);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        MenuHelper.updateActionBar(this.getSupportActionBar(), this.themeStyle);
        this.playerType = PodcastPreferences.getDefaultPlayMode(this);
        // Binds the audio service unless it is bound or a bind is pending. It then registers each
        // of the three receivers once and refreshes the controls. onStop unregisters and nulls the
        // receivers, so every start registers new ones.
        if (!this.audioServiceBound && !this.serviceBindRequested) {
            this.serviceBindRequested = true;
            final Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);
            // The bind intent carries the START action and the same PLAYER_TYPE value that the
            // play button sends.
            intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
            this.bindService(intent, this.playbackConnection, 1);
        }
        if (this.audioServiceReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Radio92249$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        if (this.setRingtoneReceiver == null) {
            final IntentFilter intentFilter2 = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
            intentFilter2.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
            intentFilter2.addCategory("android.intent.category.DEFAULT");
            this.setRingtoneReceiver = new Radio92249$SetRingtoneReceiver(this);
            if (this.setRingtoneReceiver != null) {
                this.registerReceiver(this.setRingtoneReceiver, intentFilter2);
            }
        }
        if (this.playlistManagerReceiver == null) {
            final IntentFilter intentFilter3 = new IntentFilter("com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter3.addAction("com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter3.addAction("com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter3.addAction("com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter3.addAction("com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.broadcast.ERROR");
            intentFilter3.addCategory("android.intent.category.DEFAULT");
            this.playlistManagerReceiver = new Radio92249$PlaylistManagerReceiver(this);
            if (this.playlistManagerReceiver != null) {
                this.registerReceiver(this.playlistManagerReceiver, intentFilter3);
            }
        }
        // While the service is still unbound, updateControls returns at once.
        this.updateControls();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes onStart in turn: the pending position update is removed first. An expandable
        // playlist is saved unless the manager is already saving or expanding.
        if (this.positionView != null) this.positionView.removeCallbacks(this.progressUpdater);
        if (this.playlistExpandable && !Radio92249_PlaylistManager.isSavingOrExpanding(this)) {
            this.savePlaylist();
        }
        if (this.cacheSyncTask != null) {
            this.cacheSyncTask.cancel(true);
            this.cacheSyncTask = null;
        }
        // Both bind flags are cleared, so the next onStart binds again.
        if (this.audioServiceBound) {
            this.unbindService(this.playbackConnection);
            this.audioServiceBound = false;
            this.serviceBindRequested = false;
        }
        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.setRingtoneReceiver != null) {
            this.unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            this.unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        // Cached views are dropped so they are looked up again, and the title is rewritten on the
        // next updateControls.
        this.trackTitleView = null;
        this.progressBar = null;
        // Any refresh spinner is dropped along with the pending flag, so a later menu does not
        // replay it.
        this.hideRefreshProgress();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        final AudioService audioService = this.audioService;
    }
}
