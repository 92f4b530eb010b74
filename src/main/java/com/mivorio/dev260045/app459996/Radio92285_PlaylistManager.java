/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a broadcast Intent. A LOAD reads a playlist file through
 * PlaylistStore, rejects it when it is older than a maximum age, and on success makes it the
 * static current playlist. An EXPAND rebuilds that current playlist with tracks from four
 * string-array resources through PlaylistBuilder and can chain a save, while a SAVE writes the
 * current playlist to a named file. Each step records a PlaylistStatus both in a field and in a
 * private SharedPreferences file, so other components can poll it through the static status
 * helpers. A CANCEL is acted on in onStartCommand before queueing, by setting a flag and
 * cancelling the active store or builder, and onDestroy does the same except while saving.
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
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Radio92285_PlaylistManager extends IntentService 
{
    /**
     * The action strings, the preference file name and the broadcast actions all contain
     * Radio92285, while the EX_ extra keys below do not, so a receiver reads the extras with the
     * same keys whichever action it got.
     */
    private static final String AC_LOAD = "com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.action.LOAD";
    private static final String AC_SAVE = "com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.action.SAVE";
    private static final String AC_EXPAND = "com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.action.EXPAND";
    private static final String AC_CANCEL = "com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.action.CANCEL";

    /**
     * Private preference file that keeps the last status under PREF_STATUS; it outlives the
     * service instance, which lets the static getStatus helpers answer without a reference to the
     * running service.
     */
    private static final String PLAYLIST_MANAGER_PREF = "com.mivorio.dev260045.app459996.Radio92285.PlaylistManager";
    private static final String PREF_STATUS = "STATUS";
    
    /**
     * All results go out through sendBroadcast in category DEFAULT: LOADED and SAVED carry
     * EX_FILENAME, EXPANDED carries EX_PLAYLIST_ID, NOT_LOADED carries EX_STATUS and EX_FILENAME,
     * and ERROR carries EX_STATUS plus whichever of the filename and playlist id are known.
     */
    private static final String BC_PLAYLIST_LOADED = "com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BC_PLAYLIST_NOT_LOADED = "com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BC_PLAYLIST_SAVED = "com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BC_PLAYLIST_EXPANDED = "com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BC_ERROR = "com.mivorio.dev260045.app459996.Radio92285.PlaylistManager.broadcast.ERROR";

    private static final String EX_FILENAME = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME";
    private static final String EX_STATUS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS";
    /**
     * Optional long for LOAD; when absent the one-day default applies, and a value of zero or
     * below switches the age check off in loadPlaylist.
     */
    private static final String EX_MAX_AGE_MILLISECS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * The four resource-id extras name the string arrays that EXPAND passes to
     * PlaylistBuilder.addTracks; a missing extra reads as 0.
     */
    private static final String EX_FILES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID";
    private static final String EX_TITLES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EX_TRACK_TYPES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EX_DESCRIPTIONS_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    /**
     * Read only when EX_FILENAME is not the empty string, and false when the extra is missing.
     */
    private static final String EX_SAVE_AFTER_EXPANDING = "com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EX_PLAYLIST_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID";
    
    /**
     * Works out to 86,400,000 ms, used whenever a LOAD intent has no EX_MAX_AGE_MILLISECS extra.
     */
    private static final long DEFAULT_MAX_PLAYLIST_AGE_MILLISECS = 1000L * 60L * 60L * 24L;  // 1 day

	/**
	 * Volatile because onHandleIntent writes these fields on the worker thread while
	 * onStartCommand and onDestroy read them on the main thread; status holds the value last
	 * passed to setStatus and is what the ERROR and NOT_LOADED broadcasts report.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Holds the most recent PlaylistStore, and expander the most recent PlaylistBuilder, so a
	 * cancel request or onDestroy can reach the operation in progress; every load or save replaces
	 * the store with a new instance.
	 */
	private volatile PlaylistStore store;
	private volatile PlaylistBuilder expander;
	/**
	 * Set by a CANCEL in onStartCommand and not cleared anywhere in this class, so afterwards in
	 * this instance a LOAD still reads its file but is reported as CANCELLED_LOADING, and an
	 * EXPAND stops before building.
	 */
	private volatile boolean cancelled;

	/**
	 * Static, so the playlist survives between intents and service instances in the process; LOAD
	 * and EXPAND store their result here just before broadcasting, and EXPAND and SAVE take their
	 * input from it.
	 */
	private static Playlist currentPlaylist;

	   /**
	    * Returns the playlist only when it loaded and is fresh; otherwise it returns null with the
	    * reason in status as STALE, NOT_FOUND or ERROR_LOADING, and if the store reports
	    * cancellation or failure without throwing, status stays as the caller left it.
	    */
	   private Playlist loadPlaylist(String filename, long maxAgeMillisecs) 
	    {
	    	Playlist playlist = null;
	        store = new PlaylistStore();
	        
	        if (store != null) 
	        {
	            try 
	            {
	                // Taken before the load, so the age is measured from the moment the request
	                // started rather than after reading the file.
	                long now = System.currentTimeMillis();
	                
	                store.load(this, filename);
	                if (store.isCancelled() || store.hasFailed())
	                {
	                }
	                else
	                {
		                // Example with the default limit of 86,400,000: a file stamped 90,000,000
		                // ms before now is STALE and yields null, one stamped 3,600,000 ms before
		                // is FRESH, and a timestamp later than now gives a negative age, which is
		                // also STALE.
		                long playlistAge = now - store.timestamp;
		                // if a max age is set (ie. not -1 or 0) then make sure playlist isn't too old
		                if ((maxAgeMillisecs > 0) && ((playlistAge < 0L) || (playlistAge > maxAgeMillisecs))) 
		                {
		                    setStatus(PlaylistStatus.STALE);
		                } 
		                else
		                {
			                playlist = store.getPlaylist(this);
			                setStatus(PlaylistStatus.FRESH);
		                }
	                }
	            } 
	            catch (FileNotFoundException fnfe) 
	            {
	                // FileNotFoundException is a subclass of IOException, so this catch has to
	                // stay ahead of the next one for a missing file to come out as NOT_FOUND
	                // rather than ERROR_LOADING.
	                setStatus(PlaylistStatus.NOT_FOUND);
	            } 
	            catch (IOException ioe) 
	            {
	                ioe.printStackTrace();
	                setStatus(PlaylistStatus.ERROR_LOADING);
	            }
	        }
	        return playlist;
	    }

	   /**
	    * Reads the persisted status through any ContextWrapper, such as an Activity, returning
	    * UNKNOWN when nothing has been stored yet; the stored text is turned back into the enum
	    * with valueOf, so it must be a name written by setStatus.
	    */
	   static PlaylistStatus getStatus(ContextWrapper contextWrapper)
	    {
	        PlaylistStatus status = PlaylistStatus.UNKNOWN;
	        
	        SharedPreferences pref = contextWrapper.getSharedPreferences(PLAYLIST_MANAGER_PREF, MODE_PRIVATE);
	        if ((pref != null) && pref.contains(PREF_STATUS)) 
	        {
	        	status = PlaylistStatus.valueOf(pref.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
	        }
	        return status;
	    }
	/**
	 * Package-private accessors for the static playlist, so other classes in the package can read
	 * the latest loaded or expanded playlist, or set one before asking for EXPAND or SAVE.
	 */
	static Playlist getCurrentPlaylist() 
	{
		return currentPlaylist;
	}
	    
	static void setCurrentPlaylist(Playlist playlist) 
	{
		currentPlaylist = playlist;
	}

	/**
	 * Writes playlist to filename and broadcasts PLAYLIST_SAVED on success; a null playlist, a
	 * null or empty filename, or an IOException from the store all end in ERROR_SAVING and an
	 * ERROR broadcast carrying the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) 
	{
		if ((playlist != null) && (filename != null) && !"".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);
            store = new PlaylistStore(playlist);
    		if (store != null) 
    		{
	            try 
	            {
	            	store.save(this, filename);
	            	setStatus(PlaylistStatus.SAVED);

	    	    	// Broadcast an Intent to signal that the playlist has been saved.
	                Intent intent = new Intent();
	                intent.setAction(BC_PLAYLIST_SAVED);
	                intent.addCategory(Intent.CATEGORY_DEFAULT);
	                intent.putExtra(EX_FILENAME, filename);
	                sendBroadcast(intent);
	                // Returning here skips the shared failure tail below, which every other path
	                // through the method reaches.
	                return;
	            } 
	            catch (IOException e) {
	                e.printStackTrace();
	            } 
    		}
		}
        setStatus(PlaylistStatus.ERROR_SAVING);
    	broadcastError(filename, null);
	}
	    
	/**
	 * Reports whatever is in the status field, so every caller sets its failure status first; a
	 * null filename or playlist id just leaves that extra out.
	 */
	private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BC_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EX_STATUS, status.name());
        if (filename != null) {
        	intent.putExtra(EX_FILENAME, filename);
        }
        if (playlistId != null) {
        	intent.putExtra(EX_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
	}

	/**
	 * Updates the field first and then commits the preference synchronously, so by the time a
	 * following broadcast is sent, getStatus already returns the new value.
	 */
	private void setStatus(PlaylistStatus status) 
    {
    	this.status = status;
        SharedPreferences pref = getSharedPreferences(PLAYLIST_MANAGER_PREF, MODE_PRIVATE);
        if (pref != null) {
        	SharedPreferences.Editor editor = pref.edit();
        	if (editor != null) {
        		editor.putString(PREF_STATUS, status.name());
        		editor.commit();
        	}
        }
    }

    /**
     * Like the two checks below, this reads the persisted value, so it reflects the last status
     * written by this class even after the service has stopped.
     */
    static boolean isExpanding(ContextWrapper contextWrapper)
    {
    	return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }
    
    /**
     * EXPANDING counts here and in isSavingOrExpanding, because an expand can end in a save.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
    {
    	PlaylistStatus status = getStatus(contextWrapper);
    	return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
    {
    	PlaylistStatus status = getStatus(contextWrapper);
    	return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

	/**
	 * IntentService uses this name for its worker thread.
	 */
	public Radio92285_PlaylistManager() 
	{
		super("Radio92285_PlaylistManager");
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		// If the store is in the process of writing the new playlist file, allow it to complete
		// otherwise cancel any loading or expanding.
		if ((status != PlaylistStatus.SAVING) && (store != null) &&
				(store.isRunning() || store.isPending())) {
			store.cancelReason = CancelReason.CANCELLED;
		}
		if (expander != null)
		{
			if ((expander.isRunning() || expander.isPending())) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	/**
	 * Handles the service intents, which can only be one of the action types, and uses
	 * the stored cancelled flag to abort loading or expanding if cancellation has been requested.
	 * 
	 * Note that cancelation is processed by the onStartCommand method.
	 */
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		
		// Becomes true only when a LOAD or EXPAND produced a playlist and was not cancelled; it
		// gates the success broadcast and, for EXPAND, the follow-up save.
		boolean broadcast = false;
		
	    if (intent != null) 
	    {
	        final String action = intent.getAction();
	        if (AC_LOAD.equals(action)) 
	        {
	        	broadcast = false;
	        	// Persisted before any work, so isLoadingOrExpanding answers true while the file
	        	// is being read.
	        	setStatus(PlaylistStatus.LOADING);
	            final String filename = intent.getStringExtra(EX_FILENAME);
	            // A missing extra means one day; an explicit 0 or negative value turns the age
	            // check off.
	            final long maxAgeMillisecs = intent.getLongExtra(EX_MAX_AGE_MILLISECS, DEFAULT_MAX_PLAYLIST_AGE_MILLISECS);
	            Playlist playlist = null;
	            if ((filename != null) && !"".equals(filename))
	            {
	            	playlist = loadPlaylist(filename, maxAgeMillisecs);
	            }
	            else
	            {
	            	playlist = null;
	            	setStatus(PlaylistStatus.ERROR_LOADING);
	            	broadcastError(filename, null);
	            	return;
	            }

	            // check whether the process has been cancelled - if so reset the status and quit
	            if (cancelled || ((store != null) && store.isCancelled()) || ((expander != null) && expander.isCancelled())) {
	            	setStatus(PlaylistStatus.CANCELLED_LOADING);
	            	broadcastError(filename, null);
	            } else if (playlist != null) {
		            if (playlist != null) {
		            	broadcast = true;
		            }
	            } else {
	            	// Broadcast an Intent to signal that the playlist has not been successfully loaded.
	            	Intent intent2 = new Intent();
	            	intent2.setAction(BC_PLAYLIST_NOT_LOADED);
	            	intent2.addCategory(Intent.CATEGORY_DEFAULT);
	            	// Status here is whatever loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING,
	            	// or still LOADING when the store gave up without throwing.
	            	intent2.putExtra(EX_STATUS, status.name());
	            	intent2.putExtra(EX_FILENAME, filename);
	            	sendBroadcast(intent2);
	            }
	            
	            if (broadcast && (playlist != null)) {
	            	
	            	// Broadcast an Intent to signal that the playlist has been loaded.
	                Intent intent2 = new Intent();
	                intent2.setAction(BC_PLAYLIST_LOADED);
	                intent2.addCategory(Intent.CATEGORY_DEFAULT);
					// Published before sendBroadcast so a receiver that calls getCurrentPlaylist
					// on receipt sees the newly loaded playlist.
					setCurrentPlaylist(playlist);
                	intent2.putExtra(EX_FILENAME, filename);
	                sendBroadcast(intent2);
	            }
	        }
	        else if (AC_EXPAND.equals(action)) 
	        {
	        	broadcast = false;
	        	setStatus(PlaylistStatus.EXPANDING);
	        	// The local copy shadows the static field, so a later setCurrentPlaylist call
	        	// elsewhere cannot change which playlist this request expands.
	        	Playlist currentPlaylist = getCurrentPlaylist();

	        	if (currentPlaylist == null)
	            {
	                setStatus(PlaylistStatus.ERROR_EXPANDING);
	            	broadcastError(null, null);
	            	return;
	            }
	        	
	        	final String playlistId = currentPlaylist.getId();
	            final int filesResId = intent.getIntExtra(EX_FILES_RES_ID, 0);
	            final int titlesResId = intent.getIntExtra(EX_TITLES_RES_ID, 0);
	            final int descripsResId = intent.getIntExtra(EX_DESCRIPTIONS_RES_ID, 0);
	            final int trackTypesResId = intent.getIntExtra(EX_TRACK_TYPES_RES_ID, 0);
	            final String filename = intent.getStringExtra(EX_FILENAME);
	            
	            // An empty filename forces no save; a null filename still reads the flag, and
	            // savePlaylist then rejects it with ERROR_SAVING.
	            final boolean saveAfterExpanding = "".equals(filename) ? false : intent.getBooleanExtra(EX_SAVE_AFTER_EXPANDING, false);
	            Playlist expandedPlaylist = null;
	            
	            // Check to see the processing hasn't been cancelled
	            if (cancelled) 
	            {
	            	expandedPlaylist = null;
	                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	            	broadcastError(null, currentPlaylist.getId());
	                return;
	            }
	            // otherwise check to make sure there is a current playlist 
	            else if (currentPlaylist != null) {
	                Resources resources = getResources();
	                if (resources != null) {
	                	expandedPlaylist = null;
	                	// The builder starts from the current playlist's id, name and owner, and
	                	// is kept in the field so CANCEL or onDestroy can cancel it while tracks
	                	// are added.
	                	expander = new PlaylistBuilder(currentPlaylist.getId(), currentPlaylist.getName());
	                	if (expander != null) {
		                    // Each id must name a string-array resource; getStringArray throws
		                    // Resources.NotFoundException for any other id, including the 0 read
		                    // from a missing extra.
		                    String[] files = resources.getStringArray(filesResId);
		                    String[] titles = resources.getStringArray(titlesResId);
		                    String[] descriptions = resources.getStringArray(descripsResId);
		                    String[] trackTypes = resources.getStringArray(trackTypesResId);

		                    expandedPlaylist = expander.setOwner(currentPlaylist.getOwner())
		                    		.addTracks(files, titles, descriptions, trackTypes)
		                    		.build();
	                	}
	                }
	            }

	            // A cancel that arrived during the build is seen through the builder rather than
	            // the flag, and it takes precedence over a non-null result, which is then
	            // discarded.
	            if ((expander != null) && expander.isCancelled()) 
	            {
	                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	            	broadcastError(null, playlistId);
	            } else if (expandedPlaylist != null) {
	                setStatus(PlaylistStatus.EXPANDED);
		            if (expandedPlaylist != null) {
						broadcast = true;
		            }
	            } else {
	                setStatus(PlaylistStatus.ERROR_EXPANDING);
	            	broadcastError(null, playlistId);
	            }
	            
	            if (broadcast && (expandedPlaylist != null)) {
	            	
	            	// Broadcast an Intent to signal that the playlist has been expanded.
	                Intent intent2 = new Intent();
	                intent2.setAction(BC_PLAYLIST_EXPANDED);
	                intent2.addCategory(Intent.CATEGORY_DEFAULT);
					// Published before the broadcast, as for LOAD, so receivers calling
					// getCurrentPlaylist see the expanded playlist.
					setCurrentPlaylist(expandedPlaylist);
	                intent2.putExtra(EX_PLAYLIST_ID, expandedPlaylist.getId());
	                sendBroadcast(intent2);
	            }

	            // Save only after the expanded playlist has been broadcast
	            if (broadcast && saveAfterExpanding) {
	            	// savePlaylist overwrites EXPANDED with SAVING and then SAVED or ERROR_SAVING,
	            	// so the persisted status ends on the save result.
	            	savePlaylist(expandedPlaylist, filename);
	            }
	        } 
	        else if (AC_SAVE.equals(action)) 
	        {
	        	broadcast = false;
	        	// Set here as well as inside savePlaylist, so the persisted status passes through
	        	// SAVING even when savePlaylist rejects a null playlist or filename and goes
	        	// straight to ERROR_SAVING.
	        	setStatus(PlaylistStatus.SAVING);
	        	final String filename = intent.getStringExtra(EX_FILENAME);
	        	savePlaylist(getCurrentPlaylist(), filename);
	        }
	        else if (AC_CANCEL.equals(action)) {
	        	// cancellation is handled in onStartCommand
	        }
	    }
	}
	
	/**
	 * Runs on the main thread as each intent arrives, before it is queued, which is how a cancel
	 * reaches a load or expand already running in onHandleIntent; the CANCEL intent is still
	 * handed to super and queued, and onHandleIntent does nothing with it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		
		// If the calling service asks to cancel don't process any further actions
		if ((intent != null) && AC_CANCEL.equals(intent.getAction())) {
			cancelled = true;

			// Set the reason the process is being cancelled.
			if (store != null) {
				store.cancelReason = CancelReason.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			// Asks the system to stop the service, which leads to onDestroy and its own
			// cancellation of the store and builder.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
