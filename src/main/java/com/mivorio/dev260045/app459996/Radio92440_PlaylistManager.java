/*
 * Runs playlist requests in the background: LOAD reads a saved playlist and checks its age, EXPAND
 * rebuilds the current playlist with tracks from four string-array resources, and SAVE writes the
 * current playlist to a file. IntentService handles the requests one at a time on a worker thread.
 * onStartCommand handles CANCEL on the main thread as soon as it is delivered, so it can reach
 * work that is already running. Each step writes a status to a private SharedPreferences file,
 * which the static query methods read. Results go out as broadcasts. The loaded or expanded
 * playlist is kept in a static field shared by all callers.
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

public class Radio92440_PlaylistManager extends IntentService {
	
	/**
	 * Holds the store of the most recent load or save. Keeping it in a field lets onStartCommand
	 * and onDestroy, which run on the main thread, flag it as cancelled while the worker thread is
	 * using it.
	 */
	private volatile PlaylistStore fileStore;
	/**
	 * Holds the builder of the most recent expansion. It is not cleared when the expansion ends,
	 * so later LOAD requests also test whether it was cancelled.
	 */
	private volatile PlaylistBuilder expander;
	/**
	 * In-memory copy of the last status passed to setStatus. broadcastError and onDestroy read it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set by a CANCEL request and never reset in this instance. Every later LOAD or EXPAND handled
	 * by the same instance therefore reports cancellation.
	 */
	private volatile boolean cancelRequested;
	/**
	 * Shared by all instances and by callers through getCurrentPlaylist and setCurrentPlaylist. A
	 * successful LOAD or EXPAND replaces it, EXPAND builds from it, and SAVE writes it to a file.
	 */
	private static Playlist currentPlaylist;
	
	public Radio92440_PlaylistManager() {
		super("Radio92440_PlaylistManager");
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Returns the playlist only when the load neither failed nor was cancelled and the file is
	 * young enough; otherwise it returns null. If the store fails or is cancelled without
	 * throwing, the status is left at LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxMillisecsAge) {
		Playlist playlist = null;
		
		fileStore = new PlaylistStore();
		if (fileStore != null) {
			try {
				// The clock is read before loading, so the time the load takes is not counted in
				// the age.
				long now = System.currentTimeMillis();
				fileStore.load(this, filename);
				if (!fileStore.isCancelled() && !fileStore.hasFailed()) {
					long age = now - fileStore.timestamp;
					// A maximum of zero or less turns the age check off. For example, now 100000
					// and timestamp 40000 give an age of 60000, which is accepted under the
					// 86400000 default. A timestamp later than now gives a negative age and is
					// treated as STALE.
					if ((maxMillisecsAge <= 0) || ((age >= 0) && (age <= maxMillisecsAge))) {
						playlist = fileStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (FileNotFoundException ex) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ex) {
				ex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}		
		return playlist;
	}
	
	/**
	 * Lets other components check progress without binding to the service. Returns UNKNOWN until a
	 * status has been stored. valueOf throws IllegalArgumentException if the stored text is not
	 * the name of a constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sharedPreferences = context.getSharedPreferences("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			if (sharedPreferences.contains("STATUS")) {
				status = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;		
	}
	
	/**
	 * On success the status becomes SAVED and a PLAYLIST_SAVED broadcast carries the filename. A
	 * null playlist, a null or empty filename, or an IOException ends in ERROR_SAVING and an ERROR
	 * broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if ((playlist != null) && (filename != null) && !"".equals(filename)) {
			// SAVING is set here as well as by the SAVE action, so a save after an expansion also
			// reports it. onDestroy does not cancel the store while this status holds.
			setStatus(PlaylistStatus.SAVING);
			fileStore = new PlaylistStore(playlist);
			if (fileStore == null) {
				return;
			}
			try {
				fileStore.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				Intent intent = new Intent();                	
				intent.setAction("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(intent);
				return;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * commit() writes synchronously before returning, so a readStatus call made just afterwards
	 * sees the new value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences sharedPreferences = getSharedPreferences("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null)	{
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	
	/**
	 * Copies the current status into the broadcast, so callers set the status first. The filename
	 * and playlist id extras are added only when they are non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
    	Intent intent = new Intent();                	
		intent.setAction("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null) intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(intent);				
		
	}	
	
	/**
	 * These helpers see only the last stored status. For example, once a load finishes with FRESH
	 * or STALE, isLoadingOrExpanding returns false.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}	
    
    @Override
    public void onCreate() {
    	super.onCreate();
    }
           
    @Override
    public void onDestroy() {
    	// Leaves the store alone while a save is under way. Otherwise it flags a pending or
    	// running store as cancelled and cancels a pending or running builder.
    	if ((status != PlaylistStatus.SAVING) && (fileStore != null) && (
    		fileStore.isPending() || fileStore.isRunning())) fileStore.cancelReason = CancelReason.CANCELLED;
    	if ((expander != null) && (expander.isPending() || expander.isRunning())) expander.cancel();
    	super.onDestroy();    	
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.action.LOAD".equals(action)) {
            	setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME");
                // The default maximum age is 86400000 ms, that is 24 hours.
                final long maxMillisecsAge = intent.getLongExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", 
                	86400000L);
                if ((filename != null) && !"".equals(filename)) {
                	Playlist playlist = loadPlaylist(filename, maxMillisecsAge);
                	// Cancellation takes priority over the result. A CANCEL flag, a cancelled
                	// store, or a cancelled builder left from an earlier EXPAND each report
                	// CANCELLED_LOADING, even when a playlist was read.
                	if (cancelRequested || ((fileStore != null) && (fileStore.isCancelled())) || ((expander != null) && (expander.isCancelled()))) {
	                	setStatus(PlaylistStatus.CANCELLED_LOADING);
	              		broadcastError(filename, null);
                	}
                	else {
		                if (playlist != null) {
		                	if (playlist != null) {
		                    	Intent broadcastIntent = new Intent();                	
		                    	broadcastIntent.setAction("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.broadcast.PLAYLIST_LOADED");
		                    	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		                    	// The playlist is published before the broadcast, so receivers
		                    	// that call getCurrentPlaylist see the new one.
		                    	currentPlaylist = playlist;
		                    	broadcastIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
		                    	sendBroadcast(broadcastIntent);				
		                	}
		                }
		                else {                	
		                	Intent broadcastIntent = new Intent();                	
		                	broadcastIntent.setAction("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
		                	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		                	// The status tells receivers why nothing was loaded: STALE, NOT_FOUND,
		                	// ERROR_LOADING, or LOADING when the store failed without throwing.
		                	broadcastIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS", status.name());
		                	broadcastIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
		                    sendBroadcast(broadcastIntent);				
		                }
                	}
                }
            	else {
            		setStatus(PlaylistStatus.ERROR_LOADING);
              		broadcastError(filename, null);
            	}
            }
            else if ("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.action.EXPAND".equals(action)) {
            	setStatus(PlaylistStatus.EXPANDING);
            	Playlist playlist = currentPlaylist;
            	if (playlist != null) {
                	// The id is captured before the playlist is replaced or set to null, so the
                	// error broadcasts below can still name it.
                	String playlistId = playlist.getId();
	                // All four array ids must be supplied. A missing extra yields 0, and
	                // getStringArray throws Resources.NotFoundException for an id it cannot find.
	                int filesResId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", 0);
	                int titlesResId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", 0);
	                int descriptionsResId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
	                int trackTypesResId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
	                String filename = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME");
	                // "".equals(null) is false, so a missing filename with the flag set still
	                // leads to savePlaylist, which then reports ERROR_SAVING.
	                boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra(
	                		"com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
	                if (cancelRequested) {
	                	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	              		broadcastError(null, playlist.getId());
	                	// Nulling the playlist skips the success branch. Because the status is
	                	// already CANCELLED_EXPANDING, the last else-if does not overwrite it with
	                	// ERROR_EXPANDING.
	                	playlist = null;
	                }
	                else if (playlist != null) {
	                	Resources resources = getResources();
	                	if (resources != null) {
	                		// A new builder for each request replaces the field, so a CANCEL now
	                		// targets this expansion.
	                		expander = new PlaylistBuilder(playlist.getId(), playlist.getName());
	                		if (expander != null) {
			                	String[] files = resources.getStringArray(filesResId);
				                String[] titles = resources.getStringArray(titlesResId);
				                String[] descriptions = resources.getStringArray(descriptionsResId);
				                String[] trackTypes = resources.getStringArray(trackTypesResId);
				                // Keeps the owner and adds the tracks from the four resource
				                // arrays.
				                playlist = 
				                	expander.
				                		setOwner(playlist.getOwner()).
				                		addTracks(files,  titles,  descriptions, trackTypes).
				                		build();
	                		}
	                		else {
	                			playlist = null;
	                		}
	                	}
	                	else {
	                		playlist = null;
	                	}
	                }
	                // This check runs after the build, so a cancel that arrives during the build
	                // discards the result and reports CANCELLED_EXPANDING.
	                if ((expander != null) && (expander.isCancelled())) {
                		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  		broadcastError(null, playlistId);	                	
	                }
	                else if (playlist != null) {
	                	setStatus(PlaylistStatus.EXPANDED);
	                	if (playlist != null) {
	                    	Intent intent2 = new Intent();                	
	                    	intent2.setAction("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	                    	intent2.addCategory(Intent.CATEGORY_DEFAULT);
	                    	currentPlaylist = playlist;
	                    	intent2.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
	                    	sendBroadcast(intent2);				
	                	}
	                	// savePlaylist moves the status on from EXPANDED through SAVING to SAVED
	                	// or ERROR_SAVING.
	                	if (saveAfterExpanding) {
	    	                savePlaylist(playlist, filename);
	    	            }
	                }
	                else if (status != PlaylistStatus.CANCELLED_EXPANDING) {
	                	setStatus(PlaylistStatus.ERROR_EXPANDING);
	              		broadcastError(null, playlistId);
	                }
            	}
            	else {
            		// With no current playlist there is nothing to expand, and no id to report.
            		setStatus(PlaylistStatus.ERROR_EXPANDING);
              		broadcastError(null, null);
            	}
            }
            else if ("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.action.SAVE".equals(action)) {
            	setStatus(PlaylistStatus.SAVING);
                // A null current playlist ends in ERROR_SAVING inside savePlaylist.
                savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME"));
            }
            else if ("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.action.CANCEL".equals(action)) {
            	// cancellation is handled in onStartCommand
            }
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev260045.app459996.Radio92440.PlaylistManager.action.CANCEL".equals(action)) {
            	cancelRequested = true;
            	if (fileStore != null) {
            		fileStore.cancelReason = CancelReason.CANCELLED;
            	}
            	if (expander != null) {
            		expander.cancel();
            	}
            	// Asks the service to stop; onDestroy then cancels any work that is still pending
            	// or running.
            	stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }    

}
