/*
 * Drives the Radio92405 playlist screen. onCreate either builds the playlist straight from
 * resource arrays or asks Radio92405_PlaylistManager to load or expand it, and the manager's
 * answer comes back through the playlist receiver. onStart binds AudioService and registers three
 * broadcast receivers that call back into the package-private members below; onStop saves the
 * playlist, unbinds and unregisters them, so the activity only follows the service while it is
 * visible. Play, pause, stop, list clicks and the context menu all send intents to AudioService,
 * AudioCacheService or SetRingtoneService. The track-info dialog starts a background task in
 * onPrepareDialog whose result is posted back through the Secondary* callbacks.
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
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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
 * List screen for station 92405, the twin of Radio92400. It binds AudioService for playback and
 * asks Radio92405_PlaylistManager to load, save or expand the playlist, which answers by
 * broadcast. Its helpers (the Secondary* classes) reach it through the members they name.
 */
public class Radio92405 extends SherlockListActivity implements View.OnClickListener
{
    /**
     * Dialog ids for showDialog: DIALOG_ALERT is built by DialogFactory, and the other two are
     * built in onCreateDialog and filled in by onPrepareDialog.
     */
    private static final int DIALOG_ALERT = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;
    /**
     * Marks themeId as not yet read; onCreate replaces it with MenuHelper.getThemeId only while it
     * still holds this value.
     */
    private static final int THEME_NONE = -1;
    /**
     * Static, so shared by every instance; onCreate reads its "list" setting for the action bar.
     */
    private static final ThemeHelper themeHelper = new ThemeHelper();
    /**
     * Keys in the named AudioActivity preferences file, separate from getPreferences, where the
     * list scroll position and player state are written.
     */
    private static final String REPEAT_MODE_KEY = "REPEAT_MODE";
    private static final String PLAYLIST_MODE_KEY = "PLAYLIST_MODE";

    /**
     * One Toast reused by showToast, so a new message replaces the text of the one on screen
     * instead of queuing another.
     */
    private Toast toast = null;

    /**
     * Null until the service connection supplies it and again after onDestroy; almost every caller
     * checks it before use.
     */
    AudioService audioService;
    boolean connectionActive = false;
    /**
     * Set when bindService is called, so onStart does not bind a second time while a bind is still
     * pending; onStop clears it together with connectionActive after unbinding.
     */
    private boolean bindRequested = false;
    /**
     * Added to list positions to turn them into playlist indexes in onListItemClick and in both
     * context-menu methods.
     */
    private int positionOffset;
    /**
     * These flags decide which context-menu entries are added and whether the chosen action runs.
     */
    private boolean canSetRingtone = false;
    private boolean canSetNotification = false;
    private boolean canSetAlarm = false;
    private boolean canShare = true;
    private boolean shareEnabled = false;
    int themeId = THEME_NONE;

    /**
     * The playlist the list shows; PlaylistManagerReceiver swaps in a new object each time a load
     * or expand result arrives.
     */
    Playlist playlist;
    /** The cache's pending work, dropped when the cache service goes away. */
    PendingTask helper;
    AudioCacheService audioCacheService;
    boolean serviceBound;
    /**
     * The same connection objects serve every bind and the unbind in onStop; each holds this
     * activity.
     */
    private ServiceConnection audioConnection = new SecondaryServiceConnection(this);
    private ServiceConnection cacheConnection = new SecondaryCacheConnection(this);
    /**
     * Null while unregistered: onStart creates only the ones that are null and onStop unregisters
     * and nulls them, so every registration is paired with exactly one unregister.
     */
    private Radio92405$AudioServiceReceiver audioServiceReceiver;
    private Radio92405$SetRingtoneReceiver ringtoneReceiver;
    private Radio92405$PlaylistManagerReceiver playlistManagerReceiver;
    /** Blinks the elapsed-time view while playback is paused; infoEnabled is its flip flag. */
    ProgressController fadeHelper = new ProgressController(new SecondaryBlinkRunnable(this));
    boolean infoEnabled;
    /** Re-posted every 1000 ms by refreshPlaybackUi while the service plays. */
    Runnable timeUpdater = new SecondaryProgressRunnable(this);
    /**
     * Created along with the activity on the main thread, so tasks posted from the fetch callbacks
     * run on the UI thread.
     */
    private final Handler handler = new Handler();
    private CacheSyncTask7 cacheSyncTask;
    /**
     * Set when the spinner was asked for before the refresh menu item existed; onCreateOptionsMenu
     * shows it once the item is found.
     */
    private boolean progressPending;
    /**
     * Whether the refresh item stays in the options menu; only an expandable playlist sets it.
     */
    private boolean refreshPending;
    /**
     * Views are looked up lazily with findViewById and cached; onStop drops the title and seek bar
     * so they are found again after a restart.
     */
    TextView timeCurrentView;
    SeekBar seekBar;
    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    /**
     * The last text given to setTrackTitle; the receivers compare it with the no_track
     * placeholder, and it survives recreation through the saved state.
     */
    String statusText;
    /**
     * Read again from PodcastPreferences on every onStart.
     */
    private PlayerType playbackSource = PlayerType.STREAM;
    /**
     * True when the playlist goes through the manager (load, expand, save) rather than being built
     * directly from the resource arrays.
     */
    private boolean playlistExpandable;
    /** Starts track 0 once the service and the playlist are both there. */
    boolean needsPlaylistRefresh;
    /**
     * List scroll state held between onRestoreInstanceState or onSaveInstanceState and the next
     * onResume, which applies it once.
     */
    private Parcelable listState;
    private View trackInfoView;
    /**
     * Null whenever the options menu lacks the refresh item, in which case the spinner is only
     * remembered in progressPending.
     */
    private MenuItem refreshMenuItem;

    /** The item whose info is being fetched, and the fetch itself. */
    AudioItem pendingItem;
    TrackInfoTask pendingTrackTask;
    /**
     * The info dialog's contents, saved with the instance state so the dialog can be rebuilt after
     * recreation.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /** A live stream whose URI equals this one (its status page failed) is not fetched again. */
    volatile String lastMetadataHtml;
    /**
     * onPrepareDialog fills the info dialog only while this is true.
     */
    boolean showingTrackInfo;

    // ************* Members the helpers call *************

    /** Ends a stream fetch: the result is shown on the main thread. */
    final void processStreamResult(AudioItem item, LoadResult result) {
        // Both are cleared at once on the calling thread, so the fetch no longer counts as pending
        // by the time SecondaryLoadTask runs.
        this.pendingTrackTask = null;
        this.pendingItem = null;
        if (this.handler != null) {
            this.handler.post(new SecondaryLoadTask(this, item, result));
        }
    }

    /** Null is never new, so a null URI takes the empty-result path. */
    final boolean updateTrackWidgets(String html) {
        // For example, a URI with lastMetadataHtml still null gives true and a fetch; the same URI
        // as lastMetadataHtml gives false.
        return html != null && !html.equals(this.lastMetadataHtml);
    }

    final void cancelRetry() {
        this.pendingItem = null;
    }

    final void cancelCurrentTask() {
        this.pendingTrackTask = null;
    }

    final void clearTrackInfo() {
        this.trackInfoScrollY = 0;
    }

    /**
     * Only drops helper; no receiver is unregistered here.
     */
    final void unregisterReceiver() {
        this.helper = null;
    }

    final void mimicPauseUi() {
        if (this.fadeHelper != null) this.fadeHelper.startBlinking();
    }

    /**
     * Starts track 0 through playTrack, the same path bindListAdapter uses for a pending refresh.
     */
    final void pingServer() {
        this.playTrack(0);
    }

    /**
     * Only clears needsPlaylistRefresh, so the next bindListAdapter will not start track 0.
     */
    final void syncDatabase() {
        this.needsPlaylistRefresh = false;
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and the file at the cache's
     * path for it exists; a null service gives false without touching the URI.
     */
    static boolean shouldKeepCache(Radio92405 radio, String uri) {
        return radio.audioCacheService != null && uri != null && uri.length() > 0
                && new File(radio.audioCacheService.getPath(uri)).exists();
    }

    /** The dialog title is the item title, and below a blank line the song title if any. */
    final void processMetadataResult(AudioItem item, LoadResult result) {
        // Compared by identity with LoadResult.empty(), which processStreamResult receives when no
        // fetch was made.
        if (result != null && result != LoadResult.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            // For example, item "Jazz" with song "Blue" gives "Jazz", two line separators, then
            // "Blue"; an empty song title leaves just "Jazz".
            if (result.getSongTitle().length() > 0) {
                this.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
            } else {
                this.trackInfoTitle = item.getTitle();
            }
            // The status line reads online for any non-zero status and offline for 0, followed by
            // the listener counts and the bitrate, one per line.
            this.trackInfoShoutcast = new StringBuilder()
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
        } else {
            this.trackInfoTitle = item.getTitle();
            this.trackInfoShoutcast = "";
        }
        // On this path the artist, album and year are always blank, so onPrepareDialog hides those
        // sections.
        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        this.trackInfoDescription = item.getDescription();
    }

    final boolean isPlaylistPlaying() {
        // False when either side is null, so every caller also learns that the service is bound.
        return this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist());
    }

    /** Does nothing unless the service is playing this playlist. */
    final void refreshPlaybackUi() {
        if (this.audioService != null && this.isPlaylistPlaying()) {
            if (this.audioService.hasCurrentTrack()) {
                // The title is written only while trackTitleView is null; once it is cached, title
                // changes arrive through the receivers.
                if (this.trackTitleView == null) this.setTrackTitle(this.audioService.getNowPlayingText());
                int position = this.audioService.getPosition();
                // -1 means the service has no position yet, which shows as 0:00.
                if (position != -1) this.showCurrentTime(TimeFormatter.format(position));
                else this.showCurrentTime("0:00");
                // Removed before re-posting so at most one timeUpdater is queued; without this
                // each call would start another one-second chain.
                if (this.timeCurrentView != null) this.timeCurrentView.removeCallbacks(timeUpdater);
                if (this.audioService.isPlaying() && this.timeCurrentView != null) this.timeCurrentView.postDelayed(timeUpdater, 1000);
            }
            else this.showCurrentTime("0:00");
            // The buttons are updated even when the service has no current track.
            this.updatePlayPauseButtons(this.audioService.isPlaying());
        }
    }

    final void showCurrentTime(String text) {
        // The view is cached on first use; if the layout lacks it, the text is silently dropped.
        if (this.timeCurrentView == null) {
            this.timeCurrentView = (TextView) this.findViewById(R.id.time_current);
        }
        if (this.timeCurrentView != null) {
            this.timeCurrentView.setText(text);
        }
    }

    final void setTrackTitle(String title) {
        // statusText is set even when the view cannot be found, so the receivers still see the
        // latest title.
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }
    }

    final void stopTimeBlinking() {
        // Blinking is stopped only once the time view has been found, and the view is forced
        // visible whatever phase the blinking left it in.
        if (this.fadeHelper != null && this.timeCurrentView != null) {
            this.fadeHelper.stopBlinking();
            this.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    final void resetProgress() {
        // Unlike the POSITION_CHANGED branch, this looks up the seek bar when it is not cached
        // yet.
        if (this.seekBar == null) this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        if (this.seekBar != null) this.seekBar.setProgress(0);
        this.showCurrentTime("0:00");
    }

    /** Pause shows only while the service plays this playlist; otherwise play shows. */
    final void updatePlayPauseButtons(boolean isPlaying) {
        // For example, isPlaying true while the service is on another playlist still shows play
        // and hides pause.
        boolean isPlayingStream = isPlaying && this.isPlaylistPlaying();
        if (this.playButton == null) this.playButton = (ImageButton) this.findViewById(R.id.play);
        if (this.playButton != null) this.playButton.setVisibility(isPlayingStream ? View.GONE : View.VISIBLE);
        if (this.pauseButton == null) this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        if (this.pauseButton != null) this.pauseButton.setVisibility(isPlayingStream ? View.VISIBLE : View.GONE);
    }

    /** Creates the adapter once, then swaps its playlist; restores the saved scroll position. */
    final void bindListAdapter(ListView list) {
        // A null list does nothing, which also leaves needsPlaylistRefresh set for a later call.
        if (list != null) {
            // The adapter is created once; later calls keep it and only give it the new playlist
            // object.
            if (this.getListAdapter() == null) {
                this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio92405));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) this.getListAdapter();
                if (adapter != null) adapter.setPlaylist(this.playlist);
            }
            SharedPreferences shared = this.getPreferences(MODE_PRIVATE);
            if (shared != null) {
                // listIndex and listTop come from saveListState; with neither stored, the list
                // opens at the top.
                this.getListView().setSelectionFromTop(shared.getInt("listIndex", 0), shared.getInt("listTop", 0));
            }
            // Track 0 starts only if the service is stopped, or paused on a different playlist.
            if (this.needsPlaylistRefresh && this.playlist != null && this.audioService != null) {
                boolean sameContext = this.playlist.matches(this.audioService.getPlaylist());
                // Idle starts track 0; paused on another playlist starts it; paused on this
                // playlist or playing leaves the service alone.
                if (this.audioService.isIdle() || (this.audioService.isPaused() && !sameContext)) {
                    this.playTrack(0);
                }
                // Cleared whether or not a track started, so it applies only to the first bind
                // that has both a service and a playlist.
                this.needsPlaylistRefresh = false;
            }
        }
    }

    /** Hands the loaded playlist to the service, keeping the service's current track selected. */
    final void syncServicePlaylist(Playlist newPlaylist) {
        if (this.audioService != null && newPlaylist != null) {
            Playlist currentPlaylist = this.audioService.getPlaylist();
            if (currentPlaylist != null) {
                // When the service already holds this.playlist, the selection is not recomputed;
                // only the player state is copied across.
                if (currentPlaylist != this.playlist) {
                    if (!currentPlaylist.matches(newPlaylist)) {
                        // A service on some other playlist is left untouched: nothing is handed
                        // over or refreshed.
                        return;
                    }
                    // The old index is kept only if it still points at the service's current item;
                    // otherwise the item is searched by identity, then by URI, and -1 means not
                    // found.
                    int selectedTrack = currentPlaylist.getCurrentIndex();
                    if (selectedTrack == -1 || !AudioItem.isSame(currentPlaylist.getItem(selectedTrack), this.audioService.getCurrentItem())) {
                        AudioItem currentItem = this.audioService.getCurrentItem();
                        if (currentItem != null) {
                            selectedTrack = newPlaylist.indexOf(currentItem);
                            if (selectedTrack == -1) selectedTrack = newPlaylist.indexOfUri(currentItem.getUri());
                        } else {
                            selectedTrack = -1;
                        }
                    }
                    // An index of -1 leaves the new playlist's own selection unchanged.
                    if (newPlaylist.isValidIndex(selectedTrack)) newPlaylist.setCurrentIndex(selectedTrack);
                }
                newPlaylist.setPlayerState(this.audioService.getState());
            }
            // When the service has no playlist yet, the new one is handed over without a copied
            // state or selection.
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.refresh();
        }
    }

    // ************* The screen's own work *************

    private void setPlaylistMode(PlaylistMode playlistMode, String message) {
        // The mode goes to both the screen's and the service's playlists, then is stored; commit
        // writes synchronously.
        if (this.playlist != null) this.playlist.setPlaylistMode(playlistMode);
        Playlist servicePlaylist = this.audioService != null ? this.audioService.getPlaylist() : null;
        if (servicePlaylist != null) servicePlaylist.setPlaylistMode(playlistMode);
        SharedPreferences shared = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared != null ? shared.edit() : null;
        if (editor != null) { editor.putString(PLAYLIST_MODE_KEY, playlistMode.name()); editor.commit(); }
        // Callers from the options menu pass null, so those changes show no toast.
        if (message != null && message.length() > 0) showToast(message);
    }

    private void setRepeatMode(RepeatMode repeatMode, String message) {
        // Repeat goes to the service directly, not to the service's playlist, and to the screen's
        // playlist.
        if (this.audioService != null) this.audioService.setRepeatMode(repeatMode);
        if (this.playlist != null) this.playlist.setRepeatMode(repeatMode);
        SharedPreferences shared = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared != null ? shared.edit() : null;
        if (editor != null) { editor.putString(REPEAT_MODE_KEY, repeatMode.name()); editor.commit(); }
        if (message != null && message.length() > 0) showToast(message);
    }

    /** "title (album, artist, year)" without the empty parts, then the URI when it is shared. */
    private String getNowPlayingText(AudioItem item) {
        // For example, title "A", empty album, artist "B" and year "1999" give "A (B, 1999)", then
        // a space and the URI when it is shared; an empty title gives the URI alone.
        String nowPlaying = "";
        if (item != null) {
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                String details = "";
                for (String part : new String[] {item.getAlbum(), item.getArtist(), item.getYear()}) {
                    if (part != null && part.length() > 0) details += (details.length() > 0 ? ", " : "") + part;
                }
                if (details.length() > 0) title += " (" + details + ")";
                if (item.isUriShared()) {
                    if (title.length() > 0) title += " ";
                    title += item.getUri();
                }
                nowPlaying = title;
            } else {
                title = item.getUri();
                if (title != null && title.length() > 0) nowPlaying = item.getUri();
            }
        }
        // The result is always wrapped in the listening_to string, even when nowPlaying is still
        // empty.
        return getString(R.string.listening_to, nowPlaying);
    }

    private void playTrack(int index) {
        if (this.playlist != null) {
            // The selection moves first so the playlist handed to the service below already points
            // at the track.
            this.playlist.setCurrentIndex(index);
        }
        // The item comes from the list adapter at the same index, so an adapter must be set; a
        // null item sends nothing.
        AudioItem item = (AudioItem) this.getListAdapter().getItem(index);
        if (item != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            // Autoplay is turned off and the track index travels in the play intent instead.
            this.audioService.setAutoPlay(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", index);
            this.startService(intent);
            // Clearing the title view makes refreshPlaybackUi show the new track's text.
            this.trackTitleView = null;
            // Without a live connection the same play intent is also bound; with one, the controls
            // are refreshed at once.
            if (!this.connectionActive) {
                this.bindRequested = true;
                this.bindService(intent, this.audioConnection, BIND_AUTO_CREATE);
            } else {
                this.refreshPlaybackUi();
            }
        }
    }

    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            // Created once with empty text; later calls only swap the text and show it again.
            if (this.toast == null) this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }
    }

    private String getSoundTypeLabel(final int ringtoneType) {
        // Only the three RingtoneManager types are passed here; any other value throws
        // IllegalArgumentException.
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
    }

    private void setAsSound(final int position, final int soundType) {
        // Checks run in order (mounted storage, playlist present, valid item, not a live stream,
        // phone for a ringtone), and the first failure shows a long toast and stops.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeLabel(soundType)), Toast.LENGTH_LONG).show();
        } else if (this.playlist == null) {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        } else {
            AudioItem item = this.playlist.isValidIndex(position) ? this.playlist.getItem(position) : null;
            if (item == null) {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            } else if (item.getType().isLiveStream()) {
                Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeLabel(soundType)), Toast.LENGTH_LONG).show();
            } else if (!this.isPhone() && soundType == RingtoneManager.TYPE_RINGTONE) {
                Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            } else {
                // The item, the playlist folder and the sound type travel as extras; the service
                // does the actual work.
                Intent setRingtone = new Intent(this, SetRingtoneService.class);
                setRingtone.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);
                setRingtone.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                setRingtone.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", soundType);
                this.startService(setRingtone);
            }
        }
    }

    private void saveListState() {
        // Null when the list has no rows, which stores a top offset of 0.
        View topView = this.getListView().getChildAt(0);
        SharedPreferences shared = this.getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = shared != null ? shared.edit() : null;
        if (editor != null) {
            // The first visible position and its pixel offset let bindListAdapter put the same row
            // back at the same height.
            editor.putInt("listIndex", this.getListView().getFirstVisiblePosition());
            editor.putInt("listTop", topView == null ? 0 : topView.getTop());
            if (this.playlist != null) {
                editor.putString("playerState", this.playlist.getPlayerState().name());
                editor.putInt("currentTrack", this.playlist.getCurrentIndex());
            }
            editor.commit();
        }
    }

    // A missing TelephonyManager also counts as a phone.
    private boolean isPhone() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Only a device that reports PHONE_TYPE_NONE counts as not a phone.
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    private Intent createShareIntent() {
        String message = "";
        // Precedence: the service's current text (skipped when it is the no_track placeholder)
        // plus a shared URI, else the playlist's selected item, else the app name.
        if (this.audioService != null && this.audioService.hasCurrentTrack()) {
            String songTitle = this.audioService.getNowPlayingText();
            if (songTitle != null && songTitle.length() > 0 && !songTitle.equals(getString(R.string.no_track)))
                message = getString(R.string.listening_to, songTitle);
            AudioItem item = this.audioService.getCurrentItem();
            if (item != null && item.isUriShared()) {
                if (message.length() > 0) message = message + " ";
                message = message + item.getUri();
            }
        }
        else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            message = getNowPlayingText(this.playlist.getCurrentItem());
        }
        // Reached when no track text was found, so the share text always has content.
        if (message.length() == 0)
            message = getString(R.string.listening_to, MenuHelper.getAppName(this, this.themeId));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    private void showRefreshProgress() {
        // When the menu item does not exist yet, the request is remembered and onCreateOptionsMenu
        // calls this again.
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.progressPending = false;
        }
        else
            this.progressPending = true;
    }

    /**
     * Package-private so the playlist receiver can end the spinner after an expansion.
     */
    final void hideRefreshProgress() {
        if (this.refreshMenuItem != null) this.refreshMenuItem.setActionView(null);
        this.progressPending = false;
    }

    /** The manager reads the playlist from setCurrentPlaylist, so it is set before the intent. */
    final void savePlaylist() {
        Intent savePlaylist = new Intent("com.mivorio.dev260045.app459996.Radio92405.PlaylistManager.action.SAVE", null, this, Radio92405_PlaylistManager.class);
        savePlaylist.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92405_playlist.json");
        // Radio92405_PlaylistManager.setCurrentPlaylist is static and shared; the manager takes
        // the playlist from there, not from the intent.
        Radio92405_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(savePlaylist);
    }

    /** An empty playlist goes to the manager, which fills it from the arrays and saves it. */
    final void expandPlaylist() {
        // Uses the application context for the intent, unlike the load and save intents, which use
        // the activity.
        Intent expandPlaylist = new Intent("com.mivorio.dev260045.app459996.Radio92405.PlaylistManager.action.EXPAND", null,
                this.getApplicationContext(), Radio92405_PlaylistManager.class);
        Playlist playlist = new PlaylistBuilder(this)
                .setName("Radio92405/radio_playlist_459996_260045_92405")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(this.getClass().getName())
                .build();
        // If build returns null, no request is sent; a toast appears and the current playlist is
        // rebound to the list.
        if (playlist != null) {
            Radio92405_PlaylistManager.setCurrentPlaylist(playlist);
            expandPlaylist.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio92405_track_files);
            expandPlaylist.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio92405_track_titles);
            expandPlaylist.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio92405_track_descriptions);
            expandPlaylist.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio92405_track_types);
            expandPlaylist.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92405_playlist.json");
            expandPlaylist.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(expandPlaylist);
            // The spinner stays until PLAYLIST_EXPANDED, or an ERROR carrying ERROR_EXPANDING,
            // reaches the playlist receiver.
            this.showRefreshProgress();
        }
        else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.bindListAdapter(this.getListView());
        }
    }

    final PlaylistMode getPlaylistMode() {
        // Precedence: the screen's playlist, then the service, then the stored preference, which
        // defaults to SEQUENTIAL; a stored name that is not a PlaylistMode constant throws.
        if (this.playlist != null) return this.playlist.getPlaylistMode();
        if (this.audioService != null) return this.audioService.getPlaylistMode();
        return PlaylistMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString(PLAYLIST_MODE_KEY, PlaylistMode.SEQUENTIAL.name()));
    }

    private void loadPlaylist(long maxAgeMillis) {
        // The file name and the max age go to the manager; onCreate passes a day, or 0 while track
        // info is being restored, and onRestart passes a day.
        Intent load = new Intent("com.mivorio.dev260045.app459996.Radio92405.PlaylistManager.action.LOAD", null, this, Radio92405_PlaylistManager.class);
        load.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92405_playlist.json");
        load.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        this.startService(load);
    }

    // ************* Android system callbacks *************

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // The playback controls are inflated into the stub; if inflate returns null, the stub is
        // hidden instead.
        ViewStub stub = (ViewStub) this.findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            // NO_ID makes the inflated controls keep the id from their own layout.
            stub.setInflatedId(View.NO_ID);
            View controlsView = stub.inflate();
            if (controlsView == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView titleView = (TextView) controlsView.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        // A parse failure is swallowed and the title keeps its layout color.
                        titleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException ex) {
                    }
                }
            }
        }
        // The play, pause and stop buttons route their clicks to onClick.
        if (this.playButton == null) this.playButton = (ImageButton) this.findViewById(R.id.play);
        if (this.playButton != null) this.playButton.setOnClickListener(this);
        if (this.pauseButton == null) this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        if (this.pauseButton != null) this.pauseButton.setOnClickListener(this);
        if (this.stopButton == null) this.stopButton = (ImageButton) this.findViewById(R.id.stop);
        if (this.stopButton != null) this.stopButton.setOnClickListener(this);

        // The theme id is read only once; later creations of the same instance keep it.
        if (this.themeId == THEME_NONE) this.themeId = MenuHelper.getThemeId(this);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setupActionBar(actionBar, false, themeHelper.getSetting(this, "list"));
            MenuHelper.applyTheme(this, actionBar, this.themeId);
        }
        ListView list = this.getListView();
        // A long press on a row opens onCreateContextMenu.
        this.registerForContextMenu(list);
        View view = this.findViewById(R.id.background_frosting);
        if (view != null) {
            view.setBackgroundColor(0x7f333333);
        }

        // With a fetch pending or the info dialog showing, the load below asks for a max age of 0.
        boolean initTrackInfo = false;
        // On recreation the dialog contents, title, spinner flags and expandability come back from
        // the bundle before any new playlist request.
        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.lastMetadataHtml = savedInstanceState.getString("LastBad7Html");
            this.pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // A restored fetch or an open dialog makes the load below ask for a max age of 0.
            initTrackInfo = this.pendingItem != null || this.showingTrackInfo;
            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                // The restored title is put back into the view and into statusText at once.
                this.setTrackTitle(this.statusText);
            }
            this.progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.refreshPending = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Cleared here, so creation alone never starts track 0; only pingServer-style paths or a
        // later flag would.
        this.needsPlaylistRefresh = false;
        // While the manager is loading or expanding, no new request is made.
        if (!Radio92405_PlaylistManager.isLoadingOrExpanding(this)) {
            // The resource arrays of track types and files decide whether the playlist goes
            // through the manager.
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio92405_track_types, R.array.Radio92405_track_files);
            if (this.playlistExpandable) {
                this.refreshPending = true;
                // For example, a fresh start passes DateUtils.DAY_IN_MILLIS, while a recreation
                // with the info dialog open passes 0.
                this.loadPlaylist(!this.showingTrackInfo && !initTrackInfo ? DateUtils.DAY_IN_MILLIS : 0);
            }
            else {
                // A non-expandable playlist is built straight from the four arrays and bound at
                // once; the manager is not involved.
                this.playlist = new PlaylistBuilder(this)
                        .setName("Radio92405/radio_playlist_459996_260045_92405")
                        .setTracks(this, R.array.Radio92405_track_files,
                                R.array.Radio92405_track_titles,
                                R.array.Radio92405_track_descriptions,
                                R.array.Radio92405_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(this.getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(this.getClass().getName())
                        .build();
                this.bindListAdapter(list);
            }
        }
        else {
            // While the manager is busy, a fresh create recomputes expandability, but a recreation
            // keeps the restored flags; the pending result still arrives through the receiver
            // registered in onStart.
            if (savedInstanceState == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio92405_track_types, R.array.Radio92405_track_files);
                this.refreshPending = this.playlistExpandable;
            }
            // The spinner is shown again only for an expansion; a pending load shows none.
            if (Radio92405_PlaylistManager.isExpanding(this)) this.showRefreshProgress();
        }
        // Volume keys adjust the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityTracker.onCreate(this, (LinearLayout) this.findViewById(R.id.contentLayout));
        ViewHelper.setup(this);
    }

    /** EXPANDED brings a new expand, SAVED a reload with a one-day max age. */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (this.playlistExpandable) {
            ActivityTracker.onRestart();
            // Statuses other than EXPANDED and SAVED leave the playlist as it is.
            final PlaylistStatus status = Radio92405_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                this.loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ActivityTracker.onStart(this);
        MenuHelper.updateActionBar(this.getSupportActionBar(), this.themeId);
        // The play mode preference is read again on every start.
        this.playbackSource = PodcastPreferences.getDefaultPlayMode(this);

        // Binds only once per start; the bind intent carries PLAYER_TYPE 3, the same value
        // onClick's play intent sends.
        if (!this.connectionActive && !this.bindRequested) {
            this.bindRequested = true;
            Intent bindIntent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);
            bindIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
            this.bindService(bindIntent, audioConnection, BIND_AUTO_CREATE);
        }
        if (this.audioServiceReceiver == null) {
            // Each receiver is registered only when its field is null, matching the nulling in
            // onStop.
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new Radio92405$AudioServiceReceiver(this);
            this.registerReceiver(this.audioServiceReceiver, intentFilter);
        }
        if (this.ringtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.ringtoneReceiver = new Radio92405$SetRingtoneReceiver(this);
            this.registerReceiver(this.ringtoneReceiver, intentFilter);
        }
        if (this.playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92405.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92405.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92405.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92405.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92405.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new Radio92405$PlaylistManagerReceiver(this);
            this.registerReceiver(this.playlistManagerReceiver, intentFilter);
        }
        // Brings the controls up to date on return; it does nothing until the service is bound and
        // playing this playlist.
        this.refreshPlaybackUi();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The saved list state is applied once and then cleared, so later resumes keep the current
        // scroll.
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        ActivityTracker.onResume(this);
    }

    @Override
    protected void onPause()
    {
        ActivityTracker.onPause(this);
        super.onPause();
        // The scroll position is stored on every pause, so bindListAdapter can restore it later.
        saveListState();
    }

    /** The playlist is saved unless the manager is already saving or expanding. */
    @Override
    protected void onStop() {
        super.onStop();
        // An expandable playlist is saved on each stop unless the manager is already saving or
        // expanding.
        if (this.playlistExpandable && !Radio92405_PlaylistManager.isSavingOrExpanding(this))
            this.savePlaylist();
        if (this.cacheSyncTask != null) {
            this.cacheSyncTask.cancel(true);
            this.cacheSyncTask = null;
        }
        // Both flags are reset after unbinding, so the next onStart binds again.
        if (this.connectionActive) {
            unbindService(audioConnection);
            this.connectionActive = false;
            this.bindRequested = false;
        }
        if (this.audioServiceReceiver != null) {
            unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        // Stops the one-second time updates while the screen is not visible.
        if (this.timeCurrentView != null) this.timeCurrentView.removeCallbacks(timeUpdater);
        // Dropped so the next start looks these views up again.
        this.trackTitleView = null;
        this.seekBar = null;
        this.hideRefreshProgress();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onDestroy()
    {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        // A running info fetch is cancelled and the service reference dropped, so no later
        // callback can reach it.
        if (this.pendingTrackTask != null) {
            this.pendingTrackTask.cancel(true);
            this.pendingTrackTask = null;
        }
        this.pendingItem = null;
        this.audioService = null;
    }

    @Override
    public void onSaveInstanceState(Bundle saved)
    {
        super.onSaveInstanceState(saved);
        // Kept in the field as well as in the bundle, so onResume can apply it if no restore
        // happens.
        this.listState = this.getListView().onSaveInstanceState();
        saved.putParcelable("listState", this.listState);
        if (this.pendingItem != null) saved.putParcelable("GettingTrackInfo", this.pendingItem);
        saved.putString("LastBad7Html", this.lastMetadataHtml);
        saved.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        // The scroll offset is saved only while the dialog is showing; otherwise onCreate restores
        // 0.
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View scroller = this.trackInfoView.findViewById(R.id.scrollview);
            if (scroller != null) {
                this.trackInfoScrollY = scroller.getScrollY();
                saved.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        saved.putString("TrackInfoTitle", this.trackInfoTitle);
        saved.putString("TrackInfoAlbum", this.trackInfoAlbum);
        saved.putString("TrackInfoArtist", this.trackInfoArtist);
        saved.putString("TrackInfoYear", this.trackInfoYear);
        saved.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        saved.putString("TrackInfoDescription", this.trackInfoDescription);
        saved.putBoolean("StartProgressWhenActionReady", this.progressPending);
        saved.putBoolean("NeedRefreshAction", this.refreshPending);
        saved.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        saved.putString("StatusText", this.statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        super.onRestoreInstanceState(state);
        // Held until onResume, which applies it after the list has been rebuilt.
        this.listState = state.getParcelable("listState");
    }

    @Override
    public void onBackPressed() {
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /** Prev and next move the service only when it plays this playlist; otherwise the selection. */
    @Override
    public void onClick(View view) {
        if (view == null) return;
        int id = view.getId();
        if (id == R.id.play) {
            // Play hands the screen's playlist to the service and starts its selected index, or 0
            // with no playlist.
            if (this.audioService != null) {
                this.audioService.setPlaylist(this.playlist);
                this.audioService.refresh();
                Intent toStart = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                toStart.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                toStart.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
                this.startService(toStart);
            }
        }
        else if (id == R.id.pause) {
            // Pause and stop are sent as intents to the bound service's class; nothing happens
            // when it is not bound.
            if (this.audioService != null) this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
        }
        else if (id == R.id.stop) {
            if (this.audioService != null) this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
        }
        else if (id == R.id.prev || id == R.id.next) {
            if (this.isPlaylistPlaying()) {
                String action = id == R.id.prev ? this.audioService.getPreviousAction() : this.audioService.getNextAction();
                this.startService(new Intent(action, null, this, this.audioService.getClass()));
            }
            else if (this.playlist != null) {
                // The service is on another playlist, so only the local selection moves and the
                // list is redrawn.
                if (id == R.id.prev) this.playlist.previous();
                else this.playlist.next(AdvanceMode.MANUAL);
                BaseAdapter adapter = (BaseAdapter) this.getListAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.indicator_shuffle_box) {
            // Any mode other than SEQUENTIAL turns shuffle off.
            if (this.getPlaylistMode() == PlaylistMode.SEQUENTIAL)
                this.setPlaylistMode(PlaylistMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
            else
                this.setPlaylistMode(PlaylistMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
        }
        else if (id == R.id.indicator_repeat_box) {
            // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, reading the stored preference
            // rather than the playlist's mode.
            switch (RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString(REPEAT_MODE_KEY, RepeatMode.OFF.name()))) {
                case OFF:
                    this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                    break;
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_ALERT:
                return DialogFactory.create(this);
            case DIALOG_TRACK_INFO:
                // trackInfoView is kept for onPrepareDialog, showSection and the scroll save in
                // onSaveInstanceState.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new SecondaryDismissListener(this))
                        .setOnCancelListener(new SecondaryCancelListener(this))
                        .create();
            case DIALOG_GETTING_TRACK_INFO: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the progress dialog goes to SecondaryCancelTaskListener.
                progressDialog.setOnCancelListener(new SecondaryCancelTaskListener(this));
                return progressDialog;
            }
            default:
                return super.onCreateDialog(id);
        }
    }

    /** The item id holds the raw adapter position and the group id picks the action. */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        int index = item.getItemId();
        // The -1 id is passed straight to super.
        if (index == -1) {
            return super.onContextItemSelected(item);
        }
        // The same offset that onCreateContextMenu adds, so the index matches the row that was
        // pressed.
        index += this.positionOffset;
        AudioItem item2 = this.playlist != null ? this.playlist.getItem(index) : null;
        // True only when the service is on this playlist and this row is its current index; pause,
        // stop and reset depend on it.
        boolean current = this.audioService != null && this.playlist != null
                && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index);
        switch (item.getGroupId()) {
            case 1: // Ringtone
                if (this.canSetRingtone) this.setAsSound(index, RingtoneManager.TYPE_RINGTONE);
                break;
            case 2: // Notification sound
                if (this.canSetNotification) this.setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
                break;
            case 3: // Alarm sound
                if (this.canSetAlarm) this.setAsSound(index, RingtoneManager.TYPE_ALARM);
                break;
            case 4: // Share
                if (this.canShare) {
                    if (this.playlist == null) {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    } else if (item2 == null) {
                        Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                    } else {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getNowPlayingText(item2));
                        this.startActivity(shareIntent);
                    }
                }
                break;
            case 6: // Track info
                if (item2 != null) {
                    this.pendingItem = item2;
                    this.showDialog(DIALOG_GETTING_TRACK_INFO);
                }
                break;
            case 11: // Download and play
            case 12: // Download
                // Only downloadable, non-live items are fetched; group 11 asks for autoplay, and a
                // bound cache service is called directly, otherwise an intent starts it.
                if (item2 != null && item2.isDownloadable() && !item2.getType().isLiveStream()) {
                    boolean autoplay = item.getGroupId() == 11;
                    if (this.audioCacheService != null) {
                        this.audioCacheService.downloadFile(item2.getUri(), false, autoplay);
                    } else {
                        Intent request = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                        request.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item2.getUri());
                        request.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", autoplay);
                        this.startService(request);
                    }
                }
                break;
            case 13: // Cancel download
                if (item2 != null && this.audioCacheService != null) this.audioCacheService.cancelDownload(item2.getUri());
                break;
            case 14: // Play now
            case 15: // Play
                this.playTrack(index);
                break;
            case 16: // Pause
            case 17: // Stop
                // Pause and stop apply only to the row the service is currently on.
                if (current) {
                    this.audioService.refresh();
                    this.audioService.setAutoPlay(false);
                    String action = item.getGroupId() == 16 ? this.audioService.getPauseAction() : this.audioService.getStopAction();
                    this.startService(new Intent(action, null, this, this.audioService.getClass()));
                }
                break;
            case 18: // Reset: the cached progress is zeroed, and the player too for the current track
                if (this.audioService != null && this.playlist != null && (current || this.audioCacheService != null)) {
                    if (current) {
                        this.audioService.refresh();
                        this.audioService.setAutoPlay(false);
                        // The player is released only for the current row, while the cached
                        // progress is zeroed for any row when the cache is bound.
                        this.audioService.releasePlayer();
                    }
                    if (this.audioCacheService != null) this.audioCacheService.setProgress(this.playlist.getItemUri(index), 0);
                    BaseAdapter listAdapter = (BaseAdapter) this.getListAdapter();
                    if (listAdapter != null) listAdapter.notifyDataSetChanged();
                }
                break;
            case 19: // Delete
                if (item2 != null) {
                    if (this.audioCacheService != null) {
                        this.audioCacheService.deleteItem(item2.getUri());
                    } else {
                        Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item2.getUri());
                        this.startService(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The menu info is cast to AdapterContextMenuInfo, so this only works for menus raised
        // from the list.
        AdapterView.AdapterContextMenuInfo menuInfo2 = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position2 = menuInfo2.position + this.positionOffset;
        if (this.playlist != null && this.playlist.isValidIndex(position2)) {
            AudioItem item = this.playlist.getItem(position2);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                // Every entry gets the raw row position as its item id; onContextItemSelected adds
                // positionOffset back.
                menu.add(6, menuInfo2.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also needs a device that isPhone accepts.
            if (this.canSetRingtone && this.isPhone()) menu.add(1, menuInfo2.position, 0, R.string.audio_context_menu_ringtone);
            if (this.canSetNotification) menu.add(2, menuInfo2.position, 0, R.string.audio_context_menu_notification_sound);
            if (this.canSetAlarm) menu.add(3, menuInfo2.position, 0, R.string.audio_context_menu_alarm_sound);
            if (this.canShare) menu.add(4, menuInfo2.position, 0, R.string.audio_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);
        // The share provider receives its intent only when the menu is built, so it holds the
        // share text of that moment.
        if (this.shareEnabled) {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            ShareActionProvider provider = shareMenuItem != null ? (ShareActionProvider) shareMenuItem.getActionProvider() : null;
            if (provider != null) {
                provider.setShareHistoryFileName("share_history.xml");
                provider.setShareIntent(createShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item is kept and cached only when refreshPending is set; a remembered
        // spinner request is applied now.
        if (this.refreshPending) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.progressPending) this.showRefreshProgress();
        }
        else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** Items not handled here go to MenuHelper, then to super; so do the shuffle items. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.goto_current_track:
                // Always shows the no_current_track toast.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            case R.id.repeat_mode_all:
            case R.id.repeat_mode_single:
            case R.id.repeat_mode_off:
                // Without a playlist, the repeat items stay unhandled and fall through to
                // MenuHelper and super.
                if (this.playlist != null) {
                    this.setRepeatMode(item.getItemId() == R.id.repeat_mode_all ? RepeatMode.ALL_TRACKS
                            : item.getItemId() == R.id.repeat_mode_single ? RepeatMode.ONE_TRACK : RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.shuffle_mode_off:
                this.setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            case R.id.shuffle_mode_on:
                this.setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            case R.id.share:
                this.startActivity(this.createShareIntent());
                handled = true;
                break;
            case R.id.refresh:
                // The scroll position is stored first so bindListAdapter can restore it when the
                // expanded playlist arrives.
                this.saveListState();
                this.expandPlaylist();
                handled = true;
                break;
            case R.id.stop:
                if (this.audioService != null) this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                handled = true;
                break;
            default:
                break;
        }
        // MenuHelper is asked only when nothing here handled the item, and super only when
        // MenuHelper does not.
        return handled || MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id)
    {
        int contentPosition = position + this.positionOffset;
        // Rows that map to a negative playlist index after the offset are ignored.
        if (contentPosition >= 0) {
            this.playTrack(contentPosition);
        }
        super.onListItemClick(list, view, position, id);
    }

    /** Shows a section's heading, line and text with the value, or hides all three without one. */
    private void showSection(int headingId, int lineId, int textId, String value) {
        // For example, an empty artist hides its heading, line and text; the text is set only when
        // shown. trackInfoView must already exist.
        int visibility = value != null && value.length() > 0 ? View.VISIBLE : View.GONE;
        View heading = this.trackInfoView.findViewById(headingId);
        View line = this.trackInfoView.findViewById(lineId);
        TextView text = (TextView) this.trackInfoView.findViewById(textId);
        if (heading != null) heading.setVisibility(visibility);
        if (line != null) line.setVisibility(visibility);
        if (text != null) {
            if (visibility == View.VISIBLE) text.setText(value);
            text.setVisibility(visibility);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            // Nothing is filled until showingTrackInfo is set and the view exists.
            if (this.showingTrackInfo && this.trackInfoView != null) {
                TextView view = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                if (view != null) {
                    // An empty or null title shows the track_has_no_title string.
                    view.setText(this.trackInfoTitle != null && this.trackInfoTitle.length() > 0 ?
                            this.trackInfoTitle : getString(R.string.track_has_no_title));
                }
                showSection(R.id.artist_heading, R.id.artist_line, R.id.artist_text, this.trackInfoArtist);
                showSection(R.id.album_heading, R.id.album_line, R.id.album_text, this.trackInfoAlbum);
                showSection(R.id.year_heading, R.id.year_line, R.id.year_text, this.trackInfoYear);
                showSection(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, this.trackInfoShoutcast);
                showSection(R.id.description_heading, R.id.description_line, R.id.description_text, this.trackInfoDescription);
                ScrollView scroller = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                // Posted so the saved scroll applies after the dialog has been laid out.
                if (scroller != null && this.trackInfoDescription != null && this.trackInfoDescription.length() > 0)
                    scroller.post(new SecondaryScrollRunnable(this, scroller));
            }
        }
        else if (id == DIALOG_GETTING_TRACK_INFO) {
            // A live stream with a new URI has its status page fetched; the same URI as
            // lastMetadataHtml shows an empty result. An asset's tags come from the asset file,
            // anything else's from its URI.
            AudioItem item = this.pendingItem;
            if (item == null) {
                // With no pending item, a toast task is posted instead of starting a fetch.
                if (this.handler != null) this.handler.post(new SecondaryUnableToastTask(this));
            } else if (item.getType().isLiveStream()) {
                if (this.updateTrackWidgets(item.getUri())) {
                    // The task is stored in pendingTrackTask so onDestroy can cancel it; its
                    // result returns through SecondaryStreamCallback.
                    MetadataTask task = new MetadataTask(new SecondaryStreamCallback(this, item));
                    this.pendingTrackTask = task;
                    task.execute(new String[]{item.getUri()});
                } else {
                    // Skips the network and goes straight to the empty-result path.
                    this.processStreamResult(item, LoadResult.empty());
                }
            } else {
                SecondaryInfoCallback callback = new SecondaryInfoCallback(this, item);
                if (item.isAsset()) {
                    MetadataLoadTask task = new MetadataLoadTask(callback);
                    this.pendingTrackTask = task;
                    try {
                        String playlistFolder = (this.playlist != null) ? this.playlist.getFolder() : null;
                        // For example, folder "radio" and URI "a.mp3" open "radio/a.mp3"; a null
                        // or empty folder opens the URI as is.
                        String fullPath = playlistFolder != null && !"".equals(playlistFolder) ? playlistFolder + "/" + item.getUri() : item.getUri();
                        task.execute(new AssetFileDescriptor[]{this.getAssets().openFd(fullPath)});
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        // When the asset cannot be opened, the fetch is abandoned and
                        // SecondaryPlayTask is posted with the item.
                        this.pendingTrackTask = null;
                        this.pendingItem = null;
                        if (this.handler != null) this.handler.post(new SecondaryPlayTask(this, item));
                    }
                } else {
                    // Items that are neither live streams nor assets have their tags read from
                    // their URI.
                    StreamLoadTask task = new StreamLoadTask(callback);
                    this.pendingTrackTask = task;
                    task.execute(new String[]{item.getUri()});
                }
            }
        }
    }
}
