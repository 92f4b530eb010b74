package com.mivorio.dev260045.app459996;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import android.content.Context;

/**
 * IntentService that runs LOAD, EXPAND and SAVE requests one at a time on its worker thread.
 * CANCEL takes effect in onStartCommand on the main thread. Every status change is persisted to
 * SharedPreferences so other components can read it through the static getters.
 */
public class Radio92269_PlaylistManager extends IntentService {

	//
	// ******************************************************
	// Private members
	// ******************************************************
	//

	//
	// Preference, action, broadcast and extra keys
	//

	private static final String PLAYLIST_MANAGER_KEY = "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager";
	private static final String PLAYLIST_STATUS = "STATUS";

	private static final String ACTION_LOAD = "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.action.CANCEL";

	private static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = "com.mivorio.dev260045.app459996.Radio92269.PlaylistManager.broadcast.ERROR";

	/**
	 * Extra keys have no station segment, unlike the action and broadcast keys, so senders and
	 * receivers use the same extra names as Radio92264_PlaylistManager.
	 */
	private static final String EXTRA_FILENAME = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_STATUS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS";
	private static final String PLAYLIST_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID";
	private static final String MAX_AGE_MILLISECS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String FILES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID";
	private static final String TITLES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID";
	private static final String DESCRIPTIONS_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String TRACK_TYPES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * The key string ends in SAVE_AFTER_EXPANDING, not the constant's name; senders must put the
	 * extra under this string.
	 */
	private static final String SAVE_AFTER_EXPANSION = "com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	//
	// Volatile instances
	//
	// Multiple threads access these objects, hence the volatile modifier - we
	// want to ensure good access to them!
	
	private volatile PlaylistStore storage;
	private volatile PlaylistBuilder expander;
	/**
	 * This is set only by a CANCEL and never cleared. From then on, every LOAD and EXPAND handled
	 * by this instance reports a cancelled status.
	 */
	private volatile boolean cancelled;

	//
	// Class level attributes
	//

	private static Playlist currentPlaylist;

	//
	// Volatile attributes
	//
	// Other threads want to grab the status so we make it volatile.  We also
	// make sure it's initialised in the declaration.
	//

	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	//
	// Constructor... this must make a call to the super constructor so that the
	// worker thread can be scheduled and launched.
	//

	public Radio92269_PlaylistManager() {
	  // The name given to super becomes the name of the worker thread.
	  super( "Radio92269_PlaylistManager" );
	}
	
	//
	// Getters / Setters
	//

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static PlaylistStatus getStatus( ContextWrapper cw ) {
		
		PlaylistStatus ps = PlaylistStatus.UNKNOWN;

		SharedPreferences sp;
		// This must be the same file that setStatus writes.
		sp = cw.getSharedPreferences( PLAYLIST_MANAGER_KEY, Context.MODE_PRIVATE);

		if ( ( sp != null ) && ( sp.contains( PLAYLIST_STATUS )) ) {
			
			String name = sp.getString( PLAYLIST_STATUS, PlaylistStatus.UNKNOWN.name() );
			// The status is stored by enum name, so renaming or removing a PlaylistStatus constant
			// makes valueOf throw IllegalArgumentException for a previously stored value.
			ps = PlaylistStatus.valueOf( name );
			
		}
			
		return ps;
		
	}
	
	static void setCurrentPlaylist( Playlist p ) {
		currentPlaylist = p;
	}
	
	/**
	 * This reads the persisted status, so it can report EXPANDING after the service has gone until
	 * the next setStatus overwrites it.
	 */
	static boolean isExpanding( ContextWrapper cw ) {
		return ( getStatus( cw ) == PlaylistStatus.EXPANDING ) ? true : false;
	}

	static boolean isLoadingOrExpanding( ContextWrapper cw ) {
		
		boolean le = false;
		
		PlaylistStatus ps = getStatus( cw );

		if ( ( ps == PlaylistStatus.LOADING ) || ( ps == PlaylistStatus.EXPANDING ) ) {
			le = true;
		}
		
		return le;
		
	}
	
	static boolean isSavingOrExpanding( ContextWrapper cw ) {
		
		boolean se = false;
		
		PlaylistStatus ps = getStatus( cw );

		if ( ( ps == PlaylistStatus.SAVING ) || ( ps == PlaylistStatus.EXPANDING ) ) {
			se = true;
		}
		
		return se;
		
	}
	
	//
	// Methods from superclass
	//
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
	}
	
	//
	// Notice that onDestroy() is not called until this service is actually stopped with a call to stopSelf()!
	//

	@Override
	public void onDestroy() {

		// An in-progress save is left to finish. Only a store that is loading is flagged, while
		// the expander is cancelled either way.
		if ( status == PlaylistStatus.SAVING ) {
			
			//
			// We cannot interrupt this process
			//
			
		} else {
			
			if ( storage != null ) {

				if ( ( storage.isPending() ) || ( storage.isRunning() ) ) {
				
					storage.cancelReason = CancelReason.CANCELLED;
					
				}
				
			}
			
		}
			
		if ( expander != null ) {
			
			if ( ( expander.isPending() ) || ( expander.isRunning() ) ) {
			
				expander.cancel();
				
			}
			
		}
		
		super.onDestroy();
		
	}
	
	@Override
	protected void onHandleIntent( Intent intent ) {
		
		if ( intent != null ) {
			
			final String action = intent.getAction();
			
			if ( ACTION_LOAD.equals( action )) {

				// Set before the filename is checked, so readers see LOADING while the request is
				// handled.
				setStatus( PlaylistStatus.LOADING );

				String filename = null;
				Playlist p = null;
				
				// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. The int product fits below 2^31.
				final long defaultMaxAge = 24 * 60 * 60 * 1000; 
				long maxAge = defaultMaxAge;
				
				filename = intent.getStringExtra( EXTRA_FILENAME );
				// A value of zero or less disables the age check in loadPlaylist.
				maxAge = intent.getLongExtra( MAX_AGE_MILLISECS, defaultMaxAge );
				
				// A null or empty filename is reported as ERROR_LOADING. broadcastError leaves out
				// the filename extra when it is null.
				if ( ( filename == null ) || ( "".equals( filename ) ) ) {

					setStatus( PlaylistStatus.ERROR_LOADING );
					broadcastError( filename, null );
					
				} else {
						
					// Cancellation is checked after loading because onStartCommand can set the
					// flags at any time on the main thread.
					p = loadPlaylist( filename, maxAge );
					
					//
					// We may have been cancelled while we were loading!
					//
					
					if ( ( cancelled ) || ( ( storage != null ) && ( storage.isCancelled() ) ) || ( ( expander != null ) && ( expander.isCancelled() ) ) ) {
						
						setStatus( PlaylistStatus.CANCELLED_LOADING );
						broadcastError( filename, null );
						
					} else {
					
						if ( p != null ) {
							
							final Intent loadIntent = new Intent();

							loadIntent.setAction( BROADCAST_PLAYLIST_LOADED );
							loadIntent.addCategory( Intent.CATEGORY_DEFAULT );

							//
							// Save the resulting playlist in our static variable.  We can then grab this
							// from any Activity that calls upon us through a static helper method.
							//

							currentPlaylist = p;
							
							//
							// Even though we've saved the playlist in a static variable, make sure we let any clients listening
							// know where it can be found - just to be on the safe side!
							//

							loadIntent.putExtra( EXTRA_FILENAME, filename );
								
							//
							// Do the broadcast now...
							//

							sendBroadcast( loadIntent );

						} else {

							final Intent loadIntent = new Intent();

							loadIntent.setAction( BROADCAST_PLAYLIST_NOT_LOADED );
							loadIntent.addCategory( Intent.CATEGORY_DEFAULT );

							// This carries whatever status loadPlaylist left: STALE, NOT_FOUND,
							// ERROR_LOADING, FRESH when readPlaylist returned null, or LOADING
							// when the store failed or was cancelled without throwing.
							loadIntent.putExtra( EXTRA_STATUS, status.name() );
							loadIntent.putExtra( EXTRA_FILENAME, filename );
								
							sendBroadcast( loadIntent );
							
						}
						
					}
					
				}
					
			} else if ( ACTION_EXPAND.equals( action ) ) {
			
				setStatus( PlaylistStatus.EXPANDING );
	    		
	    		//
	    		// Expansion will only occur if we have a valid playlist to work from.  If the playlist is null, we cannot
	    		// expand in a sensible manner because we will not know what type of expanded playlist to create as a result.
	    		//
	    		
	    		Playlist p = currentPlaylist;

	    		if ( p != null ) {

		    		// The id is captured from the original playlist because p is replaced or
		    		// nulled below.
		    		String id = p.getId();

		    		// A missing extra gives id 0, which is never a valid resource, so
		    		// getStringArray throws Resources.NotFoundException.
		    		int filesResId = intent.getIntExtra( FILES_RES_ID, 0 );
		    		int titlesResId = intent.getIntExtra( TITLES_RES_ID, 0 );
		    		int descriptionsResId = intent.getIntExtra( DESCRIPTIONS_RES_ID, 0 );
		    		int trackTypesResId = intent.getIntExtra( TRACK_TYPES_RES_ID, 0 );
		    		
		    		String filename = intent.getStringExtra( EXTRA_FILENAME );

		    		boolean saveAfterExpansion = false;
		    		
		    		// The test is true for a null filename. In that case savePlaylist rejects the
		    		// save and reports ERROR_SAVING.
		    		if ( ( "".equals( filename ) == false ) && ( intent.getBooleanExtra( SAVE_AFTER_EXPANSION, false) == true ) ) {
		    			
		    			saveAfterExpansion = true;
		    			
		    		}
				
					// Cancelling here nulls p, so no expanded playlist is published.
					if ( cancelled ) {
						
						setStatus( PlaylistStatus.CANCELLED_EXPANDING );
						broadcastError( null, p.getId() );
						p = null;
						return;
						
					} else if ( p != null ) {
					
						Resources r = getResources();
						
						// The builder is stored in the field before build() runs, so
						// onStartCommand and onDestroy can cancel it mid-build.
						if ( r != null ) {
							
				    		//
				    		// Set up the PlaylistBuilder instance and kick off its expansion now...
				    		//
				    	    		
			    			expander = new PlaylistBuilder( p.getId(), p.getName() );
				    	
				    		if ( expander != null ) {

			    				String[] f = r.getStringArray( filesResId );
			    		    	String[] t = r.getStringArray( titlesResId );
			    		    	String[] d = r.getStringArray( descriptionsResId );
			    		    	String[] tt = r.getStringArray( trackTypesResId );
				    			
				    			p = expander.setOwner( p.getOwner() ).
				    					addTracks( f, t, d, tt ).
				    						build();
				    			
				    		} else {
				    			
				    			p = null;
				    			
				    		}
				    			
						} else {
							
							p = null;
							
						}
						
					}
					
					//
					// If we have been cancelled during expansion, report it...
					//
					
		    		if ( ( expander != null ) && ( expander.isCancelled() ) ) {	

						// The cancel check comes before the p check, so a cancelled build is
						// reported as cancelled even if build() returned a playlist. The id used
						// is the one captured from the original playlist.
						setStatus( PlaylistStatus.CANCELLED_EXPANDING );
						broadcastError( null, id );
						
		    		} else if ( p != null ) {
		    			
		    			//
		    			// Broadcast the fact that we have managed to expand the playlist successfully - and save
		    			// it away as the current playlist too...
		    			//
			
						setStatus( PlaylistStatus.EXPANDED );

						if ( p != null ) {
							
							final Intent playlistExpandedIntent = new Intent();

							playlistExpandedIntent.setAction( BROADCAST_PLAYLIST_EXPANDED );
							playlistExpandedIntent.addCategory( Intent.CATEGORY_DEFAULT );
		    		    
			    			//
			    			// Save the expanded playlist in our static variable.  We can then grab this from
			    			// any Activity that calls upon us through a static helper method.
			    			//
			    			
							currentPlaylist = p;
								
							//
							// Even though we've saved the playlist in a static variable, make sure we let any clients listening
							// know where it can be found!
							//
							
							playlistExpandedIntent.putExtra( PLAYLIST_ID, p.getId() );
								
							//
							// Do the broadcast now...
							//
							
							sendBroadcast( playlistExpandedIntent );
							
						}
						
						// Saving happens after the EXPANDED broadcast and overwrites that status
						// with SAVING, then SAVED or ERROR_SAVING.
						if ( saveAfterExpansion ) {
							
							savePlaylist( p, filename );
							
						}
						
					} else {

						setStatus( PlaylistStatus.ERROR_EXPANDING );
						broadcastError( null, id );
							
					}

	    		} else {

	    			// There is no current playlist, so the error carries neither a filename nor an
	    			// id.
	    			setStatus( PlaylistStatus.ERROR_EXPANDING );
	    			broadcastError( null, null );

	    		}

			} else if ( ACTION_SAVE.equals( action ) ) {
				
				// Set before savePlaylist validates anything, so onDestroy already treats the
				// request as an uninterruptible save.
				setStatus( PlaylistStatus.SAVING );

				final String filename = intent.getStringExtra( EXTRA_FILENAME );
										
				savePlaylist( currentPlaylist, filename );
				
			} else if ( ACTION_CANCEL.equals( action ) ) {
								
				//
				// Cancellation is handled in onStartCommand()
				//
				
			}
			
		}
		
	}

	//
	// Here we are overriding the default implementation, but calling the superclass later on so that we actually do continue
	// to receive incoming intents by forwarding them through to onHandleIntent.  If we don't do this, we lose a lot of functionality.
	//
	
	@Override
	public int onStartCommand( Intent intent, int flags, int startId ) {

		//
		// We can get a command to cancel the current playlist load or playlist expansion.
		//

		if ( ( intent != null ) && ( ACTION_CANCEL.equals( intent.getAction() ) ) ) {

			//
			// Set a global 'not even started yet' flag
			//
			
			cancelled = true;
			
			//
			// Now try to stop any ongoing operations by setting a flag that can be read later...
			//
			
			if ( storage != null ) {
				
				// Flags are set from the main thread while onHandleIntent may be running on the
				// worker. This is why the fields are volatile.
				storage.cancelReason = CancelReason.CANCELLED;
				
			}
			
			if ( expander != null ) {
				
				expander.cancel();

			}
			
			// Called without a start id, this stops the service regardless of later requests, and
			// onDestroy then cancels the running expander. The CANCEL intent is still passed to
			// super below and reaches onHandleIntent, which ignores it.
			stopSelf();

		}

		//
		// This call to the superclass version is very important!  If you don't call it here, you will never actually receive any
		// intents further along in the intent handling chain!
		//
		
		return super.onStartCommand( intent, flags, startId );
	}
	
	//
	// ******************************************************
	// Private methods
	// ******************************************************
	//

	private Playlist loadPlaylist( String filename, long maxAgeMS ) {
		
		Playlist p = null;
		
		// A new store is created for each load so cancellation reaches the one currently in use.
		storage = new PlaylistStore();

		if ( storage != null ) {
				
			try {
				
				// Reject the stored item if it is too old, otherwise read it...
				
				final long utcNow = System.currentTimeMillis();
				
				// The clock is read before load, so the time spent loading does not count toward
				// the age.
				storage.load( this, filename );

				if ( ( ! storage.isCancelled() ) && ( ! storage.hasFailed() ) ) {

					long ageMS = utcNow - storage.timestamp;
					
					// With maxAge 86,400,000, a timestamp 90,000,000 ms old is STALE. A timestamp
					// in the future (negative age) is also treated as STALE.
					if ( ( maxAgeMS > 0 ) && ( ( ageMS < 0 ) || ( ageMS > maxAgeMS ) ) ) {

						setStatus( PlaylistStatus.STALE );
						
					} else {
						
						// Attempt to read the stored item...
						
						p = storage.getPlaylist( this );
						
						// FRESH is set even if readPlaylist returned null.
						setStatus( PlaylistStatus.FRESH );
							
					}
					
				}
				
			} catch ( FileNotFoundException e ) {

				// FileNotFoundException must be caught before IOException, its superclass, or this
				// catch would be unreachable.
				setStatus( PlaylistStatus.NOT_FOUND );
				
			} catch ( IOException e) {
		
				e.printStackTrace();
				setStatus( PlaylistStatus.ERROR_LOADING );
				
			}
		}

		return p;
		
	}
	
	/**
	 * A save needs a non-null playlist and a non-empty filename. A rejected save or an IOException
	 * ends in ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist( Playlist p, String filename ) {
		
		//
		// Will only save if a playlist that exists is passed in here - otherwise, we bail!
		//
		
		if ( ( p != null ) && ( filename != null ) && ( "".equals( filename ) == false ) ) {

			setStatus( PlaylistStatus.SAVING );
			
			storage = new PlaylistStore( p );
			
			if ( storage == null ) {
				return;
			} else {
				try {
					storage.save( this, filename );
					
					setStatus( PlaylistStatus.SAVED );
					
					Intent intentBroadcast = new Intent();
					
					intentBroadcast.setAction( BROADCAST_PLAYLIST_SAVED );
					intentBroadcast.addCategory( Intent.CATEGORY_DEFAULT );
					intentBroadcast.putExtra( EXTRA_FILENAME, filename );
							
					sendBroadcast( intentBroadcast );
				
					// Returning here keeps a successful save from reaching the error path.
					return;
					
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}
			
		}
		
		setStatus( PlaylistStatus.ERROR_SAVING );
		broadcastError( filename, null );
				
	}
	
	/**
	 * Always call this before broadcastError, which copies the status field into the broadcast.
	 */
	private void setStatus( PlaylistStatus ps ) {

		final SharedPreferences sp;
		SharedPreferences.Editor e;

		status = ps;
		
		sp = getSharedPreferences( PLAYLIST_MANAGER_KEY, Context.MODE_PRIVATE);

		if ( sp != null ) {
			
			e = sp.edit();
		
			if ( e != null ) {
			
				e.putString( PLAYLIST_STATUS, ps.name() );
				
				// commit() writes synchronously on the calling thread, so getStatus sees the new
				// value before any broadcast that follows.
				e.commit();
		
			}
			
		}

	}
	
	/**
	 * Every error broadcast includes the current status. Filename and id are included only when
	 * non-null.
	 */
	private void broadcastError( String filename, String id ) {
		
		final Intent intentBroadcast = new Intent();
		
		intentBroadcast.setAction( BROADCAST_ERROR );
		intentBroadcast.addCategory( Intent.CATEGORY_DEFAULT );

		intentBroadcast.putExtra( EXTRA_STATUS, status.name() );
		
		if ( filename != null ) {
			intentBroadcast.putExtra( EXTRA_FILENAME, filename );
		}
		
		if ( id != null ) {
			intentBroadcast.putExtra( PLAYLIST_ID, id );
		}
		
		sendBroadcast( intentBroadcast );
		
	}

}
