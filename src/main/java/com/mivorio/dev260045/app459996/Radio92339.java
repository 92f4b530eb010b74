/*
 * Lists a radio playlist and drives a bound audio service from it. onStart binds the service and
 * registers three receivers that feed audio, ringtone and playlist manager broadcasts back into
 * this activity's fields. onStop unbinds them again and asks for a save. An expandable playlist is
 * loaded or expanded by a separate manager service whose reply arrives through the playlist
 * receiver, and any other playlist is built at once from resource arrays. Button clicks and both
 * menus become intents to the audio, cache and ringtone services, and shuffle and repeat choices
 * persist in shared preferences.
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

public class Radio92339 extends SherlockListActivity implements View.OnClickListener {

	// Theme index value meaning that it has not been looked up yet.
	private static final int DEFAULT_THEME = -1;
	
	static boolean firstLaunch = true;
	
	/**
	 * Helper used to obtain styles.
	 */
	private static ThemeHelper styleHelper = new ThemeHelper();
	
	/**
	 * Non-null exactly while registered: set in onStart, unregistered and cleared in onStop.
	 */
	private Radio92339$PlaylistManagerReceiver playlistManagerReceiver;
	
	/**
	 * Cancelled and cleared in onStop when set.
	 */
	private CacheSyncTask6 cancellableTask;
	
	/**
	 * Content view of dialog 2, inflated in onCreateDialog and filled in onPrepareDialog, and read
	 * again in onSaveInstanceState for its scroll offset.
	 */
	private View trackInfoView;
	
	/**
	 * Saved in onSaveInstanceState while the track info dialog shows, and read back in onCreate.
	 */
	int trackInfoScrollY;
	/**
	 * These track info strings are filled by showTrackMetadata and saved across recreation, and a
	 * null or empty one hides its section in the dialog.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	
	/**
	 * Non-null while a metadata fetch is pending, and saved so that onCreate knows to restore
	 * track info after recreation.
	 */
	AudioItem trackInfoItem;
	/**
	 * Cancelled in onDestroy and set to null by applyMetadata or when an asset cannot be opened.
	 */
	TrackInfoTask metadataTask;
	
	/**
	 * Compared by isNewContent against a stream URI to decide whether to query it again, and saved
	 * in the instance state.
	 */
	volatile String lastHtml;
	
	/**
	 * True when the track types call for the manager service to load or expand the playlist
	 * instead of building it here.
	 */
	private boolean playlistExpandable;
	
	/**
	 * When this is set, sync the player to the activity's playlist again.
	 */
	boolean needsSync;
	
	/**
	 * Set while the activity is being recreated after a configuration change.
	 */
	private boolean retainingConfig;
	
	/**
	 * Held from onRestoreInstanceState until onResume applies it to the list and clears it.
	 */
	private Parcelable listState;
	
	/**
	 * Null before the options menu exists and whenever the refresh item is removed from it.
	 */
	private MenuItem refreshItem;
	
	/**
	 * Pending request to show the progress wheel once refreshItem exists, applied in
	 * onCreateOptionsMenu.
	 */
	private boolean showProgress;
	
	/**
	 * Keeps the refresh item in the options menu, and is saved across recreation.
	 */
	private boolean needRefreshAction;
	
	/**
	 * Decides whether dialog 2 is filled in, and is saved across recreation.
	 */
	boolean showingTrackInfo;
	
	/**
	 * Added to list positions to get the playlist index.
	 */
	private int positionOffset;
	
	/**
	 * Shown in the list, and the service plays it whenever isPlaylistPlaying() is true. It stays
	 * null until it is built or the manager's broadcast delivers it.
	 */
	Playlist playlist;
	
	PendingTask pendingRequest;
	
	/**
	 * Cleared in onStop, and only a Stopped broadcast looks it up again, so position updates skip
	 * it until then.
	 */
	SeekBar seekBar;
	
	/**
	 * Shows current position in the track, specified as a time string (i.e. "0:37" for 37
	 * seconds).
	 */
	TextView timeView;
	
	/**
	 * Displays information about the track that is currently playing.
	 */
	private TextView titleView;
	
	/**
	 * The image of album art for the current track.
	 */
	private ImageView albumArtView;
	
	private ImageButton playButton;
	
	private ImageButton pauseButton;
	
	private ImageButton stopButton;
	
	/**
	 * Last text passed to setTrackTitle, saved across recreation and compared with the no-track
	 * string by the audio receiver.
	 */
	String statusText;
	
	/**
	 * Cleared in onDestroy; each use checks it for null, directly or through isPlaylistPlaying().
	 */
	AudioService audioService;
	
	private Radio92339$AudioServiceReceiver audioServiceReceiver;
	
	boolean cacheServiceBound;
	
	/**
	 * When null, cache actions fall back to starting AudioCacheService with an intent.
	 */
	AudioCacheService cacheService;
	
	private Radio92339$SetRingtoneReceiver ringtoneReceiver;
	
	/**
	 * Index of the default global theme.
	 */
	int themeIndex = DEFAULT_THEME;
	
	/**
	 * The type of player to use in the app.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	
	/**
	 * Reused by showToast so that a new message replaces the one on screen.
	 */
	private Toast toast = null;
	
	/**
	 * Whether the audio service is bound.
	 */
	boolean serviceBound = false;
	
	/**
	 * Set to true when we are trying to bind to the audio service.
	 */
	private boolean serviceBinding = false;
	
	/**
	 * These flags gate the context menu items and their handlers; none is changed in this class,
	 * so only sharing is offered.
	 */
	private boolean ringtoneEnabled = false;
	
	private boolean notificationEnabled = false;
	
	private boolean alarmEnabled = false;
	
	private boolean shareEnabled = true;
	
	/**
	 * False removes the share item from the options menu.
	 */
	private boolean hasShareAction = false;
	
	boolean pendingRestart = false;
	
	/**
	 * Created with the activity, so runnables posted to it run on the main thread.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Stays -1 until onCreate reads the display's rotation.
	 */
	private int displayRotation = -1;

	/**
	 * Play hands the activity's playlist to the service and starts it at the playlist's current
	 * track, while pause and stop only send their actions. Previous and next go through the
	 * service when it plays this playlist; otherwise they move the playlist's own cursor and
	 * redraw the rows. With no playlist at all they show an error toast.
	 */
	@Override
	public void onClick(View v) {
		if (v == null)
		{
			return;
		}
		
		final int id = v.getId();
		
		if (id == R.id.play)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refresh();
				
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				// A null playlist still sends a play request, starting at track 0.
				int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
				intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", trackIndex);
				intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
				startService(intent);
			}
		}
		else if (id == R.id.pause)
		{
			if (audioService != null)
			{
				startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
			}
		}
		else if (id == R.id.stop)
		{
			if (audioService != null)
			{
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
		}
		else if (id == R.id.prev)
		{
			if (isPlaylistPlaying())
			{
				startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
			}
			else if (playlist != null)
			{
				playlist.previous();
				BaseAdapter adapter = (BaseAdapter)getListAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else if (id == R.id.next)
		{
			if (isPlaylistPlaying())
			{
				startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
			}
			else if (playlist != null)
			{
				playlist.next(AdvanceMode.MANUAL);
				BaseAdapter adapter = (BaseAdapter)getListAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else if (id == R.id.indicator_shuffle_box)
		{
			// Any mode other than sequential counts as shuffle, so the toggle turns it back to
			// sequential.
			if (getShuffleMode() == PlaylistMode.SEQUENTIAL)
			{
				setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
			}
			else
			{
				setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));		
			}
		}
		else if (id == R.id.indicator_repeat_box)
		{
			// Reads the saved repeat mode, OFF when unset, and cycles from off to one track to all
			// tracks and back to off. An unknown saved name makes valueOf throw.
			RepeatMode mode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
			switch (mode)
			{
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
					
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
									
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
					
				default:
					break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Each item's id is its list row and its group picks the action; adding positionOffset turns
	 * the row into a playlist index. Groups not listed go to the superclass. Every listed group
	 * returns true, even when a guard skips its action.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int id = item.getItemId();
		// An id of -1 is handed to the superclass without a row.
		if (id == -1)
		{
			return super.onContextItemSelected(item);
		}
		
		int index = positionOffset + id;
		
		switch (item.getGroupId())
		{
			case 1:
				if (ringtoneEnabled)
				{
					setAsSound(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
				
			case 2:
				if (notificationEnabled)
				{
					setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
				
			case 3:
				if (alarmEnabled)
				{
					setAsSound(index, RingtoneManager.TYPE_ALARM);
				}
				break;
				
			case 4:
				if (shareEnabled)
				{
					Intent intent;
					if (playlist != null)
					{
						// The share text falls back to a generic listening line with the app name
						// when the formatted text is empty.
						AudioItem item2 = playlist.getItem(index);
						if (item2 != null)
						{
							String nowPlaying = formatNowPlaying(item2);
							String text = nowPlaying.length() == 0
									? getString(R.string.listening_to, MenuHelper.getAppName(this, themeIndex))
									: nowPlaying;
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, text);
						}
						else
						{
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							intent = null;
						}
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						intent = null;
					}
					if (intent != null)
					{
						startActivity(intent);
					}
				}
				break;
				
			case 6:
				if (playlist != null)
				{
					AudioItem item2 = playlist.getItem(index);
					if (item2 != null)
					{
						item2.getType().isLiveStream();
						trackInfoItem = item2;
						// Dialog 3 is the progress dialog, and preparing it starts the metadata
						// fetch for trackInfoItem.
						showDialog(3);
					}
				}
				break;
				
			case 11:
				if (playlist != null)
				{
					AudioItem item2 = playlist.getItem(index);
					// Streams and items that cannot be downloaded are skipped. A bound cache
					// service is called directly, otherwise the request goes by intent. Groups 11
					// and 12 differ only in the autoplay flag.
					if ((item2 != null) && item2.isDownloadable() && !item2.getType().isLiveStream())
					{
						if (cacheService != null)
						{
							cacheService.downloadFile(item2.getUri(), false, true);
						}
						else
						{
							final Context context = getApplicationContext();
							Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null,
										context, AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item2.getUri());
							intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				break;
				
			case 12:
				if (playlist != null)
				{
					AudioItem item2 = playlist.getItem(index);
					if ((item2 != null) && item2.isDownloadable() && !item2.getType().isLiveStream())
					{
						if (cacheService != null)
						{
							cacheService.downloadFile(item2.getUri(), false, false);
						}
						else
						{
							final Context context = getApplicationContext();
							Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null,
										context, AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item2.getUri());
							intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;
				
			case 13:
				// Cancelling needs a bound cache service, and without one nothing happens.
				if ((playlist != null) && (cacheService != null))
				{
					AudioItem item2 = playlist.getItem(index);
					if (item2 != null)
					{
						cacheService.cancelDownload(item2.getUri());
					}
				}
				break;
				
			case 14:
				// Groups 14 and 15 both start playback at the chosen index.
				playTrack(index);
				break;
				
			case 15:
				playTrack(index);
				break;
				
			case 16:
				// Pause and stop act only on the track the service is playing from this same
				// playlist, and autoplay is switched off before the action is sent.
				if ((audioService != null) && (playlist != null) && playlist.matches(audioService.getPlaylist()) &&
					playlist.isCurrentIndex(index))
				{
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
				break;
				
			case 17:
				if ((audioService != null) && (playlist != null) && playlist.matches(audioService.getPlaylist()) &&
					playlist.isCurrentIndex(index))
				{
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				break;
				
			case 18:
				if ((audioService != null) && (playlist != null))
				{
					boolean needUpdate = false;
					// For the playing track the player is released before its saved position is
					// reset to 0. Any other row only has its saved position reset, and only when
					// the cache service is bound.
					if ((playlist.matches(audioService.getPlaylist())) && (playlist.isCurrentIndex(index)))
					{
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.releasePlayer();
						if (cacheService != null)
						{
							String uri = playlist.getItemUri(index);
							cacheService.setProgress(uri, 0);
						}
						needUpdate = true;
					}
					else if (cacheService != null)
					{
						String uri = playlist.getItemUri(index);
						cacheService.setProgress(uri, 0);
						needUpdate = true;
					}
							
					if (needUpdate)
					{
						// A saved position changed.
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
				
			case 19:
				if (playlist != null)
				{
					AudioItem item2 = playlist.getItem(index);
					if (item2 != null)
					{
						if (cacheService != null)
						{
							cacheService.deleteItem(item2.getUri());
						}
						else
						{
							final Context context = getApplicationContext();
							Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null,
									context, AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", item2.getUri());
							startService(intent);
						}
					}
				}
				break;
				
			default:
				return super.onContextItemSelected(item);
		}
		
		return true;
	}

	/**
	 * Inflates the controls, wires the buttons and restores the saved track info and status. It
	 * then asks the manager service for the playlist, or builds it from resource arrays when the
	 * playlist is not expandable. If the manager is already loading or expanding, no new request
	 * is made and the pending broadcast delivers the playlist. It also registers the list for
	 * context menus, which onCreateContextMenu relies on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		
		ViewStub controls = (ViewStub)findViewById(R.id.music_controls);
		if (controls != null)
		{
			controls.setLayoutResource(R.layout.radio_controls);
			// View.NO_ID lets the inflated controls keep the id set in their own layout.
			controls.setInflatedId(-1);
			View controlsView = controls.inflate();
			if (controlsView == null)
			{
				controls.setVisibility(View.GONE);
			}
			else
			{
				TextView title = (TextView)controlsView.findViewById(R.id.track_title);
				if (title != null)
				{
					// A colour that fails to parse leaves the title in its default colour.
					try
					{
						int color = ColorParser.parseColor("#bebebe");
						title.setTextColor(color);
					}
					catch (IllegalArgumentException ex)
					{
					}
				}
			}
		}
		
		// Each button is looked up only when not already held, then given this activity as its
		// click listener.
		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}
		
		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}
		
		if (stopButton == null)
		{
			stopButton = (ImageButton)findViewById(R.id.stop);
		}
		if (stopButton != null)
		{
			stopButton.setOnClickListener(this);
		}
		
		// The theme is looked up once, and themeIndex keeps it afterwards.
		if (themeIndex == DEFAULT_THEME)
		{
			themeIndex = MenuHelper.getThemeId(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			MenuHelper.setupActionBar(actionBar, false, styleHelper.getSetting(this, "list"));
			MenuHelper.applyTheme(this, actionBar, themeIndex);
		}
		
		ListView listView = getListView();
		registerForContextMenu(listView);
		
		final View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null)
		{
			backgroundFrosting.setBackgroundColor(0x7f333333);
		}
		
		// Track info may have been saved while the device rotated, so pick it up.
		boolean startTrackInfo = false;
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

			lastHtml = savedInstanceState.getString("LastBad7Html");
			String s1 = "got mLastBad7Html: " + lastHtml;

			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			if (trackInfoItem != null)
			{
				startTrackInfo = true;
			}

			// Track info is restored when a fetch was pending or the dialog was showing.
			startTrackInfo = startTrackInfo || showingTrackInfo;

			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			
			statusText = savedInstanceState.getString("StatusText");
			// The title is restored only when a status text was saved.
			if (statusText != null)
			{
				setTrackTitle(statusText);
			}
			
			showProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		needsSync = false;
		// A busy manager is left alone, and its next broadcast supplies the playlist.
		if (!Radio92339_PlaylistManager.isLoadingOrExpanding(this))
		{
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Radio92339_track_types,
					R.array.Radio92339_track_files);
			if (playlistExpandable)
			{
				needRefreshAction = true;
				// Accept a saved playlist up to a day old, unless track info is being restored.
				boolean expiration = !showingTrackInfo && !startTrackInfo;
				// With expiration on, the limit is 1000 * 60 * 60 * 24 = 86,400,000 ms; while
				// track info is being restored the manager is given 0 instead.
				long maxAgeMillis = expiration ? 1000 * 60 * 60 * 24 : 0;
				loadPlaylist(maxAgeMillis);
			}
			else
			{
				// A playlist that is not expandable is built directly from the resource arrays and
				// shown at once.
				playlist = new PlaylistBuilder(this)
						.setName("Radio92339/radio_playlist_459996_260045_92339")
						.setTracks(this,
								R.array.Radio92339_track_files,
								R.array.Radio92339_track_titles,
								R.array.Radio92339_track_descriptions,
								R.array.Radio92339_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC)
						.setPlaylistMode(getShuffleMode())
						.setRepeatMode(RepeatMode.OFF)
						.setOwner(getClass().getName())
						.build();
			
				updateListView(listView);
			}
		}
		else
		{
			// Only a fresh start works out expandability again, and after recreation the saved
			// flag is kept.
			if (savedInstanceState == null)
			{
				playlistExpandable = Playlist.isExpandable(this,
						R.array.Radio92339_track_types,
						R.array.Radio92339_track_files);
				if (playlistExpandable)
				{
					needRefreshAction = true;
				}
			}
			
			if (Radio92339_PlaylistManager.isExpanding(this))
			{
				// Show the refresh icon as a progress wheel while the playlist is expanded.
				showProgressAction();
			}
		}
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityTracker.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

		ViewHelper.setup(this);
		
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null)
		{
			displayRotation = display.getRotation();
		}
	}

	/**
	 * Adds items only for a valid playlist row, using the row position as each item's id, which
	 * onContextItemSelected turns back into an index. Group 6 opens track info when the item
	 * exists. Groups 1 to 4 appear only when their flags are set, and the ringtone item also needs
	 * a phone radio.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// The cast holds because only the list view is registered for context menus.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int index = info.position + positionOffset;
		if (playlist != null && playlist.isValidIndex(index))
		{
			AudioItem item = playlist.getItem(index); 
			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled && hasPhoneService())
			{
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			
			if (notificationEnabled)
			{
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			
			if (alarmEnabled)
			{
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			
			if (shareEnabled)
			{
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Dialog 0 comes from DialogFactory and dialog 2 shows the track info view. Dialog 3 is the
	 * indeterminate progress shown while metadata loads. The listeners of dialogs 2 and 3 are
	 * given this activity. Any other id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		
		switch (id)
		{
			case 0:
				dialog = DialogFactory.create(this);
				break;

			case 2:
		        LayoutInflater inflater = LayoutInflater.from(this);
		        // Kept in a field so that onPrepareDialog and onSaveInstanceState can reach its
		        // children.
		        trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
				    .setPositiveButton(android.R.string.ok, new ClearLoadingOnClick(this))
				    .setOnCancelListener(new ClearLoadingOnCancel(this));
				dialog = builder.create();
				break;

			case 3:
				dialog = new ProgressDialog(this);
				ProgressDialog progress = (ProgressDialog)dialog;
				progress.setMessage(getString(R.string.getting_track_info));
				progress.setIndeterminate(true);
				progress.setOnCancelListener(new CancelLoadingListener2(this));
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * Removes share when no share action is wanted and removes refresh when it is not needed.
	 * refreshItem is captured so the progress wheel can be shown in it, and a wheel requested
	 * before the menu existed is applied here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);
		
		if (hasShareAction)
		{
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null)
			{
				ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
				if (provider != null)
				{
					provider.setShareHistoryFileName("share_history.xml");
					Intent intent = createShareIntent();
					provider.setShareIntent(intent);
				}
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}
		
		// Add the common items.
		inflater.inflate(R.menu.default_options_menu, menu);
		
		if (needRefreshAction)
		{
			refreshItem = menu.findItem(R.id.refresh);

			if (showProgress)
			{
				showProgressAction();
			}
		}
		else
		{
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels any running metadata fetch, drops the service and pending track info references, and
	 * clears the album art drawables.
	 */
	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		
		AudioService service = audioService;
		
		if (metadataTask != null)
		{
			metadataTask.cancel(true);
			metadataTask = null;
		}
		
		trackInfoItem = null;
		audioService = null;
		
		if (albumArtView != null)
		{
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * The tapped row plus positionOffset gives the index that is played, and negative results are
	 * ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int pos, long id) 
	{
		// The list position plus the offset gives the playlist position.
		int index = pos + positionOffset;
		if (index >= 0)
		{
			playTrack(index);
		}
		super.onListItemClick(l, v, pos, id);		
	}

	/**
	 * Cases that leave handled false still act, then let MenuHelper and the superclass see the
	 * item as well. The shuffle items always do this, and the repeat items only when there is no
	 * playlist.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		switch (item.getItemId())
		{
			case R.id.stop:
				if (audioService != null)
				{
					startService(new Intent(audioService.getStopAction(),
								null, this, audioService.getClass()));
				}
				break;

			case R.id.refresh:
				// The list position is saved first, so that updateListView can restore it when the
				// expanded playlist arrives.
				savePosition();
				expandPlaylist();
				break;

			case R.id.share:
				startActivity(createShareIntent());
				handled = true;
				break;

			case R.id.shuffle_mode_on:
				handled = false;
				setShuffleMode(PlaylistMode.SHUFFLE, null);
				break;
				
			case R.id.shuffle_mode_off:
				handled = false;
				setShuffleMode(PlaylistMode.SEQUENTIAL, null);
				break;

			case R.id.repeat_mode_off:
				handled = false;
				if (playlist != null)
				{
					handled = true;
					setRepeatMode(RepeatMode.OFF, null);
				}
				break;
				
			case R.id.repeat_mode_single:
				handled = false;
				if (playlist != null)
				{
					handled = true;
					setRepeatMode(RepeatMode.ONE_TRACK, null);
				}
				break;
				
			case R.id.repeat_mode_all:
				handled = false;
				if (playlist != null)
				{
					handled = true;
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
				}
				break;
				
			case R.id.goto_current_track:
				if (playlist != null)
				{
					AudioService service = audioService;
				}
				// The toast shows whether or not a playlist exists.
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
				break;

			default:
				handled = false;
				break;
		}
		
		if (!handled)
		{
			handled = MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
		}
		
		return handled;
	}

	/**
	 * Saves the list position and player state to preferences on every pause, and ends any
	 * configuration retain flag.
	 */
	@Override
	protected void onPause() 
	{
		ActivityTracker.onPause(this);
		super.onPause();
		savePosition();
		retainingConfig = false;
	}

	/**
	 * For dialog 2, artist, album, year, stream info and description each show their heading,
	 * divider and text only when non-empty, and otherwise all three are hidden. For dialog 3 it
	 * starts the metadata fetch for trackInfoItem. A stream goes through MetadataTask unless its
	 * URI equals lastHtml, an asset is read through a file descriptor, and any other URI goes
	 * through StreamLoadTask.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		switch (id)
		{
			case 2:
				if (showingTrackInfo && trackInfoView != null)
				{
					TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
					if (titleText != null)
					{
						// A missing or empty title falls back to the no-title string.
						if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0))
						{
							titleText.setText(trackInfoTitle);
						}
						else
						{
							titleText.setText(getString(R.string.track_has_no_title));
						}
					}
					
					View heading = trackInfoView.findViewById(R.id.artist_heading);
					View line = trackInfoView.findViewById(R.id.artist_line);
					TextView text = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0))
					{
						if (heading != null)
						{
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null)
						{
							line.setVisibility(View.VISIBLE);
						}
						if (text != null)
						{
							text.setText(trackInfoArtist);
							text.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (heading != null)
						{
							heading.setVisibility(View.GONE);
						}
						if (line != null)
						{
							line.setVisibility(View.GONE);
						}
						if (text != null)
						{
							text.setVisibility(View.GONE);
						}
					}
					
					heading = trackInfoView.findViewById(R.id.album_heading);
					line = trackInfoView.findViewById(R.id.album_line);
					text = (TextView)trackInfoView.findViewById(R.id.album_text);
					if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0))
					{
						if (heading != null)
						{
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null)
						{
							line.setVisibility(View.VISIBLE);
						}
						if (text != null)
						{
							text.setText(trackInfoAlbum);
							text.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (heading != null)
						{
							heading.setVisibility(View.GONE);
						}
						if (line != null)
						{
							line.setVisibility(View.GONE);
						}
						if (text != null)
						{
							text.setVisibility(View.GONE);
						}
					}
					
					heading = trackInfoView.findViewById(R.id.year_heading);
					line = trackInfoView.findViewById(R.id.year_line);
					text = (TextView)trackInfoView.findViewById(R.id.year_text);
					if ((trackInfoYear != null) && (trackInfoYear.length() > 0))
					{
						if (heading != null)
						{
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null)
						{
							line.setVisibility(View.VISIBLE);
						}
						if (text != null)
						{
							text.setText(trackInfoYear);
							text.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (heading != null)
						{
							heading.setVisibility(View.GONE);
						}
						if (line != null)
						{
							line.setVisibility(View.GONE);
						}
						if (text != null)
						{
							text.setVisibility(View.GONE);
						}
					}
					
					heading = trackInfoView.findViewById(R.id.shoutcast_heading);
					line = trackInfoView.findViewById(R.id.shoutcast_line);
					text = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0))
					{
						if (heading != null)
						{
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null)
						{
							line.setVisibility(View.VISIBLE);
						}
						if (text != null)
						{
							text.setText(trackInfoShoutcast);
							text.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (heading != null)
						{
							heading.setVisibility(View.GONE);
						}
						if (line != null)
						{
							line.setVisibility(View.GONE);
						}
						if (text != null)
						{
							text.setVisibility(View.GONE);
						}
					}
					
					heading = trackInfoView.findViewById(R.id.description_heading);
					line = trackInfoView.findViewById(R.id.description_line);
					text = (TextView)trackInfoView.findViewById(R.id.description_text);
					if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0))
					{
						if (heading != null)
						{
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null)
						{
							line.setVisibility(View.VISIBLE);
						}
						if (text != null)
						{
							text.setText(trackInfoDescription);
							text.setVisibility(View.VISIBLE);

							ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null)
							{
								// Posted to the view's queue so the scroll runs after the dialog
								// has been prepared.
								scrollView.post(new ScrollToPositionRunnable6(this, scrollView));
							}
						}
					}
					else
					{
						if (heading != null)
						{
							heading.setVisibility(View.GONE);
						}
						if (line != null)
						{
							line.setVisibility(View.GONE);
						}
						if (text != null)
						{
							text.setVisibility(View.GONE);
						}
					}
				}
				break;
				
			case 3:
				final AudioItem item = trackInfoItem;
				if (item != null)
				{
					if (item.getType().isLiveStream())
					{
						final String itemUri = item.getUri();

						// Only query the stream again if it is not the one that failed last time.
						boolean isNewContent = isNewContent(itemUri);
						if (isNewContent)
						{
							trackInfoItem = item;
							StreamListener metadataCallback = new StreamListener(this, item);
							MetadataTask streamMetadataTask = new MetadataTask(metadataCallback);
							metadataTask = streamMetadataTask;
							streamMetadataTask.execute(itemUri);
						}
						else
						{
							// A repeated URI skips the query and applies the empty result, which
							// showTrackMetadata treats as no metadata.
							applyMetadata(item, LoadResult.empty());
						}
					}
					else
					{
						trackInfoItem = item;
						PlaylistLoadCallback listener = new PlaylistLoadCallback(this, item);
						if (item.isAsset())
						{
							final MetadataLoadTask metaTask = new MetadataLoadTask(listener);
							metadataTask = metaTask;
							try
							{
								String itemUri = item.getUri();
								final String folder = playlist != null ? playlist.getFolder() : null;
								// A non-empty playlist folder is put in front of the asset name;
								// folder a and URI b.mp3 give a/b.mp3.
								String path = folder != null && !"".equals(folder) ? folder + "/" + itemUri : itemUri;
								
								AssetFileDescriptor afd = getAssets().openFd(path);
								metaTask.execute(afd);
							}
							catch (IOException e)
							{
								// When the asset cannot be opened, the pending state is cleared so
								// it is not saved and retried. The reset is posted instead of run
								// inside dialog preparation.
								e.printStackTrace();
								metadataTask = null;
								trackInfoItem = null;
								if (handler != null)
								{
									handler.post(new ResetTrackRunnable(this, item));
								}
							}
						}
						else
						{
							final StreamLoadTask streamTask = new StreamLoadTask(listener);
							metadataTask = streamTask;
							streamTask.execute(item.getUri());
						}
					}
				}
				else
				{
					// Without an item there is nothing to load, so an error toast is posted.
					if (handler != null)
					{
						handler.post(new ToastErrorRunnable(this));
					}
				}
				break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For an expandable playlist, re-applies the manager's last saved status. An expanded status
	 * starts a new expansion, and a saved status reloads the file if it is under a day old. Any
	 * other status does nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		
		if (playlistExpandable)
		{
			ActivityTracker.reset();
			
			PlaylistStatus status = Radio92339_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				long maxAgeMillis = 1000 * 60 * 60 * 24;
				loadPlaylist(maxAgeMillis);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Applied to the list in onResume and then cleared.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		// Restore the view state.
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
		// Set while the activity is torn down for a configuration change, and cleared by the next
		// onPause.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Writes every key that onCreate reads back, plus the list state that onRestoreInstanceState
	 * picks up. The dialog's scroll offset is refreshed only while track info is showing;
	 * otherwise no offset is written.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (trackInfoItem != null)
		{
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}

		String html = lastHtml;
		outState.putString("LastBad7Html", html);
		
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		if (showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		
		// Keep the progress wheel state across rotation; onCreate() picks it up again.
		outState.putBoolean("StartProgressWhenActionReady", showProgress);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		outState.putString("StatusText", statusText);
	}

	/**
	 * Reloads the default play mode and binds the audio service once, with serviceBinding blocking
	 * a second bind while one is in flight. Each receiver is registered only if not already held,
	 * and onStop unregisters and clears them so each start pairs with one stop. The now-playing
	 * display is refreshed last.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		ActivityTracker.onStart(this);

		ActionBar actionBar = getSupportActionBar();
		MenuHelper.updateActionBar(actionBar, themeIndex);
		
		playerType = PodcastPreferences.getDefaultPlayMode(this);

		if (!serviceBound && !serviceBinding)
		{
			serviceBinding = true;
			Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null,
						this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		
		if (audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio92339$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
			{
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		
		if (ringtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio92339$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
			{
				registerReceiver(ringtoneReceiver, filter);
			}
		}
		
		// Listen for playlist changes.
		if (playlistManagerReceiver == null)
		{
			IntentFilter filter = new IntentFilter(
						"com.mivorio.dev260045.app459996.Radio92339.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction(
						"com.mivorio.dev260045.app459996.Radio92339.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction(
						"com.mivorio.dev260045.app459996.Radio92339.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction(
						"com.mivorio.dev260045.app459996.Radio92339.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction(
						"com.mivorio.dev260045.app459996.Radio92339.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio92339$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
			{
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		
		refreshNowPlaying();
	}

	/**
	 * Cancels the progress updates and asks for a save unless the manager is already saving or
	 * expanding. It then cancels the task, unbinds the service and unregisters all three
	 * receivers. The title view and seek bar are dropped so they are looked up again later.
	 */
	@Override
	protected void onStop() 
	{
		super.onStop();
		if (timeView != null) timeView.removeCallbacks(progressUpdater);
		
		if (playlistExpandable && !Radio92339_PlaylistManager.isSavingOrExpanding(this))
		{
			requestPlaylistSave();
		}
		
		if (cancellableTask != null)
		{
			cancellableTask.cancel(true);
			cancellableTask = null;
		}
		
		// Only a bound service is unbound, and serviceBinding is reset so onStart can bind again.
		if (serviceBound) {
			unbindService(audioConnection);
			serviceBound = false;
			serviceBinding = false;
		}
		if (audioServiceReceiver != null) {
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
		
		titleView = null;
		seekBar = null;
		
		hideProgressAction();
		
		ActivityTracker.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() 
	{
		AudioService service = audioService;
	}
	
	/**
	 * Builds title (album, year, artist) from the non-empty parts; title Song with album A and
	 * artist B gives Song (A, B). A shared URI is added after a space. Without a title the URI is
	 * used. The result always goes through the listening_to string, even when it is empty.
	 */
	private String formatNowPlaying(AudioItem item)
	{
		String text = "";
		
		if (item != null)
		{
			String trackName = item.getTitle();
			if ((trackName != null) && (trackName.length() > 0))
			{
				// Add the album/genre/artist info.
				String album = item.getAlbum();
				// The value named genre holds the item's year.
				String genre = item.getYear();
				String artist = item.getArtist();
				
				boolean hasAlbum = (album != null) && (album.length() > 0);
				boolean hasGenre = (genre != null) && (genre.length() > 0);
				boolean hasArtist = (artist != null) && (artist.length() > 0);

				if (hasAlbum || hasGenre || hasArtist)
				{
					// Add brackets and append it.
					String s = trackName + " (";
					
					// This is true if there's anything to show when we get to the end
					// of it all.
					boolean madeIt = false;
					
					// Show album first, if available. Then genre, then artist.
					if (hasAlbum)
					{
						s += album;
						if (hasGenre)
						{
							s += ", " + genre;
						}
						if (hasArtist)
						{
							s += ", " + artist;
						}
						madeIt = true;
					}
					else if (hasGenre)
					{
						s += genre;
						if (hasArtist)
						{
							s += ", " + artist;
						}
						madeIt = true;
					}
					else if (hasArtist)
					{
						madeIt = true;
						s += artist;
					}
					
					if (madeIt)
					{
						// Close out the bracket and accept it.
						s += ")";
						trackName = s;
					}
				}
				
				// Append the item's URI when it is a link.
				if (item.isUriShared())
				{
					if (trackName.length() > 0)
					{
						trackName += " ";
					}
					String title = item.getUri();
					trackName += title;
				}
				
				text = trackName;
			}
			else
			{
				// No name was set, so use the track's URI.
				String title = item.getUri();
				if ((title != null) && (title.length() > 0))
				{
					text = item.getUri();
				}
			}
		}
		
		return getString(R.string.listening_to, text);
	}
	
	/**
	 * Sets a playlist item as a ringtone, notification sound or alarm sound.
	 * 
	 * @param index Index in the playlist of the item to set.
	 * @param type The RingtoneManager type we want to set.
	 */
	private void setAsSound(int index, int type) {
		// Needs mounted external storage, a valid index, an item that is not a stream and, for
		// ringtones, a phone radio, and shows a toast for each failed check. SetRingtoneService
		// does the work, and its result broadcast goes to SetRingtoneReceiver.
		String sdState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdState)) {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(index)) {
					item = playlist.getItem(index);
				}
				if (item != null) {
					if (item.getType().isLiveStream()) {
						// Disallow setting ringtones for streams.
						String text = getString(R.string.unable_to_set_live_stream, getSoundTypeName(type));
						Toast.makeText(this, text, Toast.LENGTH_LONG).show();
					} else if (!hasPhoneService() && (type == RingtoneManager.TYPE_RINGTONE)) {
						// Disallow setting ringtones for a WiFi-only device.
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			String text = getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(type));
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks the manager service for the saved JSON playlist with maxAgeMillis as the age limit. The
	 * playlist receiver handles the loaded broadcast and expands the playlist on a not-loaded one.
	 */
	private void loadPlaylist(long maxAgeMillis)
	{
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92339.PlaylistManager.action.LOAD",
					null, this, Radio92339_PlaylistManager.class);
		String filename = "Radio92339_playlist.json";
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}
	
	/**
	 * Creates the adapter on first use and otherwise gives it the current playlist, then restores
	 * the list position saved by savePosition. With needsSync set, a service that is idle, or
	 * paused on another playlist, is restarted at track 0 of this playlist, and the flag is
	 * cleared either way.
	 */
	void updateListView(ListView listView)
	{
		if (listView != null)
		{
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92339));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}
			
			// Restore the position in the list.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null)
			{			
				int pos = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(pos, top);
			}
			
			if (needsSync && (playlist != null) && (audioService != null))
			{
				boolean inSync = playlist.matches(audioService.getPlaylist());
				// The service is restarted on this playlist at track 0 only when it is idle, or
				// paused on a different playlist. The sync request is consumed either way.
				boolean resetPlaylist = audioService.isIdle() || (audioService.isPaused() && !inSync);
				if (resetPlaylist)
				{
					// Sync the player to the displayed playlist, starting at the top track.
					int index = 0;
					playTrack(index);
				}
				needsSync = false;
			}
		}
	}

	boolean isNewContent(final String newContent)
	{
		// A null URI never counts as new, and any other URI is new unless it equals lastHtml.
		boolean isNewContent = newContent != null && !newContent.equals(lastHtml);
		return isNewContent;
	}

	/**
	 * Posting through the handler makes TrackLoadedRunnable2 run on the main thread, whichever
	 * thread calls this method.
	 */
	void applyMetadata(AudioItem item, LoadResult result)
	{
		// Clear the task so it is not started again when the dialog is recreated.
		metadataTask = null;
		trackInfoItem = null;
		if (handler != null)
		{
			handler.post(new TrackLoadedRunnable2(this, item, result));
		}
	}
	
	/**
	 * Fills in the track info fields from the item and the stream's metadata.
	 */
	void showTrackMetadata(AudioItem item, LoadResult result)
	{
		// A non-empty result puts the song title under the item title after a blank line. It also
		// builds a stream summary: online when the status is non-zero, then current, unique, peak
		// and maximum listeners and the bitrate, one per line. An empty or null result uses the
		// item title alone. Artist, album and year are always blanked, and the description comes
		// from the item.
		if (result != null && result != LoadResult.empty())
		{
			String newline = System.getProperty("line.separator");
			if (result.getSongTitle().length() > 0)
			{
				trackInfoTitle = item.getTitle() + newline + newline + result.getSongTitle();
			}
			else
			{
				trackInfoTitle = item.getTitle();
			}
			trackInfoShoutcast = new StringBuilder()
					.append(result.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(newline)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners())))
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
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}
	
	private void setShuffleMode(PlaylistMode mode, String text)
	{
		// The mode goes to both the activity's and the service's playlist, since they may be
		// separate objects. It is stored under PLAYLIST_MODE for getShuffleMode, and a null or
		// empty text skips the toast.
		if (playlist != null)
		{
			playlist.setPlaylistMode(mode);
		}
		
		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null)
		{
			servicePlaylist.setPlaylistMode(mode);
		}

		// Save the shuffle mode so the same playlist will load in with the correct mode.
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		
		if ((text != null) && (text.length() > 0))
		{
			showToast(text);
		}
	}
	
	private void setRepeatMode(RepeatMode mode, String text)
	{
		// The service's and playlist's repeat modes are set directly. The value stored under
		// REPEAT_MODE is what the repeat button cycles from, even after a load resets the playlist
		// to OFF.
		if (audioService != null)
		{
			audioService.setRepeatMode(mode);
		}

		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}
	
		// Save the repeat mode so the same playlist will load in with the correct mode.
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if ((text != null) && (text.length() > 0))
		{
			showToast(text);
		}
	}
		
	void updatePlayPauseButtons(boolean playing)
	{
		// Exactly one of play and pause is shown, and pause only when playing and the service
		// holds this activity's playlist.
		final boolean showPause = playing && isPlaylistPlaying();
		
		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null)
		{
			if (showPause)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			if (showPause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Whether the cache service holds a downloaded file for the given URI.
	 */
	boolean isCached(String uri)
	{
		// Checks for a file at the cache service's path for the URI, and is false without a bound
		// service or with an empty URI.
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getPath(uri)).exists();
	}
	
	/**
	 * Moves the playlist's cursor, hands the playlist to the service with autoplay off and sends
	 * play for the index. The adapter lookup uses the same index, so list rows and playlist
	 * positions must line up.
	 */
	void playTrack(int index)
	{
		if (playlist != null)
		{
			playlist.setCurrentIndex(index);
		}
		AudioItem item = (AudioItem)getListAdapter().getItem(index);
		if (item != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoPlay(false);
				
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", index);
				startService(intent);
				
				// Remove the cached view.
				titleView = null;

				// A service not yet bound is bound with the play intent. Once bound,
				// refreshNowPlaying sets the title again because titleView was just cleared.
				if (!serviceBound)
				{
					serviceBinding = true;
					bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
				}
				else
				{
					refreshNowPlaying();
				}
			}
		}
	}
	
	/**
	 * Hands a newly loaded playlist to the audio service, keeping the service's current
	 * track selected in it.
	 */
	void syncServicePlaylist(Playlist newPlaylist)
	{
		// Hands the new playlist to the service while keeping the service's current track selected.
		// If the service holds another playlist object that is a different playlist, it keeps its
		// own. Otherwise the current track is found in the new list: first the service's index if
		// it still points at the playing item, then by item, then by URI. It is applied only if
		// valid, and the player state is copied.
		if ((audioService != null) && (newPlaylist != null))
		{
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null)
			{
				if (servicePlaylist != playlist)
				{
					if (!servicePlaylist.matches(newPlaylist))
					{
						return;
					}
					int trackIndex = servicePlaylist.getCurrentIndex();
					if ((trackIndex == -1) ||
							!AudioItem.isSame(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem()))
					{
						AudioItem currentTrack = audioService.getCurrentItem();
						if (currentTrack != null)
						{
							trackIndex = newPlaylist.indexOf(currentTrack);
							if (trackIndex == -1)
							{
								// Try to match the item's URI instead.
								trackIndex = newPlaylist.indexOfUri(currentTrack.getUri());
							}
						}
						else
						{
							trackIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(trackIndex))
					{
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}
				// The player state is copied only when the service already held a playlist.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Shows a toast, reusing the same toast for each message.
	 * 
	 * @param text The text to show in a toast notification.
	 */
	private void showToast(String text)
	{
		if ((text != null) && (text.length() > 0))
		{
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null)
			{
				toast.setText(text);
				toast.show();
			}
		}
	}
	
	/*package*/ void setTimeText(String text)
	{
		// The time view is looked up once and cached, and nothing happens if the layout lacks it.
		if (timeView == null)
		{
			timeView = (TextView)findViewById(R.id.time_current);
		}
		if (timeView != null)
		{
			timeView.setText(text);
		}
	}
	
	private String getSoundTypeName(int type)
	{
		String s;
		// Any other type throws, so callers must pass one of the three RingtoneManager types.
		switch (type) {
			case RingtoneManager.TYPE_NOTIFICATION:
				s = getString(R.string.notification_sound);
				break;
				
			case RingtoneManager.TYPE_RINGTONE:
				s = getString(R.string.ringtone);
				break;
				
			case RingtoneManager.TYPE_ALARM:
				s = getString(R.string.alarm_sound);
				break;
				
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		return s;
	}
	
	/*package*/ final void setTrackTitle(String text)
	{
		// statusText is set even when no title view exists, so the text still survives recreation.
		statusText = text;
		if (titleView == null)
		{
			titleView = (TextView)findViewById(R.id.track_title);
		}
		if (titleView != null)
		{
			titleView.setText((text));
		}
	}
	
	/*package*/ final void expandPlaylist()
	{
		// Makes a playlist built without tracks the manager's current playlist, then asks the
		// manager to fill it from the resource arrays and save the result. The progress wheel
		// stays up until the expanded or error broadcast hides it.
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92339.PlaylistManager.action.EXPAND",
					null, getApplicationContext(), Radio92339_PlaylistManager.class);
		Playlist builtPlaylist = new PlaylistBuilder(this)
				.setName("Radio92339/radio_playlist_459996_260045_92339")
				.setExpandMode(ExpandMode.AUTOMATIC)
				.setPlaylistMode(getShuffleMode())
				.setRepeatMode(RepeatMode.OFF)
				.setOwner(getClass().getName())
				.build();
		if (builtPlaylist != null)
		{
			Radio92339_PlaylistManager.setCurrentPlaylist(builtPlaylist);
			
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID",
					R.array.Radio92339_track_files);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Radio92339_track_titles);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Radio92339_track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Radio92339_track_types);
			String filename = "Radio92339_playlist.json";
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
			intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			startService(intent);
			
			showProgressAction();
		}
		else
		{
			// When building fails, the playlist already in the list stays shown.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			
			// Keep showing the current playlist.
			updateListView(getListView());
		}
	}
	
	/**
	 * Gets the shuffle mode for newly created or loaded playlists.
	 * 
	 * @return The playlist mode to use.
	 */
	/*package*/ final PlaylistMode getShuffleMode()
	{
		// A saved preference wins. Without one the mode comes from the activity's playlist, then
		// the service, then sequential. An unknown saved name makes valueOf throw.
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE);
		String saved = prefs != null ? prefs.getString("PLAYLIST_MODE", null) : null;
		PlaylistMode mode = saved != null ? PlaylistMode.valueOf(saved) : null;
		
		if (mode == null)
		{
			mode = playlist != null ? playlist.getPlaylistMode() : 
						(audioService != null ? audioService.getPlaylistMode() :
									PlaylistMode.SEQUENTIAL);
		}
		return mode;
	}
	
	private void savePosition()
	{
		// Stores the first visible row and its top offset, so row 4 scrolled 12 px above the top
		// is stored as 4 and -12, which setSelectionFromTop restores exactly.
		int pos = getListView().getFirstVisiblePosition();
		int top = 0;
		
		View view = getListView().getChildAt(0);
		if (view != null)
		{
			top = view.getTop();
		}
		
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", pos);
				editor.putInt("listTop", top);
				if (playlist != null)
				{
					// Player state and current track are written only when a playlist exists.
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}
	
	/*package*/ final boolean isPlaylistPlaying()
	{
		// True whenever the service holds a playlist matching this one, even while paused or
		// stopped. Most display updates are gated on it.
		return (audioService != null) && (playlist != null) &&
		(playlist.matches(audioService.getPlaylist()));
	}
	
	private boolean hasPhoneService()
	{
		// A missing telephony service counts as having a phone, and only PHONE_TYPE_NONE means
		// there is none.
		boolean hasPhoneService = true;
		
		TelephonyManager tm;
		if ((tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE)) != null &&
					tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
		{
			// No phone service.
			hasPhoneService = false;
		}
	
		return hasPhoneService;
	}
	
	private Intent createShareIntent()
	{
		// Prefers the service's now-playing text unless it is the no-track string, adding the URI
		// when the item shares it. Without a current service track it formats the playlist's
		// current item, and an empty result becomes a listening line with the app name.
		String nowPlaying = "";
		
		if ((audioService != null) && audioService.hasCurrentTrack())
		{
			String s = audioService.getNowPlayingText();
			if ((s != null) && (s.length() > 0) &&
					!s.equals(getString(R.string.no_track)))
			{
				nowPlaying = getString(R.string.listening_to, s);
			}
			
			// Append the item's URI when it is a link.
			AudioItem item = audioService.getCurrentItem();
			if (item != null)
			{
				if (item.isUriShared())
				{
					if (nowPlaying.length() > 0)
					{
						nowPlaying += " ";
					}
					String title = item.getUri();
					nowPlaying += title;
				}
			}
		}
		else
		{
			// The audio service might not be playing, but if the playlist
			// has a current track, use it.
			if ((playlist != null) && (playlist.getCurrentIndex() != -1))
			{
				AudioItem item = playlist.getCurrentItem();
				nowPlaying = formatNowPlaying(item);
			}
		}

		if (nowPlaying.length() == 0)
		{
			// Nothing was set, so set the default text.
			String siteName = MenuHelper.getAppName(this, themeIndex);
			nowPlaying = getString(R.string.listening_to, siteName);
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
		return intent;
	}

	/**
	 * Hints that a playlist is being refreshed.
	 */
	private void showProgressAction()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			showProgress = false;
		}
		else
		{
			// The options menu may not have been created yet.
			showProgress = true;
		}
	}
	
	/*package*/ final void hideProgressAction()
	{
		// Also cancels any deferred wheel request, so a later menu creation will not show it.
		if (refreshItem != null)
		{
			refreshItem.setActionView(null);
		}
		showProgress = false;
	}

	/**
	 * Updates the title, time and play/pause buttons from the audio service.
	 */
	/*package*/ final void refreshNowPlaying()
	{
		// Acts only when the service plays this activity's playlist. The title is set only when
		// titleView is null. A known position is shown and -1 shows 0:00. While playing,
		// progressUpdater is rescheduled one second out, replacing any pending run.
		if (audioService != null && isPlaylistPlaying())
		{
			if (audioService.hasCurrentTrack())
			{
				if (titleView == null)
				{
					setTrackTitle(audioService.getNowPlayingText());
				}
				
				int position = audioService.getPosition();
				if (position != -1)
				{
					setTimeText(TimeFormatter.format(position));
				}
				else
				{
					setTimeText("0:00");
				}
				
				if (audioService.isPlaying() && timeView != null)
				{
					timeView.removeCallbacks(progressUpdater);
					timeView.postDelayed(progressUpdater, 1000L);
				}
			}
			else
			{
				setTimeText("0:00");
			}
			
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}
	
	private ServiceConnection audioConnection = new PlaybackServiceConnection2(this);
	
	private ServiceConnection cacheConnection = new CacheServiceConnection7(this);
	
	/**
	 * Started on Paused and stopped on other states by the audio receiver, to blink the time text.
	 */
	ProgressController progressTicker = new ProgressController(new VisibilityBlinkRunnable(this));
	
	/**
	 * Posted on timeView by refreshNowPlaying and removed in onStop.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable6(this);

	/*package*/ final void requestPlaylistSave()
	{
		// The playlist to save goes through the manager's static current-playlist slot instead of
		// the intent, so it is set before the service is started.
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92339.PlaylistManager.action.SAVE",
					null, this, Radio92339_PlaylistManager.class);
		String filename = "Radio92339_playlist.json";
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", filename);
		Radio92339_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
}
