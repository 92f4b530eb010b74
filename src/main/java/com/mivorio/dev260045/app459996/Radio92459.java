/*
 * A list screen for a fixed radio playlist: it builds the Playlist from resource arrays, or loads
 * and expands it through Radio92459_PlaylistManager when the tracks are expandable, and shows it
 * in a PlaylistAdapter. Playback is driven by intents sent to the audio service's class carrying
 * an action and a track index. onStart binds the service and registers three receivers whose
 * callbacks update the playlist, buttons, seek bar, time and status text, and onStop unbinds and
 * unregisters them. State such as playlist, audioService, statusText and seekBar is
 * package-visible so the receivers and helper runnables can read and change it. Playlist and
 * repeat modes persist in a shared preferences file and are pushed to both the local and the
 * service playlist.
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

public class Radio92459 extends SherlockListActivity 
                          implements View.OnClickListener {
    private static boolean initialized = true;
    /**
     * File name under which the playlist manager loads and saves this playlist; passed with every
     * LOAD, EXPAND and SAVE request.
     */
    private static final String PLAYLIST_FILE = "Radio92459_playlist.json";
    /**
     * Shared by all instances; onCreate reads its list setting to set up the action bar.
     */
    static private ThemeHelper themeHelper = new ThemeHelper();
    /**
     * Dialog ids for showDialog; onCreateDialog builds and onPrepareDialog fills the dialog for
     * each.
     */
    private static final int DIALOG_ERROR = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_LOADING_INFO = 3;
    /**
     * -1 means not yet resolved; onCreate fills it from MenuHelper.
     */
    int themeId = -1;
    /**
     * Replaced in every onStart by the default play mode from PodcastPreferences.
     */
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * Added to list and context-menu positions to turn them into playlist indexes.
     */
    private int listOffset;
    /**
     * The activity's own playlist; the playlist manager receiver replaces it after a load or
     * expansion, and matching it against the service's playlist decides whether this screen is the
     * one playing.
     */
    Playlist playlist;
    /**
     * One-shot request read by applyListAdapter to start track 0; onCreate clears it.
     */
    boolean scrollToCurrent;
    PendingTask pendingTask;
    /**
     * Created once by showToast and reused for every later message.
     */
    private Toast toast = null;
    /**
     * serviceBound guards unbinding in onStop; bindRequested stops onStart from binding again
     * while a bind is pending, and onStop clears both after unbinding.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * Reference to the bound playback service; null-checked, directly or through
     * isPlayingThisPlaylist, before use.
     */
    AudioService audioService;
    /**
     * Cache service reference; when it is null, download and delete requests are sent as intents
     * to AudioCacheService instead.
     */
    AudioCacheService audioCacheService;
    /**
     * True between onRetainNonConfigurationInstance and the next onPause.
     */
    private boolean retainingInstance;
    /**
     * Cancelled and cleared in onStop.
     */
    private android.os.AsyncTask trackTask;
    /**
     * List scroll state captured in onSaveInstanceState, read back in onRestoreInstanceState and
     * applied once in onResume.
     */
    private Parcelable listState;
    /**
     * Whether the track info dialog was showing; saved with the instance state and used to choose
     * the load age in onCreate.
     */
    boolean showingTrackInfo;
    /**
     * Item whose info is wanted; postTrackInfo and a failed asset open clear it, so a non-null
     * value restored in onCreate counts as a fetch still in progress.
     */
    AudioItem trackInfoItem;
    private View trackInfoView;
    /**
     * Vertical scroll of the info dialog's ScrollView, saved in onSaveInstanceState.
     */
    int trackInfoScrollY;
    /**
     * Texts shown in the track info dialog; an empty or null value hides that field's heading,
     * line and text.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Running metadata task, kept so onDestroy can cancel it.
     */
    TrackInfoTask trackInfoTask;
    /**
     * URI compared by isNewHtml: a live stream whose URI equals it gets an empty result instead of
     * a metadata fetch. Volatile so writes from any thread are visible to the others; it is saved
     * and restored with the instance state.
     */
    volatile String lastBad7Html;
    
    /**
     * Each receiver is created and registered in onStart only when null, and unregistered and
     * nulled in onStop, so it is registered at most once.
     */
    private Radio92459$PlaylistManagerReceiver playlistManagerReceiver;
    private Radio92459$AudioServiceReceiver audioServiceReceiver;
    private Radio92459$SetRingtoneReceiver ringtoneReceiver;
    
    /**
     * Control views, looked up lazily; trackTitleView and seekBar are nulled in onStop, and
     * trackTitleView also in playTrack, so the next access finds them again.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    private TextView trackTitleView;
    SeekBar seekBar;
    TextView timeCurrent;
    private ImageView albumArt;
    
    /**
     * Which context menu entries onCreateContextMenu adds; onContextItemSelected checks the same
     * flags before acting.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    /**
     * True puts a ShareActionProvider in the options menu; false removes the share item.
     */
    private boolean shareInMenu = false;    
    /**
     * Set when showRefreshProgress runs before the refresh menu item exists; onCreateOptionsMenu
     * then shows the progress once the item is there.
     */
    private boolean progressWhenReady;
    /**
     * Whether the options menu keeps its refresh item.
     */
    private boolean needRefreshAction;
    /**
     * Whether the track resources need expansion by the playlist manager; decides between building
     * the playlist locally and loading or expanding it.
     */
    private boolean playlistExpandable;
    boolean suppressed;
    boolean restarting = false;
    /**
     * Bound to the looper of the thread that constructs the activity, so runnables posted through
     * it run there.
     */
    private final Handler handler = new Handler();
    /**
     * -1 until onCreate reads the display's rotation.
     */
    private int rotation = -1;
    
    // Builds the share text for an item from its title and details,
    // or from its source when it has no title.
    private String getListeningText(AudioItem item) {
        // A null item keeps this empty, so the result is listening_to with an empty argument.
        String listeningText = "";

        if (item != null) {
            listeningText = item.getTitle();
            // Details go in parentheses after the title, comma-separated, skipping empty ones;
            // genre holds the artist value. E.g. title Song, album Blue, no artist and year 1999
            // give Song (Blue, 1999).
            if ((listeningText != null) && (listeningText.length() > 0)) {
                String album = item.getAlbum();
                String genre = item.getArtist();
                String year = item.getYear();
                boolean hasAlbum = ((album != null) && (album.length() > 0));
                boolean hasGenre = ((genre != null)&& (genre.length() > 0));
                boolean hasYear = ((year != null)&& (year.length() > 0));
                if (hasAlbum || hasGenre || hasYear) {
                    listeningText += " (";
                    if (hasAlbum) {
                        listeningText += album;
                        if (hasGenre) {
                            listeningText += ", " + genre;
                        }
                        if (hasYear) {
                            listeningText += ", " + year;
                        }
                    } else if (hasGenre) {
                        listeningText += genre;
                        if (hasYear) {
                            listeningText += ", " + year;
                        }
                    } else if (hasYear) {
                        listeningText += year;
                    }
                    listeningText += ")";                    
                }
                // Appended after a space when the item allows sharing its URI.
                if (item.isUriShared()) {
                    if (listeningText.length() > 0) listeningText += " ";
                        listeningText += item.getUri(); 
                }
            } else {
                // With no title, the URI alone is used, or an empty string when it is null or
                // empty.
                listeningText = item.getUri();
                if ((listeningText != null) && (listeningText.length() > 0)) {
                    listeningText = item.getUri();
                } else {
                    listeningText = "";
                }
            }
        }
        
        return getString(R.string.listening_to, listeningText);
    }    
    
    /**
     * Asks SetRingtoneService to set the track at position as the ringtone, notification or alarm
     * sound named by a RingtoneManager type. Checks run in order: external storage mounted,
     * playlist present, valid item, not a live stream, and telephony present for ringtones. Each
     * failure shows a long toast and nothing is started. getSoundName throws for any type outside
     * the three when a toast needs its name.
     */
    private void setAsSound(int position, int type) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                } 
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        Toast.makeText(this, 
                                       getString(R.string.unable_to_set_live_stream, 
                                           getSoundName(type)), 
                                       Toast.LENGTH_LONG).show();
                    } else {
                        // Ringtones need telephony; notification and alarm sounds do not.
                        if (!isPhoneCapable() &&
                            (type == RingtoneManager.TYPE_RINGTONE)) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, 
                                           Toast.LENGTH_LONG).show();
                        } else {
                            // The item, the playlist folder and the type travel as extras, and the
                            // service does the work.
                            Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
                            setRingtoneIntent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);
                            setRingtoneIntent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            setRingtoneIntent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(setRingtoneIntent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                    Toast.LENGTH_LONG).show(); 
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, 
                                           getSoundName(type)), 
                            Toast.LENGTH_LONG).show();            
        }
    }
    
    /**
     * Starts the playlist manager with a LOAD action for PLAYLIST_FILE and passes maxAgeMillis as
     * its age limit; callers use 0 or 86400000 milliseconds, that is 24 hours.
     */
    private void requestPlaylistLoad(long maxAgeMillis) {
        Intent listenIntent =
            new Intent("com.mivorio.dev260045.app459996.Radio92459.PlaylistManager.action.LOAD",
                       null, Radio92459.this,
                       Radio92459_PlaylistManager.class);
        listenIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", 
                              PLAYLIST_FILE);
        listenIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", 
                              maxAgeMillis);
        startService(listenIntent);
    }
    
    /**
     * Lookup order: the activity's playlist, then the service's playlist, then the PLAYLIST_MODE
     * preference defaulting to SEQUENTIAL. PlaylistMode.valueOf throws if the stored name matches
     * no constant.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode mode = null;
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlaylistMode();
            } else {
                if (audioService != null) {
                    mode = audioService.getPlaylistMode();
                } else {
                    mode = PlaylistMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
                }
            }
        }
        return mode;
    }
    
    /**
     * Binds the list to the playlist and restores its scroll position. The first call creates a
     * PlaylistAdapter; later calls give the existing adapter the new playlist. A null listView
     * does nothing at all, including skipping the scrollToCurrent check.
     */
    void applyListAdapter(ListView listView) {
        
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(Radio92459.this,
                                                   playlist, 
                                                   R.layout.audio_list_row_radio92459));
            } else {
                // Update with new playlist so checks will be correct.
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // listIndex and listTop come from savePreferences; missing values, 0 and 0, put the
            // first row at the top. E.g. 5 and -12 show row 5 scrolled 12 pixels above the list
            // top.
            SharedPreferences preferences = 
                getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                int index = preferences.getInt("listIndex", 0);
                int top = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }
            
            // One-shot: starts track 0 only if the service is idle, or paused on a different
            // playlist. A service paused on this same playlist is left alone. The flag is then
            // cleared either way.
            if (scrollToCurrent && (playlist != null) && (audioService != null)) {
                boolean isCachedPlaylist = playlist.matches(audioService.getPlaylist());
                if (audioService.isIdle() ||
                    (audioService.isPaused() &&
                     !isCachedPlaylist)) {
                    playTrack(0);
                }
                scrollToCurrent = false;
            }
        }
    }
    
    /**
     * Maps a RingtoneManager type to its display string for toasts; any other type throws
     * IllegalArgumentException.
     */
    private String getSoundName(int type) {
        String soundName;
        switch (type) {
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
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return soundName;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // ActivityTracker is told before the default back handling finishes the activity.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the control buttons and mode indicators by view id. Play, pause and stop send
     * intents to the service's own class with the service's action names, so they do nothing
     * before the service is bound.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // The service is handed this playlist first, so play starts this list and not
                    // one the service had before; the track index is the playlist's current index,
                    // or 0 without a playlist.
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent intent =
                        new Intent(audioService.getPlayAction(), null,
                                   this, audioService.getClass());
                    int playPosition = 0;
                    if (playlist != null) {
                        playPosition = playlist.getCurrentIndex();
                    }
                    intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", playPosition);
                    intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent =
                        new Intent(audioService.getPauseAction(), null,
                                   this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = 
                        new Intent(audioService.getStopAction(), null,
                                   this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // When the service plays this list it moves the track itself; otherwise only the
                // local current index moves and the rows redraw to show it.
                if (isPlayingThisPlaylist()) {
                    Intent intent = 
                        new Intent(audioService.getPreviousAction(), null,
                                   this, audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist,
                                        Toast.LENGTH_LONG).show(); 
                    }
                }
            } else if (id == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    Intent intent = 
                        new Intent(audioService.getNextAction(), null,
                                   this, audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.next(AdvanceMode.MANUAL);
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist,
                                        Toast.LENGTH_LONG).show(); 
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Toggles between SEQUENTIAL and SHUFFLE; any mode other than SEQUENTIAL switches
                // to SEQUENTIAL.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, 
                                    getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, 
                                    getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // The current repeat mode is read from the preferences file, not from the
                // playlist, and advanced OFF to ONE_TRACK to ALL_TRACKS and back to OFF; valueOf
                // throws on an unknown stored name.
                RepeatMode repeatMode = RepeatMode.valueOf(
                    getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE)
                        .getString("REPEAT_MODE", RepeatMode.OFF.name()));
                switch (repeatMode) {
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
                }
            }
        }
    }

    /**
     * Runs the context menu action chosen for a row. The item id is the adapter position stored by
     * onCreateContextMenu, and listOffset turns it into a playlist index; the group id picks the
     * action. An item id of -1 and unknown groups go to the superclass. Groups 1 to 4 act only
     * while their enable flag is set, but still count as handled.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = false;
        int start = item.getItemId();
        if (start != -1) {
            int position = listOffset + start;
            switch (item.getGroupId()) {
                case 1:
                    if (ringtoneEnabled) {
                        setAsSound(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    handled = true;
                    break;
                case 2:
                    if (notificationEnabled) {
                        setAsSound(position, RingtoneManager.TYPE_NOTIFICATION);                        
                    }
                    handled = true;
                    break;
                case 3:
                    if (alarmEnabled) {
                        setAsSound(position, RingtoneManager.TYPE_ALARM);
                    }
                    handled = true;
                    break;
                case 4:
                    // The text falls back to the app name when getListeningText yields an empty
                    // string; a missing item or playlist only shows a toast and starts nothing.
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem currentItem = playlist.getItem(position);
                            if (currentItem != null) {
                                String listeningText = getListeningText(currentItem);
                                if (listeningText.length() == 0) {
                                    listeningText = 
                                        getString(R.string.listening_to, 
                                            MenuHelper.getAppName(this, themeId));                    
                                }

                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, listeningText);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                                Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist,
                                            Toast.LENGTH_LONG).show(); 
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
                case 6:
                    if (playlist != null) {
                        AudioItem item1 = playlist.getItem(position);
                        if (item1 != null) {
                            item1.getType().isLiveStream();
                            trackInfoItem = item1;
                            // The progress dialog's onPrepareDialog reads trackInfoItem to start
                            // the fetch, so it must be set before showDialog.
                            showDialog(DIALOG_LOADING_INFO);
                        }
                    }
                    handled = true;
                    break;
                // Group 11 downloads and plays, group 12 only downloads; live streams and items
                // that are not downloadable are skipped silently. A bound cache service is called
                // directly, otherwise AudioCacheService is started with a DOWNLOAD intent.
                case 11:
                    if (playlist != null) {
                        AudioItem item1 = playlist.getItem(position);
                        if ((item1 != null) &&
                            item1.isDownloadable() && 
                            !item1.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadFile(item1.getUri(), false, true);
                            } else {
                                Intent intent = 
                                    new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", 
                                               null, getApplicationContext(),
                                               AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", 
                                                item1.getUri());
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", 
                                                true);
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;
                case 12:
                    if (playlist != null) {
                        AudioItem item1 = playlist.getItem(position);
                        if ((item1 != null) &&
                            item1.isDownloadable() && 
                            !item1.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadFile(item1.getUri(), false, false);
                            } else {
                                // Download file and do not play
                                Intent intent = 
                                    new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", 
                                               null, getApplicationContext(),
                                               AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", 
                                             item1.getUri());
                                intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", 
                                                false);
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;
                case 13:
                    // Cancelling needs the bound cache service; with none bound nothing happens.
                    if ((playlist != null) && (audioCacheService != null)) {
                        AudioItem item1 = playlist.getItem(position);
                        if ((item1) != null) {
                            audioCacheService.cancelDownload(item1.getUri());
                        }
                    }
                    handled = true;
                    break;
                // Groups 14 and 15 both play the row's track.
                case 14:
                    playTrack(position);
                    handled = true;
                    break;
                case 15:
                    playTrack(position);
                    handled = true;
                    break;
                case 16:
                    // Pauses only when the service holds this playlist and the row is its current
                    // track; e.g. with the service on row 2, a pause on row 3 does nothing.
                    // Autoplay is turned off before the pause intent is sent.
                    boolean pauseIt = false;
                    if (audioService != null) {
                        if (playlist != null) {
                            if (playlist.matches(audioService.getPlaylist())) {
                                if (playlist.isCurrentIndex(position)) {
                                    pauseIt = true;
                                }
                            }
                        }
                    }
                    if (pauseIt) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        Intent intent =
                                new Intent(audioService.getPauseAction(), null,
                                           this, audioService.getClass());
                            startService(intent);                            
                    }
                    handled = true;
                    break;
                case 17:
                    // Same checks as pause, but sends the stop action.
                    boolean stopIt = false;
                        if (audioService != null) {
                            if (playlist != null) {
                                if (playlist.matches(audioService.getPlaylist())) {
                                    if (playlist.isCurrentIndex(position)) {
                                        stopIt = true;
                                    }
                                }
                            }
                        }
                        if (stopIt) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent intent =
                                new Intent(audioService.getStopAction(), null,
                                   this, audioService.getClass());
                        startService(intent);
                    }
                    handled = true;
                    break;
                // Resets the stored playback position for this track to 0. If it is the track now
                // loaded in the service, the player also releases it, so it plays again from the start.
                // Rows are redrawn only when something changed.
                case 18:
                    if ((audioService != null) && (playlist != null)) {
                        boolean seekTo0 = false;
                        if (playlist.matches(audioService.getPlaylist())) {
                            if (playlist.isCurrentIndex(position)) {
                                seekTo0 = true;
                            }
                        }
                        boolean remove = false;
                        if (seekTo0) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.releasePlayer();
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemUri(position), 0);
                            }
                            remove = true;
                        } else {
                            // A row that is not the loaded track only needs its stored progress
                            // cleared, which requires the cache service.
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemUri(position), 0);
                                remove = true;
                            }
                        }
                        if (remove) {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    handled = true;
                    break;
                case 19:
                    // Deletes the row's cached file, calling a bound cache service directly or
                    // starting AudioCacheService with a DELETE intent.
                    if (playlist != null) {
                        AudioItem item1 = playlist.getItem(position);
                            if (item1 != null) {
                                if (audioCacheService != null) {
                                    audioCacheService.deleteItem(item1.getUri());
                                } else {
                                    Intent intent = 
                                        new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", 
                                                   null, getApplicationContext(),
                                                   AudioCacheService.class);
                                    intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", 
                                                    item1.getUri());
                                    startService(intent);
                                }
                            }
                        }
                    handled = true;
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Builds the screen: inflates the radio controls into the stub, wires the play, pause and stop
     * buttons, applies the theme, registers the list for context menus and restores saved state.
     * It then gets the playlist: it waits when the manager is already loading or expanding, asks
     * it to load when the tracks are expandable, or builds the playlist from resource arrays and
     * binds it at once.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.audio_list);
        View controlsView = null;
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            // -1 is View.NO_ID, so the inflated controls keep the id from their own layout.
            stub.setInflatedId(-1);
            controlsView = stub.inflate();
            if (controlsView == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView)controlsView.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    // A parse failure leaves the title's default color.
                    try {
                        int color = ColorParser.parseColor("#bebebe");
                        trackTitle.setTextColor(color);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }
        // Buttons may already be set by updatePlayPauseButtons; each found button sends its clicks
        // to onClick.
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
        
        if (themeId == -1) {
            themeId = MenuHelper.getThemeId(this);
        }
        // The action bar is themed with the resolved themeId and the list setting from
        // themeHelper.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.setupActionBar(actionBar, false,
                                themeHelper.getSetting(this, 
                                "list"));
            MenuHelper.applyTheme(this, actionBar, themeId);
        }
        

        ListView lv = getListView();
        registerForContextMenu(lv);
        
        boolean gettingTrackInfo = false;
        
        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null) {
                // ARGB value: alpha 0x7F, about half opaque, over dark gray 0x333333.
                backgroundFrosting.setBackgroundColor(0x7F333333);
        }
        
        // Restores the track info, status text and refresh flags written by onSaveInstanceState.
        if (icicle != null) {
            showingTrackInfo = icicle.getBoolean("ShowingTrackInfo");
            lastBad7Html = icicle.getString("LastBad7Html");
            String lastBad7xHtml = "got mLastBad7Html: " + lastBad7Html;
            trackInfoItem = icicle.getParcelable("GettingTrackInfo");
            // Counts as getting track info while an item is still
            // waiting for its info or the info was being shown.
            gettingTrackInfo = (trackInfoItem != null) ? true :
                                    showingTrackInfo;
            trackInfoTitle = icicle.getString("TrackInfoTitle");
            trackInfoAlbum = icicle.getString("TrackInfoAlbum");
            trackInfoArtist = icicle.getString("TrackInfoArtist");
            trackInfoYear = icicle.getString("TrackInfoYear");
            trackInfoShoutcast = icicle.getString("TrackInfoShoutcast");
            trackInfoDescription = icicle.getString("TrackInfoDescription");
            trackInfoScrollY = icicle.getInt("TrackInfoScrollY", 0);
            statusText = icicle.getString("StatusText");
            if (statusText != null) {
                setStatusText(statusText);
            }
            progressWhenReady = icicle.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = icicle.getBoolean("NeedRefreshAction");
            playlistExpandable = icicle.getBoolean("PlaylistIsExpandable");
        }
        // Cleared so applyListAdapter does not start track 0 during creation.
        scrollToCurrent = false;
        
        // The manager is busy, so no new request is made and the playlist arrives through the
        // receiver. The refresh flags are computed only on a fresh start because saved state
        // already restored them.
        if (Radio92459_PlaylistManager.isLoadingOrExpanding(this)) {
            if (icicle == null) {
                needRefreshAction = playlistExpandable = 
                    Playlist.isExpandable(this, R.array.Radio92459_track_types, R.array.Radio92459_track_files);
            }
            // Only an expansion shows the refresh spinner; a plain load does not.
            if (Radio92459_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        } else {
            // Not loading or expanding now, so get the list here
            // so there is something to attach the context menu
            // and track click events to.
            playlistExpandable = 
                Playlist.isExpandable(this, R.array.Radio92459_track_types, R.array.Radio92459_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // A zero age limit is used when track info was shown or being fetched, otherwise
                // 24 hours.
                requestPlaylistLoad((showingTrackInfo || gettingTrackInfo) ? 0 :
                                     86400000L);
            } else {
                // Tracks need no expansion, so the playlist is built straight from the resource
                // arrays with repeat OFF and the stored playlist mode, then bound to the list.
                playlist = new PlaylistBuilder(this).
                    setName("Radio92459/radio_playlist_459996_260045_92459").
                    setTracks(this, R.array.Radio92459_track_files,
                                           R.array.Radio92459_track_titles, 
                                           R.array.Radio92459_track_descriptions, 
                                           R.array.Radio92459_track_types).
                    setExpandMode(ExpandMode.AUTOMATIC).
                    setPlaylistMode(getPlaylistMode()).
                    setRepeatMode(RepeatMode.OFF).
                    setOwner(getClass().getName()).build();
                applyListAdapter(lv);
            }
        }
        // Volume keys control the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Track activity in use
        ActivityTracker.onCreate(this, 
            (LinearLayout)findViewById(R.id.contentLayout));        
        ViewHelper.setup(this);
        
        // Remember the initial display rotation.
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // A null display leaves rotation at -1.
        if (display != null) {
            rotation = display.getRotation();
        }
    }
    
    /**
     * Posted on timeCurrent one second after updateNowPlaying runs while playing; onStop and the
     * next updateNowPlaying remove pending posts.
     */
    Runnable progressUpdater = new ProgressUpdater3(this);
    
    /**
     * Builds the long-press menu for a valid row. Item ids are the raw adapter position, and
     * onContextItemSelected adds listOffset back. The header is the track title, or a generic
     * title for a null item, in which case no track info entry is added; the ringtone entry
     * appears only on telephony devices.
     */
    @Override
    public void onCreateContextMenu(
        ContextMenu menu, View listView, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, listView, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int position = info.position + listOffset;
        if ((playlist != null) && playlist.isValidIndex(position)) {
            AudioItem item = playlist.getItem(position);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            //   Ringtone will only be set on phones.
            if (ringtoneEnabled && isPhoneCapable()) {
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

    /**
     * Creates dialogs by id: the error dialog from DialogFactory, the track info dialog around a
     * freshly inflated view, and an indeterminate progress dialog for loading info. Unknown ids
     * fall to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        LayoutInflater inflater = null;
        boolean handled = false;
        switch (id) {
            case DIALOG_ERROR:
                dialog = DialogFactory.create(this);
                handled = true;
                break;
            case DIALOG_TRACK_INFO:
                inflater =
                    LayoutInflater.from(this);
                int layoutId = R.layout.audio_track_info;

                // Kept so onPrepareDialog can fill the fields and onSaveInstanceState can read its
                // scroll position.
                trackInfoView = inflater.inflate(layoutId, null);
                dialog =
                    new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(
                        trackInfoView).setPositiveButton(android.R.string.ok,
                                                    new ResetPendingOnClick(this))
                        .setOnCancelListener(new ResetPendingOnCancel(this)).create();
                handled = true;
                break;
            case DIALOG_LOADING_INFO:
                final ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelLoadOnCancel(this));
                handled = true;
                break;
        }
        if ( !handled) {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Inflates the list menu and then the default menu. The share item is either wired to a
     * ShareActionProvider with the current share text or removed. The refresh item is kept in
     * refreshItem only when needRefreshAction is set, and a progress request that arrived early is
     * shown now.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);
        if (shareInMenu) {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                ShareActionProvider mShareActionProvider =
                    (ShareActionProvider) shareMenuItem.getActionProvider();
                if (mShareActionProvider != null) {
                    mShareActionProvider.setShareHistoryFileName("share_history.xml");
                    Intent intent = createShareIntent();
                    mShareActionProvider.setShareIntent(intent);
                }
            }
        } else {
            // Remove option if not used so only one is present.
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running metadata fetch and drops references to the item, the service and the album
     * art drawables.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        this.audioService = null;
        if (albumArt != null) {
            albumArt.setImageDrawable(null);
            albumArt.setBackgroundDrawable(null);
            albumArt = null;
        }
        
    }

    /**
     * A tapped row starts the track at its playlist index; negative indexes are ignored.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int scrolledPosition = listOffset + position;
        if (scrolledPosition >= 0) {
            playTrack(scrolledPosition);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Handles the action bar items; anything left unhandled goes to MenuHelper, then to the
     * superclass. Repeat choices need a playlist, and the current-track item only shows the
     * no_current_track toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        switch (itemId) {
            // Stop acts on whatever the service is playing, not only this playlist.
            case R.id.stop:
                if (audioService != null) {
                    Intent intent = 
                        new Intent(audioService.getStopAction(), null,
                                            this, audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;
            case R.id.refresh:
                // The list position is saved before the expansion replaces the adapter's playlist.
                savePreferences();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                // Share from the menu builds the same intent as the action provider and starts it
                // directly.
                Intent intent = createShareIntent();
                startActivity(intent);
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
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
                Toast.makeText(this, R.string.no_current_track,
                               Toast.LENGTH_LONG).show();                        
                handled = true;
                break;
        }
        if ( !handled) {
            handled = MenuHelper.handleOptionsItem(this, item);
            if ( !handled) {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;          
    }

    /**
     * Saves list position, player state and current index on every pause.
     */
    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        savePreferences();
        retainingInstance = false;
    }

    /**
     * Fills a dialog before it is shown. For track info, each optional field's heading, line and
     * text are shown when its value is non-empty and hidden otherwise, and the title falls back to
     * track_has_no_title; nothing is filled unless showingTrackInfo is set and the view exists.
     * For loading info, it starts the metadata fetch for trackInfoItem.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
            switch (id) {
                case DIALOG_TRACK_INFO:
                    if (showingTrackInfo && (trackInfoView != null)) {
                        TextView titleView = null;
                        View artistHeading = null;
                        View artistLine = null;
                        TextView artistView = null;
                        View albumHeading = null;
                        View albumLine = null;
                        TextView albumView = null;
                        View yearHeading = null;
                        View yearLine = null;
                        TextView yearView = null;
                        View shoutcastHeading = null;
                        View shoutcastLine = null;
                        TextView shoutcastView = null;
                        View descriptionHeading = null;
                        View descriptionLine = null;
                        TextView descriptionView = null;
                        
                        titleView =
                            (TextView)trackInfoView.findViewById(R.id.title_text);
                        if (titleView != null) {
                            if ((trackInfoTitle != null) &&
                                (trackInfoTitle.length() > 0)) {
                                titleView.setText(trackInfoTitle);
                            } else {
                                titleView.setText(
                                    getString(R.string.track_has_no_title));
                            }
                        }
                        artistHeading =
                            trackInfoView.findViewById(R.id.artist_heading);
                        artistLine = trackInfoView.findViewById(R.id.artist_line);
                        artistView =
                            (TextView)trackInfoView.findViewById(R.id.artist_text);
                        if ((trackInfoArtist != null) &&
                            (trackInfoArtist.length() > 0)) {
                            if (artistHeading != null) {
                                artistHeading.setVisibility(View.VISIBLE);
                            }
                            if (artistLine != null) {
                                artistLine.setVisibility(View.VISIBLE);
                            }
                            if (artistView != null) {
                                artistView.setText(trackInfoArtist);
                                artistView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (artistHeading != null) {
                                artistHeading.setVisibility(View.GONE);
                            }
                            if (artistLine != null) {
                                artistLine.setVisibility(View.GONE);
                            }
                            if (artistView != null) {
                                artistView.setVisibility(View.GONE);
                            }
                        }
                        albumHeading = trackInfoView.findViewById(R.id.album_heading);
                        albumLine = trackInfoView.findViewById(R.id.album_line);
                        albumView =
                            (TextView)trackInfoView.findViewById(R.id.album_text);
                        if ((trackInfoAlbum != null) &&
                            (trackInfoAlbum.length() > 0)) {
                            if (albumHeading != null) {
                                albumHeading.setVisibility(View.VISIBLE);
                            }
                            if (albumLine != null) {
                                albumLine.setVisibility(View.VISIBLE);
                            }
                            if (albumView != null) {
                                albumView.setText(trackInfoAlbum);
                                albumView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (albumHeading != null) {
                                albumHeading.setVisibility(View.GONE);
                            }
                            if (albumLine != null) {
                                albumLine.setVisibility(View.GONE);
                            }
                            if (albumView != null) {
                                albumView.setVisibility(View.GONE);
                            }
                        }
                        yearHeading = trackInfoView.findViewById(R.id.year_heading);
                        yearLine = trackInfoView.findViewById(R.id.year_line);
                        yearView =
                            (TextView)trackInfoView.findViewById(R.id.year_text);
                        if ((trackInfoYear != null) &&
                            (trackInfoYear.length() > 0)) {
                            if (yearHeading != null) {
                                yearHeading.setVisibility(View.VISIBLE);
                            }
                            if (yearLine != null) {
                                yearLine.setVisibility(View.VISIBLE);
                            }
                            if (yearView != null) {
                                yearView.setText(trackInfoYear);
                                yearView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (yearHeading != null) {
                                yearHeading.setVisibility(View.GONE);
                            }
                            if (yearLine != null) {
                                yearLine.setVisibility(View.GONE);
                            }
                            if (yearView != null) {
                                yearView.setVisibility(View.GONE);
                            }
                        }
                        shoutcastHeading =
                            trackInfoView.findViewById(R.id.shoutcast_heading);
                        shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                        shoutcastView =
                            (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                        if ((trackInfoShoutcast != null) &&
                            (trackInfoShoutcast.length() > 0)) {
                            if (shoutcastHeading != null) {
                                shoutcastHeading.setVisibility(View.VISIBLE);
                            }
                            if (shoutcastLine != null) {
                                shoutcastLine.setVisibility(View.VISIBLE);
                            }
                            if (shoutcastView != null) {
                                shoutcastView.setText(trackInfoShoutcast);
                                shoutcastView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (shoutcastHeading != null) {
                                shoutcastHeading.setVisibility(View.GONE);
                            }
                            if (shoutcastLine != null) {
                                shoutcastLine.setVisibility(View.GONE);
                            }
                            if (shoutcastView != null) {
                                shoutcastView.setVisibility(View.GONE);
                            }
                        }
                        descriptionHeading =
                            trackInfoView.findViewById(R.id.description_heading);
                        descriptionLine =
                            trackInfoView.findViewById(R.id.description_line);
                        descriptionView =
                            (TextView)trackInfoView.findViewById(R.id.description_text);
                        if ((trackInfoDescription != null) &&
                            (trackInfoDescription.length() > 0)) {
                            if (descriptionHeading != null) {
                                descriptionHeading.setVisibility(View.VISIBLE);
                            }
                            if (descriptionLine != null) {
                                descriptionLine.setVisibility(View.VISIBLE);
                            }
                            if (descriptionView != null) {
                                descriptionView.setText(trackInfoDescription);
                                descriptionView.setVisibility(View.VISIBLE);
                                
                                // Posted to the ScrollView so the scroll runs after this method
                                // returns, once the new text is in place.
                                ScrollView scrollView =
                                    (ScrollView)trackInfoView.findViewById(
                                        R.id.scrollview);
                                if (scrollView != null) {
                                    Runnable displayTask = 
                                        new ScrollToPosition2(this,
                                                                  scrollView);
                                    scrollView.post(displayTask);                                    
                                }
                            }
                        } else {
                            if (descriptionHeading != null) {
                                descriptionHeading.setVisibility(View.GONE);
                            }
                            if (descriptionLine != null) {
                                descriptionLine.setVisibility(View.GONE);
                            }
                            if (descriptionView != null) {
                                descriptionView.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case DIALOG_LOADING_INFO:
                    AudioItem item = trackInfoItem;
                    if (item != null) {
                        // Live streams are fetched only when their URI differs from lastBad7Html;
                        // a repeated URI gets LoadResult.empty at once.
                        if (item.getType().isLiveStream()) {
                            if (isNewHtml(item.getUri())) {
                                trackInfoItem = item;
                                StreamListener2 listener =
                                    new StreamListener2(this,
                                        item);
                                MetadataTask task =
                                    new MetadataTask(listener);
                                trackInfoTask = task;
                                task.execute(item.getUri());
                            } else {
                                postTrackInfo(item, LoadResult.empty());
                            }
                        } else {
                            trackInfoItem = item;
                            TrackInfoCallback4 callback = 
                                new TrackInfoCallback4(this, item);
                            // Assets open under the playlist folder when it is non-empty, e.g.
                            // folder radio and file a.mp3 give radio/a.mp3; otherwise the file
                            // name alone is used.
                            if (item.isAsset()) {
                                MetadataLoadTask task =
                                    new MetadataLoadTask(callback);
                                
                                trackInfoTask = task;
                                try {
                                    String fileName = item.getUri();
                                    String folder = (playlist != null) ? playlist.getFolder() : null;
                                    String assetPath = ((folder != null) && !"".equals(folder)) ?
                                        folder + "/" + fileName : fileName;
                                    AssetFileDescriptor descriptor =
                                        getAssets().openFd(assetPath);
                                    task.execute(descriptor);
                                } catch (IOException ie) {
                                    ie.printStackTrace();
                                    trackInfoTask = null;
                                    trackInfoItem = null;
                                    if (handler != null) {
                                        handler.post(new LoadTrackTask(this, item));
                                    }
                                }
                            } else {
                                // Other items are read by URI with a StreamLoadTask; both tasks
                                // report to the same TrackInfoCallback4.
                                StreamLoadTask task =
                                    new StreamLoadTask(callback);
                                trackInfoTask = task;
                                task.execute(item.getUri());
                            }
                        }
                    } else {
                        // With no item to fetch, an error task is posted instead of filling the
                        // dialog.
                        if (handler != null) {
                            handler.post(new ShowTrackErrorTask3(this));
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
     * On return to an expandable playlist, re-expands when the manager status is EXPANDED or
     * reloads with a 24-hour age limit when it is SAVED; other statuses do nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Radio92459_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                requestPlaylistLoad(86400000L);
            }
        }    
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Picked up and applied once by onResume.
        listState = state.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restore state if information was saved.
        if (listState != null) {
                // Applied after super.onResume and then cleared so a later resume does not jump
                // back.
                Radio92459.this.getListView()
                          .onRestoreInstanceState(listState
                      );
            listState = null;
        }
        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that a configuration change is retaining this instance; onPause clears it.
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves what onCreate restores: list state, the pending track info item, lastBad7Html, dialog
     * texts and scroll, refresh flags and status text.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Parcelable parcelable = 
            Radio92459.this.getListView().onSaveInstanceState();
        // Save state
        listState = parcelable;
        outState.putParcelable("listState", listState);
        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        outState.putString("LastBad7Html", lastBad7Html);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read only while the info dialog is shown and its view exists;
        // otherwise no offset is saved and onCreate reads 0.
        if (showingTrackInfo && (trackInfoView != null)) {
            View scrollView =
                trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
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
        
        outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds the audio service once per start, registers the three receivers and refreshes the
     * now-playing display. The START intent used for binding carries player type 3.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        MenuHelper.updateActionBar(getSupportActionBar(), themeId);
        playerType = PodcastPreferences.getDefaultPlayMode(this);
        // bindRequested keeps repeated onStart calls from binding again before onStop unbinds.
        if ( !serviceBound && !bindRequested) {
            bindRequested = true;
            Intent startIntent = 
                new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, 
                               Radio92459.this,
                               AudioService.class);
            startIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
            // Bind to service now so it can be used
            bindService(startIntent, audioConnection, BIND_AUTO_CREATE);
        }
        
        if (audioServiceReceiver == null) {
            // The filter takes the five audio service actions in the default category.
            IntentFilter filter =
                new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Radio92459$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter =
                new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio92459$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
       
        // Register playlist manager receiver
        if (playlistManagerReceiver == null) {
            // Five playlist manager actions, matching the branches of
            // Radio92459$PlaylistManagerReceiver.
            IntentFilter filter =
                    new IntentFilter("com.mivorio.dev260045.app459996.Radio92459.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92459.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92459.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92459.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app459996.Radio92459.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Radio92459$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) { 
                registerReceiver(playlistManagerReceiver, filter);
            }
        }
        
        // Does nothing until the service reference is set, as it requires the service to hold this
        // playlist.
        updateNowPlaying();
    }

    /**
     * Undoes onStart: stops progress updates, saves the playlist file when expandable and the
     * manager is not already saving or expanding, cancels trackTask, unbinds, unregisters all
     * three receivers and hides the refresh spinner.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Pending progress posts are removed so the updater does not run while stopped.
        if (timeCurrent != null) timeCurrent.removeCallbacks(progressUpdater);
        if (playlistExpandable) {
            if (!Radio92459_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylistFile();
            }
        }
        if (trackTask != null) {
            trackTask.cancel(true);
            trackTask = null;
        }
        if (serviceBound) {
            unbindService(audioConnection);
            // Both flags reset so the next onStart binds again.
            serviceBound = false;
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
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        // Dropped so setStatusText and resetProgress look them up again.
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }
    
    /**
     * True when there is no TelephonyManager or its phone type is not PHONE_TYPE_NONE; only
     * ringtone setting depends on it.
     */
    private boolean isPhoneCapable() {
        TelephonyManager manager =
                (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return ((manager == null) || (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE));
    }
    
    /**
     * Applies the mode to the activity's playlist and the service's playlist, stores it as
     * PLAYLIST_MODE with a synchronous commit, and shows the message when it is not empty; null
     * skips the toast.
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {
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
        SharedPreferences activityPreferences =
            getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
        if (activityPreferences != null) {
            SharedPreferences.Editor setModeEditor = activityPreferences.edit();
            if (setModeEditor != null) {
                setModeEditor.putString("PLAYLIST_MODE", mode.name());
                setModeEditor.commit();
            }
        }
        if ((message != null) && (message.length() > 0)) {
            showToast(message);
        }
    }
    
    /**
     * Same pattern as setPlaylistMode for the repeat mode: service, activity playlist, REPEAT_MODE
     * preference, then the optional toast.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        SharedPreferences activityPreferences =
            getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
        if (activityPreferences != null) {
            SharedPreferences.Editor modeEditor =
                activityPreferences.edit();
            if (modeEditor != null) {
                modeEditor.putString("REPEAT_MODE", repeatMode.name());
                modeEditor.commit();
            }
        }
        if ((message != null) && (message.length() > 0)) {
            showToast(message);
        }
    }

    /**
     * Builds the text/plain share intent. When the service has a current track it uses the
     * now-playing text unless it is empty or no_track, plus the item's URI if shared; otherwise it
     * uses the activity playlist's current item. Empty text falls back to listening_to with the
     * app name. E.g. now-playing Song with a shared URI gives listening_to(Song), a space, then
     * the URI.
     */
    private Intent createShareIntent() {
        String listeningText = "";
        if ((audioService != null) &&
            audioService.hasCurrentTrack()) {
            String songText = audioService.getNowPlayingText();
            if ((songText != null)&&
                (songText.length() > 0) &&
                !songText.equals(getString(R.string.no_track))) {
                listeningText = getString(R.string.listening_to, songText);    
            }
            AudioItem item = audioService.getCurrentItem();
            if ((item != null) &&
                 item.isUriShared()) {
                if (listeningText.length() > 0) listeningText += " ";
                    listeningText += item.getUri(); 
            }
          } else if ((playlist != null) &&
            (playlist.getCurrentIndex() != -1)) {
            listeningText = 
                getListeningText(playlist.getCurrentItem());
        }
        if (listeningText.length() == 0) {
            listeningText = 
                getString(R.string.listening_to, 
                    MenuHelper.getAppName(this, themeId));                    
        }
        
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, listeningText);
        
        return intent;
    }
 
    /**
     * Set by onCreateOptionsMenu; null when the menu has no refresh item.
     */
    private MenuItem refreshItem;
    /**
     * Shows the spinner in the refresh item now, or records the request in progressWhenReady until
     * onCreateOptionsMenu creates the item.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            int layoutId =
                R.layout.actionbar_indeterminate_progress;
            refreshItem.setActionView(layoutId);
            progressWhenReady = false;
        } else {
            progressWhenReady = true;
        }
    }
    
    /**
     * Also drops any recorded request, so a later menu creation shows no spinner.
     */
    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        progressWhenReady = false;
        
    }
    
    /**
     * Makes scrolledPosition the current track and asks the service to play it. The adapter must
     * already be set, since the item is read from it; a null item or service sends nothing. The
     * play intent also binds the service when it is not yet bound; otherwise the display updates
     * at once.
     */
    void playTrack(int scrolledPosition) {
        if (playlist != null) {
            playlist.setCurrentIndex(scrolledPosition);
        }
        AudioItem item = (AudioItem)getListAdapter().getItem(scrolledPosition);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                // The service takes this playlist, and autoplay is turned off before the play
                // intent with the track index is sent.
                audioService.refresh();
                audioService.setAutoPlay(false);
                Intent intent = 
                    new Intent(audioService.getPlayAction(), null,
                               this, audioService.getClass());
                intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", 
                                scrolledPosition);
                startService(intent);
                // Clearing the view makes updateNowPlaying write the new now-playing text into the
                // status line.
                trackTitleView = null;
                if ( !serviceBound) {
                    bindRequested = true;
                    bindService(intent, audioConnection, BIND_AUTO_CREATE);
                } else {
                    updateNowPlaying();
                }
            }
        }
    }
    
    /**
     * Ignores null or empty text; the same Toast object is reused for each message.
     */
    private void showToast(String text) {
        if ((text != null) && (text.length() > 0)) {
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
     * Refreshes status text, time and buttons, but only when the service holds this playlist. The
     * status text is rewritten only when trackTitleView is null, as after playTrack or onStop. A
     * position of -1 shows 0:00.
     */
    final void updateNowPlaying() {
        if ((audioService != null) &&
            this.isPlayingThisPlaylist()) {
            if (audioService.hasCurrentTrack()) {
                if (trackTitleView == null) {
                    String songText = audioService.getNowPlayingText();
                    this.setStatusText(songText);
                }
                int position = audioService.getPosition();
                if (position != -1) {
                    setTimeText(TimeFormatter.format(position));
                } else {
                    setTimeText("0:00");
                }
                if (audioService.isPlaying()) {
                    if (timeCurrent != null) {
                        // The previous pending update is removed before posting, so at most one is
                        // queued.
                        timeCurrent.removeCallbacks(progressUpdater);
                        timeCurrent.postDelayed(progressUpdater, 1000);    
                    }
                }
            } else {
                setTimeText("0:00");
            }
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }
    
    /**
     * Shows exactly one of play and pause: pause only when playing is true and the service holds
     * this playlist. E.g. the service playing another list shows play.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean radioPlaying = (playing && isPlayingThisPlaylist());
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (!radioPlaying) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (radioPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Looks up the time view once and keeps it; a missing view leaves the text unset.
     */
    void setTimeText(String text) {
        if (timeCurrent == null) {
            timeCurrent = (TextView)findViewById(R.id.time_current);
        }
        if (timeCurrent != null) {
            timeCurrent.setText(text);
        }           
    }
    
    /**
     * Last status text, kept even when no title view exists so onSaveInstanceState can save it;
     * the receivers compare it with no_track.
     */
    String statusText;
    /**
     * Stores the text first, then writes it to the title view if one can be found.
     */
    final void setStatusText(String text) {
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * Asks the playlist manager to rebuild the playlist from the track resource arrays. It first
     * sets a playlist built without tracks, carrying this list's name and modes, as the manager's
     * current playlist. It then sends the EXPAND request with the resource ids, PLAYLIST_FILE and
     * save-after-expanding, and shows the refresh spinner until the receiver hides it.
     */
    final void expandPlaylist() {
        Intent listIntent =
                new Intent("com.mivorio.dev260045.app459996.Radio92459.PlaylistManager.action.EXPAND",
                           null,
                           Radio92459.this.getApplicationContext(),
                           Radio92459_PlaylistManager.class);
        Playlist currentPlaylist = 
            new PlaylistBuilder(Radio92459.this).
                setName("Radio92459/radio_playlist_459996_260045_92459").
                setExpandMode(ExpandMode.AUTOMATIC).
                setPlaylistMode(getPlaylistMode()).
                setRepeatMode(RepeatMode.OFF).
                setOwner(getClass().getName()).build();
        if (currentPlaylist != null) {
            Radio92459_PlaylistManager.setCurrentPlaylist(currentPlaylist);
            listIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", 
                    R.array.Radio92459_track_files);
                listIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", 
                                    R.array.Radio92459_track_titles);
                listIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 
                                    R.array.Radio92459_track_descriptions);
                listIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", 
                                    R.array.Radio92459_track_types);
            listIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", 
                                    PLAYLIST_FILE);
            listIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", 
                                true);
            startService(listIntent);
            showRefreshProgress();
        } else {
            // A null builder result shows a toast and rebinds the list to the existing playlist.
            Toast.makeText(Radio92459.this, R.string.unable_to_expand_playlist, 
                            Toast.LENGTH_LONG).show();
            applyListAdapter(getListView());
        }
    }

    /**
     * Stores the first visible row and its top offset in pixels for applyListAdapter, plus the
     * playlist's player state and current index. An empty list stores offset 0.
     */
    private void savePreferences() {
        int itemPosition = getListView().getFirstVisiblePosition();
        View firstChild = getListView().getChildAt(0);
        int itemTop = 
            firstChild == null ? 0 : firstChild.getTop();
        SharedPreferences preferences =
            getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor =
                preferences.edit();
            if (editor != null) {
                    editor.putInt("listIndex", itemPosition);
                editor.putInt("listTop", itemTop);
                if (playlist != null) {
                    editor.putString("playerState", 
                                     playlist.getPlayerState().name());                    
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }
    
    /**
     * The playlist is set on the manager before the SAVE request is started, and is written under
     * PLAYLIST_FILE.
     */
    final void savePlaylistFile() {
            Intent audioIntent =
                        new Intent("com.mivorio.dev260045.app459996.Radio92459.PlaylistManager.action.SAVE", null,
                                   Radio92459.this,
                                   Radio92459_PlaylistManager.class);
                audioIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", 
                                     PLAYLIST_FILE);
            Radio92459_PlaylistManager.setCurrentPlaylist(playlist);
            startService(audioIntent);            
    }
    
    /**
     * Ends a metadata fetch: clears the task and item, then posts PlayTrackRunnable4 with the
     * result to the handler so the dialog work runs on the handler's thread.
     */
    void postTrackInfo(AudioItem item, LoadResult creator) {
        trackInfoTask = null;
        trackInfoItem = null;
        
        if (handler != null) {
            Runnable runnable =
                new PlayTrackRunnable4(Radio92459.this, item, creator);
            handler.post(runnable);
        }        
    } 
    
    // Fills the track info fields from stream metadata.
    void setStreamTrackInfo(AudioItem item, LoadResult result) {
        // A null result or the LoadResult.empty sentinel gives just the item title and an empty
        // stream section.
        if ((result != null) && (result != LoadResult.empty())) {
            String lineSeparator = System.getProperty("line.separator");
            if (result.getSongTitle().length() > 0) {
                // E.g. item title Radio and song title Tune give Radio, a blank line, then Tune.
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // Status 0 shows offline and any other value online, followed by listener counts and
            // bitrate on separate lines.
            trackInfoShoutcast = new StringBuilder()
                .append(result.getStatus() != 0
                    ? getString(R.string.metadata_status_online)
                    : getString(R.string.metadata_status_offline))
                .append(lineSeparator)
                .append(getString(R.string.metadata_current_listeners,
                    result.getCurrentListeners(), result.getUniqueListeners()))
                .append(lineSeparator)
                .append(getString(R.string.metadata_peak_listeners, result.getPeakListeners()))
                .append(lineSeparator)
                .append(getString(R.string.metadata_max_listeners, result.getMaxListeners()))
                .append(lineSeparator)
                .append(getString(R.string.metadata_bitrate, result.getBitrate()))
                .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Stream items show no artist, album or year, so those fields are blanked and hidden by
        // onPrepareDialog.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }
    
    /**
     * True only with a bound cache service, a non-empty source and an existing file at the path
     * the service gives for it.
     */
    boolean isCached(String source) {
        return (audioCacheService != null) && (source != null) && (source.length() > 0)
            && new File(audioCacheService.getPath(source)).exists();
    }
    
    // Hands the new playlist to the service, keeping the service's
    // current track selected when both lists are the same.
    void syncServicePlaylist(Playlist newPlaylist) {
        if ((audioService != null) && (newPlaylist != null)) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // A service playlist that matches neither the old nor the new list is left alone,
                // and the service is not given the new list.
                if (!servicePlaylist.matches(playlist)) {
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    // Make sure current playlist has the same position
                    // specified as the current track.
                    int current = servicePlaylist.getCurrentIndex();
                    if ((current == -1) ||
                        !AudioItem.isSame(servicePlaylist.getItem(current),
                                          audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            current = newPlaylist.indexOf(currentItem);
                            if (current == -1) {
                                current = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            current = -1;
                        }
                    }
                    // An index not valid in the new list, including -1, leaves its current index
                    // as built.
                    if (newPlaylist.isValidIndex(current)) {
                        newPlaylist.setCurrentIndex(current);
                    }
                }
                // The new list takes the service's state whenever the service has a playlist.
                newPlaylist.setPlayerState(audioService.getState());
            }
            // Reached with no service playlist too, so a service without one also gets the new
            // list.
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }
    
    /**
     * Stops the blinking and makes the time visible; needs both the controller and the time view.
     */
    void showTimeCurrent() {
        if ((progressController != null) && (timeCurrent != null)) {
            progressController.stopBlinking();
            timeCurrent.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Looks up the seek bar if needed, then shows position 0 and 0:00.
     */
    void resetProgress() {
        if (seekBar == null) {
            seekBar = (SeekBar)findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setTimeText("0:00");
    }
    
    /**
     * Starts the controller's blinking, used while the service is paused on this list.
     */
    void blinkProgress() {
        if (progressController != null) {
            progressController.startBlinking();
        }
    }
    
    /**
     * Formats through TimeFormatter for the receivers' position updates.
     */
    static String formatTime(int position) {
        return TimeFormatter.format(position);
    }
    
    /**
     * Repeat mode given to playlists delivered by the playlist manager.
     */
    static RepeatMode getRepeatMode() {
        return RepeatMode.OFF;
    }
    
    /**
     * True only when both service and playlist exist and the activity's playlist matches the
     * service's.
     */
    final boolean isPlayingThisPlaylist() {
        boolean isPlayingPlaylist;
        if ((audioService != null) &&
            (playlist != null) &&
            playlist.matches(audioService.getPlaylist())) {
            isPlayingPlaylist = true;
        } else {
            isPlayingPlaylist = false;
        }
        return isPlayingPlaylist;
    }
    
    /**
     * True for any non-null URI other than lastBad7Html; onPrepareDialog fetches live stream
     * metadata only then.
     */
    boolean isNewHtml( String fromUrl) {
        return (fromUrl != null) && !fromUrl.equals(lastBad7Html);
    }    
    
    /**
     * Bound in onStart and playTrack, unbound in onStop.
     */
    private ServiceConnection audioConnection = new AudioServiceConnection6(this);
    
    private ServiceConnection cacheConnection = new CacheServiceConnection13(this);
    
    /**
     * Drives the time blinking through BlinkTask for this activity.
     */
    ProgressController progressController =
            new ProgressController(new BlinkTask(this));
}
