/*
 * A list screen that shows a radio playlist, drives the AudioService and offers context actions
 * for each track. onStart binds the service and registers three receivers; onStop saves the
 * playlist, unbinds the service and unregisters the receivers, so the receivers exist only between
 * those two calls. The playlist is either built at once from resource arrays or, when it is
 * expandable, loaded or expanded by Radio92334_PlaylistManager, whose broadcasts then install it.
 * Shuffle and repeat choices are stored in shared preferences and applied to both the activity's
 * playlist and the service's. Track info uses dialog 3 to start a background load and dialog 2 to
 * show the result.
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

public class Radio92334 extends SherlockListActivity implements View.OnClickListener {
	static {
		themeHelper = new ThemeHelper();
	}
	
	static boolean debugLogging = true;
	private static ThemeHelper themeHelper;
	
	// Context menu option groups
	private static final int GROUP_RINGTONE = 1;
	/**
	 * The group id tells onContextItemSelected which action an entry stands for, while the entry's
	 * item id carries the list row position. The values only need to be distinct.
	 */
	private static final int GROUP_NOTIFICATION = 2;
	private static final int GROUP_ALARM = 3;
	private static final int GROUP_SHARE = 4;
	private static final int GROUP_TRACK_INFO = 6;
	
	private static final int GROUP_PLAY = 14;
	private static final int GROUP_STOP = 15;
	private static final int GROUP_PLAY_AND_CACHE = 16;
	private static final int GROUP_STOP_AND_CACHE = 17;
	private static final int GROUP_CACHE = 18;
	
	private static final int GROUP_CACHE_PLAY = 11;
	private static final int GROUP_CACHE_ADD = 12;
	private static final int GROUP_CACHE_REMOVE = 13;
	
	private static final int GROUP_CACHE_DELETE = 19;
		
	private Radio92334$AudioServiceReceiver audioReceiver;
	private Radio92334$SetRingtoneReceiver ringtoneReceiver;
	private Radio92334$PlaylistManagerReceiver playlistReceiver;
	/**
	 * -1 means not yet resolved. onCreate fills it once from MenuHelper, and later calls pass it
	 * to the theme and app-name lookups.
	 */
	int themeId = -1;
	private TextView titleView;
	/**
	 * setTimeText looks this view up lazily. startTimeUpdates and the ticker removal in onStop do
	 * nothing until that lookup has happened.
	 */
	TextView timeView;
	SeekBar seekBar;
	private ImageView albumArtView;
	/**
	 * onStart overwrites this default from PodcastPreferences each time the screen starts.
	 */
	private PlayerType playerType = PlayerType.STREAM;

	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
		
	Playlist playlist;
	/**
	 * Added to a list row position to get a playlist index in onContextItemSelected,
	 * onCreateContextMenu and onListItemClick.
	 */
	private int positionOffset;
	/**
	 * Each use in these files is guarded by a null check or by isPlayingPlaylist(), which is false
	 * while this is null. onDestroy clears it.
	 */
	AudioService audioService;
	AudioCacheService cacheService;
	/**
	 * bindRequested stops onStart from calling bindService a second time while a bind is pending.
	 * onStop resets both flags, but only when serviceBound is true.
	 */
	boolean serviceBound = false;
	boolean cacheServiceBound;
	private boolean bindRequested = false;
	/**
	 * showToast reuses this one Toast and swaps its text, so quick taps replace the message
	 * instead of stacking new toasts.
	 */
	private Toast toast = null;
	/**
	 * These flags decide which entries onCreateContextMenu adds, and onContextItemSelected checks
	 * them again before acting.
	 */
	private boolean ringtoneAllowed = false;
	private boolean notificationAllowed = false;
	private boolean alarmAllowed = false;
	private boolean shareAllowed = true;
	private boolean shareProviderEnabled = false;
	boolean reloadNeeded = false;
	/**
	 * Created on the thread that constructs the activity, so the runnables posted to it run on the
	 * main thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * onCreate sets this to false. setupListView reads it once and clears it.
	 */
	boolean pendingSeek;
	/**
	 * The running track-info task. onDestroy cancels it; postTrackInfo clears it, and so does a
	 * failure to open an asset.
	 */
	TrackInfoTask infoTask;
	PendingTask infoLoader;
	/**
	 * The item whose info dialog 3 is loading. onSaveInstanceState saves it, so a recreated
	 * activity still knows that a load was in progress.
	 */
	AudioItem pendingItem;
	private int displayRotation = -1;
	/**
	 * Set by onRetainNonConfigurationInstance and reset by the next onPause.
	 */
	private boolean configRetained;
	/**
	 * onCreate restores this from saved state or computes it from the track resource arrays.
	 * onStop and onRestart only sync with the manager when it is true.
	 */
	private boolean playlistExpandable;
	private boolean needRefreshAction;
	/**
	 * Marks a progress request that is waiting for the refresh menu item. showProgress sets it
	 * when refreshItem does not exist yet, and onCreateOptionsMenu replays it.
	 */
	private boolean progressVisible;
	private MenuItem refreshItem;
	
	private View trackInfoView;
	boolean showingTrackInfo;
	/**
	 * Read from the dialog's scroll view in onSaveInstanceState. After a restore,
	 * ScrollToSavedAltRunnable applies it.
	 */
	int trackInfoScrollY;
	/**
	 * setTrackInfo fills these fields and onPrepareDialog reads them for dialog 2. A null or empty
	 * value hides that section.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	
	/**
	 * onStop cancels and clears this task.
	 */
	private ListCacheSyncTask pendingTask;
	/**
	 * A copy of the title text written by setTitleText. The receivers compare it with the no-track
	 * string, and onSaveInstanceState saves it.
	 */
	String statusText;
	/**
	 * Carries the list scroll state from onRestoreInstanceState to onResume, which applies it once
	 * and clears it.
	 */
	private Parcelable listState;

	/**
	 * isNewMetadata compares against this value to avoid fetching the same stream again. It is
	 * saved and restored across recreation.
	 */
	volatile String lastMetadata;

	private ServiceConnection audioConnection = new AudioServiceConnection3(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection6(this);

	/**
	 * pauseTimeUpdates starts this controller's blinking and startTimeUpdates stops it.
	 */
	ProgressController timeUpdater = new ProgressController(new BlinkIndicatorRunnable(this));
	/**
	 * refreshNowPlaying posts this on timeView one second ahead, and onStop removes it.
	 */
	Runnable timeTicker = new ProgressUpdateRunnable5(this);

	/**
	 * Builds "title (album, artist, year)", leaving out empty parts. Example: title "Song", no
	 * album, artist "X", year "1999" gives "Song (X, 1999)". An empty title falls back to
	 * item.getUri(), or "" when that is empty too. The result is always passed through
	 * R.string.listening_to, even for a null item.
	 */
	private String describeTrack(AudioItem item) {
		String text = "";
		
		if ( item != null ) {
			text = item.getTitle();
			if ( text != null && text.length() > 0 ) {
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);
				
				if ( hasAlbum || hasArtist || hasYear ) {
					text += " (";
					if ( hasAlbum ) {
						text += album;
						if ( hasArtist ) {
							text += ", " + artist;
						}
						if ( hasYear ) {
							text += ", " + year;
						}
					} else if ( hasArtist ) {
						text += artist;
						if ( hasYear ) {
							text += ", " + year;
						}
					} else if ( hasYear ) {
						text += year;
					}
					text += ")";
				}
				
				// When item.isUriShared() is true, item.getUri() is appended after a space.
				if ( item.isUriShared() ) {
					if ( text.length() > 0 ) {
						text += " ";
					}
					text += item.getUri();
				}
			} else {
				// With no title, the URI stands alone and isUriShared() is not checked.
				String name = item.getUri();
				if ( name != null && name.length() > 0 ) {
					text = item.getUri();
				} else {
					text = "";
				}
			}
		}
		
		return getString(R.string.listening_to, text);
	}
	
	/**
	 * Needs mounted external storage. Items for which item.getType().isLiveStream() is true get the
	 * live-stream message instead. A plain ringtone is refused on a device without telephony.
	 * Otherwise the work goes to SetRingtoneService.
	 */
	private void setRingtone(int position, int ringtoneType) {
		final String state = Environment.getExternalStorageState();
	    if ( Environment.MEDIA_MOUNTED.equals(state) ) {
			if ( playlist != null ) {
				// playlist.isValidIndex(position) guards the lookup, so an index it rejects gives
				// the "could not get item" toast.
				AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
				if (item != null) {
					// The live-stream check runs before the telephony check, so a live stream on a
					// device without telephony gets the live-stream message.
					if ( item.getType().isLiveStream() ) {
						Toast.makeText(this, 
								getString(R.string.unable_to_set_live_stream, ringtoneTypeName(ringtoneType)), 
								Toast.LENGTH_LONG)
								.show();
					} else if ( !hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE ) {
						Toast.makeText(this, 
								R.string.unable_to_set_ringtone_on_wifi, 
								Toast.LENGTH_LONG)
								.show();
					} else {
						// The service receives the item, the playlist folder and the ringtone
						// type. This activity's ringtone receiver listens for the RINGTONE_SET and
						// ERROR broadcasts.
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}				
	    } else {
			Toast.makeText(this, 
					getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(ringtoneType)), 
					Toast.LENGTH_LONG)
					.show();
		}			

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		// ActivityTracker is told before the default handling runs.
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if ( v != null ) {
			int id = v.getId();
			// Play first hands the activity's playlist to the service, then asks it to start the
			// current index, or 0 with no playlist. The intent is built from the service's own
			// play action and class.
			if ( id == R.id.play ) {
				if ( audioService != null ) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
					startService(intent);
				}
			} else if ( id == R.id.pause ) {
				if ( audioService != null ) {
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			} else if ( id == R.id.stop ) {
				if ( audioService != null ) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			} else if ( id == R.id.prev ) {
				// When the service holds this playlist, prev and next are sent to it. Otherwise
				// only the local current index moves and the list redraws; playback does not
				// start.
				if ( isPlayingPlaylist() ) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				} else {
					if ( playlist != null ) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if ( adapter != null ) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if ( id == R.id.next ) {
				if ( isPlayingPlaylist() ) {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				} else {
					if ( playlist != null ) {
						playlist.next(AdvanceMode.MANUAL);
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if ( adapter != null ) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if ( id == R.id.indicator_shuffle_box ) {
				// Anything other than SEQUENTIAL counts as shuffled and toggles back to
				// SEQUENTIAL.
				if ( getShuffleMode() == PlaylistMode.SEQUENTIAL ) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if ( id == R.id.indicator_repeat_box ) {
				// Repeat cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF, starting from
				// the stored preference rather than the playlist. valueOf throws if the stored
				// name is not a RepeatMode constant.
				RepeatMode mode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
				
				switch ( mode ) {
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

	}
	
	/**
	 * Applies the mode to the local playlist and to the service's playlist, which can be different
	 * objects. It then stores the mode under PLAYLIST_MODE, so getShuffleMode can fall back to it
	 * when neither playlist exists. A null or empty message, as the options menu passes, shows no
	 * toast.
	 */
	private void setPlaylistMode(PlaylistMode mode, String message) {
		if ( playlist != null ) {
			playlist.setPlaylistMode(mode);
		}
		
		Playlist servicePlaylist = null;
		
		if ( audioService != null ) {
			servicePlaylist = audioService.getPlaylist();
		}
		
		if ( servicePlaylist != null ) {
			servicePlaylist.setPlaylistMode(mode);
		}
		
		SharedPreferences sp = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
		if ( sp != null ) {
			SharedPreferences.Editor editor = sp.edit();
			if ( editor != null ) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}

		if ( message != null && message.length() > 0 ) {
			showToast(message);
		}
	}
	
	/**
	 * Follows the same steps as setPlaylistMode, except that the service gets the mode through
	 * setRepeatMode. The mode is stored under REPEAT_MODE, which onClick reads to pick the next
	 * mode.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		if ( audioService != null ) {
			audioService.setRepeatMode(mode);
		}
		
		if ( playlist != null ) {
			playlist.setRepeatMode(mode);
		}
		
		SharedPreferences sp = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE);
		if ( sp != null ) {
			SharedPreferences.Editor editor = sp.edit();
			if ( editor != null ) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		
		if ( message != null && message.length() > 0 ) {
			showToast(message);
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = false;
		
		// Entries are added with the row position as their item id. An INVALID_POSITION id goes
		// straight to the superclass.
		int index = item.getItemId();
		if ( index != AdapterView.INVALID_POSITION ) {
			// Example: row 3 with positionOffset 0 targets playlist index 3.
			index += positionOffset;
			// Each group handled here sets handled to true after the switch. An unknown group
			// returns the superclass result directly.
			switch ( item.getGroupId() ) {
			case GROUP_RINGTONE:
				if ( ringtoneAllowed ) {
					setRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
				
			case GROUP_NOTIFICATION:
				if ( notificationAllowed ) {
					setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
				
			case GROUP_ALARM:
				if ( alarmAllowed ) {
					setRingtone(index, RingtoneManager.TYPE_ALARM);
				}
				break;
				
			case GROUP_SHARE:
				if ( shareAllowed ) {
					Intent intent = null;
					
					if ( playlist != null ) {
						AudioItem trackInfo = playlist.getItem(index);
						if ( trackInfo != null ) {
							String text = describeTrack(trackInfo);
							if ( text.length() == 0 ) {
								text = getString(R.string.listening_to, MenuHelper.getAppName(this, themeId));
							}
							
							intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}

					if ( intent != null ) {
						startActivity(intent);
					}
				}
				break;

			case GROUP_TRACK_INFO:
				if ( playlist != null ) {
					AudioItem trackInfo = playlist.getItem(index);
					if ( trackInfo != null ) {
						trackInfo.getType().isLiveStream();
						// onPrepareDialog reads pendingItem for dialog 3 to pick and start the
						// info task.
						pendingItem = trackInfo;
						showDialog(3);
					}
				}
				break;

			case GROUP_PLAY:
				// playTrack selects the index in the playlist and asks the service to play it.
				playTrack(index);
				break;

			case GROUP_STOP:
				playTrack(index);
				break;

			case GROUP_PLAY_AND_CACHE:
				// Acts only when the service holds this playlist and playlist.isCurrentIndex(index)
				// is true.
				if ( audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index) ) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
				break;

			case GROUP_STOP_AND_CACHE:
				if ( audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index) ) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
				break;

			case GROUP_CACHE:
				if ( audioService != null && playlist != null ) {
					boolean updated = false;
					// When this playlist is the service's and playlist.isCurrentIndex(index) holds,
					// the service is reset with releasePlayer() before the cache entry is updated.
					// The list is redrawn only if something changed.
					if ( playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index) ) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.releasePlayer();
						if ( cacheService != null ) {
							cacheService.setProgress(playlist.getItemUri(index), 0);
						}
						updated = true;
					} else {
						if ( cacheService != null ) {
							cacheService.setProgress(playlist.getItemUri(index), 0);
							updated = true;
						}
					}
					
					if ( updated ) {
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if ( adapter != null ) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			case GROUP_CACHE_PLAY:
				if ( playlist != null ) {
					AudioItem trackInfo = playlist.getItem(index);
					// Cache play and add apply only when trackInfo.isDownloadable() is true and
					// item.getType().isLiveStream() is false. With no bound cache service the
					// request is sent as an intent to AudioCacheService.
					if ( trackInfo != null && trackInfo.isDownloadable() && !trackInfo.getType().isLiveStream() ) {
						if ( cacheService != null ) {
							// The third argument matches the AUTOPLAY extra of the intent path:
							// true here, false for GROUP_CACHE_ADD.
							cacheService.downloadFile(trackInfo.getUri(), false, true);
						} else {
							Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							// Pass the URI
							intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", trackInfo.getUri());
							intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}				
				break;

			case GROUP_CACHE_ADD:
				if ( playlist != null ) {
					AudioItem trackInfo = playlist.getItem(index);
					if ( trackInfo != null && trackInfo.isDownloadable() && !trackInfo.getType().isLiveStream() ) {
						if ( cacheService != null ) {
							cacheService.downloadFile(trackInfo.getUri(), false, false);
						} else {
							Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							// Pass the URI
							intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", trackInfo.getUri());
							intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}				
				break;

			case GROUP_CACHE_DELETE:
				if ( playlist != null ) {
					AudioItem trackInfo = playlist.getItem(index);
					if ( trackInfo != null ) {
						if ( cacheService != null ) {
							cacheService.deleteItem(trackInfo.getUri());
						} else {
							Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							// Pass the URI
							intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", trackInfo.getUri());
							startService(intent);
						}
					}
				}				
				break;

			case GROUP_CACHE_REMOVE:
				// Unlike download and delete, cancelling has no intent fallback, so nothing
				// happens unless the cache service is bound.
				if ( playlist != null && cacheService != null ) {
					AudioItem trackInfo = playlist.getItem(index);
					if ( trackInfo != null ) {
						cacheService.cancelDownload(trackInfo.getUri());
					}
				}				
				break;

			default:
				return super.onContextItemSelected(item);
			}
			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}
		
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set the layout
		setContentView(R.layout.audio_list);
		
		// The controls layout is inflated into the stub, and the stub is hidden if inflation
		// returns null. -1 equals View.NO_ID, so the inflated view keeps the id from its layout.
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if ( stub != null ) {
			stub.setLayoutResource(R.layout.radio_controls);
			stub.setInflatedId(-1);
			View foo = stub.inflate();
			if ( foo == null ) {
				stub.setVisibility(View.GONE);
			} else {
				TextView textView = (TextView)foo.findViewById(R.id.track_title);
				if ( textView != null ) {
					// If ColorParser rejects the color string with IllegalArgumentException, the
					// title keeps its default color.
					try {
						textView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch ( IllegalArgumentException ex ) {
							
					}
				}
			}
		}
		
		// Get the buttons
		if ( playButton == null ) {
			// Each button is looked up only while its field is null, then wired to onClick.
			// updatePlayButtons repeats the same lazy lookup.
			playButton = (ImageButton)this.findViewById(R.id.play);
		}
		if ( playButton != null ) {
			playButton.setOnClickListener(this);
		}
		if ( pauseButton == null ) {
			pauseButton = (ImageButton)this.findViewById(R.id.pause);
		}
		if ( pauseButton != null ) {
			pauseButton.setOnClickListener(this);
		}
		if ( stopButton == null ) {
			stopButton = (ImageButton)this.findViewById(R.id.stop);
		}
		if ( stopButton != null ) {
			stopButton.setOnClickListener(this);
		}

		// Resolve the theme id on first creation
		if ( themeId == -1 ) {
			themeId = MenuHelper.getThemeId((Context) this);
		}

		ActionBar actionBar = this.getSupportActionBar();
		if ( actionBar != null ) {
			MenuHelper.setupActionBar(actionBar, false, themeHelper.getSetting(this, "list"));
			MenuHelper.applyTheme(this, actionBar, themeId);
		}
		
		ListView list = getListView();
		// Registering the list sends long presses to onCreateContextMenu.
		registerForContextMenu(list);
		
		View view = findViewById(R.id.background_frosting);
		if ( view != null ) {
			view.setBackgroundColor(0x7F333333);
		}
		
		// haveSavedState is true only when a track info load was pending or its dialog was
		// showing. In that case the playlist load below uses a maximum age of 0.
		boolean haveSavedState = false;
		if ( savedInstanceState != null ) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastMetadata = savedInstanceState.getString("LastBad7Html");
			
			pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
			haveSavedState = pendingItem != null || showingTrackInfo;
			
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			
			statusText = savedInstanceState.getString("StatusText");
			if ( statusText != null ) {
				// Restoring statusText through setTitleText also puts it back into the title view.
				setTitleText(statusText);
			}
			
			progressVisible = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		pendingSeek = false;

		// If the manager is already loading or expanding, its later broadcast installs the
		// playlist, so nothing is started here.
		if ( !Radio92334_PlaylistManager.isLoadingOrExpanding(this) ) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio92334_track_types, R.array.Radio92334_track_files);
			if ( playlistExpandable ) {
				needRefreshAction = true;
				// Example: a fresh start passes 86400000 ms (24 hours) as MAX_AGE_MILLISECS, while
				// a restore with track info showing passes 0.
				long maxAge = (showingTrackInfo || haveSavedState) ? 0L : 86400000L;
				loadPlaylist(maxAge);
			} else {
				// A playlist that cannot expand is built at once from the four resource arrays,
				// with repeat OFF and the current shuffle mode, and is bound to the list
				// immediately.
				playlist = new PlaylistBuilder(this)
						.setName("Radio92334/radio_playlist_459996_260045_92334")
						.setTracks(this, R.array.Radio92334_track_files, 
								R.array.Radio92334_track_titles, 
								R.array.Radio92334_track_descriptions, 
								R.array.Radio92334_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC)
						.setPlaylistMode(getShuffleMode())
						.setRepeatMode(RepeatMode.OFF)
						.setOwner(this.getClass().getName())
						.build();

				setupListView(list);
			}
		} else {
			// When PlaylistManager.isLoadingOrExpanding(this) is true, no playlist is built here
			// and the field stays null. Only a fresh start recomputes whether the playlist can
			// expand.
			if ( savedInstanceState == null ) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Radio92334_track_types, R.array.Radio92334_track_files);
				needRefreshAction = playlistExpandable;
			}
			
			if ( Radio92334_PlaylistManager.isExpanding(this) ) {
				// Only an expansion in progress shows the progress indicator. A load in progress
				// does not.
				showProgress();
			}
		}

		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.contentLayout);
		ActivityTracker.onCreate(this, layout);
		ViewHelper.setup(this);

		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if ( display != null ) {
			displayRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// The cast expects the AdapterContextMenuInfo that the list registered in onCreate
		// supplies. Every entry uses the raw row position as its item id, and
		// onContextItemSelected adds positionOffset again.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int index = info.position + positionOffset;
		
		if ( playlist != null && playlist.isValidIndex(index) ) {
			AudioItem item = playlist.getItem(index);
			if ( item != null ) {
				menu.setHeaderTitle(item.getTitle());
			
				menu.add(GROUP_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			
			// The ringtone entry also needs telephony, the same condition setRingtone checks
			// before acting.
			if ( ringtoneAllowed && hasTelephony() ) {
				menu.add(GROUP_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if ( notificationAllowed ) {
				menu.add(GROUP_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if ( alarmAllowed ) {
				menu.add(GROUP_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if ( shareAllowed ) {
				menu.add(GROUP_SHARE, info.position, 0, R.string.audio_context_menu_share);
			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
        switch (id) {
        case 0:
        	dialog = DialogFactory.create(this);
            break;
            
        // Dialog 2 keeps its inflated layout in trackInfoView, which onPrepareDialog fills and
        // onSaveInstanceState reads for the scroll offset.
        case 2:
    		LayoutInflater factory = LayoutInflater.from(this);
    		trackInfoView = factory.inflate(R.layout.audio_track_info, null);


        	dialog = new AlertDialog.Builder(this)
	            .setTitle(R.string.track_info_dialog_title)
	            .setView(trackInfoView)
	            .setPositiveButton(android.R.string.ok, new ResetFlagOnClickAlt(this))
	            .setOnCancelListener(new ResetFlagOnCancelAlt(this))
	            .create();
            break;
            
        // Dialog 3 is an indeterminate spinner. The load itself starts in onPrepareDialog, and
        // cancelling the dialog runs CancelCacheTaskOnCancel.
        case 3:
        	ProgressDialog progressDialog = new ProgressDialog(this);

        	dialog = progressDialog;
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new CancelCacheTaskOnCancel(this));
            break;
            
        default:
        	dialog = super.onCreateDialog(id);
            break;
        }
        
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		
		inflater.inflate(R.menu.radio_list_options_menu, menu);
        
		// Locate MenuItem with ShareActionProvider
        if ( shareProviderEnabled ) {
            MenuItem item = menu.findItem(R.id.share);
            if ( item != null ) {
            	ShareActionProvider actionProvider = (ShareActionProvider)item.getActionProvider();
            	if ( actionProvider != null ) {
                    // Connect your history filename
                    actionProvider.setShareHistoryFileName("share_history.xml");
         
                    // Connect your history intent
                    actionProvider.setShareIntent(createShareIntent());
            	}
            }
        } else {
        	menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);

        // The refresh item exists only when needRefreshAction is set. A progress request made
        // before the menu existed is replayed here through showProgress.
        if ( needRefreshAction ) {
        	refreshItem = menu.findItem(R.id.refresh);
        	if ( progressVisible ) {
        		showProgress();
        	}
        } else {
        	refreshItem = null;
        	menu.removeItem(R.id.refresh);
        }

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		
		AudioService audioService = this.audioService;
		
		// The info task is cancelled with interruption allowed, and pendingItem is cleared so the
		// state no longer shows a load.
		if ( infoTask != null ) {
			infoTask.cancel(true);
			infoTask = null;
		}
		pendingItem = null;
		
		this.audioService = null;
    	
    	if ( albumArtView != null ) {    				
        	albumArtView.setImageDrawable(null);
        	albumArtView.setBackgroundDrawable(null);
        	albumArtView = null;
    	}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Negative indexes are ignored. Otherwise the tapped row starts playing.
		int index = position + positionOffset;
		
		if ( index >= 0 ) {
			playTrack(index);
		}
		
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int menuId = item.getItemId();
		boolean handled = false;

		switch (menuId) {
		case R.id.stop:
			if ( audioService != null ) {
				Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(intent);
			}
			handled = true;
			break;
			
		case R.id.refresh:
			// The scroll position is saved first, because expansion rebinds the list and
			// setupListView restores from these preferences.
			saveListPosition();
			expandPlaylist();

			handled = true;
			break;

		case R.id.share:
			startActivity(createShareIntent());
			
			handled = true;
			break;
			
		// The shuffle items leave handled false, so the item also reaches MenuHelper and then the
		// superclass.
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			break;
			
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			break;
			
		// The repeat items count as handled only when a playlist exists.
		case R.id.repeat_mode_off:
			if ( playlist != null ) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;

		case R.id.repeat_mode_single:
			if ( playlist != null ) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
			
		case R.id.repeat_mode_all:
			if ( playlist != null ) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
			
		case R.id.goto_current_track:
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();

			handled = true;
			break;
		}
		
		// Unhandled items go to MenuHelper first and then to the superclass.
		if ( !handled ) {
			handled = MenuHelper.handleOptionsItem(this, item);
		}
		
		if ( handled || super.onOptionsItemSelected(item) ) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		// The list position is saved on every pause so that setupListView can restore it later.
		saveListPosition();
		configRetained = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		// Dialog 2 is filled only while showingTrackInfo is set. The title always appears, with a
		// fallback text when it is empty. Artist, album, year, shoutcast and description each hide
		// their heading, line and text when the value is null or empty.
		if (id == 2) {
        	if ( showingTrackInfo && trackInfoView != null ) {
        		TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
        		if ( textView != null ) {
        			if ( trackInfoTitle != null && trackInfoTitle.length() > 0 ) {
        				textView.setText(trackInfoTitle);
        			} else {
        				textView.setText(getString(R.string.track_has_no_title));
        			}
        		}
        		
        		View ruler;
        		
        		ruler = trackInfoView.findViewById(R.id.artist_heading);
        		View artistRuler = trackInfoView.findViewById(R.id.artist_line);
        		textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
        		if ( trackInfoArtist != null && trackInfoArtist.length() > 0 ) {
        			if ( ruler != null ) ruler.setVisibility(View.VISIBLE);
        			if ( artistRuler != null ) artistRuler.setVisibility(View.VISIBLE);
        			if ( textView != null ) {
        				textView.setText(trackInfoArtist);
        				textView.setVisibility(View.VISIBLE);
        			}
        		} else {
        			if ( ruler != null ) ruler.setVisibility(View.GONE);
        			if ( artistRuler != null ) artistRuler.setVisibility(View.GONE);
        			if ( textView != null ) textView.setVisibility(View.GONE);
        		}
        		
        		ruler = trackInfoView.findViewById(R.id.album_heading);
        		View albumRuler = trackInfoView.findViewById(R.id.album_line);
        		textView = (TextView)trackInfoView.findViewById(R.id.album_text);
        		if ( trackInfoAlbum != null && trackInfoAlbum.length() > 0 ) {
        			if ( ruler != null ) ruler.setVisibility(View.VISIBLE);
        			if ( albumRuler != null ) albumRuler.setVisibility(View.VISIBLE);
        			if ( textView != null ) {
        				textView.setText(trackInfoAlbum);
        				textView.setVisibility(View.VISIBLE);
        			}
        		} else {
        			if ( ruler != null ) ruler.setVisibility(View.GONE);
        			if ( albumRuler != null ) albumRuler.setVisibility(View.GONE);
        			if ( textView != null ) textView.setVisibility(View.GONE);
        		}
        		
        		ruler = trackInfoView.findViewById(R.id.year_heading);
        		View yearRuler = trackInfoView.findViewById(R.id.year_line);
        		textView = (TextView)trackInfoView.findViewById(R.id.year_text);
        		if ( trackInfoYear != null && trackInfoYear.length() > 0 ) {
        			if ( ruler != null ) ruler.setVisibility(View.VISIBLE);
        			if ( yearRuler != null ) yearRuler.setVisibility(View.VISIBLE);
        			if ( textView != null ) {
        				textView.setText(trackInfoYear);
        				textView.setVisibility(View.VISIBLE);
        			}
        		} else {
        			if ( ruler != null ) ruler.setVisibility(View.GONE);
        			if ( yearRuler != null ) yearRuler.setVisibility(View.GONE);
        			if ( textView != null ) textView.setVisibility(View.GONE);
        		}
        		
        		ruler = trackInfoView.findViewById(R.id.shoutcast_heading);
        		View shoutcastRuler = trackInfoView.findViewById(R.id.shoutcast_line);
        		textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
        		if ( trackInfoShoutcast != null && trackInfoShoutcast.length() > 0 ) {
        			if ( ruler != null ) ruler.setVisibility(View.VISIBLE);
        			if ( shoutcastRuler != null ) shoutcastRuler.setVisibility(View.VISIBLE);
        			if ( textView != null ) {
        				textView.setText(trackInfoShoutcast);
        				textView.setVisibility(View.VISIBLE);
        			}
        		} else {
        			if ( ruler != null ) ruler.setVisibility(View.GONE);
        			if ( shoutcastRuler != null ) shoutcastRuler.setVisibility(View.GONE);
        			if ( textView != null ) textView.setVisibility(View.GONE);
        		}
        		
        		ruler = trackInfoView.findViewById(R.id.description_heading);
        		View descriptionRuler = trackInfoView.findViewById(R.id.description_line);
        		textView = (TextView)trackInfoView.findViewById(R.id.description_text);
        		if ( trackInfoDescription != null && trackInfoDescription.length() > 0 ) {
        			if ( ruler != null ) ruler.setVisibility(View.VISIBLE);
        			if ( descriptionRuler != null ) descriptionRuler.setVisibility(View.VISIBLE);
        			if ( textView != null ) {
        				textView.setText(trackInfoDescription);
        				textView.setVisibility(View.VISIBLE);
        				
        				ScrollView scroller = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
        				if ( scroller != null ) {
        					// The saved offset is applied from a runnable posted to the scroll
        					// view rather than at once, after the text it scrolls over has been
        					// set.
        					scroller.post(new ScrollToSavedAltRunnable(this, scroller));
        				}
        			}
        		} else {
        			if ( ruler != null ) ruler.setVisibility(View.GONE);
        			if ( descriptionRuler != null ) descriptionRuler.setVisibility(View.GONE);
        			if ( textView != null ) textView.setVisibility(View.GONE);
        		}
        	}
        } else if (id == 3) {
        	AudioItem item = pendingItem;
        	if ( item != null ) {
        		// Items for which item.getType().isLiveStream() is true get metadata through
        		// MetadataTask. A string equal to lastMetadata is not fetched again;
        		// LoadResult.empty() is posted instead, and setTrackInfo treats it as no result.
        		if ( item.getType().isLiveStream() ) {
        			// If we have the same metadata already, just show it
        			String info = item.getUri();
        			if ( isNewMetadata(info) ) {
        				pendingItem = item;
        		        
        		        // Create the info task and start the processing
        		        MetadataTask task = new MetadataTask(new AltTrackCallback(this, item));
        		        infoTask = task;
        		        task.execute(new String[] { item.getUri() });
        			} else {
        				postTrackInfo(item, LoadResult.empty());
        			}
        		} else {
        	        pendingItem = item;
        	        
        	        AltPlayResultListener listener = new AltPlayResultListener(this, item);
        	        // When item.isAsset() is true the file is read from assets, under the playlist
        	        // folder when there is one. Example: folder "music" and file "a.mp3" give
        	        // "music/a.mp3"; a null or empty folder uses the file name alone.
        	        if ( item.isAsset() ) {
	        	        // Create the info task and start the processing
	        	        AssetFileDescriptor afd;
	        	        MetadataLoadTask task = new MetadataLoadTask(listener);
	       	        	infoTask = task;
	       	        	
	       	        	try {
	       	        		String fileName = item.getUri();
	       	        		String folder = (playlist != null) ? playlist.getFolder() : null;
	       	        		String assetPath;
	       	        		if ( folder != null && !"".equals(folder) ) {
	       	        			assetPath = folder + "/" + fileName;
	       	        		} else {
	       	        			assetPath = fileName;
	       	        		}
							afd = getAssets().openFd(assetPath);
		       	        	task.execute(new AssetFileDescriptor[] { afd });
						} catch (IOException ex) {
							ex.printStackTrace();
							infoTask = null;
							pendingItem = null;
							if ( handler != null ) {
								handler.post(new LoadTrackRunnable(this, item));
							}
						}
        	        } else {
	        	        StreamLoadTask task = new StreamLoadTask(listener);
	        	        infoTask = task;
	        	        
	        	        task.execute(new String[] { item.getUri() });
        	        }
        		}
			} else {
				// Dialog 3 shown without a pendingItem posts ShowTrackInfoErrorRunnable instead of
				// starting a load.
				if ( handler != null ) {
					handler.post(new ShowTrackInfoErrorRunnable(this));
				}
			}
        }
	}
	
	/**
	 * True for any non-null string that differs from lastMetadata; null is never new. Example:
	 * with lastMetadata null, any non-null URI counts as new.
	 */
	boolean isNewMetadata(String metadata) {
		return (metadata != null && !metadata.equals(lastMetadata));
	}
	
	/**
	 * Clears the task state first, then hands the item and result to PrepareTrackRunnable through
	 * the handler, so that step runs after the current call returns.
	 */
	void postTrackInfo(AudioItem item, LoadResult loadResult) {
		infoTask = null;
		pendingItem = null;

		if ( handler != null ) {
			handler.post(new PrepareTrackRunnable(this, item, loadResult));
		}
	}
	
	/**
	 * With a real result, the result text follows the title after two line separators, and the
	 * listener figures fill the shoutcast section. A result with getStatus() == 0 reads as offline.
	 * Artist, album and year are always cleared, so those sections stay hidden.
	 */
	void setTrackInfo(AudioItem item, LoadResult loadResult) {
		// The comparison is by identity, so only the shared LoadResult.empty() instance counts as
		// no result.
		if ( loadResult != null && loadResult != LoadResult.empty() ) {
			String newline = System.getProperty("line.separator");
			if ( loadResult.getSongTitle().length() > 0 ) {
				trackInfoTitle = item.getTitle() + newline + newline + loadResult.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			trackInfoShoutcast = new StringBuilder()
					.append(loadResult.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(newline)
					.append(getString(R.string.metadata_current_listeners, loadResult.getCurrentListeners(), loadResult.getUniqueListeners()))
					.append(newline)
					.append(getString(R.string.metadata_peak_listeners, loadResult.getPeakListeners()))
					.append(newline)
					.append(getString(R.string.metadata_max_listeners, loadResult.getMaxListeners()))
					.append(newline)
					.append(getString(R.string.metadata_bitrate, loadResult.getBitrate()))
					.toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		// Both branches take the description from the item itself.
		trackInfoDescription = item.getDescription();
	}
	
	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at
	 * cacheService.getPath(uri).
	 */
	boolean isCached(String uri) {
		return cacheService != null && uri != null && uri.length() > 0 && new File(cacheService.getPath(uri)).exists();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Only an expandable playlist resyncs. An EXPANDED status reruns the expansion, SAVED
		// reloads with a 24-hour maximum age, and any other status does nothing.
		if ( playlistExpandable ) {
			ActivityTracker.onRestart();
			PlaylistStatus playlistStatus = Radio92334_PlaylistManager.readStatus(this);
			if ( playlistStatus == PlaylistStatus.EXPANDED ) {
				expandPlaylist();
			} else if ( playlistStatus == PlaylistStatus.SAVED ) {
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if ( listState != null ) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		
		ActivityTracker.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		configRetained = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
	
		// pendingItem is written only when set, so a null after restore means no load was pending.
		if ( pendingItem != null ) {
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		outState.putString("LastBad7Html", lastMetadata);
		
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read from the live dialog only while it is showing. Otherwise the
		// key is not written, and onCreate falls back to 0.
		if ( showingTrackInfo && trackInfoView != null ) {
			View scroller = trackInfoView.findViewById(R.id.scrollview);
			if ( scroller != null ) {
				trackInfoScrollY = scroller.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressVisible);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		ActivityTracker.onStart(this);

		MenuHelper.updateActionBar(getSupportActionBar(), themeId);
		
		playerType = PodcastPreferences.getDefaultPlayMode(this);

		// bindRequested keeps repeated onStart calls from binding again before serviceBound has
		// been set.
		if ( !serviceBound && !bindRequested ) {
			// Bind to the audio service
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev260045.app459996.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app459996.extra.PLAYER_TYPE", 3);
			
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		
        // Register the receiver for state change messages
        if ( audioReceiver == null ) {
	        IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.broadcast.STATE_CHANGED");
	        filter.addAction("com.mivorio.dev260045.app459996.broadcast.NOW_PLAYING_TEXT_CHANGED");
	        filter.addAction("com.mivorio.dev260045.app459996.broadcast.POSITION_CHANGED");
	        filter.addAction("com.mivorio.dev260045.app459996.broadcast.TRACK_CHANGED");
	        filter.addAction("com.mivorio.dev260045.app459996.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        audioReceiver = new Radio92334$AudioServiceReceiver(this);
	        if ( audioReceiver != null ) {
	        	registerReceiver(audioReceiver, filter);
	        }
        }			

        // Register the receiver for set ringtone messages
        if ( ringtoneReceiver == null ) {
	        IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET");
	        filter.addAction("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        ringtoneReceiver = new Radio92334$SetRingtoneReceiver(this);
	        if ( ringtoneReceiver != null ) {
	        	registerReceiver(ringtoneReceiver, filter);
	        }
        }

        // Register the receiver for playlist manager messages
        if ( playlistReceiver == null ) {
	        IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.broadcast.PLAYLIST_LOADED");
	        filter.addAction("com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
	        filter.addAction("com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.broadcast.PLAYLIST_SAVED");
	        filter.addAction("com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	        filter.addAction("com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        playlistReceiver = new Radio92334$PlaylistManagerReceiver(this);
	        if ( playlistReceiver != null ) {
	        	registerReceiver(playlistReceiver, filter);
	        }
        }

        // refreshNowPlaying acts only when the service is known and holds this playlist.
        refreshNowPlaying();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removing the ticker stops the time updates once the screen is hidden.
		if (timeView != null) timeView.removeCallbacks(timeTicker);
		
		// An expandable playlist is saved here unless PlaylistManager.isSavingOrExpanding(this)
		// reports true.
		if ( playlistExpandable && !Radio92334_PlaylistManager.isSavingOrExpanding(this) ) {
			savePlaylist();
		}
		
		if ( pendingTask != null ) {
			pendingTask.cancel(true);
			pendingTask = null;
		}
		
		// bindRequested is reset only here, and only when serviceBound is true.
		if ( serviceBound ) {
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}
		
		if ( audioReceiver != null ) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		
		if ( ringtoneReceiver != null ) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		
		if ( playlistReceiver != null ) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		
		// Both views are looked up again lazily afterwards: titleView by setTitleText and seekBar
		// by resetSeekBar.
		titleView = null;
		seekBar = null;
		
		// hideProgress also clears progressVisible, so the next menu creation does not replay the
		// progress indicator.
		hideProgress();

		ActivityTracker.onStop(this);
	}
	
	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}
	
	/**
	 * A missing TelephonyManager counts as telephony. Only PHONE_TYPE_NONE returns false.
	 */
	private boolean hasTelephony() {
		TelephonyManager telephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if ( telephony == null || telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Asks the manager service to load Radio92334_playlist.json with the given maximum age. The
	 * playlist receiver installs the result on PLAYLIST_LOADED and falls back to expandPlaylist on
	 * PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.action.LOAD", null, this, Radio92334_PlaylistManager.class);
    	intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92334_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}
	
	/**
	 * Registers a playlist built without tracks as the manager's current playlist, then sends the
	 * four resource array ids with SAVE_AFTER_EXPANDING set and shows progress. The
	 * PLAYLIST_EXPANDED broadcast later installs the manager's current playlist into the activity.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio92334_PlaylistManager.class);
        
		Playlist playlist = new PlaylistBuilder(this)
				.setName("Radio92334/radio_playlist_459996_260045_92334")
				.setExpandMode(ExpandMode.AUTOMATIC)
				.setPlaylistMode(getShuffleMode())
				.setRepeatMode(RepeatMode.OFF)
				.setOwner(this.getClass().getName())
				.build();
		
		if ( playlist != null ) {
			Radio92334_PlaylistManager.setCurrentPlaylist(playlist);
	        
	        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILES_RES_ID", R.array.Radio92334_track_files);
	        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio92334_track_titles);
	        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio92334_track_descriptions);
	        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio92334_track_types);
	        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92334_playlist.json");
	        intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			startService(intent);
			showProgress();
		} else {
			// If the builder returns null, a toast is shown and the list is rebound to the
			// existing playlist.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			
			ListView list = getListView();
			setupListView(list);
		}
	}
	
	void setupListView(ListView list) {
		if ( list != null ) {
			// The adapter is created once and afterwards only pointed at the current playlist, so
			// the list keeps a single adapter instance.
			if ( getListAdapter() == null ) {
				PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio92334);				
				setListAdapter(adapter);
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if ( adapter != null ) {
					adapter.setPlaylist(playlist);
				}
			}
			
			// Restores the row and pixel offset stored by saveListPosition; both default to 0.
			SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
			if ( sp != null ) {
				int index = sp.getInt("listIndex", 0);
				int top = sp.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
			
			// When pendingSeek is set, track 0 starts if the service reports isIdle(), or reports
			// isPaused() while holding another playlist. The flag is used once.
			if ( pendingSeek && playlist != null && audioService != null ) {
				boolean isCurrentPlaylist = playlist.matches(audioService.getPlaylist());
				if ( audioService.isIdle() 
						|| (audioService.isPaused() && !isCurrentPlaylist) ) {
					playTrack(0);
				}
				pendingSeek = false;
			}
		}
	}
	
	/**
	 * When the service holds a different playlist that matches newPlaylist by matches(), the
	 * service's current track is located in newPlaylist: first by its index, then by the item, then
	 * by item.getUri(). It is selected if found. This lookup must run before the service receives
	 * newPlaylist.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		if ( audioService != null && newPlaylist != null ) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if ( servicePlaylist != null ) {
				// If the service already holds the activity's own playlist object, no lookup runs
				// and only the player state is copied.
				if ( servicePlaylist != playlist ) {
					if ( !servicePlaylist.matches(newPlaylist) ) {
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					// The service's index is used as is only when its item there is the service's
					// current item. Otherwise newPlaylist is searched, first for the item and then
					// for its URI.
					if ( index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem()) ) {
						AudioItem currentItem = audioService.getCurrentItem();
						if ( currentItem != null ) {
							index = newPlaylist.indexOf(currentItem);
							if ( index == -1 ) {
								index = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					// -1 means not found; isValidIndex(index) keeps an invalid index from being
					// selected.
					if ( newPlaylist.isValidIndex(index) ) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The service's player state is copied onto newPlaylist whenever the service has a
				// playlist.
				newPlaylist.setPlayerState(audioService.getState());
			}
			// This runs even when the service had no playlist, which gives it newPlaylist.
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}
	
	/**
	 * Sources are checked in order: the activity's playlist, then the service, then the stored
	 * PLAYLIST_MODE, with SEQUENTIAL as the default. valueOf throws if the stored name is not a
	 * PlaylistMode constant.
	 */
	final PlaylistMode getShuffleMode() {
		PlaylistMode mode = null;
		
		if ( mode == null ) {
			if ( playlist != null ) {
				mode = playlist.getPlaylistMode();
			} else {
				if ( audioService != null ) {
					mode = audioService.getPlaylistMode();
				} else {
					String saved = getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", Context.MODE_PRIVATE).getString("PLAYLIST_MODE", null);
					mode = (saved != null) ? PlaylistMode.valueOf(saved) : PlaylistMode.SEQUENTIAL;
				}
			}
		}
		
		return mode;
	}
	
	private void saveListPosition() {
		// Stores the first visible row and its pixel offset. Example: row 5 scrolled 12 px off the
		// top gives listIndex 5 and listTop -12, which setSelectionFromTop restores.
		int top = getListView().getFirstVisiblePosition();
		View firstView = getListView().getChildAt(0);
		int fromTop = (firstView == null) ? 0 : firstView.getTop();

		SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
		if ( sp != null ) {
			SharedPreferences.Editor editor = sp.edit();
			if ( editor != null ) {
				editor.putInt("listIndex", top);
				editor.putInt("listTop", fromTop);
				if ( playlist != null ) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * True only when both exist and playlist.matches() accepts the service's playlist. Most
	 * service actions in this class are gated on it.
	 */
	final boolean isPlayingPlaylist() {
		if ( audioService != null && playlist != null ) {
			return playlist.matches(audioService.getPlaylist());
		} else {
			return false;
		}
	}

	/**
	 * The adapter is indexed with the same index, so the list adapter must be set and the index
	 * must lie within it.
	 */
	void playTrack(int index) {
		if ( playlist != null ) {
			playlist.setCurrentIndex(index);
		}
		
		AudioItem item = (AudioItem)getListAdapter().getItem(index);
		
		if ( item != null && audioService != null ) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app459996.extra.TRACK_INDEX", index);
			startService(intent);
			// Clearing titleView makes refreshNowPlaying rewrite the title from the service,
			// because it sets the title only while titleView is null.
			titleView = null;

			// When no service is bound yet, the play intent is also used for the bind.
			if ( !serviceBound ) {
				bindRequested = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				refreshNowPlaying();
			}
		}
	}
	
	void updatePlayButtons(boolean playing) {
		// Pause shows only while playing and while the service holds this playlist; in every other
		// case play shows. The stop button is never changed here.
		boolean showPause = playing && isPlayingPlaylist();
		
		if ( playButton == null ) {
			playButton = (ImageButton)this.findViewById(R.id.play);
		}
		if ( playButton != null ) {
			if ( showPause ) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if ( pauseButton == null ) {
			pauseButton = (ImageButton)this.findViewById(R.id.pause);
		}
		if ( pauseButton != null ) {
			if ( showPause ) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	private void showToast(String message) {
		if ( message != null && message.length() > 0 ) {
			if ( toast == null ) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if ( toast != null ) {
				toast.setText(message);
				toast.show();
			}
		}
	}
	
	private String ringtoneTypeName(int type) {
		switch ( type ) {
		case RingtoneManager.TYPE_RINGTONE:
			return getString(R.string.ringtone);
		case RingtoneManager.TYPE_NOTIFICATION:
			return getString(R.string.notification_sound);
		case RingtoneManager.TYPE_ALARM:
			return getString(R.string.alarm_sound);
		}
		
		// Any type other than the three RingtoneManager constants throws, so setRingtone's callers
		// must pass one of them.
		throw new IllegalArgumentException("Invalid type: " + type);
	}
	
	final void setTitleText(String text) {
		// statusText is updated even when the title view cannot be found.
		statusText = text;
		if ( titleView == null ) {
			titleView = (TextView)this.findViewById(R.id.track_title);
		}
		if ( titleView != null ) {
			titleView.setText(text);
		}
	}

	void setTimeText(String text) {
		if ( timeView == null ) {
			timeView = (TextView)this.findViewById(R.id.time_current);
		}
		if ( timeView != null ) {
			timeView.setText(text);
		}
	}
	
	void resetSeekBar() {
		if ( seekBar == null ) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if ( seekBar != null ) {
			seekBar.setProgress(0);
		}
		setTimeText("0:00");
	}
	
	void startTimeUpdates() {
		// Nothing happens until setTimeText has looked up timeView. After that, it stops the
		// blinking and makes the time visible.
		if ( timeUpdater != null && timeView != null ) {
			timeUpdater.stopBlinking();
			timeView.setVisibility(View.VISIBLE);
		}
	}
	
	void pauseTimeUpdates() {
		if ( timeUpdater != null ) {
			timeUpdater.startBlinking();
		}
	}

	private Intent createShareIntent() {
		String title = "";
		
		// The service's now-playing text is preferred, wrapped in listening_to unless it is empty
		// or the no-track string, plus the URI when the item allows sharing. Without a current
		// service track, the playlist's current item is described instead.
		if ( audioService != null && audioService.hasCurrentTrack() ) {
			String text = audioService.getNowPlayingText();
			if ( text != null && text.length() > 0 && !text.equals(getString(R.string.no_track)) ) {
				title = getString(R.string.listening_to, text);
			}

			AudioItem trackInfo = audioService.getCurrentItem();
			if ( trackInfo != null && trackInfo.isUriShared() ) {
				if ( title.length() > 0 ) {
					title += " ";
				}
				title += trackInfo.getUri();
			}
		} else if ( playlist != null && playlist.getCurrentIndex() != -1 ) {
			title = describeTrack(playlist.getCurrentItem());
		}
		
		// An empty result falls back to listening_to with the app name.
		if ( title.length() == 0 ) {
			title = getString(R.string.listening_to, MenuHelper.getAppName(this, themeId));
		}

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, title);
		
		return intent;
	}
	
	private void showProgress() {
		if ( refreshItem != null ) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressVisible = false;
		} else {
			progressVisible = true;
		}
	}
	
	final void hideProgress() {
		if ( refreshItem != null ) {
			refreshItem.setActionView(null);
		}
		progressVisible = false;
	}
	
	/**
	 * Acts only when the service holds this playlist. The title is written only while titleView is
	 * null, which playTrack and onStop arrange by clearing it.
	 */
	final void refreshNowPlaying() {
		if ( audioService != null && isPlayingPlaylist() ) {
			if ( audioService.hasCurrentTrack() ) {
				if ( titleView == null ) {
					setTitleText(audioService.getNowPlayingText());
				}
				// -1 means the service has no position, and the time then shows 0:00.
				int position = audioService.getPosition();
				if ( position != -1 ) {
					setTimeText(TimeFormatter.format(position));
				} else {
					setTimeText("0:00");
				}
				if ( audioService.isPlaying() && timeView != null ) {
					// Removing the ticker first leaves at most one pending ticker on the view.
					timeView.removeCallbacks(timeTicker);
					// The ticker starts one second later, only while isPlaying() reports true.
					timeView.postDelayed(timeTicker, 1000L);
				}
			} else {
				setTimeText("0:00");
			}
			updatePlayButtons(audioService.isPlaying());
		}
	}
	
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app459996.Radio92334.PlaylistManager.action.SAVE", null, this, Radio92334_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.FILENAME", "Radio92334_playlist.json");
		// The intent carries only the file name, so the activity's playlist is handed to the
		// manager before the service starts.
		Radio92334_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
}
