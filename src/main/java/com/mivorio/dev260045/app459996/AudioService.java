/*
 * Owns one MediaPlayer at a time for the bound screen's playlist. Controls arrive through
 * onStartCommand. start() releases any old player, picks the track and prepares it asynchronously;
 * onPrepared begins playback and the position reports. Every state change goes through setState,
 * which mirrors it into the playlist and broadcasts it. Completion moves on through Playlist.next,
 * and errors go through fail(). Screens call refresh() and setAutoPlay() after binding to align
 * with what is playing.
 */
package com.mivorio.dev260045.app459996;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays a station screen's playlist with MediaPlayer. Screens bind with the START action, hand
 * over their playlist and send play, pause, stop, next and previous as start-service intents with
 * the actions given here; state, title, position, track changes and errors go back as broadcasts.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String PREFIX = "com.mivorio.dev260045.app459996.";
	private static final String ACTION_PLAY = PREFIX + "audio.action.PLAY";
	private static final String ACTION_PAUSE = PREFIX + "audio.action.PAUSE";
	private static final String ACTION_STOP = PREFIX + "audio.action.STOP";
	private static final String ACTION_NEXT = PREFIX + "audio.action.NEXT";
	private static final String ACTION_PREVIOUS = PREFIX + "audio.action.PREVIOUS";
	private static final String EXTRA_PLAYER_TYPE = PREFIX + "extra.PLAYER_TYPE";

	private final Handler handler = new Handler();
	private MediaPlayer player;
	private Playlist playlist;
	private AudioItem currentItem;
	private PlayerState state = PlayerState.Stopped;
	private boolean autoPlay = true;
	/**
	 * Echoed on every STATE_CHANGED broadcast; bind and PLAY intents may replace it, and it keeps
	 * its old value when their extra is absent.
	 */
	private int playerType;

	// Reports the position once a second while playing.
	private final Runnable positionReporter = new Runnable() {
		public void run() {
			if (state == PlayerState.Playing) {
				send(new Intent(PREFIX + "broadcast.POSITION_CHANGED")
						.putExtra(PREFIX + "extra.SEEK_POSITION", getPosition()));
				// Reschedules itself only while Playing, and releaseMediaPlayer removes it, so
				// pausing or stopping ends the reports.
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
		return new ServiceBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (ACTION_PLAY.equals(action)) {
			playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
			// TRACK_INDEX defaults to 0, the first track.
			play(intent.getIntExtra(PREFIX + "extra.TRACK_INDEX", 0));
		} else if (ACTION_PAUSE.equals(action)) {
			// A player exists whenever the state is Playing, so pause is only called on a live
			// player.
			if (state == PlayerState.Playing) {
				player.pause();
				setState(PlayerState.Paused);
			}
		} else if (ACTION_STOP.equals(action)) {
			releaseMediaPlayer();
			setState(PlayerState.Stopped);
		} else if (ACTION_NEXT.equals(action) && playlist != null) {
			start(playlist.next(AdvanceMode.MANUAL));
		} else if (ACTION_PREVIOUS.equals(action) && playlist != null) {
			start(playlist.previous());
		}
		// START_NOT_STICKY: if the process is killed, the system does not restart the service just
		// to redeliver these commands.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		releaseMediaPlayer();
		super.onDestroy();
	}

	// A paused track asked for again resumes where it was, unless setAutoPlay(false) came first.
	private void play(int index) {
		// Example: paused on index 2; PLAY with index 2 resumes from the paused position, while
		// PLAY with index 3 goes through start and begins afresh.
		boolean resume = autoPlay && state == PlayerState.Paused && playlist != null
				&& AudioItem.isSame(currentItem, playlist.getItem(index));
		// Reset on every call, so a setAutoPlay(false) affects only the one next play.
		autoPlay = true;
		if (resume) {
			player.start();
			setState(PlayerState.Playing);
			handler.post(positionReporter);
		} else {
			start(index);
		}
	}

	private void start(int index) {
		releaseMediaPlayer();
		// The old player is released before this check, so an invalid index or a missing playlist
		// leaves nothing playing.
		if (playlist == null || !playlist.isValidIndex(index)) {
			setState(PlayerState.Stopped);
			return;
		}
		playlist.setCurrentIndex(index);
		currentItem = playlist.getItem(index);
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		setState(PlayerState.Preparing);
		// The track change and title are broadcast before preparing, so screens update even if
		// preparing then fails.
		send(new Intent(PREFIX + "broadcast.TRACK_CHANGED"));
		send(new Intent(PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED")
				.putExtra(PREFIX + "extra.NOW_PLAYING_TEXT", getNowPlayingText()));
		try {
			if (currentItem.isAsset()) {
				// Asset URIs are relative to the playlist's folder. Example: folder "radio" and
				// uri "a.mp3" open "radio/a.mp3".
				AssetFileDescriptor afd = getAssets().openFd(playlist.getFolder() + "/" + currentItem.getUri());
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// The player keeps using the descriptor after this close.
				afd.close();
			} else {
				player.setDataSource(currentItem.getUri());
			}
			// Returns at once; onPrepared or onError follows on a later callback.
			player.prepareAsync();
		} catch (IOException e) {
			fail();
		}
	}

	public void onPrepared(MediaPlayer mp) {
		mp.start();
		setState(PlayerState.Playing);
		handler.post(positionReporter);
	}

	// Past the last track (repeat off) start() finds no track and stops.
	public void onCompletion(MediaPlayer mp) {
		// -1 is never a valid index, so with no playlist start() just stops.
		start(playlist != null ? playlist.next(AdvanceMode.AUTOMATIC) : -1);
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		fail();
		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}

	private void fail() {
		releaseMediaPlayer();
		setState(PlayerState.Stopped);
		// currentItem is kept here, so the message can name the failed track's title.
		send(new Intent(PREFIX + "broadcast.ERROR").putExtra(PREFIX + "extra.ERROR_MESSAGE",
				getString(R.string.audio_cannot_play, getNowPlayingText())));
	}

	private void releaseMediaPlayer() {
		handler.removeCallbacks(positionReporter);
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private void setState(PlayerState newState) {
		state = newState;
		if (playlist != null) {
			playlist.setPlayerState(newState);
		}
		// Every state change is sent with the player type, even when no playlist is set.
		send(new Intent(PREFIX + "broadcast.STATE_CHANGED").putExtra(PREFIX + "extra.STATE", newState.name())
				.putExtra(EXTRA_PLAYER_TYPE, playerType));
	}

	private void send(Intent intent) {
		// Added to every broadcast, so receivers that filter on the default category get them.
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}

	public Playlist getPlaylist() {
		return playlist;
	}

	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}

	/**
	 * The screen's playlist changed (or was handed over anew): it is pointed at the item being
	 * played and given the player's state.
	 */
	public void refresh() {
		if (playlist != null) {
			// When the current track is not in the new playlist, the playlist keeps its own index
			// and only takes the state.
			int index = currentItem != null ? playlist.indexOf(currentItem) : -1;
			if (index != -1) {
				playlist.setCurrentIndex(index);
			}
			playlist.setPlayerState(state);
		}
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public PlayerState getState() {
		return state;
	}

	public String getNowPlayingText() {
		return currentItem != null ? currentItem.getTitle() : "";
	}

	public AudioItem getCurrentItem() {
		return currentItem;
	}

	// Milliseconds into the current track; -1 when nothing is prepared.
	public int getPosition() {
		// Paused still reports the position; Preparing and Stopped return -1 even when a player
		// exists.
		return player != null && (state == PlayerState.Playing || state == PlayerState.Paused)
				? player.getCurrentPosition() : -1;
	}

	public boolean isPlaying() {
		return state == PlayerState.Playing;
	}

	public boolean isPaused() {
		return state == PlayerState.Paused;
	}

	public boolean isIdle() {
		return state == PlayerState.Stopped;
	}

	public boolean hasCurrentTrack() {
		return currentItem != null;
	}

	public boolean isStreaming() {
		return currentItem != null && currentItem.getType().isLiveStream();
	}

	public PlaylistMode getPlaylistMode() {
		// SEQUENTIAL is returned when no playlist is set.
		return playlist != null ? playlist.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
	}

	public void setRepeatMode(RepeatMode mode) {
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
	}

	// Drops the current track, so its next play starts from the beginning.
	public void releasePlayer() {
		releaseMediaPlayer();
		// Unlike ACTION_STOP, this also clears the current track, so hasCurrentTrack is false
		// afterward and refresh no longer repositions the playlist.
		currentItem = null;
		setState(PlayerState.Stopped);
	}

	public String getPlayAction() {
		return ACTION_PLAY;
	}

	public String getPauseAction() {
		return ACTION_PAUSE;
	}

	public String getStopAction() {
		return ACTION_STOP;
	}

	public String getNextAction() {
		return ACTION_NEXT;
	}

	public String getPreviousAction() {
		return ACTION_PREVIOUS;
	}
}
