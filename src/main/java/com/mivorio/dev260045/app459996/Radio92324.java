/*
 * Shows the radio stream list with play, pause and stop controls and drives the bound AudioService
 * and AudioCacheService. The playlist is either built straight from the track resource arrays
 * through PlaylistBuilder or, when those arrays are expandable, obtained from
 * Radio92324_PlaylistManager. That manager is asked by intent to load, expand or save a JSON file,
 * and its answers arrive as broadcasts for Radio92324$PlaylistManagerReceiver. onStart binds the
 * player service and registers three receivers; onStop saves the playlist, unbinds and unregisters
 * them. The service and view fields shared with the receivers can therefore be null at any time
 * and are checked before use. Commands reach the service as start intents carrying a track index,
 * and track info for the context menu is fetched by background tasks started from onPrepareDialog.
 */
package com.mivorio.dev260045.app459996;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

/**
	List of the radio streams with the play controls.
*/
public class Radio92324 extends SherlockListActivity implements View.OnClickListener
{
	static boolean debugMode = true;

	/**
	 * Shared by all instances; its getSetting result for "list" is passed to
	 * MenuHelper.setupActionBar in onCreate.
	 */
	private static ThemeHelper adHelper = new ThemeHelper();

	/**
	 * Cancelled with interruption and cleared in onStop when set.
	 */
	private CacheSyncTask5 infoTask;

	/** A reference to the view used to display the track info in the dialog. */
	private View trackInfoView;

	/** The Y scroll position of the scroll view in the track info view. */
	int trackInfoScrollY;

	/** The title field of the track metadata. */
	String trackInfoTitle;

	/** The album field of the track metadata. */
	String trackInfoAlbum;

	/** The artist field of the track metadata. */
	String trackInfoArtist;

	/** The year field of the track metadata. */
	String trackInfoYear;

	/** The SHOUTcast status of an internet radio station. */
	String trackInfoShoutcast;

	/** The description field of the track metadata. */
	String trackInfoDescription;

	/** The item whose track info is being fetched. */
	AudioItem pendingItem;

	/** The task fetching the track info of pendingItem. */
	TrackInfoTask pendingTask;

	/**
		Stream URI compared against before requesting its metadata again.
	*/
	volatile String lastHtml;

	/** The audio tracks shown in the list. */
	Playlist playlist;

	PendingTask loadTask;

	/** True if the playlist is built from the track arrays by the playlist manager. */
	private boolean playlistExpandable;

	/** The current time display in the music controls. */
	TextView timeCurrent;

	/** The text shown in the track title field. */
	String statusText;

	/** The track title field in the music controls view. */
	private TextView trackTitle;
	/**
	 * Its drawables are cleared in onDestroy before the reference is dropped.
	 */
	private ImageView albumArt;

	/** The play button in the music controls. */
	private ImageButton playButton;
	/** The pause button in the music controls. */
	private ImageButton pauseButton;
	/** The stop button in the music controls. */
	private ImageButton stopButton;

	/**
	 * Reloaded from PodcastPreferences on every onStart.
	 */
	private PlayerType playerMode = PlayerType.STREAM;

	/** Toast object for showing messages. */
	private Toast toast = null;

	/** The selected theme. */
	int themeStyle = -1;

	boolean setScrollRequired = false;

	/** Reference to the audio player service. */
	AudioService audioService;

	/** Reference to the audio cache service. */
	AudioCacheService audioCacheService;

	/** True while bound to the AudioService. */
	boolean serviceBound = false;

	/** True once a bind to the AudioService has been requested. */
	private boolean bindRequested = false;

	/**
	 * Dialog ids for showDialog and onCreateDialog: 2 shows the collected track info and 3 a
	 * progress dialog while it is being fetched.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_TRACK_INFO_PROGRESS = 3;

	/**
	 * Bundle keys; each is written in onSaveInstanceState and read back in onCreate or
	 * onRestoreInstanceState, so both sides must use the same key.
	 */
	private static final String LIST_STATE_TAG = "listState";

	private static final String GETTING_TRACK_INFO_TAG = "GettingTrackInfo";

	private static final String LAST_BAD7_HTML_TAG = "LastBad7Html";

	private static final String SHOWING_TRACK_INFO_TAG = "ShowingTrackInfo";

	private static final String TRACK_INFO_SCROLL_Y_TAG = "TrackInfoScrollY";

	private static final String TRACK_INFO_TITLE_TAG = "TrackInfoTitle";

	private static final String TRACK_INFO_ALBUM_TAG = "TrackInfoAlbum";

	private static final String TRACK_INFO_ARTIST_TAG = "TrackInfoArtist";

	private static final String TRACK_INFO_YEAR_TAG = "TrackInfoYear";

	private static final String TRACK_INFO_SHOUTCAST_TAG = "TrackInfoShoutcast";

	private static final String TRACK_INFO_DESCRIPTION_TAG = "TrackInfoDescription";

	private static final String START_PROGRESS_WHEN_ACTION_READY_TAG= "StartProgressWhenActionReady";

	/** True if the refresh action is shown in the action bar. */
	private boolean needRefreshAction;

	/**
		True when the refresh progress indicator should be shown as soon as the
		refresh menu item exists.
	*/
	private boolean progressPending;

	/**
	 * These flags decide which entries onCreateContextMenu adds and which groups
	 * onContextItemSelected acts on; only sharing is on by default.
	 */
	private boolean ringtoneEnabled = false;

	private boolean notificationEnabled = false;

	private boolean alarmEnabled = false;

	private boolean shareEnabled = true;

	/** True to show the share action provider in the options menu. */
	private boolean shareInOptionsMenu = false;

	boolean pendingUpdate;

	/** True while the track info dialog is shown. */
	boolean showingTrackInfo;

	/**
		True to sync the playlist with the AudioService the next time the list
		adapter is set up.
	*/
	boolean pendingPlaylistSync;

	/**
	 * Created when the activity is constructed, so it posts to that thread's looper, and the track
	 * info runnables run there.
	 */
	private final Handler uiHandler = new Handler();

	/** Contains the display rotation or -1 if it is not known. */
	private int displayRotation = -1;

	/**
	 * Set in onRetainNonConfigurationInstance and cleared in onPause.
	 */
	private boolean retainingInstance;

	/** Updates the time display while playing. */
	Runnable positionUpdater = new ProgressUpdateRunnableB3(this);

	/**
	 * Filled by onRestoreInstanceState or onSaveInstanceState and applied once in onResume, then
	 * cleared.
	 */
	private Parcelable listState;

	/** Offset added to list positions to get the playlist index. */
	private int listOffset;

	/** Refresh button in the action bar. */
	private MenuItem refreshItem;

	/**
	 * Package-visible so the service receiver can reset it; onStop clears it so it is looked up
	 * again.
	 */
	SeekBar seekBar;

	/**
	 * Blinks the time display while paused; the receivers start and stop it as the player state
	 * changes.
	 */
	ProgressController progressController = new ProgressController(new ProgressBlinkRunnableB(this));

	/**
	 * Each receiver is created and registered in onStart only while its field is null, then
	 * unregistered and nulled in onStop, so it is registered at most once per start.
	 */
	private Radio92324$AudioServiceReceiver audioServiceReceiver;

	/**
		Receiver used to monitor the broadcasts from the SetRingtoneService.
	*/
	private Radio92324$SetRingtoneReceiver ringtoneReceiver;

	/**
		Receiver used to monitor the broadcasts from Radio92324_PlaylistManager.
	*/
	private Radio92324$PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * If the refresh item does not exist yet, progressPending is set so onCreateOptionsMenu shows
	 * the spinner once it finds the item; the flag is also kept across recreation in the saved
	 * state.
	 */
	private void showRefreshProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		}
		else
			progressPending = true;
	}

	/**
	 * Clears progressPending too, so a spinner requested before the menu existed is not shown
	 * later.
	 */
	final void hideRefreshProgress()
	{
		if (refreshItem != null)
			refreshItem.setActionView(null);
		progressPending = false;
	}

	/**
	 * The mode comes from the activity's playlist, then from the service, then from the
	 * AudioActivity preferences with SEQUENTIAL as default; valueOf throws on a stored name that
	 * is not a PlaylistMode constant.
	 */
	final PlaylistMode getShuffleMode()
	{
		PlaylistMode shuffleMode = null;
		if (shuffleMode == null)
		{
			if (playlist != null)
				shuffleMode = playlist.getPlaylistMode();
			else if (audioService != null)
				shuffleMode = audioService.getPlaylistMode();
			else
				shuffleMode = PlaylistMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		return shuffleMode;
	}

	/**
	 * True only when a service is bound and a local playlist matches the service's list. The
	 * service receiver ignores broadcasts otherwise, and updatePlayPauseButtons shows pause only
	 * then.
	 */
	final boolean isPlayingPlaylist()
	{
		return (audioService != null &&
		        playlist != null &&
		        (playlist.matches(audioService.getPlaylist())));
	}

	/**
		Ask Radio92324_PlaylistManager to load the saved playlist.
		@param expiration The maximum age in milliseconds of a saved playlist.
	*/
	private void loadPlaylist(long expiration)
	{
		// The file name and maximum age go to the manager as extras. onCreate passes 0 while
		// restoring track info and a day otherwise. The answers are expected as the
		// PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcasts that the playlist receiver handles.
		String fileName = "Radio92324_playlist.json";
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.action.LOAD", null,
		                           this, Radio92324_PlaylistManager.class);

		intent.putExtra(
			"com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
			fileName);
		intent.putExtra(
			"com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS",
			expiration);
		startService(intent);
	}

	/**
		Set up or update the list adapter with the current playlist.
	*/
	void setupListAdapter(ListView lv)
	{
		// The first call creates a PlaylistAdapter for the playlist; later calls give the current
		// playlist to the existing adapter, which must be a PlaylistAdapter for the cast to hold.
		if (lv != null)
		{
			ListAdapter adapter = getListAdapter();
			if (adapter == null)
			{
				adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92324);

				setListAdapter(adapter);
			}
			else
			{
				PlaylistAdapter paAdapter = (PlaylistAdapter)
					getListAdapter();

				if (paAdapter != null)
					paAdapter.setPlaylist(playlist);
			}

			SharedPreferences prefs = getPreferences(MODE_PRIVATE);

			if (prefs != null)
			{
				final String LIST_INDEX = "listIndex";
				final String LIST_TOP = "listTop";

				// Restores the scroll position that savePlaybackState stored under the same keys;
				// with nothing stored the list starts at index 0 with top offset 0.
				int index = prefs.getInt(LIST_INDEX, 0);
				int top = prefs.getInt(LIST_TOP, 0);

				getListView().setSelectionFromTop(index, top);
			}

			/*
				If a sync is pending, restart play from the first track when the
				player is stopped or when it is paused on another playlist.
			*/
			if (pendingPlaylistSync && playlist != null && audioService != null)
			{
				boolean inSync = playlist.matches(audioService.getPlaylist());

				if (audioService.isIdle() ||
					(audioService.isPaused() && !inSync))
				{
					playTrack(0);
				}
				// The flag is cleared only when both the playlist and the service exist, so a sync
				// requested before binding waits for a later call.
				pendingPlaylistSync = false;
			}
		}
	}

	/**
	 * When both buttons exist, exactly one is visible: pause when requestPlay is still true after
	 * the check below, play otherwise. Each button is looked up on first use.
	 */
	void updatePlayPauseButtons(boolean requestPlay)
	{
		// The pause button is only shown while this playlist is the one playing.
		requestPlay = requestPlay && isPlayingPlaylist();

		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
		{
			if (requestPlay)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
		{
			if (requestPlay)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}

	/**
		Clear the pending track info request and post the result to the UI thread.
	*/
	void fetchTrackInfo(AudioItem item,
	                              LoadResult cachedHtml)
	{
		// Clearing pendingItem first means onSaveInstanceState no longer records a fetch in
		// progress; the item and its result are then passed to PlayItemTaskB on the UI thread.
		pendingTask = null;
		pendingItem = null;

		if (uiHandler != null)
			uiHandler.post(new PlayItemTaskB(this, item, cachedHtml));
	}

	/**
		Fill in the track info fields from the item and the stream metadata.
	*/
	void setTrackInfo(AudioItem item, LoadResult result)
	{
		// LoadResult.empty() is compared by reference, so only that instance or null counts as no
		// metadata. For example, with item title "Station" and song title "Song", trackInfoTitle
		// becomes "Station", a blank line, then "Song".
		if (result != null && result != LoadResult.empty())
		{
			String newline = System.getProperty("line.separator");

			if (result.getSongTitle().length() > 0)
				trackInfoTitle = item.getTitle() + newline + newline + result.getSongTitle();
			else
				trackInfoTitle = item.getTitle();

			// A status of 0 reads as offline and any other value as online; the current and unique
			// listener counts, peak, maximum and bitrate follow, one per line.
			trackInfoShoutcast = new StringBuilder()
				.append(result.getStatus() != 0
					? getString(R.string.metadata_status_online)
					: getString(R.string.metadata_status_offline))
				.append(newline)
				.append(getString(R.string.metadata_current_listeners,
					Integer.valueOf(result.getCurrentListeners()),
					Integer.valueOf(result.getUniqueListeners())))
				.append(newline)
				.append(getString(R.string.metadata_peak_listeners,
					Integer.valueOf(result.getPeakListeners())))
				.append(newline)
				.append(getString(R.string.metadata_max_listeners,
					Integer.valueOf(result.getMaxListeners())))
				.append(newline)
				.append(getString(R.string.metadata_bitrate,
					Integer.valueOf(result.getBitrate())))
				.toString();
		}
		else
		{
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}

		// These three are always blanked here, so onPrepareDialog hides their rows; the
		// description comes from the item.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
		True if the audio cache already holds a file for the URI.
	*/
	boolean isCached(String uri)
	{
		// A missing cache service or an empty URI returns false before the file system is touched.
		return audioCacheService != null && uri != null && uri.length() > 0 &&
			new File(audioCacheService.getPath(uri)).exists();
	}

	/**
		Hand the new playlist to the AudioService, keeping the track the service
		is on selected.
	*/
	void syncServicePlaylist(Playlist newPlaylist)
	{
		// Three cases are handled. With no service playlist, the new list is simply set. With the
		// activity's own list object, the player state is copied first. With a different object
		// that matches the new list, the service's current position is carried over before the
		// list is replaced.
		if (audioService != null && newPlaylist != null)
		{
			Playlist pl = audioService.getPlaylist();

			if (pl != null)
			{
				// When the service already holds this activity's playlist object, the index step
				// is skipped and only the player state is copied.
				if (pl != playlist)
				{
					// The service is on an unrelated playlist, so it is left untouched.
					if (!pl.matches(newPlaylist))
						return;

					// For example, if the service index is 3 but item 3 is no longer the service's
					// current item, that item is searched for in the new list, first with indexOf
					// and then by URI. A result of -1 or any invalid index leaves the new list's
					// own index in place.
					int currentIndex = pl.getCurrentIndex();

					// Look up the service's current track in the new list.
					if ((currentIndex == -1) ||
						!AudioItem.isSame(
							pl.getItem(currentIndex),
							audioService.getCurrentItem()))
					{
						AudioItem currentItem = audioService.getCurrentItem();

						if (currentItem != null)
						{
							currentIndex = newPlaylist.indexOf(currentItem);

							if (currentIndex == -1)
								currentIndex = newPlaylist.indexOfUri(currentItem.getUri());
						}
						else
							currentIndex = -1;
					}

					if (newPlaylist.isValidIndex(currentIndex))
						newPlaylist.setCurrentIndex(currentIndex);
				}

				// The new list takes over the service's player state, so it shows as playing or
				// paused like the list it replaces.
				newPlaylist.setPlayerState(audioService.getState());
			}

			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * The mode is applied to both the activity's list and the service's list, which may be
	 * different objects. It is then stored under PLAYLIST_MODE so getShuffleMode can read it when
	 * neither exists. commit writes synchronously.
	 */
	private void setShuffleMode(PlaylistMode shuffleMode, String message)
	{
		if (playlist != null)
			playlist.setPlaylistMode(shuffleMode);

		Playlist servicePlaylist = (audioService != null ? audioService.getPlaylist() : null);

		if (servicePlaylist != null)
			servicePlaylist.setPlaylistMode(shuffleMode);

		SharedPreferences sharedPrefs =
			getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);

		if (sharedPrefs != null)
		{
			SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

			if (prefsEditor != null)
			{
				prefsEditor.putString("PLAYLIST_MODE", shuffleMode.name());
				prefsEditor.commit();
			}
		}

		if (message != null && message.length() > 0)
			showToast(message);
	}

	/**
	 * The repeat mode goes to the service itself as well as to the local list; the REPEAT_MODE
	 * preference is what the repeat button cycles from.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message)
	{
		if (audioService != null)
			audioService.setRepeatMode(repeatMode);

		if (playlist != null)
			playlist.setRepeatMode(repeatMode);

		SharedPreferences sharedPrefs =
			getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);

		if (sharedPrefs != null)
		{
			SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

			if (prefsEditor != null)
			{
				prefsEditor.putString("REPEAT_MODE", repeatMode.name());
				prefsEditor.commit();
			}
		}

		if (message != null && message.length() > 0)
			showToast(message);
	}

	/**
	 * onPrepareDialog passes a stream URI here; the result is false for null and for a URI equal
	 * to lastHtml, and false makes it skip the metadata request.
	 */
	boolean isNewTrackTitle(String currentTitle)
	{
		return (currentTitle != null &&
				!currentTitle.equals(lastHtml));
	}

	/**
		Start playing the track with the specified index in the playlist.
	*/
	void playTrack(int trackIndex)
	{
		// The playlist index is set first, then the item is read from the list adapter at the same
		// index; the adapter must already exist or getItem throws NullPointerException.
		if (playlist != null)
			playlist.setCurrentIndex(trackIndex);

		AudioItem ai =
			(AudioItem) getListAdapter().getItem(trackIndex);

		if (ai != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);

			// Request that the AudioService start playing the new track.
			Intent intent = new Intent(audioService.getPlayAction(), null,
				this, audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", trackIndex);
			startService(intent);

			// Dropping the title view reference makes updatePlaybackUi look it up again and refill
			// it from the service's now-playing text.
			trackTitle = null;

			// If not yet bound, the same start intent is used to bind, and bindRequested stops
			// onStart from binding a second time.
			if (!serviceBound)
			{
				bindRequested = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				updatePlaybackUi();
			}
		}
	}

	/**
	 * statusText is kept even without a view, so onSaveInstanceState can store it and the
	 * receivers can compare it with no_track.
	 */
	final void setTrackTitle(String text)
	{
		statusText = text;

		if (trackTitle == null)
			trackTitle = (TextView) findViewById(R.id.track_title);

		if (trackTitle != null)
			trackTitle.setText(text);
	}

	/**
	 * One Toast object is created on first use and reused for every later message, with its text
	 * replaced each time.
	 */
	private void showToast(String text)
	{
		if (text != null && text.length() > 0)
		{
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null)
			{
				toast.setText(text);
				toast.show();
			}
		}
	}

	/**
		Display the time string in the player view.  If there is no
		player view it is ignored.
	*/
	void setTimeText(String text)
	{
		if (timeCurrent == null)
			timeCurrent = (TextView) findViewById(R.id.time_current);
		if (timeCurrent != null)
			timeCurrent.setText(text);
	}

	/**
		Refresh the music controls from the AudioService.
	*/
	final void updatePlaybackUi()
	{
		// Acts only when the service holds this activity's list. A position of -1 shows as 0:00.
		// While playing, positionUpdater is removed and reposted one second later, so at most one
		// copy is queued on the time view.
		if (audioService != null)
		{
			if (isPlayingPlaylist())
			{
				if (audioService.hasCurrentTrack())
				{
					if (trackTitle == null)
					{
						String statusText = audioService.getNowPlayingText();
						setTrackTitle(statusText);
					}

					int pos = audioService.getPosition();

					if (pos != -1)
						setTimeText(TimeFormatter.format((int) pos));
					else
						setTimeText("0:00");

					if (audioService.isPlaying())
					{
						if (timeCurrent != null) timeCurrent.removeCallbacks(positionUpdater);
						if (timeCurrent != null)
							timeCurrent.postDelayed(positionUpdater, 1000);
					}
				}
				else
					setTimeText("0:00");

				updatePlayPauseButtons(audioService.isPlaying());
			}
		}
	}

	@Override
    protected void onActivityResult(
		int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    public void onClick(View v)
	{
		// Null views are ignored; the view id then chooses the action in the two-argument
		// overload.
		if (v != null)
			onClick(v, v.getId());
	}

	protected void onClick(View v, int viewId)
	{
		Intent playIntent;

		switch (viewId)
		{
			// Play hands the activity's list to the service and asks it to start at the list's
			// current index, or at 0 when there is no list.
			case R.id.play:
			{
				if (audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.refresh();
					playIntent = new Intent(audioService.getPlayAction(), null,
						this, audioService.getClass());
					int trackIndex = (playlist != null ? playlist.getCurrentIndex() : 0);
					playIntent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", trackIndex);
					playIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);

					startService(playIntent);
				}
			}
			break;

			case R.id.pause:
			{
				if (audioService != null)
				{
					playIntent = new Intent(audioService.getPauseAction(), null,
						this, audioService.getClass());
					startService(playIntent);
				}
			}
			break;

			case R.id.stop:
			{
				if (audioService != null)
				{
					playIntent = new Intent(audioService.getStopAction(), null,
						this, audioService.getClass());
					startService(playIntent);
				}
			}
			break;

			// Prev and next go to the service only when it holds this list; otherwise only the
			// local selection moves and the list is redrawn, without starting playback.
			case R.id.prev:
			{
				if (isPlayingPlaylist())
				{
					playIntent = new Intent(audioService.getPreviousAction(), null,
						this, audioService.getClass());
					startService(playIntent);
				}
				else if (playlist != null)
				{
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();

					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				else
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
			break;

			case R.id.next:
			{
				if (isPlayingPlaylist())
				{
					playIntent = new Intent(audioService.getNextAction(), null,
						this, audioService.getClass());
					startService(playIntent);
				}
				else if (playlist != null)
				{
					playlist.next(AdvanceMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();

					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				else
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
			break;

			case R.id.indicator_shuffle_box:
			{
				// Toggles between SEQUENTIAL and SHUFFLE and shows a toast; any mode other than
				// SEQUENTIAL switches shuffle off.
				if (getShuffleMode() == PlaylistMode.SEQUENTIAL)
					setShuffleMode(PlaylistMode.SHUFFLE,
						getString(R.string.audio_shuffle_is_on));
				else
					setShuffleMode(PlaylistMode.SEQUENTIAL,
						getString(R.string.audio_shuffle_is_off));
			}
			break;

			case R.id.indicator_repeat_box:
			{
				// Cycle through the repeat choices.
				SharedPreferences repeatPrefs =
					getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
				// The cycle runs OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting from the
				// stored name with OFF as default; a stored name that is not a constant makes
				// valueOf throw.
				RepeatMode repeatMode = RepeatMode.valueOf(
					repeatPrefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));

				switch (repeatMode)
				{
					case OFF:
					{
						setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					}
					break;

					case ONE_TRACK:
					{
						setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					}
					break;

					case ALL_TRACKS:
					{
						setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_is_off));
					}
					break;

					default:
					break;
				}
			}
			break;
		}
	}

	/**
		Create a share intent describing the current track.
	*/
	private Intent createShareIntent()
	{
		String musicInfo = "";

		// With a current track in the service, the text is listening_to around the now-playing
		// text, skipped when empty or equal to no_track, followed by the URI when the item allows
		// sharing it. Otherwise the local list's current item is formatted by buildNowPlayingText.
		if ((audioService != null) &&
		    audioService.hasCurrentTrack())
		{
			String nowPlaying = audioService.getNowPlayingText();

			if (nowPlaying != null && nowPlaying.length() > 0 &&
			    !nowPlaying.equals(
			       getString(R.string.no_track)))
			{
				musicInfo = getString(R.string.listening_to, nowPlaying);
			}

			AudioItem ai = audioService.getCurrentItem();

			if (ai != null && ai.isUriShared())
			{
				if (musicInfo.length() > 0)
					musicInfo += " ";
				musicInfo += ai.getUri();
			}
		}
		else
		{
			if (playlist != null &&
			    playlist.getCurrentIndex() != -1)
			{
				AudioItem ai = playlist.getCurrentItem();

				musicInfo = buildNowPlayingText(ai);
			}
		}

		// An empty text falls back to listening_to with the application name.
		if (musicInfo.length() == 0)
		{
			musicInfo =
				getString(R.string.listening_to, MenuHelper.getAppName(this, themeStyle));
		}

		final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, musicInfo);

		return shareIntent;

	}

	@Override
    public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		// The controls are inflated into the music_controls stub; an inflated id of -1
		// (View.NO_ID) leaves the layout's own ids in place, so the buttons are found by their own
		// ids below.
		ViewStub musicInfo = (ViewStub) findViewById(R.id.music_controls);
		if (musicInfo != null)
		{
			musicInfo.setLayoutResource(R.layout.radio_controls);

			musicInfo.setInflatedId(-1);

			View v = musicInfo.inflate();

			if (v == null)
				musicInfo.setVisibility(View.GONE);
			else
			{
				TextView titleView =
					(TextView) v.findViewById(R.id.track_title);
				if (titleView != null)
				{
					// A parse failure is ignored and the title keeps its default color.
					try
					{
						titleView.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch (IllegalArgumentException f)
					{
					}
				}
			}
		}

		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);
		if (stopButton == null)
			stopButton = (ImageButton) findViewById(R.id.stop);
		if (stopButton != null)
			stopButton.setOnClickListener(this);

		// themeStyle starts at -1, so the theme id is read once per instance.
		if (themeStyle == -1)
		{
			themeStyle = MenuHelper.getThemeId(this);
		}

		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null)
		{
			boolean adMessage = adHelper.getSetting(this, "list");

			MenuHelper.setupActionBar(actionbar, false, adMessage);
			MenuHelper.applyTheme(this, actionbar, themeStyle);
		}

		ListView listView = getListView();

		registerForContextMenu(listView);

		{
	   		View backgroundFrosting =
				findViewById(R.id.background_frosting);
	   		if (backgroundFrosting != null)
				backgroundFrosting.setBackgroundColor(0x7f333333);
		}

		boolean restoringTrackInfo;

		// The saved state is read before the playlist decision below, because that decision
		// depends on whether track info is being restored.
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO_TAG);
			boolean wasShowingTrackInfo = showingTrackInfo;
			lastHtml = savedInstanceState.getString(LAST_BAD7_HTML_TAG);

				String l = "got mLastBad7Html: "+lastHtml;

			// If we were about to get track info, this is the pending item.
			pendingItem = savedInstanceState.getParcelable(GETTING_TRACK_INFO_TAG);
			// A saved pendingItem means a fetch was running, which counts as restoring track info
			// even if the dialog was not yet showing.
			restoringTrackInfo = (pendingItem != null ? true : wasShowingTrackInfo);

			trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE_TAG);
			trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM_TAG);
			trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST_TAG);
			trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR_TAG);
			trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST_TAG);
			trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION_TAG);
			trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y_TAG, 0);

			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
				setTrackTitle(statusText);

			// Restoring progressPending lets onCreateOptionsMenu show the spinner again after
			// recreation.
			progressPending = savedInstanceState.getBoolean(START_PROGRESS_WHEN_ACTION_READY_TAG);
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		else
			restoringTrackInfo = false;

		pendingPlaylistSync = false;

		// While the manager is busy, its answer will come by broadcast, so no new request is made
		// here; only the refresh flags and spinner are set up.
		if (!Radio92324_PlaylistManager.isLoadingOrExpanding(this))
		{
			playlistExpandable =
				Playlist.isExpandable(this,
					R.array.Radio92324_track_types,
					R.array.Radio92324_track_files);
			if (playlistExpandable)
			{
				needRefreshAction = true;

				// A saved playlist up to a day old may be reused unless track info is being restored.
				long age = (!showingTrackInfo && !restoringTrackInfo ? DateUtils.DAY_IN_MILLIS : 0);

				loadPlaylist(age);
			}
			else
			{
			// Arrays that are not expandable build the playlist directly, with AUTOMATIC
			// expansion, the stored shuffle mode, repeat OFF and this class as owner, and the
			// adapter is set up at once.
			PlaylistBuilder builder =
				new PlaylistBuilder(this);

			playlist = builder.setName("Radio92324/radio_playlist_459996_260045_92324").
				setTracks(this,
					R.array.Radio92324_track_files,
					R.array.Radio92324_track_titles,
					R.array.Radio92324_track_descriptions,
					R.array.Radio92324_track_types).
				setExpandMode(ExpandMode.AUTOMATIC).
				setPlaylistMode(getShuffleMode()).
				setRepeatMode(RepeatMode.OFF).
				setOwner(getClass().getName()).build();

			setupListAdapter(listView);
			}
		}
		else
		{
			// A recreated activity already restored these flags from the bundle, so only a first
			// start reads them from the arrays.
			if (savedInstanceState == null)
			{
				playlistExpandable =
					Playlist.isExpandable(this,
						R.array.Radio92324_track_types,
						R.array.Radio92324_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Radio92324_PlaylistManager.isExpanding(this))
				showRefreshProgress();
		}

		// The hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));

		ViewHelper.setup(this);

		WindowManager wm = (WindowManager)
			getSystemService(Context.WINDOW_SERVICE);

		// The rotation at creation is stored; displayRotation stays -1 when no display is
		// returned.
		Display d = wm.getDefaultDisplay();

		if (d != null)
			displayRotation = d.getRotation();
	}

	@Override
    public void onBackPressed()
	{
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		// The menu item id is the list position, so listOffset is added to get the playlist index;
		// an id of -1 and unknown groups go to the superclass.
		int itemId = item.getItemId();

		if (itemId == -1)
			return super.onContextItemSelected(item);

		int index = listOffset + itemId;

		switch (item.getGroupId())
		{
			// Groups 1 to 3 set the item as ringtone, notification or alarm sound, each only when
			// its flag is on.
			case 1:
			{
				if (ringtoneEnabled)
					setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
			}
			break;

			case 2:
			{
				if (notificationEnabled)
					setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
			}
			break;

			case 3:
			{
				if (alarmEnabled)
					setAsRingtone(index, RingtoneManager.TYPE_ALARM);
			}
			break;

			case 4:
			{
				// Share builds the text with buildNowPlayingText and sends it as plain text; a
				// missing item or playlist shows an error toast instead.
				if (shareEnabled)
				{
					Intent intent = null;

					if (playlist != null)
					{
						AudioItem selectedItem = playlist.getItem(index);

						if (selectedItem != null)
						{
							String text = buildNowPlayingText(selectedItem);

							if (text.length() == 0)
								text = getString(R.string.listening_to,
									MenuHelper.getAppName(this, themeStyle));

							intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
						}
						else
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
					}
					else
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();

					if (intent != null)
						startActivity(intent);
				}
			}
			break;

			// Group 6 records the item and opens the progress dialog; onPrepareDialog then starts
			// the fetch for pendingItem.
			case 6:
			{
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(index);

					if (selectedItem != null)
					{
						selectedItem.getType().isLiveStream();
						pendingItem = selectedItem;
						showDialog(DIALOG_TRACK_INFO_PROGRESS);
					}
				}
			}
			break;

			case 11:
			case 12:
			{
				// 11 downloads and plays, 12 only downloads.
				boolean autoPlay = (item.getGroupId() == 11);

				// Live streams and items that cannot be downloaded are skipped; without a bound
				// cache service the request goes to AudioCacheService as a DOWNLOAD intent.
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(index);

					if (selectedItem != null && selectedItem.isDownloadable() &&
						!selectedItem.getType().isLiveStream())
					{
						if (audioCacheService != null)
							audioCacheService.downloadFile(selectedItem.getUri(), false, autoPlay);
						else
						{
							Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
								null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", selectedItem.getUri());
							intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", autoPlay);
							startService(intent);
						}
					}
				}
			}
			break;

			case 13:
			{
				if (playlist != null && audioCacheService != null)
				{
					AudioItem selectedItem = playlist.getItem(index);

					if (selectedItem != null)
						audioCacheService.cancelDownload(selectedItem.getUri());
				}
			}
			break;

			// Groups 14 and 15 both play the selected item.
			case 14:
				playTrack(index);
			break;

			case 15:
				playTrack(index);
			break;

			case 16:
			{
				// Pause and stop act only when the item is the current one of the list the service
				// is playing.
				if (audioService != null && playlist != null &&
					playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
				{
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getPauseAction(), null,
						this, audioService.getClass()));
				}
			}
			break;

			case 17:
			{
				if (audioService != null && playlist != null &&
					playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
				{
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getStopAction(), null,
						this, audioService.getClass()));
				}
			}
			break;

			case 18:
			{
				// Group 18 resets the item's stored progress to 0; for the current item of the
				// service's list the player is also released. The list is redrawn only when
				// something changed.
				if (audioService != null && playlist != null)
				{
					boolean changed;

					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
					{
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.releasePlayer();

						if (audioCacheService != null)
							audioCacheService.setProgress(playlist.getItemUri(index), 0);

						changed = true;
					}
					else if (audioCacheService != null)
					{
						audioCacheService.setProgress(playlist.getItemUri(index), 0);
						changed = true;
					}
					else
						changed = false;

					if (changed)
					{
						BaseAdapter adapter = (BaseAdapter) getListAdapter();

						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}
			}
			break;

			case 19:
			{
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(index);

					if (selectedItem != null)
					{
						// Without a bound cache service the deletion is requested by DELETE intent
						// instead.
						if (audioCacheService != null)
							audioCacheService.deleteItem(selectedItem.getUri());
						else
						{
							Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE",
								null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", selectedItem.getUri());
							startService(intent);
						}
					}
				}
			}
			break;

			default:
				return super.onContextItemSelected(item);
		}
		// Every handled group returns true, even when a flag or a check stopped it from doing
		// anything.
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

        // The cast requires the menu to come from the list view registered in onCreate; entries
        // use info.position as their id, which onContextItemSelected turns back into a playlist
        // index.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = info.position+listOffset;

        if (playlist != null &&
            playlist.isValidIndex(index))
        {
			AudioItem item = (AudioItem) playlist.getItem(index);

			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
				menu.setHeaderTitle(R.string.audio_context_menu_title);

            // The ringtone entry also needs telephony, as reported by hasTelephony.
            if (ringtoneEnabled && hasTelephony())
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            if (notificationEnabled)
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            if (alarmEnabled)
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            if (shareEnabled)
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
        }
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
			case DIALOG_ABOUT:
				dialog = DialogFactory.create(this);
			break;

			case DIALOG_TRACK_INFO:
			{
				LayoutInflater inflater = LayoutInflater.from(this);

				// trackInfoView is kept so onPrepareDialog can fill it and onSaveInstanceState can
				// read its scroll position.
				trackInfoView = inflater.inflate(R.layout.audio_track_info,
				                         null);

				dialog = new AlertDialog.Builder(this).
					setTitle(R.string.track_info_dialog_title).
					setView(trackInfoView).
					setPositiveButton(android.R.string.ok, new ResetFlagOnClick(this)).
					setOnCancelListener(new ResetFlagOnCancel(this)).
					create();
			}
			break;

			case DIALOG_TRACK_INFO_PROGRESS:
				ProgressDialog dialog2 = new ProgressDialog(this);
				dialog = dialog2;
				dialog2.setMessage(getString(R.string.getting_track_info));
				dialog2.setIndeterminate(true);
				dialog2.setOnCancelListener(new CancelTaskOnCancel(this));
			break;

			default:
				dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();

		inflater.inflate(R.menu.radio_list_options_menu, menu);

		// shareInOptionsMenu is false by default, so the share item is normally removed; when
		// kept, its provider gets the current share intent.
		if (shareInOptionsMenu)
		{
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null)
			{
				ShareActionProvider actionProvider = (ShareActionProvider)
					shareItem.getActionProvider();

				if (actionProvider != null)
				{
					actionProvider.setShareHistoryFileName("share_history.xml");

					actionProvider.setShareIntent(createShareIntent());
				}
			}
		}
		else
			menu.removeItem(R.id.share);

		inflater.inflate(R.menu.default_options_menu, menu);

		// refreshItem is kept only when the refresh action is wanted, and a spinner requested
		// earlier is shown now that the item exists.
		if (needRefreshAction)
		{
			refreshItem = menu.findItem(R.id.refresh);
			if (progressPending)
				showRefreshProgress();
		}
		else
		{
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		ActivityTracker.onDestroy(this);
		super.onDestroy();

		AudioService ms = audioService;

		// A running track info task is cancelled with interruption and the service reference is
		// dropped; unbinding happens in onStop.
		if (pendingTask != null)
		{
			pendingTask.cancel(true);
			pendingTask = null;
		}

		pendingItem = null;

		audioService = null;

		if (albumArt != null)
		{
			albumArt.setImageDrawable(null);
			albumArt.setBackgroundDrawable(null);
			albumArt = null;
		}
	}

	/**
		Play the selected item when a list item is selected.
	*/
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// listOffset maps the list position to the playlist index, and a negative result starts
		// nothing.
		int index = position + listOffset;

		if (index >= 0)
			playTrack(index);
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Items not handled here go to MenuHelper, then to the superclass.
		boolean handled = false;

		switch (item.getItemId())
		{
			case R.id.stop:
			{
				if (audioService != null)
				{
					Intent intent =
						new Intent(audioService.getStopAction(), null,
						           this, audioService.getClass());
					startService(intent);
				}
				handled = true;
			}
			break;

			case R.id.refresh:
			{
				// Refresh first stores the scroll position and playlist state, then asks the
				// manager to rebuild the list and shows the spinner.
				savePlaybackState();
				expandPlaylist();
				handled = true;
			}
			break;

			case R.id.share:
			{
				Intent intent = createShareIntent();
				startActivity(intent);
				handled = true;
			}
			break;

			case R.id.shuffle_mode_on:
			{
				// The shuffle choices leave handled false, so MenuHelper and then the superclass
				// also see them.
				setShuffleMode(PlaylistMode.SHUFFLE, null);
			}
			break;

			case R.id.shuffle_mode_off:
			{
				setShuffleMode(PlaylistMode.SEQUENTIAL, null);
			}
			break;

			case R.id.repeat_mode_off:
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
			}
			break;

			case R.id.repeat_mode_single:
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
			}
			break;

			case R.id.repeat_mode_all:
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
			}
			break;

			case R.id.goto_current_track:
			{
				if (playlist != null)
				{
					AudioService ms = audioService;
				}
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
			}
			break;
		}

		if (!handled)
			handled = MenuHelper.handleOptionsItem(this, item);

		if (handled)
			return true;

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		ActivityTracker.onPause(this);
		super.onPause();

		/*
			Save the scroll position so we come back to the right place
			on the next run.
		*/
		savePlaybackState();
		// Cleared here and set again by onRetainNonConfigurationInstance during a configuration
		// change.
		retainingInstance = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		// Each optional row shows its heading, line and text only when its field is non-empty, and
		// all three are set to GONE otherwise, so a reused dialog carries nothing over from the
		// previous track.
		if (id == DIALOG_TRACK_INFO)
		{
			if (showingTrackInfo && trackInfoView != null)
			{
				TextView text = (TextView) trackInfoView.
					findViewById(R.id.title_text);

				if (text != null)
				{
					if (trackInfoTitle != null &&
					    trackInfoTitle.length() > 0)
					{
						text.setText(trackInfoTitle);
					}
					else
						text.setText(getString(R.string.track_has_no_title));
				}

				{
					View artistHeading = trackInfoView.
						findViewById(R.id.artist_heading);
					View artistView = trackInfoView.
						findViewById(R.id.artist_line);
					TextView artistText = (TextView)
						trackInfoView.findViewById(R.id.artist_text);

					if (trackInfoArtist != null &&
						trackInfoArtist.length() > 0)
					{
						if (artistHeading != null)
							artistHeading.setVisibility(View.VISIBLE);
						if (artistView != null)
							artistView.setVisibility(View.VISIBLE);
						if (artistText != null)
						{
							artistText.setText(trackInfoArtist);
							artistText.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (artistHeading != null)
							artistHeading.setVisibility(View.GONE);
						if (artistView != null)
							artistView.setVisibility(View.GONE);
						if (artistText != null)
							artistText.setVisibility(View.GONE);
					}
				}

				View albumHeading = trackInfoView.
					findViewById(R.id.album_heading);
				View albumView = trackInfoView.
					findViewById(R.id.album_line);
				TextView albumText = (TextView)
					trackInfoView.findViewById(R.id.album_text);

				if (trackInfoAlbum != null &&
					trackInfoAlbum.length() > 0)
				{
					if (albumHeading != null)
						albumHeading.setVisibility(View.VISIBLE);
					if (albumView != null)
						albumView.setVisibility(View.VISIBLE);
					if (albumText != null)
					{
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (albumHeading != null)
						albumHeading.setVisibility(View.GONE);
					if (albumView != null)
						albumView.setVisibility(View.GONE);
					if (albumText != null)
						albumText.setVisibility(View.GONE);
				}

				View yearHeading = trackInfoView.
					findViewById(R.id.year_heading);
				View yearView = trackInfoView.
					findViewById(R.id.year_line);
				TextView yearText = (TextView)
					trackInfoView.findViewById(R.id.year_text);

				if (trackInfoYear != null &&
					trackInfoYear.length() > 0)
				{
					if (yearHeading != null)
						yearHeading.setVisibility(View.VISIBLE);
					if (yearView != null)
						yearView.setVisibility(View.VISIBLE);
					if (yearText != null)
					{
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (yearHeading != null)
						yearHeading.setVisibility(View.GONE);
					if (yearView != null)
						yearView.setVisibility(View.GONE);
					if (yearText != null)
						yearText.setVisibility(View.GONE);
				}

				View scHeading = trackInfoView.
					findViewById(R.id.shoutcast_heading);
				View scView = trackInfoView.
					findViewById(R.id.shoutcast_line);
				TextView scText = (TextView)
					trackInfoView.findViewById(R.id.shoutcast_text);

				if (trackInfoShoutcast != null &&
					trackInfoShoutcast.length() > 0)
				{
					if (scHeading != null)
						scHeading.setVisibility(View.VISIBLE);
					if (scView != null)
						scView.setVisibility(View.VISIBLE);
					if (scText != null)
					{
						scText.setText(trackInfoShoutcast);
						scText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (scHeading != null)
						scHeading.setVisibility(View.GONE);
					if (scView != null)
						scView.setVisibility(View.GONE);
					if (scText != null)
						scText.setVisibility(View.GONE);
				}

				{
					View descriptionHeading = trackInfoView.
						findViewById(R.id.description_heading);
					View descriptionView = trackInfoView.
						findViewById(R.id.description_line);
					TextView descriptionText = (TextView)
						trackInfoView.findViewById(R.id.description_text);

					if (trackInfoDescription != null &&
						trackInfoDescription.length() > 0)
					{
						if (descriptionHeading != null)
							descriptionHeading.setVisibility(View.VISIBLE);
						if (descriptionView != null)
							descriptionView.setVisibility(View.VISIBLE);
						if (descriptionText != null)
						{
							descriptionText.setText(trackInfoDescription);
							descriptionText.setVisibility(View.VISIBLE);

							// The saved scroll position is applied in a runnable posted to the
							// scroll view, so it runs after the view has been laid out.
							ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
							if (sv != null)
								sv.post(new ScrollToSavedRunnable(this, sv));
						}
					}
					else
					{
						if (descriptionHeading != null)
							descriptionHeading.setVisibility(View.GONE);
						if (descriptionView != null)
							descriptionView.setVisibility(View.GONE);
						if (descriptionText != null)
							descriptionText.setVisibility(View.GONE);

					}
				}
			}
		}
		else if (id == DIALOG_TRACK_INFO_PROGRESS)
		{
			// Starts the fetch for pendingItem. Live streams go to MetadataTask unless their URI
			// equals lastHtml. Assets are opened from the playlist folder and read by
			// MetadataLoadTask, and other items are read by StreamLoadTask. The running task is
			// kept in pendingTask so onDestroy can cancel it.
			if (pendingItem != null)
			{
				AudioItem item = pendingItem;

				if (item.getType().isLiveStream())
				{
					// Skip the metadata request for a stream already known to have none.
					if (isNewTrackTitle(item.getUri()))
					{
						pendingItem = item;
						TrackCallback callback = new TrackCallback(this, item);
						MetadataTask callbackTask = new MetadataTask(callback);
						if (callbackTask != null)
						{
							pendingTask = callbackTask;
							callbackTask.execute(item.getUri());
						}
					}
					else
					{
						LoadResult result = LoadResult.empty();
						fetchTrackInfo(item, result);
					}
				}
				else
				{
					pendingItem = item;

					PlayResultListener callback =
						new PlayResultListener(this, item);

					if (item.isAsset())
					{
						MetadataLoadTask task = new MetadataLoadTask(callback);
						if (task != null)
						{
							pendingTask = task;

							try
							{
								String name = item.getUri();
								String folder = (playlist != null) ? playlist.getFolder() : null;

								// For example, folder "radio" and URI "a.mp3" open the asset
								// "radio/a.mp3"; a null or empty folder uses the URI alone.
								if (folder != null && !"".equals(folder))
									name = folder+"/"+name;
								AssetFileDescriptor fd =
									getAssets().openFd(name);

								task.execute(fd);
							}
							catch (IOException e)
							{
								// If the asset cannot be opened, the pending request is cleared
								// and PlayTrackRunnable2 is posted for the item.
								e.printStackTrace();

								pendingTask = null;
								pendingItem = null;
								if (uiHandler != null)
									uiHandler.post(new PlayTrackRunnable2(this, item));
							}
						}
					}
					else
					{
						StreamLoadTask task =
							new StreamLoadTask(callback);
						if (task != null)
						{
							pendingTask = task;
							task.execute(item.getUri());
						}
					}
				}
			}
			else
			{
				// With no item to fetch, the error runnable is posted instead.
				if (uiHandler != null)
					uiHandler.post(new TrackInfoErrorRunnable2(this));
			}
		}
	}

	@Override
    public boolean onPrepareOptionsMenu(Menu menu)
	{
	    return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// Only an expandable list is refreshed: an EXPANDED status starts a new expansion, and a
		// SAVED status loads a save up to a day old.
		if (playlistExpandable)
		{
			ActivityTracker.onRestart();

			PlaylistStatus status =
				Radio92324_PlaylistManager.readStatus(this);

			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState)
	{
		super.onRestoreInstanceState(inState);

		listState = inState.getParcelable(LIST_STATE_TAG);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

			// The list position from the saved state is applied once and then dropped.
			if (listState != null)
			{
				getListView().onRestoreInstanceState(listState);
				listState = null;
			}

			ActivityTracker.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	protected void onUserLeaveHint()
	{
		AudioService ms = audioService;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityTracker.onStart(this);

		MenuHelper.updateActionBar(getSupportActionBar(), themeStyle);

		playerMode =
			PodcastPreferences.getDefaultPlayMode(this);

		/*
			Connect to the AudioService if it isn't yet connected.
		*/
		if (!serviceBound && !bindRequested)
		{
			// bindRequested is set before binding so a later onStart does not bind again before
			// the connection completes; onStop clears both flags.
			bindRequested = true;

			Intent i = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null,
			                      this, AudioService.class);

			i.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);

			bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null)
		{
			IntentFilter intentFilter =
				new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");

			intentFilter.addAction(
				"com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");

			intentFilter.addAction(
				"com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");

			intentFilter.addAction(
				"com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");

			intentFilter.addAction(
				"com.mivorio.dev260045.app459996.broadcast.ERROR");

			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Radio92324$AudioServiceReceiver(this);

			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, intentFilter);
		}

		if (ringtoneReceiver == null)
		{
			IntentFilter intentFilter =
				new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");

			intentFilter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");

			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			ringtoneReceiver = new Radio92324$SetRingtoneReceiver(this);

			if (ringtoneReceiver != null)
				registerReceiver(ringtoneReceiver, intentFilter);
		}

		if (playlistManagerReceiver == null)
		{
			IntentFilter playlistFilter =
				new IntentFilter("com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.broadcast.PLAYLIST_LOADED");

			playlistFilter.addAction(
				"com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");

			playlistFilter.addAction(
				"com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.broadcast.PLAYLIST_SAVED");

			playlistFilter.addAction(
				"com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.broadcast.PLAYLIST_EXPANDED");

			playlistFilter.addAction(
				"com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.broadcast.ERROR");

			playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistManagerReceiver = new Radio92324$PlaylistManagerReceiver(this);

			if (playlistManagerReceiver != null)
				registerReceiver(playlistManagerReceiver, playlistFilter);
		}

		// The controls are refreshed from the service; until the connection sets audioService
		// nothing changes.
		updatePlaybackUi();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops the one-second position updates that updatePlaybackUi schedules.
		if (timeCurrent != null) timeCurrent.removeCallbacks(positionUpdater);

		/*
			Save the playlist unless the playlist manager is already busy with it.
		*/
		if (playlistExpandable)
		{
			// The save is skipped while the manager is saving or expanding.
			if (!Radio92324_PlaylistManager.isSavingOrExpanding(this))
			{
				savePlaylist();
			}
		}

		if (infoTask != null)
		{
			infoTask.cancel(true);
			infoTask = null;
		}

		// Unbinds only when bound, and resets both flags so the next onStart binds again.
		if (serviceBound)
		{
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}

		if (audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistManagerReceiver != null)
		{
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// View references are dropped and looked up again on next use.
		trackTitle = null;
		seekBar = null;

		hideRefreshProgress();

		ActivityTracker.onStop(this);
	}

	/**
		Ask Radio92324_PlaylistManager to build the playlist from the track arrays.
	*/
	final void expandPlaylist()
	{
		Intent intent = new Intent(
			"com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.action.EXPAND", null,
			getApplicationContext(), Radio92324_PlaylistManager.class);

		// A playlist with the same name, modes and owner but no tracks is handed to the manager
		// through its static setPlaylist. The intent carries the resource ids of the track arrays
		// to fill it and asks for a save afterwards. The playlist receiver handles
		// PLAYLIST_EXPANDED or ERROR and hides the spinner.
		Playlist expanded = new PlaylistBuilder(this).
			setName("Radio92324/radio_playlist_459996_260045_92324").
			setExpandMode(ExpandMode.AUTOMATIC).
			setPlaylistMode(getShuffleMode()).
			setRepeatMode(RepeatMode.OFF).
			setOwner(getClass().getName()).build();

		if (expanded != null)
		{
			Radio92324_PlaylistManager.setPlaylist(expanded);

			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID",
				R.array.Radio92324_track_files);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID",
				R.array.Radio92324_track_titles);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
				R.array.Radio92324_track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID",
				R.array.Radio92324_track_types);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
				"Radio92324_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			startService(intent);

			showRefreshProgress();
		}
		else
		{
			// If the builder returns null, the current playlist stays and the adapter is refreshed
			// with it.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			setupListAdapter(getListView());
		}
	}

	final void savePlaylist()
	{
		Intent intent = new Intent(
			"com.mivorio.dev260045.app459996.Radio92324.PlaylistManager.action.SAVE", null, this,
			Radio92324_PlaylistManager.class);

		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
		                "Radio92324_playlist.json");

		// The list reaches the manager through its static setPlaylist; only the file name goes in
		// the intent extras.
		Radio92324_PlaylistManager.setPlaylist(playlist);

		startService(intent);
	}

	/**
		Records the scroll position of the list and the playlist state.
	*/
	private void savePlaybackState()
	{
		// Stores the first visible position and its view's top offset, 0 when no child exists,
		// under the keys setupListAdapter reads back; with a playlist, the player state name and
		// current index are stored too.
		int listIndex = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int listTop = (v == null) ? 0 : v.getTop();

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);

		if (prefs != null)
		{
			SharedPreferences.Editor prefsEditor = prefs.edit();

			if (prefsEditor != null)
			{
				final String LIST_INDEX = "listIndex";
				final String LIST_TOP = "listTop";

				prefsEditor.putInt(LIST_INDEX, listIndex);
				prefsEditor.putInt(LIST_TOP, listTop);

				if (playlist != null)
				{
					prefsEditor.putString(
						"playerState", playlist.getPlayerState().name());
					prefsEditor.putInt(
						"currentTrack", playlist.getCurrentIndex());
				}

				prefsEditor.commit();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// listState is also kept in the field, so onResume can apply it if the activity is not
		// recreated.
		listState = getListView().onSaveInstanceState();

		outState.putParcelable(LIST_STATE_TAG, listState);

		if (pendingItem != null)
			outState.putParcelable(GETTING_TRACK_INFO_TAG,
			                       pendingItem);

		outState.putString(LAST_BAD7_HTML_TAG,
		                   lastHtml);

		outState.putBoolean(SHOWING_TRACK_INFO_TAG,
		                    showingTrackInfo);

		// The scroll position is read only while the dialog shows; otherwise the key is absent and
		// onCreate falls back to 0.
		if (showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();

				outState.putInt(TRACK_INFO_SCROLL_Y_TAG,
				                trackInfoScrollY);
			}
		}

		outState.putString(TRACK_INFO_TITLE_TAG,
		                   trackInfoTitle);

		outState.putString(TRACK_INFO_ALBUM_TAG,
		                   trackInfoAlbum);

		outState.putString(TRACK_INFO_ARTIST_TAG,
		                   trackInfoArtist);

		outState.putString(TRACK_INFO_YEAR_TAG,
		                   trackInfoYear);

		outState.putString(TRACK_INFO_SHOUTCAST_TAG,
		                   trackInfoShoutcast);

		outState.putString(TRACK_INFO_DESCRIPTION_TAG,
		                   trackInfoDescription);

		outState.putBoolean(START_PROGRESS_WHEN_ACTION_READY_TAG,
		                    progressPending);

		outState.putBoolean("NeedRefreshAction",
		                    needRefreshAction);

		outState.putBoolean("PlaylistIsExpandable",
		                    playlistExpandable);

		outState.putString("StatusText",
		                   statusText);
	}

	private boolean hasTelephony()
	{
		TelephonyManager telephonyManager =
			(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE reports
		// none.
		return (telephonyManager == null ||
			telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * Requires mounted external storage, a playlist, a valid index and an item that is not a live
	 * stream, and a ringtone also needs telephony; each failed check shows a toast instead. The
	 * item, the playlist folder and the type are then sent to SetRingtoneService as extras.
	 */
	private void setAsRingtone(int selectedIndex, int ringtoneType)
	{
		/*
			Send an Intent to a background service that will make the
			selected file the selected ringtone.
		*/
		if (Environment.MEDIA_MOUNTED.equals(
			Environment.getExternalStorageState()))
		{
			if (playlist != null)
			{
				AudioItem item = null;

				if (playlist.isValidIndex(selectedIndex))
					item = (AudioItem) playlist.getItem(selectedIndex);

				if (item != null)
				{
					if (item.getType().isLiveStream())
					{
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
									   getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					}
					else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
					{
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
					else
					{
						Intent intent = new Intent(this, SetRingtoneService.class);

						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);

						String folder = playlist.getFolder();

						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", folder);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", ringtoneType);

						startService(intent);
					}
				}
				else
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
			               getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}

	private String buildNowPlayingText(AudioItem ai)
	{
		// Example: title "Song", artist "A", no album, year "1999" gives "Song (A, 1999)". With
		// isUriShared the URI follows after a space.
		String nowPlaying = (ai != null ? ai.getTitle() : "");

		if (nowPlaying != null && nowPlaying.length() > 0)
		{
			// Formatted text array
			String f[] = { null, null, null };

			f[0] = ai.getArtist();
			f[1] = ai.getAlbum();
			f[2] = ai.getYear();

			boolean[] useStrings = { false, false, false };

			for (int i = 0; i < 3; i++)
				useStrings[i] = (f[i] != null && f[i].length() > 0);

			// Artist, album and year are joined with ", " in that order, leaving out empty ones;
			// with none of them the parentheses are omitted.
			if (useStrings[0] ||
				useStrings[1] ||
				useStrings[2])
			{
				nowPlaying += " (";

				if (useStrings[0])
				{
					nowPlaying += f[0];

					if (useStrings[1])
						nowPlaying += ", "+f[1];

					if (useStrings[2])
						nowPlaying += ", "+f[2];
				}
				else if (useStrings[1])
				{
					nowPlaying += f[1];

					if (useStrings[2])
						nowPlaying += ", "+f[2];
				}
				else if (useStrings[2])
					nowPlaying += f[2];

				nowPlaying += ")";
			}

			if (ai.isUriShared())
			{
				if (nowPlaying.length() > 0)
					nowPlaying += " ";
				nowPlaying += ai.getUri();
			}
		}
		else
		{
			// Without a title the URI is used alone, or an empty string when the item or URI is
			// missing; every result is wrapped in listening_to.
			nowPlaying = (ai != null ? ai.getUri() : null);

			if (nowPlaying != null && nowPlaying.length() > 0)
				nowPlaying = ai.getUri();
			else
				nowPlaying = "";
		}
		return getString(R.string.listening_to, nowPlaying);
	}

	/**
	 * Maps the three RingtoneManager types to their display strings; any other type throws
	 * IllegalArgumentException, which setAsRingtone does not catch.
	 */
	private String getRingtoneTypeName(int ringtoneType)
	{
		String ringtoneTypeName;

		switch (ringtoneType)
		{
			case RingtoneManager.TYPE_RINGTONE:
			{
				ringtoneTypeName = getString(R.string.ringtone);
			}
			break;

			case RingtoneManager.TYPE_NOTIFICATION:
			{
				ringtoneTypeName = getString(R.string.notification_sound);
			}
			break;

			case RingtoneManager.TYPE_ALARM:
			{
				ringtoneTypeName = getString(R.string.alarm_sound);
			}
			break;

			default:
			{
				throw new IllegalArgumentException("Invalid type: "+ringtoneType);
			}
		}
		return ringtoneTypeName;
	}

	/** Connection to the AudioService. */
	private ServiceConnection audioConnection = new PlaylistServiceConnectionB3(this);

	/** Connection to the AudioCacheService. */
	private ServiceConnection cacheConnection = new CacheServiceConnectionB4(this);
}
