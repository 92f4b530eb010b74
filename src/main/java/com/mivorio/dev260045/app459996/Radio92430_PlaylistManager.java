/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread and
 * reports each outcome as a broadcast. The intent's action picks the job. onHandleIntent reads the
 * extras, then calls loadPlaylist or savePlaylist or builds a new playlist from string-array
 * resources, and sends LOADED, NOT_LOADED, EXPANDED, SAVED or ERROR. Every step records a
 * PlaylistStatus both in a field and in private SharedPreferences, so the static helpers can read
 * progress from any ContextWrapper without a reference to the service. The working playlist sits
 * in a static field shared by every instance in the process, and a CANCEL intent is caught in
 * onStartCommand before it reaches the queue.
 */
package com.mivorio.dev260045.app459996;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Radio92430_PlaylistManager extends IntentService
{

	// BROADCAST Actions
	public static final String BROADCAST_ACTION_PLAYLIST_SAVED = "com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ACTION_PLAYLIST_LOADED = "com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = "com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = "com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_ACTION_ERROR = "com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.broadcast.ERROR";

	// INTENT Actions
	private static final String ACTION_SAVE = "com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.action.SAVE";
	private static final String ACTION_LOAD = "com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.action.EXPAND";
	private static final String ACTION_CANCEL = "com.mivorio.dev260045.app459996.Radio92430.PlaylistManager.action.CANCEL";

	// Common INTENT extras
	private static final String EXTRA_FILENAME = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME";

	// LOAD intent extras
	private static final String EXTRA_MAX_AGE = "com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS";

	// EXPAND intent extras
	private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	// IntentService, SharedPreferences, status variables
	private static final String PREF_TAG = "com.mivorio.dev260045.app459996.Radio92430.PlaylistManager";
	/**
	 * Key under which setStatus stores the status name; getStatus reads the same key, so the two
	 * must stay in step.
	 */
	private static final String PREF_KEY_STATUS = "STATUS";
	// extras common to more than one broadcast
	private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID";
	// ERROR and NOT_LOADED broadcast extras
	private static final String EXTRA_STATUS = "com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS";
	// The Playlist that this PlaylistManager is currently working on
	private static Playlist currentPlaylist;
	// Set to true once a cancel intent has been received
	private volatile boolean cancelled;
	/**
	 * Kept alongside the stored copy because broadcastError and the NOT_LOADED broadcast read this
	 * field, so setStatus has to run before either of them.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Both are replaced on each job and read from onStartCommand and onDestroy on the main thread,
	 * which is why they are volatile: a cancel must see the store or builder the worker just
	 * created.
	 */
	private volatile PlaylistStore fileStore;
	private volatile PlaylistBuilder expander;

	static Playlist getCurrentPlaylist() { return currentPlaylist; }

	static PlaylistStatus getStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences(PREF_TAG, ContextWrapper.MODE_PRIVATE);
		if(prefs != null)
		{
			// Returns UNKNOWN when nothing has been stored yet; the stored text must be a
			// PlaylistStatus constant name, as valueOf throws IllegalArgumentException for any
			// other string. The value outlives the service, so it reflects the last recorded step
			// rather than whether a job is running now.
			if(prefs.contains(PREF_KEY_STATUS)) result = PlaylistStatus.valueOf(prefs.getString(PREF_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}

	static void setCurrentPlaylist(Playlist newPlaylist) { currentPlaylist = newPlaylist; }

	// Returns true if the specified context is already in the process of expanding the current playlist
	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}

	// Returns true if the specified context is already in the process of being loaded or expanded
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus result = getStatus(contextWrapper);
		return (result == PlaylistStatus.LOADING || result == PlaylistStatus.EXPANDING);
	}

	// Returns true if the specified context is already in the process of being saved or expanded
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus result = getStatus(contextWrapper);
		return (result == PlaylistStatus.SAVING || result == PlaylistStatus.EXPANDING);
	}

	public Radio92430_PlaylistManager()
	{
		// IntentService uses this name for its worker thread.
		super("Radio92430_PlaylistManager");
	}

	/**
	 * Returns the playlist only when the store reads it without cancel or failure and it passes
	 * the age check; every other path returns null, with the status saying why.
	 */
	private Playlist loadPlaylist(String filename, long maxLoadTime)
	{
		Playlist playlist = null;

		try
		{
			// create a new PlaylistStore
			this.fileStore = new PlaylistStore();
			if(fileStore != null)
			{
				// load from file and keep track of how old it is
				long startTime = System.currentTimeMillis();
				fileStore.load(this, filename);
				// On cancel or failure the playlist stays null and the status is left at LOADING for
				// the caller to act on.
				if(fileStore.isCancelled() || fileStore.hasFailed())
				{
					// cancelled or failed, so ignore
				}
				else
				{
					// Age of the stored data at the moment loading began. For example, startTime
					// 1,000,000 and timestamp 900,000 give 100,000 ms, well under the one-day
					// default of 86,400,000, so the playlist is used.
					long duration = startTime - fileStore.timestamp;
					// A maxLoadTime of zero or less turns the age check off; a negative duration,
					// meaning a timestamp later than the start time, is treated as stale just like
					// an old one.
					if(maxLoadTime > 0 && (duration < 0 || duration > maxLoadTime))
					{
						// too stale to use
						setStatus(PlaylistStatus.STALE);
					}
					else
					{
						// load the playlist from the file store
						playlist = fileStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
		}
		catch(FileNotFoundException fnfe)
		{
			setStatus(PlaylistStatus.NOT_FOUND);
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return playlist;
	}

	/**
	 * The parameter shadows the static field, so the playlist saved is whichever the caller
	 * passes: the static one for SAVE, the freshly built one after EXPAND.
	 */
	private void savePlaylist(Playlist currentPlaylist, String filename)
	{
		// A null playlist or a null or empty filename skips the store entirely and falls through
		// to the ERROR_SAVING report below.
		if(currentPlaylist != null && filename != null && !"".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);
			// create a new PlaylistStore with a reference to the new, current playlist
			this.fileStore = new PlaylistStore(currentPlaylist);
			if(fileStore == null) return;
			try
			{
				fileStore.save(this, filename);
				// Status becomes SAVED before the broadcast so receivers that call getStatus see
				// the final state.
				setStatus(PlaylistStatus.SAVED);
				Intent broadcast = new Intent();
				broadcast.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				broadcast.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(broadcast);
				// The return keeps the success path away from the error report that follows; only
				// invalid input or an IOException reaches it.
				return;
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * commit writes synchronously on the calling worker thread, so the new value is stored before
	 * any broadcast sent after this call.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		SharedPreferences prefs = getSharedPreferences(PREF_TAG, ContextWrapper.MODE_PRIVATE);
		if(prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null)
			{
				editor.putString(PREF_KEY_STATUS, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Receivers always get the status name; the filename and playlist id extras are added only
	 * when non-null, so a receiver must allow for either being absent.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ACTION_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if(filename != null) broadcast.putExtra(EXTRA_FILENAME, filename);
		if(playlistId != null) broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		sendBroadcast(broadcast);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// clean up and release resources
		if(status != PlaylistStatus.SAVING)
		{
			// A save in progress is left to finish when the service is destroyed; a load still
			// running or pending is marked cancelled through its cancelReason.
			if(fileStore != null && (fileStore.isRunning() || fileStore.isPending())) fileStore.cancelReason = CancelReason.CANCELLED;
		}
		if(expander != null && (expander.isRunning() || expander.isPending())) expander.cancel();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent workIntent)
	{
		if(workIntent != null)
		{
			final String action = workIntent.getAction();
			if(ACTION_LOAD.equals(action))
			{
				// Marked LOADING before the filename is checked, so an invalid request still
				// passes through LOADING before ERROR_LOADING.
				setStatus(PlaylistStatus.LOADING);
				final String filename = workIntent.getStringExtra(EXTRA_FILENAME);
				// Without the extra the age limit is one day.
				final long maxLoadTime = workIntent.getLongExtra(EXTRA_MAX_AGE, DateUtils.DAY_IN_MILLIS);
				if(filename != null && !"".equals(filename))
				{
					Playlist playlist = loadPlaylist(filename, maxLoadTime);
					// Any cancel counts: the flag set by onStartCommand, the store's own cancel
					// state, or a builder left from an earlier expand in this instance.
					// Cancellation wins even if a playlist was read.
					if(cancelled || (fileStore != null && fileStore.isCancelled()) || (expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else
					{
						if(playlist != null)
						{
							if(playlist != null)
							{
								Intent broadcast = new Intent();
								broadcast.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								// The static playlist is replaced before the broadcast so a
								// receiver calling getCurrentPlaylist gets the new one.
								Radio92430_PlaylistManager.currentPlaylist = playlist;
								broadcast.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(broadcast);
							}
						}
						else
						{
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The status name tells receivers why nothing loaded: STALE,
							// NOT_FOUND, ERROR_LOADING, or LOADING after a store failure that
							// threw no exception.
							broadcast.putExtra(EXTRA_STATUS, status.name());
							broadcast.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcast);
						}
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if(ACTION_EXPAND.equals(action))
			{
				// Expanding replaces the current playlist with one built from resource arrays,
				// keeping its id, name and owner; it needs a playlist already set by LOAD or
				// setCurrentPlaylist.
				setStatus(PlaylistStatus.EXPANDING);
				Playlist currentPlaylist = Radio92430_PlaylistManager.currentPlaylist;
				if(currentPlaylist != null)
				{
					final String currentPlaylistId = currentPlaylist.getId();
					// Each id must name an existing string-array resource, since
					// Resources.getStringArray throws NotFoundException otherwise, including for
					// the default 0.
					final int filesResId = workIntent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = workIntent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = workIntent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = workIntent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = workIntent.getStringExtra(EXTRA_FILENAME);
					// A missing filename extra is null, which passes this test; savePlaylist then
					// rejects it and reports ERROR_SAVING.
					final boolean saveAfterExpanding = !("".equals(filename)) && workIntent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					Playlist playlistToExpand = currentPlaylist;
					Playlist expandedPlaylist = null;
					// Only a cancel received before the build starts is caught here; one arriving
					// during the build shows up through the builder check further down.
					if(cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistToExpand.getId());
						return;
					}
					else if(playlistToExpand != null)
					{
						Resources resources = getResources();
						if(resources != null)
						{
							expander = new PlaylistBuilder(playlistToExpand.getId(), playlistToExpand.getName());
							if(expander != null)
							{
								final String[] files = resources.getStringArray(filesResId);
								final String[] titles = resources.getStringArray(titlesResId);
								final String[] descriptions = resources.getStringArray(descriptionsResId);
								final String[] trackTypes = resources.getStringArray(trackTypesResId);
								expandedPlaylist = expander
														.setOwner(playlistToExpand.getOwner())
														.addTracks(files, titles, descriptions, trackTypes)
														.build();
							}
						}
					}
					// Checked after building because onStartCommand or onDestroy may cancel the
					// builder from the main thread while build runs.
					if((expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylistId);
					}
					else
					{
						if(expandedPlaylist != null)
						{
							setStatus(PlaylistStatus.EXPANDED);
							if(expandedPlaylist != null)
							{
								Intent broadcast = new Intent();
								broadcast.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								// The expanded playlist becomes the shared current playlist before
								// receivers are told, as with LOAD.
								Radio92430_PlaylistManager.currentPlaylist = expandedPlaylist;
								broadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
								sendBroadcast(broadcast);
							}
							// Saving follows the EXPANDED broadcast, so receivers hear of the
							// expansion first and of the save result in a later SAVED or ERROR
							// broadcast.
							if(saveAfterExpanding)
							{
								// save the expanded playlist as requested
								savePlaylist(expandedPlaylist, filename);
							}
						}
						else
						{
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, currentPlaylistId);
						}
					}
				}
				else
				{
					// No current playlist means nothing to expand, so the error carries neither a
					// filename nor an id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if(ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				// This reads the static current playlist; savePlaylist sets SAVING again only when
				// the input is valid.
				savePlaylist(currentPlaylist, workIntent.getStringExtra(EXTRA_FILENAME));
			}
			else if(ACTION_CANCEL.equals(action))
			{
				// cancellation is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// onStartCommand runs on the main thread before IntentService queues the intent, so a
		// cancel reaches the flags while a job is still running instead of waiting behind it.
		if(intent != null && ACTION_CANCEL.equals(intent.getAction()))
		{
			cancelled = true;
			if(fileStore != null) fileStore.cancelReason = CancelReason.CANCELLED;
			if(expander != null) expander.cancel();
			// stopSelf asks the service to stop; once it does, onDestroy also cancels unfinished
			// work. The cancelled flag belongs to this instance, so a new instance starts
			// uncancelled.
			stopSelf();
		}
		// Calling super still queues the cancel intent, which onHandleIntent then ignores.
		return super.onStartCommand(intent, flags, startId);
	}


}
