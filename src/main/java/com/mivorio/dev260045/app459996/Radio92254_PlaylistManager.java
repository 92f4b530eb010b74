/*
 * Runs playlist loading, expansion and saving as queued requests on an IntentService worker
 * thread, keeps one shared in-memory playlist in a static field, and announces each outcome by
 * broadcast. LOAD reads a playlist file through PlaylistStore and rejects it as STALE when it is
 * older than the allowed age. EXPAND rebuilds the current playlist from four string-array
 * resources through PlaylistBuilder and can chain a save; SAVE writes the current playlist to a
 * file. Every stage change goes through setStatus, which also commits it to private shared
 * preferences so the static getStatus helpers can report progress to other components. A CANCEL
 * request is caught in onStartCommand on the main thread, where it flags the service, cancels any
 * store or builder in use, and stops the service.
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

/**
 * An {@link android.app.IntentService} subclass for handling asynchronous task
 * requests in a service on a separate handler thread.
 * <p/>
 * Send a CANCEL action to cancel the currently running action.
 */
public class Radio92254_PlaylistManager extends IntentService {

	/**
	 * Shared by every instance of this class; LOAD and EXPAND replace it on success, and EXPAND
	 * and SAVE read it, so it must be set before either of those requests is sent.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Volatile because the worker thread replaces it on each load or save while onStartCommand and
	 * onDestroy read it on the main thread to cancel it.
	 */
	private volatile PlaylistStore playlistStore;
	/**
	 * Holds the builder from the latest EXPAND and stays set across later requests in this
	 * instance, which is why the LOAD result check also consults it.
	 */
	private volatile PlaylistBuilder expander;
	/**
	 * Set only by a CANCEL in onStartCommand and never cleared in this instance; LOAD and EXPAND
	 * check it, SAVE does not.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the last status passed to setStatus; broadcasts read this copy, while
	 * other components read the persisted one through getStatus.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Radio92254_PlaylistManager() {
		super("Radio92254_PlaylistManager");
	}

	/**
	 * Use this only if you want fast access to the current playlist.
	 * YOU MUST CHECK for null; returns null if not available for any reason.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns the playlist only when the store finished without cancellation or failure and the
	 * data is fresh; otherwise returns null with status STALE, NOT_FOUND or ERROR_LOADING, or
	 * still LOADING when the store reports failure or cancellation without throwing.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
		Playlist playlist = null;

		playlistStore = new PlaylistStore();
		if (playlistStore != null) {
			try {
				// Taken before the load so time spent reading the file does not count toward the
				// playlist's age.
				long now = System.currentTimeMillis();
				playlistStore.load(this, filename);
				if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {
					long age = now - playlistStore.timestamp;
					// A maxAgeMilliseconds of zero or less turns the check off. With 86400000, a
					// timestamp 90000000 ms old gives STALE, and a timestamp in the future gives a
					// negative age, also STALE; both leave playlist null.
					if (maxAgeMilliseconds > 0 && (age < 0 || age > maxAgeMilliseconds)) {
						setStatus(PlaylistStatus.STALE);
					}
					else {
						playlist = playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
			catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so this catch must come
				// first to give a missing file its own NOT_FOUND status.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Reads the status last committed by setStatus from this class's private preferences, so
	 * components can poll progress without binding to the service; UNKNOWN when nothing is stored,
	 * and a stored string that is not a PlaylistStatus name makes valueOf throw
	 * IllegalArgumentException.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = context.getSharedPreferences(
			"com.mivorio.dev260045.app459996.Radio92254.PlaylistManager",
			Context.MODE_PRIVATE);

		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}

		return status;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * A null playlist, a null or empty filename, or an IOException sets ERROR_SAVING and
	 * broadcasts an error with the filename; success broadcasts PLAYLIST_SAVED with the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else {
			// Set here as well as in the SAVE branch so a save chained from EXPAND also shows
			// SAVING, which onDestroy checks before cancelling the store.
			setStatus(PlaylistStatus.SAVING);

			playlistStore = new PlaylistStore(playlist);
			if (playlistStore != null) {
				try {
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);

					Intent intent = new Intent();
					intent.setAction("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager" +
						".broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(intent);
				}
				catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	/**
	 * Callers must set the status before broadcastError, because the error broadcast copies the
	 * current status name.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;

		// Also persist it to disk...
		SharedPreferences prefs = getSharedPreferences(
			"com.mivorio.dev260045.app459996.Radio92254.PlaylistManager",
			Context.MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				// commit writes synchronously, so the new status is persisted before the worker
				// moves on to the next step or broadcast.
				editor.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager" +
			".broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(intent);
	}

	/**
	 * These helpers read the persisted status, so they report the last stage committed by any
	 * instance of this class, even one whose service has since stopped.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (status != PlaylistStatus.SAVING) {
			if (playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
				// Cancel a pending or running load; never cancel while saving.
				playlistStore.cancelReason = CancelReason.CANCELLED;
			}
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * This method is invoked on the worker thread with a request to process.
	 * Only one Intent is processed at a time, but the processing happens on a
	 * worker thread that runs independently from other application logic.
	 * So, if this code takes a long time, it will hold up other requests to
	 * the same IntentService, but it will not hold up anything else.
	 * When all requests have been handled, the IntentService stops itself,
	 * so you should not call {@link #stopSelf}.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// The action string picks LOAD, EXPAND or SAVE; CANCEL and unknown actions do nothing
		// here.
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager.action.LOAD".equals(action)) {
				// Set before the filename is checked so LOADING covers the whole request, error
				// path included.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME");
				// Without the extra the maximum age is 86400000 ms; zero or a negative value
				// accepts a playlist of any age.
				final long maxAgeMilliseconds = intent.getLongExtra(
					"com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else {
					Playlist playlist = loadPlaylist(filename, maxAgeMilliseconds);
					// Report a cancellation instead of the result if anything was cancelled.
					if (!cancelled && (playlistStore == null || !playlistStore.isCancelled()) &&
						(expander == null || !expander.isCancelled())) {
						if (playlist != null) {
							if (playlist != null) {
								Intent localIntent = new Intent();
								localIntent.setAction("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager" +
									".broadcast.PLAYLIST_LOADED");
								localIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// Stored before the broadcast is sent, so a receiver calling
								// getCurrentPlaylist already sees the new playlist.
								currentPlaylist = playlist;
								localIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(localIntent);
							}
						}
						else {
							// Carries the status loadPlaylist left, such as STALE, NOT_FOUND or
							// ERROR_LOADING, so receivers can tell a stale file from a missing or
							// unreadable one.
							Intent localIntent = new Intent();
							localIntent.setAction("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager" +
								".broadcast.PLAYLIST_NOT_LOADED");
							localIntent.addCategory(Intent.CATEGORY_DEFAULT);
							localIntent.putExtra(
								"com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS",
								status.name());
							localIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(localIntent);
						}
					}
					else {
						// A cancel seen here overrides whatever status loadPlaylist set.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
			}
			else if ("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				String playlistId = null;
				int filesResId = 0;
				int titlesResId = 0;
				int descriptionsResId = 0;
				int trackTypesResId = 0;
				String filename = null;
				boolean saveAfterExpanding = false;

				// Expansion needs a current playlist: its id, name and owner carry over to the
				// rebuilt playlist, while the tracks come from the resource ids in the extras.
				if (currentPlaylist != null) {
					playlistId = currentPlaylist.getId();
					filesResId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra" +
						".FILES_RES_ID", 0);
					titlesResId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra" +
						".TITLES_RES_ID", 0);
					descriptionsResId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra" +
						".DESCRIPTIONS_RES_ID", 0);
					trackTypesResId = intent.getIntExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra" +
						".TRACK_TYPES_RES_ID", 0);
					filename = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME");
					// A null filename passes this test, so a save can still be requested;
					// savePlaylist then rejects the null and reports ERROR_SAVING.
					if (!"".equals(filename)) {
						saveAfterExpanding = intent.getBooleanExtra(
							"com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					}

					// A CANCEL received before this request started skips the build entirely.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylist.getId());
						playlist = null;
					}
					else if (currentPlaylist != null) {
						// Set up an expander, then expand each field.

						Resources res = getResources();
						if (res != null) {
							expander = new PlaylistBuilder(currentPlaylist.getId(),
								currentPlaylist.getName());
							if (expander != null) {
								// Each id defaults to 0 when its extra is missing, so callers must
								// supply all four as string-array resources; the arrays reach
								// addTracks in files, titles, descriptions, track types order.
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);

								playlist = expander
									.setOwner(currentPlaylist.getOwner())
									.addTracks(files, titles, descriptions, trackTypes)
									.build();
							}
						}
					}

					// A cancelled builder wins over any built playlist; next a built playlist is
					// published; otherwise an error is reported unless the early cancel branch
					// already reported.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							Intent localIntent = new Intent();
							localIntent.setAction("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager" +
								".broadcast.PLAYLIST_EXPANDED");
							localIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// As with LOAD, the shared playlist is replaced before
							// PLAYLIST_EXPANDED is sent.
							currentPlaylist = playlist;
							localIntent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(localIntent);
						}
						// Runs on the same worker thread with this request's filename, so the
						// status goes from EXPANDED through SAVING to SAVED or ERROR_SAVING before
						// the next request.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					}
					else if (!cancelled) {
						// Skipped when cancelled, so the CANCELLED_EXPANDING already broadcast is
						// not followed by a second error.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if ("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager.action.SAVE".equals(action)) {
				// Writes whatever playlist is current; when none has been loaded or set,
				// savePlaylist reports ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist,
					intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME"));
			}
			else if ("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager.action.CANCEL".equals(action)) {
				// Handled in onStartCommand.
			}
		}
	}

	/**
	 * Runs on the main thread for each start request before it is queued for onHandleIntent, which
	 * lets CANCEL reach a request already running on the worker.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// That's fine.
		}
		else if ("com.mivorio.dev260045.app459996.Radio92254.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			// No matter if we've started this already, or we're part-way through such a request,
			// set the cancelled flag so any remaining Intents clear themselves off without doing anything...
			cancelled = true;
			if (playlistStore != null) {
				playlistStore.cancelReason = CancelReason.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			// stopSelf with no start id stops the service regardless of queued requests, and
			// onDestroy then runs.
			stopSelf();
		}
		// The CANCEL intent is still handed to IntentService, which queues it; onHandleIntent
		// treats it as a no-op.
		return super.onStartCommand(intent, flags, startId);
	}
}
