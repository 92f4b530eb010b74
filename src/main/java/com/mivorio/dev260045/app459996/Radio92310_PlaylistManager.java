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
 * An {@link IntentService} subclass to manage playlists in the background.
 * 
 * @see IntentService
 */
public class Radio92310_PlaylistManager extends IntentService {

    // Action for handling communications from an Activity.

    /** The action used to indicate that the {@link Radio92310_PlaylistManager} service should load a playlist. */
    public static final String ACTION_LOAD = "com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.action.LOAD";

    /** The action used to indicate that the {@link Radio92310_PlaylistManager} service should expand a playlist. */
    public static final String ACTION_EXPAND = "com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.action.EXPAND";

    /** The action used to indicate that the {@link Radio92310_PlaylistManager} service should save a playlist. */
    public static final String ACTION_SAVE = "com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.action.SAVE";

    /** The action used to indicate that the {@link Radio92310_PlaylistManager} service should cancel any task. */
    public static final String ACTION_CANCEL = "com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.action.CANCEL";

    /**
     * Name of the SharedPreferences file that holds the persisted status. The station prefix keeps
     * this class's status separate from other manager classes.
     */
    private static final String LAYOUT_SETTINGS_FILE_NAME = "com.mivorio.dev260045.app459996.Radio92310.PlaylistManager";

    // Extras used for communications to the service.

    /** The path/name of the playlist file on disk to load or save. */
    public static final String EXTRA_FILENAME = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME";

    /**
     * The maximum age of the on disk playlist store to load in milliseconds. If the on disk store is older than this
     * value it is reported as stale and not loaded.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /** The id of the playlist a broadcast refers to. */
    public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID";

    /** If true, the expanded playlist is saved after expanding it. */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * The four *_RES_ID extras carry ids of string-array resources that ACTION_EXPAND reads. These
     * keys carry no station prefix, unlike the action strings.
     */
    public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID";

    public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID";

    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    // Keys used to report the status of the PlaylistManager.

    private static final String STATUS = "STATUS";

    /**
     * Holds a PlaylistStatus name, which is the form readStatus passes to valueOf.
     */
    public static final String EXTRA_STATUS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS";

    // Broadcast actions used by this service.

    /** The action used to indicate a playlist has been loaded by this service successfully. */
    public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.PLAYLIST_LOADED";

    /** The action used to indicate a playlist has been expanded by this service successfully. */
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    /** The action used to indicate a playlist has been saved by this service successfully. */
    public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.PLAYLIST_SAVED";

    /**
     * Sent when a load ends without cancellation and without a playlist. EXTRA_STATUS tells why,
     * for example STALE or NOT_FOUND.
     */
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    /** The action used to indicate an error has occurred in a task started by this service. */
    public static final String BROADCAST_ERROR = "com.mivorio.dev260045.app459996.Radio92310.PlaylistManager.broadcast.ERROR";

    // The playlist store to use to save and/or load a playlist.
    private volatile PlaylistStore store;

    // The builder used to expand a playlist.
    private volatile PlaylistBuilder expander;

    // The current playlist, shared with the rest of the app.
    private static Playlist currentPlaylist;

    // Set to true when a cancel action is received.
    private volatile boolean cancelled;

    // A variable that holds the current status of the PlaylistManager service.
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * The name handed to IntentService labels its worker thread.
     */
    public Radio92310_PlaylistManager() {
        super("Radio92310_PlaylistManager");
    }

    /**
     * Returns the current playlist, may be null.
     * 
     * @return the current playlist or null
     */
    static Playlist getCurrentPlaylist() {

        // The field is static, so the playlist survives this service instance and is shared across
        // the process.
        return currentPlaylist;

    }

    /**
     * Loads the {@link Playlist} named {@code filename} from its persisted form and into memory.
     * 
     * @param filename
     *            the name of the {@link Playlist} file to load
     * @param maxAgeMillis
     *            the maximum age of the on disk playlist store in milliseconds. If the store is older than this value
     *            it is reported as stale.
     * @return the loaded {@link Playlist}, or null if it could not be loaded.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {

        // Leaves the status as STALE, FRESH, NOT_FOUND or ERROR_LOADING. If the store reports
        // cancellation or an error without throwing, the status stays LOADING from the caller, and
        // null comes back.
        Playlist playlist = null;

        store = new PlaylistStore();

        if (store != null) {
            // The clock is read before loading, so load time is not counted in the age. Age is now
            // minus store.timestamp. With the 24 h default, a store written 25 h before gives
            // 90,000,000 > 86,400,000 and is STALE. A negative age from a future timestamp is
            // STALE as well. A maxAgeMillis of zero or less disables the check.
            try {
                // Get the current time in milliseconds.
                long currentTime = System.currentTimeMillis();

                // Load the store from disk.
                store.load(this, filename);

                if (!store.isCancelled() && !store.hasFailed()) {
                    // Calculate age of store in milliseconds.
                    long age = currentTime - store.timestamp;

                    // Check the store is not older than the allowed maximum age.
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                        // Store is older than the maximum allowed age so report it as stale.
                        setStatus(PlaylistStatus.STALE);

                    } else {
                        // Build the playlist from the persisted store.
                        playlist = store.getPlaylist(this);

                        setStatus(PlaylistStatus.FRESH);

                        return playlist;
                    }
                }

            } catch (FileNotFoundException e) {

                // Must precede the IOException catch, because FileNotFoundException is a subclass
                // of it.
                setStatus(PlaylistStatus.NOT_FOUND);

            } catch (IOException e) {

                e.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Reads the persisted status, not the field, so any component with a context can ask without a
     * service instance. A missing key gives UNKNOWN. A stored string that is not a PlaylistStatus
     * name makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {

        final PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
        PlaylistStatus status = defaultStatus;

        SharedPreferences preferences = context.getSharedPreferences(LAYOUT_SETTINGS_FILE_NAME, Context.MODE_PRIVATE);

        if (preferences != null && preferences.contains(STATUS)) {

            status = PlaylistStatus.valueOf(preferences.getString(STATUS, defaultStatus.name()));

        }

        return status;

    }

    /**
     * Replaces the static playlist read by ACTION_EXPAND and ACTION_SAVE.
     */
    static void setCurrentPlaylist(Playlist playlist) {

        currentPlaylist = playlist;

    }

    /**
     * A null playlist, or a null or empty filename, ends as ERROR_SAVING with an error broadcast
     * and no write.
     */
    private void savePlaylist(Playlist playlist, String filename) {

        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);

            Radio92310_PlaylistManager.this.broadcastError(filename, null);

            return;
        }

        // Needed even when the caller set SAVING already, since after an expand the status is
        // EXPANDED here.
        setStatus(PlaylistStatus.SAVING);

        // Initialise a new store.
        store = new PlaylistStore(playlist);
        if (store == null) {
            return;
        }
        try {
            store.save(this, filename);
            setStatus(PlaylistStatus.SAVED);

            // The saved broadcast goes out only once save returned and SAVED was stored.
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_SAVED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(EXTRA_FILENAME, filename);
            sendBroadcast(intent);

        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);

            Radio92310_PlaylistManager.this.broadcastError(filename, null);
        }

    }

    /**
     * The field is assigned first because broadcastError reads it. commit writes synchronously, so
     * a readStatus straight afterwards sees the new value. Every caller runs on the worker thread.
     */
    private void setStatus(PlaylistStatus status) {

        this.status = status;

        // Persist the new status, so it can be read by other components.

        SharedPreferences preferences = getSharedPreferences(LAYOUT_SETTINGS_FILE_NAME, Context.MODE_PRIVATE);

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(STATUS, status.name()).commit();
            }
        }
    }

    /**
     * Sends the status current at call time, so callers set the status first. A null filename or
     * id omits that extra.
     */
    private void broadcastError(String filename, String playlistId) {

        // Broadcast the status.

        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, this.status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);

    }

    /**
     * Based on the persisted status, these checks work from any context even with the service
     * stopped. A status left from an earlier run counts too.
     */
    static boolean isExpanding(ContextWrapper c) {

        PlaylistStatus status = readStatus(c);
        boolean result = (status == PlaylistStatus.EXPANDING);

        return result;
    }

    static boolean isLoadingOrExpanding(ContextWrapper c) {

        PlaylistStatus status = readStatus(c);
        boolean result = (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);

        return result;
    }

    static boolean isSavingOrExpanding(ContextWrapper c) {

        PlaylistStatus status = readStatus(c);
        boolean result = (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);

        return result;
    }

    @Override
    public void onCreate() {

        super.onCreate();

    }

    @Override
    public void onDestroy() {

        // The store is not marked cancelled while the status is SAVING, so an ongoing save is left
        // to complete.
        if (this.status != PlaylistStatus.SAVING && store != null && (store.isPending() || store.isRunning())) {

            // Mark the store as cancelled.
            store.cancelReason = CancelReason.CANCELLED;

        }

        if (expander != null && (expander.isPending() || expander.isRunning())) {

            // Cancel the expander.
            expander.cancel();

        }

        super.onDestroy();

    }

    /**
     * Handle an intent sent to the {@link Radio92310_PlaylistManager}.
     * <ul>
     * <li>{@code ACTION_LOAD} loads the playlist named in {@code EXTRA_FILENAME}. It then broadcasts
     * {@code BROADCAST_PLAYLIST_LOADED} or {@code BROADCAST_PLAYLIST_NOT_LOADED}.</li>
     * <li>{@code ACTION_EXPAND} expands the current playlist. It then broadcasts {@code BROADCAST_PLAYLIST_EXPANDED}.</li>
     * <li>{@code ACTION_SAVE} saves the current playlist to the file named in {@code EXTRA_FILENAME}. It then
     * broadcasts {@code BROADCAST_PLAYLIST_SAVED}.</li>
     * </ul>
     * Errors and cancellations are reported with {@code BROADCAST_ERROR}.
     * 
     * @param intent
     *            an {@code Intent} with one of the actions ({@code ACTION_LOAD}, {@code ACTION_EXPAND} or
     *            {@code ACTION_SAVE}).
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // IntentService may deliver null here, so it is ignored.
        if (intent != null) {

            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {

                // Set status to loading.
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                Playlist playlist;
                // 1000 * 60 * 60 * 24 = 86,400,000, which fits in int. It applies only when the
                // extra is absent.
                final long defaultMaxAge = 1000 * 60 * 60 * 24; // Number of milliseconds in 24 hours.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, defaultMaxAge);

                // A missing or empty filename fails before any disk access, with ERROR_LOADING and
                // an error broadcast.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    Radio92310_PlaylistManager.this.broadcastError(filename, null);

                    return;
                }

                playlist = loadPlaylist(filename, maxAge);

                // Cancellation takes precedence: a loaded playlist is discarded and not made
                // current. All three sources are checked because onStartCommand may cancel at any
                // point.
                if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {

                    // Loading was cancelled.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);

                    Radio92310_PlaylistManager.this.broadcastError(filename, null);

                } else if (playlist != null) {

                    // Notify of a successful load via BROADCAST_PLAYLIST_LOADED.
                    if (playlist != null) {

                        Intent loadedIntent = new Intent();

                        loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Set the current playlist.
                        Radio92310_PlaylistManager.currentPlaylist = playlist;
                        loadedIntent.putExtra(EXTRA_FILENAME, filename);

                        // Sent after currentPlaylist is replaced, so receivers calling
                        // getCurrentPlaylist get the loaded playlist.
                        sendBroadcast(loadedIntent);
                    }

                } else {

                    Intent notLoadedIntent = new Intent();

                    notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Carries whatever status loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING,
                    // or LOADING if the store reported an error without throwing.
                    notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                    notLoadedIntent.putExtra(EXTRA_FILENAME, filename);

                    sendBroadcast(notLoadedIntent);

                }

            } else if (ACTION_EXPAND.equals(action)) {

                // Set status to expanding.
                setStatus(PlaylistStatus.EXPANDING);

                int filesResId;
                int titlesResId;
                int descriptionsResId;
                int trackTypesResId;
                Playlist playlist;
                // A snapshot of the static field, so a concurrent setCurrentPlaylist does not
                // change the source mid-expand.
                final Playlist source = currentPlaylist;

                if (source == null) {
                    // There is no playlist to expand.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    Radio92310_PlaylistManager.this.broadcastError(null, null);

                    return;
                }

                final String playlistId = source.getId();
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saving afterwards needs both the flag and a filename that is not empty. A null
                // filename passes this test and is then rejected by savePlaylist with
                // ERROR_SAVING.
                final boolean saveAfter = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
                        false));

                // An absent extra gives 0, which is not a valid resource id, and getStringArray
                // would throw Resources.NotFoundException. Callers must supply all four.
                filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                // Cancellation is checked once before building and once after.
                if (cancelled) {

                    // Expanding was cancelled.
                    playlist = null;

                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                    Radio92310_PlaylistManager.this.broadcastError(null, source.getId());

                    return;

                } else if (source != null) {

                    Resources resources = getResources();

                    if (resources != null) {

                        // Held in a field so onStartCommand and onDestroy can cancel it from the
                        // main thread during the build.
                        expander = new PlaylistBuilder(source.getId(), source.getName());

                        if (expander != null) {

                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);

                            // Owner, id and name all come from the source. Only the tracks come from the resource arrays.
                            playlist = expander.setOwner(source.getOwner())
                                    .addTracks(files, titles, descriptions, trackTypes)
                                    .build();

                        } else {
                            playlist = null;
                        }

                    } else {
                        playlist = null;
                    }

                } else {
                    playlist = null;
                }

                // A cancel that arrives during the build overrides a built playlist.
                if (expander != null && expander.isCancelled()) {
                    // Expand has been cancelled so notify listeners via error broadcast.
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                    Radio92310_PlaylistManager.this.broadcastError(null, playlistId);

                } else if (playlist != null) {
                    // Notify of a successful expansion.
                    setStatus(PlaylistStatus.EXPANDED);

                    // The status is already EXPANDED. currentPlaylist is replaced before
                    // broadcasting so receivers read the expanded playlist.
                    if (playlist != null) {

                        Intent expandedIntent = new Intent();
                        expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Set the current playlist.
                        Radio92310_PlaylistManager.currentPlaylist = playlist;
                        expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());

                        sendBroadcast(expandedIntent);

                    }

                    // Runs after the expanded broadcast, so listeners get EXPANDED before SAVED or
                    // a save error.
                    if (saveAfter) {
                        savePlaylist(playlist, filename);
                    }

                } else {

                    // Expand failed so notify listeners via error broadcast.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    Radio92310_PlaylistManager.this.broadcastError(null, playlistId);

                }

            } else if (ACTION_SAVE.equals(action)) {

                // Set status to saving.
                setStatus(PlaylistStatus.SAVING);

                // Saves the current playlist. If there is none, savePlaylist reports ERROR_SAVING.
                final Playlist playlist = currentPlaylist;
                final String filename = intent.getStringExtra(EXTRA_FILENAME);

                savePlaylist(playlist, filename);

            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand().
            }
        }
    }

    /**
     * Runs on the main thread as the intent arrives, before it queues, so a cancel reaches a task
     * already running on the worker thread. The volatile fields make the changes visible to that
     * thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            final String action = intent.getAction();

            // Nothing in this class clears the flag, so it holds for the rest of this instance's
            // life.
            if (ACTION_CANCEL.equals(action)) {

                // Set the cancelled flag, so that when we check for cancellation we will find it is set.
                Radio92310_PlaylistManager.this.cancelled = true;

                if (store != null) {

                    store.cancelReason = CancelReason.CANCELLED;

                }
                if (expander != null) {

                    expander.cancel();

                }

                // stopSelf without a start id stops the service even with intents still queued.
                // onDestroy then cancels on its own.
                stopSelf();

            }

        }

        // super still queues the intent. In onHandleIntent, ACTION_CANCEL does nothing.
        return super.onStartCommand(intent, flags, startId);

    }

}
