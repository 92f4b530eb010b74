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
public class Radio92274_PlaylistManager extends IntentService {

    // Actions that can be received by this IntentService
    public static final String ACTION_LOAD =
            "com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.action.LOAD";
    public static final String ACTION_SAVE =
            "com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.action.SAVE";
    public static final String ACTION_EXPAND =
            "com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.action.EXPAND";
    public static final String ACTION_CANCEL =
            "com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.action.CANCEL";
	
    // Parameters that can be passed when a new Intent is passed to this IntentService
    public static final String EXTRA_FILENAME =
            "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME";
    /**
     * Unlike the action and broadcast names, the extra keys carry no Radio92274 segment.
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
    private static final String PREF_NAME = "com.mivorio.dev260045.app459996.Radio92274.PlaylistManager";

    // Preference "fields" (constants that are used for storing and retrieving data in/from Preferences storage)
    private static final String STATUS  = "STATUS";

    // Broadcasts that can (and should) be handled by the receiving Activity
    public static final String PLAYLIST_LOADED =
            "com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String PLAYLIST_NOT_LOADED =
            "com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String PLAYLIST_SAVED =
            "com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String PLAYLIST_EXPANDED =
            "com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String ERROR =
            "com.mivorio.dev260045.app459996.Radio92274.PlaylistManager.broadcast.ERROR";


    // The current (i.e. in-memory) playlist
    private static Playlist currentPlaylist = null;
    /**
     * Static, so the playlist outlives this service instance and is shared with any caller in the
     * process. onHandleIntent replaces it only after a successful load or expansion.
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
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * runs on the worker thread. The cancel path writes these fields while work is in progress.
     */
    private volatile PlaylistBuilder expander;
    private volatile boolean        cancelled;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;


    /**
     * The name passed to super names the worker thread that runs onHandleIntent.
     */
    public Radio92274_PlaylistManager() {
        super("Radio92274_PlaylistManager");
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
        // Returns null both on failure and on cancellation. The status tells them apart, except
        // that a cancelled load leaves it at LOADING.
        Playlist playlist = null;

        fileStore = new PlaylistStore();
        if (null != fileStore) {
            try {
                // Taken before the read, so the time spent loading does not count toward the
                // file's age.
                long now = System.currentTimeMillis();
                fileStore.load(this, filename);

                // Validate the file.

                // If it is cancelled or has failed, skip this validation and playlist loading.
                if (!fileStore.isCancelled() && !fileStore.hasFailed()) {
                    // Example: with the 86,400,000 ms default and a timestamp 90,000,000 ms before
                    // now, the age exceeds the limit and the result is STALE. At 3,600,000 ms it
                    // is FRESH.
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
                // Caught before IOException because FileNotFoundException is its subclass, so a
                // missing file is NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (java.io.IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Reads the persisted status, so any component with a context can query it without binding.
     * Returns UNKNOWN when nothing has been stored yet.
     */
    static PlaylistStatus getStatus(ContextWrapper aContextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = aContextWrapper.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if ((prefs != null) && prefs.contains(STATUS)) {
            // The stored string must be a PlaylistStatus constant name, since valueOf throws for
            // any other.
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
        // A null filename is left out of the ERROR intent by broadcastError.
        if ((null == aPlaylist) || (null == filename) || ("".equals(filename))) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            // Save the file
            setStatus(PlaylistStatus.SAVING);
            // Replacing fileStore lets onDestroy and onStartCommand see the store that is now
            // saving.
            fileStore = new PlaylistStore(aPlaylist);
            if (null != fileStore) {
                try {
                    fileStore.save(this, filename);
                    // PLAYLIST_SAVED is sent only after save returns without an exception.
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
     * Keeps two copies of the status in step: the field, which broadcasts use, and the stored
     * value, which the static queries read.
     */
    private void setStatus(PlaylistStatus aStatus) {
        status = aStatus;
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        if (prefs != null) {
		    SharedPreferences.Editor editor = prefs.edit();
		    if (editor != null) {
		        editor.putString(STATUS, aStatus.name());
		        // commit writes synchronously, so a getStatus call made after this returns sees
		        // the new value.
		        editor.commit();
		    }
        }
    }


    /**
     * Reports the current status field, so setStatus must be called first. A null filename or id
     * is omitted from the intent.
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
        // Only an expansion that is still pending or running is cancelled.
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
                // Set before any check, so isLoadingOrExpanding reports true while this request
                // runs.
                setStatus(PlaylistStatus.LOADING);

                // Extract the filename and the maximum age.
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // 86400 * 1000 is computed in int as 86,400,000 and then widened. A value of zero
                // or less disables the age check.
                long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400 * 1000); // Default to 24 hrs

                if ((null != filename) && !"".equals(filename)) {
                    // loadPlaylist sets STALE, NOT_FOUND, ERROR_LOADING or FRESH, and the
                    // NOT_LOADED broadcast below carries that status.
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
                                // Assigned before sending, so a receiver that calls
                                // getCurrentPlaylist gets the new playlist.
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
                        // A cancel seen on the service, the store or the builder discards any
                        // loaded playlist and sends an ERROR broadcast instead.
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
                // Read once into a local, so a concurrent setCurrentPlaylist cannot change the
                // source halfway through.
                Playlist theCurrent = currentPlaylist;
                if (null != theCurrent) {
                    // Captured here so cancellation and error broadcasts can name the playlist
                    // even when no expansion result exists.
                    String playlistId = theCurrent.getId();

                    // Resource ids of the string arrays holding the track data
                    int filesArrayId= intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    // A missing extra yields 0, which is not a resource id. All four ids must name
                    // string-array resources, since getStringArray throws for an unknown id.
                    int titlesArrayId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsArrayId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesArrayId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    // If "Save" was selected, the name of the file to save the expanded Playlist to is provided.
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs the flag plus a filename that is not empty. A null filename
                    // passes this test and is then rejected by savePlaylist with ERROR_SAVING.
                    boolean willSave = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));


                    // First, check for a pending cancel - if this is the case, don't even attempt to expand,
                    // but report a cancellation error to the caller.
                    if (cancelled) {
                        // Reported through the same ERROR broadcast as a cancel that arrives
                        // during the build.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, theCurrent.getId());
                        return;
                    } else if (null != theCurrent) {
                        Resources res = getResources();
                        if (null != res) {
                            // Stored in the field before building, so a cancel from onStartCommand
                            // can reach this builder.
                            expander = new PlaylistBuilder(theCurrent.getId(), theCurrent.getName());
                            if (null != expander) {
                            	// Build the String arrays from the resources and use the PlaylistBuilder to
                                // perform the expansion
                                String[] filesArray= res.getStringArray(filesArrayId);
                                String[] titlesArray = res.getStringArray(titlesArrayId);
                                String[] descriptionsArray = res.getStringArray(descriptionsArrayId);
                                String[] trackTypesArray = res.getStringArray(trackTypesArrayId);
                                // The new playlist keeps the current one's id, name and owner. Only
                                // the tracks come from the
                                // resources.
                                playlist = expander.setOwner(theCurrent.getOwner())
                                        .addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray).build();
                            }
                        }
                    }


                    // If a pending cancel has been detected (or occurred since the expansion process started),
                    // report a cancelled operation. Otherwise, if the Playlist is null, the expansion could
                    // not be performed.
                    if ((null != expander) && expander.isCancelled()) {
                        // Checked before the result, so a cancel during the build wins even if
                        // build returned a playlist.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (null != playlist) {
                        // Set before the broadcast and any save. A save then moves the status on
                        // to SAVING and then SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);

                        // The expanded Playlist becomes the current playlist.
                        if (null != playlist) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(PLAYLIST_EXPANDED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before sending, so receivers see the expanded playlist
                            // through getCurrentPlaylist.
                            currentPlaylist = playlist;
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                            sendBroadcast(broadcast);
                        }
                        // The expanded playlist is passed directly, so the file holds what was
                        // just broadcast.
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
                // Setting SAVING first also keeps onDestroy from flagging the store while it
                // writes.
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
        // Runs on the main thread before the intent is queued, so a cancel takes effect while
        // onHandleIntent is still busy with an earlier request.
        if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
            // Only ever set to true in this class; nothing here clears it.
            cancelled = true;
            if (null != fileStore) {
                fileStore.cancelReason = CancelReason.CANCELLED;
            }
            if (null != expander) {
                expander.cancel();
            }
            // Stopping the service leads to onDestroy, which checks the store and builder again.
            stopSelf();
        }
        // The cancel intent is still queued, and onHandleIntent does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }

}
