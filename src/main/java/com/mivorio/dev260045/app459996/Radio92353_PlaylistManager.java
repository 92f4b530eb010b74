/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome by broadcast. A LOAD reads a stored playlist and keeps it only if it is
 * young enough. An EXPAND builds a new playlist from the current one plus four string-array
 * resources and can chain into a save. A SAVE writes the current playlist. Each step records its
 * PlaylistStatus both in a field and in private shared preferences, so the static query methods
 * can read it from any context, while a CANCEL intent is handled on the calling thread in
 * onStartCommand and flags the running store or builder.
 */
package com.mivorio.dev260045.app459996;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import android.content.Context;

public class Radio92353_PlaylistManager extends IntentService {

	/**
	 * Shared by every instance of this service and by callers of the static accessors. LOAD and
	 * EXPAND replace it only on success, and SAVE and EXPAND read it as their source.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile because onStartCommand and onDestroy read these from the main thread while
	 * onHandleIntent assigns them on the worker thread.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistBuilder playlistBuilder;
	/**
	 * Set only by a CANCEL intent and never cleared. Once true, every later LOAD with a filename
	 * on this instance reports CANCELLED_LOADING and every later EXPAND reports
	 * CANCELLED_EXPANDING.
	 */
	private volatile boolean cancelled;
	/**
	 * Mirror of the last status passed to setStatus; broadcastError and the PLAYLIST_NOT_LOADED
	 * broadcast send its name.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Radio92353_PlaylistManager() {
		super(Radio92353_PlaylistManager.class.getSimpleName());
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
    /**
     * Returns the stored playlist only when loading succeeded and its age is within timeoutMillis;
     * otherwise it returns null and leaves the reason in status (STALE, NOT_FOUND or
     * ERROR_LOADING). A cancelled or failed load sets no status here. The new store goes into the
     * field before load so a CANCEL can reach it while it runs.
     */
    private Playlist loadPlaylistFile(String filename, long timeoutMillis) {
    	Playlist playlist = null;
    	playlistStore = new PlaylistStore();
    	if (playlistStore != null) {
    		try {
    			// Read before load, so the time spent loading does not count toward the age.
    			long now = System.currentTimeMillis();
    			playlistStore.load(this, filename);
	    		if (playlistStore.isCancelled() || playlistStore.hasFailed()) {
	    			// cancelled or failed: nothing to return
	    		} else {
	    			long playlistAge = now - playlistStore.timestamp;
	    			// A timeout of zero or less accepts any age. Example: a timestamp 1000 ms
	    			// before now with the default 86400000 gives age 1000, which is fresh. A
	    			// timestamp later than now gives a negative age, which counts as stale unless
	    			// the timeout is disabled.
	    			if (timeoutMillis <= 0 || (playlistAge >= 0 && playlistAge <= timeoutMillis)) {
	    				// store is loaded and is fresh so return data in store
		    			playlist = playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
	    			} else {
	    				// store is stale
						setStatus(PlaylistStatus.STALE);
	    			}
	    		} 
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			} 
    	}
    	return playlist;
    }

	/**
	 * Reads the status saved by setStatus under the same preferences name, or UNKNOWN when none
	 * has been written. valueOf throws IllegalArgumentException if the stored string names no
	 * PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS") ) {
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		Radio92353_PlaylistManager.currentPlaylist = playlist;
	}
	/**
	 * Writes the playlist under filename and broadcasts PLAYLIST_SAVED. A null playlist, a null or
	 * empty filename, or an IOException from save all end in ERROR_SAVING plus an error broadcast
	 * carrying the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistStore = new PlaylistStore(playlist);
			if (playlistStore != null) {
				try {
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent broadcast = new Intent();
					broadcast.setAction("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				    broadcast.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcast);
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				return;
			}
		}
		// Reached when the inputs are invalid or save threw.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * Uses commit rather than apply so the status is stored before any broadcast that follows, and
	 * receivers calling readStatus see it.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name());
				editor.commit(); // commit synchronously
			}
		}
	}
	
	/**
	 * Sends the ERROR broadcast with the current status name. The filename and playlist id extras
	 * are added only when non-null, so receivers must treat them as optional.
	 */
	private void broadcastError(String filename, String playlistid) {
		Intent broadcast = new Intent();
		broadcast.setAction("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
	    broadcast.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS", status.name());
	    if (filename != null) {
	    	broadcast.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
	    }
	    if (playlistid != null) {
	    	broadcast.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID", playlistid);
	    }
		sendBroadcast(broadcast);
	}
	
	/**
	 * These static checks read the persisted status, not the field, so they work from any
	 * component without the service instance.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate() {
	   	super.onCreate();
	}

	/**
	 * Cancels in-flight work when the service is torn down. While status is SAVING the store is
	 * left to finish; the builder is cancelled whatever the status.
	 */
	@Override
	public void onDestroy() {
		if (status != PlaylistStatus.SAVING) {
			if (playlistStore != null) {
				if (playlistStore.isPending() || playlistStore.isRunning()) {
					playlistStore.cancelReason = CancelReason.CANCELLED;
				}
			}
		}
		
		if (playlistBuilder != null) {
			if (playlistBuilder.isPending() || playlistBuilder.isRunning()) {
				playlistBuilder.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME");
				// The default maximum age of 86400000 ms is 24 hours.
				long timeoutMillis = intent.getLongExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000);
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylistFile(filename, timeoutMillis);
					
					// Cancellation is checked before the result, so a playlist returned just as a
					// CANCEL arrived is discarded. The builder test sees a builder left from an
					// earlier EXPAND.
					if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (playlistBuilder != null && playlistBuilder.isCancelled())) {
						// user cancelled
				    	setStatus(PlaylistStatus.CANCELLED_LOADING);
				    	broadcastError(filename, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcast = new Intent();
								broadcast.setAction("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								// Only a successful load replaces the shared playlist; receivers
								// of PLAYLIST_LOADED read it through getCurrentPlaylist.
								currentPlaylist = playlist;
								broadcast.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(broadcast);
							}
						} else {
							// The status here is STALE, NOT_FOUND or ERROR_LOADING from
							// loadPlaylistFile, or still LOADING if the store reported failure,
							// and that name goes out as the STATUS extra.
							Intent broadcast = new Intent();
							broadcast.setAction("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							broadcast.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS", status.name());
							broadcast.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcast);
						}
					}
				} else {
			    	setStatus(PlaylistStatus.ERROR_LOADING);
			    	broadcastError(filename, null);
				}
			} else if ("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				// Snapshot of the shared playlist, so the build works from one source even if
				// setCurrentPlaylist replaces it meanwhile.
				Playlist sourcePlaylist = currentPlaylist;
				if (sourcePlaylist != null) {
					String sourcePlaylistId = sourcePlaylist.getId();
					int filesResourceId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResourceId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResourceId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResourceId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME");
					// Saving is chained only when it is requested and the filename is not the
					// empty string; a null filename still passes here, and savePlaylist then
					// reports ERROR_SAVING.
					boolean saveAfterExpanding = ("".equals(filename)) ? false : intent.getBooleanExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					// A cancel that arrived before building returns at once, skipping the build
					// and the checks below.
					if (cancelled) {
						// user cancelled
				    	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				    	broadcastError(null, sourcePlaylist.getId());
				    	return;
					} else {
						if (sourcePlaylist != null) {
							Resources resources = getResources();
							if (resources != null) {
								// The builder goes into the field before the resource arrays are
								// read, so a CANCEL can reach it during addTracks and build.
								playlistBuilder = new PlaylistBuilder(sourcePlaylist.getId(), sourcePlaylist.getName());
								if (playlistBuilder != null) {
									String[] files = resources.getStringArray(filesResourceId);
									String[] titles = resources.getStringArray(titlesResourceId);
									String[] descriptions = resources.getStringArray(descriptionsResourceId);
									String[] trackTypes = resources.getStringArray(trackTypesResourceId);
									playlist = playlistBuilder
										.setOwner(sourcePlaylist.getOwner())
										.addTracks(files, titles, descriptions, trackTypes)
										.build();
								}
							}
						}
					}
					// A cancel that reaches the builder during the build wins over its result,
					// even a non-null one.
					if (playlistBuilder != null && playlistBuilder.isCancelled()) {
						// user cancelled
				    	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				    	broadcastError(null, sourcePlaylistId);
					} else {
						if (playlist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							if (playlist != null) {
								Intent broadcast = new Intent();
								broadcast.setAction("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								currentPlaylist = playlist;
								broadcast.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
								sendBroadcast(broadcast);
							}
							// The save runs after the EXPANDED broadcast, so receivers see that
							// first and later PLAYLIST_SAVED or an ERROR broadcast.
							if (saveAfterExpanding) {
								savePlaylist(playlist, filename);
							}
						} else {
					    	setStatus(PlaylistStatus.ERROR_EXPANDING);
					    	broadcastError(null, sourcePlaylistId);
						}
					}
				} else {
			    	// No current playlist to expand, so neither a filename nor an id is sent.
			    	setStatus(PlaylistStatus.ERROR_EXPANDING);
			    	broadcastError(null, null);
				}
			} else if ("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.action.SAVE".equals(action)) {
				// Uses whatever currentPlaylist holds; with none, savePlaylist reports
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
		    	String filename = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME");
				savePlaylist(currentPlaylist, filename);
			} else if ("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.action.CANCEL".equals(action)) {
				// ...handled in onStartCommand
			}
		}
	}

	/**
	 * Runs on the main thread when an intent arrives, before the worker takes it from the queue,
	 * so a CANCEL takes effect while an earlier intent is still being handled. The CANCEL intent
	 * is still passed to super and queued, and onHandleIntent then ignores it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev260045.app459996.Radio92353.PlaylistManager.action.CANCEL".equals(action)) {
				// set the cancel members in different threads
				cancelled = true;
				if (playlistStore != null) {
					playlistStore.cancelReason = CancelReason.CANCELLED;
				}
				if (playlistBuilder != null) {
					playlistBuilder.cancel();
				}
				// stop when current action completes
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
