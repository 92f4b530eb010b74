/*
 * An IntentService that keeps one static shared playlist and works on it through queued LOAD,
 * EXPAND and SAVE intents. Results are reported as broadcasts with the status name, file name or
 * playlist id. A successful load sets the shared playlist, expansion rebuilds it from four
 * string-array resources and can save it at once, and save writes the shared playlist to a named
 * file. Status is kept in a volatile field and persisted to private SharedPreferences for the
 * static query helpers. A CANCEL intent is handled on the main thread, flagging the service and
 * the active store or builder. If that flag is already set when EXPAND begins, the job reports
 * CANCELLED_EXPANDING and returns straight away.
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

public class Radio92249_PlaylistManager extends IntentService {
	
	//----------------------------------------------------------------
    // Actions & Extras defined for this service.
    //----------------------------------------------------------------
    private static final String PREFERENCES_SCOPE                   = "com.mivorio.dev260045.app459996.Radio92249.PlaylistManager";
    /**
     * setStatus writes the enum name under this key, and readStatus turns it back into a
     * PlaylistStatus.
     */
    private static final String PREF_STATUS_ID                      = "STATUS";

    /**
     * Actions this service handles, and the broadcast actions it emits. All broadcasts add
     * CATEGORY_DEFAULT, so a receiving filter needs that category alongside the action.
     */
    public static final String SAVE_PLAYLIST_ACTION_FILTER          = "com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.action.SAVE";
    public static final String EXPAND_PLAYLIST_ACTION_FILTER        = "com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.action.EXPAND";
    public static final String LOAD_PLAYLIST_ACTION_FILTER          = "com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.action.LOAD";
    public static final String PLAYLIST_LOADED_ACTION_FILTER        = "com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String PLAYLIST_NOT_LOADED_ACTION_FILTER    = "com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String PLAYLIST_SAVED_ACTION_FILTER         = "com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String PLAYLIST_EXPANDED_ACTION_FILTER      = "com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String ERROR_ACTION_FILTER                  = "com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.broadcast.ERROR";
             
    public static final String CANCEL_ACTION_FILTER                 = "com.mivorio.dev260045.app459996.Radio92249.PlaylistManager.action.CANCEL";

	/**
	 * The extra keys share this prefix, which has no station-specific part, unlike the action
	 * strings above.
	 */
	private static final String EXTRA_PREFIX   						= "com.mivorio.dev260045.app459996.PlaylistManager.extra.";
	
    public static final String EXTRA_FILENAME          				= EXTRA_PREFIX + "FILENAME";
    /**
     * A long in milliseconds that defaults to one day when absent. A value of 0 or less accepts a
     * stored playlist of any age.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS    			= EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    /**
     * Resource ids of string arrays for EXPAND, each defaulting to 0. A missing one makes
     * getStringArray throw Resources.NotFoundException, which escapes onHandleIntent.
     */
    public static final String EXTRA_FILES_RES_ID                   = EXTRA_PREFIX + "FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID                  = EXTRA_PREFIX + "TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID            = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID             = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    /**
     * Only EXPAND reads this flag, and it works only when EXTRA_FILENAME names a file.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING           = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
    /**
     * Set to PlaylistStatus.name() on NOT_LOADED and ERROR broadcasts.
     */
    public static final String EXTRA_STATUS                         = EXTRA_PREFIX + "STATUS";
    public static final String EXTRA_PLAYLIST_ID                    = EXTRA_PREFIX + "PLAYLIST_ID";
    
	//----------------------------------------------------------------
	// Current loaded playlist and service state.
	//----------------------------------------------------------------
	private static Playlist 		currentPlaylist = null;
	/**
	 * Volatile because the main thread (onStartCommand, onDestroy) reads it while the worker
	 * thread writes it through setStatus.
	 */
	private volatile PlaylistStatus     status          = PlaylistStatus.UNKNOWN;
	/**
	 * Each load or save puts a new store here, and cancellation can only reach that latest one.
	 */
	private volatile PlaylistStore fileStore       = null;
	/**
	 * A new builder is stored for each EXPAND and is not cleared when the build finishes.
	 */
	private volatile PlaylistBuilder expander        = null;
	/**
	 * Raised only by CANCEL in onStartCommand and never lowered for the lifetime of this instance.
	 */
	private volatile boolean 		cancelled = false;
	
	//----------------------------------------------------------------
	// Status and playlist accessors.
	//----------------------------------------------------------------
	static PlaylistStatus readStatus( ContextWrapper contextWrapper ) {
		// Falls back to UNKNOWN when nothing is stored. A stored string that is not a constant
		// name makes valueOf throw IllegalArgumentException.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences( PREFERENCES_SCOPE, Context.MODE_PRIVATE );
		if( prefs != null ) {
			if( prefs.contains( PREF_STATUS_ID ) ) 
				status = PlaylistStatus.valueOf( prefs.getString( PREF_STATUS_ID, PlaylistStatus.UNKNOWN.name() ) );
		}
		return status;
	}
	/**
	 * Reads the persisted value, not the live field, so callers only need a context and not the
	 * running service.
	 */
	static boolean isExpanding( ContextWrapper contextWrapper ) {
		PlaylistStatus status = readStatus( contextWrapper );
		return status == PlaylistStatus.EXPANDING;
	}
	static boolean isLoadingOrExpanding( ContextWrapper contextWrapper ) {
		PlaylistStatus status = readStatus( contextWrapper );
		return status == PlaylistStatus.LOADING ||
			   status == PlaylistStatus.EXPANDING;
	}
	static boolean isSavingOrExpanding( ContextWrapper contextWrapper ) {
		PlaylistStatus status = readStatus( contextWrapper );
		return status == PlaylistStatus.SAVING ||
			   status == PlaylistStatus.EXPANDING;
	}
	/**
	 * Static, so it is shared across service instances and lasts while the process lives.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	static void setCurrentPlaylist( Playlist playlist ) {
		currentPlaylist = playlist;
	}
	
	//----------------------------------------------------------------
	// Service methods.
	//----------------------------------------------------------------
	public Radio92249_PlaylistManager() {
		// Names the IntentService worker thread.
		super("Radio92249_PlaylistManager");
	}

	@Override
	public void onCreate() {
	    super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    // Runs on the main thread as soon as the intent arrives, before it waits in the queue.
	    // This lets a CANCEL affect the job that is already running. The intent is then queued as
	    // usual and ignored by onHandleIntent.
	    if (intent != null && CANCEL_ACTION_FILTER.equals(intent.getAction())) {
	    	cancelled = true;
	    	if( fileStore != null ) {
	    		fileStore.cancelReason = CancelReason.CANCELLED; 
	    	}
	    	if( expander != null ) {
	    		expander.cancel();
	    	}
	      // Stopping the service triggers onDestroy, which cancels whatever is still pending or
	      // running.
	      stopSelf();
	    }
	    return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// A save in progress is not marked cancelled, so the file write can finish. A load store
		// and an active builder are stopped.
		if( status != PlaylistStatus.SAVING ) {
			if( fileStore != null ) {
				if( fileStore.isPending() || fileStore.isRunning() ) {
		    		fileStore.cancelReason = CancelReason.CANCELLED; 
				}
			}
		}
		if( expander != null ) {
    		if( expander.isPending() || expander.isRunning() ) {
    			expander.cancel();
    		}
    	}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if( intent != null ) {
			final String action = intent.getAction();
			if( LOAD_PLAYLIST_ACTION_FILTER.equals(action) ) {
				// Recorded first so that isLoadingOrExpanding is true for the whole load.
				setStatus( PlaylistStatus.LOADING );
				final String      fileName = intent.getStringExtra( EXTRA_FILENAME );
				// Default maximum age: one day.
				final long    maxAgeMillis = intent.getLongExtra( EXTRA_MAX_AGE_MILLISECS, 86400000L );
				// A null or empty name leads straight to ERROR_LOADING without touching any file.
				if( fileName != null && !"".equals( fileName ) ) {
					// A null result covers not found, stale, failed and cancelled loads, and the
					// status tells them apart.
					Playlist playlist = loadPlaylist( fileName, maxAgeMillis );
					// A CANCEL that arrived during loading is detected here, and the result is
					// dropped in favour of CANCELLED_LOADING.
					if( !cancelled && 
					    ( fileStore==null || ( !fileStore.isCancelled() ) ) &&
					    ( expander==null  || ( !expander.isCancelled() )  ) ) {
						if( playlist != null ) {
							if( playlist != null ) {
								final Intent broadcastIntent = new Intent();
								broadcastIntent.setAction( PLAYLIST_LOADED_ACTION_FILTER );
				        		broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
				        		// Set only on a successful load, so failures keep the earlier
				        		// shared playlist.
				        		setCurrentPlaylist( playlist );
				        		broadcastIntent.putExtra( EXTRA_FILENAME, fileName );
							    sendBroadcast(broadcastIntent);	    
							}
						} else {
							// For example, a missing file leaves status NOT_FOUND, and the
							// broadcast carries "NOT_FOUND" with the requested file name.
							final Intent broadcastIntent = new Intent();
			        		broadcastIntent.setAction( PLAYLIST_NOT_LOADED_ACTION_FILTER );
			        		broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
						    broadcastIntent.putExtra( EXTRA_STATUS , status.name()    );
						    broadcastIntent.putExtra( EXTRA_FILENAME, fileName     );
						    sendBroadcast(broadcastIntent);	    
						}
					} else {
						setStatus( PlaylistStatus.CANCELLED_LOADING );
						broadcastError( fileName, null );
					}
				} else {
					setStatus( PlaylistStatus.ERROR_LOADING );
					broadcastError( fileName, null );
				}
			} else if( EXPAND_PLAYLIST_ACTION_FILTER.equals(action) ) {
				// Persisted at once so that isExpanding and isSavingOrExpanding report true while
				// building.
				setStatus( PlaylistStatus.EXPANDING );
				final Playlist    orig   = getCurrentPlaylist();
				String           playListId    = null;
				int  resIdForFilePaths = 0;
				int  resIdForTitles    = 0;
				int  resIdForDscrps    = 0;
				int  resIdForTrkTyps   = 0;
				boolean        save           = false;
				String         saveToFileName = null;
				Playlist     expanded       = null;
				if( orig != null ) {
					playListId    = orig.getId();
					resIdForFilePaths = intent.getIntExtra( EXTRA_FILES_RES_ID           , 0    );
					resIdForTitles    = intent.getIntExtra( EXTRA_TITLES_RES_ID          , 0    );
					resIdForDscrps    = intent.getIntExtra( EXTRA_DESCRIPTIONS_RES_ID    , 0    );
					resIdForTrkTyps   = intent.getIntExtra( EXTRA_TRACK_TYPES_RES_ID     , 0    );
					saveToFileName    = intent.getStringExtra( EXTRA_FILENAME              ); 
					// A missing file name still yields save == true, because "".equals(null) is
					// false. The later savePlaylist call then reports ERROR_SAVING.
					save              = !"".equals( saveToFileName ) && 
										intent.getBooleanExtra( EXTRA_SAVE_AFTER_EXPANDING   , false  );
					//--------------------------------------------------------------------
					// Double-check that the loading/expanding thread wasn't cancelled.
					//--------------------------------------------------------------------
					if( cancelled ) {
						// Cancelled before building, so the job reports the cancel and ends
						// without creating a builder or checking anything further.
						setStatus( PlaylistStatus.CANCELLED_EXPANDING );
						broadcastError( null, orig.getId() );
						return;
					} else {
						if( orig != null ) {
							final Resources resources = getResources();
							if( 	resources != null ) {
								// Kept in the field during the build so that a CANCEL or onDestroy
								// can call cancel on it.
								expander = new PlaylistBuilder( orig.getId(), orig.getName() );
								if( expander != null ) {
									// The four resource arrays are passed to addTracks in this
									// order.
									String[] filePaths		= resources.getStringArray( resIdForFilePaths );
									String[] titles			= resources.getStringArray( resIdForTitles    );
									String[] descriptions	= resources.getStringArray( resIdForDscrps    );
									String[] trackTypes	 	= resources.getStringArray( resIdForTrkTyps   );
							
									// If build returns null, the branch below reports
									// ERROR_EXPANDING.
									expanded = expander
											 .setOwner( orig.getOwner() )
											 .addTracks( filePaths   , 
												 titles      , 
												 descriptions, 
												 trackTypes )
											 .build();
								}
							}
						}
					}
					// Builder cancellation takes precedence over a built result, so a playlist
					// completed after a cancel is discarded.
					if( expander != null && expander.isCancelled() ) {
						setStatus( PlaylistStatus.CANCELLED_EXPANDING );
						broadcastError( null, playListId );
					} else {
						if( expanded != null ) {	
							// EXPANDED is stored before broadcasting. The optional save then moves
							// the status to SAVING and on to SAVED or ERROR_SAVING.
							setStatus( PlaylistStatus.EXPANDED );
							if( expanded != null ) {
								final Intent broadcastIntent = new Intent();
								broadcastIntent.setAction( PLAYLIST_EXPANDED_ACTION_FILTER );
				        		broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
				        		// The expanded playlist replaces the shared one, so later SAVE
				        		// actions write it.
				        		setCurrentPlaylist( expanded );
							    broadcastIntent.putExtra( EXTRA_PLAYLIST_ID, expanded.getId() );
							    sendBroadcast(broadcastIntent);	    
							}
							if( save ) {
								// Runs within this same job, after the EXPANDED broadcast has been
								// sent.
								savePlaylist( expanded, saveToFileName );
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError( null, playListId );
						}
					}
				} else {
					// Without a current playlist there is nothing to expand, and the error has
					// neither a file name nor an id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError( null, null );
				}
			} else if( SAVE_PLAYLIST_ACTION_FILTER.equals(action) ) {
				// Saves the shared playlist as it stands. Null input is handled inside
				// savePlaylist.
				setStatus( PlaylistStatus.SAVING );
				final Playlist orig   = getCurrentPlaylist();
				final String   toFile = intent.getStringExtra( EXTRA_FILENAME );
				savePlaylist( orig, toFile );
				
			} else if( CANCEL_ACTION_FILTER.equals(action) ) {
				// Cancellation is handled in onStartCommand.
			}
		}
	}
	

	//----------------------------------------------------------------
	// Save the given (expanded) playlist to the given file.
	//----------------------------------------------------------------
	private void savePlaylist( Playlist playlist, final String toFile  ) {
		// A null playlist or a null or empty file name fails before any store is created.
		if( playlist == null || toFile == null || "".equals( toFile ) ) {
			setStatus( PlaylistStatus.ERROR_SAVING );
			broadcastError( toFile, null );
		} else {
			setStatus( PlaylistStatus.SAVING );
		    // Assigned before saving so onDestroy can see it. It leaves a store alone while status
		    // is SAVING.
		    fileStore  = new PlaylistStore( playlist );
		    if( fileStore != null ) {
				try {
					// An IOException from save becomes ERROR_SAVING with an error broadcast. Other
					// exceptions are not caught.
					fileStore.save( this, toFile );
					setStatus( PlaylistStatus.SAVED );
					final Intent broadcastIntent = new Intent();
					broadcastIntent.setAction( PLAYLIST_SAVED_ACTION_FILTER );
	        		broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
				    broadcastIntent.putExtra( EXTRA_FILENAME, toFile );
				    sendBroadcast(broadcastIntent);	    
				} catch (IOException e) {
					e.printStackTrace();
					setStatus( PlaylistStatus.ERROR_SAVING );
					broadcastError( toFile, null );
				}
		    }
		}
	}
	//----------------------------------------------------------------
	// Load the existing playlist from a local file store.
	//----------------------------------------------------------------
	private Playlist loadPlaylist(String fileName, 
							  final long maxAgeMillis) {
		Playlist playlist = null;
	    // Placed in the field before loading so that a CANCEL arriving mid-load can mark it.
	    fileStore  = new PlaylistStore();
	    if( fileStore != null ) {
	    	try {
	    		// Captured before reading the file, so the read time is not counted as age.
	    		final long currentTimeMillis = System.currentTimeMillis();
				fileStore.load(this, fileName);
				// A cancelled or failed store gives null without a new status, leaving LOADING for
				// the caller to report.
				if( fileStore.isCancelled() || fileStore.hasFailed() ) {
					// Nothing to read.
				} else {
					final long ageOfPlaylistMillis = currentTimeMillis - fileStore.timestamp;
					// Example: with max age 86400000 and a timestamp 3600000 ms ago, the age is
					// within the limit, so the playlist is read and marked FRESH. A future
					// timestamp gives a negative age and counts as STALE.
					if( maxAgeMillis > 0 && ( ageOfPlaylistMillis < 0 || ageOfPlaylistMillis > maxAgeMillis ) ) {
						setStatus( PlaylistStatus.STALE );
					} else {
						// The stored playlist is fresh enough; read it.
						playlist = fileStore.getPlaylist( this );
						setStatus( PlaylistStatus.FRESH );
					}
				}
			} catch (FileNotFoundException e) {
				// Caught before IOException because it is a subclass, which gives NOT_FOUND
				// instead of ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
	    }
		return playlist;
	}

	/**
	 * Updates the field, then commits to preferences synchronously so other readers see the change
	 * once this returns.
	 */
	private void setStatus( PlaylistStatus status ) {
		this.status  = status;
		SharedPreferences prefs = getSharedPreferences( PREFERENCES_SCOPE, Context.MODE_PRIVATE );
		if( prefs != null ) {
			SharedPreferences.Editor editor = prefs.edit();
			if( editor != null ) {
				editor.putString( PREF_STATUS_ID, this.status.name() );
				editor.commit();
			}
		}
	}
		
	/**
	 * Sends the current status name, and adds the file name and playlist id only when they are
	 * non-null.
	 */
	private void broadcastError(String filename, String playListId) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction( ERROR_ACTION_FILTER );
		broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
	    broadcastIntent.putExtra( EXTRA_STATUS, status.name());
	    if( filename != null ) {
	        broadcastIntent.putExtra( EXTRA_FILENAME, filename);
	    }
	    if( playListId != null ) {
	        broadcastIntent.putExtra( EXTRA_PLAYLIST_ID, playListId);
	    }
	    sendBroadcast(broadcastIntent);	    
		
	}

}
