/*
 * Activity that shows a radio playlist as a list with play, pause and stop controls, a per-track
 * context menu (sound assignment, sharing, track info, downloads) and a track-info dialog. onStart
 * binds to AudioService and registers three receivers, and onStop undoes both; the receivers and
 * callback classes reach back through package-private fields and the static helpers at the end.
 * The playlist is either built at once from resource arrays or, when those arrays allow expansion,
 * loaded or expanded by Radio92400_PlaylistManager, whose broadcasts finish the setup. Shuffle and
 * repeat modes persist in a shared preferences file, list scroll in the activity's own
 * preferences, and dialog state in the instance bundle.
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

public class Radio92400 extends SherlockListActivity implements View.OnClickListener
{
    // ************* Constants *************

    private static final int DIALOG_ALERT = 0;
    /**
     * Dialog ids passed to showDialog and dispatched in onCreateDialog and onPrepareDialog,
     * alongside DIALOG_ALERT.
     */
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;

    /**
     * Marks themeId as not yet resolved; onCreate asks MenuHelper for the theme only while themeId
     * still holds this value.
     */
    private static final int THEME_NONE = -1;
    private static final ThemeHelper themeHelper = new ThemeHelper();
    private static boolean enabledByDefault = true;

    /**
     * Keys under which setPlaylistMode and setRepeatMode store enum names in the AudioActivity
     * preferences file; readers turn them back into constants with valueOf.
     */
    private static final String REPEAT_MODE_KEY = "REPEAT_MODE";
    private static final String PLAYLIST_MODE_KEY = "PLAYLIST_MODE";

    // ************** Instance variables **************

    private Toast toast = null;

    /**
     * Service handle shared with the receivers and callbacks through package access; onDestroy
     * sets it to null, and code here checks it before use or relies on isPlayingPlaylist having
     * done so.
     */
    AudioService audioService;
    /**
     * serviceConnected decides between binding and refreshing in playTrack and guards unbinding in
     * onStop; bindRequested stops onStart from issuing a second bind while one is outstanding, and
     * onStop resets both after unbinding.
     */
    boolean serviceConnected = false;
    private boolean bindRequested = false;
    /**
     * Added to list positions to turn them into playlist indices in the click and context-menu
     * handlers.
     */
    private int positionOffset;
    /**
     * Each of these flags gates both a context-menu entry and its handler, so an action is neither
     * offered nor carried out while its flag is false.
     */
    private boolean canSetRingtone = false;
    private boolean canSetNotification = false;
    private boolean canSetAlarm = false;
    private boolean canShare = true;
    /**
     * Decides in onCreateOptionsMenu whether the share item keeps a ShareActionProvider or is
     * removed.
     */
    private boolean shareEnabled = false;
    boolean showFavorites = false;
    private Radio92400$SetRingtoneReceiver ringtoneReceiver;
    int themeId = THEME_NONE;

    Playlist playlist;
    PendingTask helper;
    AudioCacheService audioCacheService;
    /**
     * Connections passed to bindService; the audio one is also passed to unbindService in onStop.
     */
    private ServiceConnection audioConnection = new PlayerServiceConnectionAlt(this);
    private ServiceConnection cacheConnection = new CacheServiceConnectionAlt(this);
    private Radio92400$AudioServiceReceiver audioServiceReceiver;
    private Radio92400$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Drives the blinking of the time text while playback is paused; startTimeBlinking and
     * stopTimeBlinking wrap it.
     */
    ProgressController fadeHelper = new ProgressController(new VisibilityBlinkRunnableAlt(this));
    /**
     * Posted on the time view one second ahead by updateNowPlaying and removed in onStop.
     */
    Runnable positionUpdater = new ProgressUpdateRunnableAlt(this);
    /**
     * Created together with the activity, so runnables posted to it run on the thread that built
     * it.
     */
    private final Handler handler = new Handler();
    private PrimaryCacheRefreshTask trackInfoTask;
    /**
     * Set when a refresh spinner is requested before the options menu exists; onCreateOptionsMenu
     * shows the spinner then, and the flag is cleared.
     */
    private boolean progressPending;
    /**
     * Keeps the refresh item in the options menu; onCreate sets it only for expandable playlists.
     */
    private boolean refreshPending;
    TextView currentTimeView;
    SeekBar seekBar;
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    /**
     * Last text given to setTrackTitle; the receivers compare it with the no_track string, and it
     * survives recreation through the bundle.
     */
    String statusText;
    boolean playerReady;
    private boolean configRetained;
    private int rotationIndex = -1;
    private PlayerType playbackSource = PlayerType.STREAM;
    /**
     * True when the resource arrays describe a playlist the manager can expand; it switches on
     * loading in onCreate, reloading in onRestart and saving in onStop.
     */
    private boolean playlistExpandable;
    /**
     * When set, the next bindListAdapter call may start track 0; onCreate clears it, and
     * bindListAdapter clears it after use.
     */
    boolean pendingResume;
    /**
     * List view state carried from onRestoreInstanceState to onResume, where it is applied once.
     */
    private Parcelable listState;

    /**
     * Content view of the track-info dialog, inflated in onCreateDialog and filled in
     * onPrepareDialog.
     */
    private View trackInfoView;

    /**
     * Refresh menu item; it is null until the options menu is created or when refresh is removed,
     * and showRefreshProgress defers while it is null.
     */
    private MenuItem refreshMenuItem;

    /**
     * Item whose info the progress dialog is loading; it is saved as GettingTrackInfo so loading
     * can restart after recreation.
     */
    AudioItem pendingItem;
    /**
     * Running metadata task, cancelled in onDestroy and cleared when results arrive.
     */
    TrackInfoTask currentTask;
    /**
     * Scroll offset of the info dialog, captured in onSaveInstanceState and restored from the
     * bundle.
     */
    int trackInfoScrollY;

    /**
     * Texts shown by the track-info dialog; a null or empty value hides its section in
     * onPrepareDialog.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    /**
     * The value isNewHtml compares against; volatile, so a write from a background thread is seen
     * on the UI thread.
     */
    volatile String lastHtml;

    /**
     * True while the track-info dialog is meant to be up; it is saved in the bundle and, like
     * pendingItem, makes onCreate load the playlist with max age 0.
     */
    boolean showingTrackInfo;

    /**
     * Ends a metadata load: currentTask and pendingItem are cleared first, so a recreated activity
     * does not restart the load, and the result goes to PlayTrackRunnableAlt through the handler
     * instead of running directly.
     */
    private void showTrackInfo(AudioItem tracking, LoadResult info)
    {
        this.currentTask = null;
        this.pendingItem = null;
        if (this.handler != null)
        {
            this.handler.post(new PlayTrackRunnableAlt(this, tracking, info));
        }
    }

    private boolean isNewHtml(String html)
    {
        // True only for a non-null value that differs from lastHtml; for example, lastHtml "a"
        // with html "a" gives false, and null html gives false.
        boolean isNew = html != null && !html.equals(this.lastHtml);
        return isNew;
    }

    /**
     * Applies the mode to the local playlist and to the service's playlist, which can be a
     * different object, then persists it so getPlaylistMode prefers it next time.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String message) {
        if (this.playlist != null) this.playlist.setPlaylistMode(playlistMode);
        Playlist servicePlaylist = this.audioService != null ? this.audioService.getPlaylist() : null;
        if (servicePlaylist != null) servicePlaylist.setPlaylistMode(playlistMode);
        SharedPreferences shared = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared != null ? shared.edit() : null;
        // commit writes synchronously before the toast; a null or empty message, as the options
        // menu passes, shows nothing.
        if (editor != null) { editor.putString(PLAYLIST_MODE_KEY, playlistMode.name()); editor.commit(); }
        if (message != null && message.length() > 0) showToast(message);
    }

    /**
     * Same pattern as setPlaylistMode, except the repeat mode goes to the service itself rather
     * than to its playlist.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        if (this.audioService != null) this.audioService.setRepeatMode(repeatMode);
        if (this.playlist != null) this.playlist.setRepeatMode(repeatMode);
        SharedPreferences shared = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared != null ? shared.edit() : null;
        if (editor != null) { editor.putString(REPEAT_MODE_KEY, repeatMode.name()); editor.commit(); }
        if (message != null && message.length() > 0) showToast(message);
    }

    private void updatePlayPauseButtons(boolean isPlaying) {
        // Pause shows only when playback runs and the service holds this playlist; with isPlaying
        // true but another playlist loaded, play stays visible.
        boolean isPlayingStream = isPlaying && this.isPlayingPlaylist();

        // Buttons are looked up lazily, so this works even before onCreate has cached them.
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (isPlayingStream) this.playButton.setVisibility(View.GONE);
            else this.playButton.setVisibility(View.VISIBLE);
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (isPlayingStream) this.pauseButton.setVisibility(View.VISIBLE);
            else this.pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the playlist to the list: it creates a PlaylistAdapter the first time and swaps the
     * playlist into the existing adapter after that; the cast assumes no other adapter type was
     * set.
     */
    private void bindListAdapter(ListView list) {
        if (list != null) {
            if (this.getListAdapter() == null) {
                PlaylistAdapter adapter = new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio92400);
                this.setListAdapter(adapter);
            }
            else {
                PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }
            // Restores the scroll saved by saveListState, falling back to index 0 and offset 0
            // when nothing was saved.
            SharedPreferences shared = this.getPreferences(MODE_PRIVATE);
            if (shared != null) {
                int index = shared.getInt("listIndex", 0);
                int offset = shared.getInt("listTop", 0);
                this.getListView().setSelectionFromTop(index, offset);
            }
            // A pending resume starts track 0 when the service is idle, or paused on a different
            // playlist; either way the request is consumed.
            if (this.pendingResume && this.playlist != null && this.audioService != null) {
                boolean sameContext = this.playlist.matches(this.audioService.getPlaylist());
                if (this.audioService.isIdle() || (this.audioService.isPaused() && !sameContext)) {
                    this.playTrack(0);
                }
                this.pendingResume = false;
            }
        }
    }

    /**
     * Builds the now-playing line for an item: the title plus any album, artist and year in
     * brackets, then the URI if the item shares it, all wrapped in the listening_to string.
     */
    private String getNowPlayingText(AudioItem item) {
        String nowPlaying = "";
        if (item != null) {
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                String album = item.getAlbum();
                boolean hasAlbum = album != null && album.length() > 0;
                String artist = item.getArtist();
                boolean hasArtist = artist != null && artist.length() > 0;
                String year = item.getYear();
                boolean hasYear = year != null && year.length() > 0;
                // Parts are joined in album, artist, year order: title "Song" with album "A" and
                // year "1999" gives "Song (A, 1999)", and artist "B" alone gives "Song (B)".
                if (hasAlbum || hasArtist || hasYear) {
                    title += " (";
                    if (hasAlbum) {
                        title += album;
                        if (hasArtist) {
                            title += ", " + artist;
                        }
                        if (hasYear) {
                            title += ", " + year;
                        }
                    }
                    else if (hasArtist) {
                        title += artist;
                        if (hasYear) {
                            title += ", " + year;
                        }
                    }
                    else if (hasYear) {
                        title += year;
                    }
                    title += ")";
                }
                if (item.isUriShared()) {
                    if (title.length() > 0) {
                        title += " ";
                    }
                    title += item.getUri();
                }
                nowPlaying = title;
            }
            else {
                // Without a title the URI stands in, and the bracket and shared-URI steps are
                // skipped; with neither, an empty string is wrapped.
                title = item.getUri();
                if (title != null && title.length() > 0) {
                    nowPlaying = item.getUri();
                }
            }
        }

        return getString(R.string.listening_to, nowPlaying);
    }

    /**
     * Selects index in the playlist, hands the playlist to the service and starts it on that
     * track; getListAdapter must already be set, or the item lookup fails.
     */
    private void playTrack(int index)
    {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }
        AudioItem item = (AudioItem) this.getListAdapter().getItem(index);
        if (item != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            this.audioService.setAutoPlay(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", index);
            this.startService(intent);
            // Dropping the cached title view makes updateNowPlaying rewrite the title, because it
            // only does so while this reference is null.
            this.trackTitleView = null;
            // The same intent both starts and binds the service when no connection exists yet;
            // otherwise the views refresh at once.
            if (!this.serviceConnected) {
                this.bindRequested = true;
                this.bindService(intent, this.audioConnection, BIND_AUTO_CREATE);
            }
            else {
                this.updateNowPlaying();
            }
        }
    }

    /**
     * One Toast is reused, so a new message replaces the one on screen instead of queuing behind
     * it.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (this.toast == null) this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }
    }

    /**
     * Maps a RingtoneManager type to its label; any other type throws IllegalArgumentException, so
     * callers may pass only the three handled types.
     */
    private String getSoundTypeLabel(final int ringtoneType)
    {
        String label;

        switch (ringtoneType)
        {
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
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }

        return label;
    }

    /**
     * Looks up the time view on first use and does nothing while the layout lacks it.
     */
    private void setTimeText(String text) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView)this.findViewById(R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(text);
        }
    }

    /**
     * statusText is recorded even when the view is missing, so the receivers and the saved state
     * still see the latest title.
     */
    final void setTrackTitle(String title) {
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }
    }

    /**
     * Starts SetRingtoneService for the track at position once every check passes: external
     * storage mounted, a playlist, a valid item, not a live stream, and a phone unless the type is
     * not a ringtone. Each failed check shows a long toast instead.
     */
    private void setAsSound(final int position, final int soundType)
    {
        String sdCardState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(sdCardState))
        {
            if (this.playlist != null)
            {
                AudioItem item = this.playlist.isValidIndex(position) ? this.playlist.getItem(position) : null;
                if (item != null)
                {
                    if (! item.getType().isLiveStream())
                    {
                        // Notification and alarm sounds can be set on any device; only ringtones
                        // need telephony.
                        if (this.isPhone() || soundType != RingtoneManager.TYPE_RINGTONE)
                        {
                            Intent setRingtone = new Intent(this, SetRingtoneService.class);
                            setRingtone.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);
                            setRingtone.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                            setRingtone.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", soundType);
                            this.startService(setRingtone);
                        }
                        else
                        {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(
                                this,
                                getString(R.string.unable_to_set_live_stream, getSoundTypeLabel(soundType)),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(
                    this,
                    this.getString(R.string.unable_to_set_no_external_storage, getSoundTypeLabel(soundType)),
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Stores the first visible position and the pixel top of its row, which bindListAdapter feeds
     * to setSelectionFromTop, plus the playlist's player state and current index.
     */
    private void saveListState() {
        int firstVisible = this.getListView().getFirstVisiblePosition();
        View topView = this.getListView().getChildAt(0);
        // An empty list has no child 0, so the offset falls back to 0.
        int top = topView == null ? 0 : topView.getTop();
        SharedPreferences shared = this.getPreferences(MODE_PRIVATE);
        if (shared != null) {
            SharedPreferences.Editor editor = shared.edit();
            if (editor != null) {
                editor.putInt("listIndex", firstVisible);
                editor.putInt("listTop", top);
                if (this.playlist != null) {
                    editor.putString("playerState", this.playlist.getPlayerState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    final boolean isPlayingPlaylist() {
        // Requires a bound service, a playlist, and a service playlist that matches it; most
        // playback controls choose between service intents and local changes on this test.
        return this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist());
    }

    // True unless the device reports no telephony radio at all
    private boolean isPhone() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Text for the share action: the service's now-playing text unless it is the no_track
     * placeholder, with a shared URI appended; otherwise the playlist's current item; otherwise
     * listening to the app name.
     */
    private Intent createShareIntent() {
        String message = "";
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
        // Reached when nothing is playing and no item is selected, or when the service text was
        // the placeholder and there was no shared URI.
        if (message.length() == 0)
            message = getString(R.string.listening_to, MenuHelper.getAppName(this, this.themeId));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    /**
     * Turns the refresh item into a spinner, or records progressPending so onCreateOptionsMenu
     * applies the spinner once the item exists.
     */
    private void showRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.progressPending = false;
        }
        else
            this.progressPending = true;
    }

    /**
     * Works without a menu item and always clears any deferred spinner request.
     */
    final void hideRefreshProgress() {
        if (this.refreshMenuItem != null) this.refreshMenuItem.setActionView(null);
        this.progressPending = false;
    }

    /**
     * Refreshes the title, time and buttons from the service, and does nothing unless the service
     * is playing this playlist.
     */
    final void updateNowPlaying()
    {
        if (this.audioService != null && this.isPlayingPlaylist()) {
            if (this.audioService.hasCurrentTrack()) {
                // The title is only rewritten when the view reference was dropped, as playTrack
                // and onStop do.
                if (this.trackTitleView == null) this.setTrackTitle(this.audioService.getNowPlayingText());
                int position = this.audioService.getPosition();
                // A position of -1 means none is known and is shown as 0:00.
                if (position != -1) this.setTimeText(TimeFormatter.format(position));
                else this.setTimeText("0:00");

                // Removing before posting keeps at most one pending update however often this
                // runs; the updater is only rescheduled while playing.
                if (this.currentTimeView != null) this.currentTimeView.removeCallbacks(positionUpdater);
                if (this.audioService.isPlaying() && this.currentTimeView != null) this.currentTimeView.postDelayed(positionUpdater, 1000);
            }
            else this.setTimeText("0:00");
            this.updatePlayPauseButtons(this.audioService.isPlaying());
        }
    }

    /**
     * Publishes the playlist through the manager's static setter, then starts its SAVE action for
     * the same JSON file that load and expand use.
     */
    final void savePlaylist() {
        Intent savePlaylist = new Intent("com.mivorio.dev260045.app459996.Radio92400.PlaylistManager.action.SAVE", null, this, Radio92400_PlaylistManager.class);
        savePlaylist.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92400_playlist.json");
        Radio92400_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(savePlaylist);
    }

    /**
     * Asks the manager to rebuild the playlist from the four resource arrays: a fresh trackless
     * playlist with the stored playlist mode and repeat OFF is published first, and the manager is
     * told to save afterwards.
     */
    final void expandPlaylist() {
        Intent expandPlaylist = new Intent("com.mivorio.dev260045.app459996.Radio92400.PlaylistManager.action.EXPAND", null,
                this.getApplicationContext(), Radio92400_PlaylistManager.class);
        PlaylistMode playlistMode = getPlaylistMode();

        Playlist playlist = new PlaylistBuilder(this)
                .setName("Radio92400/radio_playlist_459996_260045_92400")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(playlistMode)
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(this.getClass().getName())
                .build();
        if (playlist != null) {
            Radio92400_PlaylistManager.setCurrentPlaylist(playlist);
            expandPlaylist.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio92400_track_files);
            expandPlaylist.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio92400_track_titles);
            expandPlaylist.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio92400_track_descriptions);
            expandPlaylist.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio92400_track_types);
            expandPlaylist.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92400_playlist.json");
            expandPlaylist.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(expandPlaylist);
            // The spinner stays until PLAYLIST_EXPANDED or an ERROR_EXPANDING status reaches the
            // playlist manager receiver.
            this.showRefreshProgress();
        }
        else {
            // If the builder returns nothing, the existing playlist stays bound to the list.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.bindListAdapter(this.getListView());
        }
    }

    /**
     * The stored preference wins, then the local playlist, then the service, then SEQUENTIAL; a
     * stored name that is not a PlaylistMode constant throws from valueOf.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode playlistMode = null;
        SharedPreferences shared = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
        String stored = shared != null ? shared.getString(PLAYLIST_MODE_KEY, null) : null;
        if (stored != null) {
            playlistMode = PlaylistMode.valueOf(stored);
        }
        if (playlistMode == null) {
            if (this.playlist != null) playlistMode = this.playlist.getPlaylistMode();
            else if (this.audioService != null) playlistMode = this.audioService.getPlaylistMode();
            else playlistMode = PlaylistMode.SEQUENTIAL;
        }
        return playlistMode;
    }

    // ************* Android system callbacks *************

    @Override protected void onPause()
    {
        // Scroll position is saved on every pause, so bindListAdapter can restore it after a
        // reload.
        ActivityTracker.onPause(this);
        super.onPause();

        saveListState();

        // Set by onRetainNonConfigurationInstance and cleared here.
        this.configRetained = false;
    }

    /**
     * Builds the controls, action bar and list, restores dialog and refresh state from the bundle,
     * then either starts loading the playlist through the manager or builds it directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // The controls layout is swapped into the stub; if inflation yields nothing, the stub is
        // hidden.
        ViewStub stub = (ViewStub) this.findViewById(R.id.music_controls);
        if (stub != null)
        {
            stub.setLayoutResource(R.layout.radio_controls);
            // -1 is View.NO_ID, so the inflated layout keeps its own root id.
            stub.setInflatedId(-1);

            View controlsView = stub.inflate();
            if (controlsView == null)
            {
                stub.setVisibility(View.GONE);
            }
            else
            {
                TextView trackTitleView = (TextView) controlsView.findViewById(R.id.track_title);
                if (trackTitleView != null)
                {
                    // A parse failure leaves the layout's own text color.
                    try {
                        trackTitleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException ex) {
                    }
                }
            }
        }

        if (this.playButton == null) this.playButton = (ImageButton)this.findViewById(R.id.play);
        if (this.playButton != null) this.playButton.setOnClickListener(this);
        if (this.pauseButton == null) this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        if (this.pauseButton != null) this.pauseButton.setOnClickListener(this);
        if (this.stopButton == null) this.stopButton = (ImageButton)this.findViewById(R.id.stop);
        if (this.stopButton != null) this.stopButton.setOnClickListener(this);

        if (this.themeId == THEME_NONE) this.themeId = MenuHelper.getThemeId(this);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null)
        {
            MenuHelper.setupActionBar(actionBar, false, themeHelper.getSetting(this, "list"));

            MenuHelper.applyTheme(this, actionBar, this.themeId);
        }

        ListView list = this.getListView();
        // A long press on a row opens the menu built in onCreateContextMenu.
        this.registerForContextMenu(list);

        View view = this.findViewById(R.id.background_frosting);
        if (view != null)
        {
            view.setBackgroundColor(0x7f333333);
        }

        boolean initTrackInfo = false;

        if (savedInstanceState != null) {
            // Reads back the dialog state written by onSaveInstanceState under the same keys.
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.lastHtml = savedInstanceState.getString("LastBad7Html");
            String msg = "got mLastBad7Html: " + this.lastHtml;
            this.pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // Dialog state means a track-info view is being restored, which later selects a max
            // age of 0 for the playlist load.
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
                this.setTrackTitle(this.statusText);
            }
            this.progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.refreshPending = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        this.pendingResume = false;
        // When the manager is not already busy, expandable playlists are loaded asynchronously
        // with a one-day max age, or 0 when dialog state is restored; the result arrives through
        // the playlist manager receiver.
        if (!Radio92400_PlaylistManager.isLoadingOrExpanding(this)) {
            boolean fileExists = Playlist.isExpandable(this, R.array.Radio92400_track_types, R.array.Radio92400_track_files);
            this.playlistExpandable = fileExists;
            if (this.playlistExpandable) {
                this.refreshPending = true;
                if (!this.showingTrackInfo && !initTrackInfo)
                    this.loadPlaylist(DateUtils.DAY_IN_MILLIS);
                else
                    this.loadPlaylist(0);
            }
            else {
                // Non-expandable playlists are built synchronously from the resource arrays and
                // bound right away.
                this.playlist = new PlaylistBuilder(this)
                        .setName("Radio92400/radio_playlist_459996_260045_92400")
                        .setTracks(this, R.array.Radio92400_track_files,
                                R.array.Radio92400_track_titles,
                                R.array.Radio92400_track_descriptions,
                                R.array.Radio92400_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(this.getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(this.getClass().getName())
                        .build();
                this.bindListAdapter(list);
            }
        }
        else {
            // A load or expansion is already running, so on a fresh start only the flags are
            // recomputed, and the spinner is shown if it is an expansion.
            if (savedInstanceState == null) {
                boolean fileExists = Playlist.isExpandable(this, R.array.Radio92400_track_types, R.array.Radio92400_track_files);
                this.playlistExpandable = fileExists;
                this.refreshPending = fileExists;
            }
            if (Radio92400_PlaylistManager.isExpanding(this)) this.showRefreshProgress();
        }

        // Volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityTracker.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));

        ViewHelper.setup(this);

        // Records the display rotation at creation.
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            this.rotationIndex = display.getRotation();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // Only expandable playlists react: an EXPANDED status triggers a fresh expansion, SAVED
        // triggers a reload with a one-day max age, and any other status leaves the playlist as it
        // is.
        if (this.playlistExpandable) {
            ActivityTracker.onRestart();
            // Check status of playlist and if necessary, update
            final PlaylistStatus status = Radio92400_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                this.loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    /**
     * Starts the manager's LOAD action for the saved JSON file; the outcome is handled by the
     * receiver's PLAYLIST_LOADED and PLAYLIST_NOT_LOADED branches, and the latter leads to
     * expandPlaylist.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent resume = new Intent("com.mivorio.dev260045.app459996.Radio92400.PlaylistManager.action.LOAD", null, this, Radio92400_PlaylistManager.class);
        resume.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92400_playlist.json");
        resume.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        this.startService(resume);
    }

    @Override protected void onDestroy()
    {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService localAudioService = this.audioService;
        // Cancels a running metadata task and drops the service and album-art references; the
        // drawables are cleared from the view before it is released.
        if (this.currentTask != null) {
            this.currentTask.cancel(true);
            this.currentTask = null;
        }
        this.pendingItem = null;
        this.audioService = null;
        if (this.albumArtView != null) {
            this.albumArtView.setImageDrawable(null); this.albumArtView.setBackgroundDrawable(null);
            this.albumArtView = null;
        }
    }

    @Override public void onSaveInstanceState(Bundle saved)
    {
        super.onSaveInstanceState(saved);

        // Every key written here is read back in onCreate or onRestoreInstanceState, so a renamed
        // key must change on both sides.
        this.listState = this.getListView().onSaveInstanceState();
        saved.putParcelable("listState", this.listState);
        if (this.pendingItem != null) saved.putParcelable("GettingTrackInfo", this.pendingItem);
        saved.putString("LastBad7Html", this.lastHtml);
        saved.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        // The scroll offset is read from the dialog only while it is showing; otherwise no
        // TrackInfoScrollY is written, and onCreate restores 0.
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
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onBackPressed() {
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Handles the control buttons; a null view is ignored.
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                // Play hands this playlist to the service and starts it at the playlist's current
                // index, or 0 without a playlist; without a bound service the click does nothing.
                if (this.audioService != null) {
                    Intent toStart;
                    int previousTrack;
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.refresh();
                    toStart = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    previousTrack = this.playlist != null ? this.playlist.getCurrentIndex() : 0;
                    toStart.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", previousTrack);
                    // PLAYER_TYPE 3 is the same value onStart puts on its bind intent.
                    toStart.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
                    this.startService(toStart);
                }
                return;
            }
            else if (id == R.id.pause) {
                // Pause and stop reach the service as start intents; nothing happens before it is
                // bound.
                if (this.audioService != null) this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
            }
            else if (id == R.id.stop) {
                if (this.audioService != null) this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
            }
            else if (id == R.id.prev) {
                // Prev and next go through the service only when it plays this playlist; otherwise
                // only the local selection moves and the list redraws.
                if (this.isPlayingPlaylist()) {
                    Intent intent = new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass());
                    this.startService(intent);
                }
                else if (this.playlist != null) {
                    this.playlist.previous();
                    BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.next) {
                if (this.isPlayingPlaylist()) {
                    Intent intent = new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass());
                    this.startService(intent);
                }
                else if (this.playlist != null) {
                    this.playlist.next(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
                else Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
            else if (id == R.id.indicator_shuffle_box) {
                // Toggles between the two modes, reading the same preference-first mode that
                // getPlaylistMode reports.
                if (this.getPlaylistMode() == PlaylistMode.SEQUENTIAL)
                    this.setPlaylistMode(PlaylistMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
                else
                    this.setPlaylistMode(PlaylistMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
            }
            else if (id == R.id.indicator_repeat_box) {
                // Cycles the stored repeat mode from OFF to ONE_TRACK to ALL_TRACKS and back to
                // OFF, starting from OFF when nothing is stored; a stored name that is not a
                // constant throws.
                RepeatMode repeatMode = RepeatMode.OFF;
                SharedPreferences shared = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
                String stored = shared != null ? shared.getString(REPEAT_MODE_KEY, null) : null;
                if (stored != null) {
                    repeatMode = RepeatMode.valueOf(stored);
                }
                switch (repeatMode) {
                    case OFF:
                        this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialogs are created once per id; the track-info content view is kept in trackInfoView so
        // onPrepareDialog can fill it each time the dialog is shown.
        Dialog dialog;

        switch (id) {
            case DIALOG_ALERT:
                dialog = DialogFactory.create(this);
                break;
            case DIALOG_TRACK_INFO: {
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.track_info_dialog_title);
                alertBuilder.setView(trackInfoView);
                alertBuilder.setPositiveButton(android.R.string.ok, new PrimaryDismissListener(this));
                alertBuilder.setOnCancelListener(new PrimaryCancelListener(this));
                dialog = alertBuilder.create();
                break;
            }
            case DIALOG_GETTING_TRACK_INFO: {
                // The progress dialog only shows progress; loading starts in onPrepareDialog, and
                // cancelling goes through PrimaryCancelTaskListener.
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new PrimaryCancelTaskListener(this));
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        boolean result = true;

        // The menu item id carries the list position and the group id carries the action, as
        // onCreateContextMenu sets them; an id of -1 goes to the superclass.
        int index = item.getItemId();

        if (index != -1)
        {
            // positionOffset turns the list position into a playlist index; position 2 with offset
            // 0 gives index 2.
            index += this.positionOffset;
            switch (item.getGroupId())
            {
                case 1: // Ringtone
                    if (this.canSetRingtone) {
                        this.setAsSound(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case 2: // Notification sound
                    if (this.canSetNotification) {
                        this.setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case 3: // Alarm sound
                    if (this.canSetAlarm) {
                        this.setAsSound(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case 4: // Share
                    // Share builds a text intent from the chosen item through getNowPlayingText; a
                    // missing playlist or item shows an error toast and starts nothing.
                    if (this.canShare) {
                        Intent shareIntent = null;

                        if (this.playlist != null) {
                            AudioItem item2 = this.playlist.getItem(index);

                            if (item2 != null) {
                                String message = getNowPlayingText(item2);
                                if (message.length() == 0) message = getString(R.string.listening_to, MenuHelper.getAppName(this, this.themeId));

                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (shareIntent != null) this.startActivity(shareIntent);
                    }
                    break;

                case 6: // Track info
                    // Track info only records pendingItem and shows the progress dialog;
                    // onPrepareDialog then starts the matching loader.
                    if (this.playlist != null) {
                        AudioItem item2 = this.playlist.getItem(index);
                        if (item2 != null) {
                            item2.getType().isLiveStream();
                            this.pendingItem = item2;
                            this.showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;

                case 11: // Download and play
                    // Download-and-play and plain download differ only in autoplay, passed as the
                    // third downloadFile argument, or as the AUTOPLAY extra when the cache service
                    // is not bound and the request goes through startService; live streams and
                    // non-downloadable items are skipped.
                    if (this.playlist != null) {
                        AudioItem item2 = this.playlist.getItem(index);
                        if (item2 != null && item2.isDownloadable() && ! item2.getType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.downloadFile(item2.getUri(), false, true);
                            } else {
                                Intent request = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                request.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item2.getUri());
                                request.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
                                this.startService(request);
                            }
                        }
                    }
                    break;

                case 12: // Download
                    if (this.playlist != null)
                    {
                        AudioItem mediaItem2 = this.playlist.getItem(index);
                        if (mediaItem2 != null && mediaItem2.isDownloadable() && ! mediaItem2.getType().isLiveStream())
                        {
                            if (this.audioCacheService != null)
                            {
                                this.audioCacheService.downloadFile(mediaItem2.getUri(), false, false);
                            }
                            else
                            {
                                Intent downloadAndCache = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                downloadAndCache.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", mediaItem2.getUri());
                                downloadAndCache.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
                                this.startService(downloadAndCache);
                            }
                        }
                    }
                    break;

                case 13: // Cancel download
                    // Cancel needs the bound cache service; it has no intent fallback.
                    if (this.playlist != null && this.audioCacheService != null)
                    {
                        AudioItem mediaItem2 = this.playlist.getItem(index);
                        if (mediaItem2 != null) {
                            this.audioCacheService.cancelDownload(mediaItem2.getUri());
                        }
                    }
                    break;

                case 14: // Play now
                    // Play now and play both go through playTrack.
                    this.playTrack(index);
                    break;

                case 15: // Play
                    this.playTrack(index);
                    break;

                case 16: // Pause
                    // Pause and stop act only when the item is the current track of the playlist
                    // the service holds.
                    if (this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.refresh();
                        this.audioService.setAutoPlay(false);
                        Intent pauseIntent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());
                        this.startService(pauseIntent);
                    }
                    break;

                case 17: // Stop
                    if (this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.refresh();
                        this.audioService.setAutoPlay(false);
                        Intent stopIntent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                        this.startService(stopIntent);
                    }
                    break;

                case 18: // Reset
                    // Reset releases the player when the item is the service's current track and
                    // zeroes its cached progress; for any other item only the progress is zeroed,
                    // which needs the cache service.
                    if (this.audioService != null && this.playlist != null) {
                        boolean needNotify = false;
                        if (this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                            this.audioService.refresh();
                            this.audioService.setAutoPlay(false);
                            this.audioService.releasePlayer();
                            if (this.audioCacheService != null) this.audioCacheService.setProgress(this.playlist.getItemUri(index), 0);
                            needNotify = true;
                        }
                        else if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(this.playlist.getItemUri(index), 0);
                            needNotify = true;
                        }

                        // The list redraws only when something was changed.
                        if (needNotify) {
                            BaseAdapter listAdapter = (BaseAdapter) this.getListAdapter();
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                case 19: // Delete
                    // Delete goes to the bound cache service, or otherwise as a DELETE intent to
                    // AudioCacheService.
                    if (this.playlist != null)
                    {
                        AudioItem mediaItem2 = this.playlist.getItem(index);
                        if (mediaItem2 != null)
                        {
                            if (this.audioCacheService != null)
                            {
                                this.audioCacheService.deleteItem(mediaItem2.getUri());
                            }
                            else
                            {
                                Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", mediaItem2.getUri());
                                this.startService(intent);
                            }
                        }
                    }
                    break;

                default:
                    // Unknown groups return the superclass result directly instead of the default
                    // true.
                    return super.onContextItemSelected(item);
            }
        }
        else
        {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onStart()
    {
        // Binds to AudioService once, registers the three receivers if they are not yet
        // registered, and refreshes the now-playing views; onStop reverses each step.
        super.onStart();
        ActivityTracker.onStart(this);
        MenuHelper.updateActionBar(this.getSupportActionBar(), this.themeId);
        this.playbackSource = PodcastPreferences.getDefaultPlayMode(this);

        // bindRequested prevents a second bind while the first is still pending.
        if (!this.serviceConnected && !this.bindRequested)
        {
            this.bindRequested = true;
            Intent bindIntent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);
            bindIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
            this.bindService(bindIntent, audioConnection, BIND_AUTO_CREATE);
        }

        // Receivers are created fresh on each start and set to null in onStop, so a null field
        // means the receiver is not registered.
        if (this.audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new Radio92400$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null)
            {
                this.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }

        if (this.ringtoneReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.ringtoneReceiver = new Radio92400$SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null)
            {
                this.registerReceiver(this.ringtoneReceiver, intentFilter);
            }
        }

        if (this.playlistManagerReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92400.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92400.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92400.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92400.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev260045.app459996.Radio92400.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new Radio92400$PlaylistManagerReceiver(this);
            if (this.playlistManagerReceiver != null)
            {
                this.registerReceiver(this.playlistManagerReceiver, intentFilter);
            }
        }

        // Updates the controls at once if the service is already bound and playing this playlist.
        this.updateNowPlaying();
    }

    @Override
    protected void onStop() {
        // Mirrors onStart: it stops position updates, saves an expandable playlist unless the
        // manager is already saving or expanding, cancels the info task, then unbinds and
        // unregisters.
        super.onStop();
        if (this.currentTimeView != null) this.currentTimeView.removeCallbacks(positionUpdater);

        if (this.playlistExpandable && !Radio92400_PlaylistManager.isSavingOrExpanding(this))
            this.savePlaylist();

        if (this.trackInfoTask != null)
        {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }

        // Unbinds only once a connection was made; both flags are reset so that onStart binds
        // again.
        if (this.serviceConnected)
        {
            unbindService(audioConnection);
            this.serviceConnected = false;
            this.bindRequested = false;
        }

        if (this.audioServiceReceiver != null)
        {
            unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }

        if (this.ringtoneReceiver != null)
        {
            unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }

        if (this.playlistManagerReceiver != null)
        {
            unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }

        // Cached views are dropped so they are looked up again; clearing the title view also makes
        // updateNowPlaying rewrite the title.
        this.trackTitleView = null;
        this.seekBar = null;

        this.hideRefreshProgress();

        ActivityTracker.onStop(this);
    }

    @Override protected void onUserLeaveHint()
    {
        AudioService localAudioService = this.audioService;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        // Adds entries only for a valid playlist index; each item id is the raw list position and
        // each group id the action code that onContextItemSelected switches on.
        super.onCreateContextMenu(menu, view, menuInfo);

        // The cast assumes the menu comes from the list registered in onCreate.
        AdapterView.AdapterContextMenuInfo menuInfo2 = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position2 = menuInfo2.position + this.positionOffset;

        if (this.playlist != null && this.playlist.isValidIndex(position2)) {
            AudioItem item = this.playlist.getItem(position2);
            // Track info is offered only for an existing item; a null item gets the generic
            // header.
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, menuInfo2.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also needs telephony, matching the check in setAsSound.
            if (this.canSetRingtone && this.isPhone()) {
                menu.add(1, menuInfo2.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.canSetNotification) {
                menu.add(2, menuInfo2.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.canSetAlarm) {
                menu.add(3, menuInfo2.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.canShare) {
                menu.add(4, menuInfo2.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the player menu and then the default one; share keeps a provider with the
        // current share text only when shareEnabled, and refresh stays only while refreshPending.
        MenuInflater inflater = this.getSupportMenuInflater();

        inflater.inflate(R.menu.radio_list_options_menu, menu);

        if (this.shareEnabled) {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                ShareActionProvider provider = (ShareActionProvider) shareMenuItem.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);

        if (this.refreshPending) {
            // Keeping the item lets showRefreshProgress turn it into a spinner, and a deferred
            // spinner request is applied here.
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.progressPending) this.showRefreshProgress();
        }
        else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for items handled here; otherwise the item is offered to MenuHelper and
        // then to the superclass.
        boolean handled = false;

        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.goto_current_track:
                if (this.playlist != null) {
                    AudioService service = this.audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            // Repeat items count as handled only when a playlist exists; the shuffle items set the
            // mode but leave handled false, so MenuHelper and the superclass still see them.
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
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
                // The scroll position is saved before expanding, so the rebuilt list can return to
                // it.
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

        return handled || MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id)
    {
        // Only non-negative playlist indices start playback; the superclass is notified either
        // way.
        int contentPosition = position + this.positionOffset;
        if (contentPosition >= 0) {
            this.playTrack(contentPosition);
        }
        super.onListItemClick(list, view, position, id);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // State from onRestoreInstanceState is applied once and then cleared, so later resumes
        // keep the live scroll.
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        ActivityTracker.onResume(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        super.onRestoreInstanceState(state);
        // Stored for onResume, which applies it to the list.
        this.listState = state.getParcelable("listState");
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Marks the instance as retained across a configuration change; onPause clears the flag
        // again.
        this.configRetained = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override protected void onPrepareDialog(int id, Dialog dialog)
    {
        // Fills the track-info dialog from the trackInfo fields, or, for the progress dialog,
        // starts loading info for pendingItem.
        super.onPrepareDialog(id, dialog);

        // Each artist, album, year, shoutcast and description section shows its heading, divider
        // and text only when its value is non-empty; a missing title shows track_has_no_title.
        if (id == DIALOG_TRACK_INFO) {
            if (this.showingTrackInfo && this.trackInfoView != null) {
                TextView view = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                if (view != null) {
                    view.setText(this.trackInfoTitle != null && this.trackInfoTitle.length() > 0 ?
                            this.trackInfoTitle : getString(R.string.track_has_no_title));
                }
                View heading = this.trackInfoView.findViewById(R.id.artist_heading);
                View line = this.trackInfoView.findViewById(R.id.artist_line);
                view = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (view != null) {
                        view.setText(this.trackInfoArtist);
                        view.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (view != null) view.setVisibility(View.GONE);
                }
                heading = this.trackInfoView.findViewById(R.id.album_heading);
                line = this.trackInfoView.findViewById(R.id.album_line);
                view = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (view != null) {
                        view.setText(this.trackInfoAlbum);
                        view.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (view != null) view.setVisibility(View.GONE);
                }
                heading = this.trackInfoView.findViewById(R.id.year_heading);
                line = this.trackInfoView.findViewById(R.id.year_line);
                view = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (view != null) {
                        view.setText(this.trackInfoYear);
                        view.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (view != null) view.setVisibility(View.GONE);
                }
                heading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                line = this.trackInfoView.findViewById(R.id.shoutcast_line);
                view = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (view != null) {
                        view.setText(this.trackInfoShoutcast);
                        view.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (view != null) view.setVisibility(View.GONE);
                }
                heading = this.trackInfoView.findViewById(R.id.description_heading);
                line = this.trackInfoView.findViewById(R.id.description_line);
                view = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (view != null) {
                        view.setText(this.trackInfoDescription);
                        view.setVisibility(View.VISIBLE);
                        ScrollView scroller = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                        // Scroll is restored after layout by a posted runnable, because the text
                        // was only just set.
                        if (scroller != null) scroller.post(new PrimaryScrollRunnable(this, scroller));
                    }
                }
                else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (view != null) view.setVisibility(View.GONE);
                }
            }
        }
        else if (id == DIALOG_GETTING_TRACK_INFO) {
            AudioItem item = this.pendingItem;
            if (item != null) {
                // Live streams fetch metadata only when the URI differs from lastHtml; otherwise
                // an empty result is shown at once.
                if (item.getType().isLiveStream()) {
                    if (this.isNewHtml(item.getUri())) {
                        this.pendingItem = item;
                        PrimaryStreamCallback callback = new PrimaryStreamCallback(this, item);
                        MetadataTask task = new MetadataTask(callback);
                        this.currentTask = task;
                        task.execute(new String[]{item.getUri()});
                        return;
                    }
                    this.showTrackInfo(item, LoadResult.empty());
                    return;
                }
                // Other items load from an asset descriptor when packaged as assets, and from the
                // URI otherwise.
                this.pendingItem = item;
                PrimaryInfoCallback callback = new PrimaryInfoCallback(this, item);
                if (item.isAsset()) {
                    MetadataLoadTask task = new MetadataLoadTask(callback);
                    this.currentTask = task;
                    try {
                        String fileName = item.getUri();
                        String playlistFolder = (this.playlist != null) ? this.playlist.getFolder() : null;
                        // Assets live under the playlist folder when one is set: folder "radio"
                        // and file "a.mp3" give "radio/a.mp3".
                        String fullPath = playlistFolder != null && ! "".equals(playlistFolder) ? playlistFolder + "/" + fileName : fileName;
                        task.execute(new AssetFileDescriptor[]{this.getAssets().openFd(fullPath)});
                    }
                    catch (IOException ex) {
                        // If the asset cannot be opened, the load is abandoned and PrimaryPlayTask
                        // is posted instead.
                        ex.printStackTrace();
                        this.currentTask = null;
                        this.pendingItem = null;

                        if (this.handler != null)
                            this.handler.post(new PrimaryPlayTask(this, item));
                    }
                } else {
                    StreamLoadTask task = new StreamLoadTask(callback);
                    this.currentTask = task;
                    task.execute(new String[]{item.getUri()});
                }
            } else if (this.handler != null) {
                // Without a pending item, only a toast task is posted.
                this.handler.post(new PrimaryUnableToastTask(this));
            }
        }
    }

    // ************* Helpers used by other classes of the player *************

    static String formatTime(int position) {
        // Delegates to TimeFormatter so the receivers format positions the same way as
        // updateNowPlaying.
        return TimeFormatter.format(position);
    }

    static void bindList(Radio92400 radio, ListView list) {
        // Gives package classes access to the private bindListAdapter.
        radio.bindListAdapter(list);
    }

    static void setTrackInfo(Radio92400 radio, AudioItem item, LoadResult result) {
        // A null result or the empty result leaves just the item title and an empty shoutcast
        // section.
        if (result != null && result != LoadResult.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            if (result.getSongTitle().length() > 0) {
                // A non-empty song title follows the item title after two line separators; for
                // example, "Station" and "Song" give Station, a blank line, then Song.
                radio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }
            // Five lines: online when the status is non-zero and offline otherwise, then current
            // and unique listeners, peak, maximum and bitrate.
            radio.trackInfoShoutcast = new StringBuilder()
                    .append(result.getStatus() != 0
                            ? radio.getString(R.string.metadata_status_online)
                            : radio.getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(radio.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(radio.getString(R.string.metadata_peak_listeners, Integer.valueOf(result.getPeakListeners())))
                    .append(lineSeparator)
                    .append(radio.getString(R.string.metadata_max_listeners, Integer.valueOf(result.getMaxListeners())))
                    .append(lineSeparator)
                    .append(radio.getString(R.string.metadata_bitrate, Integer.valueOf(result.getBitrate())))
                    .toString();
        } else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        // Artist, album and year are always blanked, so onPrepareDialog hides those sections; the
        // description comes from the item.
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getDescription();
    }

    // Fixed feature flags of this player
    static boolean isSeekable() {
        return false;
    }

    static boolean showsTime() {
        return true;
    }

    static boolean showsNowPlaying() {
        return true;
    }

    static boolean isCacheEnabled() {
        return false;
    }

    static RepeatMode getDefaultRepeatMode() {
        return RepeatMode.OFF;
    }

    static boolean isCached(Radio92400 radio, String uri) {
        // True only with a bound cache service, a non-empty URI and an existing file at the cache
        // path for that URI.
        return radio.audioCacheService != null && uri != null && uri.length() > 0
                && new File(radio.audioCacheService.getPath(uri)).exists();
    }

    static void displayTrackInfo(Radio92400 radio, AudioItem item, LoadResult result) {
        // Package entry point to the private showTrackInfo.
        radio.showTrackInfo(item, result);
    }

    // Hands the loaded playlist to the service, keeping the service's current track selected
    static void syncServicePlaylist(Radio92400 radio, Playlist playlist) {
        // Without a service or a playlist nothing happens; a service whose playlist is null gets
        // the new one set directly.
        if (radio.audioService != null && playlist != null) {
            Playlist currentPlaylist = radio.audioService.getPlaylist();
            if (currentPlaylist != null) {
                // When the service holds another playlist object, it must match the new playlist,
                // or the service is left untouched.
                if (currentPlaylist != radio.playlist) {
                    if (!currentPlaylist.matches(playlist)) {
                        return;
                    }
                    int selectedTrack = currentPlaylist.getCurrentIndex();
                    // The old index is reused unless it is -1 or no longer points at the service's
                    // current item; then that item is looked up in the new playlist, by item first
                    // and then by URI. For example, old index 3 holding X while Y plays, with Y at
                    // 5 in the new list, selects 5; if Y is absent, the new playlist's index stays
                    // as it was.
                    if (selectedTrack == -1 || !AudioItem.isSame(currentPlaylist.getItem(selectedTrack), radio.audioService.getCurrentItem())) {
                        AudioItem currentItem = radio.audioService.getCurrentItem();
                        if (currentItem != null) {
                            selectedTrack = playlist.indexOf(currentItem);
                            if (selectedTrack == -1) {
                                selectedTrack = playlist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            selectedTrack = -1;
                        }
                    }
                    if (playlist.isValidIndex(selectedTrack)) {
                        playlist.setCurrentIndex(selectedTrack);
                    }
                }
                // The new playlist takes the service's player state whenever the service already
                // had a playlist.
                playlist.setPlayerState(radio.audioService.getState());
            }
            // Every path that gets here leaves the service holding the new playlist, refreshed.
            radio.audioService.setPlaylist(playlist);
            radio.audioService.refresh();
        }
    }

    static void updatePlayPause(Radio92400 radio, boolean isPlaying) {
        radio.updatePlayPauseButtons(isPlaying);
    }

    static boolean checkNewHtml(Radio92400 radio, String html) {
        return radio.isNewHtml(html);
    }

    static int resetTrackInfoScroll(Radio92400 radio) {
        radio.trackInfoScrollY = 0;
        return 0;
    }

    static AudioItem clearPendingItem(Radio92400 radio) {
        radio.pendingItem = null;
        return null;
    }

    static TrackInfoTask clearCurrentTask(Radio92400 radio) {
        radio.currentTask = null;
        return null;
    }

    static void stopTimeBlinking(Radio92400 radio) {
        // Does nothing until the time view is cached; setting it visible keeps the time shown,
        // whatever phase the blink stopped in.
        if (radio.fadeHelper != null && radio.currentTimeView != null) {
            radio.fadeHelper.stopBlinking();
            radio.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    static void setTime(Radio92400 radio, String text) {
        radio.setTimeText(text);
    }

    static void resetProgress(Radio92400 radio) {
        // Looks up the seek bar lazily, then zeroes both the bar and the time text.
        if (radio.seekBar == null) radio.seekBar = (SeekBar) radio.findViewById(R.id.seekbar);
        if (radio.seekBar != null) radio.seekBar.setProgress(0);
        radio.setTimeText("0:00");
    }

    static void startTimeBlinking(Radio92400 radio) {
        // Unlike stopTimeBlinking, this does not need the time view to be cached.
        if (radio.fadeHelper != null) radio.fadeHelper.startBlinking();
    }

    static void playFirstTrack(Radio92400 radio) {
        radio.playTrack(0);
    }

    static boolean clearPendingResume(Radio92400 radio) {
        radio.pendingResume = false;
        return false;
    }

    static PendingTask clearHelper(Radio92400 radio) {
        radio.helper = null;
        return null;
    }
}
