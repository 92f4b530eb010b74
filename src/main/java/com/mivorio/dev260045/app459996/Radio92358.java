/*
 * Runs one radio station's list screen: it builds or loads the station's playlist, shows it in the
 * list and drives the bound AudioService through start intents for play, pause, stop, previous and
 * next. Loading, expanding and saving go to Radio92358_PlaylistManager as start intents, while the
 * playlist itself passes through the manager's static setCurrentPlaylist and getCurrentPlaylist,
 * and results return as broadcasts to PlaylistManagerReceiver. AudioServiceReceiver follows player
 * state, position and now-playing text, but only while the service holds a playlist matching this
 * one. The service binding and both receivers live from onStart to onStop, and track info loads
 * are started from onPrepareDialog and carried across recreation in the instance-state bundle.
 */
package com.mivorio.dev260045.app459996;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
 * Station 92358's screen, on the pattern of Radio92353: its track list, the playback controls,
 * shuffle and repeat, playlist load and refresh through Radio92358_PlaylistManager, track info and
 * share from the context menu.
 */
public class Radio92358 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * Every playlist this screen builds gets this name, both in onCreate and in expandPlaylist;
	 * PLAYLIST_FILE is the file name sent to the manager for load and save.
	 */
	private static final String PLAYLIST_NAME = "Radio92358/radio_playlist_459996_260045_92358";
	private static final String PLAYLIST_FILE = "Radio92358_playlist.json";
	/**
	 * MANAGER prefixes the manager's actions (LOAD, EXPAND, SAVE) and the broadcasts the receiver
	 * listens for; EXTRA prefixes every extra key sent with them, such as FILENAME.
	 */
	private static final String MANAGER = "com.mivorio.dev260045.app459996.Radio92358.PlaylistManager";
	private static final String EXTRA = "com.mivorio.dev260045.app459996.PlaylistManager.extra.";
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog; id 0 is a
	 * third dialog built by DialogFactory.
	 */
	private static final int SHOW_TRACK_INFO_DIALOG_ID = 2;
	private static final int SHOW_LOADING_TRACK_INFO_DIALOG_ID = 3;

	/**
	 * -1 means not looked up yet; onCreate fills it once, and it picks the action bar theme and
	 * the app name used in share text.
	 */
	int themeIndex = -1;
	Playlist playlist;
	/**
	 * Replaced in every onStart by the default play mode from PodcastPreferences.
	 */
	private PlayerType playMode = PlayerType.STREAM;
	private Toast statusToast = null;
	/**
	 * While true the audio binding is held; onStop unbinds only when it is set and then clears it
	 * with bindRequested.
	 */
	boolean isServiceBound = false;
	private boolean bindRequested = false;
	/**
	 * Gates both the Share context-menu entry and its handler; when false a Share selection is
	 * still consumed.
	 */
	private boolean shareAllowed = true;
	/**
	 * While false, onCreateOptionsMenu removes the share item instead of wiring a
	 * ShareActionProvider.
	 */
	private boolean shareInOptions = false;
	/**
	 * Flipped by BlinkIndicator on each run; the time view shows while it is true.
	 */
	boolean shouldRefreshTrackInfo = false;
	/**
	 * Created with the activity, so runnables posted here, such as track info results and error
	 * toasts, run on the main thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Static, so one helper is shared by every instance of this screen.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();

	AudioService audioService;
	private ServiceConnection audioServiceConnection = new PlaybackServiceConnection3(this);
	private AudioServiceReceiver audioServiceReceiver;
	private PlaylistManagerReceiver playlistManagerReceiver;
	String statusText;
	AudioCacheService cacheService;
	boolean serviceRegistered;
	private CacheRefreshTask2 cacheStatusTask;
	private ServiceConnection cacheServiceConnection = new CacheServiceConnection8(this);
	/**
	 * Blinking starts on the Paused state and ends through stopBlinking, which also makes the time
	 * view visible again.
	 */
	ProgressController progressController = new ProgressController(new BlinkIndicator(this));
	/**
	 * Posted on timeCurrentView by updateNowPlaying, and removed in onStop so no position updates
	 * run while the screen is hidden.
	 */
	Runnable positionUpdater = new ProgressUpdater(this);

	/**
	 * These views are looked up lazily; trackTitleView and seekBar are set to null in onStop and
	 * found again on next use.
	 */
	TextView timeCurrentView;
	SeekBar seekBar;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	private TextView trackTitleView;

	/**
	 * Filled by applyTrackMetadata, shown by onPrepareDialog, and written to and read from the
	 * instance-state bundle so the info dialog survives recreation.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDetail;
	/**
	 * Taken from the dialog's scroll view at save time, and 0 when no info dialog was showing
	 * then.
	 */
	int trackInfoScrollY;
	private View trackInfoView;
	/**
	 * Item whose track info is loading. It is non-null only while a load is pending or running.
	 */
	AudioItem pendingItem;
	/**
	 * Compared with a live stream's URI before loading its metadata; when they are equal the load
	 * is skipped and an empty result is shown.
	 */
	volatile String lastBadHtml;
	/**
	 * The running track info load; onDestroy cancels it, and scheduleTrackInfo and the asset error
	 * path clear it.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * While true, onPrepareDialog fills the info dialog, and onCreate asks the manager for a load
	 * with max age 0.
	 */
	boolean showingTrackInfo;
	/**
	 * Decides whether the manager paths for load, save, expand and restart are used at all;
	 * otherwise the playlist comes straight from the resource arrays.
	 */
	private boolean playlistExpandable;
	/**
	 * Set when the list is to start track 0 once both the playlist and the service are there.
	 */
	boolean needsListRefresh;
	/**
	 * Saved ListView state read in onRestoreInstanceState, applied once in onResume and then
	 * dropped.
	 */
	private Parcelable listState;
	PendingTask pendingTask;
	/**
	 * Null until the options menu exists, or when the refresh item was removed;
	 * showRefreshProgress then only records progressWhenActionReady.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Records a progress request made while refreshMenuItem was null, so onCreateOptionsMenu can
	 * show it later.
	 */
	private boolean progressWhenActionReady;
	/**
	 * When false, onCreateOptionsMenu removes the refresh item; it is kept across recreation.
	 */
	private boolean needRefreshAction;
	/**
	 * Added to adapter positions to get playlist indices.
	 */
	private int listOffset;

	@Override
	public void onBackPressed() {
		// ActivityTracker is told before the default handling, which may finish the activity.
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// A null view is ignored; every service action below also needs a bound service, so clicks
		// before binding do nothing.
		if (v != null) {
			int viewId = v.getId();
			if (viewId == R.id.play) {
				if (audioService != null) {
					// The service gets this playlist and is refreshed before the play intent, so
					// it plays from this list.
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// The list's current index is sent, or 0 when there is no playlist.
					intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
					startService(intent);
				}
			}
			else if (viewId == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			}
			else if (viewId == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			}
			else if (viewId == R.id.prev || viewId == R.id.next) {
				// While the service plays this playlist it moves; otherwise only the list's cursor.
				if (isPlayingPlaylist()) {
					String action = viewId == R.id.prev ? audioService.getPreviousAction() : audioService.getNextAction();
					startService(new Intent(action, null, this, audioService.getClass()));
				}
				else if (playlist != null) {
					// Only the list cursor moves; nothing starts playing.
					if (viewId == R.id.prev) {
						playlist.previous();
					}
					else {
						playlist.next(AdvanceMode.MANUAL);
					}
					// Redrawing the rows moves the highlight to the new current item.
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					// Reached with neither a playing playlist nor a local one.
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (viewId == R.id.indicator_shuffle_box) {
				// Any mode other than SEQUENTIAL counts as on, so the toggle goes back to
				// SEQUENTIAL; the toast names the new state.
				if (getPlaybackMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (viewId == R.id.indicator_repeat_box) {
				// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, starting from the stored
				// name or OFF when none is stored; an unknown stored name makes valueOf throw.
				switch (RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()))) {
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
						break;
					case ALL_TRACKS:
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// Item ids are adapter positions set in onCreateContextMenu, and -1 or a missing playlist
		// falls to the default handling.
		int itemId = item.getItemId();
		if (itemId == -1 || playlist == null) {
			return super.onContextItemSelected(item);
		}
		// Adapter position to playlist index, e.g. listOffset 0 and row 3 give index 3; groups 4
		// (share) and 6 (track info) match the menu.add calls.
		int position = listOffset + itemId;
		switch (item.getGroupId()) {
			case 4:
				// With sharing off the selection is still reported as handled.
				if (shareAllowed) {
					AudioItem item2 = playlist.getItem(position);
					if (item2 != null) {
						String s = buildTrackLabel(item2);
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						// Falls back to listening_to with the app name when the label is empty.
						intent.putExtra(Intent.EXTRA_TEXT, s.length() == 0 ?
							getString(R.string.listening_to, MenuHelper.getAppName(this, themeIndex)) : s);
						startActivity(intent);
					}
					else {
						Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
					}
				}
				return true;

			case 6:
				AudioItem audioItem = playlist.getItem(position);
				if (audioItem != null) {
					// The loading dialog reads pendingItem in onPrepareDialog to start the load.
					pendingItem = audioItem;
					showDialog(SHOW_LOADING_TRACK_INFO_DIALOG_ID);
				}
				return true;

			default:
				return super.onContextItemSelected(item);
		}
	}

	/**
	 * Example: title "Song", artist "A", year "1999" gives "Song (A, 1999)". A shareable URI is
	 * appended after a space; with no title the URI alone is used.
	 */
	private String buildTrackLabel(AudioItem item) {
		// With a title, the details are joined in the order artist, album, year, skipping null or
		// empty parts.
		String label = item.getTitle();
		if (label != null && label.length() > 0) {
			String details = "";
			for (String part : new String[] { item.getArtist(), item.getAlbum(), item.getYear() }) {
				if (part != null && part.length() > 0) {
					details = details.length() == 0 ? part : details + ", " + part;
				}
			}
			if (details.length() > 0) {
				label = label + " (" + details + ")";
			}
			// The URI is appended only when the item marks it as shared.
			if (item.isUriShared()) {
				label = label + " " + item.getUri();
			}
		}
		else {
			// With no title, the URI stands alone, or an empty string when it is null.
			label = item.getUri() != null ? item.getUri() : "";
		}
		// The result is always wrapped in the listening_to string.
		return getString(R.string.listening_to, label);
	}

	/**
	 * Sends PLAYLIST_FILE and maxAgeMillis to the manager; the answer is expected as one of the
	 * broadcasts PlaylistManagerReceiver handles.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent(MANAGER + ".action.LOAD", null, this, Radio92358_PlaylistManager.class);
		intent.putExtra(EXTRA + "FILENAME", PLAYLIST_FILE);
		intent.putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}

	/**
	 * Shows the playlist in the list, and starts track 0 when a refresh asked for it and the
	 * service is idle or paused on another playlist.
	 */
	void restoreListState() {
		// The first call creates the adapter and later calls only swap its playlist, so the
		// ListView keeps one adapter.
		if (getListAdapter() == null) {
			setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92358));
		}
		else {
			((PlaylistAdapter)getListAdapter()).setPlaylist(playlist);
		}
		// The flag is only consumed when both a playlist and a service exist; otherwise it stays
		// set for a later call.
		if (needsListRefresh && playlist != null && audioService != null) {
			boolean samePlaylist = playlist.matches(audioService.getPlaylist());
			// && binds tighter than ||: an idle service always starts track 0, a paused one only
			// when it holds another playlist.
			if (audioService.isIdle() || audioService.isPaused() && !samePlaylist) {
				playTrack(0);
			}
			needsListRefresh = false;
		}
	}

	// Restores the scroll position written by saveListState.
	void restoreScrollPosition() {
		// With nothing saved both values default to 0, which scrolls to the top.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		getListView().setSelectionFromTop(prefs.getInt("listIndex", 0), prefs.getInt("listTop", 0));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		// The controls are inflated only when the layout has the stub; the button lookups below
		// then find nothing and are skipped.
		if (stub != null) {
			stub.setLayoutResource(R.layout.radio_controls);
			// -1 is View.NO_ID, so the inflated controls keep the id from their own layout.
			stub.setInflatedId(-1);
			View controls = stub.inflate();
			TextView titleView = (TextView)controls.findViewById(R.id.track_title);
			if (titleView != null) {
				titleView.setTextColor(ColorParser.parseColor("#bebebe"));
			}
		}
		playButton = (ImageButton)findViewById(R.id.play);
		pauseButton = (ImageButton)findViewById(R.id.pause);
		stopButton = (ImageButton)findViewById(R.id.stop);
		// Missing buttons are skipped so a layout without one still works.
		for (ImageButton button : new ImageButton[] { playButton, pauseButton, stopButton }) {
			if (button != null) {
				button.setOnClickListener(this);
			}
		}
		// A theme already set is kept.
		if (themeIndex == -1) {
			themeIndex = MenuHelper.getThemeId(this);
		}
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			MenuHelper.setupActionBar(ab, false, themeHelper.getSetting(this, "list"));
			MenuHelper.applyTheme(this, ab, themeIndex);
		}
		// Long-pressing a row then opens the track info and share menu.
		registerForContextMenu(getListView());
		View fv = findViewById(R.id.background_frosting);
		if (fv != null) {
			fv.setBackgroundColor(0x7f333333);
		}

		boolean gettingTrackInfo = false;
		// Keys must match those written in onSaveInstanceState.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
			pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// A non-null item means a track info load was running when the state was saved.
			gettingTrackInfo = pendingItem != null;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDetail = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			progressWhenActionReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		// Reset on every create; only a later code path asks restoreListState to start track 0.
		needsListRefresh = false;

		// While the manager is loading or expanding, its broadcast brings the playlist.
		if (!Radio92358_PlaylistManager.isLoadingOrExpanding(this)) {
			// Expandable playlists go through the manager; others are built here directly.
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio92358_track_types, R.array.Radio92358_track_files);
			if (playlistExpandable) {
				// Keeps the refresh item in the options menu.
				needRefreshAction = true;
				// One day (86,400,000 ms) at most; 0 while track info is shown or being loaded.
				loadPlaylist(showingTrackInfo || gettingTrackInfo ? 0 : 24 * 60 * 60 * 1000);
			}
			else {
				// Built synchronously from the resource arrays and shown at once, with its scroll
				// position restored.
				playlist = new PlaylistBuilder(this)
					.setName(PLAYLIST_NAME)
					.setTracks(this, R.array.Radio92358_track_files, R.array.Radio92358_track_titles, R.array.Radio92358_track_descriptions, R.array.Radio92358_track_types)
					.setExpandMode(ExpandMode.AUTOMATIC)
					.setPlaylistMode(getPlaybackMode())
					.setRepeatMode(RepeatMode.OFF)
					.setOwner(getClass().getName())
					.build();
				restoreListState();
				restoreScrollPosition();
			}
		}
		else {
			// Without saved state the flags were not restored and are worked out again; otherwise
			// the saved values stand.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Radio92358_track_types, R.array.Radio92358_track_files);
				needRefreshAction = playlistExpandable;
			}
			// The progress may only be recorded here, since the options menu need not exist yet.
			if (Radio92358_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		// Volume keys on this screen set the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityTracker.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
		ViewHelper.setup(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu is registered on the list view only, so the info is an AdapterContextMenuInfo.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Items below carry the adapter position as their id, and onContextItemSelected adds
		// listOffset again.
		int position = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem audioItem = playlist.getItem(position);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else {
				// An index without an item gets a generic header and no track info entry, but may
				// still offer Share.
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (shareAllowed) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case SHOW_TRACK_INFO_DIALOG_ID:
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				// trackInfoView is kept for onPrepareDialog and for the scroll value saved in
				// onSaveInstanceState.
				return new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new ClickDialogReset358(this))
					.setOnCancelListener(new CancelDialogReset358(this))
					.create();

			case SHOW_LOADING_TRACK_INFO_DIALOG_ID:
				// Indeterminate, since the load gives no progress; cancelling it goes to
				// ResultDialogCancelListener.
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new ResultDialogCancelListener(this));
				return progressDialog;

			case 0:
				return DialogFactory.create(this);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);
		MenuItem shareItem = menu.findItem(R.id.share);
		// The provider is wired only when share in options is on and the item has a provider; its
		// history is kept in share_history.xml.
		if (shareInOptions && shareItem != null && shareItem.getActionProvider() != null) {
			ShareActionProvider p = (ShareActionProvider)shareItem.getActionProvider();
			p.setShareHistoryFileName("share_history.xml");
			p.setShareIntent(createShareIntent());
		}
		else if (!shareInOptions) {
			menu.removeItem(R.id.share);
		}
		// The default items are added after the station's own.
		inflater.inflate(R.menu.default_options_menu, menu);
		// Progress asked for before the menu existed shows now that the refresh item is there.
		if (needRefreshAction) {
			// Either the progress is shown now, or progressWhenActionReady stays false.
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressWhenActionReady) {
				showRefreshProgress();
			}
		}
		else {
			// Without a refresh item, refreshMenuItem is nulled so later progress calls only set
			// the flag.
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		// The running load is cancelled, and references to it, the pending item and the service
		// are dropped.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingItem = null;
		audioService = null;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Negative indices, possible only with a negative listOffset, are not played.
		if (listOffset + position >= 0) {
			playTrack(listOffset + position);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Clearing trackTitleView makes updateNowPlaying reload the now-playing title.
	 */
	void playTrack(int pos) {
		if (playlist != null) {
			// The current index is set before the service is given the playlist.
			playlist.setCurrentIndex(pos);
		}
		// The item is read through the adapter at pos; with no item or no service nothing is sent.
		AudioItem item = (AudioItem)getListAdapter().getItem(pos);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			// Auto play is turned off before the explicit play intent.
			audioService.setAutoPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", pos);
			startService(intent);
			trackTitleView = null;
			// When not yet bound, the play intent also binds, and the connection updates the UI.
			if (!isServiceBound) {
				bindRequested = true;
				bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
			else {
				updateNowPlaying();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unhandled items fall through to MenuHelper and then the superclass.
		boolean handled = true;
		int id = item.getItemId();
		if (id == R.id.stop) {
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
		}
		else if (id == R.id.refresh) {
			// The scroll position is stored first, since the expanded broadcast's handler restores
			// it from preferences.
			saveListState();
			expandPlaylist();
		}
		else if (id == R.id.share) {
			startActivity(createShareIntent());
		}
		else if (id == R.id.shuffle_mode_on || id == R.id.shuffle_mode_off) {
			// Shuffle leaves the item unhandled, so MenuHelper and the superclass see it too.
			setPlaylistMode(id == R.id.shuffle_mode_on ? PlaylistMode.SHUFFLE : PlaylistMode.SEQUENTIAL, null);
			handled = false;
		}
		else if (id == R.id.repeat_mode_off || id == R.id.repeat_mode_single || id == R.id.repeat_mode_all) {
			// Repeat choices count as handled only when a playlist exists.
			handled = playlist != null;
			if (handled) {
				setRepeatMode(id == R.id.repeat_mode_off ? RepeatMode.OFF
					: id == R.id.repeat_mode_single ? RepeatMode.ONE_TRACK : RepeatMode.ALL_TRACKS, null);
			}
		}
		else if (id == R.id.goto_current_track) {
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
		}
		else {
			handled = false;
		}
		// Short-circuits: MenuHelper is asked only when this method did not handle the item, and
		// the superclass only when MenuHelper did not.
		return handled || MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		// Stores the scroll position and current track on every pause, so a later reload finds
		// fresh values.
		saveListState();
	}

	// Shows a field's heading, divider and text only when the text is non-empty.
	private void showField(int heading, int line, int text, String value) {
		// A null or empty value hides heading, divider and text together.
		int visibility = value != null && value.length() > 0 ? View.VISIBLE : View.GONE;
		trackInfoView.findViewById(heading).setVisibility(visibility);
		trackInfoView.findViewById(line).setVisibility(visibility);
		TextView textView = (TextView)trackInfoView.findViewById(text);
		textView.setText(value);
		textView.setVisibility(visibility);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Filled only while info is to be shown and the dialog view exists.
		if (id == SHOW_TRACK_INFO_DIALOG_ID && showingTrackInfo && trackInfoView != null) {
			((TextView)trackInfoView.findViewById(R.id.title_text)).setText(trackInfoTitle != null && trackInfoTitle.length() > 0
				? trackInfoTitle : getString(R.string.track_has_no_title));
			showField(R.id.artist_heading, R.id.artist_line, R.id.artist_text, trackInfoArtist);
			showField(R.id.album_heading, R.id.album_line, R.id.album_text, trackInfoAlbum);
			showField(R.id.year_heading, R.id.year_line, R.id.year_text, trackInfoYear);
			showField(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, trackInfoShoutcast);
			showField(R.id.description_heading, R.id.description_line, R.id.description_text, trackInfoDetail);
			ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				// Posted so the scroll is set after the dialog has been laid out.
				scrollView.post(new ScrollToPositionRunnable7(this, scrollView));
			}
		}
		else if (id == SHOW_LOADING_TRACK_INFO_DIALOG_ID) {
			// Starts the load for pendingItem while the progress dialog shows.
			AudioItem item = pendingItem;
			// Reached when no pending item exists; an error toast is posted instead of a load.
			if (item == null) {
				handler.post(new TrackInfoErrorToast358(this));
			}
			else if (item.getType().isLiveStream()) {
				// A stream whose status page failed last time shows no stream metadata.
				if (!isDifferentFromLastHtml(item.getUri())) {
					scheduleTrackInfo(item, LoadResult.empty());
				}
				else {
					// The task is recorded in trackInfoTask before it runs, so onDestroy can
					// cancel it.
					MetadataTask metadataTask = new MetadataTask(new RadioItemListener358(this, item));
					trackInfoTask = metadataTask;
					metadataTask.execute(item.getUri());
				}
			}
			else if (item.isAsset()) {
				// Asset items are read as a file descriptor from the APK assets.
				MetadataLoadTask task = new MetadataLoadTask(new RadioInfoCallback358(this, item));
				trackInfoTask = task;
				try {
					// Asset names are resolved under the playlist folder.
					String folder = (playlist != null) ? playlist.getFolder() : null;
					String filename = folder != null && folder.length() > 0 ? folder + "/" + item.getUri() : item.getUri();
					task.execute(getAssets().openFd(filename));
				}
				catch (IOException e) {
					// A missing asset clears the load state at once, and the item's info is posted
					// without a loaded result.
					trackInfoTask = null;
					pendingItem = null;
					handler.post(new RadioTrackUpdater358(this, item));
				}
			}
			else {
				// Every other item is loaded from its URI by a StreamLoadTask.
				StreamLoadTask task = new StreamLoadTask(new RadioInfoCallback358(this, item));
				trackInfoTask = task;
				task.execute(item.getUri());
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// An expanded list is expanded again, and a saved one is reloaded with a one-day maximum.
		if (playlistExpandable) {
			// Only expandable playlists notify ActivityTracker of the restart.
			ActivityTracker.onRestart();
			PlaylistStatus playlistStatus = Radio92358_PlaylistManager.readStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if (playlistStatus == PlaylistStatus.SAVED) {
				loadPlaylist(24 * 60 * 60 * 1000);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Applied to the list view in onResume.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restored once, so a later resume keeps the user's scroll.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityTracker.onResume(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list view's own state, read back in onRestoreInstanceState.
		outState.putParcelable("listState", getListView().onSaveInstanceState());
		// The key is written only while a load is pending, so onCreate can tell from a null read.
		if (pendingItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		outState.putString("LastBad7Html", lastBadHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll is taken live from the dialog only while it shows; otherwise the key is
		// absent and onCreate reads 0.
		if (showingTrackInfo && trackInfoView != null) {
			trackInfoScrollY = trackInfoView.findViewById(R.id.scrollview).getScrollY();
			outState.putInt("TrackInfoScrollY", trackInfoScrollY);
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDetail);
		outState.putBoolean("StartProgressWhenActionReady", progressWhenActionReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);
		MenuHelper.updateActionBar(getSupportActionBar(), themeIndex);
		// The default play mode is read again on each start.
		playMode = PodcastPreferences.getDefaultPlayMode(this);
		// bindRequested stops a second bind before the connection arrives; onStop resets both.
		if (!isServiceBound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
		// The null checks keep a receiver from being registered twice; onStop unregisters both and
		// nulls them.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver();
			registerReceiver(audioServiceReceiver, filter);
		}
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(MANAGER + ".broadcast.PLAYLIST_LOADED");
			filter.addAction(MANAGER + ".broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction(MANAGER + ".broadcast.PLAYLIST_SAVED");
			filter.addAction(MANAGER + ".broadcast.PLAYLIST_EXPANDED");
			filter.addAction(MANAGER + ".broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver();
			registerReceiver(playlistManagerReceiver, filter);
		}
		// The controls are brought up to date at once rather than waiting for the next broadcast.
		updateNowPlaying();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Position updates stop while the screen is hidden.
		if (timeCurrentView != null) timeCurrentView.removeCallbacks(positionUpdater);
		// An expandable playlist is saved on stop unless the manager is saving or expanding.
		if (playlistExpandable && !Radio92358_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		// A running cache status task is cancelled and dropped.
		if (cacheStatusTask != null) {
			cacheStatusTask.cancel(true);
			cacheStatusTask = null;
		}
		// Clearing bindRequested here lets the next onStart bind again.
		if (isServiceBound) {
			unbindService(audioServiceConnection);
			isServiceBound = false;
			bindRequested = false;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		// Looked up again, and the title reloaded, when the screen returns.
		trackTitleView = null;
		seekBar = null;
		// Also clears any deferred progress request, since the menu item may change before the
		// screen returns.
		hideRefreshProgress();
		ActivityTracker.onStop(this);
	}

	/**
	 * The service's now-playing text (not the no_track placeholder) and a shareable URI; else the
	 * playlist's current item; else "listening to" the app title.
	 */
	private Intent createShareIntent() {
		String label = "";
		// The service's current track is preferred over the list's current item.
		if (audioService != null && audioService.hasCurrentTrack()) {
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				label = getString(R.string.listening_to, title);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isUriShared()) {
				// The URI is appended after a space, or used alone when there is no title text.
				label = label.length() > 0 ? label + " " + item.getUri() : item.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1) {
			// Used when the service has no current track and the list has a current index.
			label = buildTrackLabel(playlist.getCurrentItem());
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// An empty label falls back to listening_to with the app name.
		intent.putExtra(Intent.EXTRA_TEXT, label.length() == 0 ?
			getString(R.string.listening_to, MenuHelper.getAppName(this, themeIndex)) : label);
		return intent;
	}

	private void showRefreshProgress() {
		// The refresh item's view is replaced by the progress layout; with no item yet, the
		// request is kept for onCreateOptionsMenu.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressWhenActionReady = false;
		}
		else {
			progressWhenActionReady = true;
		}
	}

	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		// Cleared in both cases, so a hidden progress is never shown later.
		progressWhenActionReady = false;
	}

	boolean isDifferentFromLastHtml(String html) {
		// A null URI also counts as not different, so it gets the empty result instead of a load;
		// e.g. lastBadHtml equal to the stream URI skips its load.
		return html != null && !html.equals(lastBadHtml);
	}

	/**
	 * True only with a bound cache service, a non-empty URI and an existing cached file.
	 */
	static boolean isKeptCached(Radio92358 radio, String uri) {
		return radio.cacheService != null && uri != null && uri.length() > 0
				&& new File(radio.cacheService.getPath(uri)).exists();
	}

	/**
	 * The task and pendingItem are cleared before posting, so a later save records no load in
	 * progress.
	 */
	void scheduleTrackInfo(AudioItem item, LoadResult result) {
		trackInfoTask = null;
		pendingItem = null;
		handler.post(new RadioTrackLoader358(this, item, result));
	}

	// Fills the track info dialog fields from the item and its stream status.
	void applyTrackMetadata(AudioItem item, LoadResult result) {
		// The title defaults to the item's title.
		trackInfoTitle = item.getTitle();
		trackInfoShoutcast = "";
		// A null or empty result leaves the shoutcast field empty, so showField hides it.
		if (result != null && result != LoadResult.empty()) {
			String newline = System.getProperty("line.separator");
			// The song title goes after a blank line, e.g. "Station", newline, newline, "Song".
			if (result.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + newline + newline + result.getSongTitle();
			}
			// A non-zero status reads as online; each listener count and the bitrate then follows
			// on its own line.
			trackInfoShoutcast = (result.getStatus() != 0
					? getString(R.string.metadata_status_online) : getString(R.string.metadata_status_offline))
				+ newline + getString(R.string.metadata_current_listeners, result.getCurrentListeners(), result.getUniqueListeners())
				+ newline + getString(R.string.metadata_peak_listeners, result.getPeakListeners())
				+ newline + getString(R.string.metadata_max_listeners, result.getMaxListeners())
				+ newline + getString(R.string.metadata_bitrate, result.getBitrate());
		}
		// Artist, album and year are blanked, so showField hides them for these items.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDetail = item.getDescription();
	}

	// Hands the new playlist to the service, keeping the service's current track selected.
	private void updateServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			// With no playlist on the service, the new one is handed over without any index or
			// state copied.
			Playlist current = audioService.getPlaylist();
			if (current != null) {
				// When the service holds this activity's current playlist, no index is carried
				// over; only the player state is.
				if (!current.equals(playlist)) {
					// A service playlist that does not match the new one is left alone, and
					// nothing is handed over.
					if (!current.matches(newPlaylist)) {
						return;
					}
					// The service's index while it still points at its current item; otherwise the
					// item is looked up in the new playlist, as an item and then by URI.
					int index = current.getCurrentIndex();
					AudioItem item = audioService.getCurrentItem();
					// E.g. service index 2 still holding the playing item keeps 2; otherwise the
					// item is searched in the new list, and an index not found (-1) leaves the new
					// index as it was.
					if (index == -1 || !AudioItem.isSame(current.getItem(index), item)) {
						index = item == null ? -1 : newPlaylist.indexOf(item);
						if (index == -1 && item != null) {
							index = newPlaylist.indexOfUri(item.getUri());
						}
					}
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The new playlist takes the service's player state before the service gets it.
				newPlaylist.setPlayerState(audioService.getState());
			}
			// The refresh follows so the service picks up the handed-over playlist.
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	private SharedPreferences.Editor settings() {
		// The same preferences file that getPlaybackMode and the repeat toggle read.
		return getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).edit();
	}

	/**
	 * Applied to this playlist and the service's, and stored by name; menu choices pass no toast.
	 */
	private void setPlaylistMode(PlaylistMode mode, String t) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		if (audioService != null && audioService.getPlaylist() != null) {
			audioService.getPlaylist().setPlaylistMode(mode);
		}
		// commit writes synchronously, so the next read of PLAYLIST_MODE sees the new mode.
		settings().putString("PLAYLIST_MODE", mode.name()).commit();
		showToast(t);
	}

	private void setRepeatMode(RepeatMode mode, String t) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		// The repeat mode goes to the service directly as well as to the list's playlist, then is
		// stored by name.
		settings().putString("REPEAT_MODE", mode.name()).commit();
		showToast(t);
	}

	// One Toast is reused, so quick toggles replace the text instead of queueing.
	private void showToast(String t) {
		if (t != null && t.length() > 0) {
			// The Toast is created on first use with empty text.
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			statusToast.setText(t);
			statusToast.show();
		}
	}

	// Pause shows only while this activity's own playlist plays; play shows otherwise.
	private void updatePlayPauseButtons(boolean playing) {
		// A playing service on another playlist still shows the play button.
		boolean pause = playing && isPlayingPlaylist();
		if (playButton != null) {
			playButton.setVisibility(pause ? View.GONE : View.VISIBLE);
		}
		if (pauseButton != null) {
			pauseButton.setVisibility(pause ? View.VISIBLE : View.GONE);
		}
	}

	final void expandPlaylist() {
		// Built on the application context, the same as the other manager intents but for the
		// context.
		Intent intent = new Intent(MANAGER + ".action.EXPAND", null, getApplicationContext(), Radio92358_PlaylistManager.class);
		// Same name as the playlist built in onCreate, so the expanded result matches it. The
		// skeleton is handed over statically before the service starts.
		Radio92358_PlaylistManager.setCurrentPlaylist(new PlaylistBuilder(this)
			.setName(PLAYLIST_NAME)
			.setExpandMode(ExpandMode.AUTOMATIC)
			.setPlaylistMode(getPlaybackMode())
			.setRepeatMode(RepeatMode.OFF)
			.setOwner(getClass().getName())
			.build());
		// The manager gets resource ids for the four arrays rather than their contents.
		intent.putExtra(EXTRA + "FILES_RES_ID", R.array.Radio92358_track_files);
		intent.putExtra(EXTRA + "TITLES_RES_ID", R.array.Radio92358_track_titles);
		intent.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Radio92358_track_descriptions);
		intent.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Radio92358_track_types);
		intent.putExtra(EXTRA + "FILENAME", PLAYLIST_FILE);
		// The manager saves after expanding, so the PLAYLIST_EXPANDED handler does not save again.
		intent.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
		// The result arrives as PLAYLIST_EXPANDED, or an ERROR broadcast with status
		// ERROR_EXPANDING.
		startService(intent);
		// Shown until the expanded or expansion error broadcast hides it, or onStop does.
		showRefreshProgress();
	}

	// As in Radio92353, the screen starts sequential whatever the playlist holds.
	final PlaylistMode getPlaybackMode() {
		// Order of precedence: the list's playlist, then the service's, then the stored name, then
		// SEQUENTIAL.
		if (playlist != null) {
			return playlist.getPlaylistMode();
		}
		if (audioService != null) {
			return audioService.getPlaylistMode();
		}
		// An unknown stored name makes valueOf throw.
		return PlaylistMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
	}

	// Example: row 12 scrolled 30 px up is stored as index 12 and top -30.
	private void saveListState() {
		ListView v = getListView();
		// The first visible child's top offset lets restoreScrollPosition return to the exact
		// pixel offset.
		View c = v.getChildAt(0);
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		editor.putInt("listIndex", v.getFirstVisiblePosition());
		editor.putInt("listTop", c == null ? 0 : c.getTop());
		if (playlist != null) {
			// Player state and current index are stored with the scroll position.
			editor.putString("playerState", playlist.getPlayerState().name());
			editor.putInt("currentTrack", playlist.getCurrentIndex());
		}
		editor.commit();
	}

	/**
	 * Does nothing unless the service plays this activity's playlist. A position of -1 shows
	 * "0:00", and while playing the position updater is queued 1000 ms ahead.
	 */
	final void updateNowPlaying() {
		if (audioService != null && isPlayingPlaylist()) {
			if (audioService.hasCurrentTrack()) {
				// The title is only fetched when the view reference was cleared, so a running
				// title is not overwritten on each call.
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				// The service's position is shown as time text, with -1 as "0:00".
				int position = audioService.getPosition();
				setTimeText(position != -1 ? TimeFormatter.format(position) : "0:00");
				if (audioService.isPlaying() && timeCurrentView != null) {
					// Removing first leaves at most one pending update.
					timeCurrentView.removeCallbacks(positionUpdater);
					timeCurrentView.postDelayed(positionUpdater, 1000L);
				}
			}
			else {
				setTimeText("0:00");
			}
			// Buttons are updated even when no track is current.
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	final void savePlaylist() {
		// The manager is told the file name; the playlist reaches it statically.
		Intent intent = new Intent(MANAGER + ".action.SAVE", null, this, Radio92358_PlaylistManager.class);
		intent.putExtra(EXTRA + "FILENAME", PLAYLIST_FILE);
		// The manager takes the playlist through this static setter, not through the intent.
		Radio92358_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	final boolean isPlayingPlaylist() {
		// Gates the receivers and the now-playing updates: false without a service or a playlist,
		// or when the service's playlist does not match.
		return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
	}

	void setTimeText(String s) {
		// Looked up only once it is needed and kept until onStop.
		if (timeCurrentView == null) {
			timeCurrentView = (TextView)findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(s);
		}
	}

	// statusText is saved with the instance state and compared against no_track on stop.
	final void setTrackTitle(final String s) {
		// statusText changes even when the title view is missing.
		statusText = s;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(s);
		}
	}

	// Shows the time view again after blinking.
	private void stopBlinking() {
		// Does nothing until the time view has been looked up.
		if (progressController != null && timeCurrentView != null) {
			progressController.stopBlinking();
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Registered in onStart and unregistered in onStop, so broadcasts reach it only while the
	 * screen is visible.
	 */
	public class AudioServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every action goes through the playlist check below first.
			String action = intent.getAction();
			// Broadcasts are ignored unless the service is on this activity's playlist.
			if (!isPlayingPlaylist()) {
				return;
			}
			if ("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED".equals(action)) {
				PlayerState state;
				try {
					// The state arrives as an enum name in the STATE extra.
					state = PlayerState.valueOf(intent.getStringExtra("com.mivorio.dev260045.app459996.extra.STATE"));
				}
				catch (RuntimeException e) {
					// A missing or unknown state name leaves the UI alone.
					return;
				}
				switch (state) {
					// Playing refreshes time and title, shows pause and ends any blinking.
					case Playing:
						updateNowPlaying();
						updatePlayPauseButtons(true);
						stopBlinking();
						break;

					// Preparing shows the service's title and resets the seek bar and time.
					case Preparing:
						if (audioService != null) {
							setTrackTitle(audioService.getNowPlayingText());
						}
						updatePlayPauseButtons(true);
						stopBlinking();
						if (seekBar != null) {
							seekBar.setProgress(0);
						}
						setTimeText("0:00");
						break;

					// Paused shows play and blinks the time view.
					case Paused:
						updatePlayPauseButtons(false);
						progressController.startBlinking();
						break;

					// The seek bar may have been cleared by onStop and is looked up again.
					case Stopped:
						if (seekBar == null) {
							seekBar = (SeekBar)findViewById(R.id.seekbar);
						}
						if (seekBar != null) {
							seekBar.setProgress(0);
						}
						setTimeText("0:00");
						updatePlayPauseButtons(false);
						stopBlinking();
						// The title is cleared on stop unless it shows the no_track placeholder.
						if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
							setTrackTitle("");
						}
						break;
				}
				// The list rows follow the player.
				BaseAdapter adapter = (BaseAdapter)getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED".equals(action)) {
				// A missing position extra reads as 0 and shows "0:00".
				int timeMs = intent.getIntExtra("com.mivorio.dev260045.app459996.extra.SEEK_POSITION", 0);
				if (seekBar != null) {
					seekBar.setProgress(timeMs);
				}
				setTimeText(TimeFormatter.format(timeMs));
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.NOW_PLAYING_TEXT");
				// Empty text becomes no_track. While stopped, other text is blanked unless the
				// title shows the placeholder.
				if (text == null || text.length() == 0) {
					text = getString(R.string.no_track);
				}
				else if (audioService != null && audioService.getState() == PlayerState.Stopped
						&& statusText != null && !statusText.equals(getString(R.string.no_track))) {
					text = "";
				}
				setTrackTitle(text);
			}
			else if ("com.mivorio.dev260045.app459996.broadcast.ERROR".equals(action)) {
				// An error message replaces the track title; a missing one changes nothing.
				String text = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
				if (text != null) {
					setTrackTitle(text);
				}
			}
		}
	}

	/**
	 * Registered in onStart and unregistered in onStop; it turns the manager's broadcasts into
	 * list updates.
	 */
	public class PlaylistManagerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Loaded and expanded playlists share one path, with a few steps only for the loaded
			// case.
			boolean loaded = (MANAGER + ".broadcast.PLAYLIST_LOADED").equals(action);
			if (loaded || (MANAGER + ".broadcast.PLAYLIST_EXPANDED").equals(action)) {
				// Worked out against the old playlist, before the new one replaces it.
				boolean play = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().matches(playlist));
				// The manager's static current playlist is the result of the load or expansion;
				// null leaves the old one in place.
				Playlist newPlaylist = Radio92358_PlaylistManager.getCurrentPlaylist();
				if (newPlaylist != null) {
					// A new playlist starts with repeat off and keeps the playlist mode.
					playlist = newPlaylist;
					playlist.setRepeatMode(RepeatMode.OFF);
					playlist.setPlaylistMode(getPlaybackMode());
					updateServicePlaylist(playlist);
					restoreListState();
					restoreScrollPosition();
					// A loaded playlist is saved again here; an expanded one is not.
					if (loaded) {
						savePlaylist();
					}
					// Set only when the service had no playlist or one matching the old list, so
					// it now follows the new one.
					if (play) {
						audioService.setPlaylist(playlist);
						audioService.refresh();
					}
					if (loaded) {
						updateNowPlaying();
						// A paused service on this playlist blinks the time view as after a Paused
						// broadcast.
						if (audioService != null && isPlayingPlaylist() && audioService.getState() == PlayerState.Paused) {
							progressController.startBlinking();
						}
					}
				}
				// Only expansion ends the refresh progress; a load leaves it as it is.
				if (!loaded) {
					hideRefreshProgress();
				}
			}
			else if ((MANAGER + ".broadcast.PLAYLIST_NOT_LOADED").equals(action)) {
				// With no saved playlist, it is built again from the track arrays.
				expandPlaylist();
			}
			else if ((MANAGER + ".broadcast.ERROR").equals(action)
					&& PlaylistStatus.ERROR_EXPANDING.name().equals(intent.getStringExtra(EXTRA + "STATUS"))) {
				// Only an expansion error stops the refresh progress.
				hideRefreshProgress();
			}
		}
	}
}
