package com.mivorio.dev260045.app459996;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for loading, saving and expanding playlists in a
 * background thread.
 */
public class Radio92456_PlaylistManager extends IntentService
{
	/**
	 * Static, so the playlist outlives this service instance and other components read it through
	 * getCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;           // Playlist last loaded or expanded (or null)
	/**
	 * Written on the main thread in onStartCommand and read on the worker thread, hence volatile.
	 * It is never reset, so it stays true for the rest of this instance.
	 */
	private volatile boolean cancelled;                 // 'true' once a cancel request has been received
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStore playlistFile;   // File which is currently being saved/loaded
	private volatile PlaylistBuilder expander;     // Playlist builder currently active
	
	public Radio92456_PlaylistManager()     { super("Radio92456_PlaylistManager"); }
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// If request to cancel any ongoing load or expansions...
		if (intent != null && "com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			// onStartCommand runs on the main thread before the intent is queued, so a cancel
			// takes effect while the worker is still busy with an earlier request.
			cancelled = true;

			// Stop any load/save and any expansion that is running
			if (playlistFile != null) {
				playlistFile.cancelReason = CancelReason.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			
			// Stopping the service ends the IntentService worker looper, so requests still queued
			// behind the current one are dropped.
			stopSelf();
		}
		
		// The cancel intent is queued too and reaches onHandleIntent, where it does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		// Get the action and any other arguments
		if (intent != null) {
			final String action = intent.getAction();
			
			if ("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.action.LOAD".equals(action)) {
				// Set the status, to indicate that we are loading
				setStatus(PlaylistStatus.LOADING);

				// Copy the arguments
				String filename = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME");
				// The default is 24 hours (86400000 ms). A value of zero or below turns the age
				// check off.
				long maxAge = intent.getLongExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				
				// If filename is not blank...
				if (filename != null && !"".equals(filename)) {
					
					// Attempt to load the playlist
					Playlist newPlaylist = loadPlaylist(filename, maxAge);
					
					// If the service was cancelled or the load/expansion was interrupted...
					if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled())) {
						// Send a cancellation broadcast back
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						// Cancellations go out as the ERROR broadcast, and receivers tell them
						// apart by the STATUS extra.
						broadcastError(filename, null);
					}
					else if (newPlaylist != null) {
						// If the results of the load were returned ok...
						if (newPlaylist != null) {
							// Notify that the playlist was loaded
							Intent i = new Intent();
							i.setAction("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.PLAYLIST_LOADED");
							i.addCategory(Intent.CATEGORY_DEFAULT);
							
							// Once the playlist has been broadcast, it can be referenced globally
							setCurrentPlaylist(newPlaylist);
							
							// Send a copy of the filename as a reminder which one was loaded
							i.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
							// Sent after setCurrentPlaylist, so a receiver calling
							// getCurrentPlaylist already sees the new playlist.
							sendBroadcast(i);
						}
					}
					else {
						// Notify that the playlist was not loaded
						Intent i = new Intent();
						i.setAction("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						i.addCategory(Intent.CATEGORY_DEFAULT);
						// Status is whatever loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING,
						// FRESH when read returned null, or still LOADING for an invalid file.
						i.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS", status.name());
						
						// Send a copy of the filename as a reminder which one was requested
						i.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(i);

					}
				}
				else {
					// Filename not specified, unable to proceed
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if ("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.action.EXPAND".equals(action)) {
				// Set the status, to indicate that we are expanding the current playlist
				setStatus(PlaylistStatus.EXPANDING);
				
				// If playlist is defined...
				Playlist source = getCurrentPlaylist();
				// Expansion works only on a playlist already loaded or expanded in this process.
				if (source != null) {
					String playlistId = source.getId();
					
					// Extract the resource ids...
					int filesResId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME");
					// A null filename passes this check, because "".equals(null) is false.
					// savePlaylist then rejects it and reports ERROR_SAVING.
					boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					
					Playlist newPlaylist = null;
					// Checked only before building. A cancel during the build is seen through
					// expander.isCancelled below.
					if (cancelled) {
						// Cancelled before expanding
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, source.getId());
						return;
					}
					else if (source != null) {
						// Attempt to load the resources...
						Resources res = getResources();
						if (res != null) {
							// Kept in the field so onStartCommand or onDestroy can cancel it
							// mid-build.
							expander = new PlaylistBuilder(source.getId(), source.getName());
							if (expander != null) {
								// All four resource ids must be supplied. A missing extra leaves
								// 0, and getStringArray throws Resources.NotFoundException for an
								// id that does not exist.
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
		
								// Build a new playlist with the resources
								newPlaylist = expander.setOwner(source.getOwner()).addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					
					// If the expansion was cancelled...
					if (expander != null && expander.isCancelled()) {
						// Send a cancellation broadcast back
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (newPlaylist != null) {
						// An optional save below moves the status on to SAVING, then SAVED or
						// ERROR_SAVING.
						setStatus(PlaylistStatus.EXPANDED);
						
						// If the results of the expansion were returned ok...
						if (newPlaylist != null) {
							// Notify that the playlist was expanded
							Intent response = new Intent();
							response.setAction("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							response.addCategory(Intent.CATEGORY_DEFAULT);
							
							// Once the playlist has been broadcast, it can be referenced globally
							setCurrentPlaylist(newPlaylist);

							// Send the ID of the expanded playlist
							response.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.getId());
							sendBroadcast(response);
						}
						
						// Save the results after expanding if required
						if (saveAfterExpanding)
							savePlaylist(newPlaylist, filename);
					}
					else {
						// Send an error back
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else {
					// Ignore invalid expand requests
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if ("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.action.SAVE".equals(action)) {
				// Set the status, to indicate that we are saving the current playlist
				setStatus(PlaylistStatus.SAVING);
				
				// Extract the filename
				Playlist source = getCurrentPlaylist();
				// Saves whatever playlist was last loaded or expanded. With none, or with a blank
				// filename, the result is ERROR_SAVING.
				String filename = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME");
				
				// Attempt to save
				savePlaylist(source, filename);
			}
			else if ("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.action.CANCEL".equals(action)) {
				// Note that cancellation is handled separately in onStartCommand
			}
		}
	}

	/**
	 * While status is SAVING the store is left unflagged so the write can finish. A pending or
	 * running expander is cancelled.
	 */
	@Override
	public void onDestroy()
	{
		// Don't interrupt a save in progress
		if (status != PlaylistStatus.SAVING) {
			if (playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning()))
				playlistFile.cancelReason = CancelReason.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();
		
		super.onDestroy();
	}

	// *******************************************************************************
	// Status helpers
	// *******************************************************************************
	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		// Status comes from shared preferences, so it stays after the service stops and reports
		// the last state written.
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Returns UNKNOWN when nothing is stored. valueOf throws IllegalArgumentException if the
	 * stored text is no longer a PlaylistStatus constant name.
	 */
	static PlaylistStatus getStatus(ContextWrapper context)
	{
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences sharedPrefs = context.getSharedPreferences("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPrefs != null) {
			if (sharedPrefs.contains("STATUS"))
				result = PlaylistStatus.valueOf(sharedPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}

	static Playlist getCurrentPlaylist()                 { return currentPlaylist; }
	static void setCurrentPlaylist(Playlist playlist)    { currentPlaylist = playlist; }

	// *******************************************************************************
	// Other methods
	// *******************************************************************************
	private void setStatus(PlaylistStatus s)
	{
		status = s;

		// Also set as preference...
		SharedPreferences sharedPrefs = getSharedPreferences("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPrefs != null) {
			SharedPreferences.Editor prefs = sharedPrefs.edit();
			if (prefs != null) {
				prefs.putString("STATUS", s.name());
				// commit writes synchronously on the worker thread, so the status is stored before
				// any following broadcast.
				prefs.commit();
			}
		}
	}

	/**
	 * Broadcast an error packet with the specified fields
	 */
	private void broadcastError(String filename, String playlistId)
	{
		// Set up the broadcast intent
		final Intent i = new Intent();
		i.setAction("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		
		// Send the current status back as well
		i.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS", status.name());
		
		// If filename was given, send it back as well
		if (filename != null)
			i.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
		
		// If ID was given, send it back as well
		if (playlistId != null)
			i.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		
		// Send the notification
		sendBroadcast(i);
	}

	/**
	 * Ends with either SAVED and PLAYLIST_SAVED, or ERROR_SAVING and ERROR. Only IOException is
	 * caught.
	 */
	private void savePlaylist(Playlist newPlaylist, String filename)
	{
		// If a playlist and a non-blank filename were given...
		if (newPlaylist != null && filename != null && !"".equals(filename)) {
			// Save the playlist to storage
			setStatus(PlaylistStatus.SAVING);
			// Kept in the field so a cancel can flag the store during the write.
			playlistFile = new PlaylistStore(newPlaylist);
			if (playlistFile == null)
				return;
			try {
				playlistFile.save(this, filename);
				
				// Save went ok, broadcast the saved status
				setStatus(PlaylistStatus.SAVED);
				Intent i = new Intent();
				i.setAction("com.mivorio.dev260045.app459996.Radio92456.PlaylistManager.broadcast.PLAYLIST_SAVED");
				i.addCategory(Intent.CATEGORY_DEFAULT);
				
				// Remind which filename it was saved into
				i.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(i);
				return;
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Report back that the playlist was not saved
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Load the playlist from persistent storage
	 * @param filename The name of the file to load the playlist from
	 * @param maxAge Maximum age the file is allowed to be before being considered too old to use
	 * @return       A filled playlist object, or <b>null</b> on failure
	 */
	private Playlist loadPlaylist(String filename, long maxAge)
	{
		Playlist result = null;
		// A new store for every load, so the isMissing check after loading refers to this file.
		playlistFile = new PlaylistStore();
		
		if (playlistFile != null) {
			try {
				long now = System.currentTimeMillis();
				
				// Open the file
				playlistFile.load(this, filename);
				
				// If file is not missing or invalid...
				if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
					// Only continue to read in if maxAge not set, or file is younger than maxAge
					long age = now - playlistFile.timestamp;
					// Example with the default: a file modified 2 h ago gives age 7200000 and is
					// read. One modified 25 h ago gives 90000000 and is STALE. A future
					// modification time gives a negative age, which counts as stale unless maxAge
					// is zero or below.
					if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
						result = playlistFile.getPlaylist(this);
						// FRESH is set even when read returns null.
						setStatus(PlaylistStatus.FRESH);
					}
					else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			}
			catch (FileNotFoundException e) {
				// File not found, set status accordingly
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e) {
				// Some other problem loading the file
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		// A missing or invalid file that raised no exception leaves the status at LOADING.
		return result;
	}
}
