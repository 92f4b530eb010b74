/*
 * Runs the radio screen: a list of tracks and streams described by resource arrays, play controls
 * bound to the audio service, and a track-info dialog. onCreate either builds the playlist at once
 * or asks the playlist manager service to load or expand it. The result comes back as a broadcast
 * to the manager receiver, while the playlist itself passes through the manager's static slot.
 * onStart binds the audio service and registers three receivers that onStop removes; while they
 * are registered, service broadcasts drive the buttons, time and title. Shuffle and repeat choices
 * are kept in shared preferences, and the list scroll position in the activity's own preferences.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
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

public class Radio92315 extends SherlockListActivity implements View.OnClickListener {
    static boolean firstLaunch = true;
    /**
     * Shared by all instances; onCreate asks it for the "list" setting used to set up the action
     * bar.
     */
    private static ThemeHelper actionBarHelper = new ThemeHelper();
    /**
     * -1 means not yet resolved; onCreate replaces it with the menu helper's theme id, which later
     * also picks the app name for share text.
     */
    int themeIndex = -1;

    /**
     * Overwritten in onStart from the podcast preferences' default play mode.
     */
    private PlayerType playerMode = PlayerType.STREAM;
    /**
     * The manager receiver replaces this when a load or expansion finishes, so code must not keep
     * an older reference.
     */
    Playlist playlist;
    private Toast toast = null;
    private View trackInfoView;

    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;

    /**
     * Together with serviceBinding this prevents a double bind: onStart binds only when both are
     * false, and onStop clears both after unbinding.
     */
    boolean serviceConnected = false;
    private boolean serviceBinding = false;
    /**
     * The ringtone, notification and alarm items appear in the context menu, and act, only when
     * their flags are set; sharing starts enabled.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareProviderEnabled = false;
    boolean showingTrackInfoUnused = false;
    /**
     * Whether the playlist goes through the manager's load, expand and save cycle rather than
     * being built directly; it survives recreation through instance state.
     */
    private boolean playlistExpandable;

    /**
     * Display rotation recorded at the end of onCreate.
     */
    private int lastRotation = -1;
    /**
     * List scroll state carried from onRestoreInstanceState to onResume, where it is applied once
     * and cleared.
     */
    private Parcelable listState;
    /**
     * Added to a list position to get a playlist index; nothing in this class changes it from 0.
     */
    private int listOffset;
    private MenuItem refreshMenuItem;
    /**
     * Set when the refresh spinner is requested before the options menu exists;
     * onCreateOptionsMenu starts the spinner once the item is found.
     */
    private boolean startProgressWhenReady;
    /**
     * Keeps the refresh item in the options menu; only an expandable playlist sets it.
     */
    private boolean needRefreshAction;

    /**
     * When set, refreshList starts track 0 on an idle service or on a service paused on a
     * different list, then clears the flag.
     */
    boolean needsPlaylistSync;

    private Radio92315$PlaylistManagerReceiver playlistManagerReceiver;
    private Radio92315$SetRingtoneReceiver ringtoneReceiver;
    private Radio92315$AudioServiceReceiver audioServiceReceiver;
    AudioService audioService;
    boolean cacheServiceConnected;
    AudioCacheService audioCacheService;

    /**
     * True from onRetainNonConfigurationInstance until the next onPause.
     */
    private boolean retainingConfig;
    /**
     * Cancelled and dropped in onStop.
     */
    private CacheSyncTaskB playlistTask;

    PendingTask loadTask;
    /**
     * Running track-info task; showTrackInfo clears it and onDestroy cancels it.
     */
    TrackInfoTask infoTask;
    /**
     * Item whose track info is being fetched; saved to instance state so a recreated activity
     * knows a lookup was under way.
     */
    AudioItem pendingItem;
    /**
     * Compared by isNewHtml with a live stream's URI to decide whether its metadata must be
     * fetched again; kept across recreation.
     */
    volatile String lastPageHtml;
    /**
     * True while the track-info dialog is shown; it gates filling that dialog and saving its
     * scroll offset.
     */
    boolean showingTrackInfo;

    /**
     * These views are looked up lazily; onStop clears seekBar and the title view so the next use
     * finds them again.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    /**
     * Last text given to setTrackTitle, kept even without a view so it survives recreation.
     */
    String statusText;
    /**
     * Created together with the activity, so runnables posted to it run on the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Used both by the bind in onStart and by the bind in playTrack, and unbound in onStop.
     */
    private ServiceConnection audioConnection = new PlaylistServiceConnection2(this);
    private ServiceConnection secondaryConnection = new CacheServiceConnection5(this);

    /**
     * Drives the blinking of the elapsed time while paused.
     */
    ProgressController controlsHider = new ProgressController(new ProgressBlinkRunnable(this));

    // Updates the current time while playing
    Runnable updateTimeRunnable = new ProgressUpdateRunnable4(this);

    /**
     * Sets track i as a ringtone, notification or alarm sound by starting SetRingtoneService with
     * the item, the playlist folder and the type. Checks run in order: external storage, playlist,
     * item, live stream, telephony, and each failure shows a long toast and stops. The storage and
     * live-stream messages call getTypeName, which throws for anything but the three
     * RingtoneManager types.
     */
    private void setAsSound(int i, int ringtoneType) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeName(ringtoneType)),
                    Toast.LENGTH_LONG).show();

            return;  // external storage not ready
        }

        AudioItem item;
        if (playlist != null) {
            // An out-of-range index gives a null item and the could-not-get-selected-item toast.
            item = playlist.isValidIndex(i) ? playlist.getItem(i) : null;
        } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();

            return;
        }

        if (item != null) {
            if (item.getType().isLiveStream()) {
                Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeName(ringtoneType)),
                        Toast.LENGTH_LONG).show();
            } else if (!isPhoneAvailable() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG)
						.show();
            } else {
                // The outcome comes back as broadcasts to the ringtone receiver.
                Intent intent = new Intent(this, SetRingtoneService.class);
                intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);
                intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", ringtoneType);

                startService(intent);
            }
        } else {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Builds share text for one item inside the listening_to string. With a title, the non-empty
     * artist, album and year follow in parentheses joined by ", ": title "Song", artist "A", empty
     * album and year "1999" give "Song (A, 1999)". A shared URI is then appended after a space.
     * Without a title the URI alone is used, and a null item yields an empty text inside the
     * format.
     */
    private String buildNowPlayingText(AudioItem item) {
        String nowPlayingText = "";
        if (item != null) {
            nowPlayingText = item.getTitle();

            if ((nowPlayingText != null) && (nowPlayingText.length() > 0)) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();

                final boolean
                        hasArtist = (artist != null) && (artist.length() > 0),
                        hasAlbum = (album != null) && (album.length() > 0),
                        hasYear = (year != null) && (year.length() > 0);
                if (hasArtist || hasAlbum || hasYear) {
                    nowPlayingText = nowPlayingText + " (";
                    if (hasArtist) {
                        nowPlayingText = nowPlayingText + artist;
                        if (hasAlbum) {
                            nowPlayingText += ", " + album;
                        }
                        if (hasYear) {
                            nowPlayingText += ", " + year;
                        }
                    } else if (hasAlbum) {
                        nowPlayingText = nowPlayingText + album;
                        if (hasYear) {
                            nowPlayingText += ", " + year;
                        }
                    } else if (hasYear) {
                        nowPlayingText = nowPlayingText + year;
                    }
                    nowPlayingText = nowPlayingText + ")";
                }

                if (item.isUriShared()) {
                    if (nowPlayingText.length() > 0) {
                        nowPlayingText += " ";
                    }
                    nowPlayingText += item.getUri();
                }
            } else {
                nowPlayingText = item.getUri();
                // A null or empty URI becomes "" so the format never receives null.
                if ((nowPlayingText == null) || (nowPlayingText.length() <= 0)) {
                    nowPlayingText = "";
                } else {
                    nowPlayingText = item.getUri();
                }
            }
        }

        return getString(R.string.listening_to, nowPlayingText);
    }

    /**
     * Asks the manager service to load the saved playlist file, passing in milliseconds how old a
     * saved copy may be. The reply arrives as PLAYLIST_LOADED, or as PLAYLIST_NOT_LOADED, which
     * makes the receiver call expandPlaylist.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent loadIntent = new Intent("com.mivorio.dev260045.app459996.Radio92315.PlaylistManager.action.LOAD", null,
                this, Radio92315_PlaylistManager.class);
        loadIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92315_playlist.json");
        loadIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(loadIntent);
    }

    /**
     * Points the list at the current playlist, creating the adapter on first use and swapping its
     * playlist afterwards, then restores the scroll position saved by savePlaybackState. A null
     * listView skips everything, including the sync step.
     */
    void refreshList(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92315);
                setListAdapter(adapter);
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // Load saved scroll position
            SharedPreferences prefs = getPreferences(Activity.MODE_PRIVATE);
            if (prefs != null) {
                // These are the keys written by savePlaybackState: the first visible row and its
                // top offset in pixels, both 0 when never saved.
                int scrollPosition = prefs.getInt("listIndex", 0);
                int scrollTop = prefs.getInt("listTop", 0);
                // The passed view is replaced by the activity's own list view for the restore.
                listView = getListView();
                listView.setSelectionFromTop(scrollPosition, scrollTop);
            }

            // If syncing, start the first track when needed
            if ((needsPlaylistSync) && (playlist != null) && (audioService != null)) {
                boolean inSync = playlist.matches(audioService.getPlaylist());
                // Starts track 0 when the service has nothing loaded, or when it is paused on a
                // playlist that does not match this one.
                if (audioService.isIdle() ||
                        (audioService.isPaused() && !inSync)) {
                    playTrack(0);
                }
                // Cleared whether or not a track started, so the sync is tried only once per
                // request.
                needsPlaylistSync = false;
            }
        }
    }

    /**
     * Builds an empty playlist with the current shuffle mode and repeat off, puts it in the
     * manager's static slot, then starts an EXPAND request naming the four resource arrays for
     * files, titles, descriptions and types. The request also names the same JSON file as
     * loadPlaylist and asks for a save after expanding. The PLAYLIST_EXPANDED and ERROR broadcasts
     * both hide the spinner shown here.
     */
    final void expandPlaylist() {
        Intent expandIntent = new Intent("com.mivorio.dev260045.app459996.Radio92315.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Radio92315_PlaylistManager.class);

        Playlist playlist = new PlaylistBuilder(this)
                .setName("Radio92315/radio_playlist_459996_260045_92315")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();

        // If the builder returns null, the list is redrawn with whatever playlist the activity
        // already has.
        if (playlist != null) {
            Radio92315_PlaylistManager.setPlaylist(playlist);
            expandIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio92315_track_files);
            expandIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio92315_track_titles);
            expandIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio92315_track_descriptions);
            expandIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio92315_track_types);
            expandIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
                    "Radio92315_playlist.json");
            expandIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expandIntent);

            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            ListView listView = getListView();
            refreshList(listView);
        }
    }

    /**
     * Ends a track-info lookup: clears the task and the pending item at once, then posts
     * PlayItemTask2 so the result is handled on the main thread after the current work.
     * onPrepareDialog calls it with LoadResult.empty() when a stream's metadata need not be
     * fetched again.
     */
    void showTrackInfo(AudioItem item, LoadResult result) {
        infoTask = null;
        pendingItem = null;

        if (handler != null) {
            handler.post(new PlayItemTask2(this, item, result));
        }
    }

    // Fills the track info fields from the item and its stream metadata
    void setTrackInfo(AudioItem item, LoadResult result) {
        // The empty result is compared by reference with LoadResult.empty(), so only that instance
        // or null takes the title-only branch.
        if ((result != null) && (result != LoadResult.empty())) {
            String lineSeparator = System.getProperty("line.separator");
            // A known song title goes below the item title after a blank line, so "Station" and
            // "Song" give "Station", an empty line, then "Song".
            if (result.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // Five lines: online or offline (any non-zero status counts as online), current and
            // unique listeners, peak listeners, maximum listeners and bitrate.
            trackInfoShoutcast = new StringBuilder()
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
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are cleared on both paths, so onPrepareDialog hides those three
        // sections for every item.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Applies the shuffle mode to the activity's playlist and to the service's playlist, which may
     * be the same object, saves it under PLAYLIST_MODE, and shows a toast only for a non-empty
     * message; options-menu callers pass null and stay silent.
     */
    private void setPlaylistMode(PlaylistMode newMode, String message) {
        if (playlist != null) {
            playlist.setPlaylistMode(newMode);
        }

        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(newMode);
        }

        // Save for future
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putString("PLAYLIST_MODE", newMode.name());
                    // commit writes synchronously, so a later getPlaylistMode that falls back to
                    // preferences sees the new value.
                    editor.commit();
                }
        }

        // Toast
        if ((message != null) && (message.length() > 0)) {
            showToast(message);
        }
    }

    /**
     * Follows setPlaylistMode, except that the mode goes to the audio service itself rather than
     * to its playlist. The saved REPEAT_MODE value is what the repeat toggle in onClick reads, so
     * the menu items and the toggle stay in step.
     */
    private void setRepeatMode(RepeatMode newMode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(newMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(newMode);
        }

        // Save for future
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putString("REPEAT_MODE", newMode.name());
                    editor.commit();
                }
        }

        // Toast
        if ((message != null) && (message.length() > 0)) {
            showToast(message);
        }
    }

    /**
     * Takes the shuffle mode from the first source available: the activity's playlist, then the
     * audio service, then the saved PLAYLIST_MODE preference with SEQUENTIAL as default. A saved
     * name that is not a PlaylistMode constant makes valueOf throw.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode mode = null;

        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlaylistMode();
            } else if (audioService != null) {
                mode = audioService.getPlaylistMode();
            } else {
                mode = PlaylistMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
            }
        }

        return mode;
    }

    /**
     * Shows exactly one of play and pause; pause appears only when the caller reports playing and
     * the service is on this playlist, so playback of another list shows play.
     */
    void updatePlayPauseButtons(boolean isPlaying) {
        isPlaying = isPlaying && isPlayingPlaylist();

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    // Whether a cached file exists for the given URI
    boolean isCached(String uri) {
        // A URI counts as cached only while the cache service is bound and the path it gives for
        // the URI names an existing file; a null or empty URI never does.
        return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
                && new File(audioCacheService.getPath(uri)).exists();
    }

    /**
     * Null is never new; any other value is new unless it equals lastPageHtml.
     */
    boolean isNewHtml(String pageHtml) {
        return (pageHtml != null) && (!pageHtml.equals(lastPageHtml));
    }

    /**
     * Selects the track at position, hands the playlist to the service with autoplay off and sends
     * the play action with TRACK_INDEX. The item is read from the list adapter, so refreshList
     * must have set one; without a service nothing is sent.
     */
    void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }

        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if ((item != null) && (audioService != null)) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);

            Intent playIntent = new Intent(audioService.getPlayAction(),
                    null, Radio92315.this, audioService.getClass());
            playIntent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", position);
            startService(playIntent);
            // Clearing the cached title view makes updatePlaybackUi take the service's now-playing
            // text again, since it sets the title only while that view is null.
            trackTitleView = null;

            // Before the first connection the play intent is also bound so the connection gets
            // made; once connected, the display is refreshed directly.
            if (!serviceConnected) {
                serviceBinding = true;
                bindService(playIntent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                updatePlaybackUi();
            }
        }
    }

    // Hands the playlist to the audio service, keeping the service's current track selected
    void syncServicePlaylist(Playlist newPlaylist) {
        if ((audioService != null) && (newPlaylist != null)) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // When the service already holds the activity's current playlist object, no index
                // recovery is done and only the player state is copied.
                if (servicePlaylist != playlist) {
                    // A service playlist that does not match the new one stays in place, and the
                    // method returns without handing anything over.
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    // If the service's index is -1 or no longer names its current item, that item
                    // is looked up in the new list, first as an item and then by URI; found at
                    // index 2, the new list's current index becomes 2, while -1 leaves it
                    // unchanged. Otherwise the service's own index is reused.
                    if ((index == -1)
                            || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            index = newPlaylist.indexOf(item);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(item.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The service's state is copied whenever the service held a playlist; with none,
                // the new list is handed over as it is.
                newPlaylist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * Stores the text even when no title view exists yet, so onSaveInstanceState still keeps it.
     */
    final void setTrackTitle(String statusText) {
        this.statusText = statusText;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(statusText);
        }
    }

    /**
     * One Toast is reused, so a new message replaces the one on screen instead of queueing behind
     * it; null and empty messages are dropped.
     */
    private void showToast(String message) {
        if ((message != null) && (message.length() > 0)) {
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
     * Looks the time view up on first use; updatePlaybackUi needs it set to schedule the next
     * tick.
     */
    void setTimeText(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    /**
     * True only when the service exists, a playlist exists and the two match through matches
     * rather than by reference; most controls and every service broadcast depend on this.
     */
    final boolean isPlayingPlaylist() {
        return (audioService != null)
                && (playlist != null)
                && (playlist.matches(audioService.getPlaylist()));
    }

    private boolean isPhoneAvailable()
    {
        // If this is a wifi-only tablet, phone stuff will be unavailable
        boolean isPhoneAvailable;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as a phone being present.
        isPhoneAvailable = (tm == null) || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);

        return isPhoneAvailable;
    }

    /**
     * Maps the three RingtoneManager types to display names; any other value throws
     * IllegalArgumentException.
     */
    private String getTypeName(int type) {
        String typeName;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                typeName = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                typeName = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                typeName = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }

        return typeName;
    }

    /**
     * Builds a text/plain send intent. The text comes from the service's current track when it has
     * one, skipping the no-track placeholder and adding a shared URI; otherwise from the
     * playlist's current item through buildNowPlayingText. When both leave nothing, the app name
     * is used inside listening_to.
     */
    private Intent buildShareIntent() {
        // Text
        String textToShare = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String statusText = audioService.getNowPlayingText();
            if ((statusText != null) && (statusText.length() > 0) && (!statusText.equals(getString(R.string.no_track)))) {
                textToShare = getString(R.string.listening_to, statusText);
            }

            AudioItem item = audioService.getCurrentItem();
            final boolean isStream = (item != null) && item.isUriShared();
            if (isStream) {
                if (textToShare.length() > 0) {
                    textToShare += " ";
                }
                textToShare += item.getUri();
            }
        } else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
            AudioItem item = playlist.getCurrentItem();
            textToShare = buildNowPlayingText(item);
        }

        if (textToShare.length() == 0) {
            textToShare = getString(R.string.listening_to, MenuHelper.getAppName(this, themeIndex));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, textToShare);

        return shareIntent;
    }

    /**
     * Starts the refresh spinner if the menu item exists; otherwise records the request so
     * onCreateOptionsMenu can start it once the item is created.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Also cancels a deferred request, so a spinner asked for before the menu existed does not
     * appear after the work has finished.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }

    /**
     * Refreshes title, elapsed time and buttons from the service, only when it plays this
     * playlist. A position of -1 shows 0:00, and the title is set only while the title view has
     * not been looked up.
     */
    final void updatePlaybackUi() {
        if ((audioService != null) && isPlayingPlaylist()) {
            if (audioService.hasCurrentTrack()) {
                if (trackTitleView == null) {
                    setTrackTitle(audioService.getNowPlayingText());
                }
                final int currentPosition = audioService.getPosition();
                if (currentPosition != -1) {
                    setTimeText(TimeFormatter.format(currentPosition));
                } else {
                    setTimeText("0:00");
                }

                // Schedule the next time update
                if (audioService.isPlaying() && (currentTimeView != null)) {
                    currentTimeView.removeCallbacks(updateTimeRunnable);
                    currentTimeView.postDelayed(updateTimeRunnable, 1000);
                }
            } else {
                setTimeText("0:00");
            }

            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * Puts the activity's playlist into the manager's static slot before starting SAVE, so the
     * request works on the current list and the shared JSON file.
     */
    final void savePlaylist() {
        Intent saveIntent = new Intent("com.mivorio.dev260045.app459996.Radio92315.PlaylistManager.action.SAVE", null,
                this, Radio92315_PlaylistManager.class);
        saveIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92315_playlist.json");
        Radio92315_PlaylistManager.setPlaylist(playlist);
        startService(saveIntent);
    }

    void startTimeBlink() {
        if (controlsHider != null) {
            controlsHider.startBlinking();
        }
    }

    /**
     * Records where the list is scrolled, for refreshList to restore, along with the playlist's
     * player state and current index, in the activity's private preferences rather than the shared
     * AudioActivity ones.
     */
    private void savePlaybackState() {
        // Save list position
        int listIndex;
        int listTop;

        ListView listView = getListView();
        // The first visible row and the pixel top of its view: row 5 scrolled 30 pixels out of
        // sight saves 5 and -30, and with no child view the top is 0.
        listIndex = listView.getFirstVisiblePosition();
        View view = listView.getChildAt(0);
        listTop = (view == null) ? 0 : view.getTop();

        // Save into shared preferences
        SharedPreferences prefs = getPreferences(Activity.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);

                // Also save playback state
                if (playlist != null) {
                    // Player state and track index are written only when a playlist exists.
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The tracker is told before super, which may finish the activity.
        ActivityTracker.onBackPressed(this);
		
        super.onBackPressed();
    }

    /**
     * Handles the control buttons and mode toggles. Play, pause and stop send the matching action
     * to the service and do nothing without one. Previous and next go through the service only
     * when it plays this list; otherwise they move the playlist's cursor and redraw the list.
     */
    @Override
    public void onClick(View v) {
        if (v == null)
            return;

        int viewId = v.getId();

        if (viewId == R.id.play) {
            // The playlist is handed over first so the service starts from the activity's current
            // index, or from 0 without a playlist.
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refresh();

                Intent playIntent = new Intent(audioService.getPlayAction(),
                        null, Radio92315.this, audioService.getClass());
                playIntent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX",
                        playlist != null ? playlist.getCurrentIndex() : 0);
                playIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
                startService(playIntent);
            }
        } else if (viewId == R.id.pause) {
            if (audioService != null) {
                Intent pauseIntent = new Intent(audioService.getPauseAction(),
                        null, Radio92315.this, audioService.getClass());
                startService(pauseIntent);
            }
        } else if (viewId == R.id.stop) {
            if (audioService != null) {
                Intent stopIntent = new Intent(audioService.getStopAction(),
                        null, Radio92315.this, audioService.getClass());
                startService(stopIntent);
            }
        } else if (viewId == R.id.prev) {
            if (isPlayingPlaylist()) {
                Intent prevIntent = new Intent(audioService.getPreviousAction(),
                        null, Radio92315.this, audioService.getClass());
                startService(prevIntent);
            } else if (playlist != null) {
                playlist.previous();
                BaseAdapter adapter = (BaseAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (viewId == R.id.next) {
            if (isPlayingPlaylist()) {
                Intent nextIntent = new Intent(audioService.getNextAction(),
                        null, Radio92315.this, audioService.getClass());
                startService(nextIntent);
            } else if (playlist != null) {
                playlist.next(AdvanceMode.MANUAL);
                BaseAdapter adapter = (BaseAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (viewId == R.id.indicator_shuffle_box) {
            // Anything but SEQUENTIAL counts as shuffle on, so the toggle switches it back to
            // SEQUENTIAL.
            if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
        } else if (viewId == R.id.indicator_repeat_box) {
            // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF using the saved preference,
            // not the playlist, so a first tap with nothing saved turns on ONE_TRACK.
            RepeatMode mode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE)
                    .getString("REPEAT_MODE", RepeatMode.OFF.name()));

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
            }
        }
    }

    /**
     * Menu item ids are list positions, since onCreateContextMenu passes info.position, and
     * listOffset turns them into playlist indexes; the group id picks the action. An id of -1 and
     * any unknown group go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        final boolean handled;

        int index = item.getItemId();
        if (index == -1) {
            handled = super.onContextItemSelected(item);

            return handled;
        }

        handled = true;

        index += listOffset;
        switch (item.getGroupId()) {
            // Each sound option acts only while its flag is set.
            case 1:  // Ringtone
                if (ringtoneEnabled) {
                    setAsSound(index, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2:  // Notification sound
                if (notificationEnabled) {
                    setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3:  // Alarm sound
                if (alarmEnabled) {
                    setAsSound(index, RingtoneManager.TYPE_ALARM);
                }
                break;
            case 6:  // Track info
                if (playlist != null) {
                    AudioItem trackItem = playlist.getItem(index);
                    if (trackItem != null) {
                        trackItem.getType().isLiveStream();
                        // The item is kept for onPrepareDialog, which starts the metadata lookup
                        // when progress dialog 3 is shown.
                        pendingItem = trackItem;
                        showDialog(3);
                    }
                }
                break;
            case 4:  // Share
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (playlist != null) {
                        AudioItem trackItem = playlist.getItem(index);
                        if (trackItem != null) {
                            // Text
                            String textToShare = buildNowPlayingText(trackItem);
                            if (textToShare.length() == 0) {
                                textToShare = getString(R.string.listening_to, MenuHelper.getAppName(this, themeIndex));
                            }

                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, textToShare);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            // Groups 14 and 15 both start the chosen track.
            case 14:
                playTrack(index);
                break;
            case 15:
                playTrack(index);
                break;
            case 16:
                // Pause (16) and stop (17) act only on the track the service is playing from this
                // list; any other row is ignored.
                if ((audioService != null) && (playlist != null) && playlist.matches(audioService.getPlaylist())
                        && playlist.isCurrentIndex(index)) {
                    audioService.refresh();
                    audioService.setAutoPlay(false);
                    Intent playIntent = new Intent(audioService.getPauseAction(),
                            null, Radio92315.this, audioService.getClass());
                    startService(playIntent);
                }
                break;
            case 17:
                if ((audioService != null) && (playlist != null) && playlist.matches(audioService.getPlaylist())
                        && playlist.isCurrentIndex(index)) {
                    audioService.refresh();
                    audioService.setAutoPlay(false);
                    Intent pauseIntent = new Intent(audioService.getStopAction(),
                            null, Radio92315.this, audioService.getClass());
                    startService(pauseIntent);
                }
                break;
            case 18:
                // Resets the saved progress of a track to 0. For the service's current track the
                // player is released first; without a cache service a non-current track is left
                // alone, and the list is redrawn only when something changed.
                if ((audioService != null) && (playlist != null)) {
                    boolean needsUpdate = false;
                    if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        audioService.releasePlayer();
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(index), 0);
                        }
                        needsUpdate = true;
                    } else if (audioCacheService != null) {
                        audioCacheService.setProgress(playlist.getItemUri(index), 0);
                        needsUpdate = true;
                    }

                    if (needsUpdate) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // Downloads through the bound cache service when there is one, else by starting that
            // service with a DOWNLOAD intent; only the autoplay choice differs from group 12. Live
            // streams and items that are not downloadable are skipped.
            case 11:  // Download and play
                if (playlist != null) {
                    final AudioItem trackItem = playlist.getItem(index);
                    if (trackItem != null) {
                        if ((trackItem.isDownloadable()) && (!trackItem.getType().isLiveStream())) {
                            if (audioCacheService != null) {
                                String fromFilename = trackItem.getUri();
                                audioCacheService.downloadFile(fromFilename, false, true);
                            } else {
                                Intent cacheIntent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                cacheIntent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", trackItem.getUri());
                                cacheIntent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
                                startService(cacheIntent);
                            }
                        }
                    }
                }
                break;
            case 12:  // Download
                if (playlist != null) {
                    final AudioItem trackItem = playlist.getItem(index);
                    if (trackItem != null) {
                        if ((trackItem.isDownloadable()) && (!trackItem.getType().isLiveStream())) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadFile(trackItem.getUri(), false, false);
                            } else {
                                Intent cacheIntent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                cacheIntent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", trackItem.getUri());
                                cacheIntent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
                                startService(cacheIntent);
                            }
                        }
                    }
                }
                break;
            case 13:  // Cancel download
                // Cancelling needs the bound cache service; without it nothing happens.
                if ((playlist != null) && (audioCacheService != null)) {
                    final AudioItem trackItem = playlist.getItem(index);
                    if (trackItem != null) {
                        audioCacheService.cancelDownload(trackItem.getUri());
                    }
                }
                break;
            case 19:  // Delete download
                if (playlist != null) {
                    final AudioItem trackItem = playlist.getItem(index);
                    if (trackItem != null) {
                        // Deleting uses the bound cache service when present, else a DELETE
                        // intent.
                        if (audioCacheService != null) {
                            audioCacheService.deleteItem(trackItem.getUri());
                        } else {
                            Intent cacheIntent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE",
                                    null, getApplicationContext(), AudioCacheService.class);
                            cacheIntent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", trackItem.getUri());
                            startService(cacheIntent);
                        }
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Inflates the radio controls, wires the buttons, applies the theme and restores saved state,
     * then decides where the playlist comes from. A load or expansion already running in the
     * manager is left to finish, an expandable playlist is loaded from its saved file, and any
     * other playlist is built straight from the resource arrays.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // Put the controls in place
        View musicControls = null;
        ViewStub stub;
        stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            // -1 is View.NO_ID, so the inflated root keeps the id from its own layout.
            stub.setInflatedId(-1);
            musicControls = stub.inflate();

            if (musicControls == null) {
                stub.setVisibility(View.GONE);
            } else {
                // Customize text color
                TextView titleView = (TextView) musicControls.findViewById(R.id.track_title);
                if (titleView != null) {
                    final String foregroundColor = "#bebebe";
                    // A color string that fails to parse leaves the title color as it is.
                    try {
                        int color = ColorParser.parseColor(foregroundColor);
                        titleView.setTextColor(color);
                    } catch (IllegalArgumentException e) {
                        // Color unchanged
                    }
                }
            }
        }

        // The play, pause and stop buttons are cached here, and updatePlayPauseButtons reuses
        // them.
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

        // Set the theme
        if (themeIndex == -1) {
            themeIndex = MenuHelper.getThemeId(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setupActionBar(actionBar, false, actionBarHelper.getSetting(this, "list"));
            MenuHelper.applyTheme(this, actionBar, themeIndex);
        }
        ListView listView;
        listView = getListView();
        registerForContextMenu(listView);

        View bgFrosting = findViewById(R.id.background_frosting);
        if (bgFrosting != null) {
            bgFrosting.setBackgroundColor(0x7f333333);
        }

        boolean gettingTrackInfo = false;
        // Reads back what onSaveInstanceState wrote; a saved pending item means a track-info
        // lookup was interrupted.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastPageHtml = savedInstanceState.getString("LastBad7Html");
            String msg = "got mLastBad7Html: " + lastPageHtml;

            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingItem != null) {
                gettingTrackInfo = true;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            // The title is redrawn from the saved text when present.
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // If the manager is busy, no new request is sent and its broadcast will deliver the
        // playlist; on a fresh start the refresh flags are computed here, on recreation they keep
        // their restored values.
        final boolean externalPlaylist = Radio92315_PlaylistManager.isLoadingOrExpanding(this);
        needsPlaylistSync = false;

        if (externalPlaylist) {
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Radio92315_track_types, R.array.Radio92315_track_files);
                needRefreshAction = playlistExpandable;
            }

            // An expansion in progress shows the spinner again, deferred until the menu exists.
            if (Radio92315_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        } else {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Radio92315_track_types, R.array.Radio92315_track_files);
            if (playlistExpandable) {
				needRefreshAction = true;
                // Saved playlists up to 86400000 ms (24 hours) old are accepted; while track info
                // is showing or being fetched, 0 is passed instead.
                long maxAgeMillis = (!showingTrackInfo && !gettingTrackInfo) ? 86400000 : 0;
                loadPlaylist(maxAgeMillis);
            } else {
                // Build playlist from standard builder
                playlist = new PlaylistBuilder(this)
                        .setName("Radio92315/radio_playlist_459996_260045_92315")
                        .setTracks(this, R.array.Radio92315_track_files, R.array.Radio92315_track_titles, R.array.Radio92315_track_descriptions, R.array.Radio92315_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName())
                        .build();

                refreshList(listView);
            }
        }

        // Hardware volume keys then adjust the music stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.contentLayout);
        ActivityTracker.onCreate(this, rootLayout);

        ViewHelper.setup(this);

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if(display != null) {
            lastRotation = display.getRotation();
        }
    }

    /**
     * Builds a per-row menu whose item ids are the row position, so onContextItemSelected can
     * recover the track. Rows outside the playlist get no header and no items. Track info is
     * offered only for rows with an item, and the ringtone item also needs telephony.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        int index = info.position + listOffset;
        if ((playlist == null) || (!playlist.isValidIndex(index))) {
            return;
        }
        AudioItem item = playlist.getItem(index);

        if (item != null) {
            menu.setHeaderTitle(item.getTitle());
            menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
        } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
        }

        if (ringtoneEnabled && isPhoneAvailable()) {
            menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
        }
        if (notificationEnabled) {
            menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
        }

        if (alarmEnabled) {
            menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
        }

        if (shareEnabled) {
            menu.add(4, info.position, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * Creates the screen's dialogs: 0 from DialogFactory, 2 the track-info box whose view is kept
     * in trackInfoView for onPrepareDialog, and 3 the indeterminate progress shown during a
     * lookup; other ids go to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case 0:
                dialog = DialogFactory.create(this);
                break;
            case 2:
                LayoutInflater inflater = LayoutInflater.from(this);
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogOkListener(this))
                        .setOnCancelListener(new DismissCancelListener(this))
                        .create();
                break;
            case 3:
                ProgressDialog loadDialog = new ProgressDialog(this);
                String message = getString(R.string.getting_track_info);
                loadDialog.setMessage(message);
                loadDialog.setIndeterminate(true);
                loadDialog.setOnCancelListener(new LoadCancelListener2(this));
                dialog = loadDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * Inflates the radio menu, then the default one. With provider support the share item gets an
     * intent built now, so it reflects the track at menu creation; otherwise the item is removed.
     * The refresh item stays only when needRefreshAction is set, and a deferred spinner request is
     * started on it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mInflater = getSupportMenuInflater();
        mInflater.inflate(R.menu.radio_list_options_menu, menu);

        if (shareProviderEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
                if (shareProvider != null) {
                    shareProvider.setShareHistoryFileName("share_history.xml");
                    shareProvider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        mInflater.inflate(R.menu.default_options_menu, menu);

        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * After the tracker and super have run, cancels a running info lookup, forgets the service and
     * releases the album art drawables; unbinding and receivers are left to onStop.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);

        super.onDestroy();

        AudioService audioService = this.audioService;

        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }

        pendingItem = null;

        this.audioService = null;

        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * A row click plays the track at position plus listOffset; negative indexes are ignored.
     */
    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        int index = position + listOffset;
        if (index >= 0) {
            playTrack(index);
        }

        super.onListItemClick(listView, view, position, id);
    }

    /**
     * Handles the menu items this screen owns; anything left unhandled goes to MenuHelper and then
     * to the superclass. The shuffle items leave handled false, so they are passed on after their
     * mode change.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(),
                            null, Radio92315.this, audioService.getClass());
                    startService(stopIntent);
                }
                handled = true;
                break;
            // The scroll position is saved first so the list can return to it after the expanded
            // playlist is drawn.
            case R.id.refresh:
                savePlaybackState();

                expandPlaylist();

                handled = true;
                break;
            case R.id.share:
                Intent shareIntent = buildShareIntent();
                startActivity(shareIntent);
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                // Repeat items need a playlist; without one they fall through to MenuHelper and
                // the superclass.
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
                    AudioService audioService = this.audioService;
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

    /**
     * Scroll position and playback state are saved on every pause.
     */
    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();

        // Save list position
        savePlaybackState();

        retainingConfig = false;
    }

    /**
     * Fills dialog 2 from the trackInfo fields and starts the lookup behind dialog 3.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            // Filled only while showingTrackInfo is set and the dialog view has been created.
            if (showingTrackInfo && (trackInfoView != null)) {
                TextView textView;
                textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    // An empty title shows the no-title text rather than hiding the section.
                    if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
                        textView.setText(trackInfoTitle);
                    } else {
                        textView.setText(getString(R.string.track_has_no_title));
                    }
                }

                View titleView;
                titleView = trackInfoView.findViewById(R.id.artist_heading);
                View divider = trackInfoView.findViewById(R.id.artist_line);
                TextView dataView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                // Artist, album, year, stream statistics and description each show heading,
                // divider and text together, or hide all three when the text is null or empty.
                if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
                    if (titleView != null) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (dataView != null) {
                        dataView.setText(trackInfoArtist);
                        dataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (dataView != null) {
                        dataView.setVisibility(View.GONE);
                    }
                }

                titleView = trackInfoView.findViewById(R.id.album_heading);
                divider = trackInfoView.findViewById(R.id.album_line);
                dataView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
                    if (titleView != null) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (dataView != null) {
                        dataView.setText(trackInfoAlbum);
                        dataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (dataView != null) {
                        dataView.setVisibility(View.GONE);
                    }
                }

                titleView = trackInfoView.findViewById(R.id.year_heading);
                divider = trackInfoView.findViewById(R.id.year_line);
                dataView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
                    if (titleView != null) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (dataView != null) {
                        dataView.setText(trackInfoYear);
                        dataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (dataView != null) {
                        dataView.setVisibility(View.GONE);
                    }
                }

                titleView = trackInfoView.findViewById(R.id.shoutcast_heading);
                divider = trackInfoView.findViewById(R.id.shoutcast_line);
                dataView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
                    if (titleView != null) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (dataView != null) {
                        dataView.setText(trackInfoShoutcast);
                        dataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (dataView != null) {
                        dataView.setVisibility(View.GONE);
                    }
                }

                titleView = trackInfoView.findViewById(R.id.description_heading);
                divider = trackInfoView.findViewById(R.id.description_line);
                dataView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
                    if (titleView != null) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (dataView != null) {
                        dataView.setText(trackInfoDescription);
                        dataView.setVisibility(View.VISIBLE);

                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted so it runs after the scroll view lays out the new
                            // description.
                            scrollView.post(new ScrollToPositionRunnable5(this, scrollView));
                        }
                    }
                } else {
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (dataView != null) {
                        dataView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            // Starts the lookup for pendingItem. A live stream fetches metadata from its URI
            // unless it equals lastPageHtml, in which case an empty result is shown at once; other
            // items read tags from an asset file or from their URI. With no pending item an error
            // runnable is posted.
            final AudioItem item = pendingItem;
            if (item != null) {
                if (item.getType().isLiveStream()) {
                    final String pageHtml = item.getUri();

                    if (isNewHtml(pageHtml)) {
                        pendingItem = item;

                        PlaybackErrorListener l = new PlaybackErrorListener(this, item);
                        MetadataTask metadataTask = new MetadataTask(l);
                        infoTask = metadataTask;
                        metadataTask.execute(pageHtml);
                    } else {
                        // Don't need to process, just shortcut immediately to Handler
                        showTrackInfo(item, LoadResult.empty());
                    }
                } else {
                    pendingItem = item;

                    PlaylistLoadListener l = new PlaylistLoadListener(this, item);
                    if (item.isAsset()) {
                        MetadataLoadTask metadataTask = new MetadataLoadTask(l);
                        infoTask = metadataTask;
                        try {
                            String fileName = item.getUri();
                            String assetFolder = (playlist != null) ? playlist.getFolder() : null;
                            // Asset names are resolved inside the playlist folder: folder "music"
                            // and URI "a.mp3" open "music/a.mp3".
                            if ((assetFolder != null) && !"".equals(assetFolder)) {
                                fileName = assetFolder + "/" + fileName;
                            }

                            metadataTask.execute(getAssets().openFd(fileName));
                        } catch (IOException e) {
                            // When the asset cannot be opened, the lookup ends here and
                            // TrackInfoLoadedRunnable is posted with the item.
                            e.printStackTrace();

                            infoTask = null;
                            pendingItem = null;

                            if (handler != null) {
                                handler.post(new TrackInfoLoadedRunnable(this, item));
                            }
                        }
                    } else {
                        StreamLoadTask streamTask = new StreamLoadTask(l);
                        infoTask = streamTask;
                        streamTask.execute(item.getUri());
                    }
                }
            } else {
                // Display error
                if (handler != null) {
                    handler.post(new TrackInfoErrorRunnable(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only expandable playlists react: an EXPANDED status read from the manager reruns expansion,
     * SAVED reloads the file with the 24-hour limit, and any other status leaves the list as it
     * is.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (playlistExpandable) {
            ActivityTracker.onRestart();
            final PlaylistStatus status = Radio92315_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        listState = savedInstanceState.getParcelable("listState");
    }

    /**
     * The scroll state kept by onRestoreInstanceState is applied once here, after super, then
     * dropped.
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
     * Marks a configuration change in progress; onPause resets the flag.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list scroll state, the pending lookup item, the track-info fields and dialog
     * scroll offset, the refresh flags and the title under the keys onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastPageHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The dialog scroll offset is written only while the dialog is showing; otherwise the key
        // is absent and onCreate reads 0.
        if (showingTrackInfo && (trackInfoView != null)) {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                trackInfoScrollY = view.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }

        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        outState.putString("StatusText", statusText);
    }

    /**
     * Binds the audio service unless it is bound or binding, registers the three receivers that
     * onStop removes, and refreshes the playback display.
     */
    @Override
    protected void onStart() {
        super.onStart();

        ActivityTracker.onStart(this);
        ActionBar actionBar = getSupportActionBar();
        MenuHelper.updateActionBar(actionBar, themeIndex);

        playerMode = PodcastPreferences.getDefaultPlayMode(this);

        if (!serviceConnected && !serviceBinding) {
            serviceBinding = true;
            Intent connectIntent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null,
                    this, AudioService.class);
            connectIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
            bindService(connectIntent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is created only while its field is null, which onStop restores, so a
        // receiver is never registered twice.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Radio92315$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio92315$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app459996.Radio92315.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92315.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92315.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92315.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92315.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Radio92315$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // Until the service connects, audioService is null and this call changes nothing.
        updatePlaybackUi();
    }

    /**
     * Undoes onStart: stops the time tick, saves an expandable playlist unless the manager is
     * already saving or expanding, cancels the cache task, unbinds, unregisters every receiver and
     * drops cached views.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Removes the pending one-second tick scheduled by updatePlaybackUi.
        if (currentTimeView != null) currentTimeView.removeCallbacks(updateTimeRunnable);

        // Save playlist and unregister receivers
        final boolean savePlaylist = (playlistExpandable && !Radio92315_PlaylistManager.isSavingOrExpanding(this));
        if (savePlaylist) {
            savePlaylist();
        }

        if (playlistTask != null) {
            playlistTask.cancel(true);
            playlistTask = null;
        }

        if (serviceConnected) {
            unbindService(audioConnection);
            serviceConnected = false;
            serviceBinding = false;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
		
        // Cleared views are looked up again on next use, so the title and seek bar bind to the
        // current layout.
        trackTitleView = null;

        seekBar = null;

        hideRefreshProgress();

        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService audioService = this.audioService;
    }
}
