/*
 * Main list screen of the radio player: it shows the playlist, sends commands to the audio service
 * and mirrors its state. onCreate builds the controls and either asks the playlist manager service
 * to load or expand the playlist or builds it directly from resource arrays; onStart binds to the
 * audio service and registers three receivers that feed playlist and playback events back through
 * the package-level static helpers, and onStop unbinds, unregisters and saves. Clicks, list taps
 * and context or options menu choices become intents to the audio, cache, ringtone or playlist
 * manager services. Shuffle and repeat settings reach the service through the playlist objects and
 * a shared preferences file, and list scroll position persists in activity preferences and the
 * instance bundle. Track info is a two-step dialog: a waiting dialog starts a background metadata
 * task whose result fills the trackInfo fields that the info dialog then shows.
 */
package com.mivorio.dev260045.app459996;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * The main activity for this audio player.
 */
public class Radio92343 extends SherlockListActivity implements View.OnClickListener
{
    private static boolean debugEnabled = true;
    /**
     * Shared by all instances; supplies the "list" setting passed to MenuHelper.setupActionBar in
     * onCreate.
     */
    private static ThemeHelper actionBarHelper = new ThemeHelper();

    /**
     * -1 means not yet resolved; onCreate fills it from MenuHelper once, and the value is then
     * used for the action bar theme and the app name in share text.
     */
    int themeId = -1;
    private Toast toast = null;

	/**
	 * Cleared in onStop after unbinding; with bindingPending it keeps onStart and playTrack from
	 * sending a second bind while one exists or is under way.
	 */
	boolean isServiceBound = false;
    /**
     * Set whenever a bind request is sent and cleared in onStop, so onStart does not bind again
     * while a connection is still being made.
     */
    private boolean bindingPending = false;
    
    /**
     * Created while the activity is constructed, so runnables posted from metadata callbacks run
     * on that thread's looper.
     */
    private final Handler mainHandler = new Handler();
	/**
	 * Posted on the time view one second after updateNowPlaying sees the service playing, and
	 * removed in onStop.
	 */
	Runnable progressUpdater = new AltProgressUpdateRunnable(this);

    /**
     * Display rotation read at the end of onCreate; stays -1 when no display is returned.
     */
    private int rotation = -1;

    /**
     * Live-stream URI compared by isNewHtml: a URI equal to it skips the metadata fetch and shows
     * an empty result. Declared volatile, so a write on one thread is seen by reads on others; it
     * is saved and restored with the instance state.
     */
    volatile String lastBadHtml;
    /**
     * Track whose info is being fetched; saved across recreation so onCreate can resume the info
     * flow, and cleared when a result is shown, the asset cannot be opened or the activity is
     * destroyed.
     */
    AudioItem pendingItem;
    /**
     * Remembers a refresh spinner requested before the options menu created the refresh item;
     * onCreateOptionsMenu shows it once the item exists.
     */
    private boolean progressVisible;
    /**
     * Whether the options menu keeps the refresh item; set from the expandable check in onCreate
     * or restored from the bundle.
     */
    private boolean needRefreshAction;
    /**
     * Null until the options menu keeps the refresh item; the spinner helpers fall back to
     * progressVisible while it is null.
     */
    private MenuItem refreshItem;

	/**
	 * Default play mode read from preferences in each onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;

    /**
     * Playlist shown in the list; compared with the service's playlist through matches to decide
     * whether the controls reflect this screen.
     */
    Playlist playlist;
	/**
	 * Set by the service connection and cleared in onDestroy; code here checks it for null before
	 * use except after isPlayingFromPlaylist has proved it bound.
	 */
	AudioService audioService;
    private Radio92343$PlaylistManagerReceiver playlistManagerReceiver;
    private Radio92343$AudioServiceReceiver audioServiceReceiver;
    private Radio92343$SetRingtoneReceiver ringtoneReceiver;
    /**
     * Context menu feature switches; no code in this class assigns them after initialization, so
     * only the share entry is added to the menu.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationSoundEnabled = false;
    private boolean alarmSoundEnabled = false;
    private boolean shareEnabled = true;
    private boolean hasShareAction = false;
	private TextView trackTitleView;
	/**
	 * Last text given to setTrackTitle, kept even while the title view is missing and saved so
	 * onCreate can show it again.
	 */
	String statusText;
	TextView currentTimeView;
	private ImageView albumArtView;
	/**
	 * When true with both playlist and service present, restoreListState starts track 0 if the
	 * service is idle or paused on another playlist, then clears it; onCreate resets it to false.
	 */
	boolean needsSync;
	/**
	 * List view state taken from the restore bundle and applied once in onResume.
	 */
	private Parcelable listState;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	/**
	 * No code in this class assigns it, so it stays 0 and list positions equal playlist indexes.
	 */
	private int indexOffset;
	SeekBar seekBar;
	boolean refreshPending = false;
	boolean cacheServiceBound;
	PendingTask backgroundLoader;
	/**
	 * Cancelled and dropped in onStop.
	 */
	private Radio92343CacheTask loadTask;

	/**
	 * Drives the blinking of the elapsed-time view through AltVisibilityBlinkRunnable; started on
	 * pause and stopped on prepare, play and stop.
	 */
	ProgressController progressController = new ProgressController(new AltVisibilityBlinkRunnable(this));

    /**
     * Kept in fields so the same connection passed to bindService can be handed to unbindService
     * in onStop.
     */
    private ServiceConnection audioServiceConnection = new AltPlaybackServiceConnection(this);
    private ServiceConnection audioCacheConnection = new AltCacheServiceConnection(this);

    /**
     * Bound cache service; when null, download and delete requests go out as intents instead.
     */
    AudioCacheService audioCacheService;

    /**
     * Text shown by the track info dialog, filled by fillTrackInfo and saved across recreation so
     * the dialog can be rebuilt.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;
    
    /**
     * Running metadata task; cancelled when the waiting dialog is cancelled or the activity is
     * destroyed, and cleared when its result is shown.
     */
    TrackInfoTask currentTask;
    private View trackInfoView;
    /**
     * True while the info dialog should be shown; reset by its OK button and by cancel, and saved
     * across recreation.
     */
    boolean showingTrackInfo;

	/**
	 * Set in onRetainNonConfigurationInstance and reset in onPause.
	 */
	private boolean retainingConfig;

	/**
	 * Whether the track resources need expanding by the playlist manager; it chooses load versus
	 * direct build in onCreate, the re-sync in onRestart and the save in onStop.
	 */
	private boolean playlistExpandable;

	/**
	 * Bundle keys written by onSaveInstanceState and read by onCreate; both sides must use the
	 * same constants.
	 */
	private static final String STATE_GETTING_TRACK_INFO = "GettingTrackInfo";
	private static final String STATE_SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String STATE_LAST_BAD_7_HTML = "LastBad7Html";
	private static final String STATE_TRACK_INFO_TITLE = "TrackInfoTitle";
	private static final String STATE_TRACK_INFO_ALBUM = "TrackInfoAlbum";
	private static final String STATE_TRACK_INFO_ARTIST = "TrackInfoArtist";
	private static final String STATE_TRACK_INFO_YEAR = "TrackInfoYear";
	private static final String STATE_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
	private static final String STATE_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private static final String STATE_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	
	private static final String STATE_NEED_REFRESH_ACTION = "NeedRefreshAction";
	private static final String STATE_START_PROGRESS_WHEN_ACTION_READY = "StartProgressWhenActionReady";
    private static final String STATE_PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
	private static final String STATUS_TEXT = "StatusText";

    /**
     * Keys in the shared AudioActivity preferences file, read and written by getPlaylistMode,
     * setPlaylistMode, setRepeatMode and the repeat indicator.
     */
    private static final String STATE_PLAYLIST_REPEAT_MODE = "REPEAT_MODE";
    private static final String STATE_PLAYLIST_PLAY_MODE = "PLAYLIST_MODE";

    /**
     * Dialog ids for showDialog; onCreateDialog and onPrepareDialog switch on the same values.
     */
    private static final int EXPANDING_DIALOG = 0;
    private static final int TRACK_INFO_DIALOG = 2;
    private static final int TRACK_INFO_WAITING_DIALOG = 3;

    /**
     * Context menu group ids; onContextItemSelected dispatches on the group and treats the item id
     * as the list position.
     */
    private static final int MENU_GROUP_SET_AS_RINGTONE = 1;
    private static final int MENU_GROUP_SET_AS_NOTIFICATION_SOUND = 2;
    private static final int MENU_GROUP_SET_AS_ALARM_SOUND = 3;
    private static final int MENU_GROUP_SHARE = 4;
    private static final int MENU_GROUP_TRACK_INFO = 6;
    private static final int MENU_GROUP_DOWNLOAD_AND_PLAY = 11;
    private static final int MENU_GROUP_DOWNLOAD = 12;
    private static final int MENU_GROUP_CANCEL_DOWNLOAD = 13;
    private static final int MENU_GROUP_PLAY = 14;
    private static final int MENU_GROUP_PLAY_AND_DOWNLOAD = 15;
    private static final int MENU_GROUP_PAUSE = 16;
    private static final int MENU_GROUP_STOP = 17;
    private static final int MENU_GROUP_RESTART_DOWNLOAD = 18;
    private static final int MENU_GROUP_DELETE_DOWNLOAD = 19;

	/**
	 * Delegates to TimeFormatter; the service receiver uses it for position broadcasts.
	 */
	static String formatPosition(int position)
	{
		return TimeFormatter.format(position);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
        
		setContentView(R.layout.audio_list);

		// The control bar is a ViewStub; inflating it swaps in the radio controls layout, and if
		// inflation returns nothing the stub is hidden instead.
		ViewStub musicCtrlStub = (ViewStub) findViewById(R.id.music_controls);
		if (musicCtrlStub != null)
		{
			musicCtrlStub.setLayoutResource(R.layout.radio_controls);
			// -1 is View.NO_ID, so the inflated layout keeps its own root id.
			musicCtrlStub.setInflatedId(-1);

			View musicCtrls = musicCtrlStub.inflate();
			if (musicCtrls == null)
	       	{
				musicCtrlStub.setVisibility(View.GONE);
	       	}
			else
			{
				TextView tv = (TextView)musicCtrls.findViewById(R.id.track_title);
				if (tv != null)
				{
					// parseColor throws IllegalArgumentException on a malformed string; the title
					// then keeps its layout colour.
					try
					{
						int titleColor = ColorParser.parseColor("#bebebe");
						tv.setTextColor(titleColor);
					}
					catch (IllegalArgumentException e){}
				}
			}
		}

		// Each button is looked up only when not already cached, and listeners attach only to
		// buttons found, so a layout missing one still works.
		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}

		if (stopButton == null)
		{
			stopButton = (ImageButton) findViewById(R.id.stop);
		}

		if (stopButton != null)
		{
			stopButton.setOnClickListener(this);
		}

		if (themeId == -1)
        {
            themeId = MenuHelper.getThemeId((Context) this);
        }
		
    	ActionBar actionBar = getSupportActionBar();
    	if (actionBar != null)
    	{
        	MenuHelper.setupActionBar(actionBar, false, actionBarHelper.getSetting(this, "list"));
        	MenuHelper.applyTheme(this, actionBar, themeId);
    	}

        // Long-pressing a row opens the menu built in onCreateContextMenu; only this view is
        // registered, which the cast there relies on.
        final ListView lv = getListView();
		registerForContextMenu(lv);

		View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null)
		{
	    	// A packed ARGB colour whose top byte 0x7f makes the frosting about half transparent.
	    	backgroundFrosting.setBackgroundColor(0x7f333333);
		}

		// True when a saved pending item or an open info dialog must be resumed; it removes the
		// one-day age limit from the playlist load below.
		boolean resumeTrackInfo = false;
		if (savedInstanceState != null)
		{
	    	showingTrackInfo = savedInstanceState.getBoolean(STATE_SHOWING_TRACK_INFO);
	    	lastBadHtml = savedInstanceState.getString(STATE_LAST_BAD_7_HTML);
	    	String msg = "got mLastBad7Html: " + lastBadHtml;
	    	
			// A saved pending item means a fetch was under way; otherwise the info flow resumes
			// only if the dialog itself was showing.
			pendingItem = savedInstanceState.getParcelable(STATE_GETTING_TRACK_INFO);
			if (pendingItem != null)
			{
				resumeTrackInfo = true;
			}
			else
			{
				resumeTrackInfo = showingTrackInfo;
			}

			trackInfoTitle = savedInstanceState.getString(STATE_TRACK_INFO_TITLE);
			trackInfoAlbum = savedInstanceState.getString(STATE_TRACK_INFO_ALBUM);
			trackInfoArtist = savedInstanceState.getString(STATE_TRACK_INFO_ARTIST);
			trackInfoYear = savedInstanceState.getString(STATE_TRACK_INFO_YEAR);
			trackInfoShoutcast = savedInstanceState.getString(STATE_TRACK_INFO_SHOUTCAST);
			trackInfoDescription = savedInstanceState.getString(STATE_TRACK_INFO_DESCRIPTION);
			trackInfoScrollY = savedInstanceState.getInt(STATE_TRACK_INFO_SCROLL_Y, 0);

			// A saved title is shown again at once; the title view may already exist since the
			// controls were inflated above.
			statusText = savedInstanceState.getString(STATUS_TEXT);
			if (statusText != null)
			{
				setTrackTitle(statusText);
			}

	    	// The pending-spinner flag is stored under the StartProgressWhenActionReady key.
	    	progressVisible = savedInstanceState.getBoolean(STATE_START_PROGRESS_WHEN_ACTION_READY);
	    	needRefreshAction = savedInstanceState.getBoolean(STATE_NEED_REFRESH_ACTION);
	    	playlistExpandable = savedInstanceState.getBoolean(STATE_PLAYLIST_IS_EXPANDABLE);
		}
		
		needsSync = false;
		// When the manager is already loading or expanding, no new request is sent; its result
		// arrives through the playlist manager receiver registered in onStart.
		final boolean isPlaylistManagerExpandingPlaylist = Radio92343_PlaylistManager.isLoadingOrExpanding(this);

        if (!isPlaylistManagerExpandingPlaylist)
        {
    		// Expandable playlists go through the manager service asynchronously, while others are
    		// built here from the resource arrays and bound to the list at once.
    		playlistExpandable = Playlist.isExpandable(this,
                    R.array.Radio92343_track_types, R.array.Radio92343_track_files);

            if (playlistExpandable)
            {
                needRefreshAction = true;

            	// The age limit is 0 while track info is shown or resumed and 24 × 60 × 60 × 1000
            	// = 86,400,000 ms otherwise; the manager compares the saved data's age against it.
            	long maxAgeMillis = 0;
                if (!showingTrackInfo && !resumeTrackInfo)
                {
                 	// Load contents of the saved playlist if older than 1 day.
                	maxAgeMillis = 24 * 60 * 60 * 1000;
                }

                loadPlaylist(maxAgeMillis);
        	 }
        	 else
        	 {
       		   // Load resources as a playlist.
       		   playlist = new PlaylistBuilder(this).
       		        setName("Radio92343/radio_playlist_459996_260045_92343").
                    setTracks(this, R.array.Radio92343_track_files,
                                            R.array.Radio92343_track_titles,
                                            R.array.Radio92343_track_descriptions,
                                            R.array.Radio92343_track_types).
                    setExpandMode(ExpandMode.AUTOMATIC).
                    setPlaylistMode(getPlaylistMode()).
                    setRepeatMode(RepeatMode.OFF).
                    setOwner(this.getClass().getName()).
                    build();

       		   restoreListState(lv);
         	}
		}
		else
		{
            // On a fresh start the expandable flag and refresh action are computed here; after
            // recreation they keep the values read from the bundle.
            if (savedInstanceState == null)
            {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Radio92343_track_types, R.array.Radio92343_track_files);
                needRefreshAction = playlistExpandable;
            }

			// An expansion already running shows the spinner, which the EXPANDED or
			// ERROR_EXPANDING broadcast later hides.
			if (Radio92343_PlaylistManager.isExpanding(this))
			{
				showRefreshProgress();
			}
		}
		// Makes the volume keys adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityTracker.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        ViewHelper.setup(this);

		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
		{
			rotation = display.getRotation();
		}
	}

	/**
	 * Set a playlist file or item to be a ringtone.
	 * @param index Index of the item in the playlist.
	 * @param which The type of ringtone to set, must be one of RingtoneManager.TYPE_RINGTONE,
	 * RingtoneManager.TYPE_NOTIFICATION, or RingtoneManager.TYPE_ALARM.
	 */
	private void setAsRingtone(int index, int which)
	{
		// External storage must be mounted; otherwise a toast names the requested ringtone type.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			Playlist pl = playlist;
	        AudioItem item = null;

	        if (pl != null)
	        {
	            if (pl.isValidIndex(index))
	            {
	            	item = pl.getItem(index);
	            }
	            
	            if (item != null)
	            {
	            	// Live streams cannot be set and get a toast naming the ringtone type.
	            	if (item.getType().isLiveStream())
	            	{
	            		String msg = getString(
	            				R.string.unable_to_set_live_stream,
	            				getRingtoneTypeName(which));
	            		Toast.makeText(this,
	            	    		msg, Toast.LENGTH_LONG).show();
	            	}
	            	else if (!isWifiOnlyDevice() && which == RingtoneManager.TYPE_RINGTONE)
	            	{
	            		Toast.makeText(this,
	            	    		R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
	            	}
	            	else
	            	{
		            	// SetRingtoneService does the work; its result comes back as RINGTONE_SET
		            	// or ERROR broadcasts to SetRingtoneReceiver.
		            	Intent intent = new Intent(this, SetRingtoneService.class);		            	
		            	intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);
		            	intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", pl.getFolder());
		            	intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", which);
		            	startService(intent);
	            	}
	            }
	            else
	            {
            		Toast.makeText(this,
            	    		R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
	            }
	        }
	        else
	        {
	        	Toast.makeText(this,
	    	    		R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	        }
		}
		else
		{
			String msg = getString(
					R.string.unable_to_set_no_external_storage,
					getRingtoneTypeName(which));
			Toast.makeText(this,
		    		msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Ask the playlist manager to load the saved playlist.
	 * @param maxAgeMillis The maximum age for the saved playlist data
	 * before a refresh is performed.
	 */
	private void loadPlaylist(long maxAgeMillis)
	{
    	// The manager loads Radio92343_playlist.json and replies with PLAYLIST_LOADED or
    	// PLAYLIST_NOT_LOADED to the playlist manager receiver.
    	Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.action.LOAD",
   			null, this, Radio92343_PlaylistManager.class);

		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92343_playlist.json");
    	intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
    	startService(intent);
	}

	private void restoreListState(ListView listView)
	{
    	if (listView != null)
    	{
        	// The adapter is created once; later calls hand it the current playlist so the rows
        	// rebind to it.
        	if (getListAdapter() == null)
        	{
        		// Create the ListAdapter for this activity.
        		setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92343));
        	}
        	else
        	{
        		// The adapter already exists, so we just need to reset the data.
        		PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
        		if (adapter != null)
        		{
        			adapter.setPlaylist(playlist);
        		}
        	}

		  	// Scroll position comes from activity preferences written by savePlaylistState;
		  	// missing values put row 0 at the top.
		  	SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
            if (pref != null)
            {
    	    	int index = pref.getInt("listIndex", 0);
    	    	int top = pref.getInt("listTop", 0);
    	    	getListView().setSelectionFromTop(index, top);
    	    }

        	if (needsSync && playlist != null && audioService != null)
        	{
        		boolean isPlayingFromPlaylist = playlist.matches(audioService.getPlaylist());
        		// Auto-plays the first track only when the service is idle or paused on some other
        		// playlist, so a paused track from this playlist is left alone.
        		if (audioService.isIdle() ||
        			(audioService.isPaused() && !isPlayingFromPlaylist))
        		{
         			playTrack(0);
         		}
               		
        		needsSync = false;
        	}
    	}
	}

	/**
	 * The result of a metadata load will be passed in this object.
	 * We analyze the metadata and set up the controls for the info view.
	 * @param track The track for which we retrieved the metadata.
	 * @param result The LoadResult object which indicates the success or
	 * failure of the operation.
	 */
    private void showTrackInfo(AudioItem track, LoadResult result)
    {    	
    	// Clearing both marks the fetch finished before the result is shown, so the waiting
    	// dialog's cancel and onSaveInstanceState no longer see it; the UI work is posted to
    	// mainHandler to run on its thread.
    	currentTask = null;
    	pendingItem = null;

		if (mainHandler != null)
		{
			mainHandler.post(new AltTrackLoadedRunnable(this, track, result));
		}
    }

    /**
     * Static bridges like this let the receivers and helper runnables reach private members of the
     * activity.
     */
    static void applyListState(Radio92343 activity, ListView listView)
    {
    	activity.restoreListState(listView);
    }

    // Copies the loaded metadata into the fields shown by the track info dialog.
    static void fillTrackInfo(Radio92343 activity, AudioItem track, LoadResult result)
    {
    	// LoadResult.empty() is compared by identity and marks the no-data case, which shows only
    	// the track's own title and description.
    	if (result != null && result != LoadResult.empty())
    	{
    		String newline = System.getProperty("line.separator");
    		// A non-empty song title follows the track title after a blank line, e.g. "Station",
    		// newline, newline, "Song".
    		if (result.getSongTitle().length() > 0)
    		{
    			activity.trackInfoTitle = track.getTitle() + newline + newline + result.getSongTitle();
    		}
    		else
    		{
    			activity.trackInfoTitle = track.getTitle();
    		}

    		// A non-zero status reads as online; the text has five lines: status, current and
    		// unique listeners, peak, maximum and bitrate.
    		activity.trackInfoShoutcast = new StringBuilder()
    				.append(result.getStatus() != 0
    						? activity.getString(R.string.metadata_status_online)
    						: activity.getString(R.string.metadata_status_offline))
    				.append(newline)
    				.append(activity.getString(R.string.metadata_current_listeners,
    						Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners())))
    				.append(newline)
    				.append(activity.getString(R.string.metadata_peak_listeners,
    						Integer.valueOf(result.getPeakListeners())))
    				.append(newline)
    				.append(activity.getString(R.string.metadata_max_listeners,
    						Integer.valueOf(result.getMaxListeners())))
    				.append(newline)
    				.append(activity.getString(R.string.metadata_bitrate,
    						Integer.valueOf(result.getBitrate())))
    				.toString();
    	}
    	else
    	{
    		activity.trackInfoTitle = track.getTitle();
    		activity.trackInfoShoutcast = "";
    	}
    	// Artist, album and year are blanked for every result, so onPrepareDialog hides those
    	// rows.
    	activity.trackInfoArtist = "";
    	activity.trackInfoAlbum = "";
    	activity.trackInfoYear = "";
    	activity.trackInfoDescription = track.getDescription();
    }

    private void setPlaylistMode(PlaylistMode mode, String toastText)
    {
       	// The mode is set on the shown playlist and on the service's playlist, since they can be
       	// different objects, then saved so getPlaylistMode can fall back to it when neither
       	// exists.
       	if (playlist != null)
        {
       		playlist.setPlaylistMode(mode);
       	}

        Playlist pl = audioService != null ? audioService.getPlaylist() : null;
    	if (pl != null)
    	{
    		pl.setPlaylistMode(mode);
    	}

    	SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity",
				Context.MODE_PRIVATE);
		if (prefs != null)
    	{
    		SharedPreferences.Editor editor = prefs.edit();
	    	if (editor != null)
	       	{
		    	editor.putString(STATE_PLAYLIST_PLAY_MODE, mode.name());
	    		// commit writes synchronously, so the stored mode is in place before the toast
	    		// shows.
	    		editor.commit();
    		}
    	}

        if (toastText != null && toastText.length() > 0)
        {
        	showToast(toastText);
        }	
    }

    private void setRepeatMode(RepeatMode mode, String toastText)
    {
       	// Set on the service and on the shown playlist, then saved under the repeat key that the
       	// repeat indicator reads to choose the next mode.
       	if (audioService != null)
       	{
       		audioService.setRepeatMode(mode);
       	}

       	if (playlist != null)
        {
       		playlist.setRepeatMode(mode);
       	}
       	
   		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity",
				Context.MODE_PRIVATE);
		if (prefs != null)
    	{
    		SharedPreferences.Editor editor = prefs.edit();
	    	if (editor != null)
	       	{
		    	editor.putString(STATE_PLAYLIST_REPEAT_MODE, mode.name());
	    		editor.commit();
    		}
    	}

        if (toastText != null && toastText.length() > 0)
        {
        	showToast(toastText);
        }
    }

    private void updatePlayPauseButtons(boolean isPlaying)
	{
		// Pause shows only when the service is playing this screen's playlist; otherwise play
		// shows, even while another playlist plays.
		boolean playing = isPlaying && isPlayingFromPlaylist();
		
		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null)
		{
			if (playing)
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
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		
		if (pauseButton != null)
		{
			if (playing)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Fixed feature switch, false in this build.
     */
    static boolean isAlbumArtEnabled()
    {
    	return false;
    }

    // True when the audio cache already holds a local copy of the given URI.
    static boolean isCached(Radio92343 activity, String uri)
    {
    	// Checks whether a file exists at the cache service's path for the URI; false when the
    	// cache service is not bound or the URI is null or empty.
    	return activity.audioCacheService != null && uri != null && uri.length() > 0
    			&& new File(activity.audioCacheService.getPath(uri)).exists();
    }

    private boolean isNewHtml(String html)
    {
    	// A null html is not new; any other value is new unless it equals lastBadHtml.
    	return ((html != null) && !html.equals(lastBadHtml));
    }

	private void playTrack(int index)
	{
		// The playlist's current index moves before the adapter lookup, so the row and the play
		// request refer to the same index.
		if (playlist != null)
		{
			playlist.setCurrentIndex(index);
		}

		// Start playing the selected track.
		ListAdapter adapter = getListAdapter();
		AudioItem trackItem = (AudioItem)adapter.getItem(index);
    	if (trackItem != null && audioService != null)
    	{
    		// The service gets this playlist before the play intent, so the TRACK_INDEX extra
    		// indexes into it; auto-play is turned off before the explicit play request.
    		audioService.setPlaylist(playlist);
    		audioService.refresh();
    		audioService.setAutoPlay(false);

	    	Intent intent = new Intent(audioService.getPlayAction(),
	    			null, this, audioService.getClass());

			intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", index);
	    	startService(intent);

            // Dropping the cached title view makes the next updateNowPlaying look it up and set
            // the title afresh.
            trackTitleView = null;
            // When unbound, binds with the same intent and records bindingPending; when bound, the
            // display updates at once.
            if (!isServiceBound)
            {
            	bindingPending = true;
            	bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
	    	}
	    	else
	    	{
	    		updateNowPlaying();
	    	}
    	}
	}

    static void postTrackInfo(Radio92343 activity, AudioItem track, LoadResult result)
    {
    	activity.showTrackInfo(track, result);
    }

    // Hands the given playlist to the audio service, keeping the current track if it is still there.
    static void attachPlaylist(Radio92343 activity, Playlist pl)
    {
    	// Does nothing without a bound service or a playlist to attach.
    	if (activity.audioService != null && pl != null)
    	{
    		Playlist oldPlaylist = activity.audioService.getPlaylist();
    		if (oldPlaylist != null)
    		{
    			// Index carry-over runs only when the service's playlist is not equal to the
    			// activity's; a service playlist that does not match pl at all is left in place
    			// and the method returns.
    			if (!oldPlaylist.equals(activity.playlist))
    			{
    				if (!oldPlaylist.matches(pl))
    				{
    					return;
    				}

    				// The old index is kept only if it still points at the service's current item;
    				// otherwise the item is searched for in pl, first as an item and then by URI,
    				// with -1 meaning not found.
    				int oldIndex = oldPlaylist.getCurrentIndex();
    				if (oldIndex == -1 ||
    					!AudioItem.isSame(oldPlaylist.getItem(oldIndex), activity.audioService.getCurrentItem()))
    				{
    					AudioItem oldItem = activity.audioService.getCurrentItem();
    					if (oldItem != null)
    					{
    						oldIndex = pl.indexOf(oldItem);
    						if (oldIndex == -1)
    						{
    							// Not found by item, search by URI only.
    							oldIndex = pl.indexOfUri(oldItem.getUri());
    						}
    					}
    					else
    					{
    						oldIndex = -1;
    					}
    				}

    				// An index that stays -1 or falls outside pl leaves pl's current index
    				// unchanged.
    				if (pl.isValidIndex(oldIndex))
    				{
    					pl.setCurrentIndex(oldIndex);
    				}
    			}

    			// pl takes over the service's player state whenever the service already held a
    			// playlist.
    			pl.setPlayerState(activity.audioService.getState());
    		}

    		// Associate the playlist with the audio service so it
    		// can be managed as its audio source.
    		activity.audioService.setPlaylist(pl);
    		activity.audioService.refresh();
    	}
    }

    static void showPlayingButtons(Radio92343 activity, boolean isPlaying)
    {
    	activity.updatePlayPauseButtons(isPlaying);
    }

    private void showToast(String msg)
    {
    	if (msg != null && msg.length() > 0)
    	{
	    	// One Toast is reused and its text replaced, so quick successive messages update a
	    	// single toast; null or empty text shows nothing.
	    	if (toast == null)
	    	{
	    		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	    	}
	    	
	    	if (toast != null)
	    	{
	    		toast.setText(msg);
	    		toast.show();
	    	}
    	}
    }

    static boolean isSeekBarEnabled()
    {
    	return true;
    }

    static boolean checkNewHtml(Radio92343 activity, String html)
    {
    	return activity.isNewHtml(html);
    }

	private String getRingtoneTypeName(int which)
	{
		String name = null;
		
		switch (which)
		{
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;
			
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;
			
		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;
			
		default:
			// Only the three RingtoneManager types are accepted; setAsRingtone passes just those.
			throw new IllegalArgumentException("Invalid type: " + which);
		}
		
		return name;
	}

    private void setCurrentTime(String text)
    {
    	// The view is looked up lazily and cached; onStop does not clear this cache, unlike the
    	// title and seek bar.
    	if (currentTimeView == null)
    	{
    		currentTimeView = (TextView)findViewById(R.id.time_current);
    	}
    	
    	if (currentTimeView != null)
    	{
    		currentTimeView.setText(text);
    	}
    }

    static boolean isNowPlayingTextEnabled()
    {
    	return true;
    }

    static int resetTrackInfoScrollY(Radio92343 activity)
    {
    	activity.trackInfoScrollY = 0;
    	return 0;
    }

    final void setTrackTitle(String title)
    {
    	// statusText is updated even when the view is missing, so the text survives to be saved
    	// and restored.
    	statusText = title;
    	if (trackTitleView == null)
    	{
    		trackTitleView = (TextView)findViewById(R.id.track_title);
    	}
    	
    	if (trackTitleView != null)
    	{
    		trackTitleView.setText(title);
    	}
    }

    static boolean isAudioCacheEnabled()
    {
    	return false;
    }

    static AudioItem clearPendingItem(Radio92343 activity)
    {
    	activity.pendingItem = null;
    	return null;
    }

    static RepeatMode getDefaultRepeatMode()
    {
    	return RepeatMode.OFF;
    }

    static TrackInfoTask clearCurrentTask(Radio92343 activity)
    {
    	activity.currentTask = null;
    	return null;
    }

    /**
     * Refresh the playlist to get new content by asking the playlist manager to expand it
     * from the track resources.
     */
    final void expandPlaylist()
    {
    	// The intent uses the application context; the empty named playlist is registered as the
    	// manager's current one before the request, which carries the four resource array ids and
    	// the file name.
    	Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.action.EXPAND",
    		null, this.getApplicationContext(), Radio92343_PlaylistManager.class);

    	Playlist pl = new PlaylistBuilder(this).
        		setName("Radio92343/radio_playlist_459996_260045_92343").
            	setExpandMode(ExpandMode.AUTOMATIC).
            	setPlaylistMode(getPlaylistMode()).
            	setRepeatMode(RepeatMode.OFF).
            	setOwner(this.getClass().getName()).
            	build();
    	
        // When build returns null, a toast reports it and the list is rebound to the existing
        // playlist.
        if (pl != null)
        {
        	Radio92343_PlaylistManager.setCurrentPlaylist(pl);
        	
	    	intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID",
	                        R.array.Radio92343_track_files);
	    	intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID",
	                        R.array.Radio92343_track_titles);
	    	intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
	                        R.array.Radio92343_track_descriptions);
	    	intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID",
	                        R.array.Radio92343_track_types);
	    	intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME",
	    			        "Radio92343_playlist.json");
	
	    	intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
	    	startService(intent);

            showRefreshProgress();
        }
        else
        {
        	Toast toast = Toast.makeText(this,
                    R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG);
        	toast.show();
        	restoreListState(getListView());
        }
	}

    final PlaylistMode getPlaylistMode()
    {
    	// Lookup order is the shown playlist, then the service, then the saved preference
    	// defaulting to SEQUENTIAL; valueOf throws if the stored name is not a PlaylistMode
    	// constant.
    	PlaylistMode mode = null;
    	if (mode == null)
    	{
    		if (playlist != null)
    		{
    			mode = playlist.getPlaylistMode();
    		}
    		else if (audioService != null)
    		{
    			mode = audioService.getPlaylistMode();
    		}
    		else
    		{
    			mode = PlaylistMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", MODE_PRIVATE).getString(STATE_PLAYLIST_PLAY_MODE, PlaylistMode.SEQUENTIAL.name()));
    		}
    	}
    	return mode;
    }

	private void savePlaylistState()
	{
    	// Save the current position of the list.
        int pos = getListView().getFirstVisiblePosition();
        // Saves the first visible row and its pixel offset: row 12 scrolled 30 px up gives
        // listIndex 12 and listTop -30, which restoreListState passes to setSelectionFromTop.
        View firstVisibleItem = getListView().getChildAt(0);
        int top = (firstVisibleItem == null ? 0 : firstVisibleItem.getTop());

        SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
        if (pref != null)
        {
        	SharedPreferences.Editor edit = pref.edit();
        	if (edit != null)
        	{
		    	edit.putInt("listIndex", pos);
		    	edit.putInt("listTop", top);

		    	// Player state and current track are written only when a playlist exists; the
		    	// earlier values stay otherwise.
		    	if (playlist != null)
	    		{
		    		edit.putString("playerState", playlist.getPlayerState().name());
	                edit.putInt("currentTrack", playlist.getCurrentIndex());
	    		}

		    	edit.commit();
		    }
	    }
	}

    final boolean isPlayingFromPlaylist()
    {
    	// True only when a service is bound and holds a playlist that matches this one; the
    	// receivers and controls check it so another playlist's playback does not change this
    	// screen.
    	return audioService != null &&
    		playlist != null &&
    		playlist.matches(audioService.getPlaylist());
    }

    static void stopTimeBlinking(Radio92343 activity)
    {
    	// Visibility is set back to VISIBLE in case a blink left the view hidden; nothing happens
    	// before the time view has been looked up.
    	if (activity.progressController != null && activity.currentTimeView != null)
    	{
    		activity.progressController.stopBlinking();
    		activity.currentTimeView.setVisibility(View.VISIBLE);
    	}
    }
    
    private boolean isWifiOnlyDevice()
    {
        // Returns true unless the telephony service reports PHONE_TYPE_NONE; a missing
        // TelephonyManager also gives true.
        boolean phoneOnly = true;
        
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)
        {
        	int type = tm.getPhoneType();
        	if (type == TelephonyManager.PHONE_TYPE_NONE)
        	{
        		phoneOnly = false;
        	}
        }
        
        return phoneOnly;
    }

	private Intent createShareIntent()
	{
		String itemName = "";

		// Prefers the service's now-playing text, skipping the no-track placeholder, and appends
		// the item URI when the item allows sharing it; without a current service track it
		// describes the playlist's current item.
		if (audioService != null && audioService.hasCurrentTrack())
		{
			String nowPlaying = audioService.getNowPlayingText();
			if (nowPlaying != null && nowPlaying.length() > 0 &&
				!nowPlaying.equals(getString(R.string.no_track)))
			{
        		itemName = getString(R.string.listening_to, nowPlaying);
			}
			
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isUriShared())
			{
        		if (itemName.length() > 0) itemName += " ";
        		itemName += item.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1)
		{
	        itemName = describeItem(playlist.getCurrentItem());
		}

		// Empty text falls back to the listening-to message with the app name.
		if (itemName.length() == 0)
		{
			itemName = getString(R.string.listening_to,
					MenuHelper.getAppName(this, themeId));
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("text/plain");
    	intent.putExtra(Intent.EXTRA_TEXT, itemName);
		return intent;
	}

    static void showCurrentTime(Radio92343 activity, String text)
    {
    	activity.setCurrentTime(text);
    }

    private void showRefreshProgress()
    {
    	// With no refresh item yet, the request is stored in progressVisible for
    	// onCreateOptionsMenu; with one, the spinner shows and the flag is cleared.
    	if (refreshItem != null)
    	{
	        refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
	        progressVisible = false;
    	}
    	else
    	{
    		progressVisible = true;
    	}
    }

    static void resetProgress(Radio92343 activity)
    {
    	// Looks up the seek bar if onStop dropped it, then zeroes it and the time text.
    	if (activity.seekBar == null)
    	{
    		activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
    	}
    	if (activity.seekBar != null)
    	{
    		activity.seekBar.setProgress(0);
    	}
    	activity.setCurrentTime("0:00");
    }

    final void hideRefreshProgress()
    {
    	if (refreshItem != null)
    	{
	        refreshItem.setActionView(null);
    	}
    	// Also drops any spinner still waiting for the menu, so a later menu creation does not
    	// show it.
    	progressVisible = false;
    }

	final void updateNowPlaying()
    {
    	// Does nothing unless the service plays this playlist.
    	if (audioService != null && isPlayingFromPlaylist())
    	{
    		if (audioService.hasCurrentTrack())
    		{
    			// The title is set only when the view is not cached, which playTrack and onStop
    			// force by clearing it.
    			if (trackTitleView == null)
    			{
    				setTrackTitle(audioService.getNowPlayingText());
    			}
    			
    			int position = audioService.getPosition();
    			// -1 means the service has no position, shown as 0:00.
    			if (position != -1)
    			{
    				setCurrentTime(TimeFormatter.format(position));
    			}
    			else
    			{
    				setCurrentTime("0:00");
    			}

    			if (audioService.isPlaying() && currentTimeView != null)
    			{
                    // Removing first keeps at most one updater queued, so repeated calls do not
                    // stack up ticks.
                    currentTimeView.removeCallbacks(progressUpdater);
                    currentTimeView.postDelayed(progressUpdater, 1000);					
    			}                
    		}
    		else
    		{
    			setCurrentTime("0:00");
    		}
    		
    		updatePlayPauseButtons(audioService.isPlaying());
    	}
    }

    final void savePlaylist()
    {
    	Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.action.SAVE",
       			null, this, Radio92343_PlaylistManager.class);

		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92343_playlist.json");
		// This playlist is registered as the manager's current one just before the SAVE request.
		Radio92343_PlaylistManager.setCurrentPlaylist(playlist);
    	startService(intent);
    }

    static void startTimeBlinking(Radio92343 activity)
    {
    	if (activity.progressController != null)
    	{
    		activity.progressController.startBlinking();
    	}
    }

    static void playFirstTrack(Radio92343 activity)
    {
    	activity.playTrack(0);
    }

    static boolean clearNeedsSync(Radio92343 activity)
    {
    	activity.needsSync = false;
    	return false;
    }

    static PendingTask clearBackgroundLoader(Radio92343 activity)
    {
    	activity.backgroundLoader = null;
    	return null;
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onBackPressed()
	{
		ActivityTracker.onBackPressed(this);		
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		if (v != null)
		{
	    	switch (v.getId())
	        {
	        // Play hands this playlist to the service and asks for its current index, or 0 with no
	        // playlist; PLAYER_TYPE 3 is sent as in onStart.
	        case R.id.play:    	
	        	if (audioService != null)
	        	{
		 	   		audioService.setPlaylist(playlist);
		    		audioService.refresh();
	        		Intent intent = new Intent(audioService.getPlayAction(),
	           				null, this, audioService.getClass());
					
	        		int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
					intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", trackIndex);
					intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
					startService(intent);
				}
	        	break;
        		
	        case R.id.pause:
	        	if (audioService != null)
	        	{
	        		startService(new Intent(audioService.getPauseAction(),
	           			null, this, audioService.getClass()));
	        	}
	        	break;

	        case R.id.stop:
	        	if (audioService != null)
	        	{
	           		startService(new Intent(audioService.getStopAction(),
	                    	null, this, audioService.getClass()));
	        	}
	        	break;
          	            
	        // When the service plays this playlist the service moves; otherwise only the
	        // playlist's current index moves and the list redraws to mark it.
	        case R.id.prev:    	
	        	if (isPlayingFromPlaylist())
				{      	
	        		Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
	        		startService(intent);
				}
	        	else if (playlist != null)
	        	{
	        		playlist.previous();
	            	BaseAdapter ba = (BaseAdapter)getListAdapter();
	            	if (ba != null)
	        		{
	            		ba.notifyDataSetChanged();
	        		}
	        	}
	        	else
	        	{
	            	Toast.makeText(Radio92343.this,
	            	    R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        		}
	        	break;
	        	
	        case R.id.next:
	        	if (isPlayingFromPlaylist())
				{	        		
	        		Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
	        		startService(intent);
				}
	        	else if (playlist != null)
	        	{
	                playlist.next(AdvanceMode.MANUAL);
	
	                BaseAdapter ba = (BaseAdapter)getListAdapter();
	                if (ba != null)
	                {
	                	ba.notifyDataSetChanged();
	                }
	            }
	            else
	            {
	            	Toast.makeText(Radio92343.this,
	            	    R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	            }
	        	break;
	
	        // Shuffle toggles between SEQUENTIAL and SHUFFLE and shows a toast for the new state.
	        case R.id.indicator_shuffle_box:
	        	if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
	        	{
	        		setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
	        	}
	        	else
	        	{
	        		setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
	        	}
	        	break;	        	
	
	        case R.id.indicator_repeat_box:
	        	// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS, OFF, reading the current mode from
	        	// preferences (default OFF) rather than from the playlist; valueOf throws on a
	        	// stored name that is not a RepeatMode constant.
	        	RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity",
	        			Context.MODE_PRIVATE).getString(STATE_PLAYLIST_REPEAT_MODE, getDefaultRepeatMode().name()));
	        	switch (repeatMode)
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
	        	break;
	        	
			default:
				break;
	        }
		}
	}
    
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
    	boolean result;
    	
        // Item id -1 goes straight to the superclass; otherwise the group picks the action and the
        // item id, a list position, plus indexOffset gives the playlist index.
        if (item.getItemId() != -1)
        {
	    	switch (item.getGroupId())
	    	{
	    	case MENU_GROUP_DOWNLOAD:
	    		if (playlist != null)
	            {
	                // Live streams and non-downloadable items are skipped; a bound cache service
	                // is called directly, otherwise a DOWNLOAD intent starts it with AUTOPLAY
	                // false.
	                AudioItem clickedItem = playlist.getItem(indexOffset + item.getItemId());
	    	        if (clickedItem != null && clickedItem.isDownloadable() && !clickedItem.getType().isLiveStream())
	    	        {
                    	if (audioCacheService != null)
                    	{
                    		audioCacheService.downloadFile(clickedItem.getUri(), false, false);
                    	}
                    	else
                    	{
                    		Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
                    				null, getApplicationContext(), AudioCacheService.class);
                    		intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", clickedItem.getUri());
                    		intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
    	                	startService(intent);
                    	}
	                }
	    	    }
	    		result = true;
	    		break;

	    	case MENU_GROUP_DOWNLOAD_AND_PLAY:
	    		if (playlist != null)
	            {
	                // Same as download, but asks the cache to play the file when it is ready.
	                AudioItem clickedItem = playlist.getItem(indexOffset + item.getItemId());
	    	        if (clickedItem != null && clickedItem.isDownloadable() && !clickedItem.getType().isLiveStream())
	    	        {
                    	if (audioCacheService != null)
                    	{
                    		audioCacheService.downloadFile(clickedItem.getUri(), false, true);
                    	}
                    	else
                    	{
	                    	Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD",
	                    			null, getApplicationContext(), AudioCacheService.class);
	                    	intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", clickedItem.getUri());
	                    	intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
	                    	startService(intent);
                    	}
	                }
	    	    }
	    		result = true;
	    		break;

	    	case MENU_GROUP_CANCEL_DOWNLOAD:
	    		if (playlist != null && audioCacheService != null)
	            {
	                // Cancelling needs a bound cache service; there is no intent fallback.
	                AudioItem clickedItem = playlist.getItem(indexOffset + item.getItemId());
	    	        if (clickedItem != null)
	    	        {
	                    audioCacheService.cancelDownload(clickedItem.getUri());
	    	        }
	    	    }
	    		result = true;
	    		break;

	    	case MENU_GROUP_PLAY:
	    		playTrack(indexOffset + item.getItemId());
	    		result = true;
	    		break;

	    	case MENU_GROUP_PLAY_AND_DOWNLOAD:
	    		playTrack(indexOffset + item.getItemId());
	    		result = true;
	    		break;

	    	// Pause and stop act only when the chosen row is the current track of the playlist the
	    	// service is playing.
	    	case MENU_GROUP_PAUSE:
	    		if (audioService != null && playlist != null)
	    		{
	    			int index = indexOffset + item.getItemId(); 
	    			boolean isTrackPlaying =
	                    playlist.matches(audioService.getPlaylist()) &&
	                    playlist.isCurrentIndex(index);
	        		if (isTrackPlaying)
	        		{
	    	    		audioService.refresh();
	    	    		audioService.setAutoPlay(false);
    	                startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
	        		}
	    		}
	    		result = true;
	    		break;

	    	case MENU_GROUP_STOP:
	    		if (audioService != null && playlist != null)
	    		{
	    			int index = indexOffset + item.getItemId();
	    			boolean isTrackPlaying =
	                    playlist.matches(audioService.getPlaylist()) &&
	                    playlist.isCurrentIndex(index);
	        		if (isTrackPlaying)
	        		{
	    	    		audioService.refresh();
	    	    		audioService.setAutoPlay(false);
    	                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
	        		}
	    		}
	    		result = true;
	    		break;

	    	case MENU_GROUP_RESTART_DOWNLOAD:
	    		if (audioService != null && playlist != null)
	    		{
	    			// Resets cache progress to 0 for the row's URI, releasing the player first
	    			// when that row is playing; the list redraws only if something changed.
	    			boolean isDirty = false;
	    			int index = indexOffset + item.getItemId(); 
	    			boolean isTrackPlaying =
	                    playlist.matches(audioService.getPlaylist()) &&
	                    playlist.isCurrentIndex(index);
	        		if (isTrackPlaying)
	        		{
	    	    		audioService.refresh();
	    	    		audioService.setAutoPlay(false);
	            		audioService.releasePlayer();
	            		if (audioCacheService != null)
	            		{
		            		audioCacheService.setProgress(playlist.getItemUri(index), 0);
	            		}
	            		isDirty = true;
	        		}
	        		else if (audioCacheService != null)
	        		{
		            	audioCacheService.setProgress(playlist.getItemUri(index), 0);
	            		isDirty = true;
	        		}
	    		
	        		if (isDirty)
            		{
        	        	BaseAdapter ba = (BaseAdapter)getListAdapter();
	                	if (ba != null)
	            		{
	                		ba.notifyDataSetChanged();
	            		}
            		}
	        	}
	    		result = true;
	    		break;

	    	case MENU_GROUP_DELETE_DOWNLOAD:
	    		if (playlist != null)
	            {
	                AudioItem clickedItem = playlist.getItem(indexOffset + item.getItemId());
	    	        if (clickedItem != null)
	    	        {
	    	        	if (audioCacheService != null)
	                	{
	                		audioCacheService.deleteItem(clickedItem.getUri());
	                	}
	                	else
	                	{
	                		Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE",
	                    			null, this.getApplicationContext(), AudioCacheService.class);
	                		intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", clickedItem.getUri());
	                		startService(intent);
	                	}
	    	        }
	    	    }
	    		result = true;
	    		break;

	    	// Each ringtone group is guarded by the same flag that adds its menu entry.
	    	case MENU_GROUP_SET_AS_RINGTONE:
	    		if (ringtoneEnabled)
	    		{
	    			setAsRingtone(indexOffset + item.getItemId(), RingtoneManager.TYPE_RINGTONE);
	    		}
	    		result = true;
	    		break;

	    	case MENU_GROUP_SET_AS_NOTIFICATION_SOUND:
	    		if (notificationSoundEnabled)
	    		{
	    			setAsRingtone(indexOffset + item.getItemId(), RingtoneManager.TYPE_NOTIFICATION);
	    		}
	    		result = true;
	    		break;

	    	case MENU_GROUP_SET_AS_ALARM_SOUND:
	    		if (alarmSoundEnabled)
	    		{
	    			setAsRingtone(indexOffset + item.getItemId(), RingtoneManager.TYPE_ALARM);
	    		}
	    		result = true;
	    		break;

	    	case MENU_GROUP_SHARE:
	    		// Shares the chosen item's description as plain text, or shows an error toast when
	    		// the item or playlist is missing.
	    		if (shareEnabled)
	    		{
		    		Intent intent = null;
	    			Playlist pl = playlist;
		            if (pl != null)
		            {
		                AudioItem clickedItem = pl.getItem(indexOffset + item.getItemId());
		                if (clickedItem != null)
		                {
		    	            String name = describeItem(clickedItem);

		    	    		if (name.length() == 0)
		    	    		{
		    	    			name = getString(R.string.listening_to,
		    	    					MenuHelper.getAppName(this, themeId));
		    	    		}

		    	    		intent = new Intent(Intent.ACTION_SEND);
		    	        	intent.setType("text/plain");
		    	        	intent.putExtra(Intent.EXTRA_TEXT, name);
		                }
		                else
		                {
		            		Toast.makeText(this,
		            	    		R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
		                }
		            }
		            else
		            {
	            		Toast.makeText(this,
	            	    		R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		            }

		         	if (intent != null)
		           	{
		           		startActivity(intent);
		           	}
	    		}
	    		result = true;
	    		break;

	    	case MENU_GROUP_TRACK_INFO:
		        if (playlist != null)
		        {
			        // Stores the item as pendingItem and opens the waiting dialog, whose
			        // onPrepareDialog starts the fetch.
			        int loc = indexOffset + item.getItemId();
			        AudioItem wrapperItem = playlist.getItem(loc);
			        if (wrapperItem != null)
			        {
			            wrapperItem.getType().isLiveStream();
			            pendingItem = wrapperItem;
			            showDialog(TRACK_INFO_WAITING_DIALOG);
			        }
		        }
	    		result = true;
	    		break;
	    		
	    	default:
	    		return super.onContextItemSelected(item);
   		}
        }
        else
        {
    	    result = super.onContextItemSelected(item);
        }

       return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
    	super.onCreateContextMenu(menu, view, menuInfo);

    	// The cast holds because onCreate registers only the list view for context menus.
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    	int index = info.position + indexOffset;
    	if (playlist != null && playlist.isValidIndex(index))
    	{
    		AudioItem item = playlist.getItem(index);
    		if (item != null)
    		{
    			menu.setHeaderTitle(item.getTitle());
    			// Each entry's item id carries the row position so onContextItemSelected can find
    			// the item again.
    			menu.add(MENU_GROUP_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
    		}
    		else
    		{
    			menu.setHeaderTitle(R.string.audio_context_menu_title);
    		}

    		// The ringtone entry needs both ringtoneEnabled and isWifiOnlyDevice.
    		if (ringtoneEnabled && isWifiOnlyDevice())
    		{
    			menu.add(MENU_GROUP_SET_AS_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
    		}
    		if (notificationSoundEnabled)
    		{
    			menu.add(MENU_GROUP_SET_AS_NOTIFICATION_SOUND, info.position, 0,
    					R.string.audio_context_menu_notification_sound);
    		}
    		if (alarmSoundEnabled)
    		{
    			menu.add(MENU_GROUP_SET_AS_ALARM_SOUND, info.position, 0, R.string.audio_context_menu_alarm_sound);
    		}
    		if (shareEnabled)
    		{
    			menu.add(MENU_GROUP_SHARE, info.position, 0, R.string.audio_context_menu_share);
    		}
    	}
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;

        switch (id)
        {
        case EXPANDING_DIALOG:
        	dialog = DialogFactory.create(this);
        	break;

        case TRACK_INFO_DIALOG:
        	LayoutInflater inflater = LayoutInflater.from(this);
            // The inflated view is kept in trackInfoView so onPrepareDialog can fill it and
            // onSaveInstanceState can read its scroll position.
            trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

        	dialog = new AlertDialog.Builder(this).
                    setTitle(R.string.track_info_dialog_title).
    		        setView(trackInfoView).
                    setPositiveButton(android.R.string.ok, 
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // OK and cancel both clear showingTrackInfo, so the dialog is not
                                // restored after recreation.
                                Radio92343.this.showingTrackInfo = false;
                            }
                        }
                    ).
                    setOnCancelListener(
                        new DialogInterface.OnCancelListener()
                        {
                            public void onCancel(DialogInterface dialog) 
                            {
                                Radio92343.this.showingTrackInfo = false;
                            }
                        }
                    ).
                    create();
        	break;

        case TRACK_INFO_WAITING_DIALOG:
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
        	// Cancelling the wait cancels the running metadata task with interruption allowed.
        	progressDialog.setOnCancelListener(
                    new DialogInterface.OnCancelListener()
                    {
                        public void onCancel(DialogInterface dialog) 
                        {
                        	if (currentTask != null)
                        	{
                        		currentTask.cancel(true);
                        	}
                        }
                    }
                );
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
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.radio_list_options_menu, menu);
		
		// hasShareAction is false unless changed, so the share item is removed from this menu.
		if (hasShareAction)
		{
			MenuItem shareItem = menu.findItem(R.id.share);
	        if (shareItem != null)
	        {
	           	ShareActionProvider shareActionProvider =
	           		(ShareActionProvider)shareItem.getActionProvider();
	           	if (shareActionProvider != null)
	           	{
	           		shareActionProvider.setShareHistoryFileName("share_history.xml");
	              	shareActionProvider.setShareIntent(createShareIntent());
	           	}
           	}
		}
		else
		{
			menu.removeItem(R.id.share);
	    }

	    menuInflater.inflate(R.menu.default_options_menu, menu);
	    
	    // When the refresh action is kept, a spinner requested earlier is shown now that the item
	    // exists.
	    if (needRefreshAction)
		{
	    	refreshItem = menu.findItem(R.id.refresh);

        	if (progressVisible)
        	{
        		showRefreshProgress();
        	}
		}
		else
		{
			this.refreshItem = null;
			menu.removeItem(R.id.refresh);
	    }

		return super.onCreateOptionsMenu(menu);
    }
    
	@Override
    protected void onDestroy()
    {
		ActivityTracker.onDestroy(this);
		
        super.onDestroy();
        AudioService svc = audioService;

        // Cancels any running metadata fetch so its result does not arrive after destruction.
        if (currentTask != null)
        {
        	currentTask.cancel(true);
        	currentTask = null;
        }
        pendingItem = null;
        
        audioService = null;

        // Clears the album art drawables and drops the view.
        if (albumArtView != null)
        {
	        albumArtView.setImageDrawable(null);
	        albumArtView.setBackgroundDrawable(null);
	        albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id)
    {
    	int index = indexOffset + position;
    	// A negative index is ignored, though the superclass still sees the click.
    	if (index >= 0)
    	{
    		playTrack(index);
    	}
    	super.onListItemClick(listView, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean didSomething = false;
    	
    	switch (item.getItemId())
		{
           	case R.id.stop:
           		if (audioService != null)
           		{
           			startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
           		}
           		didSomething = true;
          	    break;

           	// Saves the scroll position first, because the PLAYLIST_EXPANDED handler rebinds the
           	// list and restores it from those preferences.
           	case R.id.refresh:
           		savePlaylistState();
            	expandPlaylist();
           		didSomething = true;
           		break;

           	case R.id.share:
        		startActivity(createShareIntent());
           		didSomething = true;
           		break;

            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
           		// Returning false lets MenuHelper.handleOptionsItem and the superclass see this item
           		// too.
           		didSomething = false;
                break;

            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
           		didSomething = false;
                break;

            // Repeat options need a playlist; without one the item falls through to MenuHelper and
            // the superclass.
            case R.id.repeat_mode_off:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.OFF, null);
               		didSomething = true;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
               		didSomething = true;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
               		didSomething = true;
                }
                break;

            case R.id.goto_current_track:
                if (playlist != null)
                {
                	AudioService svc = audioService;
                }
                // Shows the no-current-track toast whether or not a playlist exists.
                Toast.makeText(this,
                    R.string.no_current_track,
                    Toast.LENGTH_LONG).show();

                didSomething = true;
                break;

            default:
            	break;
       }

       // Items not handled here go to MenuHelper, then to the superclass.
       return didSomething || MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
	protected void onPause()
	{
		ActivityTracker.onPause(this);

		super.onPause();
    	// Saves scroll position and player state while the activity is still on screen.
    	savePlaylistState();
    	retainingConfig = false;
	}

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        
        // Each row (artist, album, year, shoutcast, description) shows with its heading and
        // divider only when its text is non-empty; the title row instead falls back to the
        // no-title text.
        if (id == TRACK_INFO_DIALOG)
        {
            if (showingTrackInfo)
            {
                if (trackInfoView != null)
                {
                    TextView tv = (TextView)trackInfoView.findViewById(R.id.title_text);
                    if (tv != null)
                    {
                    	if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                    	{
                    		tv.setText(trackInfoTitle);
                    	}
                    	else
                    	{
                    		tv.setText(getString(R.string.track_has_no_title));
                    	}
                    }
                    
                    View heading = trackInfoView.findViewById(R.id.artist_heading);
                    View line = trackInfoView.findViewById(R.id.artist_line);
                    tv = (TextView)trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0)
                    {
                    	if (heading != null)
                    	{
                    		heading.setVisibility(View.VISIBLE);
                    	}
                    	if (line != null)
                    	{
                    		line.setVisibility(View.VISIBLE);
                    	}
                    	if (tv != null)
                        {
	                    	tv.setText(trackInfoArtist);
	                    	tv.setVisibility(View.VISIBLE);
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
                    	if (tv != null)
                    	{
                    		tv.setVisibility(View.GONE);
                    	}
                    }

                    heading = trackInfoView.findViewById(R.id.album_heading);
                    line = trackInfoView.findViewById(R.id.album_line);
                    tv = (TextView)trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                    {
                    	if (heading != null)
                    	{
                    		heading.setVisibility(View.VISIBLE);
                    	}
                    	if (line != null)
                    	{
                    		line.setVisibility(View.VISIBLE);
                    	}
                    	if (tv != null)
                        {
	                    	tv.setText(trackInfoAlbum);
	                    	tv.setVisibility(View.VISIBLE);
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
                    	if (tv != null)
                    	{
                    		tv.setVisibility(View.GONE);
                    	}
                    }

                    heading = trackInfoView.findViewById(R.id.year_heading);
                    line = trackInfoView.findViewById(R.id.year_line);
                    tv = (TextView)trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0)
                    {
                    	if (heading != null)
                    	{
                    		heading.setVisibility(View.VISIBLE);
                    	}
                    	if (line != null)
                    	{
                    		line.setVisibility(View.VISIBLE);
                    	}
                    	if (tv != null)
                        {
	                    	tv.setText(trackInfoYear);
	                    	tv.setVisibility(View.VISIBLE);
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
                    	if (tv != null)
                    	{
                    		tv.setVisibility(View.GONE);
                    	}
                    }

                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    line = trackInfoView.findViewById(R.id.shoutcast_line);
                    tv = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                    {
                    	if (heading != null)
                    	{
                    		heading.setVisibility(View.VISIBLE);
                    	}
                    	if (line != null)
                    	{
                    		line.setVisibility(View.VISIBLE);
                    	}
                    	if (tv != null)
                        {
	                    	tv.setText(trackInfoShoutcast);
	                    	tv.setVisibility(View.VISIBLE);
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
                    	if (tv != null)
                    	{
                    		tv.setVisibility(View.GONE);
                    	}
                    }

                    heading = trackInfoView.findViewById(R.id.description_heading);
                    line = trackInfoView.findViewById(R.id.description_line);                    
                    tv = (TextView)trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                    {
                    	if (heading != null)
                    	{
                    		heading.setVisibility(View.VISIBLE);
                    	}
                    	if (line != null)
                    	{
                    		line.setVisibility(View.VISIBLE);
                    	}
                    	if (tv != null)
                        {
	                    	tv.setText(trackInfoDescription);
	                    	tv.setVisibility(View.VISIBLE);

	                    	// Posting defers Radio92343ScrollTask until the current layout work
	                    	// has run, so the scroll view has its content when scrolled.
	                    	ScrollView sv = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
		                	if (sv != null)
		                	{
		                		sv.post(new Radio92343ScrollTask(this, sv));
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
                    	if (tv != null)
                    	{
                    		tv.setVisibility(View.GONE);
                    	}
                    }
                }
            }
        }
        else if (id == TRACK_INFO_WAITING_DIALOG)
        {
        	// Chooses a loader by item kind: live streams use MetadataTask unless the URI equals
        	// lastBadHtml, assets open a file descriptor under the playlist folder, and other
        	// tracks load from their URI.
        	AudioItem item = pendingItem;
            if (item != null)
            {
                if (item.getType().isLiveStream())
                {
                	if (isNewHtml(item.getUri()))
                	{
                		pendingItem = item;
	                    AltStreamListener listener = new AltStreamListener(this, item);
	     
	                    // Download and read the metadata for this shoutcast stream.
	                    MetadataTask task = new MetadataTask(listener);
	                    currentTask = task;
	                    task.execute(new String[] { item.getUri() });
                    }
                	else
                	{
                		showTrackInfo(item, LoadResult.empty());
                	}
                }
                else
                {
                	pendingItem = item;
                	AltPlaylistLoadCallback callback = new AltPlaylistLoadCallback(this, item);

                	if (item.isAsset())
                	{
                        // Load the track metadata in a background thread.
                        MetadataLoadTask task = new MetadataLoadTask(callback);
                        currentTask = task;

                        try
                        {
                        	String uri = item.getUri();
                        	String audioFolder = (playlist != null) ? playlist.getFolder() : null;
                        	// Folder "audio" and uri "a.mp3" give "audio/a.mp3"; a null or empty
                        	// folder leaves the uri as is.
                        	String path = audioFolder != null && !"".equals(audioFolder) ? audioFolder + "/" + uri : uri;
                        	task.execute(new AssetFileDescriptor[] { getAssets().openFd(path) });
                        }
                        catch (IOException e)
                        {
                            // On open failure the task and pending item are dropped and a runnable
                            // is posted to reset the track in the UI.
                            e.printStackTrace();
                            
                            // Notify the UI so it can act appropriately.
                            currentTask = null;
                            pendingItem = null;

    			    		if (mainHandler != null)
    			    		{
    			    			mainHandler.post(new AltResetTrackRunnable(this, item));
    			    		}
                        }
                	}
                	else
                	{
	                    // Download and read the metadata for this track.
		                StreamLoadTask task = new StreamLoadTask(callback);
		                currentTask = task;
		
		                task.execute(new String[] { item.getUri() });
                	}
                }
            }
            else if (mainHandler != null)
            {
            	// With no pending item an error toast is posted instead of fetching.
            	mainHandler.post(new AltToastErrorRunnable(this));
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

		// Only expandable playlists re-sync: an EXPANDED status starts a new expansion and SAVED
		// reloads with the one-day limit.
		if (playlistExpandable)
		{
			ActivityTracker.onRestart();
			PlaylistStatus status = Radio92343_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
                loadPlaylist(24 * 60 * 60 * 1000);
			}
		}
	}

    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{   	
        super.onRestoreInstanceState(savedInstanceState);

        // Applied later in onResume, which runs after this method.
        listState = savedInstanceState.getParcelable("listState");
	}

    @Override
	protected void onResume()
	{
		super.onResume();

		// Applied once and then cleared so a later resume does not jump back to it.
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
	   retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}
    
    @Override
	public void onSaveInstanceState(Bundle outState)
	{
	    super.onSaveInstanceState(outState);

       	// Kept in the field too, so onResume can reapply it if the activity resumes without being
       	// recreated.
       	listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        
        if (pendingItem != null)
        {
        	outState.putParcelable(STATE_GETTING_TRACK_INFO, pendingItem);
        }
        
        outState.putString(STATE_LAST_BAD_7_HTML, lastBadHtml);
       	outState.putBoolean(STATE_SHOWING_TRACK_INFO, showingTrackInfo);
        // The scroll position is read only while the dialog shows; otherwise no value is saved and
        // onCreate reads the default 0.
        if (showingTrackInfo)
        {
            if (trackInfoView != null)
            {
                View v = trackInfoView.findViewById(R.id.scrollview);
              	if (v != null)
            	{	
              		trackInfoScrollY = v.getScrollY();
            		outState.putInt(STATE_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
            	}
            }
        }
       	outState.putString(STATE_TRACK_INFO_TITLE, trackInfoTitle);
       	outState.putString(STATE_TRACK_INFO_ALBUM, trackInfoAlbum);
	    outState.putString(STATE_TRACK_INFO_ARTIST, trackInfoArtist);
	    outState.putString(STATE_TRACK_INFO_YEAR, trackInfoYear);
	    outState.putString(STATE_TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
	    outState.putString(STATE_TRACK_INFO_DESCRIPTION, trackInfoDescription);
        outState.putBoolean(STATE_START_PROGRESS_WHEN_ACTION_READY, progressVisible);
        outState.putBoolean(STATE_NEED_REFRESH_ACTION, needRefreshAction);
        outState.putBoolean(STATE_PLAYLIST_IS_EXPANDABLE, playlistExpandable);

       	outState.putString(STATUS_TEXT, statusText);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();        
		ActivityTracker.onStart(this);
		MenuHelper.updateActionBar(getSupportActionBar(), themeId);

    	playerType = PodcastPreferences.getDefaultPlayMode(this);
		
		// Binds with a START intent unless already bound or a bind is under way; binding completes
		// through audioServiceConnection.
		if (!isServiceBound && !bindingPending)
		{
            bindingPending = true;
        	Intent startIntent =
        			new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);
			startIntent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);	
			bindService(startIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Register the broadcast receiver for AudioService events.
	    if (audioServiceReceiver == null)
		{
	    	IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
	    	filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
	    	filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
	    	filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
	    	filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
	    	filter.addCategory(Intent.CATEGORY_DEFAULT);

	    	// Receivers are created and registered once per start; onStop unregisters and nulls
	    	// them so the next onStart registers fresh ones.
	    	audioServiceReceiver = new Radio92343$AudioServiceReceiver(this);
	    	if (audioServiceReceiver != null)
	    	{
	    		this.registerReceiver(audioServiceReceiver, filter);
	    	}
		}
	    
	    if (ringtoneReceiver == null)
        {
	    	IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
	    	filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
	    	filter.addCategory(Intent.CATEGORY_DEFAULT);

	    	ringtoneReceiver = new Radio92343$SetRingtoneReceiver(this);
	    	if (ringtoneReceiver != null)
	    	{
	    		this.registerReceiver(ringtoneReceiver, filter);
	    	}
        }
	    
        if (playlistManagerReceiver == null)
        {
	    	IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.PLAYLIST_LOADED");

	    	filter.addAction("com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
	    	filter.addAction("com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.PLAYLIST_SAVED");
	    	filter.addAction("com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	    	filter.addAction("com.mivorio.dev260045.app459996.Radio92343.PlaylistManager.broadcast.ERROR");
	    	filter.addCategory(Intent.CATEGORY_DEFAULT);

	    	playlistManagerReceiver = new Radio92343$PlaylistManagerReceiver(this);
	    	if (playlistManagerReceiver != null)
	    	{
		    	this.registerReceiver(playlistManagerReceiver, filter);
		    }
        }

        // Has no effect until a service is bound, since it first checks isPlayingFromPlaylist.
        updateNowPlaying();
	}
	
    @Override
    protected void onStop()
    {
        super.onStop();
        // Stops the once-a-second time updates while the screen is hidden.
        if (currentTimeView != null) currentTimeView.removeCallbacks(progressUpdater);

        // Saves unless the manager is already saving or expanding.
        if (playlistExpandable && !Radio92343_PlaylistManager.isSavingOrExpanding(this))
        {
	        savePlaylist();
		}
        
        if (loadTask != null)
        {
        	loadTask.cancel(true);
        	loadTask = null;
        }

        // Unbind from the playback service.
        if (isServiceBound)
        {
            unbindService(audioServiceConnection);
            isServiceBound = false;
        	bindingPending = false;
        }

        // Stop receiving notifications from the playback service.
        if (audioServiceReceiver != null)
        {
        	unregisterReceiver(audioServiceReceiver);
        	audioServiceReceiver = null;
        }

        // Stop receiving notification of ringtone being set.
		if (ringtoneReceiver != null)
        {
        	unregisterReceiver(ringtoneReceiver);
        	ringtoneReceiver = null;
        }

        // Stop receiving notifications from the PlaylistManager.
		if (playlistManagerReceiver != null)
        {
        	unregisterReceiver(playlistManagerReceiver);
        	playlistManagerReceiver = null;
        }
		
        // Cached views are dropped so the next updates look them up again.
        trackTitleView = null;
        seekBar = null;
		
    	hideRefreshProgress();

    	ActivityTracker.onStop(this);
    }

    @Override
	protected void onUserLeaveHint()
	{
		AudioService svc = audioService;
	}
	
	private String describeItem(AudioItem item)
	{
		// Title "Song" with artist "Band" and year "1999" and no album gives "Song (Band, 1999)",
		// plus the URI when it may be shared; without a title the URI alone is used, and the
		// result is always wrapped in the listening-to message.
		String name = "";
		
		if (item != null)
		{
			String title = item.getTitle();
			if (title != null && title.length() > 0)
			{
				name = title;
    			String album = item.getAlbum();
    			String artist = item.getArtist();
    			String year = item.getYear();
    			
            	boolean hasAlbum = (album != null && album.length() > 0);
            	boolean hasArtist = (artist != null && artist.length() > 0);
            	boolean hasYear = (year != null && year.length() > 0);
            	
            	if (hasAlbum || hasArtist || hasYear)
            	{
            		name = title + " (";
            		if (hasAlbum)
            		{
                		name += album;
                		if (hasArtist) name += ", " + artist;
                		if (hasYear) name += ", " + year;
            		}
            		else if (hasArtist)
            		{
                		name += artist;
                		if (hasYear) name += ", " + year;
            		}
            		else if (hasYear)
            		{
                    	name += year;
            		}

            		name += ")";
            	}

            	if (item.isUriShared())
            	{
            		if (name.length() > 0) name += " ";
            		name += item.getUri();
            	}
			}
			else
			{
				String uri = item.getUri();
				if (uri != null && uri.length() > 0)
				{
					name = item.getUri();
				}
			}
		}
		
        return getString(R.string.listening_to, name);
	}
}
