/*
 * Background worker that loads, expands and saves a playlist one request at a time and answers
 * each request with a broadcast. Requests arrive as intents whose action strings and extras are
 * the constants below. Each step records a PlaylistStatus both in a volatile field and in private
 * shared preferences, so other components can poll it through the static getStatus helpers. The
 * loaded or expanded playlist is kept in a static field that the expand and save requests take as
 * input and that receivers read after a success broadcast. Cancel requests are caught in
 * onStartCommand on the main thread, so they can flag the store and builder while a queued request
 * is running.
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

public class Radio177980_PlaylistManager extends IntentService {
	private static final String PREFS_NAME = "com.mivorio.dev260045.app459996.Radio177980.PlaylistManager";

	private static final String LOAD_ACTION = "com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.action.LOAD";
	private static final String EXPAND_ACTION = "com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.action.EXPAND";
	private static final String SAVE_ACTION = "com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.action.SAVE";
	private static final String CANCEL_ACTION = "com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.action.CANCEL";

	private static final String PLAYLIST_LOADED_ACTION = "com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String PLAYLIST_NOT_LOADED_ACTION = "com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String PLAYLIST_EXPANDED_ACTION = "com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String PLAYLIST_SAVED_ACTION = "com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String ERROR_ACTION = "com.mivorio.dev260045.app459996.Radio177980.PlaylistManager.broadcast.ERROR";

	private static final String FILENAME_EXTRA = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME";
	private static final String STATUS_EXTRA = "com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS";
	private static final String PLAYLIST_ID_EXTRA = "com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID";
	private static final String MAX_AGE_MILLISECS_EXTRA = "com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String FILES_RES_ID_EXTRA = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID";
	private static final String TITLES_RES_ID_EXTRA = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID";
	private static final String DESCRIPTIONS_RES_ID_EXTRA = "com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String TRACK_TYPES_RES_ID_EXTRA = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String SAVE_AFTER_EXPANDING_EXTRA = "com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * Written by setStatus on the worker thread and read in onDestroy on the main thread, hence
	 * volatile; broadcastError copies its name into the error broadcast.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	private volatile PlaylistStore store;
	private volatile PlaylistBuilder expander;
	/**
	 * Set by a cancel request in onStartCommand; once true it stays true for this instance, so
	 * later queued requests see it too.
	 */
	private volatile boolean cancelled;

	public Radio177980_PlaylistManager() {
		super("Radio177980_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * @param fileName
	 * @param maxAgeMilliseconds
	 * @return the loaded playlist, or null if it is missing, stale or could not be read
	 */
	private Playlist loadPlaylist(String fileName, long maxAgeMilliseconds) {
		Playlist ret = null;
		store = new PlaylistStore();
		if (store != null) {
			try {
				// Taken before the read, so the age below is measured from when loading began.
				long loadTime = System.currentTimeMillis();
				store.load(this, fileName);
				// A cancelled or failed store yields null without changing the status, which stays
				// LOADING as set by the caller; onHandleIntent then detects cancellation with its
				// own check.
				if (store.isCancelled()) {
				} else if (store.hasFailed()) {
				} else {
					long age = loadTime - store.timestamp;
					// A max age of zero or less turns the check off, and a negative age means the
					// saved timestamp lies after loadTime. Example: with the default limit of
					// 86,400,000 ms and a timestamp saved 90,000,000 ms before loadTime, the age
					// exceeds the limit, so the status is STALE and null is returned.
					if (maxAgeMilliseconds > 0 && (age < 0 || age > maxAgeMilliseconds)) {
						// playlist is too old
						setStatus(PlaylistStatus.STALE);
					} else {
						ret = store.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e) {
				// A missing file is reported as NOT_FOUND, kept apart from other read errors.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return ret;
	}

	/**
	 * @return the last saved playlist status
	 */
	static PlaylistStatus getStatus(ContextWrapper ctxt) {
		// Reads what setStatus committed, so any component can call it without a running service.
		// An absent key gives UNKNOWN, and a stored name matching no constant makes valueOf throw
		// IllegalArgumentException.
		PlaylistStatus ret = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = ctxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				PlaylistStatus ps;
				String val = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
				ps = PlaylistStatus.valueOf(val);
				ret = ps;
			}
		}
		return ret;
	}

	/**
	 * static reference to the most recently loaded or expanded playlist
	 */
	private static Playlist currentPlaylist;

	/**
	 * @param theList
	 */
	static void setCurrentPlaylist(Playlist theList) {
		currentPlaylist = theList;
	}

	/**
	 * 
	 * @param list
	 * @param fileName
	 */
	private void savePlaylist(Playlist list, String fileName) {
		// A SAVE request arrives here with a null list when no playlist has been loaded or
		// expanded yet, and so ends in ERROR_SAVING.
		if (list == null || fileName == null || "".equals(fileName)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(fileName, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			// Replacing the field lets onDestroy and a cancel request reach this save; onDestroy
			// leaves it alone while the status is SAVING.
			store = new PlaylistStore(list);
			if (store != null) {
				try {
					store.save(this, fileName);
					setStatus(PlaylistStatus.SAVED);

					// broadcast success of saving the playlist
					Intent intent = new Intent();
					intent.setAction(PLAYLIST_SAVED_ACTION);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra(FILENAME_EXTRA, fileName);
					this.sendBroadcast(intent);
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(fileName, null);
				}
			}
		}
	}

	/**
	 * save the playlist status
	 * 
	 * @param newStatus
	 */
	private void setStatus(PlaylistStatus newStatus) {
		// The field is set first because broadcastError reads it. commit writes synchronously, so
		// getStatus callers see the new value before any broadcast that follows.
		status = newStatus;
		SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}
	}

	/**
	 * broadcast an operation error
	 * 
	 * @param fileName
	 * @param playlistID
	 */
	private void broadcastError(String fileName, String playlistID) {
		Intent intent = new Intent();
		intent.setAction(ERROR_ACTION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Callers set the failing status before calling this method, so this extra carries the
		// reason for the error.
		intent.putExtra(STATUS_EXTRA, status.name());
		if (fileName != null) {
			intent.putExtra(FILENAME_EXTRA, fileName);
		}
		if (playlistID != null) {
			intent.putExtra(PLAYLIST_ID_EXTRA, playlistID);
		}
		this.sendBroadcast(intent);
	}

	/**
	 * @param ctxt
	 * @return
	 */
	static boolean isExpanding(ContextWrapper ctxt) {
		boolean ret = false;
		PlaylistStatus ps = getStatus(ctxt);
		if (ps == PlaylistStatus.EXPANDING) {
			ret = true;
		}
		return ret;
	}

	/**
	 * @param ctxt
	 * @return
	 */
	static boolean isLoadingOrExpanding(ContextWrapper ctxt) {
		// Reads the persisted status, which holds the last value written even after this service
		// has stopped.
		boolean ret = false;
		PlaylistStatus ps = getStatus(ctxt);
		if (ps == PlaylistStatus.LOADING) {
			ret = true;
		} else if (ps == PlaylistStatus.EXPANDING) {
			ret = true;
		}
		return ret;
	}

	/**
	 * @param ctxt
	 * @return
	 */
	static boolean isSavingOrExpanding(ContextWrapper ctxt) {
		boolean ret = false;
		PlaylistStatus ps = getStatus(ctxt);
		if (ps == PlaylistStatus.SAVING) {
			ret = true;
		} else if (ps == PlaylistStatus.EXPANDING) {
			ret = true;
		}
		return ret;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A store that is saving is not cancelled here; any other pending or running store
		// operation is flagged, and any running expansion is cancelled regardless of status.
		if (status != PlaylistStatus.SAVING) {
			if (store != null && (store.isPending() || store.isRunning())) {
				// stop an ongoing store operation unless a save is in progress
				store.cancelReason = CancelReason.CANCELLED;
			}
		}
		if (expander != null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	/*
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (LOAD_ACTION.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String fileName = intent.getStringExtra(FILENAME_EXTRA);
				// Default is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; passing 0 or less
				// accepts a playlist of any age.
				long maxAgeMillisecs = intent.getLongExtra(MAX_AGE_MILLISECS_EXTRA, 24 * 60 * 60 * 1000);
				if (fileName == null || "".equals(fileName)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				} else {
					Playlist theList = loadPlaylist(fileName, maxAgeMillisecs);
					// Cancellation is checked before the result, so a load cancelled late reports
					// CANCELLED_LOADING even when a playlist came back.
					if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					} else if (theList != null) {
						if (theList != null) {
							// broadcast success of loading the playlist
							Intent rsp = new Intent();
							rsp.setAction(PLAYLIST_LOADED_ACTION);
							rsp.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before the broadcast so receivers can fetch it with
							// getCurrentPlaylist.
							setCurrentPlaylist(theList);
							rsp.putExtra(FILENAME_EXTRA, fileName);
							this.sendBroadcast(rsp);
						}
					} else {
						// broadcast that the playlist could not be loaded
						Intent rsp = new Intent();
						rsp.setAction(PLAYLIST_NOT_LOADED_ACTION);
						rsp.addCategory(Intent.CATEGORY_DEFAULT);
						// Carries whatever loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING,
						// or still LOADING when the store failed.
						rsp.putExtra(STATUS_EXTRA, status.name());
						rsp.putExtra(FILENAME_EXTRA, fileName);
						this.sendBroadcast(rsp);
					}
				}
			} else if (EXPAND_ACTION.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// playlist to expand is current in memory playlist
				Playlist old = currentPlaylist;
				if (old != null) {
					String oldID = old.getId();
					Playlist now = null;
					// fileArrayResource contains file names to merge into the playlist to be
					// built
					int fileArrayResource = intent.getIntExtra(FILES_RES_ID_EXTRA, 0);
					int titleArrayResource = intent.getIntExtra(TITLES_RES_ID_EXTRA, 0);
					int descArrayResource = intent.getIntExtra(DESCRIPTIONS_RES_ID_EXTRA, 0);
					int typeArrayResource = intent.getIntExtra(TRACK_TYPES_RES_ID_EXTRA, 0);
					String savePlaylistFileName = intent.getStringExtra(FILENAME_EXTRA);
					// A missing file name gives null, which passes the empty test; with the flag
					// set, savePlaylist then receives null and records ERROR_SAVING.
					boolean autoSaveAfterExpansion = !"".equals(savePlaylistFileName) && intent.getBooleanExtra(SAVE_AFTER_EXPANDING_EXTRA, false);
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, old.getId());
					} else {
						Resources res = getResources();
						if (res != null) {
							// Kept in the field so a cancel request or onDestroy can stop the
							// build from the main thread.
							expander = new PlaylistBuilder(old.getId(), old.getName());
							if (expander != null) {
								String[] files = res.getStringArray(fileArrayResource);
								String[] titles = res.getStringArray(titleArrayResource);
								String[] descs = res.getStringArray(descArrayResource);
								String[] types = res.getStringArray(typeArrayResource);
								// The four arrays go to addTracks together, and the new list keeps
								// the old playlist's ID, name and owner.
								now = expander.setOwner(old.getOwner())
										.addTracks(files, titles, descs, types).build();
							}
						}
					}
					// Checked after building, so a cancel that arrives during the build takes
					// precedence over a result.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, oldID);
					} else if (now != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (now != null) {
							// broadcast success of expanding the current playlist
							Intent rsp = new Intent();
							rsp.setAction(PLAYLIST_EXPANDED_ACTION);
							rsp.addCategory(Intent.CATEGORY_DEFAULT);
							// Replacing the current playlist before broadcasting means a later
							// SAVE request writes the expanded list.
							setCurrentPlaylist(now);
							rsp.putExtra(PLAYLIST_ID_EXTRA, now.getId());
							this.sendBroadcast(rsp);
						}
						// Runs after the EXPANDED broadcast, so receivers then get a SAVED or
						// error broadcast as a second message.
						if (autoSaveAfterExpansion) {
							savePlaylist(now, savePlaylistFileName);
						}
					} else if (!cancelled) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, oldID);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (SAVE_ACTION.equals(action)) {
				// savePlaylist then overwrites this with SAVED or ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra(FILENAME_EXTRA));
			} else if (CANCEL_ACTION.equals(action)) {
				// nothing to do here, the cancel action is handled in onStartCommand()
			}
		}
	}

	/*
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			// onStartCommand runs on the main thread before the intent is queued, so these flags
			// reach a request the worker is already handling.
			if (CANCEL_ACTION.equals(action)) {
				// flag the system to tell onHandleIntent to stop any ongoing actions
				cancelled = true;
				if (store != null) {
					store.cancelReason = CancelReason.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// stop the service (won't stop until onHandleIntent finishes)
				this.stopSelf();
			}
		}
		// Every intent, the cancel one included, is still passed on and queued; onHandleIntent
		// does nothing for CANCEL_ACTION.
		return super.onStartCommand(intent, flags, startId);
	}
}
