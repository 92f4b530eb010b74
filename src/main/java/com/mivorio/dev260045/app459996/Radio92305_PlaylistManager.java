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
public class Radio92305_PlaylistManager extends IntentService {

    // Action for handling communications from an Activity.

    /** The action used to indicate that the {@link Radio92305_PlaylistManager} service should load a playlist. */
    public static final String ACTION_LOAD = "com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.action.LOAD";

    /** The action used to indicate that the {@link Radio92305_PlaylistManager} service should expand a playlist. */
    public static final String ACTION_EXPAND = "com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.action.EXPAND";

    /** The action used to indicate that the {@link Radio92305_PlaylistManager} service should save a playlist. */
    public static final String ACTION_SAVE = "com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.action.SAVE";

    /** The action used to indicate that the {@link Radio92305_PlaylistManager} service should cancel any task. */
    public static final String ACTION_CANCEL = "com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.action.CANCEL";

    /**
     * Name of the SharedPreferences file that holds the persisted status. It includes this
     * station's prefix, so each manager class keeps its status apart from the others.
     */
    private static final String LAYOUT_SETTINGS_FILE_NAME = "com.mivorio.dev260045.app459996.Radio92305.PlaylistManager";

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
     * The four *_RES_ID extras carry ids of string-array resources that ACTION_EXPAND reads. The
     * action strings carry a station prefix, but these extra keys do not.
     */
    public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID";

    public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID";

    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    // Keys used to report the status of the PlaylistManager.

    private static final String STATUS = "STATUS";

    /**
     * Holds a PlaylistStatus name, which is the form that readStatus and valueOf expect.
     */
    public static final String EXTRA_STATUS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS";

    // Broadcast actions used by this service.

    /** The action used to indicate a playlist has been loaded by this service successfully. */
    public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.PLAYLIST_LOADED";

    /** The action used to indicate a playlist has been expanded by this service successfully. */
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    /** The action used to indicate a playlist has been saved by this service successfully. */
    public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.PLAYLIST_SAVED";

    /**
     * Sent when a load ends without cancellation but produces no playlist. EXTRA_STATUS then says
     * why, for example STALE or NOT_FOUND.
     */
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    /** The action used to indicate an error has occurred in a task started by this service. */
    public static final String BROADCAST_ERROR = "com.mivorio.dev260045.app459996.Radio92305.PlaylistManager.broadcast.ERROR";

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
     * The name passed to IntentService labels its worker thread.
     */
    public Radio92305_PlaylistManager() {
        super("Radio92305_PlaylistManager");
    }

    /**
     * Returns the current playlist, may be null.
     * 
     * @return the current playlist or null
     */
    static Playlist getCurrentPlaylist() {

        // This field is static, so the playlist outlives this service instance and is shared by
        // every caller in the process.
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
        // cancellation or an error without throwing, the status stays LOADING as the caller set
        // it, and null is returned.
        Playlist playlist = null;

        store = new PlaylistStore();

        if (store != null) {
            // The time is taken before reading, so time spent loading does not add to the age. Age
            // is now minus store.timestamp. With the 24 h default, a store written 25 h earlier
            // gives 90,000,000 > 86,400,000 and is STALE. A future timestamp gives a negative age
            // and is also STALE. A maxAgeMillis of zero or less turns the age check off.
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

                // This catch must stay above the IOException one. FileNotFoundException is a
                // subclass, so placed below it would never be reached.
                setStatus(PlaylistStatus.NOT_FOUND);

            } catch (IOException e) {

                e.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Reads the persisted status rather than the field, so any component with a context can query
     * it without a service instance. A missing key yields UNKNOWN. A stored string that is not a
     * PlaylistStatus name makes valueOf throw IllegalArgumentException.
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
     * Replaces the static playlist that ACTION_EXPAND and ACTION_SAVE read.
     */
    static void setCurrentPlaylist(Playlist playlist) {

        currentPlaylist = playlist;

    }

    /**
     * A null playlist, or a null or empty filename, is reported as ERROR_SAVING with an error
     * broadcast, and nothing is written.
     */
    private void savePlaylist(Playlist playlist, String filename) {

        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);

            Radio92305_PlaylistManager.this.broadcastError(filename, null);

            return;
        }

        // Needed even when the caller already set SAVING, because after an expand the status is
        // EXPANDED at this point.
        setStatus(PlaylistStatus.SAVING);

        // Initialise a new store.
        store = new PlaylistStore(playlist);
        if (store == null) {
            return;
        }
        try {
            store.save(this, filename);
            setStatus(PlaylistStatus.SAVED);

            // BROADCAST_PLAYLIST_SAVED is sent only after save returned and SAVED was stored.
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_SAVED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(EXTRA_FILENAME, filename);
            sendBroadcast(intent);

        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);

            Radio92305_PlaylistManager.this.broadcastError(filename, null);
        }

    }

    /**
     * The field is set first because broadcastError reads it. commit writes synchronously, so a
     * readStatus right after this call sees the new value. All callers run on the IntentService
     * worker thread.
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
     * Carries the status current at the time of the call, so callers set the status before calling
     * this. A null filename or id leaves that extra out.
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
     * These checks read the persisted status, so they work from any context even when the service
     * is not running. A status left over from an earlier run also counts.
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

        // A store is not marked cancelled while the status is SAVING, so a save under way is left
        // to finish.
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
     * Handle an intent sent to the {@link Radio92305_PlaylistManager}.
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

        // IntentService may pass null here, so a null intent is ignored.
        if (intent != null) {

            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {

                // Set status to loading.
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                Playlist playlist;
                // 1000 * 60 * 60 * 24 = 86,400,000. It is computed in int, which it fits, and is
                // used only when the extra is absent.
                final long defaultMaxAge = 1000 * 60 * 60 * 24; // Number of milliseconds in 24 hours.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, defaultMaxAge);

                // A missing or empty filename fails before any disk access, with ERROR_LOADING and
                // an error broadcast.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    Radio92305_PlaylistManager.this.broadcastError(filename, null);

                    return;
                }

                playlist = loadPlaylist(filename, maxAge);

                // Cancellation wins over the result: even a loaded playlist is dropped and not
                // made current. The flag, the store and the expander are all checked because a
                // cancel can arrive through onStartCommand at any point.
                if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {

                    // Loading was cancelled.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);

                    Radio92305_PlaylistManager.this.broadcastError(filename, null);

                } else if (playlist != null) {

                    // Notify of a successful load via BROADCAST_PLAYLIST_LOADED.
                    if (playlist != null) {

                        Intent loadedIntent = new Intent();

                        loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Set the current playlist.
                        Radio92305_PlaylistManager.currentPlaylist = playlist;
                        loadedIntent.putExtra(EXTRA_FILENAME, filename);

                        // Sent after currentPlaylist is replaced, so receivers that call
                        // getCurrentPlaylist see the loaded playlist.
                        sendBroadcast(loadedIntent);
                    }

                } else {

                    Intent notLoadedIntent = new Intent();

                    notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The status is whatever loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING,
                    // or LOADING when the store reported an error without throwing.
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
                // A snapshot of the static field. The expand keeps working on this reference even
                // if setCurrentPlaylist runs meanwhile.
                final Playlist source = currentPlaylist;

                if (source == null) {
                    // There is no playlist to expand.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    Radio92305_PlaylistManager.this.broadcastError(null, null);

                    return;
                }

                final String playlistId = source.getId();
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saving after expanding needs both the flag and a filename that is not empty. A
                // null filename still passes this test and is then rejected by savePlaylist with
                // ERROR_SAVING.
                final boolean saveAfter = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
                        false));

                // A missing extra gives 0, which is not a valid resource id. getStringArray would
                // then throw Resources.NotFoundException, so callers must supply all four ids.
                filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                // Cancellation is checked here before building, and again after the build.
                if (cancelled) {

                    // Expanding was cancelled.
                    playlist = null;

                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                    Radio92305_PlaylistManager.this.broadcastError(null, source.getId());

                    return;

                } else if (source != null) {

                    Resources resources = getResources();

                    if (resources != null) {

                        // Kept in a field so that onStartCommand and onDestroy can cancel it from
                        // the main thread while it builds.
                        expander = new PlaylistBuilder(source.getId(), source.getName());

                        if (expander != null) {

                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);

                            // The owner is copied from the source, and the id and name were passed
                            // to the builder, so the expanded playlist keeps them. Only the tracks come from the resource arrays.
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

                // A cancel that arrives during the build wins over a built playlist.
                if (expander != null && expander.isCancelled()) {
                    // Expand has been cancelled so notify listeners via error broadcast.
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                    Radio92305_PlaylistManager.this.broadcastError(null, playlistId);

                } else if (playlist != null) {
                    // Notify of a successful expansion.
                    setStatus(PlaylistStatus.EXPANDED);

                    // The status is already EXPANDED here. currentPlaylist is replaced before the
                    // broadcast so that receivers read the expanded playlist.
                    if (playlist != null) {

                        Intent expandedIntent = new Intent();
                        expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Set the current playlist.
                        Radio92305_PlaylistManager.currentPlaylist = playlist;
                        expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());

                        sendBroadcast(expandedIntent);

                    }

                    // Runs after the expanded broadcast, so listeners see EXPANDED first and then
                    // SAVED or an error for the save.
                    if (saveAfter) {
                        savePlaylist(playlist, filename);
                    }

                } else {

                    // Expand failed so notify listeners via error broadcast.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    Radio92305_PlaylistManager.this.broadcastError(null, playlistId);

                }

            } else if (ACTION_SAVE.equals(action)) {

                // Set status to saving.
                setStatus(PlaylistStatus.SAVING);

                // Saves whatever playlist is current. With none, savePlaylist reports
                // ERROR_SAVING.
                final Playlist playlist = currentPlaylist;
                final String filename = intent.getStringExtra(EXTRA_FILENAME);

                savePlaylist(playlist, filename);

            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand().
            }
        }
    }

    /**
     * Runs on the main thread when the intent arrives, before it waits in the IntentService queue,
     * so a cancel reaches a task already running on the worker thread. The fields touched here are
     * volatile, so the worker thread sees the changes.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            final String action = intent.getAction();

            // The flag is never cleared in this class, so it holds for the rest of this instance's
            // life.
            if (ACTION_CANCEL.equals(action)) {

                // Set the cancelled flag, so that when we check for cancellation we will find it is set.
                Radio92305_PlaylistManager.this.cancelled = true;

                if (store != null) {

                    store.cancelReason = CancelReason.CANCELLED;

                }
                if (expander != null) {

                    expander.cancel();

                }

                // stopSelf without a start id stops the service even with intents still queued.
                // onDestroy then runs its own cancellation.
                stopSelf();

            }

        }

        // super still queues the intent. In onHandleIntent, ACTION_CANCEL does nothing.
        return super.onStartCommand(intent, flags, startId);

    }

}
