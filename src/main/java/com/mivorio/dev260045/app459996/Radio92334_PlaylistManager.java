/*
 * Runs playlist load, save and expand requests one at a time on the IntentService worker thread,
 * choosing the work from each Intent's action and announcing every outcome as a broadcast built on
 * the reply prefix. Progress is kept in the status field and mirrored into private
 * SharedPreferences by setStatus, so other components can poll it through readStatus and the is…
 * helpers. The static currentPlaylist links the actions: a successful LOAD or EXPAND replaces it,
 * SAVE writes it and EXPAND builds on it, so SAVE and EXPAND need an earlier LOAD or
 * setCurrentPlaylist. CANCEL is acted on in onStartCommand on the main thread, which is why store,
 * builder, status and cancelled are volatile.
 */
package com.mivorio.dev260045.app459996;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An IntentService subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Radio92334_PlaylistManager extends IntentService {
	/**
	 * Single preference key holding the name() of the latest PlaylistStatus; setStatus writes it
	 * and readStatus parses it back.
	 */
	private static final String STATUS_KEY               = "STATUS";

	/**
	 * Actions this service accepts are built on this prefix, while the replies it broadcasts are
	 * built on REPLY_BROADCAST_PREFIX.
	 */
	private static final String REQUEST_BROADCAST_PREFIX = "com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.action.";
	private static final String REPLY_BROADCAST_PREFIX   = "com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.broadcast.";
	private static final String ACTION_LOAD              = REQUEST_BROADCAST_PREFIX + "LOAD";
	private static final String ACTION_SAVE              = REQUEST_BROADCAST_PREFIX + "SAVE";
	private static final String ACTION_CANCEL            = REQUEST_BROADCAST_PREFIX + "CANCEL";
	private static final String ACTION_EXPAND            = REQUEST_BROADCAST_PREFIX + "EXPAND";
	private static final String ACTION_PLAYLIST_LOADED   = REPLY_BROADCAST_PREFIX + "PLAYLIST_LOADED";
	private static final String ACTION_PLAYLIST_NOT_LOADED = REPLY_BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	private static final String ACTION_PLAYLIST_EXPANDED = REPLY_BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	private static final String ACTION_PLAYLIST_SAVED    = REPLY_BROADCAST_PREFIX + "PLAYLIST_SAVED";
	private static final String ACTION_ERROR             = REPLY_BROADCAST_PREFIX + "ERROR";
	/**
	 * Private preferences file where the status is mirrored; readStatus must open this same name
	 * to see what setStatus wrote.
	 */
	private static final String PREFS_FILENAME           = "com.mivorio.dev260045.app459996.Radio92334.PlaylistManager";
	/**
	 * Unlike the action and preference names, the extra keys carry no Radio92334 segment.
	 */
	private static final String EXTRA_PARAM_PREFIX       = "com.mivorio.dev260045.app459996.PlaylistManager.extra.";
	private static final String EXTRA_PARAM_FILENAME     = EXTRA_PARAM_PREFIX + "FILENAME";
	private static final String EXTRA_PARAM_MAX_AGE_MILLISECS = EXTRA_PARAM_PREFIX + "MAX_AGE_MILLISECS";
	private static final String EXTRA_PARAM_PLAYLIST_ID  = EXTRA_PARAM_PREFIX + "PLAYLIST_ID";
	private static final String EXTRA_PARAM_STATUS       = EXTRA_PARAM_PREFIX + "STATUS";
	private static final String EXTRA_PARAM_FILES_RES_ID = EXTRA_PARAM_PREFIX + "FILES_RES_ID";
	private static final String EXTRA_PARAM_TITLES_RES_ID = EXTRA_PARAM_PREFIX + "TITLES_RES_ID";
	private static final String EXTRA_PARAM_DESCRIPTIONS_RES_ID = EXTRA_PARAM_PREFIX + "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_PARAM_TRACK_TYPES_RES_ID = EXTRA_PARAM_PREFIX + "TRACK_TYPES_RES_ID";
	private static final String EXTRA_PARAM_SAVE_AFTER_EXPANDING = EXTRA_PARAM_PREFIX + "SAVE_AFTER_EXPANDING";
	/**
	 * Used by LOAD when the intent has no max-age extra: 24 × 60 × 60 × 1000 = 86,400,000 ms.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 24L * 60L * 60L * 1000L /*one day*/;

	/**
	 * Shared by every instance of this class: SAVE writes it, EXPAND reads it as its base, and a
	 * successful LOAD or EXPAND replaces it.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Assigned on the worker thread by loadPlaylist, savePlaylist and the expand branch, and read
	 * on the main thread by onStartCommand and onDestroy to pass on cancellation.
	 */
	private volatile PlaylistStore store;
	private volatile PlaylistBuilder builder;
	/**
	 * In-memory copy of the last value given to setStatus; onDestroy and the broadcasts read this
	 * rather than the preferences.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by a CANCEL request in onStartCommand and never cleared, so it stays true for the
	 * rest of this instance's life.
	 */
	private volatile boolean cancelled;

	/**
	 * Returns UNKNOWN until a status has been stored; otherwise parses the stored name with
	 * valueOf, which throws IllegalArgumentException if the string is not a PlaylistStatus
	 * constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper cw) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = cw.getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE);
		if ((null != prefs) && prefs.contains(STATUS_KEY)) {
			status = PlaylistStatus.valueOf(prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	/**
	 * These helpers read the persisted status on each call, so a caller without a reference to the
	 * service sees the last value setStatus committed.
	 */
	static boolean isExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return (status == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}

	static Playlist getCurrentPlaylist( ) {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist pl) {
		currentPlaylist = pl;
	}
	
	/**
	 * Creates an Radio92334_PlaylistManager.
	 */
	public Radio92334_PlaylistManager() {
		super("Radio92334_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
	    // An unfinished store is marked cancelled unless a save is under way, so destroying the
	    // service does not cut a save short; an unfinished builder is cancelled either way.
	    if ((status != PlaylistStatus.SAVING) && (null != store) && (store.isPending() || store.isRunning()))
	    	store.cancelReason = CancelReason.CANCELLED;
	    if ((null != builder) && (builder.isPending() || builder.isRunning()))
			builder.cancel( );
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Holds the loaded or expanded playlist; it stays null on every failure path, which
		// decides the final branch taken.
		Playlist pl = null;
		
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Load the playlist
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_PARAM_FILENAME);
				// A missing extra gives one day; zero or a negative value turns the age check in
				// loadPlaylist off.
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_PARAM_MAX_AGE_MILLISECS, 
						                                         DEFAULT_MAX_AGE_MILLISECS);
				if ((filename == null) || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else {
					// Null here means stale, missing, unreadable, failed or cancelled, and status
					// tells which.
					pl = this.loadPlaylist(filename, maxAgeMillisecs);
					// Cancellation is checked first, so a cancel arriving during the load wins
					// even over a playlist that did load.
					if (cancelled || ((null != store) && store.isCancelled()) || ((null != builder) && builder.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						this.broadcastError(filename, null);
					}
					else if (pl != null) {
						// Tell the world this is a good playlist
						if (null != pl) {
							Intent playlistLoadedBroadcastIntent = new Intent();
							playlistLoadedBroadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
							playlistLoadedBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Status stays FRESH as loadPlaylist left it; no separate loaded
							// status is written.
							currentPlaylist = pl;
							playlistLoadedBroadcastIntent.putExtra(EXTRA_PARAM_FILENAME, filename);
							sendBroadcast(playlistLoadedBroadcastIntent);
						}
					}
					else {
						// Tell the world the action was unsuccessful.
						Intent playlistNotLoadedBroadcastIntent = new Intent();
						playlistNotLoadedBroadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
						playlistNotLoadedBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Carries whatever status loadPlaylist left, such as STALE, NOT_FOUND or
						// ERROR_LOADING, so receivers can tell why nothing loaded.
						playlistNotLoadedBroadcastIntent.putExtra(EXTRA_PARAM_STATUS, status.name());
						playlistNotLoadedBroadcastIntent.putExtra(EXTRA_PARAM_FILENAME, filename);
						sendBroadcast(playlistNotLoadedBroadcastIntent);
					}
				}
			} 
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(EXTRA_PARAM_FILENAME);
				// Saves the shared currentPlaylist; when it is null savePlaylist reports
				// ERROR_SAVING, so a LOAD, EXPAND or setCurrentPlaylist must come first.
				savePlaylist(currentPlaylist, filename);
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Snapshot of the static field, so the whole branch works on one playlist even if
				// setCurrentPlaylist runs meanwhile.
				final Playlist curr = currentPlaylist;
				String playlistId = null;
				if (null == curr) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.broadcastError(null, null);
				}
				else {
					playlistId = curr.getId();
					// A missing id extra gives 0, which no resource has, so getStringArray below
					// throws Resources.NotFoundException; callers supply all four ids.
					final int audioFilesResId = intent.getIntExtra(EXTRA_PARAM_FILES_RES_ID, 0);
					final int trackTitlesResId = intent.getIntExtra(EXTRA_PARAM_TITLES_RES_ID, 0);
					final int trackDescriptionsResId = intent.getIntExtra(EXTRA_PARAM_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_PARAM_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_PARAM_FILENAME);
					// An empty filename turns saving off; a null one does not, and savePlaylist
					// then reports ERROR_SAVING after the EXPANDED broadcast.
					final boolean saveAfterExpanding = (("".equals(filename)) ? false 
					                                                          : intent.getBooleanExtra(EXTRA_PARAM_SAVE_AFTER_EXPANDING, false));
					
					// A cancel seen before building is reported here and the build is skipped; the
					// status check after the build keeps it from being reported twice.
					if (cancelled)
					{
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, curr.getId());
					}
					else if (null != curr) {
						Resources resources = getResources();
						if (null == resources)
						{
							pl = null;
						}
						else
						{
							// A fresh builder takes the current id, name and owner, and addTracks
							// receives the four string arrays in files, titles, descriptions,
							// types order.
							builder = new PlaylistBuilder(curr.getId(), curr.getName());
							if (null == builder)
							{
								pl = null;
							}
							else
							{
								final String[] audioFiles = resources.getStringArray(audioFilesResId);
								final String[] trackTitles = resources.getStringArray(trackTitlesResId);
								final String[] trackDescriptions = resources.getStringArray(trackDescriptionsResId);
								final String[] trackTypes = resources.getStringArray(trackTypesResId);
								pl = builder.setOwner(curr.getOwner())
										.addTracks(audioFiles, trackTitles, trackDescriptions, trackTypes).build();
							}
						}
					}
					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// The cancellation has already been reported above.
					}
					else if ((builder != null) && builder.isCancelled()) {
						// This is tested before the result, so a cancel that reached the builder
						// during the build wins even if build returned a playlist.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, playlistId);
					}
					else if (pl != null) {
						// Tell the world this is a good expanded playlist
						setStatus(PlaylistStatus.EXPANDED);
						if (null != pl) {
							Intent playlistExpandedBroadcastIntent = new Intent();
							playlistExpandedBroadcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
							playlistExpandedBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The expanded playlist replaces the shared one before receivers hear
							// of it, so they can fetch it with getCurrentPlaylist.
							currentPlaylist = pl;
							playlistExpandedBroadcastIntent.putExtra(EXTRA_PARAM_PLAYLIST_ID, pl.getId());
							sendBroadcast(playlistExpandedBroadcastIntent);
						}
						if (saveAfterExpanding)
						{
							// Runs after the EXPANDED broadcast and moves status on to SAVING,
							// then SAVED or ERROR_SAVING.
							this.savePlaylist(pl, filename);
						}
					}
					else {
						// Tell the world the action was unsuccessful.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						this.broadcastError(null, playlistId);
					}
				}
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand.
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// Runs on the main thread before the intent is queued, so a cancel reaches store and
			// builder while an earlier request is still being handled.
			if (ACTION_CANCEL.equals(action)) {
				this.cancelled = true;
				if (store != null)
					store.cancelReason = CancelReason.CANCELLED;
				if (builder != null)
					builder.cancel();
				// The CANCEL intent is still passed to super and queued; onHandleIntent does
				// nothing with it.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void savePlaylist(final Playlist pl, final String filename) {
        // A null playlist or a null or empty filename ends in ERROR_SAVING and an error broadcast
        // carrying the filename, if any.
        if ((pl == null) || (filename == null) || "".equals(filename)) {
		    setStatus(PlaylistStatus.ERROR_SAVING);
			this.broadcastError(filename, null);
        }
		else {
			// Set again because the expand path arrives here with status EXPANDED, and onDestroy
			// relies on SAVING to leave the store alone.
			setStatus(PlaylistStatus.SAVING);
			// A new store for each save replaces the field, so a later cancel or onDestroy acts on
			// this save's store.
			store = new PlaylistStore(pl);
			if (null != store) {
				try {
					store.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					// Tell the world the playlist has been saved
					Intent playlistSavedBroadcastIntent = new Intent();
					playlistSavedBroadcastIntent.setAction(ACTION_PLAYLIST_SAVED);
					playlistSavedBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					playlistSavedBroadcastIntent.putExtra(EXTRA_PARAM_FILENAME, filename);
					sendBroadcast(playlistSavedBroadcastIntent);
				} catch (IOException e) {
					e.printStackTrace();
					// Any IOException from save ends in ERROR_SAVING and an error broadcast
					// instead of SAVED.
					setStatus(PlaylistStatus.ERROR_SAVING);
					this.broadcastError(filename, null);
				}
			} 
		}
	}

	
	/**
	 * Loads the named playlist and returns it. Returns null when the file does not exist, cannot be read,
	 * is older than {@code maxAgeMillisecs} (if positive), or when loading was cancelled or failed.
	 */
	private Playlist loadPlaylist(String contextStr, long maxAgeMillisecs) {
		Playlist pl = null;

		// A new store for each load; onStartCommand and onDestroy cancel through this field.
		store = new PlaylistStore();
		if (null != store) {
			try {
				// Taken before load, so the time spent reading does not count towards the file's
				// age.
				final long nowMillisecs = System.currentTimeMillis();
				store.load(this, contextStr);
				// A cancelled or failed load returns null and leaves status at LOADING for
				// onHandleIntent to settle.
				if (!store.isCancelled() && !store.hasFailed()) {
				    final long ageMillisecs = nowMillisecs - store.timestamp;
					// With the default 86,400,000 ms, a file stamped 90,000,000 ms ago is STALE
					// and one stamped 3,600,000 ms ago is FRESH; a future timestamp gives a
					// negative age and also counts as STALE.
					if ((maxAgeMillisecs > 0) && ((ageMillisecs < 0) || (ageMillisecs > maxAgeMillisecs))) {
						setStatus(PlaylistStatus.STALE);
					}
					else {
						pl = store.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} 
			catch (FileNotFoundException e) {
				// FileNotFoundException extends IOException, so this catch must stay ahead of the
				// general one to report NOT_FOUND rather than ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			} 
		}
		return pl;	
	}

	/**
	 * Updates the field, then commits the name synchronously, so readStatus elsewhere sees it as
	 * soon as this returns.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences prefs = getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE);
		if (null != prefs) {
			SharedPreferences.Editor editor = prefs.edit();
			if (null != editor) {
				editor.putString(STATUS_KEY, status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Sends the current status, so each caller sets the error status first; filename and playlist
	 * id are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent errorBroadcastIntent = new Intent();
		errorBroadcastIntent.setAction(ACTION_ERROR);
		errorBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorBroadcastIntent.putExtra(EXTRA_PARAM_STATUS, status.name());
		if (filename != null) {
			errorBroadcastIntent.putExtra(EXTRA_PARAM_FILENAME, filename);
		}
		if (playlistId != null) {
			errorBroadcastIntent.putExtra(EXTRA_PARAM_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(errorBroadcastIntent);
	}
}
