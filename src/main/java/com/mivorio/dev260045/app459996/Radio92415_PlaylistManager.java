/*
 * Runs playlist loading, saving and expansion as queued background work on an IntentService worker
 * thread, and reports each outcome by broadcast. Callers send LOAD, SAVE or EXPAND intents. LOAD
 * puts a recent enough stored playlist into the static current playlist, EXPAND builds a fuller
 * playlist from string-array resources around that one, and SAVE writes the current playlist to a
 * file. Every status change is also committed to private SharedPreferences, so the static query
 * methods can report progress from any context. A CANCEL intent is caught in onStartCommand on the
 * main thread and sets flags that the worker checks after each step.
 */
package com.mivorio.dev260045.app459996;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio92415_PlaylistManager extends IntentService {
    // Actions
    private static final String ACTION_LOAD = "com.mivorio.dev260045.app459996.Radio92415.PlaylistManager.action.LOAD";
    /**
     * The service itself receives these action strings; the broadcasts below carry the results
     * back to listeners.
     */
    private static final String ACTION_SAVE = "com.mivorio.dev260045.app459996.Radio92415.PlaylistManager.action.SAVE";
    private static final String ACTION_EXPAND = "com.mivorio.dev260045.app459996.Radio92415.PlaylistManager.action.EXPAND";
    public static final String ACTION_CANCEL = "com.mivorio.dev260045.app459996.Radio92415.PlaylistManager.action.CANCEL";

    // Broadcasts
    private static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev260045.app459996.Radio92415.PlaylistManager.broadcast.PLAYLIST_LOADED";
    /**
     * Sent when loading ends without a playlist, with EXTRA_STATUS saying why, for example STALE
     * or NOT_FOUND.
     */
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev260045.app459996.Radio92415.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev260045.app459996.Radio92415.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev260045.app459996.Radio92415.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_ERROR = "com.mivorio.dev260045.app459996.Radio92415.PlaylistManager.broadcast.ERROR";

    // SharedPreferences
    private static final String PREFS_ID = "com.mivorio.dev260045.app459996.Radio92415.PlaylistManager";
    /**
     * The single preferences key that holds the name of the last PlaylistStatus set by setStatus.
     */
    private static final String PREFS_KEY_STATUS = "STATUS";

    // Extras
    public static final String EXTRA_STATUS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS";
    /**
     * The extra keys carry no per-class prefix, so the same key strings appear on both requests
     * and results.
     */
    public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESC_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_FILENAME = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Used as the LOAD freshness limit when the caller gives no EXTRA_MAX_AGE_MILLISECS.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID";

    // Default maximum age of a saved playlist
    private static final long ONE_DAY_MILLI = 86400000L;

    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * writes these fields on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Once set it is never cleared in this class, so later LOAD and EXPAND work on the same
     * instance also ends as cancelled.
     */
    private volatile boolean cancelRequested;
    // Current Playlist
    private static Playlist currentPlaylist;

    /**
     * Replaced on each load or save; onStartCommand and onDestroy use it to mark the running job
     * as cancelled.
     */
    private volatile PlaylistStore storage;
    private volatile PlaylistBuilder expander;


    /**
     * The name passed to super is used for the IntentService worker thread.
     */
    public Radio92415_PlaylistManager() {
        super("Radio92415_PlaylistManager");
    }

    /**
     * These queries read the persisted status rather than the instance field, so they work without
     * a reference to the running service.
     */
    static boolean isExpanding(ContextWrapper ctxWrapper) {
        PlaylistStatus savedStatus = readSavedStatus(ctxWrapper);
        return savedStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper ctxWrapper) {
        PlaylistStatus savedStatus = readSavedStatus(ctxWrapper);
        return savedStatus == PlaylistStatus.LOADING
                || savedStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper ctxWrapper) {
        PlaylistStatus savedStatus = readSavedStatus(ctxWrapper);
        return savedStatus == PlaylistStatus.SAVING
                || savedStatus == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet; otherwise it maps the stored name back to
     * the enum constant.
     */
    static PlaylistStatus readSavedStatus(ContextWrapper ctxWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = ctxWrapper.getSharedPreferences(PREFS_ID, MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREFS_KEY_STATUS)) {
            String statusName = prefs.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name());
            // Enum valueOf throws IllegalArgumentException if the stored name matches no
            // PlaylistStatus constant.
            status = PlaylistStatus.valueOf(statusName);
        }
        return status;
    }

    /**
     * Static, so it is shared by every instance of this class and by callers in the same process,
     * and it outlives the service.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Leaving a save alone lets a file write that has already started finish instead of stopping
     * partway.
     */
    @Override
    public void onDestroy() {
        // Cancel any Loading/Expanding; a running save is not cancelled
        if (status != PlaylistStatus.SAVING && storage != null && (storage.isRunning() || storage.isPending())) {
            storage.cancelReason = CancelReason.CANCELLED;
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread before the intent is queued, so a CANCEL takes effect while earlier
     * intents are still being handled on the worker.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // Set before the stores are marked so that onHandleIntent sees a cancel even when
                // no store or builder exists yet.
                cancelRequested = true;
                if (storage != null) {
                    storage.cancelReason = CancelReason.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        // The CANCEL intent is queued as well, but onHandleIntent has no branch for that action
        // and ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs one intent at a time on the worker thread, so LOAD, SAVE and EXPAND never overlap
     * within one instance.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
            setStatus(PlaylistStatus.LOADING);
            final String fileName = intent.getStringExtra(EXTRA_FILENAME);
            // Example: with the default of 86,400,000 ms, a file stamped 25 hours ago (90,000,000
            // ms) counts as stale and is not loaded.
            final long thresholdMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, ONE_DAY_MILLI);
            // A missing or empty file name fails at once, with an error broadcast that carries no
            // file name.
            if (fileName == null || "".equals(fileName)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(fileName, null);
            } else {
                Playlist playlist = loadPlaylist(fileName, thresholdMillis);
                // Cancellation is checked before the result, so a cancel wins even if a playlist
                // was read.
                if (cancelRequested
                        || (storage != null && storage.isCancelled())
                        || (expander != null && expander.isCancelled())
                    ) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(fileName, null);
                }
                else if (playlist != null) {
                    if (playlist != null) {
                        Intent broadcastedIntent = new Intent();
                        broadcastedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The current playlist is replaced only on success; a failed or stale load
                        // keeps the previous one.
                        currentPlaylist = playlist;
                        broadcastedIntent.putExtra(EXTRA_FILENAME, fileName);
                        sendBroadcast(broadcastedIntent);
                    }
                } else {
                    // Here status is whatever loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING,
                    // or still LOADING if the store reported failure.
                    Intent broadcastedIntent = new Intent();
                    broadcastedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastedIntent.putExtra(EXTRA_STATUS, status.name());
                    broadcastedIntent.putExtra(EXTRA_FILENAME, fileName);
                    sendBroadcast(broadcastedIntent);
                }
            }
        } else if (ACTION_SAVE.equals(action)) {
            // The playlist that gets saved is the shared current playlist, not one carried in the
            // intent.
            setStatus(PlaylistStatus.SAVING);
            Playlist playlist = currentPlaylist;
            final String fileName = intent.getStringExtra(EXTRA_FILENAME);
            savePlaylist(playlist, fileName);
        } else if (ACTION_EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            Playlist playlistModel = currentPlaylist;

            if (playlistModel != null) {
                String playlistId = playlistModel.getId();

                // A missing resource id defaults to 0, and getStringArray throws
                // Resources.NotFoundException for an id that does not exist.
                final int tracksRes = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesRes = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsRes = intent.getIntExtra(EXTRA_DESC_RES_ID, 0);
                final int trackTypesRes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // A null file name passes this test, so when saving is asked for, savePlaylist
                // then ends with ERROR_SAVING.
                final boolean saveAfter = !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                Playlist playlist = null;
                // A cancel that arrived before expansion started skips building entirely and
                // reports CANCELLED_EXPANDING.
                if (cancelRequested) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistModel.getId());
                    return;
                } else if (playlistModel != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // Assigned to the field before building so that a CANCEL arriving
                        // mid-build can reach it through onStartCommand.
                        expander = new PlaylistBuilder(playlistModel.getId(), playlistModel.getName());
                        if (expander != null) {
                            // Add resources
                            String[]
                                    tracks = resources.getStringArray(tracksRes)
                                    , titles = resources.getStringArray(titlesRes)
                                    , descriptions = resources.getStringArray(descriptionsRes)
                                    , trackTypes = resources.getStringArray(trackTypesRes)
                                    ;
                            // Build Playlist
                            playlist = expander.setOwner(playlistModel.getOwner())
                                    .addTracks(tracks, titles, descriptions, trackTypes)
                                    .build()
                            ;
                        }
                    }
                }
                // The builder is checked for cancellation before the result so that a partly built
                // playlist is never published.
                if (expander != null && expander.isCancelled()) {
                    // expanding was cancelled
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else if (playlist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    if (playlist != null) {
                        Intent broadcastedIntent = new Intent();
                        broadcastedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcastedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Publishing the expanded playlist before saving means a later SAVE intent
                        // writes this version too.
                        currentPlaylist = playlist;
                        broadcastedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                        sendBroadcast(broadcastedIntent);
                    }
                    // Runs only after the EXPANDED broadcast, so listeners hear about the
                    // expansion first and about the save in a second broadcast.
                    if (saveAfter) {
                        savePlaylist(playlist, fileName);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
            }
        }
    }

    /**
     * Returns the stored playlist only when it is fresh; every other outcome returns null and
     * leaves the reason in status.
     */
    private Playlist loadPlaylist(String fileName, long thresholdMillis) {
        Playlist model = null;

        storage = new PlaylistStore();
        if (storage != null) {
            try {
                // The clock is read before the load, so the time spent reading does not count
                // towards the playlist's age.
                long nowMillis = System.currentTimeMillis();
                storage.load(this, fileName);
                if (storage.isCancelled() || storage.hasFailed()) {
                    // cancelled or failed: nothing loaded
                } else {
                    long elapsedMillis = nowMillis - storage.timestamp;
                    // A threshold of 0 or less turns off the age check; a timestamp in the future
                    // gives a negative age and counts as stale unless the check is off.
                    if (thresholdMillis <= 0 || (elapsedMillis >= 0 && elapsedMillis <= thresholdMillis)) {
                        // NOT stale
                        model = storage.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        // stale: leave model as is
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file is reported as NOT_FOUND rather than as a general load error.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return model;
    }

    /**
     * Reports SAVED and returns on success; any invalid input or IOException falls through to the
     * ERROR_SAVING path at the end.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        if (playlist != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);
            // A new store wraps the playlist; keeping it in the field lets onDestroy see that a
            // save is in progress.
            storage = new PlaylistStore(playlist);
            if (storage != null) {
                try {
                    storage.save(this, fileName);
                    setStatus(PlaylistStatus.SAVED);
                    Intent broadcastedIntent = new Intent();
                    broadcastedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    broadcastedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastedIntent.putExtra(EXTRA_FILENAME, fileName);
                    sendBroadcast(broadcastedIntent);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached for a null playlist, a null or empty file name, or a failed write.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * The in-memory field feeds broadcasts, and the preferences copy feeds the static queries in
     * other components.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences prefs = getSharedPreferences(PREFS_ID, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREFS_KEY_STATUS, newStatus.name());
                // commit writes synchronously, so a status query made right after this returns
                // already sees the new value.
                editor.commit();
            }
        }
    }

    /**
     * Every error broadcast carries the current status; the file name and playlist id are added
     * only when they are not null.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent broadcastedIntent = new Intent();
        broadcastedIntent.setAction(BROADCAST_PLAYLIST_ERROR);
        broadcastedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastedIntent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            broadcastedIntent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            broadcastedIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(broadcastedIntent);
    }
}
