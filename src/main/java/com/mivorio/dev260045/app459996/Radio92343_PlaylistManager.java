/*
 * Runs playlist work on an IntentService worker thread. A load request reads a stored playlist and
 * keeps it only if it is young enough. An expand request rebuilds the current playlist with tracks
 * taken from string-array resources, and can then save it. A save request writes the current
 * playlist to a file. Results go out as broadcasts in the default category, and each step's status
 * is written to private shared preferences so the static query methods can read it from any
 * context. The working playlist sits in a static field that expand and save read, so they have
 * something to use only after a load, an earlier expand or a call to setCurrentPlaylist. Cancel
 * requests are caught in onStartCommand on the main thread, where they can flag the store or
 * builder that the worker thread is using.
 */
package com.mivorio.dev260045.app459996;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for loading, expanding and saving playlists in the background.
 */
public class Radio92343_PlaylistManager extends IntentService {

    /* Action to load a playlist */
    private static final String ACTION_LOAD = "com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.action.LOAD";

    /* Action to expand a playlist */
    private static final String ACTION_EXPAND = "com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.action.EXPAND";

    /* Action to save a playlist */
    private static final String ACTION_SAVE = "com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.action.SAVE";

    /* Action to cancel loading, expanding or saving a playlist */
    private static final String ACTION_CANCEL = "com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.action.CANCEL";

    /* Action to broadcast when playlist has loaded okay */
    private static final String ACTION_PLAYLIST_LOADED = "com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.PLAYLIST_LOADED";

    /**
     * Broadcast after an expand builds a playlist; it carries the playlist ID rather than the
     * filename.
     */
    private static final String ACTION_PLAYLIST_EXPANDED = "com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    /**
     * Broadcast after a save completes; it carries the filename that was written.
     */
    private static final String ACTION_PLAYLIST_SAVED = "com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.PLAYLIST_SAVED";

    /* Action to broadcast when playlist was not loaded */
    private static final String ACTION_PLAYLIST_NOT_LOADED = "com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    /* Action to broadcast when loading, expanding or saving a playlist has failed or was cancelled */
    private static final String ACTION_ERROR = "com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.ERROR";

    /* Extra key for the filename to load or save */
    private static final String EXTRA_FILENAME = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME";

    /* Extra key for the playlist's ID */
    private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID";

    /* Extra key for the status */
    private static final String EXTRA_STATUS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS";

    /* Extra key for maximum age of the playlist in milliseconds */
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /* Extra key for the resource ID of the files */
    private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID";

    /* Extra key for the resource ID of the titles to map to each track */
    private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID";

    /* Extra key for the resource ID of the descriptions to map to each track */
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

    /* Extra key for the resource ID of the track types to map to each track */
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    /**
     * Boolean extra for an expand request: when true and the filename extra is not empty, the
     * expanded playlist is saved to that filename right after the expanded broadcast.
     */
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Name of the private shared-preferences file that holds the persisted status.
     */
    private static final String PREF_FILENAME = "com.mivorio.dev260045.app459996.Radio92343.PlaylistManager";

    private static final String PREF_STATUS_KEY = "STATUS";

    /**
     * Last status set by this instance. broadcastError and the not-loaded broadcast read it, so it
     * must be set before either is sent. It is volatile because onDestroy reads it on the main
     * thread while the worker thread writes it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Store used by the current load or save. It is volatile so onStartCommand and onDestroy,
     * which run on the main thread, see the one the worker thread just created and can mark it
     * cancelled.
     */
    private volatile PlaylistStore store;

    /**
     * Shared by every instance and by callers of the static accessors. Load and expand replace it
     * on success, and expand and save read it.
     */
    private static Playlist currentPlaylist = null;

    /**
     * Builder of the current or last expand, kept here so a cancel can reach it while it builds.
     */
    private volatile PlaylistBuilder expander;

    /**
     * Set by a cancel request and not cleared in this instance, so every load or expand this
     * instance handles afterwards is reported as cancelled.
     */
    private volatile boolean cancelled;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns the stored playlist only when the store loads without failing or being cancelled and
     * its timestamp is within maxAgeMilliSecs of now. Otherwise it returns null with the status
     * set to STALE, NOT_FOUND or ERROR_LOADING, or left unchanged when the store reports failure
     * or cancellation.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliSecs) {
        Playlist playlist = null;
        store = new PlaylistStore();
        if (store != null) {
            try {
                // The clock is read before loading, so the time the load takes does not count
                // toward the playlist's age.
                long nowMillis = System.currentTimeMillis();
                store.load(this, filename);
                if (!store.isCancelled() && !store.hasFailed()) {
                    long actualAgeMillis = nowMillis - store.timestamp;
                    // A max age of zero or less turns the check off. Otherwise a negative age
                    // (timestamp after now) or one above the limit is stale. For example, with the
                    // 86400000 default a playlist saved 10 hours earlier is 36000000 ms old and is
                    // accepted, while one saved 25 hours earlier (90000000 ms) is not.
                    if (maxAgeMilliSecs <= 0 || !(actualAgeMillis < 0 || actualAgeMillis > maxAgeMilliSecs)) {
                        playlist = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Reads the persisted status, so it reflects the last setStatus from any instance, or UNKNOWN
     * if none was ever written. valueOf throws IllegalArgumentException if the stored text names
     * no constant.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sp = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        if (sp != null && sp.contains(PREF_STATUS_KEY)) {
            status = PlaylistStatus.valueOf(sp.getString(PREF_STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * The name is given to the IntentService worker thread.
     */
    public Radio92343_PlaylistManager() {
        super("Radio92343_PlaylistManager");
    }

    /**
     * Writes the playlist through a new store and broadcasts the saved action. A null playlist, a
     * null or empty filename, or an IOException from the store ends in ERROR_SAVING and an error
     * broadcast carrying the filename, which may be null.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            store = new PlaylistStore(playlist);
            if (store == null) {
                return;
            }
            try {
                store.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(ACTION_PLAYLIST_SAVED);
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(broadcastIntent);
                // Returning here skips the shared error path below.
                return;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }


    /**
     * Keeps the status both in memory and in shared preferences. commit writes before it returns,
     * so a later readStatus sees the new value.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences sp = getSharedPreferences(PREF_FILENAME, MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString(PREF_STATUS_KEY, newStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends the error broadcast with the current status as its reason, so the caller sets the
     * specific status first. Filename and playlist ID are added only when they are not null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

    /**
     * These queries read the persisted status, which stays as last written even after the service
     * stops.
     */
    static boolean isExpanding(ContextWrapper context) {
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A save in progress is left to finish; a running or pending load store is flagged
        // cancelled.
        if (status != PlaylistStatus.SAVING && store != null && (store.isRunning() || store.isPending())) {
            store.cancelReason = CancelReason.CANCELLED;
        }
        // A running or pending build is cancelled when the service goes away.
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default maximum age is 86400000 ms, which is 24 hours.
                long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);
                    // A cancel seen here wins over the load result, including one set on the
                    // builder of an earlier expand in this instance.
                    if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // Covers stale, missing and unreadable files and a failed store. The
                        // status extra (STALE, NOT_FOUND, ERROR_LOADING, or still LOADING when the
                        // store failed) tells which one it was.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcastIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                // Expansion starts from whatever playlist the static field holds; without one it
                // fails with no playlist ID.
                Playlist oldPlaylist = currentPlaylist;
                if (oldPlaylist != null) {
                    final String playlistId = oldPlaylist.getId();
                    // Missing resource-ID extras default to 0. Each of the four must name a
                    // string-array resource for the lookups below to succeed.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes the empty-string test, so with the flag set
                    // savePlaylist still runs and reports ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, oldPlaylist.getId());
                        // Returning here keeps the cancellation from being reported a second time
                        // by the checks below.
                        return;
                    } else {
                        if (oldPlaylist != null) {
                            Resources res = getResources();
                            if (res != null) {
                                // The new playlist takes the old one's ID, name and owner, and its
                                // tracks are added from the four arrays.
                                expander = new PlaylistBuilder(oldPlaylist.getId(), oldPlaylist.getName());
                                if (expander != null) {
                                    String[] files = res.getStringArray(filesResId);
                                    String[] titles = res.getStringArray(titlesResId);
                                    String[] descriptions = res.getStringArray(descriptionsResId);
                                    String[] trackTypes = res.getStringArray(trackTypesResId);
                                    playlist = expander.setOwner(oldPlaylist.getOwner()).addTracks(files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    }
                    // A cancel that reached the builder during the build overrides whatever it
                    // returned.
                    if ((expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the shared one before the broadcast,
                            // so receivers calling getCurrentPlaylist get it.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again, and treats a null current playlist or filename
                // as a save error.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startID) {
        // Cancel requests are intercepted here on the main thread because onHandleIntent runs
        // requests one at a time and would only reach this one after the current work finished.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (store != null) {
                store.cancelReason = CancelReason.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // stopSelf leads to onDestroy. The cancel intent is still passed to super and queued,
            // and onHandleIntent does nothing with it.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startID);
    }

}
