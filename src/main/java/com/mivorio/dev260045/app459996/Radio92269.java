/*
 * Shows a list of radio tracks and drives playback through a bound AudioService. The playlist is
 * either built directly from resource arrays or, when the tracks can be expanded, obtained from
 * Radio92269_PlaylistManager through LOAD, EXPAND and SAVE requests. Their answers come back as
 * broadcasts to the playlist-manager receiver, which swaps the list and calls updateList. onStart
 * binds the service and registers three receivers, and onStop unbinds, unregisters and saves; the
 * receivers call back into package-visible fields and methods here. Button, list and context-menu
 * actions send action intents to the service, and the track-info dialog fetches metadata in
 * background tasks started when it is prepared.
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

public class Radio92269 extends SherlockListActivity implements View.OnClickListener {

    private static boolean firstLaunch = true;

    /**
     * Static, so shared by every instance; onCreate reads its "list" setting for the action bar
     * setup.
     */
    private static ThemeHelper actionBarHelper = new ThemeHelper();

    /**
     * The AudioServiceReceiver listens for broadcast notifications from the
     * AudioService and updates the UI.
     */
    private Radio92269$AudioServiceReceiver audioServiceReceiver;
    /**
     * Like the other two receivers, registered in onStart and unregistered and nulled in onStop;
     * null means not registered, which is what lets onStart register it again.
     */
    private Radio92269$SetRingtoneReceiver setRingtoneReceiver;
    private Radio92269$PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * -1 means not resolved yet; onCreate fills it from MenuHelper, and the action bar setup and
     * the app name used in share text read it.
     */
    int themeId = -1;
    /**
     * Replaced in onStart by the default play mode from PodcastPreferences.
     */
    private PlayerType playerType = PlayerType.STREAM;

    /** A single Toast is reused, so a new message replaces the one currently being shown. */
    private Toast toast = null;

    /**
     * Passed to bindService from onStart and playTrack, and to unbindService from onStop.
     */
    private ServiceConnection audioServiceConnection = new PlaybackConnection92269(this);
    /**
     * Null whenever no service reference is held and reset to null in onDestroy, so the methods
     * here test it before sending commands.
     */
    AudioService audioService;
    /**
     * onStart binds only when this and bindRequested are both false, playTrack binds whenever this
     * is false, and onStop unbinds and clears both only when this is true.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * May be null; then isCached reports false, and the download and delete menu actions send
     * intents to AudioCacheService instead of calling it.
     */
    AudioCacheService audioCacheService;
    private ServiceConnection audioCacheConnection = new CacheConnection92269(this);
    /**
     * The ringtone, notification and alarm flags gate both the context-menu entries and their
     * handlers; all three start false, while sharing starts enabled.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    /**
     * When false, onCreateOptionsMenu removes the share action.
     */
    private boolean hasShareAction = false;
    /**
     * Added to list positions to get playlist indices in onListItemClick, onCreateContextMenu and
     * onContextItemSelected; with 0 the two are equal.
     */
    private int listOffset;
    /**
     * Scroll state captured in onSaveInstanceState and kept by onRestoreInstanceState; onResume
     * applies it once, then clears it.
     */
    private Parcelable listState;
    /**
     * Set in onRetainNonConfigurationInstance and reset in onPause.
     */
    private boolean configChanging;

    boolean ready = false;

    /**
     * Created on the thread that builds the activity, so runnables posted to it from fetch
     * callbacks run on that thread's looper.
     */
    private final Handler handler = new Handler();

    /**
     * One-shot request read by updateList: when it is set and both a playlist and a service exist,
     * updateList may start track 0 and then clears it; onCreate also resets it.
     */
    boolean needsListRefresh;
    boolean updatePending;

    /**
     * Rotation of the default display, recorded at the end of onCreate.
     */
    private int displayRotation = -1;

    /**
     * Drives the blinking of the time text through startTimeBlink and stopTimeBlink.
     */
    ProgressController timeUpdater = new ProgressController(new VisibilityToggle92269(this));
    /**
     * Posted on the time view one second ahead by updateNowPlaying while playing, and removed in
     * onStop.
     */
    Runnable timeUpdateRunnable = new ProgressUpdater92269(this);

    /**
     * Found lazily by setTimeText; stopTimeBlink does nothing until it has been found.
     */
    TextView timeCurrentView;

    /**
     * Found lazily by resetSeekBar and cleared in onStop, so it is looked up again after a
     * restart.
     */
    SeekBar seekBar;

    /** Whether the refresh progress indicator should be shown once the refresh action exists. */
    private boolean progressPending;

    /** Whether the options menu gets a refresh action. */
    private boolean needRefreshAction;
    /**
     * Set by onCreateOptionsMenu only when needRefreshAction holds; while it is null,
     * showRefreshProgress defers through progressPending.
     */
    private MenuItem refreshMenuItem;

    /** Whether the playlist can be expanded, and therefore gets loaded and saved. */
    private boolean playlistExpandable;

    /**
     * The list shown here; null until it is built in onCreate or delivered by the playlist
     * manager.
     */
    Playlist playlist;

    /**
     * Cached title view, cleared by playTrack and onStop; updateNowPlaying rewrites the title only
     * while this is null.
     */
    private TextView trackTitleView;

    /** The current status message shown as the track title. */
    String statusText;

    /** The item whose track info is being fetched. */
    AudioItem pendingItem;

    /** The task fetching the track info. */
    TrackInfoTask loadTask;

    /** The last stream address whose status page could not be read. */
    volatile String lastBadHtml;

    /**
     * Its drawables are dropped in onDestroy.
     */
    private ImageView frostingImage;

    /**
     * Inflated by onCreateDialog for dialog 2 and read by onPrepareDialog and onSaveInstanceState;
     * null until that dialog is first created.
     */
    private View trackInfoView;

    /**
     * onPrepareDialog fills the track-info dialog only when this is true; it is saved and restored
     * with the instance state.
     */
    boolean showingTrackInfo;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    /**
     * Scroll offset of the info dialog, captured in onSaveInstanceState only while track info is
     * showing and restored in onCreate.
     */
    int trackInfoScrollY;
    /**
     * The six track-info strings are filled by setTrackInfo, shown section by section in
     * onPrepareDialog, and carried across recreation through the instance state bundle.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    /**
     * Cancelled and cleared in onStop.
     */
    private PlaybackSyncTaskA refreshTask;
    PendingTask imageLoadTask;

    /**
     * Builds the listening_to text for an item. With a title, any non-empty artist, album and year
     * follow in parentheses, comma separated, and the URI is appended after a space when the item
     * shares it. Without a title the URI alone is used, or empty text if there is none. Example:
     * title "Song", no artist, album "A", year "1999", URI not shared gives "Song (A, 1999)". A
     * null item formats the template with an empty string.
     */
    private String getNowPlayingText(AudioItem item) {
        String nowPlayingText;
        if (item != null) {
            String trackTitle = item.getTitle();
            if (trackTitle != null && trackTitle.length() > 0) {
                // We have a title; see if we want to add any extra data.
                String trackArtist = item.getArtist();
                String trackAlbum = item.getAlbum();
                String trackYear = item.getYear();
                boolean hadMetadata = false;
                boolean foundArtist = false;
                boolean foundAlbum = false;
                boolean foundYear = false;
                if (trackArtist != null && trackArtist.length() > 0) {
                    foundArtist = true;
                    hadMetadata = true;
                }
                if (trackAlbum != null && trackAlbum.length() > 0) {
                    foundAlbum = true;
                    hadMetadata = true;
                }
                if (trackYear != null && trackYear.length() > 0) {
                    foundYear = true;
                    hadMetadata = true;
                }
                if (hadMetadata) {
                    trackTitle += " (";
                    if (foundArtist) {
                        trackTitle += trackArtist;
                        if (foundAlbum) {
                            trackTitle += ", " + trackAlbum;
                        }
                        if (foundYear) {
                            trackTitle += ", " + trackYear;
                        }
                    } else if (foundAlbum) {
                        trackTitle += trackAlbum;
                        if (foundYear) {
                            trackTitle += ", " + trackYear;
                        }
                    } else if (foundYear) {
                        trackTitle += trackYear;
                    }
                    trackTitle += ")";
                }
                if (item.isUriShared()) {
                    if (trackTitle.length() > 0) {
                        trackTitle += " ";
                    }
                    trackTitle += item.getUri();
                }
            } else {
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    trackTitle = item.getUri();
                } else {
                    trackTitle = "";
                }
            }
            nowPlayingText = trackTitle;
        } else {
            nowPlayingText = "";
        }

        return getString(R.string.listening_to, nowPlayingText);
    }

    /**
     * Asks SetRingtoneService to use the track at a playlist index as ringtone, notification or
     * alarm sound. Each failed check shows a long toast and stops: storage must be mounted, a
     * playlist must exist and hold an item at the index, the item must not be a live stream, and
     * ringtones also need a phone service. type must be one of the three RingtoneManager types, or
     * getSoundTypeName throws on the paths that name it.
     */
    private void setItemAsSound(int position, int type) {
        // "mounted" is the external storage state for media that is present with read and write
        // access.
        boolean external = "mounted".equals(Environment.getExternalStorageState());
        if (external) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    if (item.getType().isLiveStream() == true) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(type)),
                                Toast.LENGTH_LONG).show();
                    } else if (!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);

                        setRingtoneIntent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);

                        // Also pass the playlist folder so the file can be found.
                        setRingtoneIntent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());

                        setRingtoneIntent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE",
                                type);
                        startService(setRingtoneIntent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(type)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager service to load the saved playlist file, passing allowedAge as the
     * maximum age in milliseconds. The answer arrives as PLAYLIST_LOADED, or as
     * PLAYLIST_NOT_LOADED, which makes the receiver expand the playlist instead. onCreate passes 0
     * while track info is showing and 86400000 otherwise.
     */
    private void loadPlaylist(long allowedAge) {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.action.LOAD", null,
                this, Radio92269_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92269_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", allowedAge);
        startService(intent);
    }

    /**
     * Update the list with the current playlist.
     *
     * @param playbackList
     *            The ListView showing the tracks.
     */
    void updateList(ListView playbackList) {
        // The first call creates the adapter with the row layout; later calls keep it and only
        // swap its playlist.
        if (playbackList != null) {
            if (getListAdapter() == null) {
                int layout = R.layout.audio_list_row_radio92269;
                PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, layout);
                setListAdapter(adapter);
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // Restore the saved scroll position.
            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            // Reads the per-activity preferences written by savePlaybackState, so the first
            // visible row and its pixel offset come back; both default to 0, the top of the list.
            // The position is applied to getListView rather than to the passed view.
            if (settings != null) {
                int index = settings.getInt("listIndex", 0);
                int top = settings.getInt("listTop", 0);

                ListView listView = getListView();
                listView.setSelectionFromTop(index, top);
            }

            // This runs once per set flag. Track 0 starts only when the service is stopped, or
            // when it is paused on some other playlist.
            if (needsListRefresh && playlist != null && audioService != null) {
                // Example: a service paused on this very playlist gives isPlaying true and
                // shouldPlayNext false, so the paused track is kept; the same pause on another
                // list starts track 0.
                boolean isPlaying = playlist.matches(audioService.getPlaylist());
                boolean shouldPlayNext = audioService.isIdle() || (audioService.isPaused() && !isPlaying);
                if (shouldPlayNext) {
                    playTrack(0);
                }
                needsListRefresh = false;
            }
        }
    }

    /**
     * Receives a fetch result, or the empty result when onPrepareDialog skips a stream. It clears
     * the running task and the pending item first, so a later state save no longer records a fetch
     * in progress, then posts a ShowPlaybackDialog runnable with the item and result to the
     * handler.
     */
    void fetchTrackInfo(AudioItem url, LoadResult result) {
        loadTask = null;

        pendingItem = null;

        if (handler != null) {
            handler.post(new ShowPlaybackDialog(this, url, result));
        }
    }

    /**
     * Fills the track-info strings from a fetch result; item must be non-null, since every path
     * reads it. A non-null result that is not, by reference, the object returned by
     * LoadResult.empty() adds its song title and builds a five-line status block: online or
     * offline by a non-zero status, current and unique listeners, peak, maximum and bitrate.
     * Otherwise only the item title is kept and the status block is empty, which onPrepareDialog
     * hides.
     */
    void setTrackInfo(AudioItem item, LoadResult result) {
        if (result != null && result != LoadResult.empty()) {
            String newline = System.getProperty("line.separator");
            // Example: item title "Station" and song title "Live" give "Station", a blank line,
            // then "Live"; an empty song title leaves just "Station".
            if (result.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + newline + newline + result.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            trackInfoShoutcast = new StringBuilder()
                    .append(result.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(result.getCurrentListeners()),
                            Integer.valueOf(result.getUniqueListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_peak_listeners, Integer.valueOf(result.getPeakListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_max_listeners, Integer.valueOf(result.getMaxListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(result.getBitrate())))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are emptied on both paths, so onPrepareDialog hides those
        // sections.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Applies the mode to the local playlist and to the service's playlist, which may be a
     * different object. It then stores the mode name under PLAYLIST_MODE in the shared
     * AudioActivity preferences, where getPlaylistMode looks first. commit writes synchronously,
     * and a null or empty status shows no toast.
     */
    private void setPlaylistMode(PlaylistMode mode, String status) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }
        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(mode);
        }

        // Save the mode in the shared preferences.
        SharedPreferences settings = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity",
                MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        if (status != null && status.length() > 0) {
            showToast(status);
        }
    }

    /**
     * Same pattern for repeat mode, except that the service gets the mode through its own setter
     * rather than through its playlist; the stored REPEAT_MODE is what the repeat button cycles
     * from.
     */
    private void setRepeatMode(RepeatMode repeatMode, String status) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }

        // Save the mode in the shared preferences.
        SharedPreferences settings = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity",
                MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }

        if (status != null && status.length() > 0) {
            showToast(status);
        }
    }

    /**
     * True only when a service and a local playlist both exist and the local one matches the
     * service's. The previous and next buttons, updateNowPlaying and updatePlayPauseButtons branch
     * on it.
     */
    final boolean isPlayingPlaylist() {
        return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
    }

    /**
     * Shows exactly one of play and pause. Pause appears only when isPlaying is true and the
     * service is on this playlist; for example, isPlaying true while the service plays another
     * list still shows play. The buttons are looked up lazily, and a missing one is skipped.
     */
    void updatePlayPauseButtons(boolean isPlaying) {
        boolean playing = isPlaying && isPlayingPlaylist();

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
     * True only with a cache service, a non-empty URI and an existing file at the path the cache
     * service gives for that URI.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPath(uri)).exists();
    }

    /**
     * Compares a stream URI with lastBadHtml. onPrepareDialog fetches live-stream metadata only
     * when this is true and otherwise reports an empty result at once; a null URI gives false.
     */
    boolean hasNewHtml(String html) {
        boolean result = html != null && !html.equals(lastBadHtml);
        return result;
    }

    /**
     * Null or empty text shows nothing; otherwise the shared toast is created on first use and its
     * text replaced before it is shown.
     */
    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }

    /**
     * Makes position the current track and asks the service to play it. The list adapter must
     * already be set, since its item at position is checked first; with no item or no service
     * nothing is sent. The service receives this playlist, a refresh and auto-play off before the
     * play intent carrying TRACK_INDEX. If the service is not bound it is bound now; otherwise the
     * now-playing views are updated at once.
     */
    void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        if ((AudioItem) getListAdapter().getItem(position) != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);

            Intent audioServiceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            audioServiceIntent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", position);
            startService(audioServiceIntent);
            // Clearing the cached view makes updateNowPlaying rewrite the title for the new track.
            trackTitleView = null;

            if (!serviceBound) {
                bindRequested = true;
                bindService(audioServiceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateNowPlaying();
            }
        }
    }

    /** Brings the service's playlist in line with the given one and hands it to the service. */
    void syncServicePlaylist(Playlist localPlaylist) {
        // With no service playlist, the local one is handed over directly. When the service holds
        // a different object, a list that does not match aborts without handing anything over, and
        // a matching one has its current position carried over. The service's index is kept if its
        // item is the service's current item; otherwise the current item is searched in the local
        // list by item, then by URI. Example: service index 2 is stale and its current item sits
        // at local index 5, so index 5 becomes current.
        if (audioService != null && localPlaylist != null) {
            Playlist serviceList = audioService.getPlaylist();
            if (serviceList != null) {
                // Compared with the field, not the argument; both receiver calls pass the field,
                // so an identical service list skips the reconciliation but still gets the state
                // copied.
                if (serviceList != playlist) {
                    if (!serviceList.matches(localPlaylist)) {
                        return;
                    }
                    int oldCurrentIndex = serviceList.getCurrentIndex();
                    if (oldCurrentIndex == -1
                            || !AudioItem.isSame(serviceList.getItem(oldCurrentIndex), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            oldCurrentIndex = localPlaylist.indexOf(currentItem);
                            if (oldCurrentIndex == -1) {
                                oldCurrentIndex = localPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            oldCurrentIndex = -1;
                        }
                    }
                    // An index of -1 or one out of range leaves the local current index unchanged.
                    if (localPlaylist.isValidIndex(oldCurrentIndex)) {
                        localPlaylist.setCurrentIndex(oldCurrentIndex);
                    }
                }
                // The service's player state is copied onto the local list before it replaces the
                // service's list.
                localPlaylist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(localPlaylist);
            audioService.refresh();
        }
    }

    void setTimeText(String timeText) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(timeText);
        }
    }

    /**
     * Acts only once the time view has been found; the view is then forced visible, so it is shown
     * whatever point the blinking stopped at.
     */
    void stopTimeBlink() {
        if (timeUpdater != null && timeCurrentView != null) {
            timeUpdater.stopBlinking();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    void startTimeBlink() {
        if (timeUpdater != null) {
            timeUpdater.startBlinking();
        }
    }

    /**
     * Zeroes the seek bar, looking it up first if needed, and shows 0:00.
     */
    void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setTimeText("0:00");
    }

    /**
     * Maps a RingtoneManager sound type to its display name for toasts; any other type throws
     * IllegalArgumentException.
     */
    private String getSoundTypeName(int soundType) {
        String soundName;
        switch (soundType) {
            case RingtoneManager.TYPE_RINGTONE:
                soundName = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                soundName = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                soundName = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + soundType);
        }
        return soundName;
    }

    /**
     * Records the text in statusText, which the receivers compare with the no-track string and
     * onSaveInstanceState stores, then shows it in the lazily found title view.
     */
    final void setTrackTitle(String status) {
        statusText = status;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(status);
        }
    }

    /**
     * Asks the playlist manager to rebuild the playlist from the track resource arrays. A seed
     * playlist with the fixed name, the effective playlist mode, repeat off and this class as
     * owner is built without calling setTracks. It is published through the manager's static
     * current playlist before the EXPAND request, which carries the array resource ids, the file
     * to save to and a save-after-expanding flag. The spinner then runs until the receiver gets
     * PLAYLIST_EXPANDED or an ERROR_EXPANDING status.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Radio92269_PlaylistManager.class);

        Playlist oldPlaylist = new PlaylistBuilder(this)
            .setName("Radio92269/radio_playlist_459996_260045_92269")
            .setExpandMode(ExpandMode.AUTOMATIC)
            .setPlaylistMode(getPlaylistMode())
            .setRepeatMode(RepeatMode.OFF)
            .setOwner(getClass().getName())
            .build();

        if (oldPlaylist != null) {
            // Set before the request is sent, so it is in place whenever the service handles the
            // request.
            Radio92269_PlaylistManager.setCurrentPlaylist(oldPlaylist);

            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio92269_track_files);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio92269_track_titles);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio92269_track_descriptions);
            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio92269_track_types);

            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
                    "Radio92269_playlist.json");

            intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);

            showRefreshProgress();
        } else {
            // If the builder gives no playlist, the list is still refreshed with whatever playlist
            // is current.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
    }

    /**
     * Effective shuffle mode: the stored PLAYLIST_MODE name if there is one, else the local
     * playlist's mode, else the service's, else SEQUENTIAL. Example: nothing stored and no
     * playlist yet, but a bound service in SHUFFLE, gives SHUFFLE.
     */
    final PlaylistMode getPlaylistMode() {
        SharedPreferences settings = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity",
                MODE_PRIVATE);
        String savedMode = settings != null ? settings.getString("PLAYLIST_MODE", null) : null;
        PlaylistMode mode = savedMode != null ? PlaylistMode.valueOf(savedMode) : null;
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlaylistMode();
            } else if (audioService != null) {
                mode = audioService.getPlaylistMode();
            } else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Stores the first visible row and the pixel offset of its top edge in the per-activity
     * preferences that updateList reads back, plus the local player state and current index when a
     * playlist exists. Example: row 4 first and scrolled 20 pixels past its top gives listIndex 4
     * and listTop -20. These preferences are kept apart from the named AudioActivity store used
     * for modes.
     */
    private void savePlaybackState() {
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        // Save the scroll position and the playlist state.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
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
     * Returns true unless a telephony manager exists and reports PHONE_TYPE_NONE; a missing
     * manager counts as having phone service, so ringtone setting stays allowed.
     */
    private boolean hasPhoneService() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Builds the plain-text share intent. When the service has a current track, its now-playing
     * text is used unless it is empty or the no-track string, with the current item's URI added
     * when shared. Otherwise the local playlist's current item is described by getNowPlayingText.
     * Only when the chosen source yields empty text does the message name the app.
     */
    private Intent createShareIntent() {
        String listeningText = "";

        if (audioService != null && audioService.hasCurrentTrack()) {
            String trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
                listeningText = getString(R.string.listening_to, trackTitle);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isUriShared()) {
                if (listeningText.length() > 0) {
                    listeningText +=  " ";
                }
                listeningText += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            AudioItem item =  playlist.getCurrentItem();
            listeningText = getNowPlayingText(item);
        }

        if (listeningText.length() == 0) {
            String appName = MenuHelper.getAppName(this, themeId);
            listeningText = getString(R.string.listening_to, appName);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, listeningText);

        return shareIntent;
    }

    /**
     * The refresh action may not exist yet when a request starts from onCreate, so the request is
     * stored in progressPending, and onCreateOptionsMenu calls this again once the item exists.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending  = false;
        } else {
            progressPending = true;
        }
    }

    /**
     * Clears progressPending even without a menu item, so a deferred spinner never appears after
     * the work has finished.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * Refreshes time and buttons only while the service is on this playlist. The title is reread
     * from the service only while trackTitleView is null, as after playTrack or onStop. A position
     * of -1 shows 0:00. While playing, any pending time update is removed before one is posted a
     * second later, so at most one is queued from here.
     */
    final void updateNowPlaying() {
        if (audioService != null) {
            if (isPlayingPlaylist()) {
                if (audioService.hasCurrentTrack()) {
                    if (trackTitleView == null) {
                        String trackTitle = audioService.getNowPlayingText();
                        setTrackTitle(trackTitle);
                    }

                    int timeCurrent = audioService.getPosition();
                    if (timeCurrent != -1) {
                        setTimeText(TimeFormatter.format(timeCurrent));
                    } else {
                        setTimeText("0:00");
                    }
                    if (audioService.isPlaying() && timeCurrentView != null) {
                        timeCurrentView.removeCallbacks(timeUpdateRunnable);
                        timeCurrentView.postDelayed(timeUpdateRunnable, 1000L);
                    }

                } else {
                    setTimeText("0:00");
                }
                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    /**
     * Publishes the current playlist through the manager's static field before sending SAVE, so
     * the request saves this list; the answer is the PLAYLIST_SAVED broadcast.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.action.SAVE", null,
                this, Radio92269_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92269_playlist.json");
        Radio92269_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The tracker is told before super.onBackPressed, which may finish the activity.
        ActivityTracker.onBackPressed(this);

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            // Play hands this playlist to the service and starts the play action at the local
            // current index, or at 0 without a playlist.
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    int track = playlist != null ? playlist.getCurrentIndex() : 0;
                    Intent audioServiceIntent = new Intent(audioService.getPlayAction(), null, this,
                            audioService.getClass());
                    audioServiceIntent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", track);
                    audioServiceIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
                    startService(audioServiceIntent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent audioServiceIntent =
                        new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(audioServiceIntent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent audioServiceIntent = new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass());
                    startService(audioServiceIntent);
                }
            } else if (id == R.id.prev) {
                // Previous and next go to the service only while it is on this playlist; otherwise
                // they move the local current track and redraw the list, starting no playback.
                if (isPlayingPlaylist()) {
                    Intent audioServiceIntent =
                        new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(audioServiceIntent);
                } else {
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    Intent audioServiceIntent =
                        new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(audioServiceIntent);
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
            } else if (id == R.id.indicator_shuffle_box) {
                // Shuffle toggles by the effective mode: SEQUENTIAL becomes SHUFFLE and any other
                // mode becomes SEQUENTIAL, each with a toast.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    String modeIsOnMessage = getString(R.string.audio_shuffle_is_on);
                    setPlaylistMode(PlaylistMode.SHUFFLE, modeIsOnMessage);
                } else {
                    String modeIsOffMessage = getString(R.string.audio_shuffle_is_off);
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, modeIsOffMessage);
                }
            } else if (id == R.id.indicator_repeat_box) {
                SharedPreferences settings = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity",
                        MODE_PRIVATE);
                // Repeat cycles from the stored mode, OFF when none is stored: OFF to ONE_TRACK to
                // ALL_TRACKS and back to OFF. Example: stored ONE_TRACK becomes ALL_TRACKS and
                // shows the repeating-all toast.
                switch (RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()))) {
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
     * Handles a context-menu choice. The group id picks the action, and the item id carries the
     * list position, to which listOffset is added to get the playlist index. onCreateContextMenu
     * here adds groups 1 to 4 and 6; groups 11 to 19 act on downloads and playback. Unknown groups
     * and an item id of -1 go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result = true;

        int id = item.getItemId();
        if (id != -1) {
            id += listOffset;
            int groupId = item.getGroupId();
            switch (groupId) {
                case 1:
                // Each sound entry checks its flag again, so a disabled feature does nothing even
                // if its entry is chosen.
                if (ringtoneEnabled) {
                    setItemAsSound(id, RingtoneManager.TYPE_RINGTONE);
                }
                break;
                case 2:
                if (notificationEnabled) {
                    setItemAsSound(id, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
                case 3:
                if (alarmEnabled) {
                    setItemAsSound(id, RingtoneManager.TYPE_ALARM);
                }
                break;
                case 4:
                // Shares the chosen row's description from getNowPlayingText, not the current
                // track's; a missing playlist or item shows an error toast and starts nothing.
                if (shareEnabled) {
                    Intent intent = null;
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(id);
                        if (selectedItem != null) {
                            String listeningText = getNowPlayingText(selectedItem);
                            if (listeningText.length() == 0) {
                                String appName = MenuHelper.getAppName(this, themeId);
                                listeningText = getString(R.string.listening_to, appName);
                            }
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, listeningText);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
                case 6:
                if (playlist != null) {
                    AudioItem selectedItem = playlist.getItem(id);
                    if (selectedItem != null) {
                        boolean canGetMetadata = !selectedItem.getType().isLiveStream();

                        // The dialog reads the pending item when it is prepared.
                        pendingItem = selectedItem;

                        // Showing progress dialog 3 makes onPrepareDialog start the metadata fetch
                        // for pendingItem.
                        showDialog(3);
                    }
                }
                break;
                // Groups 11 and 12 download a downloadable item that is not a live stream and
                // differ only in the auto-play flag. A bound cache service is called directly;
                // otherwise a DOWNLOAD intent with the URI goes to AudioCacheService.
                case 11:
                if (playlist != null) {
                    AudioItem item1 = playlist.getItem(id);
                    if (item1 != null && item1.isDownloadable()) {
                        if (!item1.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                boolean downloading = audioCacheService.downloadFile(item1.getUri(), false, true);
                            } else {
                                final Intent intent = new Intent(
                                    "com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null,
                                    getApplicationContext(),
                                    AudioCacheService.class);

                                intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item1.getUri());
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);

                                startService(intent);
                            }
                        }
                    }
                }
                break;
                case 12:
                if (playlist != null) {
                    AudioItem item1 = playlist.getItem(id);
                    if (item1 != null && item1.isDownloadable()) {
                        if (!item1.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                boolean downloading = audioCacheService.downloadFile(item1.getUri(), false, false);
                            } else {
                                final Intent intent = new Intent(
                                        "com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(),
                                        AudioCacheService.class);

                                intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item1.getUri());
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);

                                startService(intent);
                            }
                        }
                    }
                }
                break;
                case 13:
                // Cancelling needs a bound cache service; without one nothing happens.
                if (playlist != null && audioCacheService != null) {
                    AudioItem item1 = playlist.getItem(id);
                    if (item1 != null) {
                        audioCacheService.cancelDownload(item1.getUri());
                    }
                }
                break;
                case 14:
                playTrack(id);
                break;
                case 15:
                playTrack(id);
                break;
                // Pause (16) and stop (17) are sent only when the chosen row is the current track
                // of the playlist the service is on, after a refresh and with auto-play turned
                // off.
                case 16:
                if (audioService != null && playlist != null
                        && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(id)) {
                    audioService.refresh();
                    audioService.setAutoPlay(false);
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                break;
                case 17:
                if (audioService != null && playlist != null
                        && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(id)) {
                    audioService.refresh();
                    audioService.setAutoPlay(false);
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                break;
                case 18:
                // Resets the item's saved progress to 0; if it is the service's current track, the
                // player is released as well. The list is redrawn only when something changed, and
                // with no cache service and a different track nothing changes.
                if (audioService != null && playlist != null) {
                    boolean changed;
                    if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(id)) {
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
                case 19:
                // Deleting uses the bound cache service when present, otherwise a DELETE intent
                // with the URI.
                if (playlist != null) {
                    AudioItem item1 = playlist.getItem(id);
                    if (item1 != null) {
                        if (audioCacheService != null) {
                            audioCacheService.deleteItem(item1.getUri());
                        } else {
                            final Intent intent = new Intent(
                                "com.mivorio.dev260045.app459996.AudioCache.action.DELETE",
                                null, getApplicationContext(),
                                AudioCacheService.class);

                            intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item1.getUri());

                            startService(intent);
                        }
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
        // Inflates the control strip, wires the buttons, theme and action bar, restores saved
        // fields, then chooses the playlist source. When the playlist manager is idle, an
        // expandable track set is loaded from its saved file, and a fixed one is built directly
        // from the resource arrays and shown. When the manager is busy, no new request is sent,
        // and only the flags and the spinner are set up, leaving the running request's broadcast
        // to deliver the list.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        boolean showingPendingTrackInfo = false;

        ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
        if (controlsStub != null) {
            controlsStub.setLayoutResource(R.layout.radio_controls);
            // -1 is View.NO_ID, so the inflated controls keep the id from their own layout.
            controlsStub.setInflatedId(-1);
            View controls = controlsStub.inflate();
            if (controls != null) {
                TextView trackTitle = (TextView) controls.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    try {
                        trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException ex) {
                        // Keep the default color.
                    }
                }
            } else {
                // If inflation gives no view, the stub is hidden.
                controlsStub.setVisibility(View.GONE);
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

        if (themeId == -1) {
            themeId = MenuHelper.getThemeId(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setupActionBar(actionBar, false, actionBarHelper.getSetting(this, "list"));
            MenuHelper.applyTheme(this, actionBar, themeId);
        }

        ListView listView = getListView();
        registerForContextMenu(listView);

        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            // An ARGB colour with alpha 0x7f, so the frosting is about half transparent.
            frostingView.setBackgroundColor(0x7f333333);
        }

        if (savedInstanceState != null) {

            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            String html = "got mLastBad7Html: " + lastBadHtml;
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");

            // A saved pending item means a fetch was in progress; it forces a maximum age of 0 for
            // the playlist load below.
            if (pendingItem != null) {
                showingPendingTrackInfo = true;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");

            // The restored status text is shown at once, before any broadcast arrives.
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            // Restoring these lets onCreateOptionsMenu bring back the refresh action and a spinner
            // that was still waiting for it.
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Cleared on every creation, so a leftover request cannot start track 0.
        needsListRefresh = false;
        // While the manager is loading or expanding, no request is started again; the running one
        // reports through the receiver that onStart registers.
        if (!Radio92269_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Radio92269_track_types,
                    R.array.Radio92269_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // A saved playlist up to a day old is accepted, unless track info is being shown.
                long allowedAge = showingTrackInfo || showingPendingTrackInfo ? 0L : 86400000L;
                loadPlaylist(allowedAge);
            } else {
                playlist = new PlaylistBuilder(this)
                    .setName("Radio92269/radio_playlist_459996_260045_92269")
                    .setTracks(this,
                        R.array.Radio92269_track_files,
                        R.array.Radio92269_track_titles,
                        R.array.Radio92269_track_descriptions,
                        R.array.Radio92269_track_types)
                    .setExpandMode(ExpandMode.AUTOMATIC)
                    .setPlaylistMode(getPlaylistMode())
                    .setRepeatMode(RepeatMode.OFF)
                    .setOwner(getClass().getName())
                    .build();
                updateList(listView);
            }
        } else {
            // Without saved state the expandable flag is recomputed; with saved state the restored
            // flags stand.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Radio92269_track_types,
                        R.array.Radio92269_track_files);
                needRefreshAction = playlistExpandable;
            }
            // A running expansion gets its spinner back.
            if (Radio92269_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityTracker.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

        ViewHelper.setup(this);

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds entries for the pressed row. Item ids are the list position, not the playlist
        // index, and onContextItemSelected adds listOffset again. Nothing is added when the index
        // lies outside the playlist; the info entry needs an item, and the ringtone entry also
        // needs phone service.
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int id = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(id)) {
            AudioItem item = playlist.getItem(id);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && hasPhoneService()) {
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
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;

        // Builds dialogs by id. 0 comes from DialogFactory, 2 is the track-info dialog whose view
        // is kept in trackInfoView for onPrepareDialog, and 3 is an indeterminate progress dialog
        // shown while metadata is fetched, with a cancel listener. Other ids go to the superclass.
        switch (id) {
            case 0:
            result = DialogFactory.create(this);
            break;
            case 2:
            LayoutInflater inflater = LayoutInflater.from(this);
            trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

            result = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(
                    trackInfoView).setPositiveButton(android.R.string.ok,
                    new ClickResetListener92269(this)).setOnCancelListener(
                    new CancelResetListener92269(this)).create();
            break;
            case 3:
            ProgressDialog progress = new ProgressDialog(this);
            result = progress;
            progress.setMessage(getString(R.string.getting_track_info));
            progress.setIndeterminate(true);
            progress.setOnCancelListener(new CancelTaskListener92269(this));
            break;
            default:
            result = super.onCreateDialog(id);
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates this activity's menu, then the default one. The share provider gets an intent
        // built now, so its text reflects the track at menu creation time.
        MenuInflater inflater = getSupportMenuInflater();

        // Items specific to this activity.
        inflater.inflate(R.menu.radio_list_options_menu, menu);

        if (hasShareAction) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    Intent intent = createShareIntent();
                    shareActionProvider.setShareIntent(intent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        // Items common to all activities.
        inflater.inflate(R.menu.default_options_menu, menu);

        // The refresh item is looked up after both menus are inflated; a spinner requested before
        // it existed is shown now. Without needRefreshAction the item is removed and the field
        // nulled, so later spinner requests are deferred.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        boolean result = super.onCreateOptionsMenu(menu);
        return result;
    }

    @Override
    protected void onDestroy() {
        // Cancels a running metadata fetch, drops the pending item and the service reference, and
        // detaches the frosting image's drawables.
        ActivityTracker.onDestroy(this);
        super.onDestroy();

        AudioService service = audioService;

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        pendingItem = null;

        audioService = null;

        if (frostingImage != null) {
            frostingImage.setImageDrawable(null);
            frostingImage.setBackgroundDrawable(null);
            frostingImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View clickView, int position, long id) {
        // Converts the row position to a playlist index with listOffset and plays it; a negative
        // index is skipped.
        int trackIndex = listOffset + position;
        if (trackIndex >= 0) {
            playTrack(trackIndex);
        }
        super.onListItemClick(listView, clickView, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Refresh saves the scroll state, then rebuilds through expandPlaylist. The shuffle items
        // leave result false, so they also reach MenuHelper and the superclass. Repeat items are
        // handled only with a playlist, and goto_current_track only shows the no-current-track
        // toast. Anything unhandled tries MenuHelper, then the superclass.
        int id = item.getItemId();
        if (id == R.id.stop) {
            if (audioService != null) {
                Intent audioServiceIntent =
                    new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(audioServiceIntent);
            }
            result = true;
        } else if (id == R.id.refresh) {
            savePlaybackState();
            expandPlaylist();
            result = true;
        } else if (id == R.id.share) {
            Intent shareIntent= createShareIntent();
            startActivity(shareIntent);
            result = true;
        } else if (id == R.id.shuffle_mode_on) {
            setPlaylistMode(PlaylistMode.SHUFFLE, null);
        } else if (id == R.id.shuffle_mode_off) {
            setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
        } else if (id == R.id.repeat_mode_off) {
            if (playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
                result = true;
            }
        } else if (id == R.id.repeat_mode_single) {
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                result = true;
            }
        } else if (id == R.id.repeat_mode_all) {
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                result = true;
            }
        } else if (id == R.id.goto_current_track) {
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            result = true;
        }

        if (!result && MenuHelper.handleOptionsItem(this, item)) {
            result = true;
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

        // Saves the scroll position on every pause, so updateList can restore it later.
        savePlaybackState();

        configChanging = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Dialog 2 is filled only while showingTrackInfo holds and its view exists. It gets the
        // title, or the no-title text, and five sections, each with its heading, line and text
        // hidden when its string is empty. Dialog 3 starts a fetch for pendingItem.
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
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

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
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

                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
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

                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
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

                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);

                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        // The saved offset is applied through a runnable posted to the scroll
                        // view, so it runs after this preparation completes.
                        if (scrollView != null) {
                            // Restore the scroll position.
                            scrollView.post(new ScrollRunnable92269(this, scrollView));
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
        } else if (id == 3) {
            // Live streams are fetched by URI with MetadataTask, unless the URI equals
            // lastBadHtml, which gives an empty result at once. Assets are read from the asset
            // folder, and other items are read by URI through StreamLoadTask. Each running task is
            // kept in loadTask, which onDestroy cancels.
            AudioItem item = pendingItem;
            if (item != null) {
                boolean isStream = item.getType().isLiveStream();
                if (isStream == true) {
                    if (hasNewHtml(item.getUri())) {
                        pendingItem = item;

                        TrackLoadHandler92269 loadHandler = new TrackLoadHandler92269(this, item);
                        MetadataTask task = new MetadataTask(loadHandler);
                        loadTask = task;
                        task.execute(new String[] {item.getUri()});
                    } else {
                        fetchTrackInfo(item, LoadResult.empty());
                    }
                } else {
                    pendingItem = item;
                    TrackInfoCallback92269 callback = new TrackInfoCallback92269(this, item);
                    if (item.isAsset()) {
                        MetadataLoadTask task = new MetadataLoadTask(callback);
                        loadTask = task;
                        try {
                            String filename = item.getUri();
                            String folder = (playlist != null) ? playlist.getFolder() : null;
                            String filenameWithFolder;
                            // Example: folder "audio" and URI "a.mp3" open "audio/a.mp3"; a null
                            // or empty folder opens "a.mp3".
                            if (folder == null || "".equals(folder)) {
                                filenameWithFolder = filename;
                            } else {
                                filenameWithFolder = folder + "/" + filename;
                            }
                            task.execute(new AssetFileDescriptor[] {getAssets().openFd(filenameWithFolder)});
                        } catch (IOException e) {
                            // When the asset cannot be opened, the fetch state is cleared and a
                            // ShowTrackDialog92269 runnable is posted for the item.
                            e.printStackTrace();
                            loadTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new ShowTrackDialog92269(this, item));
                            }
                        }
                    } else {
                        StreamLoadTask task = new StreamLoadTask(callback);
                        loadTask = task;
                        task.execute(new String[] {item.getUri()});
                    }
                }
            } else {
                // Without a pending item, a ToastTrackError92269 runnable is posted instead of
                // starting a fetch.
                if (handler != null) {
                    handler.post(new ToastTrackError92269(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        return result;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only for expandable playlists: an EXPANDED manager status re-expands, and a SAVED one
        // reloads a file up to a day old; other statuses do nothing.
        if (playlistExpandable) {
            ActivityTracker.onRestart();

            // See if the playlist needs to be expanded or reloaded.
            PlaylistStatus status = Radio92269_PlaylistManager.getStatus(this);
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
        // Kept until onResume applies it, once, to the list view.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks a configuration change; onPause resets the flag.
        configChanging = true;

        Object objectToRemember = super.onRetainNonConfigurationInstance();
        return objectToRemember;

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The keys mirror those read in onCreate. The pending item is stored only while a fetch
        // runs, so a later onCreate otherwise finds none. The dialog scroll offset is captured
        // only while track info is showing; otherwise it is not written.
        super.onSaveInstanceState(savedInstanceState);
        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable("listState", listState);

        if (pendingItem != null) {
            savedInstanceState.putParcelable("GettingTrackInfo", pendingItem);
        }
        savedInstanceState.putString("LastBad7Html", lastBadHtml);
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);

        savedInstanceState.putBoolean("StartProgressWhenActionReady", progressPending);
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        // Binds the audio service once, registers each receiver that is not already registered,
        // and refreshes the now-playing views.
        super.onStart();

        ActivityTracker.onStart(this);

        MenuHelper.updateActionBar(getSupportActionBar(), themeId);

        playerType = PodcastPreferences.getDefaultPlayMode(this);

        // bindRequested stops a second bind from here while the first is pending and serviceBound
        // is still false.
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this,
                    AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // Set up the broadcast receivers if we don't have them.
        if (audioServiceReceiver == null) {
            IntentFilter audioServiceFilter = new IntentFilter(
                    "com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
            audioServiceFilter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioServiceFilter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
            audioServiceFilter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
            audioServiceFilter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");

            audioServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Radio92269$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, audioServiceFilter);
            }
        }

        if (setRingtoneReceiver == null) {
            IntentFilter setRingtoneFilter = new IntentFilter(
                "com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
            setRingtoneFilter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");

            setRingtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);

            setRingtoneReceiver = new Radio92269$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, setRingtoneFilter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter playlistManagerFilter = new IntentFilter(
                    "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistManagerFilter.addAction(
                    "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistManagerFilter.addAction(
                    "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistManagerFilter.addAction(
                    "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistManagerFilter.addAction(
                    "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.ERROR");

            playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistManagerReceiver = new Radio92269$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, playlistManagerFilter);
            }
        }

        updateNowPlaying();
    }

    @Override
    protected void onStop() {
        // Undoes onStart: stops the time updates, saves an expandable playlist unless the manager
        // is already saving or expanding, cancels the refresh task, unbinds, and unregisters and
        // nulls the receivers so that onStart registers them again.
        super.onStop();
        if (timeCurrentView != null) timeCurrentView.removeCallbacks(timeUpdateRunnable);

        // Save the playlist unless the playlist manager is already saving or expanding it.
        if (playlistExpandable && !Radio92269_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (refreshTask != null) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
        // Both flags are cleared, so the next onStart binds again.
        if (serviceBound) {
            unbindService(audioServiceConnection);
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

        // Cached views are cleared so they are looked up afresh, and updateNowPlaying rewrites the
        // title after a restart.
        trackTitleView = null;
        seekBar = null;

        // Clear any remaining progress indicator.
        hideRefreshProgress();

        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }
}
