/*
 * Activity that shows a radio playlist as a list with play, pause and stop controls, a track
 * title, a time display and track-info dialogs. The playlist is either built directly from
 * resource arrays or, when those arrays are expandable, loaded or expanded by the
 * Radio92348_PlaylistManager service, whose broadcasts PlaylistManagerReceiver turns back into
 * activity state. Playback belongs to AudioService: the activity binds in onStart, sends it
 * intents whose actions it asks the service for, and mirrors its state through
 * AudioServiceReceiver broadcasts, then unbinds and unregisters in onStop. Shuffle and repeat
 * choices persist in the PREFS_CONFIG preferences and the list scroll position in the activity's
 * own preferences. The package-visible fields and static helpers near the end are how the
 * receivers and helper tasks reach this activity.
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
 * Handles clicks for the control buttons itself; onCreate sets it as listener on play, pause and
 * stop.
 */
public class Radio92348 extends SherlockListActivity
        implements View.OnClickListener {
    private static boolean autoPlayEnabled = true;
    /**
     * Static, so one helper serves every instance; onCreate asks it for the "list" setting when
     * setting up the action bar.
     */
    private static ThemeHelper themeHelper = new ThemeHelper();
    private Radio92348$AudioServiceReceiver audioServiceReceiver;
    /**
     * Dialog ids for showDialog: onCreateDialog builds each one once, and onPrepareDialog
     * refreshes it every time it is shown.
     */
    private static final int DEFAULT_DIALOG_ID = 0;
    private static final int TRACK_INFO_DIALOG_ID = 2;
    private static final int TRACK_INFO_PROGRESS_DIALOG_ID = 3;
    private Radio92348$PlaylistManagerReceiver playlistReceiver;
    private Radio92348$SetRingtoneReceiver ringtoneReceiver;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String EXTRA_LAST_BAD7_HTML = "LastBad7Html";
    private static final String EXTRA_SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String EXTRA_TRACK_INFO_ITEM = "GettingTrackInfo";
    private static final String EXTRA_TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String EXTRA_TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String EXTRA_TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String EXTRA_TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String EXTRA_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String EXTRA_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String EXTRA_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
    private static final String EXTRA_START_PROGRESS_WHEN_ACTION_READY = "StartProgressWhenActionReady";
    private static final String EXTRA_NEED_REFRESH_ACTION = "NeedRefreshAction";
    private static final String EXTRA_PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
    private static final String EXTRA_STATUS_TEXT = "StatusText";
    /**
     * -1 marks the theme as not yet looked up; onCreate resolves it through MenuHelper.getThemeId.
     */
    int themeColor = -1;
    private Radio92348CacheTask playlistTask;
    /**
     * Replaced on every onStart with the default play mode from PodcastPreferences.
     */
    private PlayerType playerType = PlayerType.STREAM;
    private static final String LIST_STATE_KEY = "listState";
    /**
     * Preferences file that keeps the shuffle and repeat choices across launches; the list scroll
     * position is kept in the activity's own preferences instead.
     */
    private static final String PREFS_CONFIG = "com.mivorio.dev260045.app459996.AudioActivity";
    private static final String PREF_PLAYLIST_MODE = "PLAYLIST_MODE";
    private static final String PREF_REPEAT_MODE = "REPEAT_MODE";
    private Toast toast = null;
    /**
     * True while bound to AudioService; onStop clears it together with bindRequested after
     * unbinding, and onStart and playTrack read it to decide whether to bind.
     */
    boolean connected = false;
    /**
     * Set as soon as bindService is called, so a second onStart does not bind again before the
     * connection reports in.
     */
    private boolean bindRequested = false;
    /**
     * True from onRetainNonConfigurationInstance until the next onPause.
     */
    private boolean retainingConfig;
    /**
     * Each flag gates its context-menu entry both when onCreateContextMenu builds the menu and
     * when onContextItemSelected handles a choice.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationSoundEnabled = false;
    private boolean alarmSoundEnabled = false;
    private boolean shareEnabled = true;
    /**
     * Keeps the share item in the options menu; when false, onCreateOptionsMenu removes it.
     */
    private boolean shareVisible = false;
    boolean dialogShown = false;
    /**
     * Keys in the activity's private preferences written by savePosition; restoreListState reads
     * back the index and top.
     */
    private static final String PREF_LIST_TOP = "listTop";
    private static final String PREF_LIST_INDEX = "listIndex";
    private static final String PREF_CURRENT_TRACK = "currentTrack";
    private static final String PREF_PLAYER_STATE = "playerState";
    /**
     * -1 is View.NO_ID, so the inflated controls keep the id given in their own layout.
     */
    private static final int AUDIO_CONTROLS_INFLATED_ID = -1;
    /**
     * 24 hours in milliseconds (24 × 60 × 60 × 1000), passed as the max age of LOAD requests.
     */
    private static final int LOAD_EXPANSION_MAX_AGE_MILLISECS = 86400000;
    /**
     * Created on the thread that constructs the activity, which is the UI thread, so the
     * track-info tasks posted to it run there.
     */
    private final Handler handler = new Handler();
    /**
     * Display rotation read at the end of onCreate; -1 until then.
     */
    private int rotation = -1;
    /**
     * Passed to bindService; onStop unbinds this same object.
     */
    private ServiceConnection audioConnection = new Radio92348AudioServiceConnection(this);
    private ServiceConnection ringtoneConnection = new Radio92348CacheServiceConnection(this);
    /**
     * Blinks the time text while playback is paused; startTimeBlink and stopTimeBlink drive it.
     */
    ProgressController progressHelper = new ProgressController(new Radio92348BlinkTask(this));
    /**
     * Posted one second ahead on timeCurrentView by refreshNowPlaying and removed in onStop.
     */
    Runnable progressRunnable = new Radio92348ProgressTask(this);
    TextView timeCurrentView;
    private TextView trackTitleView;
    /**
     * Bound audio service; null before connection and again after onDestroy, so most callers test
     * it first.
     */
    AudioService audioService;
    boolean cacheServiceConnected;
    AudioCacheService audioCacheService;

    /**
     * Context-menu group ids; each item's id is the adapter position, which onContextItemSelected
     * turns into a playlist index.
     */
    private static final int GROUP_RINGTONE = 1;
	private static final int GROUP_NOTIFICATION = 2;
	private static final int GROUP_ALARM = 3;
    private static final int GROUP_SHARE = 4;

	private static final int GROUP_TRACK_INFO = 6;

	private static final int GROUP_TOO_BUSY = 16;
	private static final int GROUP_OWN_BAD = 17;
	private final static int GROUP_CANT_PLAY = 18;
	private final static int GROUP_DELETE_CACHE = 19;

	private static final int GROUP_DOWNLOAD_WIFI = 11;
	private static final int GROUP_DOWNLOAD = 12;
	private static final int GROUP_CANCEL_DOWNLOAD = 13;
	private static final int GROUP_PLAY_STREAM = 14;
	private static final int GROUP_PLAY_CACHE = 15;

    /**
     * Added to adapter positions to get playlist indices in onCreateContextMenu,
     * onContextItemSelected and onListItemClick.
     */
    private int listOffset;

	/**
	 * When true, the next restoreListState with a bound service may start track 0 and then clears
	 * it; onCreate sets it false.
	 */
	boolean needsPlaylistRefresh;

    /**
     * List scroll state taken from the bundle in onRestoreInstanceState; onResume applies it once
     * and clears it.
     */
    private Parcelable listState;
    /**
     * Parsed by ColorParser in onCreate; a parse failure leaves the layout's colour.
     */
    private static final String TRACK_TITLE_COLOR = "#bebebe";
    private ImageView frostingView;
    PendingTask pendingOperation;

    private View trackInfoView;
    /**
     * Texts shown in the track info dialog: applyTrackInfo fills them, onPrepareDialog displays
     * them and onSaveInstanceState keeps them across recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Vertical scroll of the dialog text, captured in onSaveInstanceState from the live dialog
     * view.
     */
    int trackInfoScrollY;

    /**
     * Metadata load started by onPrepareDialog; onDestroy cancels it and postTrackInfo clears it.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Item whose info is being loaded; it is saved with the instance, and a recreated activity
     * that finds one loads the playlist with max age 0.
     */
    AudioItem pendingItem;
    /**
     * Compared by isNewHtml against a live stream URI before a new metadata request; volatile, so
     * a write on one thread is seen by reads on another.
     */
    volatile String lastHtml;
    /**
     * Looked up lazily by id; after updatePlayButtons, exactly one of play and pause is visible.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    /**
     * Name given to every playlist this activity builds.
     */
    private static final String PLAYLIST_NAME = "Radio92348/radio_playlist_459996_260045_92348";

    /**
     * File named in the manager's LOAD, EXPAND and SAVE requests.
     */
    private static final String PLAYLIST_FILENAME = "Radio92348_playlist.json";
    /**
     * Current playlist; PlaylistManagerReceiver replaces it when the manager delivers one, and
     * most callers allow it to be null.
     */
    Playlist playlist;

    /**
     * Last text passed to setTrackTitle, kept even when no title view exists and saved with the
     * instance.
     */
    String statusText;

    boolean showingTrackInfo;
    /**
     * Null until resetProgress finds the view, and set back to null in onStop.
     */
    SeekBar seekBar;
    /**
     * Refresh action of the options menu; null when the menu was built without it or has not been
     * built yet.
     */
    private MenuItem refreshMenuItem;
    /**
     * Records a spinner request made while refreshMenuItem did not exist; onCreateOptionsMenu
     * applies it.
     */
    private boolean progressWhenReady;
    /**
     * Whether the options menu keeps its refresh item; set when the playlist is expandable.
     */
    private boolean needRefreshAction;
    /**
     * Result of Playlist.isExpandable for the track type and file arrays; selects the manager path
     * in onCreate, onRestart and onStop.
     */
    private boolean playlistExpandable;

    /**
     * Builds "title (album, artist, year)" from the non-empty parts, adds the URI after a space
     * when the item allows sharing it, and wraps the whole in the listening_to string. Example:
     * title "T", no album, artist "A", year "Y" gives "T (A, Y)". Without a title the URI alone is
     * used, and a null item passes "" to listening_to.
     */
    private String describeItem(AudioItem item) {
        String rv = "";

        if (item != null) {
            final String title = item.getTitle();

            if (title != null && title.length() > 0) {
                rv = title;

                final String album = item.getAlbum();
                final String artist = item.getArtist();
                final String year = item.getYear();

                final boolean hasAlbum = (album != null && album.length() > 0);
                final boolean hasArtist = (artist != null && artist.length() > 0);
                final boolean hasYear = (year != null && year.length() > 0);

                if (hasAlbum || hasArtist || hasYear) {
                    rv += " (";
                    if (hasAlbum) {
                        rv += album;
                        if (hasArtist) {
                            rv += ", " + artist;
                        }
                        if (hasYear) {
                            rv += ", " + year;
                        }
                    } else if (hasArtist) {
                        rv += artist;
                        if (hasYear) {
                            rv += ", " + year;
                        }
                    } else if (hasYear) {
                        rv += year;
                    }
                    rv += ")";
                }
                if (item.isUriShared()) {
                    if (rv.length() > 0) {
                        rv += " ";
                    }
                    rv += item.getUri();
                }
            } else {
                final String path = item.getUri();
                if (path != null && path.length() > 0) {
                    rv = item.getUri();
                }
            }
        }
        rv = getString(R.string.listening_to, rv);
        return rv;
    }

    /**
     * Checks, in order, external storage, a playlist, a valid index, a non-live item and, for
     * TYPE_RINGTONE only, telephony; the first failed check shows a long toast. Otherwise
     * SetRingtoneService is started with the item, the playlist folder and the type.
     */
    private void setAsRingtone(int position, int type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }

                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        String text = getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type));
                        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                    } else {
                        // Devices whose phone type is PHONE_TYPE_NONE cannot take a ringtone;
                        // notification and alarm sounds skip this check.
                        if ((!isPhoneCapable() && type == RingtoneManager.TYPE_RINGTONE)) {
                            String text = getString(R.string.unable_to_set_ringtone_on_wifi);
                            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(this,
                                    SetRingtoneService.class);
                            intent.putExtra(
                                    "com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);
                            intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER",
                                    playlist.getFolder());
                            intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(intent);
                        }
                    }
                } else {
                    String text = getString(R.string.error_could_not_get_selected_item);
                    Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                }
            } else {
                String text = getString(R.string.error_no_playlist);
                Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            }
        } else {
            String text = getString(R.string.unable_to_set_no_external_storage,
                    ringtoneTypeName(type));
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the manager's LOAD action for PLAYLIST_FILENAME with maxAge; the receiver's
     * PLAYLIST_LOADED and PLAYLIST_NOT_LOADED branches handle the answer.
     */
    private void loadPlaylist(long maxAge) {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92348.PlaylistManager.action.LOAD",
                null, this, Radio92348_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Points the list at the current playlist, creating the adapter on first use, then scrolls to
     * where savePosition left it, or to row 0 at offset 0 when nothing was saved. The list
     * parameter only guards against null; scrolling uses getListView().
     */
    private void restoreListState(ListView list) {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio92348));
            } else {
                PlaylistAdapter pa = (PlaylistAdapter) getListAdapter();
                if (pa != null) {
                    pa.setPlaylist(this.playlist);
                }
            }

            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                int index = prefs.getInt(PREF_LIST_INDEX, 0);
                int top = prefs.getInt(PREF_LIST_TOP, 0);

                ListView lv = getListView();

                lv.setSelectionFromTop(index, top);
            }

            // Track 0 starts when the service is stopped, or when it is paused on another
            // playlist.
            if (needsPlaylistRefresh && playlist != null && audioService != null) {
                boolean playlistPlaying = playlist.matches(audioService.getPlaylist());
                boolean startPlayback = (audioService.isIdle() ||
                        (audioService.isPaused() && !playlistPlaying));
                if (startPlayback) {
                    playTrack(0);
                }
                needsPlaylistRefresh = false;
            }
        }
    }

    /**
     * False for null and for the URI already stored in lastHtml; onPrepareDialog then posts an
     * empty result instead of starting MetadataTask.
     */
    private boolean isNewHtml(String html) {
        return html != null && !html.equals(lastHtml);
    }

    /**
     * Clears the running task and pending item first, so a later onSaveInstanceState no longer
     * saves the item, then posts Radio92348PrepareTask with the result to the handler instead of
     * running it inline.
     */
    private void postTrackInfo(AudioItem item, LoadResult result) {
        trackInfoTask = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new Radio92348PrepareTask(this, item, result));
        }
    }

    /**
     * Selects position in the playlist, hands the playlist to the service and sends the service's
     * play action with that track index. The list adapter must already be set, as restoreListState
     * does; nothing is sent when the adapter has no item there or the service is unbound.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }

        AudioItem item = (AudioItem) getListAdapter().getItem(position);

        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            String action = audioService.getPlayAction();
            Intent intent = new Intent(action, null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", position);
            startService(intent);

            // Dropping the cached view makes refreshNowPlaying look it up again and set the new
            // now-playing text.
            trackTitleView = null;

            // The same play intent is used to bind when not yet connected; otherwise the display
            // is refreshed at once.
            if (!connected) {
                bindRequested = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                refreshNowPlaying();
            }
        }
    }

    /**
     * Applies the order to the activity's playlist and to the service's playlist, which can be a
     * different object, then persists its name under PREF_PLAYLIST_MODE so currentPlaybackMode
     * returns it on later launches. The message is toasted only when non-empty; menu callers pass
     * null.
     */
    private void setPlaybackOrder(PlaylistMode order, String message) {
        if (playlist != null) {
            playlist.setPlaylistMode(order);
        }

        Playlist p = null;

        if (audioService != null) {
            p = audioService.getPlaylist();
        }

        if (p != null) {
            p.setPlaylistMode(order);
        }

        SharedPreferences prefs = getSharedPreferences(PREFS_CONFIG, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_PLAYLIST_MODE, order.name());
                // commit writes synchronously, so the new mode is stored before the method
                // returns.
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Same steps as setPlaybackOrder for the repeat mode; the repeat button in onClick reads
     * PREF_REPEAT_MODE back to choose the next mode.
     */
    private void setRepeatMode(RepeatMode repeat, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeat);
        }

        if (playlist != null) {
            playlist.setRepeatMode(repeat);
        }

        SharedPreferences prefs = getSharedPreferences(PREFS_CONFIG, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_REPEAT_MODE, repeat.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Reuses one Toast and changes its text, so quick taps update the message shown instead of
     * making a new toast each time.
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

    /**
     * Pause shows and play hides only when isPlaying is true and the service holds this playlist;
     * otherwise the reverse.
     */
    private void updatePlayButtons(boolean isPlaying) {
        boolean playing = (isPlaying && isPlayingThisPlaylist());

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (playButton != null) {
            if (playing) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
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
     * Looks the view up once and caches it; does nothing when the layout lacks it.
     */
    private void setTimeText(String text) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }

        if (timeCurrentView != null) {
            timeCurrentView.setText(text);
        }
    }

    /**
     * Maps the three RingtoneManager types to display names; any other value throws
     * IllegalArgumentException.
     */
    private String ringtoneTypeName(int type) {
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
     * Play, pause and stop become intents to the service using its own action names and do nothing
     * while it is unbound. Prev and next go to the service only when it plays this playlist;
     * otherwise they just move the playlist's cursor.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            final int viewId = v.getId();
            if (viewId == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    String action = audioService.getPlayAction();
                    Intent intent = new Intent(action, null, this, audioService.getClass());
                    // Track 0 is sent when there is no playlist.
                    int trackIndex = 0;
                    if (playlist != null) {
                        trackIndex = playlist.getCurrentIndex();
                    }
                    intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", trackIndex);
                    intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
                    startService(intent);
                }
            } else if (viewId == R.id.pause) {
                if (audioService != null) {
                    String action = audioService.getPauseAction();
                    Intent intent = new Intent(action, null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (viewId == R.id.stop) {
                if (audioService != null) {
                    String action = audioService.getStopAction();
                    Intent intent = new Intent(action, null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (viewId == R.id.prev) {
                // isPlayingThisPlaylist being true guarantees audioService is non-null here.
                if (isPlayingThisPlaylist()) {
                    String action = audioService.getPreviousAction();
                    Intent intent = new Intent(action, null, this, audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        // Only the cursor moves; the list is redrawn to show it and nothing starts
                        // playing.
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (viewId == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    String action = audioService.getNextAction();
                    Intent intent = new Intent(action, null, this, audioService.getClass());
                    startService(intent);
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
            } else if (viewId == R.id.indicator_shuffle_box) {
                // Toggles between SEQUENTIAL and SHUFFLE; any mode other than SEQUENTIAL counts as
                // shuffled and switches back to SEQUENTIAL.
                PlaylistMode order = currentPlaybackMode();
                if (order == PlaylistMode.SEQUENTIAL) {
                    setPlaybackOrder(PlaylistMode.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaybackOrder(PlaylistMode.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (viewId == R.id.indicator_repeat_box) {
                // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting from the persisted
                // mode, or OFF when none is stored; a stored name that is not a RepeatMode makes
                // valueOf throw.
                RepeatMode repeat = RepeatMode.valueOf(getSharedPreferences(PREFS_CONFIG, Context.MODE_PRIVATE)
                        .getString(PREF_REPEAT_MODE, RepeatMode.OFF.name()));
                switch (repeat) {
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

    /**
     * Item ids are adapter positions from onCreateContextMenu, shifted here by listOffset into
     * playlist indices. Groups not listed return the superclass answer at once, and an id of -1
     * skips the switch and also goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        boolean handled = false;
        int id = menuItem.getItemId();
        if (id != -1) {
            id += listOffset;
            switch (menuItem.getGroupId()) {
                case GROUP_SHARE:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem item = playlist.getItem(id);
                            if (item != null) {
                                String text = describeItem(item);
                                if (text.length() == 0) {
                                    text = getString(R.string.listening_to,
                                            MenuHelper.getAppName(this, themeColor));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, text);
                            } else {
                                String text = getString(R.string.error_could_not_get_selected_item);
                                Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            String text = getString(R.string.error_no_playlist);
                            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case GROUP_PLAY_STREAM:
                case GROUP_PLAY_CACHE:
                    playTrack(id);
                    break;
                // Pauses only when the service holds this playlist and the row is its current
                // track; otherwise nothing happens, yet the item still counts as handled.
                case GROUP_TOO_BUSY:
                    if (audioService != null && playlist != null) {
                        boolean playlistPlaying = playlist.matches(audioService.getPlaylist());
                        if (playlistPlaying && playlist.isCurrentIndex(id)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            String action = audioService.getPauseAction();
                            Intent intent = new Intent(action, null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                // Same test as GROUP_TOO_BUSY, sending the stop action instead of pause.
                case GROUP_OWN_BAD:
                    if (audioService != null && playlist != null) {
                        boolean playlistPlaying = playlist.matches(audioService.getPlaylist());
                        if (playlistPlaying && playlist.isCurrentIndex(id)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            String action = audioService.getStopAction();
                            Intent intent = new Intent(action, null, this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                // For the current track of the playing playlist the player is released and its
                // cache progress set to 0; for any other row only the cache progress is reset,
                // which needs the bound cache service. The list is redrawn when either happened.
                case GROUP_CANT_PLAY:
                    if (audioService != null && playlist != null) {
                        boolean changed;
                        boolean playlistPlaying = playlist.matches(audioService.getPlaylist());
                        if (playlistPlaying && playlist.isCurrentIndex(id)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.releasePlayer();
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemUri(id), 0);
                            }
                            changed = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(id), 0);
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
                // With the cache service bound the download is requested directly; otherwise an
                // AudioCacheService DOWNLOAD intent carries the URI. Live streams and items that
                // are not downloadable are skipped.
                case GROUP_DOWNLOAD_WIFI:
                    if (playlist != null) {
                        AudioItem item = playlist.getItem(id);
                        if (item != null && item.isDownloadable() && !item.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadFile(item.getUri(), false, true);
                            } else {
                                String action = "com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD";
                                Intent intent = new Intent(action, null,
                                        this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item.getUri());
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
                                this.startService(intent);
                            }
                        }
                    }
                    break;
                // Same path as GROUP_DOWNLOAD_WIFI with different downloadFile flags and AUTOPLAY
                // false.
                case GROUP_DOWNLOAD:
                    if (playlist != null) {
                        AudioItem item = playlist.getItem(id);
                        if (item != null && item.isDownloadable() && !item.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadFile(item.getUri(), false, false);
                            } else {
                                String action = "com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD";
                                Intent intent = new Intent(action, null,
                                        this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item.getUri());
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
                                this.startService(intent);
                            }
                        }
                    }
                    break;
                case GROUP_CANCEL_DOWNLOAD:
                    // Needs the bound cache service; unlike the download cases there is no intent
                    // to fall back on.
                    if (playlist != null && audioCacheService != null) {
                        AudioItem item = playlist.getItem(id);
                        if (item != null) {
                            audioCacheService.cancelDownload(item.getUri());
                        }
                    }
                    break;
                // Deletes the cached file for the row through the bound service, or through a
                // DELETE intent when unbound.
                case GROUP_DELETE_CACHE:
                    if (playlist != null) {
                        AudioItem item = playlist.getItem(id);
                        if (item != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteItem(item.getUri());
                            } else {
                                String action = "com.mivorio.dev260045.app459996.AudioCache.action.DELETE";
                                Intent intent = new Intent(action, null,
                                        this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item.getUri());
                                this.startService(intent);
                            }
                        }
                    }
                    break;
                // Each sound group acts only while its flag is on, the same flag that decided
                // whether onCreateContextMenu added the entry.
                case GROUP_RINGTONE:
                    if (ringtoneEnabled) {
                        setAsRingtone(id, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case GROUP_NOTIFICATION:
                    if (notificationSoundEnabled) {
                        setAsRingtone(id, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case GROUP_ALARM:
                    if (alarmSoundEnabled) {
                        setAsRingtone(id, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case GROUP_TRACK_INFO:
                    if (playlist != null) {
                        AudioItem item = playlist.getItem(id);
                        if (item != null) {
                            item.getType().isLiveStream();
                            // Storing the item and showing the progress dialog starts the load,
                            // because onPrepareDialog for that dialog reads pendingItem.
                            pendingItem = item;
                            showDialog(TRACK_INFO_PROGRESS_DIALOG_ID);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            handled = true;
        }
        if (!handled) {
            handled = super.onContextItemSelected(menuItem);
        }
        return handled;
    }

    /**
     * Builds the controls and action bar, restores track-info and menu state from the bundle, and
     * then obtains a playlist: from the manager service when the resource arrays are expandable,
     * or directly from them otherwise. If the manager is already loading or expanding, no new
     * request is made and the playlist comes later through PlaylistManagerReceiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // Play, pause, stop and the title come from R.layout.radio_controls through this stub, so
        // they exist only after inflate.
        ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);
        if (musicControls != null) {
            musicControls.setLayoutResource(R.layout.radio_controls);
            musicControls.setInflatedId(AUDIO_CONTROLS_INFLATED_ID);
            final View controls = musicControls.inflate();
            if (controls == null) {
                musicControls.setVisibility(View.GONE);
            } else {
                final TextView trackTitle = (TextView) controls.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    try {
                        int textColor = ColorParser.parseColor(TRACK_TITLE_COLOR);
                        trackTitle.setTextColor(textColor);
                    } catch (IllegalArgumentException e) {
                        // keep the layout's text color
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

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            boolean enabled = themeHelper.getSetting(this, "list");
            MenuHelper.setupActionBar(actionbar, false, enabled);
            MenuHelper.applyTheme(this, actionbar, this.themeColor);
        }

        final ListView lv = getListView();
        // Long presses on rows open the context menu built in onCreateContextMenu.
        registerForContextMenu(lv);

        View frosting = this.findViewById(R.id.background_frosting);
        if (frosting != null) {
            // ARGB colour whose alpha byte 0x7f makes it about half transparent.
            frosting.setBackgroundColor(0x7f333333);
        }
        boolean showTrackInfo = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean(EXTRA_SHOWING_TRACK_INFO);
            lastHtml = savedInstanceState.getString(EXTRA_LAST_BAD7_HTML);
            String text = "got mLastBad7Html: " + lastHtml;
            pendingItem = (AudioItem) savedInstanceState.getParcelable(EXTRA_TRACK_INFO_ITEM);
            // A saved pending item means a track-info load was interrupted; it selects max age 0
            // below.
            if (pendingItem != null) {
                showTrackInfo = true;
            }
            trackInfoTitle = savedInstanceState.getString(EXTRA_TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState.getString(EXTRA_TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState.getString(EXTRA_TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState.getString(EXTRA_TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState.getString(EXTRA_TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState.getString(EXTRA_TRACK_INFO_DESCRIPTION);
            trackInfoScrollY = savedInstanceState.getInt(EXTRA_TRACK_INFO_SCROLL_Y, 0);
            statusText = savedInstanceState.getString(EXTRA_STATUS_TEXT);
            // Restores the title text before any playlist or service is available.
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            progressWhenReady = savedInstanceState.getBoolean(EXTRA_START_PROGRESS_WHEN_ACTION_READY);
            needRefreshAction = savedInstanceState.getBoolean(EXTRA_NEED_REFRESH_ACTION);
            playlistExpandable = savedInstanceState.getBoolean(EXTRA_PLAYLIST_IS_EXPANDABLE);
        }
        needsPlaylistRefresh = false;

        if (!Radio92348_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Radio92348_track_types, R.array.Radio92348_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                long maxAge;
                // With track info showing or pending, 0 is passed instead of the 24-hour limit.
                if (showingTrackInfo || showTrackInfo) {
                    maxAge = 0;
                } else {
                    maxAge = LOAD_EXPANSION_MAX_AGE_MILLISECS;
                }
                loadPlaylist(maxAge);
            } else {
                // Non-expandable: the playlist is built straight from the four resource arrays,
                // with repeat OFF and the stored order, and shown at once.
                playlist = new PlaylistBuilder(this)
                        .setName(PLAYLIST_NAME)
                        .setTracks(this,
                                R.array.Radio92348_track_files,
                                R.array.Radio92348_track_titles,
                                R.array.Radio92348_track_descriptions,
                                R.array.Radio92348_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(currentPlaybackMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName())
                        .build();
                restoreListState(lv);
            }
        } else {
            // Expandability is recomputed only on a fresh start, because a restored bundle already
            // carries it.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Radio92348_track_types, R.array.Radio92348_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Radio92348_PlaylistManager.isExpanding(this)) {
                // Before the options menu exists this only sets progressWhenReady, and
                // onCreateOptionsMenu shows the spinner later.
                showRefreshProgress();
            }
        }

        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ViewHelper.setup(this);

        // get initial device orientation
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    /**
     * Offers track info when the row has an item, plus the enabled sound and share actions, for a
     * valid playlist index only. Item ids stay the raw adapter position, because
     * onContextItemSelected adds listOffset itself.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        int position = info.position;
        position += listOffset;

        if (playlist != null && playlist.isValidIndex(position)) {
            final AudioItem item = playlist.getItem(position);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(GROUP_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // The ringtone entry also needs telephony, which setAsRingtone checks again.
            if (ringtoneEnabled && isPhoneCapable()) {
                menu.add(GROUP_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationSoundEnabled) {
                menu.add(GROUP_NOTIFICATION, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmSoundEnabled) {
                menu.add(GROUP_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(GROUP_SHARE, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * For managed dialogs this runs once per id; the track-info layout is inflated here and held
     * in trackInfoView so onPrepareDialog can refill it on each showing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DEFAULT_DIALOG_ID:
                dialog = DialogFactory.create(this);
                break;
            case TRACK_INFO_PROGRESS_DIALOG_ID:
                ProgressDialog pd = new ProgressDialog(this);
                dialog = pd;
                pd.setMessage(getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                // Radio92348TaskCancelListener receives the cancel of the progress dialog while a
                // load is running.
                pd.setOnCancelListener(new Radio92348TaskCancelListener(this));
                break;

            case TRACK_INFO_DIALOG_ID:
                LayoutInflater inflater = LayoutInflater.from(this);
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new Radio92348ClickListener(this))
                        .setOnCancelListener(new Radio92348CancelListener(this));
                dialog = builder.create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Inflates the radio menu, then the default one. The share item stays only when shareVisible
     * is set, with its intent built from the current track; refreshMenuItem is captured only when
     * needRefreshAction is set, and a spinner requested earlier through progressWhenReady is shown
     * now.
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
                    provider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Cancels a running track-info load and drops the service and frosting image references.
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService service = audioService;
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingItem = null;
        this.audioService = null;
        if (frostingView != null) {
            frostingView.setImageDrawable(null);
            frostingView.setBackgroundDrawable(null);
            frostingView = null;
        }
    }

    @Override
    protected void onListItemClick(final ListView l, View v, int position,
                                   long id) {
        // A negative index is ignored; otherwise the clicked row starts playing.
        int index = position + listOffset;
        if (index >= 0) {
            playTrack(index);
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Items not handled here go to MenuHelper and then to the superclass; the repeat items act
     * only when a playlist exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    String action = audioService.getStopAction();
                    Intent intent = new Intent(action, null, this, audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;
            case R.id.refresh:
                // The scroll position is saved first so restoreListState can put the list back
                // after the expansion.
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
                setPlaybackOrder(PlaylistMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaybackOrder(PlaylistMode.SEQUENTIAL, null);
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
        }
        if (!handled) {
            handled = MenuHelper.handleOptionsItem(this, item);
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        // Saves list scroll, current track and player state on every pause.
        savePosition();
        retainingConfig = false;
    }

    /**
     * Fills the track info dialog each time it is shown, and for the progress dialog starts the
     * metadata load for pendingItem. Results arrive later through the listener objects and the
     * handler rather than being returned here.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == TRACK_INFO_DIALOG_ID) {
            // Each of the five sections below shows its heading, divider and text only when its
            // value is non-empty and hides all three otherwise; the title alone falls back to
            // track_has_no_title.
            if (showingTrackInfo && trackInfoView != null) {
                final TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (title != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        title.setText(trackInfoTitle);
                    } else {
                        title.setText(getString(R.string.track_has_no_title));
                    }
                }

                View heading = trackInfoView.findViewById(R.id.artist_heading);
                View divider = trackInfoView.findViewById(R.id.artist_line);
                TextView text = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoArtist);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.album_heading);
                divider = trackInfoView.findViewById(R.id.album_line);
                text = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoAlbum);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.year_heading);
                divider = trackInfoView.findViewById(R.id.year_line);
                text = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoYear);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                divider = trackInfoView.findViewById(R.id.shoutcast_line);
                text = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoShoutcast);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.description_heading);
                divider = trackInfoView.findViewById(R.id.description_line);
                text = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (text != null) {
                        text.setText(trackInfoDescription);
                        text.setVisibility(View.VISIBLE);
                        final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted to the ScrollView's queue, so Radio92348ScrollTask runs after
                            // this method returns.
                            scrollView.post(new Radio92348ScrollTask(this, scrollView));
                        }
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (text != null) {
                        text.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == TRACK_INFO_PROGRESS_DIALOG_ID) {
            if (pendingItem != null) {
                AudioItem item = pendingItem;
                // Live streams use MetadataTask on the URI unless it equals lastHtml; then an
                // empty LoadResult is posted and applyTrackInfo shows only the item title.
                if (item.getType().isLiveStream()) {
                    if (isNewHtml(item.getUri())) {
                        pendingItem = item;
                        Radio92348PlaybackListener listener = new Radio92348PlaybackListener(this, item);
                        MetadataTask task = new MetadataTask(listener);
                        trackInfoTask = task;
                        task.execute(new String[]{item.getUri()});
                    } else {
                        postTrackInfo(item, LoadResult.empty());
                    }
                } else {
                    pendingItem = item;
                    Radio92348InfoListener listener = new Radio92348InfoListener(this, item);
                    // Asset tracks open relative to the playlist folder. Example: folder "radio"
                    // and URI "a.mp3" open "radio/a.mp3"; a null or empty folder opens "a.mp3". An
                    // IOException clears the load state and posts Radio92348ShowTrackInfoTask for
                    // the item.
                    if (item.isAsset()) {
                        MetadataLoadTask task = new MetadataLoadTask(listener);
                        trackInfoTask = task;
                        try {
                            String filename = item.getUri();
                            String folder = (playlist != null) ? playlist.getFolder() : null;
                            if (folder != null && !"".equals(folder)) {
                                filename = folder + "/" + filename;
                            }
                            AssetFileDescriptor fd = getAssets().openFd(filename);
                            task.execute(new AssetFileDescriptor[]{fd});
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new Radio92348ShowTrackInfoTask(this, item));
                            }
                        }
                    } else {
                        // Other non-live items load through StreamLoadTask on their URI.
                        StreamLoadTask task = new StreamLoadTask(listener);
                        trackInfoTask = task;
                        task.execute(new String[]{item.getUri()});
                    }
                }
            } else {
                // Without a pending item, Radio92348ShowTrackErrorTask is posted.
                if (handler != null) {
                    handler.post(new Radio92348ShowTrackErrorTask(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Resumes from the manager's recorded status: EXPANDED expands again, SAVED loads the
        // saved file with the 24-hour limit, and other statuses do nothing.
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Radio92348_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(LOAD_EXPANSION_MAX_AGE_MILLISECS);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the list scroll state once; clearing it keeps later resumes from jumping back.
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list state is also kept in the field. The dialog's scroll is read from the live view
        // only while the dialog is showing; otherwise no scroll value is written.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable(LIST_STATE_KEY, listState);
        if (pendingItem != null) {
            outState.putParcelable(EXTRA_TRACK_INFO_ITEM, pendingItem);
        }
        outState.putString(EXTRA_LAST_BAD7_HTML, lastHtml);
        outState.putBoolean(EXTRA_SHOWING_TRACK_INFO, showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt(EXTRA_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
            }
        }
        outState.putString(EXTRA_TRACK_INFO_TITLE, trackInfoTitle);
        outState.putString(EXTRA_TRACK_INFO_ALBUM, trackInfoAlbum);
        outState.putString(EXTRA_TRACK_INFO_ARTIST, trackInfoArtist);
        outState.putString(EXTRA_TRACK_INFO_YEAR, trackInfoYear);
        outState.putString(EXTRA_TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        outState.putString(EXTRA_TRACK_INFO_DESCRIPTION, trackInfoDescription);
        outState.putBoolean(EXTRA_START_PROGRESS_WHEN_ACTION_READY, progressWhenReady);
        outState.putBoolean(EXTRA_NEED_REFRESH_ACTION, needRefreshAction);
        outState.putBoolean(EXTRA_PLAYLIST_IS_EXPANDABLE, playlistExpandable);
        outState.putString(EXTRA_STATUS_TEXT, statusText);
    }

    @Override
    protected void onStart() {
        // Binds to AudioService with the START action unless bound or a bind is pending, and
        // registers the three receivers. Each receiver field is non-null only while registered, so
        // the null checks stop a second registration, and onStop unregisters and nulls them.
        super.onStart();
        ActivityTracker.onStart(this);
        MenuHelper.updateActionBar(getSupportActionBar(), themeColor);
        playerType = PodcastPreferences.getDefaultPlayMode(this);
        if (!connected && !bindRequested) {
            bindRequested = true;
            Intent startIntent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this,
                    AudioService.class);
            startIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
            bindService(startIntent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter filter;
            filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Radio92348$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter;
            filter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio92348$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter filter;
            filter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92348.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92348.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92348.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92348.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92348.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Radio92348$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }
        // Shows the current position and buttons at once when the service is already known.
        refreshNowPlaying();
    }

    @Override
    protected void onStop() {
        // Undoes onStart: stops the progress tick, saves an expandable playlist unless the manager
        // is busy saving or expanding, cancels the playlist task, unbinds, unregisters the
        // receivers and drops cached views so the next start looks them up again.
        super.onStop();
        if (timeCurrentView != null) timeCurrentView.removeCallbacks(progressRunnable);

        if (playlistExpandable && !Radio92348_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (playlistTask != null) {
            playlistTask.cancel(true);
            playlistTask = null;
        }

        if (connected) {
            unbindService(audioConnection);
            connected = false;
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
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }

    /**
     * Stores the first visible row and its top offset in pixels, plus the player state and current
     * index when a playlist exists. Example: row 5 scrolled 20 px above the top stores index 5 and
     * top -20, which restoreListState passes to setSelectionFromTop; an empty list stores top 0.
     */
    private void savePosition() {
        int index = getListView().getFirstVisiblePosition();
        int top = 0;
        View v = getListView().getChildAt(0);
        if (v != null) {
            top = v.getTop();
        }
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt(PREF_LIST_INDEX, index);
                editor.putInt(PREF_LIST_TOP, top);
                if (playlist != null) {
                    editor.putString(PREF_PLAYER_STATE, playlist.getPlayerState().name());
                    int track = playlist.getCurrentIndex();
                    editor.putInt(PREF_CURRENT_TRACK, track);
                }
                editor.commit();
            }
        }
    }

    /**
     * False whenever the service or playlist is null, so callers that get true may use
     * audioService without their own null check.
     */
    final boolean isPlayingThisPlaylist() {
        boolean rv = (audioService != null &&
                playlist != null &&
                playlist.matches(audioService.getPlaylist()));
        return rv;
    }

    /**
     * A missing TelephonyManager counts as capable; only PHONE_TYPE_NONE makes this false.
     */
    private boolean isPhoneCapable() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * With a current track in the service, the text is listening_to around its now-playing text
     * (skipped when it is the no_track placeholder) plus the URI when sharing is allowed.
     * Otherwise the playlist's current item is described, and if the text is still empty the app
     * name is used.
     */
    private Intent buildShareIntent() {
        String text = "";

        AudioService service = audioService;
        if (service != null && service.hasCurrentTrack()) {
            String title = service.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                text = getString(R.string.listening_to, title);
            }
            AudioItem item = service.getCurrentItem();
            if (item != null && item.isUriShared()) {
                if (text.length() > 0) {
                    text += " ";
                }
                text += item.getUri();
            }
        } else {
            if (playlist != null && playlist.getCurrentIndex() != -1) {
                text = describeItem(playlist.getCurrentItem());
            }
        }

        if (text.length() == 0) {
            text = getString(R.string.listening_to,
                    MenuHelper.getAppName(this, themeColor));
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        return intent;
    }

    /**
     * statusText changes even without a title view, so the text survives recreation and the
     * receivers can compare against it.
     */
    final void setTrackTitle(final String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * Shows the spinner on the refresh item when it exists; otherwise records the request so
     * onCreateOptionsMenu shows it later.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressWhenReady = false;
        } else {
            progressWhenReady = true;
        }
    }

    /**
     * Also cancels a remembered request, so a later menu build shows no spinner.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressWhenReady = false;
    }

    /**
     * Does nothing unless the service holds this playlist. The title is set only when
     * trackTitleView is null, which holds after onStop or playTrack dropped it, and a position of
     * -1 shows 0:00. While playing, any queued progressRunnable is removed before posting it one
     * second ahead, so only one tick is pending.
     */
    final void refreshNowPlaying() {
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
                    timeCurrentView.removeCallbacks(progressRunnable);
                    timeCurrentView.postDelayed(progressRunnable, 1000L);
                }
            } else {
                setTimeText("0:00");
            }
            updatePlayButtons(audioService.isPlaying());
        }
    }

    /**
     * The stored preference wins; without one the mode comes from the playlist, then the service,
     * then SEQUENTIAL. A stored name that is not a PlaylistMode makes valueOf throw.
     */
    final PlaylistMode currentPlaybackMode() {
        String stored = getSharedPreferences(PREFS_CONFIG, Context.MODE_PRIVATE).getString(PREF_PLAYLIST_MODE, null);
        PlaylistMode rv = (stored != null) ? PlaylistMode.valueOf(stored) : null;
        if (rv == null) {
            if (playlist != null) {
                rv = playlist.getPlaylistMode();
            } else if (audioService != null) {
                rv = audioService.getPlaylistMode();
            } else {
                rv = PlaylistMode.SEQUENTIAL;
            }
        }
        return rv;
    }

    /**
     * Gives the manager a playlist built with the name, order, owner and repeat OFF but no tracks,
     * then asks it to expand the track arrays into it and save the result to PLAYLIST_FILENAME;
     * the receiver's PLAYLIST_EXPANDED branch adopts what comes back. The intent uses the
     * application context.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92348.PlaylistManager.action.EXPAND",
                null, this.getApplicationContext(),
                Radio92348_PlaylistManager.class);
        Playlist pl = new PlaylistBuilder(this)
                .setName(PLAYLIST_NAME)
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(currentPlaybackMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();
        if (pl != null) {
            Radio92348_PlaylistManager.setCurrentPlaylist(pl);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio92348_track_files);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio92348_track_titles);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio92348_track_descriptions);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio92348_track_types);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            // When the builder returns null, the existing playlist is shown again instead.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            restoreListState(getListView());
        }
    }

    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92348.PlaylistManager.action.SAVE",
                null, this, Radio92348_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        // The manager works on its static current playlist, so that slot is filled before the SAVE
        // intent is sent.
        Radio92348_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * These static methods let the receivers and helper classes in this package reach private
     * members of a given activity.
     */
    static String formatTime(int position) {
        return TimeFormatter.format(position);
    }

    static void showPlaylist(Radio92348 radio, ListView view) {
        radio.restoreListState(view);
    }

    // fills the track info fields from the item and its stream metadata
    static void applyTrackInfo(Radio92348 radio, AudioItem item, LoadResult result) {
        // A null or empty LoadResult leaves only the item title and an empty stream status.
        // Otherwise the song title follows after a blank line, e.g. "Station" and "Song" give
        // "Station", two line separators, "Song"; the status block lists online or offline (status
        // 0 is offline), current and unique listeners, peak, maximum and bitrate on separate
        // lines.
        if (result != null && result != LoadResult.empty()) {
            String newline = System.getProperty("line.separator");
            if (result.getSongTitle().length() > 0) {
                radio.trackInfoTitle = item.getTitle() + newline + newline + result.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }
            radio.trackInfoShoutcast = new StringBuilder()
                    .append(result.getStatus() != 0
                            ? radio.getString(R.string.metadata_status_online)
                            : radio.getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(radio.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(result.getCurrentListeners()),
                            Integer.valueOf(result.getUniqueListeners())))
                    .append(newline)
                    .append(radio.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(result.getPeakListeners())))
                    .append(newline)
                    .append(radio.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(result.getMaxListeners())))
                    .append(newline)
                    .append(radio.getString(R.string.metadata_bitrate,
                            Integer.valueOf(result.getBitrate())))
                    .toString();
        } else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        // Always cleared, so onPrepareDialog hides the artist, album and year sections; only the
        // description comes from the item.
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getDescription();
    }

    static boolean isSeekingEnabled() {
        return false;
    }

    static boolean isCached(Radio92348 radio, String uri) {
        // True only with a bound cache service, a non-empty URI and an existing file at the path
        // the service gives for it.
        return radio.audioCacheService != null && uri != null && uri.length() > 0
                && new File(radio.audioCacheService.getPath(uri)).exists();
    }

    static void deliverTrackInfo(Radio92348 radio, AudioItem item, LoadResult result) {
        radio.postTrackInfo(item, result);
    }

    // hands the new playlist to the service, keeping the current track and state
    static void syncServicePlaylist(Radio92348 radio, Playlist playlist) {
        // Nothing happens without a bound service or with a null playlist. When the service holds
        // a playlist matching neither radio.playlist nor the new one, the method returns without
        // touching the service.
        if (radio.audioService != null && playlist != null) {
            Playlist current = radio.audioService.getPlaylist();
            if (current != null) {
                if (!current.matches(radio.playlist)) {
                    if (!current.matches(playlist)) {
                        return;
                    }
                    // The service's current index is reused unless it is -1 or points at an item
                    // other than the service's current one; then that item is searched by identity
                    // and then by URI. An index not valid in the new playlist leaves its current
                    // index unchanged.
                    int index = current.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(current.getItem(index), radio.audioService.getCurrentItem())) {
                        AudioItem item = radio.audioService.getCurrentItem();
                        if (item != null) {
                            index = playlist.indexOf(item);
                            if (index == -1) {
                                index = playlist.indexOfUri(item.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (playlist.isValidIndex(index)) {
                        playlist.setCurrentIndex(index);
                    }
                }
                // The player state is copied whenever the service already had a playlist.
                playlist.setPlayerState(radio.audioService.getState());
            }
            radio.audioService.setPlaylist(playlist);
            radio.audioService.refresh();
        }
    }

    static void showPlaying(Radio92348 radio, boolean playing) {
        radio.updatePlayButtons(playing);
    }

    static boolean isTimeDisplayEnabled() {
        return true;
    }

    static boolean checkNewHtml(Radio92348 radio, String html) {
        return radio.isNewHtml(html);
    }

    static boolean isNowPlayingTextEnabled() {
        return true;
    }

    static int resetTrackInfoScroll(Radio92348 radio) {
        radio.trackInfoScrollY = 0;
        return 0;
    }

    static boolean isAudioCacheEnabled() {
        return false;
    }

    static AudioItem clearPendingItem(Radio92348 radio) {
        radio.pendingItem = null;
        return null;
    }

    static RepeatMode defaultRepeatMode() {
        return RepeatMode.OFF;
    }

    static TrackInfoTask clearTrackInfoTask(Radio92348 radio) {
        radio.trackInfoTask = null;
        return null;
    }

    static void stopTimeBlink(Radio92348 radio) {
        // Needs timeCurrentView; before that view is looked up, blinking is not stopped and
        // visibility is not reset.
        if (radio.progressHelper != null && radio.timeCurrentView != null) {
            radio.progressHelper.stopBlinking();
            radio.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    static void showTime(Radio92348 radio, String text) {
        radio.setTimeText(text);
    }

    static void resetProgress(Radio92348 radio) {
        // Looks the seek bar up on first use and caches it for the receivers.
        if (radio.seekBar == null) {
            radio.seekBar = (SeekBar) radio.findViewById(R.id.seekbar);
        }
        if (radio.seekBar != null) {
            radio.seekBar.setProgress(0);
        }
        radio.setTimeText("0:00");
    }

    static void startTimeBlink(Radio92348 radio) {
        if (radio.progressHelper != null) {
            radio.progressHelper.startBlinking();
        }
    }

    static void playFirstTrack(Radio92348 radio) {
        radio.playTrack(0);
    }

    static boolean clearPlaylistRefresh(Radio92348 radio) {
        radio.needsPlaylistRefresh = false;
        return false;
    }

    static PendingTask clearPendingOperation(Radio92348 radio) {
        radio.pendingOperation = null;
        return null;
    }

}
