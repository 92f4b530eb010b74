/*
 * Shows a radio playlist in a list and drives playback through a bound AudioService, keeping the
 * on-screen controls in step with the service's broadcasts. onCreate either builds the playlist
 * straight from resource arrays or asks Radio92390_PlaylistManager to load or expand a saved copy.
 * The manager's broadcasts reach PlaylistManagerReceiver, which replaces the playlist field, hands
 * the new list to the service and rebinds the list view. onStart binds the service and registers
 * three receivers, and onStop undoes each of those steps, so the two must stay paired. Buttons,
 * the options menu and the context menu become service intents or direct playlist edits, and
 * shuffle and repeat choices are stored in shared preferences as well as on the playlists.
 */
package com.mivorio.dev260045.app459996;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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
 * List rows map to playlist indices by adding listOffset. Several views are looked up lazily and
 * cached in fields, and onStop drops some of them so they are found again after a restart.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class Radio92390 extends SherlockListActivity implements View.OnClickListener {
    // Registered in onStart only while null, then unregistered and nulled in onStop; that null
    // check is what keeps a second onStart from registering it twice.
    private Radio92390.PlaylistManagerReceiver playlistReceiver;

    PendingTask pendingLoader;
    // True when the track resources need expanding through the playlist manager. It is kept in
    // instance state and decides whether onRestart and onStop talk to the manager at all.
    private boolean playlistExpandable;
    private boolean shareProviderReady = false;
    private boolean shareAllowed = true;
    private boolean alarmAllowed = false;
    private boolean notificationAllowed = false;
    private boolean ringtoneAllowed = false;
    // -1 means not resolved yet; onCreate asks MenuHelper for it, and later calls pass it to the
    // action bar and app-name helpers.
    int themeId = -1;
    private static boolean sFirstRun = true;
    private static ThemeHelper sFrostingHelper = new ThemeHelper();
    // Vertical scroll of the track-info dialog's ScrollView; onSaveInstanceState reads it from the
    // open dialog and onCreate restores it, defaulting to 0.
    int trackInfoScrollY;
    // Text shown in the track-info dialog. setTrackInfo fills these, onPrepareDialog shows a
    // section only when its text is non-empty, and all of them travel through instance state so
    // the dialog survives recreation.
    String trackInfoDescription;
    String trackInfoShoutcast;
    String trackInfoYear;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoTitle;
    private View trackInfoView;
    // True while the track-info dialog is meant to be up. onPrepareDialog fills the view only when
    // it is set, and onCreate uses it to request a zero age limit for the playlist load.
    boolean showingTrackInfo;
    // Compared with a stream URI by isNewTrackInfo to decide whether a metadata fetch is needed.
    // volatile makes a write from another thread visible to the UI thread.
    volatile String lastHtml;
    // List scroll state read in onRestoreInstanceState and applied once in onResume, after which
    // it is cleared.
    private Parcelable listState;
    private boolean retainingConfig;
    // Keeps the Refresh item in the options menu; set whenever the playlist turns out to be
    // expandable.
    private boolean needRefreshAction;
    // Records a spinner request made before the Refresh item exists, so onCreateOptionsMenu can
    // honour it once the menu is built.
    private boolean progressPending;
    // The Refresh item whose action view is swapped for a spinner; null when the menu has not been
    // built or the item was removed.
    private MenuItem refreshItem;
    // Connection objects created with this activity; audioConnection is passed to every
    // bindService and unbindService call below.
    private ServiceConnection cacheConnection = new CacheServiceConnection9(this);
    private ServiceConnection audioConnection = new PlayerServiceConnection(this);
    private Radio92390.AudioServiceReceiver audioServiceReceiver;
    private Radio92390.SetRingtoneReceiver ringtoneReceiver;
    // Display rotation recorded at the end of onCreate; -1 until then.
    private int lastRotation = -1;
    // Created while the activity is constructed on the main thread, so every runnable posted to it
    // runs on the UI thread.
    private final Handler uiHandler = new Handler();
    boolean unusedFlag = false;
    // Started when playback pauses and stopped whenever the clock view is made visible again by
    // the Preparing, Playing and Stopped handlers.
    ProgressController progressHelper = new ProgressController(new VisibilityBlinkRunnable2(this));
    TextView timeCurrentView;
    SeekBar seekBar;
    // Posted on timeCurrentView one second ahead by refreshNowPlaying and removed in onStop, so it
    // only runs while the activity is started.
    Runnable positionUpdater = new ProgressUpdateRunnable7(this);
    private PlaylistCacheRefreshTask trackInfoTask;
    // Added to every adapter position to get a playlist index, in both the context menu and list
    // clicks.
    private int listOffset;
    private TextView trackTitleView;
    private ImageButton stopButton;
    private ImageButton pauseButton;
    private ImageButton playButton;
    private ImageView frostingView;
    // bindRequested stops onStart from binding twice before the connection is established; both
    // flags are reset in onStop after unbinding.
    private boolean bindRequested = false;
    boolean serviceConnected = false;
    // Cleared in onDestroy; callers guard against null either directly or through
    // isPlayingPlaylist, which returns false without a service.
    AudioService audioService;
    boolean cacheEnabled;
    AudioCacheService audioCacheService;
    // Last text passed to setTrackTitle, kept even when the title view is missing; it is saved in
    // instance state and compared with the no-track string by the receivers.
    String statusText;
    // Track whose info is being fetched. The context menu sets it before showing the progress
    // dialog, onSaveInstanceState stores it as a Parcelable, and it is cleared when a result is
    // shown or loading fails.
    AudioItem pendingItem;
    // Background metadata task started by onPrepareDialog; kept so onDestroy can cancel it, and
    // cleared by showMetadata and on asset errors.
    TrackInfoTask currentTask;
    // When set, refreshList auto-plays the first row; onCreate resets it to false.
    boolean pendingSelection;
    // The playlist shown by the adapter. It is replaced wholesale by the playlist receiver, never
    // edited into a new object in place.
    Playlist playlist;
    private PlayerType preferredMode = PlayerType.STREAM;
    // One Toast reused by showToast, created on first use.
    private Toast statusToast = null;

    /**
     * Shows a Toast with a status message.
     */
    private void showToast(String message) {
        // A null or empty message shows nothing. Reusing one Toast means a new status message
        // replaces the text of the previous one instead of queueing another toast behind it.
        if ((message != null) && (message.length() > 0)) {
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
     * Returns true if the AudioService is playing this activity's playlist.
     */
    final boolean isPlayingPlaylist() {
        // False with no service or no playlist of our own; otherwise the answer is whatever
        // Playlist.matches says about the service's current playlist, which may be null.
        boolean result = false;
        if (audioService == null) {
            result = false;
        } else {
            Playlist currentPlaylist = null;
            if (playlist != null) {
                currentPlaylist = audioService.getPlaylist();
                result = playlist.matches(currentPlaylist);
            }
        }

        return result;
    }

    // Mirrors the player's broadcasts onto the controls. It is registered in onStart for the
    // state, position, now-playing text, track and error actions.
    public class AudioServiceReceiver extends BroadcastReceiver {
        final Radio92390 activity;

        public AudioServiceReceiver(Radio92390 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // All handling is gated here, so broadcasts about a playlist other than this
            // activity's never change this screen's controls.
            if (activity.isPlayingPlaylist()) {
                if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
                    final String stateName = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE");
                    intent.getIntExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 0);
                    // The STATE extra must be the name of a PlayerState constant; Enum.valueOf
                    // throws on a null or unknown name.
                    final PlayerState state = PlayerState.valueOf(stateName);

                    switch (state) {
                        // A new track is starting: its title is shown, the pause button replaces
                        // play, and the seek bar and clock are reset to zero before any position
                        // broadcast arrives.
                        case Preparing:
                            if (activity.audioService != null) {
                                String displayName = activity.audioService.getNowPlayingText();
                                activity.setTrackTitle(displayName);
                            }
                            activity.updatePlayPauseButtons(true);
                            if ((activity.progressHelper != null)
                                    && (activity.timeCurrentView != null)) {
                                activity.progressHelper.stopBlinking();
                                activity.timeCurrentView.setVisibility(View.VISIBLE);
                            }
                            if (activity.seekBar != null) {
                                activity.seekBar.setProgress(0);
                            }
                            activity.setTimeText("0:00");
                            break;
                        case Playing:
                            // refreshNowPlaying also reposts positionUpdater one second ahead, so
                            // the clock starts ticking again on resume.
                            activity.refreshNowPlaying();
                            activity.updatePlayPauseButtons(true);
                            if ((activity.progressHelper != null)
                                    && (activity.timeCurrentView != null)) {
                                activity.progressHelper.stopBlinking();
                                activity.timeCurrentView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case Paused:
                            // The play button returns and the clock starts blinking through
                            // progressHelper until a later state stops it.
                            activity.updatePlayPauseButtons(false);
                            if (activity.progressHelper != null) {
                                activity.progressHelper.startBlinking();
                            }
                            break;
                        case Stopped:
                            // seekBar is nulled in onStop, so it is looked up again here before
                            // being reset to zero.
                            if (activity.seekBar == null) {
                                activity.seekBar = (SeekBar) activity
                                        .findViewById(R.id.seekbar);
                            }
                            if (activity.seekBar != null) {
                                activity.seekBar.setProgress(0);
                            }
                            activity.setTimeText("0:00");
                            activity.updatePlayPauseButtons(false);
                            if ((activity.progressHelper != null)
                                    && (activity.timeCurrentView != null)) {
                                activity.progressHelper.stopBlinking();
                                activity.timeCurrentView.setVisibility(View.VISIBLE);
                            }
                            // A stopped player blanks the title, unless the title already shows
                            // the no-track text, which is left in place.
                            if ((activity.statusText != null)
                                    && (!activity.statusText.equals(activity
                                            .getString(R.string.no_track)))) {
                                activity.setTrackTitle("");
                            }
                            break;
                        default:
                            break;
                    }

                    // Rows are redrawn after every state change so the list can reflect the new
                    // player state.
                    BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
                    // The position goes to the seek bar and, formatted by TimeFormatter, to the
                    // clock; without a seek bar only the clock changes. A missing extra counts as
                    // position 0.
                    if (activity.seekBar != null) {
                        int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION",
                                0);
                        activity.seekBar.setProgress(position);
                        activity.setTimeText(TimeFormatter.format(position));
                    } else {
                        int position = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION",
                                0);
                        activity.setTimeText(TimeFormatter.format(position));
                    }
                } else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");

                    // A missing or empty text becomes the no-track string. A non-empty text is
                    // blanked instead when the player is stopped and the title currently shows
                    // something other than no-track, which matches the Stopped handling above.
                    if ((text == null) || (text.length() == 0)) {
                        text = activity.getString(R.string.no_track);
                    } else {
                        if (activity.audioService != null) {
                            if ((activity.audioService.getState() == PlayerState.Stopped)
                                    && (activity.statusText != null)
                                    && (!activity.statusText.equals(activity
                                            .getString(R.string.no_track)))) {
                                text = "";
                            }
                        }
                    }
                    activity.setTrackTitle(text);
                } else if ("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED".equals(action)) {
                } else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
                    String errorMessage = intent
                            .getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");

                    // Only a non-null error message replaces the title; a null one leaves the
                    // current title.
                    if (errorMessage != null) {
                        activity.setTrackTitle(errorMessage);
                    }
                }
            }
        }
    }

    // Handles the playlist manager's broadcasts. The new playlist does not travel in the intent;
    // it is read from the manager's static current playlist, the same slot that expandPlaylist and
    // savePlaylist fill.
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        final Radio92390 activity;

        public PlaylistManagerReceiver(Radio92390 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.PLAYLIST_LOADED"
                    .equals(action)) {
                // Decided before the field is replaced: the service counts as playing our list if
                // it has no playlist at all, or if its playlist matches the old one.
                boolean playingPlaylist = false;
                if (activity.audioService != null) {
                    Playlist currentAudioPlaylist = activity.audioService.getPlaylist();
                    if ((currentAudioPlaylist == null)
                            || (currentAudioPlaylist.matches(activity.playlist))) {
                        playingPlaylist = true;
                    }
                }

                // The loaded list starts with repeat OFF, while its order comes from
                // getPlaylistOrder, which still reads the old playlist at this point because the
                // field is replaced afterwards.
                RepeatMode currentRepeatMode = RepeatMode.OFF;

                PlaylistMode currentPlaylistMode = activity.getPlaylistOrder();

                // If new playlist is loaded, replace old
                final Playlist newPlaylist = Radio92390_PlaylistManager
                        .getCurrentPlaylist();
                // A null playlist from the manager leaves the field, the list and the service
                // untouched.
                if (newPlaylist != null) {
                    activity.playlist = newPlaylist;
                    activity.playlist.setRepeatMode(currentRepeatMode);
                    activity.playlist.setPlaylistMode(currentPlaylistMode);
                    // syncServicePlaylist carries the service's current track position into the
                    // new list before the list view is rebound to it, so the highlighted row stays
                    // on the playing track.
                    activity.syncServicePlaylist(activity.playlist);

                    activity.refreshList(activity.getListView());

                    // A freshly loaded list is written back through the manager; the expanded
                    // branch below skips this step because the expand request already asked for
                    // saving.
                    activity.savePlaylist();

                    // playingPlaylist true implies audioService was non-null above, so this
                    // dereference is guarded by the earlier check.
                    if (playingPlaylist) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.refresh();
                    }
                    activity.refreshNowPlaying();

                    // A service that is paused on this playlist gets the blinking clock back,
                    // which AudioServiceReceiver otherwise starts only on a Paused broadcast.
                    if ((activity.audioService != null) && (activity.isPlayingPlaylist())
                            && (activity.audioService.getState() == PlayerState.Paused)) {
                        if (activity.progressHelper != null) {
                            activity.progressHelper.startBlinking();
                        }
                    }
                }
            } else if ("com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                    .equals(action)) {
                // No usable saved copy, so the track resources are expanded instead, which also
                // shows the spinner.
                activity.expandPlaylist();
            } else if ("com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                    .equals(action)) {
                // Same replacement steps as the loaded case, except that the list is not saved
                // again and now-playing is not refreshed; the spinner is hidden whether or not a
                // playlist came back.
                boolean playingPlaylist = false;
                if (activity.audioService != null) {
                    Playlist currentAudioPlaylist = activity.audioService.getPlaylist();
                    if ((currentAudioPlaylist == null)
                            || (currentAudioPlaylist.matches(activity.playlist))) {
                        playingPlaylist = true;
                    }
                }

                RepeatMode currentRepeatMode = RepeatMode.OFF;

                PlaylistMode currentPlaylistMode = activity.getPlaylistOrder();

                // If new playlist is loaded, replace old
                final Playlist newPlaylist = Radio92390_PlaylistManager
                        .getCurrentPlaylist();
                if (newPlaylist != null) {
                    activity.playlist = newPlaylist;
                    activity.playlist.setRepeatMode(currentRepeatMode);
                    activity.playlist.setPlaylistMode(currentPlaylistMode);
                    activity.syncServicePlaylist(activity.playlist);

                    activity.refreshList(activity.getListView());

                    if (playingPlaylist) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.refresh();
                    }
                }
                activity.hideProgressSpinner();
            } else if ("com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.PLAYLIST_SAVED"
                    .equals(action)) {
            } else if ("com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.ERROR"
                    .equals(action)) {
                // Only ERROR_EXPANDING stops the spinner. A missing status is ignored, while a
                // status name that is not a PlaylistStatus constant makes valueOf throw.
                String statusString = intent
                        .getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
                if (statusString != null) {
                    final PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                    switch (status) {
                        case ERROR_EXPANDING:
                            activity.hideProgressSpinner();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public static class AudioCacheServiceReceiver extends BroadcastReceiver {
        Radio92390 activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            // No audio cache broadcasts are handled here.
        }
    }

    // Registered in onStart for the two result actions of SetRingtoneService, the service that
    // setAsSound starts.
    public class SetRingtoneReceiver extends BroadcastReceiver {
        final Radio92390 activity;

        public SetRingtoneReceiver(Radio92390 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action)) {
            } else if ("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }

    // Managed-dialog ids for showDialog. onCreateDialog builds each dialog once, and
    // onPrepareDialog refreshes it every time it is shown.
    private static final int DIALOG_LOADING_PLAYLIST = 0;
    private final static int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
    // Instance-state keys. onSaveInstanceState writes each one and onCreate reads it back; the
    // list scroll state uses its own literal key and is read in onRestoreInstanceState.
    private static final String GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String LAST_TRACK_BAD7_HTML = "LastBad7Html";
    private static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
    private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String START_PROGRESS_ON_ACTION_READY = "StartProgressWhenActionReady";
    private static final String NEED_REFRESH_ACTION = "NeedRefreshAction";
    private static final String PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";

    // Name of the shared-preferences file holding the playlist order and repeat mode. List
    // position is kept separately in the activity's own getPreferences file.
    private static final String ACTIVITY_TAG = "com.mivorio.dev260045.app459996.AudioActivity";
    private static final String PREF_PLAYLIST_MODE = "PLAYLIST_MODE";
    private static final String PREF_REPEAT_MODE = "REPEAT_MODE";

    // Context-menu items carry the row position as their item id, so the group id alone tells
    // onContextItemSelected which action was chosen.
    private static final int RINGTONE_MENU_GROUP = 1;
    private static final int NOTIFICATION_MENU_GROUP = 2;
    private static final int ALARM_MENU_GROUP = 3;
    private static final int SHARE_MENU_GROUP = 4;
    private static final int TRACK_INFO_MENU_GROUP = 6;

    private static final int CACHE_MENU_GROUP = 11;
    private static final int CACHE_ONLY_MENU_GROUP = 12;
    private static final int CANCEL_DOWNLOAD_GROUP = 13;
    private static final int PLAY_MENU_GROUP = 14;
    private static final int PLAY_ITEM_GROUP = 15;
    private static final int PAUSE_MENU_GROUP = 16;
    private static final int STOP_MENU_GROUP = 17;
    private static final int RESET_MENU_GROUP = 18;
    private static final int DELETE_FROM_CACHE_GROUP = 19;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // ActivityTracker is told before the default handling finishes the activity.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            final int id = view.getId();

            // The service is given this playlist and refreshed before the play intent is sent. The
            // intent names the playlist's current index, or 0 when there is no playlist.
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();

                    Intent intent = new Intent(
                            audioService.getPlayAction(), null, this,
                            audioService.getClass());

                    int index = 0;

                    if (playlist != null) {
                        index = playlist.getCurrentIndex();
                    }
                    intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", index);
                    intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(
                            audioService.getPauseAction(), null, this,
                            audioService.getClass());

                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(
                            audioService.getStopAction(), null, this,
                            audioService.getClass());

                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // When the service is playing this list it moves the track itself; otherwise only
                // the playlist's own index moves and the rows are redrawn, without starting
                // playback. No playlist at all gives an error toast.
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(
                            audioService.getPreviousAction(), null, this,
                            audioService.getClass());

                    startService(intent);
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                // Mirrors the previous-track branch: the service advances when it plays this list,
                // otherwise only the playlist index moves.
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(
                            audioService.getNextAction(), null, this,
                            audioService.getClass());

                    startService(intent);
                } else if (playlist != null) {
                    playlist.next(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Toggles between the two orders; any mode other than SEQUENTIAL counts as
                // shuffled and switches back to SEQUENTIAL.
                if (getPlaylistOrder() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistOrder(PlaylistMode.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistOrder(PlaylistMode.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // The next mode follows the value last saved in preferences, not the playlist,
                // cycling OFF to ONE_TRACK to ALL_TRACKS and back to OFF. A missing preference
                // counts as OFF, and a stored name that is not a RepeatMode constant makes valueOf
                // throw.
                switch (RepeatMode.valueOf(getSharedPreferences(ACTIVITY_TAG, MODE_PRIVATE)
                        .getString(PREF_REPEAT_MODE, RepeatMode.OFF.name()))) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK,
                                getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS,
                                getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF,
                                getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Item ids are row positions set in onCreateContextMenu; an id of -1 and unknown groups go
        // to the superclass. Each action turns the id into a playlist index by adding listOffset,
        // so row 3 with an offset of 0 acts on playlist item 3.
        boolean result = true;
        final int itemId = item.getItemId();

        if (itemId != -1) {
            switch (item.getGroupId()) {
                case RINGTONE_MENU_GROUP:
                    // The allow flags are checked again here as well as when the menu is built, so
                    // a sound action never runs while its flag is off.
                    if (ringtoneAllowed) {
                        setAsSound(itemId + listOffset, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case NOTIFICATION_MENU_GROUP:
                    if (notificationAllowed) {
                        setAsSound(itemId + listOffset, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case ALARM_MENU_GROUP:
                    if (alarmAllowed) {
                        setAsSound(itemId + listOffset, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case SHARE_MENU_GROUP:
                    // Shares describeTrack's text as plain text through ACTION_SEND; a missing
                    // playlist or item only produces a toast and no intent is started.
                    if (shareAllowed) {
                        Intent sendIntent = null;

                        if (playlist != null) {
                            AudioItem audioItem = playlist
                                    .getItem(itemId + listOffset);
                            if (audioItem != null) {
                                String text = describeTrack(audioItem);
                                if (text.length() == 0) {
                                    text = getString(R.string.listening_to,
                                            MenuHelper.getAppName(this, themeId));
                                }
                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                            } else {
                                Toast.makeText(this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();
                        }
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    break;

                case CACHE_MENU_GROUP:
                    // Downloadable, non-live items are queued for caching, directly when
                    // audioCacheService is set, otherwise by starting AudioCacheService with the
                    // URI and AUTOPLAY true. Live streams and non-downloadable items are left
                    // alone.
                    if (playlist != null) {
                        AudioItem audioItem = playlist
                                .getItem(itemId + listOffset);
                        if (audioItem != null) {
                            if (audioItem.isDownloadable()) {
                                // request a cache item.
                                if (audioItem.getType().isLiveStream()) {
                                } else {
                                    if (audioCacheService != null) {
                                        audioCacheService
                                                .downloadFile(audioItem.getUri(),
                                                        false, true);
                                    } else {
                                        Intent intent = new Intent(
                                                "com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
                                                null,
                                                getApplicationContext(),
                                                AudioCacheService.class);

                                        intent.putExtra(
                                                "com.mivorio.dev260045.app459996.extra.FROM_URI",
                                                audioItem.getUri());
                                        intent.putExtra(
                                                "com.mivorio.dev260045.app459996.extra.AUTOPLAY",
                                                true);
                                        startService(intent);
                                    }
                                }
                            }
                        }
                    }
                    break;

                // Same as the cache action above but with autoplay off, both in the direct call
                // and in the intent extra.
                case CACHE_ONLY_MENU_GROUP:
                    if (playlist != null) {
                        AudioItem audioItem = playlist
                                .getItem(itemId + listOffset);
                        if (audioItem != null) {
                            if (audioItem.isDownloadable()) {
                                // request a cache item.
                                if (audioItem.getType().isLiveStream()) {
                                } else {
                                    if (audioCacheService != null) {
                                        audioCacheService
                                                .downloadFile(audioItem.getUri(),
                                                        false, false);
                                    } else {
                                        Intent intent = new Intent(
                                                "com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
                                                null,
                                                getApplicationContext(),
                                                AudioCacheService.class);

                                        intent.putExtra(
                                                "com.mivorio.dev260045.app459996.extra.FROM_URI",
                                                audioItem.getUri());
                                        intent.putExtra(
                                                "com.mivorio.dev260045.app459996.extra.AUTOPLAY",
                                                false);
                                        startService(intent);
                                    }
                                }
                            }
                        }
                    }
                    break;

                case CANCEL_DOWNLOAD_GROUP:
                    // Cancelling needs the cache service instance; unlike the other cache actions
                    // there is no intent fallback, so nothing happens without it.
                    if ((playlist != null) && (audioCacheService != null)) {
                        AudioItem audioItem = playlist
                                .getItem(itemId + listOffset);
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;

                // Deletes the cached copy by URI through the service or, when it is not set, by
                // starting AudioCacheService with the DELETE action.
                case DELETE_FROM_CACHE_GROUP:
                    if (playlist != null) {
                        AudioItem audioItem = playlist
                                .getItem(itemId + listOffset);
                        if (audioItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteItem(audioItem.getUri());
                            } else {
                                Intent intent = new Intent(
                                        "com.mivorio.dev260045.app459996.AudioCache.action.DELETE",
                                        null, getApplicationContext(),
                                        AudioCacheService.class);

                                intent.putExtra(
                                        "com.mivorio.dev260045.app459996.extra.FROM_URI",
                                        audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;

                case RESET_MENU_GROUP:
                    if ((audioService != null) && (playlist != null)) {
                        boolean resetList = false;

                        // If the service is on this playlist at this very row, the player is
                        // released with autoplay off and its saved progress is zeroed. For any
                        // other row only the cache progress is zeroed, which needs
                        // audioCacheService. Rows are redrawn only when something was actually
                        // reset.
                        if (playlist.matches(audioService.getPlaylist())
                                && playlist.isCurrentIndex(itemId + listOffset)) {
                            // Currently playing the playlist.
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.releasePlayer();
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemUri(itemId + listOffset), 0);
                            }

                            resetList = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(itemId + listOffset), 0);
                            resetList = true;
                        }

                        if (resetList) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                case PAUSE_MENU_GROUP:
                    // Acts only on the row that is the current track of the playlist the service
                    // is playing; autoplay is turned off before the pause intent is sent.
                    if ((audioService != null) && (playlist != null)) {
                        // Currently playing the playlist.
                        if (playlist.matches(audioService.getPlaylist())
                                && playlist.isCurrentIndex(itemId
                                        + listOffset)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent intent = new Intent(
                                    audioService.getPauseAction(),
                                    null, this,
                                    audioService.getClass());

                            startService(intent);
                        }
                    }
                    break;

                case STOP_MENU_GROUP:
                    // Same guard as pause: only the current row of the playing playlist can be
                    // stopped from here, with autoplay turned off first.
                    if ((audioService != null) && (playlist != null)) {
                        // Currently playing the playlist.
                        if (playlist.matches(audioService.getPlaylist())
                                && playlist.isCurrentIndex(itemId
                                        + listOffset)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);

                            Intent intent = new Intent(
                                    audioService.getStopAction(),
                                    null, this,
                                    audioService.getClass());

                            startService(intent);
                        }
                    }
                    break;

                // Both play groups start the chosen row through playTrackAt, which also binds the
                // service when needed.
                case PLAY_MENU_GROUP:
                    playTrackAt(itemId + listOffset);
                    break;

                case PLAY_ITEM_GROUP:
                    playTrackAt(itemId + listOffset);
                    break;

                case TRACK_INFO_MENU_GROUP:
                    // Stores the item in pendingItem and opens the progress dialog;
                    // onPrepareDialog then picks the item up and starts the matching metadata
                    // task.
                    if (playlist != null) {
                        final AudioItem audioItem = playlist
                                .getItem(itemId + listOffset);
                        if (audioItem != null) {
                            audioItem.getType().isLiveStream();
                            pendingItem = audioItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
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
        // Inflates the controls, wires buttons and theme, restores saved state, then obtains a
        // playlist by one of the three routes below and records the display rotation.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
        if (controlsStub != null) {
            controlsStub.setLayoutResource(R.layout.radio_controls);
            // With NO_ID the inflated controls keep the id from their own layout instead of taking
            // the stub's.
            controlsStub.setInflatedId(View.NO_ID);
            View controls = controlsStub.inflate();
            // A stub that yields no view is hidden so it takes no space.
            if (controls == null) {
                controlsStub.setVisibility(View.GONE);
            } else {
                TextView titleView = (TextView) controls.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        titleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException exc) {
                        // Keep the default text color.
                    }
                }
            }
        }
        // Button lookups are cached in fields that updatePlayPauseButtons also fills on demand;
        // each found button routes clicks to onClick.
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
        if (themeId == -1) {
            themeId = MenuHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setupActionBar(actionBar, false, sFrostingHelper.getSetting(this, "list"));
            MenuHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        // The list gets a context menu so long-pressing a row offers the per-track actions.
        registerForContextMenu(listView);
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            // 0x7F333333 is an ARGB colour: alpha 0x7F, about half opaque, over dark grey.
            frosting.setBackgroundColor(0x7F333333);
        }

        boolean restoringTrackInfo;
        if (savedInstanceState != null) {
            // The saved flag is restored into the field as well as into the local copy used below.
            boolean wasShowingTrackInfo = showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO);
            lastHtml = savedInstanceState.getString(LAST_TRACK_BAD7_HTML);
            String debugMessage = "got mLastBad7Html: " + lastHtml;
            pendingItem = (AudioItem) savedInstanceState.getParcelable(GETTING_TRACK_INFO);
            // True when either the dialog was open or a fetch was in progress; it switches the
            // load's age limit to zero below.
            restoringTrackInfo = pendingItem != null ? true : wasShowingTrackInfo;
            trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);
            trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y, 0);
            statusText = savedInstanceState.getString("StatusText");
            // A saved title is put back on screen at once, before any service broadcast arrives.
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            progressPending = savedInstanceState.getBoolean(START_PROGRESS_ON_ACTION_READY);
            needRefreshAction = savedInstanceState.getBoolean(NEED_REFRESH_ACTION);
            playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE);
        } else {
            restoringTrackInfo = false;
        }
        pendingSelection = false;

        // Three routes: with the manager idle and expandable resources, a saved copy is requested;
        // with non-expandable resources the playlist is built here; with the manager busy, its
        // broadcast will bring the playlist later.
        if (!Radio92390_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Radio92390_track_types,
                    R.array.Radio92390_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // 86,400,000 ms is 24 hours. A restored or pending track-info dialog asks for an
                // age limit of 0 instead.
                schedulePlaylistLoad(!showingTrackInfo && !restoringTrackInfo ? 86400000L : 0L);
            } else {
                // Static route: built synchronously from the four resource arrays and shown at
                // once, with repeat OFF and the saved or default order.
                playlist = new PlaylistBuilder(this)
                        .setName("Radio92390/radio_playlist_459996_260045_92390")
                        .setTracks(this, R.array.Radio92390_track_files,
                                R.array.Radio92390_track_titles,
                                R.array.Radio92390_track_descriptions,
                                R.array.Radio92390_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistOrder())
                        .setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
                refreshList(listView);
            }
        } else {
            // After recreation both flags come from the bundle; only a fresh start computes them
            // here, and both get the same value.
            if (savedInstanceState == null) {
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
                        R.array.Radio92390_track_types, R.array.Radio92390_track_files);
            }
            // The spinner is shown only while the manager is expanding; a plain load runs without
            // it.
            if (Radio92390_PlaylistManager.isExpanding(this)) {
                showProgressSpinner();
            }
        }
        // Hardware volume keys adjust music volume while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ViewHelper.setup(this);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v4,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Items use the adapter position as their id, while the header and the validity check use
        // the playlist index made by adding listOffset. Nothing is added without a playlist or for
        // an invalid index.
        super.onCreateContextMenu(menu, v4, menuInfo);

        // The cast assumes the menu comes from the ListView registered in onCreate, whose menu
        // info is AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

        final int adapterPosition = adapterInfo.position + listOffset;

        if (playlist != null) {
            if (playlist.isValidIndex(adapterPosition)) {
                AudioItem track = playlist.getItem(adapterPosition);

                if (track != null) {
                    menu.setHeaderTitle(track.getTitle());
                    menu.add(TRACK_INFO_MENU_GROUP, adapterInfo.position, 0,
                            R.string.audio_context_menu_track_info);
                } else {
                    menu.setHeaderTitle(R.string.audio_context_menu_title);
                }

                // Ringtone also needs telephony as judged by hasTelephony, matching the check
                // setAsSound makes later.
                if (ringtoneAllowed && hasTelephony()) {
                    menu.add(RINGTONE_MENU_GROUP, adapterInfo.position, 0,
                            R.string.audio_context_menu_ringtone);
                }
                if (notificationAllowed) {
                    menu.add(NOTIFICATION_MENU_GROUP, adapterInfo.position, 0,
                            R.string.audio_context_menu_notification_sound);
                }
                if (alarmAllowed) {
                    menu.add(ALARM_MENU_GROUP, adapterInfo.position, 0,
                            R.string.audio_context_menu_alarm_sound);
                }
                if (shareAllowed) {
                    menu.add(SHARE_MENU_GROUP, adapterInfo.position, 0,
                            R.string.audio_context_menu_share);
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;
        switch (id) {
            // The inflated view is kept in trackInfoView so onPrepareDialog and
            // onSaveInstanceState can reach its fields after creation.
            case DIALOG_TRACK_INFO:
                trackInfoView = LayoutInflater.from(this).inflate(
                        R.layout.audio_track_info, null);

                result = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok,
                                new DialogDismissClickListener(this))
                        .setOnCancelListener(new DialogDismissCancelListener(this))
                        .create();
                break;
            case DIALOG_LOADING_PLAYLIST:
                result = DialogFactory.create(this);
                break;
            case DIALOG_GETTING_TRACK_INFO:
                // Indeterminate progress shown while pendingItem's metadata loads; cancelling it
                // is handled by RefreshTaskCancelListener.
                final ProgressDialog dialog = new ProgressDialog(this);
                result = dialog;

                dialog.setMessage(getString(R.string.getting_track_info));
                dialog.setIndeterminate(true);
                dialog.setOnCancelListener(new RefreshTaskCancelListener(this));
                break;
            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Two menus are merged: the list menu, whose Share item stays only when
        // shareProviderReady, and the default menu, whose Refresh item stays only when
        // needRefreshAction.
        final MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.radio_list_options_menu, menu);
        if (shareProviderReady) {
            final MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                final ShareActionProvider shareProvider = (ShareActionProvider) shareItem
                        .getActionProvider();
                if (shareProvider != null) {
                    // The provider keeps its share history in this file and shares the intent
                    // built from the current track.
                    shareProvider.setShareHistoryFileName("share_history.xml");

                    final Intent shareIntent = createShareIntent();
                    shareProvider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);
        // Holding refreshItem lets showProgressSpinner and hideProgressSpinner swap its action
        // view; a spinner requested before the menu existed is shown now.
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showProgressSpinner();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Cancels a running metadata task with interruption allowed and drops the service, pending
        // item and frosting image references.
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService service = audioService;
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        pendingItem = null;
        audioService = null;
        if (frostingView != null) {
            frostingView.setImageDrawable(null);
            frostingView.setBackgroundDrawable(null);
            frostingView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position,
            long id) {
        // Negative playlist indices are ignored; any other row starts playback through
        // playTrackAt.
        final int rowIndex = position + listOffset;
        if (rowIndex >= 0) {
            playTrackAt(rowIndex);
        }
        super.onListItemClick(listView, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Items this method leaves unhandled go to MenuHelper and then to the superclass.
        switch (item.getItemId()) {
            case R.id.stop:
                Intent intent = null;
                if (audioService != null) {
                    intent = new Intent(
                            audioService.getStopAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                }
                result = true;
                break;

            case R.id.refresh:
                // The position is saved first so refreshList can restore it when the expanded
                // playlist arrives.
                saveListPosition();
                expandPlaylist();
                result = true;
                break;

            case R.id.share:
                startActivity(createShareIntent());
                result = true;
                break;

            case R.id.shuffle_mode_on:
                setPlaylistOrder(PlaylistMode.SHUFFLE, null);
                break;

            case R.id.shuffle_mode_off:
                setPlaylistOrder(PlaylistMode.SEQUENTIAL, null);
                break;

            case R.id.repeat_mode_off:
                // Repeat items report unhandled when there is no playlist, so they fall through to
                // MenuHelper and the superclass.
                result = (playlist != null);
                if (result) {
                    setRepeatMode(RepeatMode.OFF, null);
                }
                break;

            case R.id.repeat_mode_single:
                result = (playlist != null);
                if (result) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                }
                break;
            case R.id.repeat_mode_all:
                result = (playlist != null);
                if (result) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                }
                break;

            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService service = audioService;
                }
                Toast.makeText(this, R.string.no_current_track,
                        Toast.LENGTH_LONG).show();
                result = true;
                break;
        }
        if (!result) {
            result = MenuHelper.handleOptionsItem(this, item);
        }

        if (!result) {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        // The list position and playlist state are committed to preferences on every pause.
        saveListPosition();
        retainingConfig = false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // For the track-info dialog it fills each section from the trackInfo fields; for the
        // getting-info dialog it starts the background fetch for pendingItem.
        super.onPrepareDialog(id, dialog);
        View artistHeading;
        View artistLine;
        TextView artistText;
        View albumHeading;
        View albumLine;
        TextView albumText;
        View yearHeading;
        View yearLine;
        TextView yearText;
        View descriptionHeading;
        View descriptionLine;
        TextView descriptionText;
        View shoutcastHeading;
        View shoutcastLine;
        TextView shoutcastText;

        if (id == DIALOG_TRACK_INFO) {
            // Nothing is filled unless showingTrackInfo is set and the dialog view exists.
            if (showingTrackInfo && (trackInfoView != null)) {
                final TextView titleText = (TextView) trackInfoView
                        .findViewById(R.id.title_text);

                // Title
                if (titleText != null) {
                    if ((trackInfoTitle != null)
                            && (trackInfoTitle.length() > 0)) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        // An empty or null title shows the placeholder string rather than a blank
                        // line.
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                // Artist
                artistHeading = trackInfoView
                        .findViewById(R.id.artist_heading);
                artistLine = trackInfoView.findViewById(R.id.artist_line);
                artistText = (TextView) trackInfoView
                        .findViewById(R.id.artist_text);

                // Same pattern for artist, album, year and Shoutcast: non-empty text shows the
                // heading, divider and text, while empty or null text hides all three.
                if ((trackInfoArtist != null)
                        && (trackInfoArtist.length() > 0)) {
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

                // Album
                albumHeading = trackInfoView
                        .findViewById(R.id.album_heading);
                albumLine = trackInfoView.findViewById(R.id.album_line);
                albumText = (TextView) trackInfoView
                        .findViewById(R.id.album_text);

                if ((trackInfoAlbum != null)
                        && (trackInfoAlbum.length() > 0)) {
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

                // Year
                yearHeading = trackInfoView.findViewById(R.id.year_heading);
                yearLine = trackInfoView.findViewById(R.id.year_line);
                yearText = (TextView) trackInfoView
                        .findViewById(R.id.year_text);

                if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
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

                // Shoutcast metadata
                shoutcastHeading = trackInfoView
                        .findViewById(R.id.shoutcast_heading);
                shoutcastLine = trackInfoView
                        .findViewById(R.id.shoutcast_line);
                shoutcastText = (TextView) trackInfoView
                        .findViewById(R.id.shoutcast_text);

                if ((trackInfoShoutcast != null)
                        && (trackInfoShoutcast.length() > 0)) {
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

                // Track description
                descriptionHeading = trackInfoView
                        .findViewById(R.id.description_heading);
                descriptionLine = trackInfoView
                        .findViewById(R.id.description_line);
                descriptionText = (TextView) trackInfoView
                        .findViewById(R.id.description_text);

                if ((trackInfoDescription != null)
                        && (trackInfoDescription.length() > 0)) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        final ScrollView scrollview = (ScrollView) trackInfoView
                                .findViewById(R.id.scrollview);
                        if (scrollview != null) {
                            // Scrolling to the top is posted so it runs after the new description
                            // has been laid out.
                            scrollview.post(new ScrollToTopRunnable(this, scrollview));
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
        } else if (id == DIALOG_GETTING_TRACK_INFO) {
            // The loader depends on the item: live streams use MetadataTask unless their URI
            // equals lastHtml, assets are opened from the app's assets, and other files use
            // StreamLoadTask. Each task is kept in currentTask so onDestroy can cancel it.
            AudioItem trackItem = pendingItem;

            if (trackItem != null) {
                if (trackItem.getType().isLiveStream()) {
                    if (isNewTrackInfo(trackItem.getUri())) {
                        pendingItem = trackItem;
                        final PlaybackErrorListener2 fCallback = new PlaybackErrorListener2(
                                this,
                                trackItem);
                        MetadataTask metadataTask = new MetadataTask(fCallback);
                        currentTask = metadataTask;
                        metadataTask.execute(new String[] {trackItem.getUri()});
                    } else {
                        // A URI equal to lastHtml is shown right away with an empty metadata
                        // result and no task.
                        showMetadata(trackItem, LoadResult.empty());
                    }
                } else {
                    pendingItem = trackItem;
                    final TrackInfoCallback3 fCallback = new TrackInfoCallback3(
                            this,
                            trackItem);

                    if (trackItem.isAsset()) {
                        MetadataLoadTask loadTask = new MetadataLoadTask(fCallback);
                        currentTask = loadTask;

                        try {
                            String fName = trackItem.getUri();
                            // Assets live under the playlist folder when one is set: folder music
                            // and URI a.mp3 give music/a.mp3.
                            String folder = (playlist != null) ? playlist.getFolder() : null;
                            if ((folder != null) && (!"".equals(folder))) {
                                fName = folder + "/" + fName;
                            }
                            loadTask.execute(new AssetFileDescriptor[] {getAssets().openFd(fName)});
                        } catch (IOException exc) {
                            // If the asset cannot be opened, the fetch state is cleared and
                            // ResetTrackRunnable2 is posted for the item.
                            exc.printStackTrace();
                            currentTask = null;
                            pendingItem = null;
                            if (uiHandler != null) {
                                uiHandler.post(new ResetTrackRunnable2(this, trackItem));
                            }
                        }
                    } else {
                        StreamLoadTask streamTask = new StreamLoadTask(fCallback);
                        currentTask = streamTask;
                        streamTask.execute(new String[] {trackItem.getUri()});
                    }
                }
            } else {
                // Without a pending item no fetch starts and TrackInfoErrorRunnable3 is posted
                // instead.
                if (uiHandler != null) {
                    uiHandler.post(new TrackInfoErrorRunnable3(this));
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists are rechecked: an EXPANDED status triggers another expansion
        // and a SAVED status a load with the one-day limit; other statuses do nothing.
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Radio92390_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                schedulePlaylistLoad(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Held until onResume applies it, since the list may not have its data yet at this point.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied once; clearing it keeps a later resume from jumping back to an old position.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The list's current state is stored here and read back in onRestoreInstanceState.
        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable("listState", listState);

        // A fetch in progress is saved so the recreated activity can pick it up and use the zero
        // age limit.
        if (pendingItem != null) {
            savedInstanceState.putParcelable(GETTING_TRACK_INFO,
                    pendingItem);
        }
        savedInstanceState.putString(LAST_TRACK_BAD7_HTML, lastHtml);
        savedInstanceState.putBoolean(SHOWING_TRACK_INFO, showingTrackInfo);
        // The scroll value is saved only while the dialog is open; otherwise no value is stored
        // and onCreate falls back to 0.
        if (showingTrackInfo && (trackInfoView != null)) {
            final View scrollview = trackInfoView.findViewById(R.id.scrollview);
            if (scrollview != null) {
                trackInfoScrollY = scrollview.getScrollY();
                savedInstanceState
                        .putInt(TRACK_INFO_SCROLL_Y, trackInfoScrollY);
            }
        }
        savedInstanceState.putString(TRACK_INFO_TITLE, trackInfoTitle);
        savedInstanceState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);
        savedInstanceState.putString(TRACK_INFO_ARTIST, trackInfoArtist);
        savedInstanceState.putString(TRACK_INFO_YEAR, trackInfoYear);
        savedInstanceState.putString(TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        savedInstanceState.putString(TRACK_INFO_DESCRIPTION,
                trackInfoDescription);
        savedInstanceState.putBoolean(START_PROGRESS_ON_ACTION_READY,
                progressPending);
        savedInstanceState.putBoolean(NEED_REFRESH_ACTION, needRefreshAction);
        savedInstanceState.putBoolean(PLAYLIST_IS_EXPANDABLE,
                playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Binding is requested once until onStop resets bindRequested. Each receiver is registered
        // only while its field is null, and onStop unregisters and nulls it, so start and stop
        // stay balanced.
        ActivityTracker.onStart(this);
        MenuHelper.updateActionBar(getSupportActionBar(), themeId);
        preferredMode = PodcastPreferences.getDefaultPlayMode(this);
        if (!serviceConnected) {
            if (!bindRequested) {
                bindRequested = true;
                Intent intent = new Intent(
                        "com.mivorio.dev260045.app459996.audio.action.START", null,
                        this, AudioService.class);

                intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);

                // BIND_AUTO_CREATE creates the service if it is not already running.
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            }
        }
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new SetRingtoneReceiver(this);

            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.PLAYLIST_LOADED");

            filter.addAction("com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new PlaylistManagerReceiver(this);

            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }
        // Brings the controls up to date in case playback changed while the activity was stopped.
        refreshNowPlaying();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The position updater is removed first so it does not keep running after the activity
        // stops.
        if (timeCurrentView != null) timeCurrentView.removeCallbacks(positionUpdater);
        if (playlistExpandable) {
            // Saving is skipped while the manager is already saving or expanding.
            if (!Radio92390_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        // Unbinding depends on serviceConnected, and bindRequested is reset so the next onStart
        // binds again.
        if (serviceConnected) {
            unbindService(audioConnection);
            serviceConnected = false;
            bindRequested = false;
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
        // Cached views are dropped; setTrackTitle and the Stopped handler look them up again, and
        // refreshNowPlaying rewrites the title whenever trackTitleView is null.
        trackTitleView = null;
        seekBar = null;

        hideProgressSpinner();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }

    /**
     * Builds an empty playlist and asks the playlist manager to expand the
     * track resources into it.
     */
    final void expandPlaylist() {
        // Sends an EXPAND request naming the four resource arrays and the JSON file, with saving
        // after expansion turned on, and shows the spinner that the expanded and error broadcasts
        // later hide.
        Intent intent = new Intent(
                "com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.action.EXPAND", null,
                getApplicationContext(),
                Radio92390_PlaylistManager.class);

        Playlist newPlaylist = new PlaylistBuilder(this)
                .setName("Radio92390/radio_playlist_459996_260045_92390")
                .setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistOrder())
                .setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();

        if (newPlaylist != null) {
            // The empty playlist is placed in the manager's static slot before the intent is sent,
            // and the receiver later reads the filled list from the same slot.
            Radio92390_PlaylistManager
                    .setCurrentPlaylist(newPlaylist);

            intent.putExtra(
                    "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio92390_track_files);
            intent.putExtra(
                    "com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio92390_track_titles);
            intent.putExtra(
                    "com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio92390_track_descriptions);
            intent.putExtra(
                    "com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio92390_track_types);
            intent.putExtra(
                    "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
                    "Radio92390_playlist.json");
            intent.putExtra(
                    "com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);
            startService(intent);
            showProgressSpinner();
        } else {
            // When no playlist could be built, the user is told and the current list is redrawn
            // unchanged.
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    /**
     * Returns the current playlist order, or the default.
     */
    final PlaylistMode getPlaylistOrder() {
        // Falls back in order: this playlist's mode, the service's mode, then the saved
        // preference, defaulting to SEQUENTIAL. A stored name that is not a PlaylistMode constant
        // makes valueOf throw.
        PlaylistMode result = null;

        if (result == null) {
            if (playlist != null) {
                result = playlist.getPlaylistMode();
            } else if (audioService != null) {
                result = audioService.getPlaylistMode();
            } else {
                result = PlaylistMode.valueOf(getSharedPreferences(ACTIVITY_TAG, MODE_PRIVATE).getString(PREF_PLAYLIST_MODE, PlaylistMode.SEQUENTIAL.name()));
            }
        }
        return result;
    }

    /**
     * Refreshes the list that shows the playlist.
     */
    private void refreshList(ListView listView) {
        // Does nothing without a ListView. The first call creates the adapter; later calls swap
        // the playlist into the existing one, which must be a PlaylistAdapter.
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist,
                        R.layout.audio_list_row_radio92390));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();

                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // Restore previous list position
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);

            if (preferences != null) {
                int listIndex = preferences.getInt("listIndex", 0);
                int listTop = preferences.getInt("listTop", 0);

                getListView().setSelectionFromTop(listIndex, listTop);
            }

            // pendingSelection auto-plays row 0 when the service is idle, or when it is paused on
            // a different playlist; the flag is cleared once a playlist and service are both
            // present.
            if (pendingSelection && (playlist != null)
                    && (audioService != null)) {
                boolean playingPlaylist = playlist.matches(audioService
                        .getPlaylist());

                if (audioService.isIdle()) {
                    playTrackAt(0);
                } else if (audioService.isPaused() && (!playingPlaylist)) {
                    playTrackAt(0);
                }
                pendingSelection = false;
            }
        }
    }

    /**
     * Starts off the runnable that shows the metadata.
     */
    void showMetadata(AudioItem item, LoadResult result) {
        // Clears the running task and pending item first, so a later request starts fresh;
        // PlayTrackRunnable3 then runs on the UI thread with the item and result.
        currentTask = null;
        pendingItem = null;
        if (uiHandler != null) {
            uiHandler.post(new PlayTrackRunnable3(this, item, result));
        }
    }

    /**
     * Fills the track info fields from the item and the stream metadata.
     */
    final void setTrackInfo(AudioItem item, LoadResult result) {
        // With a real result, item title Morning and song title Jazz give Morning, a blank line,
        // then Jazz. Status 0 reads offline and any other value online; the remaining lines are
        // listener counts and bitrate formatted by string resources.
        if ((result != null) && (result != LoadResult.empty())) {
            String lineSeparator = System.getProperty("line.separator");
            if (result.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            trackInfoShoutcast = new StringBuilder()
                    .append(result.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            result.getCurrentListeners(), result.getUniqueListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners,
                            result.getPeakListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners,
                            result.getMaxListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate,
                            result.getBitrate()))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are emptied so onPrepareDialog hides those sections; only title,
        // Shoutcast and description can show.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Returns true if the given URI has a cached file on disk.
     */
    final boolean isCached(String uri) {
        // True only with a cache service, a non-empty URI and an existing file at the path the
        // service maps that URI to.
        return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
                && new File(audioCacheService.getPath(uri)).exists();
    }

    /**
     * Hands a newly loaded playlist to the AudioService, keeping the
     * current track if the service is playing the same playlist.
     */
    private void syncServicePlaylist(Playlist newPlaylist) {
        // Without a service or a new playlist nothing happens. When the service has no playlist,
        // the new one is simply handed over.
        if ((audioService != null) && (newPlaylist != null)) {
            Playlist currentPlaylist = audioService.getPlaylist();
            if (currentPlaylist != null) {
                // The receivers set the playlist field to the new list just before calling, so
                // this checks whether the service holds a different object and needs its position
                // carried across.
                if (currentPlaylist != playlist) {
                    // A service playing an unrelated playlist keeps it: the method returns before
                    // setPlaylist is reached.
                    if (!currentPlaylist.matches(newPlaylist)) {
                        return;
                    }
                    int currentTrackIndex = currentPlaylist.getCurrentIndex();

                    // The old index is trusted only if it points at the item the service is
                    // playing; otherwise that item is looked up in the new list by item, then by
                    // URI. Example: old index -1, service playing item X, X at position 2 in the
                    // new list gives 2.
                    if ((currentTrackIndex == -1)
                            || (!AudioItem.isSame(currentPlaylist.getItem(currentTrackIndex),
                                    audioService.getCurrentItem()))) {
                        AudioItem currentAudioItem = audioService.getCurrentItem();
                        if (currentAudioItem != null) {
                            currentTrackIndex = newPlaylist.indexOf(currentAudioItem);
                            if (currentTrackIndex == -1) {
                                currentTrackIndex = newPlaylist.indexOfUri(currentAudioItem.getUri());
                            }
                        } else {
                            currentTrackIndex = -1;
                        }
                    }

                    // An index not found, -1 or out of range leaves the new list's own current
                    // index as it was.
                    if (newPlaylist.isValidIndex(currentTrackIndex)) {
                        newPlaylist.setCurrentIndex(currentTrackIndex);
                    }
                }
                // The service's player state is copied onto the new list so its rows can show it.
                newPlaylist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * Sets the playlist order and also sets the playlist order in the
     * AudioService.
     */
    private void setPlaylistOrder(PlaylistMode mode, String toastText) {
        // Applied to both our playlist and the service's, which may be different objects, then
        // committed synchronously so getPlaylistOrder and the next onCreate read the same value.
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }
        Playlist audioPlaylist = null;
        if (audioService != null) {
            audioPlaylist = audioService.getPlaylist();
        }
        if (audioPlaylist != null) {
            audioPlaylist.setPlaylistMode(mode);
        }
        SharedPreferences settings = getSharedPreferences(ACTIVITY_TAG,
                MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor me = settings.edit();
            if (me != null) {
                me.putString(PREF_PLAYLIST_MODE, mode.name());
                me.commit();
            }
        }
        if ((toastText != null) && (toastText.length() > 0)) {
            showToast(toastText);
        }
    }

    /**
     * Sets the repeat mode and also sets the repeat mode in the
     * AudioService.
     */
    private void setRepeatMode(RepeatMode mode, String toastText) {
        // Repeat goes to the service itself rather than to its playlist, then to our playlist,
        // then to preferences; the repeat button's cycle reads that preference, so it must be
        // committed here.
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        SharedPreferences settings = getSharedPreferences(ACTIVITY_TAG,
                MODE_PRIVATE);

        if (settings != null) {
            SharedPreferences.Editor me = settings.edit();

            if (me != null) {
                me.putString(PREF_REPEAT_MODE, mode.name());
                me.commit();
            }
        }
        if ((toastText != null) && (toastText.length() > 0)) {
            showToast(toastText);
        }
    }

    final void savePlaylist() {
        // Puts our playlist in the manager's static slot and asks it to write the JSON file named
        // below.
        Intent intent = new Intent(
                "com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.action.SAVE", null, this,
                Radio92390_PlaylistManager.class);

        intent.putExtra(
                "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
                "Radio92390_playlist.json");
        Radio92390_PlaylistManager
                .setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Governs the progress spinner, and the Refresh action when expandable
     * playlists are used.
     */
    private void showProgressSpinner() {
        // Example: when onCreate finds the manager expanding before the menu exists,
        // progressPending is set; onCreateOptionsMenu then finds refreshItem and calls this again,
        // which swaps in the spinner and clears the flag.
        if (refreshItem != null) {
            // We're already live.
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    final void hideProgressSpinner() {
        // Also clears any deferred request, so a spinner hidden before the menu exists never
        // appears later.
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * Refreshes the track title, time display and play/pause buttons to
     * match the current play state.
     */
    final void refreshNowPlaying() {
        // Works only while the service plays this playlist. A position of -1 shows 0:00 and any
        // other value is formatted by TimeFormatter.
        if ((audioService != null) && (isPlayingPlaylist())) {
            if (audioService.hasCurrentTrack()) {
                // The title is rewritten only when trackTitleView is null, which after onStop or
                // playTrackAt forces a fresh lookup and text.
                if (trackTitleView == null) {
                    setTrackTitle(audioService.getNowPlayingText());
                }
                int progress = audioService.getPosition();
                if (progress != -1) {
                    setTimeText(TimeFormatter.format(progress));
                } else {
                    setTimeText("0:00");
                }
                if (audioService.isPlaying() && (timeCurrentView != null)) {
                    // Removing before posting keeps a single pending updater however often this
                    // runs.
                    timeCurrentView.removeCallbacks(positionUpdater);
                    // Post the position updater
                    timeCurrentView.postDelayed(positionUpdater, 1000);
                }
            } else {
                setTimeText("0:00");
            }

            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * Creates a share intent describing the current track.
     */
    private Intent createShareIntent() {
        // With a current track the text is the listening-to string around the now-playing text,
        // unless that text is the no-track string, followed by the URI when the item allows
        // sharing it. Otherwise the playlist's current item is described, and an empty result
        // falls back to the app name.
        String text = "";

        if ((audioService != null) && audioService.hasCurrentTrack()) {
            // We are playing a track. Grab its name.
            String trackTitle = null;
            if (audioService != null) {
                trackTitle = audioService.getNowPlayingText();
                if ((trackTitle != null) && (trackTitle.length() > 0)) {
                    if (!trackTitle.equals(getString(R.string.no_track))) {
                        text = getString(R.string.listening_to, trackTitle);
                    }
                }
                AudioItem item = audioService.getCurrentItem();
                if (item != null) {
                    if (item.isUriShared()) {
                        if (text.length() > 0) {
                            text = text + " ";
                        }
                        text = text + item.getUri();
                    }
                }
            }
        } else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
            text = describeTrack(playlist.getCurrentItem());
        }
        if (text.length() == 0) {
            text = getString(R.string.listening_to, MenuHelper
                    .getAppName(this, themeId));
        }
        Intent result = new Intent(Intent.ACTION_SEND);

        result.setType("text/plain");
        result.putExtra(Intent.EXTRA_TEXT, text);

        return result;
    }

    boolean isNewTrackInfo(String url) {
        // False for a null URL or one equal to lastHtml, so the same stream's metadata is not
        // fetched again.
        return (url != null) && (!url.equals(lastHtml));
    }

    /**
     * Starts playout of a specified track in the playlist.
     */
    void playTrackAt(int trackIndex) {
        // The index is set on the playlist even without a service, but playback starts only with a
        // service and an adapter row at that index.
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
        }
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(trackIndex);

        if (audioItem != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refresh();
                // Autoplay is turned off and the play intent names the track explicitly by index.
                audioService.setAutoPlay(false);
                Intent intent = new Intent(
                        audioService.getPlayAction(), null,
                        this, audioService.getClass());

                intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", trackIndex);
                startService(intent);
                // Nulling the title view makes refreshNowPlaying write the new track's title.
                trackTitleView = null;
                // Without a connection the same play intent is reused to bind; with one, the
                // controls refresh right away.
                if (!serviceConnected) {
                    bindRequested = true;
                    bindService(intent, audioConnection,
                            Context.BIND_AUTO_CREATE);
                } else {
                    refreshNowPlaying();
                }
            }
        }
    }

    private void saveListPosition() {
        // Saves the first visible row and its top offset in pixels, negative when partly scrolled
        // off, so setSelectionFromTop can reproduce the view. Example: row 5 scrolled up by 20
        // pixels is stored as 5 and -20.
        int listIndex = getListView().getFirstVisiblePosition();
        int listTop;
        View listItem = getListView().getChildAt(0);

        if (listItem == null) {
            listTop = 0;
        } else {
            listTop = listItem.getTop();
        }
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);

        // Store list position directly in prefs
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();

            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                // The player state name and current track index are stored alongside when a
                // playlist exists.
                if (playlist != null) {
                    editor.putString("playerState", playlist
                            .getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                // commit writes to disk before returning, unlike apply.
                editor.commit();
            }
        }
    }

    private boolean hasTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE is treated
        // as without it.
        return (telephonyManager == null)
                || (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    private void schedulePlaylistLoad(long maxAgeMillis) {
        // Asks the manager to load the saved JSON, passing the age limit through unchanged; its
        // broadcasts are handled by PlaylistManagerReceiver.
        Intent intent = new Intent(
                "com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.action.LOAD", null, this,
                Radio92390_PlaylistManager.class);

        intent.putExtra(
                "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
                "Radio92390_playlist.json");
        intent.putExtra(
                "com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAgeMillis);
        startService(intent);
    }

    private String getSoundLabel(int type) {
        String result;

        // Only the three RingtoneManager types that setAsSound is given are accepted; any other
        // value throws IllegalArgumentException.
        switch (type) {
            case RingtoneManager.TYPE_ALARM:
                result = getString(R.string.alarm_sound);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                result = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_RINGTONE:
                result = getString(R.string.ringtone);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return result;
    }

    private void setAsSound(final int position, final int type) {
        // Checks run in order: external storage mounted, a playlist, a valid index, not a live
        // stream, and telephony when the type is ringtone. The work is done by SetRingtoneService
        // with the item, the playlist folder and the type.
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (playlist != null) {
                AudioItem audioItem = null;
                if (playlist.isValidIndex(position)) {
                    audioItem = playlist.getItem(position);
                }
                if (audioItem != null) {
                    if (audioItem.getType().isLiveStream()) {
                        Toast.makeText(
                                this,
                                getString(R.string.unable_to_set_live_stream,
                                        getSoundLabel(type)),
                                Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony()
                            && (type == RingtoneManager.TYPE_RINGTONE)) {
                        Toast.makeText(this,
                                R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(
                                Radio92390.this,
                                SetRingtoneService.class);

                        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", audioItem);
                        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.unable_to_set_no_external_storage,
                            getSoundLabel(type)), Toast.LENGTH_LONG).show();
        }
    }

    private String describeTrack(AudioItem item) {
        String result = null;

        // Without a title the item is described by its URI alone, or by an empty string. With a
        // title, year, album and artist follow in parentheses, comma separated and skipping empty
        // ones, then the URI when shared. Example: title Song, year 1999, no album, artist Band
        // gives Song (1999, Band).
        if (item != null) {
            result = item.getTitle();
            if ((result == null) || (result.length() <= 0)) {
                result = item.getUri();
                if ((result == null) || (result.length() <= 0)) {
                    result = "";
                }
                else {
                    result = item.getUri();
                }
            }
            else {
                String title = item.getYear();
                String album = item.getAlbum();
                String artist = item.getArtist();
                boolean hasTitle = ((title != null) && (title.length() > 0));
                boolean hasAlbum = ((album != null) && (album.length() > 0));
                boolean hasArtist = ((artist != null) && (artist.length() > 0));
                boolean hasDetails = (hasTitle || hasAlbum || hasArtist);

                if (hasDetails) {
                    result = result + " (";
                    if (hasTitle) {
                        result = result + title;
                        if (hasAlbum) {
                            result = result + ", " + album;
                        }
                        if (hasArtist) {
                            result = result + ", " + artist;
                        }
                    } else if (hasAlbum) {
                        result = result + album;
                        if (hasArtist) {
                            result = result + ", " + artist;
                        }
                    } else if (hasArtist) {
                        result = result + artist;
                    }
                    result = result + ")";
                }
                if (item.isUriShared()) {
                    if (result.length() > 0) {
                        result = result + " ";
                    }
                    result = result + item.getUri();
                }
            }
        } else {
            result = "";
        }
        // The result is always wrapped in the listening_to string, even when the description is
        // empty.
        result = getString(R.string.listening_to, result);

        return result;
    }

    void setTimeText(String text) {
        // The clock view is looked up on first use; without it the text is dropped silently.
        if (timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(text);
        }
    }

    final void setTrackTitle(String text) {
        // statusText is kept even when no view is found, so onSaveInstanceState and the receivers
        // still see the last title.
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    private void updatePlayPauseButtons(boolean playing) {
        // Pause shows only when playing is true and this playlist is the one playing; in every
        // other case play shows. Example: a Playing broadcast for this list hides play and shows
        // pause.
        boolean fixupButtons = playing && isPlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (fixupButtons) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (fixupButtons) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }
}
