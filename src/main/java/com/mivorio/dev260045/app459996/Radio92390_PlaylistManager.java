/*
 * An Android IntentService that loads, expands and saves one shared playlist on its worker thread
 * and reports each outcome both by broadcast and by a status name kept in SharedPreferences.
 * ACTION_LOAD reads a file through PlaylistStore and keeps the result as the static current
 * playlist when it is not too old. ACTION_EXPAND rebuilds that current playlist with
 * PlaylistBuilder from four string-array resources and can save it. ACTION_SAVE writes the current
 * playlist out. So an expand or save needs a prior successful load or a call to
 * setCurrentPlaylist. ACTION_CANCEL is acted on in onStartCommand, on the main thread, by flagging
 * the instance and cancelling the live store or builder.
 */
package com.mivorio.dev260045.app459996;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService hands queued intents to onHandleIntent one at a time on a worker thread, so load,
 * expand and save never overlap within one instance, while onStartCommand and onDestroy run on the
 * main thread.
 */
public class Radio92390_PlaylistManager extends IntentService {
    public static final String ACTION_CANCEL = "com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.action.CANCEL";
    public static final String ACTION_EXPAND = "com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.action.EXPAND";
    public static final String ACTION_LOAD = "com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.action.LOAD";
    public static final String ACTION_SAVE = "com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.action.SAVE";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = "com.mivorio.dev260045.app459996.Radio92390.PlaylistManager.broadcast.ERROR";
    /**
     * Private preferences file whose STATUS key mirrors the status field, so other components can
     * read progress through readStatus.
     */
    public static final String PREFS_NAME = "com.mivorio.dev260045.app459996.Radio92390.PlaylistManager";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_FILENAME = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Optional max age for a loaded file, defaulting to one day; a value of zero or less turns the
     * age check in loadPlaylist off.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * Only honoured when a filename is also given; the resulting save reports through the normal
     * saved or error broadcasts.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS";
    public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String STATUS = "STATUS";
    /**
     * Builder of the expansion in progress, volatile because the main thread reads it to cancel
     * while the worker thread assigns it.
     */
    private volatile PlaylistBuilder expander;
    /**
     * Last status passed to setStatus; error and not-loaded broadcasts copy its name into
     * EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Replaced by each load and each save, so cancellation from the main thread reaches whichever
     * store is current.
     */
    private volatile PlaylistStore store;
    /**
     * Set only by a cancel request and never cleared, so every later load or expand on this
     * instance ends as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * Static, so it outlives any one service instance and is what expand and save operate on.
     */
    private static Playlist currentPlaylist;

    public Radio92390_PlaylistManager() {
        super("Radio92390_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (store != null) {
                    store.cancelReason = CancelReason.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The store is not marked cancelled while the status is SAVING; the builder is cancelled
        // whenever it is pending or running.
        if (status != PlaylistStatus.SAVING) {
            if (store != null && (store.isPending() || store.isRunning())) {
                store.cancelReason = CancelReason.CANCELLED;
            }
        }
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
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // Default of one day, replaced by the caller's extra if present.
                long maxAge = (long)DateUtils.DAY_IN_MILLIS;
                maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, maxAge);
                // A missing or empty filename skips loading and reports ERROR_LOADING with the
                // filename extra omitted when null.
                if (fileName != null && !"".equals(fileName)) {
                    Playlist playlist = loadPlaylist(fileName, maxAge);
                    // Cancellation is checked before the result, so a playlist that was read is
                    // still dropped when this service or its store was cancelled.
                    if (cancelled
                            || (store != null && store.isCancelled())
                            || (expander != null && expander.isCancelled())
                            ) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    }
                    else if (playlist != null) {
                        if (playlist != null) {
                            final Intent loaded = new Intent();
                            loaded.setAction(BROADCAST_PLAYLIST_LOADED);
                            loaded.addCategory(Intent.CATEGORY_DEFAULT);
                            // The current playlist is replaced only on a successful load, and the
                            // status left by loadPlaylist is FRESH.
                            currentPlaylist = playlist;
                            loaded.putExtra(EXTRA_FILENAME, fileName);
                            sendBroadcast(loaded);
                        }
                    } else {
                        // Not cancelled but nothing loaded: the status then holds STALE, NOT_FOUND
                        // or ERROR_LOADING, or still LOADING if the store reported failure without
                        // throwing.
                        final Intent errorBroadcast = new Intent();
                        errorBroadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        errorBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        errorBroadcast.putExtra(EXTRA_STATUS, status.name());
                        errorBroadcast.putExtra(EXTRA_FILENAME, fileName);
                        sendBroadcast(errorBroadcast);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                final Playlist originalPlaylist = currentPlaylist;
                if (originalPlaylist != null) {
                    final String playlistId = originalPlaylist.getId();
                    // Each id defaults to 0, which names no resource, so all four extras must name
                    // string arrays for the build to run.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this test, since "".equals(null) is false;
                    // savePlaylist then rejects it, so saving with a null name and the flag set
                    // ends in ERROR_SAVING.
                    boolean saveAfter = !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    Playlist playlist = null;
                    // Tested before building, so a cancel that arrived earlier stops the expansion
                    // without touching resources.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, originalPlaylist.getId());
                        return;
                    } else if (originalPlaylist != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            // Kept in the field before building so a cancel from the main thread
                            // can reach the builder mid-build.
                            expander = new PlaylistBuilder(originalPlaylist.getId(), originalPlaylist.getName());
                            if (expander != null) {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                playlist = expander.setOwner(originalPlaylist.getOwner())
                                                   .addTracks(files, titles, descriptions, trackTypes)
                                                   .build();
                            }
                        }
                    }
                    // Builder cancellation takes precedence over any playlist the build returned.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        // EXPANDED is set before the broadcast; an optional save afterwards moves
                        // the status on to SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            final Intent expanded = new Intent();
                            expanded.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            expanded.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist;
                            expanded.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                            sendBroadcast(expanded);
                        }
                        if (saveAfter) {
                            savePlaylist(playlist, fileName);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // With no current playlist the error broadcast carries only the status, since
                    // both id and filename are null.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again itself; a null current playlist here ends as
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, fileName);
            } else if (ACTION_CANCEL.equals(action)) {
                // onStartCommand will handle setting the cancel status
            }
        }
    }

    /**
     * Lets callers supply the playlist that a later expand or save will use, without going through
     * a load.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns a playlist only when the read succeeded and is fresh, otherwise null with the reason
     * left in status. The current time is taken before reading, so time spent loading does not
     * count toward the age. Example: with the one-day default of 86400000 ms and a file stamped
     * 90000000 ms before now, the age exceeds the limit, the status becomes STALE and null is
     * returned.
     */
    private Playlist loadPlaylist(final String fileName, final long maxAgeMillis) {
        Playlist loaded = null;
        store = new PlaylistStore();
        if (store != null) {
            try {
                final long now = System.currentTimeMillis();
                store.load(this, fileName);
                if (!store.isCancelled() && !store.hasFailed()) {
                    long age = now - store.timestamp;
                    // A negative age, meaning a timestamp later than now, is treated as stale as
                    // well as one older than the limit.
                    if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        loaded = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException fnfe) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return loaded;
    }

    /**
     * Reports only through status and broadcasts. Every path that does not reach the early return
     * after a successful save, including a null playlist or an empty or null filename, falls
     * through to ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, final String fileName) {
        if (playlist != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);
            store = new PlaylistStore(playlist);
            if (store == null) {
                return;
            }
            try {
                store.save(this, fileName);
                setStatus(PlaylistStatus.SAVED);
                final Intent saved = new Intent();
                saved.setAction(BROADCAST_PLAYLIST_SAVED);
                saved.addCategory(Intent.CATEGORY_DEFAULT);
                saved.putExtra(EXTRA_FILENAME, fileName);
                sendBroadcast(saved);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * Returns UNKNOWN when nothing was stored yet; stored values always come from setStatus as
     * enum names, which valueOf turns back into constants.
     */
    static PlaylistStatus readStatus(final ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static boolean isExpanding(final ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * True while the last persisted status is LOADING or EXPANDING, read fresh from preferences on
     * each call.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * True while the last persisted status is SAVING or EXPANDING.
     */
    static boolean isSavingOrExpanding(final ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * The field is updated first so broadcasts built right after see the new value. commit writes
     * synchronously, so the stored status is in place before the broadcast that follows.
     */
    private void setStatus(PlaylistStatus value) {
        status = value;
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(STATUS, value.name());
                editor.commit();
            }
        }
    }

    /**
     * Always carries the current status name; the filename and playlist id extras are added only
     * when non-null.
     */
    private void broadcastError(final String fileName, final String playlistId) {
        final Intent errorBroadcast = new Intent();
        errorBroadcast.setAction(BROADCAST_ERROR);
        errorBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
        errorBroadcast.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            errorBroadcast.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            errorBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(errorBroadcast);
    }
}
