package com.mivorio.dev260045.app459996;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * This class performs operations on Playlists in a background thread:
 *
 *  - Load a Playlist from a file
 *  - Save a Playlist to a file
 *  - Expand the current Playlist with track data taken from string-array resources
 *
 * After an operation completes, the PlaylistManager broadcasts an Intent to inform the caller.
 * The caller registers for the appropriate broadcast (see constants below).
 *
 * It also provides static methods which read the current status from SharedPreferences.
 *
 * Only one operation is performed at a time - if the service is called with some new Intent while
 * it is busy, it is added to its queue along with any other outstanding requests.
 */
public class Radio92279_PlaylistManager extends IntentService {

    // Actions that can be received by this IntentService
    public static final String ACTION_LOAD =
            "com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.action.LOAD";
    public static final String ACTION_SAVE =
            "com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.action.SAVE";
    public static final String ACTION_EXPAND =
            "com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.action.EXPAND";
    public static final String ACTION_CANCEL =
            "com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.action.CANCEL";
	
    // Parameters that can be passed when a new Intent is passed to this IntentService
    public static final String EXTRA_FILENAME =
            "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME";
    /**
     * Unlike the action and broadcast names, the extra keys carry no Radio92279 segment.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS =
            "com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID =
            "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID =
            "com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    public static final String EXTRA_PLAYLIST_ID =
            "com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS =
            "com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS";

    // Preference name
    private static final String PREF_NAME = "com.mivorio.dev260045.app459996.Radio92279.PlaylistManager";

    // Preference "fields" (constants that are used for storing and retrieving data in/from Preferences storage)
    private static final String STATUS  = "STATUS";

    // Broadcasts that can (and should) be handled by the receiving Activity
    public static final String PLAYLIST_LOADED =
            "com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String PLAYLIST_NOT_LOADED =
            "com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String PLAYLIST_SAVED =
            "com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String PLAYLIST_EXPANDED =
            "com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String ERROR =
            "com.mivorio.dev260045.app459996.Radio92279.PlaylistManager.broadcast.ERROR";


    // The current (i.e. in-memory) playlist
    private static Playlist currentPlaylist = null;
    /**
     * Static, so the playlist outlives this service instance and is shared across the process. The
     * worker thread replaces it only after a successful load or expansion.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
    static void setCurrentPlaylist(Playlist aCurrent) {
        currentPlaylist = aCurrent;
    }


    // Objects used by the worker thread
    private volatile PlaylistStore fileStore;
    /**
     * Volatile because the cancel path in onStartCommand and onDestroy runs on the main thread
     * while onHandleIntent reads these fields on the worker thread.
     */
    private volatile PlaylistBuilder expander;
    private volatile boolean        cancelled;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;


    /**
     * The name passed to super becomes the worker thread's name.
     */
    public Radio92279_PlaylistManager() {
        super("Radio92279_PlaylistManager");
    }


    /**
     * Loads the Playlist from the specified file, optionally validating it for age.
     *
     * Only "final" broadcasts are needed when loading, so broadcastError is not called from here,
     * but directly from onHandleIntent.
     *
     * @param filename - Name of the file
     * @param maxAgeMilliSecs - The maximum age (in ms) of the file. Ignored if zero or less.
     * @return The loaded playlist, or null if it can't be loaded for some reason
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliSecs) {
        // Returns null on failure and on cancellation alike. The status separates them, though a
        // cancelled load leaves it at LOADING.
        Playlist playlist = null;

        fileStore = new PlaylistStore();
        if (null != fileStore) {
            try {
                // Captured before the read, so loading time is not added to the file's age.
                long now = System.currentTimeMillis();
                fileStore.load(this, filename);

                // Validate the file.

                // If it is cancelled or has failed, skip this validation and playlist loading.
                if (!fileStore.isCancelled() && !fileStore.hasFailed()) {
                    // Example: a limit of 86,400,000 ms and a timestamp 90,000,000 ms old gives
                    // STALE, while 3,600,000 ms old gives FRESH. A future timestamp gives a
                    // negative age and is also STALE.
                    long age = now - fileStore.timestamp;

                    // If a maximum age is specified, reject the Playlist if it does not meet this
                    // requirement (times with a negative difference i.e. in the future are rejected as well).
                    if ((0 < maxAgeMilliSecs) && ((0 > age) || (age > maxAgeMilliSecs))) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = fileStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (java.io.FileNotFoundException e) {
                // Must precede the IOException catch, since FileNotFoundException is a subclass. A
                // missing file becomes NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (java.io.IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Works from any context without binding, because it reads preferences. Returns UNKNOWN before
     * the first setStatus.
     */
    static PlaylistStatus getStatus(ContextWrapper aContextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = aContextWrapper.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if ((prefs != null) && prefs.contains(STATUS)) {
            // Only PlaylistStatus constant names may be stored, since valueOf throws for anything
            // else.
            status = PlaylistStatus.valueOf(prefs.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }


    /**
     * Saves the in-memory Playlist to the named file.
     *
     * Sets the status and writes it to preferences; on failure an error is broadcast.
     *
     * @param aPlaylist - A fully expanded Playlist to be saved to storage
     * @param filename - Name of the file
     **/
    private void savePlaylist(Playlist aPlaylist, String filename) {
        // broadcastError omits a null filename from the ERROR intent.
        if ((null == aPlaylist) || (null == filename) || ("".equals(filename))) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            // Save the file
            setStatus(PlaylistStatus.SAVING);
            // The field now points at the saving store, which onDestroy and onStartCommand
            // inspect.
            fileStore = new PlaylistStore(aPlaylist);
            if (null != fileStore) {
                try {
                    fileStore.save(this, filename);
                    // Reached only if save did not throw, so PLAYLIST_SAVED always follows a
                    // completed save call.
                    setStatus(PlaylistStatus.SAVED);

                    Intent intent = new Intent();
                    intent.setAction(PLAYLIST_SAVED);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(intent);
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }


    /**
     * Updates both the field used in broadcasts and the stored value read by the static queries.
     */
    private void setStatus(PlaylistStatus aStatus) {
        status = aStatus;
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        if (prefs != null) {
		    SharedPreferences.Editor editor = prefs.edit();
		    if (editor != null) {
		        editor.putString(STATUS, aStatus.name());
		        // commit is synchronous, so the new value is visible to getStatus as soon as this
		        // returns.
		        editor.commit();
		    }
        }
    }


    /**
     * Sends the status field as it stands, so callers set the status before calling this. Null
     * arguments are not added as extras.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (null != filename) { intent.putExtra(EXTRA_FILENAME, filename); }
        if (null != playlistId) { intent.putExtra(EXTRA_PLAYLIST_ID, playlistId); }
        sendBroadcast(intent);
    }


    /**
     * These reflect the last stored status, which persists in preferences across service
     * instances.
     */
    static boolean isExpanding(ContextWrapper aContext) { return getStatus(aContext) == PlaylistStatus.EXPANDING; }
    static boolean isLoadingOrExpanding(ContextWrapper aContext) {
        PlaylistStatus status = getStatus(aContext);
        return (PlaylistStatus.LOADING == status) || (PlaylistStatus.EXPANDING == status);
    }
    static boolean isSavingOrExpanding(ContextWrapper aContext) {
        PlaylistStatus status = getStatus(aContext);
        return (PlaylistStatus.SAVING == status) || (PlaylistStatus.EXPANDING == status);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Ask the file store and/or the expander to stop their work.
        if (((null != fileStore) &&
             (PlaylistStatus.SAVING != status) &&  // Do not cancel while saving
             (fileStore.isPending() || fileStore.isRunning()))) {
            fileStore.cancelReason = CancelReason.CANCELLED;
        }
        // Cancels the builder only while it is pending or running.
        if ((null != expander) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Set first, so isLoadingOrExpanding is true for the whole request.
                setStatus(PlaylistStatus.LOADING);

                // Extract the filename and the maximum age.
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The int product 86,400,000 is widened to long. Passing zero or less turns the
                // age check off.
                long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400 * 1000); // Default to 24 hrs

                if ((null != filename) && !"".equals(filename)) {
                    // The status left by loadPlaylist (STALE, NOT_FOUND, ERROR_LOADING or FRESH)
                    // is what PLAYLIST_NOT_LOADED reports.
                    Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);

                    // If the current operation has not been cancelled, we can broadcast a "completion"
                    // notification to let the caller know that it is finished.
                    if (!cancelled && ((null == fileStore) || !fileStore.isCancelled())
                            && ((null == expander) || !expander.isCancelled())) {
                        // If a Playlist was loaded, it becomes the current playlist.
                        if (null != playlist) {
                            if (null != playlist) {
                                Intent broadcast = new Intent();
                                broadcast.setAction(PLAYLIST_LOADED);
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // Updated before sending, so receivers reading getCurrentPlaylist
                                // see this playlist.
                                currentPlaylist = playlist;
                                broadcast.putExtra(EXTRA_FILENAME, filename);
                                sendBroadcast(broadcast);
                            }
                        } else {
                            Intent broadcast = new Intent();
                            broadcast.setAction(PLAYLIST_NOT_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcast.putExtra(EXTRA_STATUS, status.name());
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcast);
                        }
                    } else {
                        // If the service, store or builder was cancelled, any loaded playlist is
                        // dropped and an ERROR broadcast is sent instead.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = null;
                // A single read into a local, so a concurrent setCurrentPlaylist does not swap the
                // source mid-build.
                Playlist theCurrent = currentPlaylist;
                if (null != theCurrent) {
                    // Kept so the cancel and error broadcasts below can still name the playlist.
                    String playlistId = theCurrent.getId();

                    // Resource ids of the string arrays holding the track data
                    int filesArrayId= intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    // A missing extra gives 0, which is not a resource id. Each of the four must
                    // name a string-array resource, or getStringArray throws.
                    int titlesArrayId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsArrayId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesArrayId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    // If "Save" was selected, the name of the file to save the expanded Playlist to is provided.
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Requires the flag and a non-empty filename. A null filename passes here and
                    // savePlaylist then reports ERROR_SAVING.
                    boolean willSave = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));


                    // First, check for a pending cancel - if this is the case, don't even attempt to expand,
                    // but report a cancellation error to the caller.
                    if (cancelled) {
                        // Uses the same ERROR broadcast as a cancel that happens during the build.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, theCurrent.getId());
                        return;
                    } else if (null != theCurrent) {
                        Resources res = getResources();
                        if (null != res) {
                            // Assigned to the field before building, so onStartCommand can cancel
                            // this builder.
                            expander = new PlaylistBuilder(theCurrent.getId(), theCurrent.getName());
                            if (null != expander) {
                            	// Build the String arrays from the resources and use the PlaylistBuilder to
                                // perform the expansion
                                String[] filesArray= res.getStringArray(filesArrayId);
                                String[] titlesArray = res.getStringArray(titlesArrayId);
                                String[] descriptionsArray = res.getStringArray(descriptionsArrayId);
                                String[] trackTypesArray = res.getStringArray(trackTypesArrayId);
                                // Everything except the tracks is copied from the current
                                // playlist: its id, name and owner.
                                playlist = expander.setOwner(theCurrent.getOwner())
                                        .addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray).build();
                            }
                        }
                    }


                    // If a pending cancel has been detected (or occurred since the expansion process started),
                    // report a cancelled operation. Otherwise, if the Playlist is null, the expansion could
                    // not be performed.
                    if ((null != expander) && expander.isCancelled()) {
                        // Tested before the result, so a cancel mid-build is reported even if
                        // build produced a playlist.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (null != playlist) {
                        // Set before the broadcast. A following save changes the status again, to
                        // SAVING and then SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);

                        // The expanded Playlist becomes the current playlist.
                        if (null != playlist) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(PLAYLIST_EXPANDED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before sending, so getCurrentPlaylist already returns the
                            // expanded playlist when receivers run.
                            currentPlaylist = playlist;
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                            sendBroadcast(broadcast);
                        }
                        // Saves the playlist just broadcast, not one re-read from currentPlaylist.
                        if (willSave) {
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
                // SAVING set here also stops onDestroy from flagging the store during the write.
                setStatus(PlaylistStatus.SAVING);

                // Save the current in-memory Playlist
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before queueing, so a cancel reaches work already under way in
        // onHandleIntent.
        if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
            // Only ever set to true in this class; nothing here resets it.
            cancelled = true;
            if (null != fileStore) {
                fileStore.cancelReason = CancelReason.CANCELLED;
            }
            if (null != expander) {
                expander.cancel();
            }
            // Stopping leads to onDestroy, which checks the store and builder once more.
            stopSelf();
        }
        // The cancel intent is still queued, and onHandleIntent does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }

}
