/*
 * Handles playlist jobs in an IntentService: LOAD reads a stored playlist and checks its age,
 * EXPAND adds tracks from string-array resources to the current playlist, and SAVE writes it out.
 * Each job runs in onHandleIntent on the worker thread and ends with a CATEGORY_DEFAULT broadcast
 * whose action is one of the RESULT_ constants. The jobs share the static currentPlaylist, so
 * EXPAND and SAVE depend on an earlier LOAD or setPlaylist call. Status is both held in a field
 * and committed to private SharedPreferences, so the static helpers can read it, and a CANCEL
 * intent flags the active store or builder from onStartCommand on the main thread.
 */
package com.mivorio.dev260045.app459996;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio92324_PlaylistManager extends IntentService {
    //Define Intent actions
    private static final String ACTION_PREFIX = "com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.action.";
    /**
     * Actions are matched with equals in onHandleIntent and onStartCommand, so senders must use
     * these exact strings, including the Radio92324 segment.
     */
    private static final String ACTION_LOAD = ACTION_PREFIX + "LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + "SAVE";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "CANCEL";
    //Define Extra fields
    private static final String EXTRA_FIELD_PREFIX = "com.mivorio.dev260045.app459996.PlaylistManager.extra.";
    /**
     * This extra prefix lacks the Radio92324 segment found in the action and result prefixes.
     */
    private static final String EXTRA_FILENAME = EXTRA_FIELD_PREFIX + "FILENAME";
    /**
     * If absent, 86400000 ms (24 hours) is used; a value of zero or below makes loadPlaylist skip
     * the age test.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_FIELD_PREFIX + "MAX_AGE_MILLISECS";
    /**
     * Read only by EXPAND, and ignored there when the filename extra is the empty string.
     */
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_FIELD_PREFIX + "SAVE_AFTER_EXPANDING";
    private static final String EXTRA_FILES_RES_ID = EXTRA_FIELD_PREFIX + "FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_FIELD_PREFIX + "TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_FIELD_PREFIX + "DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_FIELD_PREFIX + "TRACK_TYPES_RES_ID";
    /**
     * Error and not-loaded broadcasts put status.name() here, so receivers can tell, for example,
     * STALE from ERROR_LOADING.
     */
    private static final String EXTRA_STATUS = EXTRA_FIELD_PREFIX + "STATUS";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_FIELD_PREFIX + "PLAYLIST_ID";
    //Define broadcast result messages
    private static final String RESULT_FIELD_PREFIX = "com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.broadcast.";
    /**
     * Payloads: LOADED and SAVED add the filename, EXPANDED adds the playlist id, and ERROR adds
     * the status with filename and id only when non-null.
     */
    private static final String RESULT_PLAYLIST_LOADED = RESULT_FIELD_PREFIX + "PLAYLIST_LOADED";
    private static final String RESULT_PLAYLIST_NOT_LOADED = RESULT_FIELD_PREFIX + "PLAYLIST_NOT_LOADED";
    private static final String RESULT_PLAYLIST_EXPANDED = RESULT_FIELD_PREFIX + "PLAYLIST_EXPANDED";
    private static final String RESULT_PLAYLIST_SAVED = RESULT_FIELD_PREFIX + "PLAYLIST_SAVED";
    private static final String RESULT_ERROR = RESULT_FIELD_PREFIX + "ERROR";

    /**
     * Private preferences file where setStatus commits the status under key STATUS and readStatus
     * finds it.
     */
    private static final String SHARED_PREFERENCES = "com.mivorio.dev260045.app459996.Radio92324.PlaylistManager";
    private static final String SHARED_PREF_FIELD_STATUS = "STATUS";

    /**
     * A static field, so the playlist persists between jobs and getPlaylist needs no instance;
     * LOAD and EXPAND write it, and EXPAND and SAVE read it.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static Playlist currentPlaylist;

    /**
     * Volatile because the main thread (onStartCommand, onDestroy) and the worker thread
     * (onHandleIntent) both read and write these fields.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Once a CANCEL sets this, nothing here clears it, so any later job in the same instance also
     * sees it as true.
     */
    private volatile boolean cancelled;
    /**
     * Holds the store from the latest load or save so cancel requests and onDestroy can flag a
     * load that is still running.
     */
    private volatile PlaylistStore playlistStore;
    /**
     * Holds the builder of the current EXPAND so it can be cancelled from the main thread.
     */
    private volatile PlaylistBuilder expander;

    /**
     * The string given to super names the worker thread.
     */
    public Radio92324_PlaylistManager() {
        super("Radio92324_PlaylistManager");
    }

    static Playlist getPlaylist() {
        return currentPlaylist;
    }

    /**
     * Gives a playlist only if the load succeeds and its age fits maxAge; otherwise null, with
     * status explaining why for the caller's broadcast. Age is counted from the moment before
     * load, as now is read first.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;

        playlistStore = new PlaylistStore();
        if (playlistStore != null) {
            try {
                long now = System.currentTimeMillis();
                playlistStore.load(this, filename);
                // If the store reports cancelled or failed without throwing, nothing sets status
                // and the caller's LOADING remains.
                if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {
                    long age = now - playlistStore.timestamp;
                    // Worked case: maxAge 3600000 with a timestamp 5000000 ms old makes age exceed
                    // maxAge, so STALE and null; a timestamp in the future (negative age) is stale
                    // as well, while maxAge 0 skips the test.
                    if (maxAge > 0L && (age < 0L || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException ex) {
                // This catch must precede IOException, its superclass, and it yields NOT_FOUND
                // where other I/O failures yield ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Returns UNKNOWN when the key was never written. The text must name a PlaylistStatus constant
     * for valueOf, which setStatus ensures by storing status.name().
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPref = contextWrapper.getSharedPreferences(SHARED_PREFERENCES, MODE_PRIVATE);
        if (sharedPref != null) {
            if (sharedPref.contains(SHARED_PREF_FIELD_STATUS)) {
                status = PlaylistStatus.valueOf(sharedPref.getString(SHARED_PREF_FIELD_STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    /**
     * Set by onHandleIntent after a LOAD or EXPAND succeeds; outside callers can use it to provide
     * the playlist EXPAND and SAVE need.
     */
    static void setPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * On success status goes SAVING then SAVED and PLAYLIST_SAVED is sent with the filename, and
     * the return stops there. A null playlist, a null or empty filename, or an IOException falls
     * through to ERROR_SAVING and an error broadcast whose filename may be null.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null
            && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Stored in the field while status is SAVING, which is what makes onDestroy skip
            // flagging it.
            playlistStore = new PlaylistStore(playlist);
            if (playlistStore != null) {
                try {
                    playlistStore.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent i = new Intent();
                    i.setAction(RESULT_PLAYLIST_SAVED);
                    i.addCategory(Intent.CATEGORY_DEFAULT);

                    i.putExtra(EXTRA_FILENAME, filename);

                    sendBroadcast(i);
                    return;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        //Report Error Saving
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * The field is updated before the commit, and broadcastError reads that field, so callers set
     * status before broadcasting. commit writes synchronously, so readStatus sees the value once
     * this returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences sharedpref = getSharedPreferences(SHARED_PREFERENCES, MODE_PRIVATE);
        if (sharedpref != null) {
            SharedPreferences.Editor editor = sharedpref.edit();
            if (editor != null) {
                editor.putString(SHARED_PREF_FIELD_STATUS, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Status is always attached; filename and playlist id only when non-null, so receivers must
     * check for them.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent i = new Intent();
        i.setAction(RESULT_ERROR);
        i.addCategory(Intent.CATEGORY_DEFAULT);

        i.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            i.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        sendBroadcast(i);
    }

    /**
     * Based on the committed preference, not on the field, so these helpers work from any
     * ContextWrapper without the service.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
       super.onCreate();
    }

    @Override
    public void onDestroy() {
        // During SAVING the store is left unflagged; otherwise a pending or running load is marked
        // CANCELLED.
        if (status != PlaylistStatus.SAVING && playlistStore != null) {
            if (playlistStore.isPending() || playlistStore.isRunning()) {
                playlistStore.cancelReason = CancelReason.CANCELLED;
            }
        }

        // A pending or running expansion is cancelled in every status.
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }

        super.onDestroy();

    }

    /**
     * The worker thread passes queued intents here one by one, so two jobs never run at once; only
     * onStartCommand and onDestroy can touch the shared fields in parallel.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is committed before anything is checked, so isLoadingOrExpanding is true
                // even for a load that fails at once.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                //Report Error
                if (filename == null || "".equals(filename)) {
                    // A null or empty filename fails here before any store is created; a null name
                    // is simply left out of the error broadcast.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    // Results are held back if a cancel arrived during the load: the flag, the
                    // store and any expander left from an earlier EXPAND are each checked.
                    Playlist playlist = loadPlaylist(filename, maxAgeMilliseconds);
                    //If Cancelled, don't report any results
                    if (!cancelled && (playlistStore == null || !playlistStore.isCancelled())
                        && (expander == null || !expander.isCancelled())) {
                        if (playlist != null) {
                            //Broadcast Loaded Results
                            if (playlist != null) {
                                Intent i = new Intent();
                                i.setAction(RESULT_PLAYLIST_LOADED);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                // Storing the playlist before sending lets a receiver read it
                                // through getPlaylist as soon as the broadcast arrives.
                                Radio92324_PlaylistManager.setPlaylist(playlist);
                                i.putExtra(EXTRA_FILENAME, filename);

                                sendBroadcast(i);
                            }
                        } else {
                            //Report Error
                            Intent i = new Intent();
                            // loadPlaylist returned null, so status is STALE, NOT_FOUND or
                            // ERROR_LOADING, or still LOADING when the store failed without an
                            // exception.
                            i.setAction(RESULT_PLAYLIST_NOT_LOADED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);

                            i.putExtra(EXTRA_STATUS, status.name());
                            i.putExtra(EXTRA_FILENAME, filename);

                            sendBroadcast(i);
                        }
                    } else {
                        //Report Cancelled
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        // A cancelled load is reported through RESULT_ERROR with
                        // CANCELLED_LOADING, not through NOT_LOADED.
                        broadcastError(filename, null);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // EXPAND needs an existing shared playlist; without one it reports ERROR_EXPANDING
                // with no filename or id.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = Radio92324_PlaylistManager.getPlaylist();
                if (playlist != null) {
                    String playlistId = playlist.getId();
                    // Missing resource id extras default to 0; each id names a string array read
                    // through getResources.
                    final int filesArrayResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesArrayResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsArrayResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesArrayResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Only the empty string is excluded, so a null filename with the flag set
                    // still leads to savePlaylist, which then reports ERROR_SAVING after the
                    // expanded broadcast.
                    final boolean saveAfterExpanding = !"".equals(filename)
                            && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    // A cancel that came in before building stops the job here and reports the old
                    // playlist's id; currentPlaylist is left unchanged.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        playlist = null;
                        return;
                    } else if (playlist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // Seeds the builder with the old id, name and owner, then adds the
                            // resource arrays as tracks.
                            expander = new PlaylistBuilder(playlist.getId(), playlist.getName());
                            if (expander != null) {
                                // The four arrays are read before addTracks is called once with
                                // all of them; build() gives the playlist that replaces the local
                                // reference.
                                String[] files = res.getStringArray(filesArrayResId);
                                String[] titles = res.getStringArray(titlesArrayResId);
                                String[] descriptions = res.getStringArray(descriptionsArrayResId);
                                String[] trackTypes = res.getStringArray(trackTypesArrayResId);
                                playlist = expander.setOwner(playlist.getOwner())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            } else {
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                    }
                    // Checked before the result: if the builder was cancelled, whatever it built
                    // is dropped and the shared playlist stays as it was.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        //Broadcast Expanded Results
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent i = new Intent();
                            i.setAction(RESULT_PLAYLIST_EXPANDED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // The shared playlist is replaced before the broadcast, so a later
                            // SAVE or getPlaylist sees the expanded version.
                            Radio92324_PlaylistManager.setPlaylist(playlist);
                            i.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());


                            sendBroadcast(i);
                        }
                        // The save follows in the same job, so PLAYLIST_EXPANDED is always sent
                        // before PLAYLIST_SAVED or the saving error.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        //Report Error
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        // Reached when there were no resources, no builder, or build returned
                        // null; the id reported is the one read before expanding.
                        broadcastError(null, playlistId);
                    }
                } else {
                    //Report Error
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again and uses the current shared playlist, so with no
                // playlist stored this ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(Radio92324_PlaylistManager.getPlaylist(), filename);
            } else if (ACTION_CANCEL.equals(action)) {
                //Do Nothing
            }
        }
    }

    /**
     * Called on the main thread for each intent before it is queued, which lets a CANCEL flag the
     * running job at once. The CANCEL intent still goes to super and is queued, and onHandleIntent
     * then ignores it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //response to cancel request
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (playlistStore != null) {
                playlistStore.cancelReason = CancelReason.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // Stopping the service triggers onDestroy, whose checks flag the store and builder
            // again.
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
