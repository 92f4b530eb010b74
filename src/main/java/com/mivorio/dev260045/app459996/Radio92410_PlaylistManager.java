/*
 * Handles queued load, expand and save requests for playlists on the IntentService worker thread,
 * announcing each result with a broadcast that carries the filename, playlist id or status. The
 * current status lives in a field and in this manager's own SharedPreferences file, so static
 * helpers such as isSavingOrExpanding can answer from any context. Loaded and expanded playlists
 * are shared through the static currentPlaylist, which is what EXPAND and SAVE read, so one of
 * them only has work once a LOAD or setCurrentPlaylist has supplied a playlist. CANCEL is acted on
 * in onStartCommand on the main thread, reaching the running job through volatile fields.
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

public class Radio92410_PlaylistManager extends IntentService {

    /**
     * Assigned anew by each load and save; volatile since the main thread reads it in
     * onStartCommand and onDestroy while the worker thread writes it.
     */
    private volatile PlaylistStore store;
    /**
     * Builder for the most recent EXPAND, new per expansion; cancel() may be called on it from the
     * main thread during build().
     */
    private volatile PlaylistBuilder expander;
    /**
     * Only onStartCommand sets this, on a CANCEL intent, and no code here clears it, so it holds
     * for the rest of this instance.
     */
    private volatile boolean cancelled;
    /**
     * Static, so a playlist stored by a LOAD is still there for a later EXPAND or SAVE even when a
     * new service instance handles it.
     */
    private static Playlist currentPlaylist;
    /**
     * Mirrors the last value passed to setStatus; broadcasts read it to report the failure kind,
     * and onDestroy checks it to avoid flagging a save.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Every action string includes Radio92410, keeping this manager's intents and broadcasts
     * separate; the EXTRA_ keys below do not, so they are the same for every manager.
     */
    public static final String ACTION_EXPAND = "com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.action.EXPAND";
    public static final String ACTION_LOAD = "com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.action.LOAD";
    public static final String ACTION_SAVE = "com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL = "com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.action.CANCEL";
    public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = "com.mivorio.dev260045.app459996.Radio92410.PlaylistManager.broadcast.ERROR";

    public static final String EXTRA_FILENAME = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_STATUS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    //how long is a saved playlist considered valid for? By default, 24 hours.
    private static final long MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;

    /**
     * Includes Radio92410 too, so this manager's STATUS_KEY entry lives in its own preference
     * file.
     */
    public static final String PLAYLIST_MANAGER_PREFS = "com.mivorio.dev260045.app459996.Radio92410.PlaylistManager";
    public static final String STATUS_KEY = "STATUS";


    /**
     * A helper method to get current playlist.
     */

    static Playlist getCurrentPlaylist () {
        return currentPlaylist;
    }

    /**
     * Yields a playlist only if the store loaded it, was neither cancelled nor failed, and the
     * save is fresh enough; otherwise returns null after setting STALE, NOT_FOUND or
     * ERROR_LOADING, or leaves LOADING in place when the store cancelled or failed without an
     * exception.
     */
    private Playlist loadPlaylist (final String name, long maxAgeMilliSecs) {
        Playlist p = null;
        store = new PlaylistStore();
        if (store != null)
            try
            {
                // Taking the time before the load keeps file reading time out of the age.
                long now = System.currentTimeMillis();
                store.load(this, name);
                if (!store.isCancelled() && !store.hasFailed()) {
                    long age = now - store.timestamp;
                    // Zero or a negative max age accepts any age. With the 86,400,000 ms default,
                    // a save made 86,000,000 ms ago is FRESH and one made 90,000,000 ms ago is
                    // STALE; a timestamp ahead of now gives a negative age and is STALE as well.
                    if ((maxAgeMilliSecs <= 0L) || ((age >= 0) && (age <= maxAgeMilliSecs))) {
                        p = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else // saved playlist content is too old
                        setStatus(PlaylistStatus.STALE);
                }
            }
            catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        return p;
    }

    /**
     * Gives UNKNOWN until a status has been persisted; valueOf throws IllegalArgumentException for
     * text that names no PlaylistStatus constant, and setStatus only writes name() values.
     */
    static PlaylistStatus getStatus (ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PLAYLIST_MANAGER_PREFS, Context.MODE_PRIVATE);
        if ((prefs != null) && prefs.contains(STATUS_KEY))
            status = PlaylistStatus.valueOf(prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        return status;
    }

    /**
     * Gives callers a way to supply the playlist for EXPAND and SAVE without going through LOAD.
     */
    static void setCurrentPlaylist (Playlist p) {
        currentPlaylist = p;
    }

    /**
     * A null playlist, a null or empty filename, or an IOException from the store all lead to
     * ERROR_SAVING and an error broadcast naming the file; a good save sets SAVED and broadcasts
     * PLAYLIST_SAVED.
     */
    private void savePlaylist (final Playlist p, final String filename) {
        if ((p != null) && (filename != null) && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Each save gets a new store around the playlist, replacing the load's store, so
            // cancel handling sees this one.
            store = new PlaylistStore(p);
            if (store != null)
                try {
                    store.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(broadcastIntent);
                    // Without this return a successful save would fall into the error reporting
                    // below.
                    return;
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                    // fall through to broadcastError
                }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Records the current status and persists it in the shared preferences.
     */
    private void setStatus (PlaylistStatus status) {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences(PLAYLIST_MANAGER_PREFS, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(STATUS_KEY, status.name());
                // commit() is synchronous and returns only once the value is stored, so the status
                // is persisted before the job's next step.
                editor.commit();
            }
        }
    }

    /**
     * All failures share BROADCAST_ERROR and are told apart by the status extra; the filename and
     * playlist id extras appear only when given.
     */
    private void broadcastError(final String name, final String id) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (name != null)
            broadcastIntent.putExtra(EXTRA_FILENAME, name);
        if (id != null)
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, id);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Reads the persisted value rather than the instance field, so it works from any component's
     * context and reports what the last instance wrote.
     */
    static boolean isExpanding (ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }



    /**
     * An expansion counts here and in isSavingOrExpanding, so either check sees an expand in
     * progress.
     */
    static boolean isLoadingOrExpanding (ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding (ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }



    /**
     * The name given to IntentService is used for its worker thread.
     */
    public Radio92410_PlaylistManager() {
        super("Radio92410_PlaylistManager");
    }

    @Override
    public void onCreate () {
        super.onCreate();
    }

    @Override
    public void onDestroy () {
        // Only when no save is under way is a pending or running store marked cancelled, so a save
        // is not flagged when the service is destroyed.
        if (status != PlaylistStatus.SAVING) {
            if (store != null) {
                if ((store.isPending()) || (store.isRunning())) {
                    store.cancelReason = CancelReason.CANCELLED;
                }
            }
        }
        // The expansion builder is cancelled on destroy regardless of status, if pending or
        // running.
        if (expander != null) {
            if (expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * Returns immediately if the intent's action is null.
     */
    @Override
    protected void onHandleIntent (Intent intent) {
        // Called on the worker thread once per queued intent, in start order; a CANCEL has already
        // done its work in onStartCommand.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Persisting LOADING first makes isLoadingOrExpanding true for the whole time the
                // file is read.
                setStatus(PlaylistStatus.LOADING);
                Playlist p;
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The 24-hour default applies when the extra is absent; 0 or below disables the
                // age limit.
                long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, MAX_AGE_MILLISECS);
                if ((filename != null) && !"".equals(filename)) {
                    p = loadPlaylist(filename, maxAgeMilliSecs);
                    // Any of three signals counts as cancellation here: the CANCEL flag, the
                    // store's own cancelled state, or a cancelled builder left from an earlier
                    // EXPAND.
                    if (cancelled || ((store != null) && store.isCancelled()) || ((expander != null) && expander.isCancelled())) {
                        setStatus (PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                    }
                }
                else { // No source for playlist specified
                    // With no filename nothing is read, and the result is ERROR_LOADING.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                if (p != null) { // Playlist loaded successfully
                    if (p != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Stored before broadcasting so receivers that call getCurrentPlaylist get
                        // the new playlist.
                        setCurrentPlaylist(p);
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcastIntent);
                    }
                }
                else { // Playlist not loaded successfully
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Carries the reason: STALE, NOT_FOUND, ERROR_LOADING, or LOADING when the
                    // store failed quietly.
                    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(broadcastIntent);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Set before the checks below; every path out replaces it with EXPANDED,
                // ERROR_EXPANDING or CANCELLED_EXPANDING.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist p = null;
                // The playlist to expand comes from a prior LOAD or setCurrentPlaylist; if there
                // is none the job fails with ERROR_EXPANDING and no id.
                Playlist original = getCurrentPlaylist();
                if (original != null) {
                    String pid = original.getId();
                    // Ids of four parallel string-array resources for files, titles, descriptions
                    // and track types; a missing extra reads as 0.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // For a null filename the empty-string test still passes, so save may be true;
                    // savePlaylist then ends at ERROR_SAVING.
                    final boolean save = (!"".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, original.getId());
                        return;
                    } else if (original != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // Built with the original's id and name, then given its owner and the
                            // tracks from the four arrays.
                            expander = new PlaylistBuilder(original.getId(), original.getName());
                            if (expander != null) {
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);
                                p = expander
                                        .setOwner(original.getOwner())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // Checked before the null test, because a cancel() from the main thread may
                    // arrive during build(); a null result that is not cancelled counts as
                    // ERROR_EXPANDING.
                    if (((expander != null) && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, pid);
                        return;
                    }
                    else if (p != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (p != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(p);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, p.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        // The optional save follows the EXPANDED broadcast, so the status ends as
                        // SAVED or ERROR_SAVING.
                        if (save) {
                            savePlaylist(p, filename);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, pid);
                        return;
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
            } else if (ACTION_SAVE.equals(action)) {
                // SAVING is written even if savePlaylist goes on to reject the arguments and set
                // ERROR_SAVING.
                setStatus (PlaylistStatus.SAVING);
                savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        // Called on the main thread per start request, ahead of queueing, so a CANCEL reaches a
        // running job instead of waiting its turn in the queue.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (store != null) {
                store.cancelReason = CancelReason.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // stopSelf() stops the service and brings on onDestroy; the intent still goes to
            // super, and the CANCEL arm of onHandleIntent ignores it.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
