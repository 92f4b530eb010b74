/*
 * These tests drive AudioService playback over three tracks. ShadowMediaPlayer is told each URL is
 * a 5000 ms file, and the service gets a playlist of them. send delivers a start intent with a
 * track index, then idles the main looper so the player's posted callbacks run. last returns the
 * newest broadcast with a given action.
 */
package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	private static final String P = "com.mivorio.dev260045.app459996.";
	private static final String URL = "http://localhost:8765/92254/files/";

	private AudioService service;
	private Playlist playlist;

	@Before
	public void setUp() {
		for (String name : new String[] {"a", "b", "c"}) {
			// MediaInfo(5000, 0) sets a 5000 ms duration and no preparation delay, so preparation
			// completes once the looper idles.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL + name + ".mp3"), new MediaInfo(5000, 0));
		}
		playlist = new PlaylistBuilder("Radio92254", "Radio92254/radio_playlist_459996_260045_92254")
				.addTracks(new String[] {URL + "a.mp3", URL + "b.mp3", URL + "c.mp3"},
						new String[] {"Track A", "Track B", "Track C"}, new String[] {"", "", ""},
						new String[] {"file", "file", "file"})
				.build();
		service = Robolectric.setupService(AudioService.class);
		service.setPlaylist(playlist);
		service.refresh();
	}

	private void send(String action, int index) {
		service.onStartCommand(new Intent(action, null, service, AudioService.class)
				.putExtra(P + "extra.TRACK_INDEX", index), 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent last(String action) {
		List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Walking backward makes the newest matching broadcast win. A null result makes the
		// caller's getStringExtra throw.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).getAction().equals(P + "broadcast." + action)) return sent.get(i);
		}
		return null;
	}

	@Test
	public void pausedTrackResumesUnlessAutoPlayIsCleared() {
		send(service.getPlayAction(), 0);
		// Idling 2000 ms advances the shadow player's clock, so the position at pause is 2000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		send(service.getPauseAction(), 0);
		assertEquals(PlayerState.Paused, service.getState());
		send(service.getPlayAction(), 0);
		// Play after pause resumes at 2000 rather than starting the track over.
		assertEquals(2000, service.getPosition());
		send(service.getPauseAction(), 0);
		service.setAutoPlay(false);
		// With auto play cleared, play starts the paused track over from 0.
		send(service.getPlayAction(), 0);
		assertEquals(0, service.getPosition());
	}

	@Test
	public void nextPreviousAndCompletionFollowTheRepeatMode() {
		service.setRepeatMode(RepeatMode.ALL_TRACKS);
		// Starting at the last index, 2, next with ALL_TRACKS wraps to index 0, Track A, and
		// previous wraps back to Track C.
		send(service.getPlayAction(), 2);
		send(service.getNextAction(), 0);
		assertEquals("Track A", service.getNowPlayingText());
		send(service.getPreviousAction(), 0);
		assertEquals("Track C", service.getNowPlayingText());
		service.setRepeatMode(RepeatMode.ONE_TRACK);
		// Idling 5000 ms reaches the end of the 5000 ms track. ONE_TRACK restarts the same track,
		// so it is still Track C and still playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals("Track C", service.getNowPlayingText());
		assertEquals(PlayerState.Playing, service.getState());
		service.setRepeatMode(RepeatMode.OFF);
		// With OFF, the end of Track C stops playback instead of wrapping.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(PlayerState.Stopped, service.getState());
	}

	@Test
	public void failingSourceEndsInError() {
		// Setting b.mp3 as the data source now throws, and the service must report a readable
		// message and a Stopped state.
		ShadowMediaPlayer.addException(DataSource.toDataSource(URL + "b.mp3"), new IOException("gone"));
		send(service.getPlayAction(), 1);
		assertEquals("Cannot play Track B", last("ERROR").getStringExtra(P + "extra.ERROR_MESSAGE"));
		assertEquals("Stopped", last("STATE_CHANGED").getStringExtra(P + "extra.STATE"));
	}
}
