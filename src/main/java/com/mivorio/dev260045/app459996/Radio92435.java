/*
 * Hosts the radio station list: it shows a playlist built from resource arrays and drives a
 * separately bound AudioService by sending it start-service intents. Its buttons, track title and
 * time text mirror the service's state. onStart binds the service and registers three receivers,
 * which feed broadcasts back into the package-private fields. onStop unbinds, unregisters and
 * saves an expandable playlist. Expandable playlists are loaded or rebuilt by
 * Radio92435_PlaylistManager and arrive through the playlist receiver; fixed ones are built
 * directly in onCreate. The static helpers forward to private members for the receivers, and
 * track-info dialogs run metadata tasks whose results come back through the handler.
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

public class Radio92435
extends SherlockListActivity
implements View.OnClickListener {
    private static boolean sWelcomeShown = true;
    private static ThemeHelper themeHelper = new ThemeHelper();
    /**
     * Last value hasNewHtml compares against; it is saved and restored with the instance state.
     * Being volatile, a write from one thread is visible to reads on another.
     */
    volatile String lastHtml;
    /**
     * Each receiver is null while unregistered. onStart creates and registers it, and onStop
     * unregisters it and nulls it again, so the null check prevents a double registration.
     */
    private Radio92435$AudioServiceReceiver audioServiceReceiver;
    private Radio92435$SetRingtoneReceiver ringtoneReceiver;
    private Radio92435$PlaylistManagerReceiver playlistReceiver;
    /**
     * True while the track-info dialog (id 2) is showing. onPrepareDialog fills that dialog only
     * while this is set, and onCreate then loads the playlist with a max age of 0.
     */
    boolean showingTrackInfo;
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info dialog 3 is fetching. It is set before showDialog(3), cleared when a result
     * is posted or the asset cannot be opened, and saved across recreation so the fetch can
     * restart.
     */
    AudioItem gettingTrackInfoItem;
    /**
     * Null until assigned and again after onDestroy clears it, so the playback helpers test it
     * before use.
     */
    AudioService audioService;
    AudioCacheService audioCacheService;
    boolean serviceStarted;
    private boolean retainingConfig;
    /**
     * Playlist shown in the list. The playlist receiver replaces it as a whole, and playTrack and
     * onClick pass it to the service, so the service may hold this very object.
     */
    Playlist playlist;
    PendingTask playbackHelper;
    private Parcelable listState;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView trackTitleView;
    private ImageView albumArtView;
    /**
     * Added to list positions to get playlist indexes. It is private and never assigned, so it
     * stays 0 and positions equal indexes.
     */
    private int listOffset;
    /**
     * -1 means the theme has not been read yet; onCreate fills it from MenuHelper.getThemeId.
     */
    int themeIndex = -1;
    /**
     * True when the resource arrays describe a playlist the manager must expand. It decides
     * whether onCreate loads asynchronously and whether onRestart and onStop talk to the manager.
     */
    private boolean playlistExpandable;
    /**
     * Last text passed to setTrackTitle. The receivers compare it with no_track, and it is saved
     * across recreation.
     */
    String statusText;
    private Toast toast = null;
    private PlayerType sourceType = PlayerType.STREAM;
    /**
     * bindRequested keeps onStart and playTrack from calling bindService again while a bind is
     * pending. onStop clears both flags only if serviceBound was set.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * Private and never reassigned, so the ringtone, notification and alarm entries are never
     * offered, and sharing is on.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareProviderEnabled = false;
    boolean debugFlag = false;
    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so tasks
     * posted here run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * One-shot request for updateList to start track 0. onCreate clears it, and updateList clears
     * it after checking.
     */
    boolean needsPlaylistSync;
    private int displayRotation = -1;
    private ServiceConnection audioConnection = new AudioServiceConnection4(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection11(this);
    private View trackInfoView;
    /**
     * Remembers a spinner request made before the refresh menu item existed; onCreateOptionsMenu
     * replays it.
     */
    private boolean progressWhenReady;
    /**
     * Whether onCreateOptionsMenu keeps the refresh item. It is set when the playlist is
     * expandable and survives recreation through the bundle.
     */
    private boolean needRefreshAction;
    private MenuItem refreshMenuItem;
    private CacheRefreshTask3 metadataTask;
    /**
     * Metadata load started by onPrepareDialog for dialog 3. postTrackInfo clears it, and
     * onDestroy cancels it.
     */
    TrackInfoTask infoTask;
    /**
     * Started by startTimeBlink when playback pauses and stopped by stopTimeBlink, which then
     * forces the time view visible.
     */
    ProgressController loadingIndicator = new ProgressController(new RadioBlinkTaskB(this));
    /**
     * Posted on currentTimeView one second ahead by updatePlaybackUi; onStop removes it.
     */
    Runnable seekUpdater = new ProgressUpdateTask2(this);

    static String formatTime(int position) {
        return TimeFormatter.format(position);
    }

    /**
     * Builds the share/now-playing line for one item. A non-empty title is followed by whichever
     * of album, year and artist are non-empty, in parentheses and comma-separated. For example,
     * title "Jazz FM" with year "1999" and artist "X" gives "Jazz FM (1999, X)". With no
     * title the path alone is used. The result is always wrapped in the listening_to format, even
     * when the text is empty.
     */
    private String buildNowPlaying(AudioItem audioItem) {
        String text = "";
        if (audioItem != null) {
            String band = audioItem.getTitle();
            if (band != null && band.length() > 0) {
                text = band;
                String album = audioItem.getAlbum();
                String year = audioItem.getYear();
                String artist = audioItem.getArtist();
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                if (hasAlbum || hasYear || hasArtist) {
                    text = band + " (";
                    if (hasAlbum) {
                        text = text + album;
                        if (hasYear) {
                            text = text + ", " + year;
                        }
                        if (hasArtist) {
                            text = text + ", " + artist;
                        }
                    } else if (hasYear) {
                        text = text + year;
                        if (hasArtist) {
                            text = text + ", " + artist;
                        }
                    } else if (hasArtist) {
                        text = text + artist;
                    }
                    text = text + ")";
                }
                // Only reached for items with a title: a shareable URI is appended after a space.
                // For example, title "A" with no details and URI "u" gives "A u".
                if (audioItem.isUriShared()) {
                    if (text.length() > 0) {
                        text = text + " ";
                    }
                    text = text + audioItem.getUri();
                }
            } else {
                // With no title the URI stands alone, and isUriShared is not consulted in that
                // case.
                String fileName = audioItem.getUri();
                if (fileName != null && fileName.length() > 0) {
                    text = audioItem.getUri();
                }
            }
        }
        return getString(R.string.listening_to, new Object[]{text});
    }

    /**
     * Checks in order: external storage mounted, a playlist present, a valid index, then the
     * item's type. Each failure shows a long toast. Live streams are refused for every sound type,
     * and a plain ringtone is refused when isNonGsmDevice is false. Otherwise SetRingtoneService
     * is started with the item, the playlist folder and the RingtoneManager type.
     */
    private void setRingtone(int index, int ringtoneType) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                AudioItem audioItem = null;
                if (this.playlist.isValidIndex(index)) {
                    audioItem = this.playlist.getItem(index);
                }
                if (audioItem != null) {
                    if (audioItem.getType().isLiveStream()) {
                        // getRingtoneTypeName throws for anything but the three RingtoneManager
                        // types, so callers pass only those. The duration 1 is Toast.LENGTH_LONG.
                        Toast.makeText((Context)this, (CharSequence)this.getString(R.string.unable_to_set_live_stream, new Object[]{this.getRingtoneTypeName(ringtoneType)}), (int)1).show();
                    } else if (!this.isNonGsmDevice() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText((Context)this, (int)R.string.unable_to_set_ringtone_on_wifi, (int)1).show();
                    } else {
                        Intent intent = new Intent((Context)this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", (Parcelable)audioItem);
                        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        this.startService(intent);
                    }
                } else {
                    Toast.makeText((Context)this, (int)R.string.error_could_not_get_selected_item, (int)1).show();
                }
            } else {
                Toast.makeText((Context)this, (int)R.string.error_no_playlist, (int)1).show();
            }
        } else {
            Toast.makeText((Context)this, (CharSequence)this.getString(R.string.unable_to_set_no_external_storage, new Object[]{this.getRingtoneTypeName(ringtoneType)}), (int)1).show();
        }
    }

    /**
     * Sends the manager's LOAD action for the saved JSON file, with maxAgeMillis as the
     * MAX_AGE_MILLISECS extra. onCreate passes one day, or 0 when a track-info dialog was showing
     * or pending. The outcome reaches the playlist receiver as PLAYLIST_LOADED or
     * PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92435.PlaylistManager.action.LOAD", null, (Context)this, Radio92435_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92435_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        this.startService(intent);
    }

    /**
     * Shows this.playlist in the list: the first call creates the adapter, and later calls swap
     * the playlist into it. The scroll position written by savePreferences is then restored, so a
     * reload keeps the user's place in the list.
     */
    private void updateList(ListView listView) {
        if (listView != null) {
            if (this.getListAdapter() == null) {
                this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio92435));
            } else {
                PlaylistAdapter listAdapter = (PlaylistAdapter)this.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(this.playlist);
                }
            }
            SharedPreferences sharedPreferences = this.getPreferences(Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                int listIndex = sharedPreferences.getInt("listIndex", 0);
                int listTop = sharedPreferences.getInt("listTop", 0);
                // With nothing saved, the defaults 0 and 0 scroll to the first row at the top.
                this.getListView().setSelectionFromTop(listIndex, listTop);
            }
            // One-shot sync. Because && binds tighter than ||, this starts track 0 when the
            // service is idle, or when it is paused on a different playlist. The flag is cleared
            // whether or not playback starts.
            if (this.needsPlaylistSync && this.playlist != null && this.audioService != null) {
                boolean samePlaylist = this.playlist.matches(this.audioService.getPlaylist());
                if (this.audioService.isIdle() || this.audioService.isPaused() && !samePlaylist) {
                    this.playTrack(0);
                }
                this.needsPlaylistSync = false;
            }
        }
    }

    /**
     * Ends a track-info fetch. The task and item are cleared so onSaveInstanceState no longer
     * saves a pending fetch, then the result is posted to the UI thread as a PlayTrackTask.
     */
    private void postTrackInfo(AudioItem audioItem, LoadResult loadResult) {
        this.infoTask = null;
        this.gettingTrackInfoItem = null;
        if (this.handler != null) {
            this.handler.post(new PlayTrackTask(this, audioItem, loadResult));
        }
    }

    /**
     * Lets the playlist receiver run the private updateList.
     */
    static void refreshListView(Radio92435 radio, ListView listView) {
        radio.updateList(listView);
    }

    /**
     * Fills the track-info dialog fields. A null result or LoadResult.empty() means no stream
     * metadata: only the item title is kept and the shoutcast section stays empty, which hides it.
     * Otherwise a song title is placed two line breaks below the station title, and a non-zero
     * server status reads as online. Artist, album and year are always cleared here.
     */
    static void fillTrackInfo(Radio92435 radio, AudioItem audioItem, LoadResult loadResult) {
        if (loadResult != null && loadResult != LoadResult.empty()) {
            // The platform line separator, "\n" on Android; a blank line separates station title
            // and song title.
            String lineSeparator = System.getProperty("line.separator");
            if (loadResult.getSongTitle().length() > 0) {
                radio.trackInfoTitle = audioItem.getTitle() + lineSeparator + lineSeparator + loadResult.getSongTitle();
            } else {
                radio.trackInfoTitle = audioItem.getTitle();
            }
            // For example, status 1 with 3 current and 2 unique listeners, peak 10, max 50 and
            // bitrate 128 gives five lines: the online text, then the current, peak, max and
            // bitrate texts.
            radio.trackInfoShoutcast = new StringBuilder()
                    .append(loadResult.getStatus() != 0
                    ? radio.getString(R.string.metadata_status_online)
                    : radio.getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(radio.getString(R.string.metadata_current_listeners,
                    Integer.valueOf(loadResult.getCurrentListeners()), Integer.valueOf(loadResult.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(radio.getString(R.string.metadata_peak_listeners,
                    Integer.valueOf(loadResult.getPeakListeners())))
                    .append(lineSeparator)
                    .append(radio.getString(R.string.metadata_max_listeners,
                    Integer.valueOf(loadResult.getMaxListeners())))
                    .append(lineSeparator)
                    .append(radio.getString(R.string.metadata_bitrate,
                    Integer.valueOf(loadResult.getBitrate()))).toString();
        } else {
            radio.trackInfoTitle = audioItem.getTitle();
            radio.trackInfoShoutcast = "";
        }
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = audioItem.getDescription();
    }

    /**
     * Applies the mode to the activity's playlist and to the service's playlist, which may be a
     * different object. It then stores the mode under PLAYLIST_MODE in the shared AudioActivity
     * preferences, which getShuffleMode reads first. commit returns after the write, so the next
     * read sees the new mode. Menu callers pass a null message and show no toast.
     */
    private void setShuffleMode(PlaylistMode playlistMode, String message) {
        if (this.playlist != null) {
            this.playlist.setPlaylistMode(playlistMode);
        }
        Playlist playlist = null;
        if (this.audioService != null) {
            playlist = this.audioService.getPlaylist();
        }
        if (playlist != null) {
            playlist.setPlaylistMode(playlistMode);
        }
        SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playlistMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            this.showToast(message);
        }
    }

    /**
     * Same order as setShuffleMode, for repeat: service, local playlist, then REPEAT_MODE in the
     * shared preferences, which the repeat button reads to pick the next mode. Menu callers pass
     * null and show no toast.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatMode);
        }
        SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            this.showToast(message);
        }
    }

    /**
     * Exactly one of play and pause is visible: pause only while playing and while the service
     * holds this activity's playlist. Buttons are looked up on first use and cached, and a missing
     * view is skipped.
     */
    private void updatePlayPauseButtons(boolean playing) {
        boolean showPause = playing && this.isPlayingPlaylist();
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (showPause) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (showPause) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    static boolean showsSeekBar() {
        return false;
    }

    /**
     * True only with a cache service, a non-empty path, and an existing file at the location the
     * cache service maps that path to.
     */
    static boolean isCached(Radio92435 radio, String path) {
        return radio.audioCacheService != null && path != null && path.length() > 0
                && new File(radio.audioCacheService.getPath(path)).exists();
    }

    /**
     * True when html is non-null and differs from lastHtml. It never updates lastHtml itself, so
     * calling again with the same new value still returns true. onPrepareDialog uses it to decide
     * whether a live stream's metadata is fetched.
     */
    private boolean hasNewHtml(String html) {
        boolean result = false;
        if (html == null) return result;
        if (html.equals(this.lastHtml)) return result;
        result = true;
        return result;
    }

    /**
     * Makes index current in the activity's playlist, hands the whole playlist to the service and
     * sends the service's play action with TRACK_INDEX. The item is read from the list adapter, so
     * the adapter must already be set. A null item skips the service calls, but the index has
     * already been changed. If the service is not yet bound, it binds with the same intent;
     * otherwise it redraws the UI right away.
     */
    private void playTrack(int index) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }
        AudioItem audioItem = (AudioItem)this.getListAdapter().getItem(index);
        if (audioItem != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            this.audioService.setAutoPlay(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, (Context)this, this.audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", index);
            this.startService(intent);
            // Dropping the cached title view makes updatePlaybackUi rewrite the title from the
            // service on its next run.
            this.trackTitleView = null;
            if (!this.serviceBound) {
                this.bindRequested = true;
                // The flag 1 is Context.BIND_AUTO_CREATE. bindRequested stops onStart from binding
                // a second time.
                this.bindService(intent, this.audioConnection, 1);
            } else {
                this.updatePlaybackUi();
                return;
            }
        }
    }

    static void deliverTrackInfo(Radio92435 radio, AudioItem audioItem, LoadResult loadResult) {
        radio.postTrackInfo(audioItem, loadResult);
    }

    // Hands a newly loaded playlist to the service, keeping its current track where possible
    static void syncServicePlaylist(Radio92435 radio, Playlist playlist) {
        if (radio.audioService != null && playlist != null) {
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            if (servicePlaylist != null) {
                // When the service still holds the activity's own playlist object, no index needs
                // mapping. A service playlist that does not match the new one is left alone, and
                // the method returns without handing anything over.
                if (servicePlaylist != radio.playlist) {
                    if (!servicePlaylist.matches(playlist)) {
                        return;
                    }
                    // The service's index is trusted only if it points at the item the service is
                    // actually playing. Otherwise the playing item is searched for in the new
                    // playlist, first with indexOf and then by URI. For example, service index 2
                    // while it plays the item now at 5 in the new list gives current index 5.
                    int trackIndex = servicePlaylist.getCurrentIndex();
                    if (trackIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(trackIndex), radio.audioService.getCurrentItem())) {
                        AudioItem audioItem = radio.audioService.getCurrentItem();
                        if (audioItem != null) {
                            trackIndex = playlist.indexOf(audioItem);
                            if (trackIndex == -1) {
                                trackIndex = playlist.indexOfUri(audioItem.getUri());
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }
                    // -1 or an out-of-range index leaves the new playlist's current index
                    // unchanged.
                    if (playlist.isValidIndex(trackIndex)) {
                        playlist.setCurrentIndex(trackIndex);
                    }
                }
                // Copies the service's player state, so savePreferences stores the state that
                // matches the current track.
                playlist.setPlayerState(radio.audioService.getState());
            }
            radio.audioService.setPlaylist(playlist);
            radio.audioService.refresh();
        }
    }

    static void showPlayPauseState(Radio92435 radio, boolean playing) {
        radio.updatePlayPauseButtons(playing);
    }

    /**
     * Reuses one Toast and updates its text, instead of making one per message. The duration 0 is
     * LENGTH_SHORT, and null or empty messages show nothing.
     */
    private void showToast(String message) {
        if (message != null) {
            if (message.length() > 0) {
                if (this.toast == null) {
                    this.toast = Toast.makeText((Context)this, (CharSequence)"", (int)0);
                }
                if (this.toast != null) {
                    this.toast.setText((CharSequence)message);
                    this.toast.show();
                    return;
                }
            }
            return;
        }
    }

    static boolean showsTimeText() {
        return true;
    }

    static boolean isNewHtml(Radio92435 radio, String html) {
        return radio.hasNewHtml(html);
    }

    /**
     * Maps the three RingtoneManager types to their labels. Any other type throws
     * IllegalArgumentException, which setRingtone does not catch.
     */
    private String getRingtoneTypeName(int type) {
        switch (type) {
            default: {
                throw new IllegalArgumentException("Invalid type: " + type);
            }
            case RingtoneManager.TYPE_RINGTONE: {
                return this.getString(R.string.ringtone);
            }
            case RingtoneManager.TYPE_ALARM: {
                return this.getString(R.string.alarm_sound);
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                return this.getString(R.string.notification_sound);
            }
        }
    }

    /**
     * The time view is cached on first lookup. Unlike the title view and seek bar, onStop does not
     * clear it.
     */
    private void setTimeText(String text) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView)this.findViewById(R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText((CharSequence)text);
            return;
        }
    }

    static boolean showsNowPlayingText() {
        return true;
    }

    static int resetTrackInfoScroll(Radio92435 radio) {
        radio.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * statusText is recorded even when the view is missing, so the text survives in the saved
     * state and the no_track comparisons still see it.
     */
    final void setTrackTitle(String title) {
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText((CharSequence)title);
            return;
        }
    }

    static boolean isCacheEnabled() {
        return false;
    }

    static AudioItem clearTrackInfoItem(Radio92435 radio) {
        radio.gettingTrackInfoItem = null;
        return null;
    }

    /**
     * Repeat mode that every freshly loaded or expanded playlist starts with.
     */
    static RepeatMode defaultRepeatMode() {
        return RepeatMode.OFF;
    }

    static TrackInfoTask clearInfoTask(Radio92435 radio) {
        radio.infoTask = null;
        return null;
    }

    /**
     * Builds a named, empty playlist with AUTOMATIC expansion, the saved shuffle mode and repeat
     * OFF. It makes that the manager's current playlist, then sends EXPAND with the resource ids
     * for files, titles, descriptions and types, the JSON file name and SAVE_AFTER_EXPANDING. The
     * spinner then shows until the playlist receiver hides it.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92435.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Radio92435_PlaylistManager.class);
        PlaylistBuilder builder = new PlaylistBuilder(this).setName("Radio92435/radio_playlist_459996_260045_92435").setExpandMode(ExpandMode.AUTOMATIC);
        Playlist playlist = builder.setPlaylistMode(this.getShuffleMode()).setRepeatMode(RepeatMode.OFF).setOwner(this.getClass().getName()).build();
        if (playlist != null) {
            // Set before the intent goes out; the playlist receiver later reads it back through
            // getCurrentPlaylist.
            Radio92435_PlaylistManager.setCurrentPlaylist(playlist);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio92435_track_files);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio92435_track_titles);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio92435_track_descriptions);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio92435_track_types);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92435_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            this.showRefreshProgress();
            return;
        } else {
            // If the builder returns null, the current playlist is shown again and no spinner
            // appears.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.updateList(this.getListView());
            return;
        }
    }

    /**
     * The saved preference wins. Without one, the mode comes from the activity's playlist, then
     * the service, then SEQUENTIAL. valueOf throws if the stored name is not a PlaylistMode.
     */
    final PlaylistMode getShuffleMode() {
        String savedMode = this.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE).getString("PLAYLIST_MODE", null);
        PlaylistMode playlistMode = savedMode != null ? PlaylistMode.valueOf(savedMode) : null;
        if (playlistMode == null) {
            playlistMode = this.playlist != null ? this.playlist.getPlaylistMode() : (this.audioService != null ? this.audioService.getPlaylistMode() : PlaylistMode.SEQUENTIAL);
        }
        return playlistMode;
    }

    /**
     * Stores the first visible row and its pixel offset for updateList to restore, plus the player
     * state and current track when there is a playlist. For example, row 7 first with its top 12
     * px above the list gives listIndex 7 and listTop -12. These go to the activity-private file
     * from getPreferences, not to the shared AudioActivity file that holds the modes.
     */
    private void savePreferences() {
        int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        View view = this.getListView().getChildAt(0);
        int top = view == null ? 0 : view.getTop();
        SharedPreferences sharedPreferences = this.getPreferences(Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", firstVisiblePosition);
                editor.putInt("listTop", top);
                if (this.playlist != null) {
                    editor.putString("playerState", this.playlist.getPlayerState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * Gate for every receiver update: true only with a service and a local playlist that matches
     * the service's playlist. matches is used, not identity.
     */
    final boolean isPlayingPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist());
    }

    /**
     * Does nothing until the time view has been cached; in that case the blink is not stopped
     * either.
     */
    static void stopTimeBlink(Radio92435 radio) {
        if (radio.loadingIndicator != null && radio.currentTimeView != null) {
            radio.loadingIndicator.stopBlinking();
            radio.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when no TelephonyManager is returned, or when the phone type is not 0
     * (PHONE_TYPE_NONE). It decides whether the ringtone entry is offered and whether setRingtone
     * accepts a plain ringtone.
     */
    private boolean isNonGsmDevice() {
        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService("phone");
        return telephonyManager == null || telephonyManager.getPhoneType() != 0;
    }

    /**
     * Prefers the service's now-playing text, skipping the no_track placeholder, and appends the
     * playing item's URI when it is shareable. For example, "Song" with URI "u" gives the
     * listening_to text for "Song" followed by " u". Without a current service track it falls back
     * to the playlist's current item through buildNowPlaying. With neither, the text names the
     * app.
     */
    private Intent buildShareIntent() {
        String text = "";
        if (this.audioService != null && this.audioService.hasCurrentTrack()) {
            String nowPlaying = this.audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(this.getString(R.string.no_track))) {
                text = this.getString(R.string.listening_to, new Object[]{nowPlaying});
            }
            AudioItem audioItem = this.audioService.getCurrentItem();
            if (audioItem != null && audioItem.isUriShared()) {
                if (text.length() > 0) {
                    text = text + " ";
                }
                text = text + audioItem.getUri();
            }
        } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            text = this.buildNowPlaying(this.playlist.getCurrentItem());
        }
        if (text.length() == 0) {
            text = this.getString(R.string.listening_to, new Object[]{MenuHelper.getAppName(this, this.themeIndex)});
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", text);
        return intent;
    }

    static void showTime(Radio92435 radio, String text) {
        radio.setTimeText(text);
    }

    /**
     * If the menu item does not exist yet, the request is stored in progressWhenReady and
     * onCreateOptionsMenu replays it.
     */
    private void showRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.progressWhenReady = false;
        } else {
            this.progressWhenReady = true;
        }
    }

    /**
     * Unlike the Preparing branch of the audio receiver, this looks up the seek bar when it is not
     * cached.
     */
    static void resetProgress(Radio92435 radio) {
        if (radio.seekBar == null) {
            radio.seekBar = (SeekBar)radio.findViewById(R.id.seekbar);
        }
        if (radio.seekBar != null) {
            radio.seekBar.setProgress(0);
        }
        radio.setTimeText("0:00");
    }

    /**
     * Also drops a stored request, so a spinner asked for before the menu existed never appears
     * afterwards.
     */
    final void hideRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }
        this.progressWhenReady = false;
    }

    /**
     * Redraws the controls from the service, but only while it holds this activity's playlist. The
     * title is rewritten only after the title view was dropped (by playTrack or onStop). A
     * position of -1, or no current track, shows 0:00.
     */
    final void updatePlaybackUi() {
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
                if (this.audioService.isPlaying() && this.currentTimeView != null) {
                    // A pending run is dropped first, so one updater runs; it is posted only while the
                    // service is playing.
                    this.currentTimeView.removeCallbacks(this.seekUpdater);
                    this.currentTimeView.postDelayed(this.seekUpdater, 1000L);
                }
            } else {
                this.setTimeText("0:00");
            }
            this.updatePlayPauseButtons(this.audioService.isPlaying());
        }
    }

    /**
     * Makes this.playlist the manager's current playlist and sends the SAVE action with the JSON
     * file name. The resulting PLAYLIST_SAVED broadcast is received but changes nothing.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92435.PlaylistManager.action.SAVE", null, (Context)this, Radio92435_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92435_playlist.json");
        Radio92435_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }

    static void startTimeBlink(Radio92435 radio) {
        if (radio.loadingIndicator != null) {
            radio.loadingIndicator.startBlinking();
        }
    }

    static void playFirstTrack(Radio92435 radio) {
        radio.playTrack(0);
    }

    static boolean clearPlaylistSync(Radio92435 radio) {
        radio.needsPlaylistSync = false;
        return false;
    }

    static PendingTask clearPlaybackHelper(Radio92435 radio) {
        radio.playbackHelper = null;
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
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
                // Play hands over the whole playlist and resumes at its current index, or 0
                // without a playlist. PLAYER_TYPE 3 is the same value onStart binds with.
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.refresh();
                    Intent intent = new Intent(this.audioService.getPlayAction(), null, (Context)this, this.audioService.getClass());
                    intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
                    this.startService(intent);
                }
            } else if (id == R.id.pause) {
                // Pause and stop only send the service's actions; the buttons change when
                // STATE_CHANGED broadcasts reach the audio receiver.
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getPauseAction(), null, (Context)this, this.audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, (Context)this, this.audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                // When the service holds this playlist, previous and next go to the service.
                // Otherwise only the local cursor moves and the rows redraw, without starting
                // playback.
                if (this.isPlayingPlaylist()) {
                    this.startService(new Intent(this.audioService.getPreviousAction(), null, (Context)this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.previous();
                    BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText((Context)this, (int)R.string.error_no_playlist, (int)1).show();
                }
            } else if (id == R.id.next) {
                if (this.isPlayingPlaylist()) {
                    this.startService(new Intent(this.audioService.getNextAction(), null, (Context)this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.next(AdvanceMode.MANUAL);
                    BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText((Context)this, (int)R.string.error_no_playlist, (int)1).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Toggles between the two modes, reading the current one through getShuffleMode.
                if (this.getShuffleMode() == PlaylistMode.SEQUENTIAL) {
                    this.setShuffleMode(PlaylistMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
                } else {
                    this.setShuffleMode(PlaylistMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, reading the last saved mode,
                // OFF when none. For example, saved ONE_TRACK becomes ALL_TRACKS with the
                // repeating_all_songs toast.
                RepeatMode repeatMode = RepeatMode.valueOf(this.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
                switch (repeatMode) {
                    default: {
                        break;
                    }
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
    }

    /**
     * The item id carries the list position and the group id carries the action, as
     * onCreateContextMenu builds them; position plus listOffset gives the playlist index. Only
     * groups 1 to 4 and 6 are added by onCreateContextMenu. Every matched group returns true, even
     * when a feature flag or state check skips the work. An id of -1 goes straight to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != -1) {
            boolean handled;
            int index = this.listOffset + itemId;
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (this.ringtoneEnabled) {
                        this.setRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    handled = true;
                    break;
                }
                case 14: {
                    this.playTrack(index);
                    handled = true;
                    break;
                }
                case 15: {
                    this.playTrack(index);
                    handled = true;
                    break;
                }
                case 2: {
                    if (this.notificationEnabled) {
                        this.setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    handled = true;
                    break;
                }
                case 16: {
                    Intent intent;
                    // Pause and stop from the menu act only on the track the service is playing
                    // from this playlist.
                    if (this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.refresh();
                        this.audioService.setAutoPlay(false);
                        intent = new Intent(this.audioService.getPauseAction(), null, (Context)this, this.audioService.getClass());
                        this.startService(intent);
                    }
                    handled = true;
                    break;
                }
                case 17: {
                    Intent intent;
                    if (this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.refresh();
                        this.audioService.setAutoPlay(false);
                        intent = new Intent(this.audioService.getStopAction(), null, (Context)this, this.audioService.getClass());
                        this.startService(intent);
                    }
                    handled = true;
                    break;
                }
                case 18: {
                    if (this.audioService != null && this.playlist != null) {
                        boolean changed = false;
                        // The playing item has its player released first and counts as changed
                        // even without a cache service; its cache progress is reset only when that
                        // service exists. Any other item needs the cache service to reset its
                        // progress. Rows are redrawn only after a change.
                        if (this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                            this.audioService.refresh();
                            this.audioService.setAutoPlay(false);
                            this.audioService.releasePlayer();
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setProgress(this.playlist.getItemUri(index), 0);
                            }
                            changed = true;
                        } else if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(this.playlist.getItemUri(index), 0);
                            changed = true;
                        }
                        if (changed) {
                            BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                            if (baseAdapter != null) {
                                baseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    handled = true;
                    break;
                }
                case 11: {
                    AudioItem audioItem;
                    // Only downloadable, non-live items are downloaded. With the cache service
                    // present the call is direct; otherwise an intent starts AudioCacheService.
                    // Group 11 sets autoplay, group 12 does not.
                    if (this.playlist != null && (audioItem = this.playlist.getItem(index)) != null && audioItem.isDownloadable() && !audioItem.getType().isLiveStream()) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.downloadFile(audioItem.getUri(), false, true);
                        } else {
                            Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
                            intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
                            this.startService(intent);
                        }
                    }
                    handled = true;
                    break;
                }
                case 12: {
                    AudioItem audioItem;
                    if (this.playlist != null && (audioItem = this.playlist.getItem(index)) != null && audioItem.isDownloadable() && !audioItem.getType().isLiveStream()) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.downloadFile(audioItem.getUri(), false, false);
                        } else {
                            Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
                            intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
                            this.startService(intent);
                        }
                    }
                    handled = true;
                    break;
                }
                case 13: {
                    // Cancelling needs the cache service; there is no intent fallback as there is
                    // for download and delete.
                    if (this.playlist != null && this.audioCacheService != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            this.audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    handled = true;
                    break;
                }
                case 19: {
                    AudioItem audioItem;
                    if (this.playlist != null && (audioItem = this.playlist.getItem(index)) != null) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.deleteItem(audioItem.getUri());
                        } else {
                            Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", audioItem.getUri());
                            this.startService(intent);
                        }
                    }
                    handled = true;
                    break;
                }
                case 4: {
                    if (this.shareEnabled) {
                        Intent intent = null;
                        if (this.playlist != null) {
                            AudioItem audioItem = this.playlist.getItem(index);
                            if (audioItem != null) {
                                // Shares the long-pressed row's item, not what the service is
                                // playing.
                                String text = this.buildNowPlaying(audioItem);
                                if (text.length() == 0) {
                                    text = this.getString(R.string.listening_to, new Object[]{MenuHelper.getAppName(this, this.themeIndex)});
                                }
                                intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", text);
                            } else {
                                Toast.makeText((Context)this, (int)R.string.error_could_not_get_selected_item, (int)1).show();
                            }
                        } else {
                            Toast.makeText((Context)this, (int)R.string.error_no_playlist, (int)1).show();
                        }
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
                }
                case 3: {
                    if (this.alarmEnabled) {
                        this.setRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    handled = true;
                    break;
                }
                case 6: {
                    if (this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            audioItem.getType().isLiveStream();
                            this.gettingTrackInfoItem = audioItem;
                            // Dialog 3 is the progress dialog; onPrepareDialog starts the fetch
                            // for gettingTrackInfoItem, so the field is set before showDialog.
                            this.showDialog(3);
                        }
                    }
                    handled = true;
                    break;
                }
                default: {
                    return super.onContextItemSelected(menuItem);
                }
            }
            return handled;
        }
        return super.onContextItemSelected(menuItem);
    }

    /**
     * Inflates the list and radio controls, wires the buttons and theme, restores dialog and title
     * state from the bundle, then obtains the playlist. If the manager is idle, an expandable
     * playlist is loaded asynchronously, and a fixed one is built straight from the resource
     * arrays and shown. If the manager is busy, nothing is started and only the spinner is
     * restored.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.audio_list);
        ViewStub viewStub = (ViewStub)this.findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.radio_controls);
            // -1 is View.NO_ID, so the inflated controls keep the ids from their own layout.
            viewStub.setInflatedId(-1);
            View view = viewStub.inflate();
            if (view == null) {
                viewStub.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView)view.findViewById(R.id.track_title);
                if (textView != null) {
                    try {
                        // If parsing throws IllegalArgumentException, the title keeps its default
                        // color.
                        textView.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException e) {}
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
        if (this.themeIndex == -1) {
            this.themeIndex = MenuHelper.getThemeId((Context)this);
        }
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setupActionBar(actionBar, false, themeHelper.getSetting(this, "list"));
            MenuHelper.applyTheme(this, actionBar, this.themeIndex);
        }
        ListView listView = this.getListView();
        // A long-press on a row opens onCreateContextMenu.
        this.registerForContextMenu((View)listView);
        View frostingView = this.findViewById(R.id.background_frosting);
        if (frostingView != null) {
            frostingView.setBackgroundColor(2134061875);
        }
        boolean trackInfoPending;
        if (bundle != null) {
            boolean showing = this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            this.lastHtml = bundle.getString("LastBad7Html");
            String logMessage = "got mLastBad7Html: " + this.lastHtml;
            this.gettingTrackInfoItem = (AudioItem)bundle.getParcelable("GettingTrackInfo");
            // True when a fetch was in progress or the dialog was showing. Either case gives the
            // playlist load below a max age of 0.
            trackInfoPending = this.gettingTrackInfoItem != null ? true : showing;
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            if (this.statusText != null) {
                // Puts the saved title back at once, before any service broadcast arrives.
                this.setTrackTitle(this.statusText);
            }
            this.progressWhenReady = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        } else {
            trackInfoPending = false;
        }
        this.needsPlaylistSync = false;
        if (!Radio92435_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio92435_track_types, R.array.Radio92435_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                // Normally 24 h in milliseconds (86,400,000), and 0 when track info was showing or
                // pending.
                long maxAge = !this.showingTrackInfo && !trackInfoPending ? 24L * 60L * 60L * 1000L : 0L;
                this.loadPlaylist(maxAge);
            } else {
                PlaylistBuilder playlistBuilder = new PlaylistBuilder(this).setName("Radio92435/radio_playlist_459996_260045_92435");
                this.playlist = playlistBuilder.setTracks(this, R.array.Radio92435_track_files, R.array.Radio92435_track_titles, R.array.Radio92435_track_descriptions, R.array.Radio92435_track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(this.getShuffleMode()).setRepeatMode(RepeatMode.OFF).setOwner(this.getClass().getName()).build();
                this.updateList(listView);
            }
        } else {
            if (bundle == null) {
                // Without a bundle, the expandable flag is recomputed even while the manager is
                // busy, and the refresh item is kept exactly when the playlist is expandable.
                this.needRefreshAction = this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio92435_track_types, R.array.Radio92435_track_files);
            }
            // An expansion already running gets its spinner back after recreation.
            if (Radio92435_PlaylistManager.isExpanding(this)) {
                this.showRefreshProgress();
            }
        }
        this.setVolumeControlStream(3);
        ActivityTracker.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));
        ViewHelper.setup(this);
        WindowManager windowManager = (WindowManager)this.getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            this.displayRotation = display.getRotation();
        }
    }

    /**
     * Adds entries only for a valid index, using the row position as the item id and the action as
     * the group id, as onContextItemSelected expects. Track info needs a non-null item, and the
     * ringtone entry also needs isNonGsmDevice. With the field values above, only track info and
     * share can appear.
     */
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)contextMenuInfo;
        int index = adapterContextMenuInfo.position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(index)) {
            AudioItem audioItem = this.playlist.getItem(index);
            if (audioItem != null) {
                contextMenu.setHeaderTitle((CharSequence)audioItem.getTitle());
                contextMenu.add(6, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (this.ringtoneEnabled && this.isNonGsmDevice()) {
                contextMenu.add(1, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationEnabled) {
                contextMenu.add(2, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmEnabled) {
                contextMenu.add(3, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareEnabled) {
                contextMenu.add(4, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Dialog 2 shows track info in a view kept in trackInfoView, which onPrepareDialog and
     * onSaveInstanceState read. Dialog 3 is the indeterminate progress dialog shown while info
     * loads. Activity-managed dialogs are created once per id and passed through onPrepareDialog
     * before each showing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0: {
                return DialogFactory.create(this);
            }
            case 2: {
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DialogDismissListener2(this)).setOnCancelListener(new DismissLoadingListener2(this)).create();
            }
            case 3: {
                ProgressDialog progressDialog = new ProgressDialog((Context)this);
                progressDialog.setMessage(this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelLoadingListener22(this));
                return progressDialog;
            }
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getSupportMenuInflater();
        menuInflater.inflate(R.menu.radio_list_options_menu, menu);
        // shareProviderEnabled is private and never set true, so the share item is removed here.
        if (this.shareProviderEnabled) {
            MenuItem menuItem = menu.findItem(R.id.share);
            if (menuItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider)menuItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(this.buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        menuInflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item is kept only when a refresh action is wanted, and a spinner request
        // made earlier is replayed on it.
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.progressWhenReady) {
                this.showRefreshProgress();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running track-info task and drops the service and album-art references. Unbinding
     * and unregistering happen in onStop.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService audioService = this.audioService;
        if (this.infoTask != null) {
            this.infoTask.cancel(true);
            this.infoTask = null;
        }
        this.gettingTrackInfoItem = null;
        this.audioService = null;
        if (this.albumArtView != null) {
            this.albumArtView.setImageDrawable(null);
            this.albumArtView.setBackgroundDrawable(null);
            this.albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // Tapping a row plays it; negative indexes are ignored.
        int index = this.listOffset + position;
        if (index >= 0) {
            this.playTrack(index);
        }
        super.onListItemClick(listView, view, position, id);
    }

    /**
     * The shuffle items return false, so MenuHelper and the superclass still see them. The repeat
     * items count as handled only with a playlist. Everything unhandled falls through to
     * MenuHelper.handleOptionsItem, then the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;
        switch (menuItem.getItemId()) {
            case R.id.stop: {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, (Context)this, this.audioService.getClass()));
                }
                handled = true;
                break;
            }
            case R.id.refresh: {
                // The scroll position is saved first, so the list returns to the same place once
                // the expanded playlist is shown.
                this.savePreferences();
                this.expandPlaylist();
                handled = true;
                break;
            }
            case R.id.share: {
                this.startActivity(this.buildShareIntent());
                handled = true;
                break;
            }
            case R.id.shuffle_mode_on: {
                this.setShuffleMode(PlaylistMode.SHUFFLE, null);
                handled = false;
                break;
            }
            case R.id.shuffle_mode_off: {
                this.setShuffleMode(PlaylistMode.SEQUENTIAL, null);
                handled = false;
                break;
            }
            case R.id.repeat_mode_off: {
                handled = false;
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                handled = false;
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            }
            case R.id.repeat_mode_all: {
                handled = false;
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            }
            case R.id.goto_current_track: {
                if (this.playlist != null) {
                    AudioService audioService = this.audioService;
                }
                // This item shows the no_current_track toast whether or not a playlist exists.
                Toast.makeText((Context)this, (int)R.string.no_current_track, (int)1).show();
                handled = true;
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        return handled || MenuHelper.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        // List scroll and playback position are saved on every pause, for updateList to restore.
        this.savePreferences();
        this.retainingConfig = false;
    }

    /**
     * For dialog 2, fills each section from the trackInfo fields and hides heading, divider line
     * and text together when a field is empty; an empty title falls back to track_has_no_title.
     * For dialog 3, starts the fetch. A live stream runs MetadataTask when hasNewHtml is true for
     * its URI, and otherwise posts an empty result. An asset item loads through an
     * AssetFileDescriptor, and any other item loads from its URI.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            // Without showingTrackInfo set, the dialog keeps whatever it showed last time.
            if (this.showingTrackInfo && this.trackInfoView != null) {
                View headingView;
                View lineView;
                TextView textView = (TextView)this.trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        textView.setText((CharSequence)this.trackInfoTitle);
                    } else {
                        textView.setText((CharSequence)this.getString(R.string.track_has_no_title));
                    }
                }
                headingView = this.trackInfoView.findViewById(R.id.artist_heading);
                lineView = this.trackInfoView.findViewById(R.id.artist_line);
                TextView textView2 = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView2 != null) {
                        textView2.setText((CharSequence)this.trackInfoArtist);
                        textView2.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView2 != null) {
                        textView2.setVisibility(View.GONE);
                    }
                }
                headingView = this.trackInfoView.findViewById(R.id.album_heading);
                lineView = this.trackInfoView.findViewById(R.id.album_line);
                TextView textView3 = (TextView)this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView3 != null) {
                        textView3.setText((CharSequence)this.trackInfoAlbum);
                        textView3.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView3 != null) {
                        textView3.setVisibility(View.GONE);
                    }
                }
                headingView = this.trackInfoView.findViewById(R.id.year_heading);
                lineView = this.trackInfoView.findViewById(R.id.year_line);
                TextView textView4 = (TextView)this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView4 != null) {
                        textView4.setText((CharSequence)this.trackInfoYear);
                        textView4.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView4 != null) {
                        textView4.setVisibility(View.GONE);
                    }
                }
                headingView = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                lineView = this.trackInfoView.findViewById(R.id.shoutcast_line);
                TextView textView5 = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView5 != null) {
                        textView5.setText((CharSequence)this.trackInfoShoutcast);
                        textView5.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView5 != null) {
                        textView5.setVisibility(View.GONE);
                    }
                }
                headingView = this.trackInfoView.findViewById(R.id.description_heading);
                lineView = this.trackInfoView.findViewById(R.id.description_line);
                TextView textView6 = (TextView)this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (textView6 != null) {
                        textView6.setText((CharSequence)this.trackInfoDescription);
                        textView6.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new ScrollToPositionTask22(this, scrollView));
                        }
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (textView6 != null) {
                        textView6.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            AudioItem audioItem = this.gettingTrackInfoItem;
            if (audioItem != null) {
                if (audioItem.getType().isLiveStream()) {
                    if (this.hasNewHtml(audioItem.getUri())) {
                        this.gettingTrackInfoItem = audioItem;
                        SourceResultListener2 listener = new SourceResultListener2(this, audioItem);
                        MetadataTask metadataTask = new MetadataTask(listener);
                        this.infoTask = metadataTask;
                        metadataTask.execute(new String[]{audioItem.getUri()});
                    } else {
                        this.postTrackInfo(audioItem, LoadResult.empty());
                    }
                } else {
                    this.gettingTrackInfoItem = audioItem;
                    TrackInfoLoadedCallback2 callback = new TrackInfoLoadedCallback2(this, audioItem);
                    if (audioItem.isAsset()) {
                        MetadataLoadTask metadataLoadTask = new MetadataLoadTask(callback);
                        this.infoTask = metadataLoadTask;
                        try {
                            String path = audioItem.getUri();
                            String folder = (this.playlist != null) ? this.playlist.getFolder() : null;
                            // The asset path is prefixed with the playlist folder unless the
                            // folder is null or empty; for example, folder "radio" and URI "a.mp3"
                            // give "radio/a.mp3".
                            if (!(folder == null || "".equals(folder))) {
                                path = folder + "/" + path;
                            }
                            metadataLoadTask.execute(new AssetFileDescriptor[]{this.getAssets().openFd(path)});
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            this.infoTask = null;
                            this.gettingTrackInfoItem = null;
                            if (this.handler != null) {
                                this.handler.post(new ShowTrackDialogTask2(this, audioItem));
                            }
                        }
                    } else {
                        StreamLoadTask streamLoadTask = new StreamLoadTask(callback);
                        this.infoTask = streamLoadTask;
                        streamLoadTask.execute(new String[]{audioItem.getUri()});
                    }
                }
            } else if (this.handler != null) {
                // With no item to fetch, ShowTrackErrorTask2 is posted instead.
                this.handler.post(new ShowTrackErrorTask2(this));
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only for expandable playlists: after the manager reports EXPANDED the playlist is expanded
     * again, and after SAVED the file is reloaded with the same one-day age limit onCreate uses.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus playlistStatus = Radio92435_PlaylistManager.getStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Kept until onResume applies it to the list view and clears it.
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
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves everything onCreate reads back. The scroll offset is written only while the track-info
     * dialog is showing; otherwise the key is absent and onCreate restores 0.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.listState = this.getListView().onSaveInstanceState();
        bundle.putParcelable("listState", (Parcelable)this.listState);
        if (this.gettingTrackInfoItem != null) {
            bundle.putParcelable("GettingTrackInfo", (Parcelable)this.gettingTrackInfoItem);
        }
        bundle.putString("LastBad7Html", this.lastHtml);
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.progressWhenReady);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    /**
     * Binds to AudioService once, since bindRequested blocks repeats until onStop clears it. It
     * then registers each of the three receivers that is not already registered. updatePlaybackUi
     * redraws from whatever service is already set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        MenuHelper.updateActionBar(this.getSupportActionBar(), this.themeIndex);
        this.sourceType = PodcastPreferences.getDefaultPlayMode(this);
        if (!this.serviceBound && !this.bindRequested) {
            this.bindRequested = true;
            Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, (Context)this, AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
            // The flag 1 is Context.BIND_AUTO_CREATE, and PLAYER_TYPE 3 matches what the play
            // button sends.
            this.bindService(intent, this.audioConnection, 1);
        }
        if (this.audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Radio92435$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        if (this.ringtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.ringtoneReceiver = new Radio92435$SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                this.registerReceiver(this.ringtoneReceiver, intentFilter);
            }
        }
        if (this.playlistReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92435.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92435.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92435.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92435.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92435.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.playlistReceiver = new Radio92435$PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                this.registerReceiver(this.playlistReceiver, intentFilter);
            }
        }
        this.updatePlaybackUi();
    }

    /**
     * Stops the one-second updater, saves an expandable playlist unless the manager is already
     * saving or expanding, and cancels metadataTask. It then unbinds if bound, unregisters all
     * three receivers, and drops the cached title and seek views so they are looked up again.
     * hideRefreshProgress also clears any pending spinner request.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.currentTimeView != null) this.currentTimeView.removeCallbacks(this.seekUpdater);
        if (this.playlistExpandable && !Radio92435_PlaylistManager.isSavingOrExpanding(this)) {
            this.savePlaylist();
        }
        if (this.metadataTask != null) {
            this.metadataTask.cancel(true);
            this.metadataTask = null;
        }
        if (this.serviceBound) {
            this.unbindService(this.audioConnection);
            this.serviceBound = false;
            this.bindRequested = false;
        }
        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            this.unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (this.playlistReceiver != null) {
            this.unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }
        this.trackTitleView = null;
        this.seekBar = null;
        this.hideRefreshProgress();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService audioService = this.audioService;
    }
}
