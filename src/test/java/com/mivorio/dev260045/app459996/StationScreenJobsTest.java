/*
 * Each test opens one station screen through open(). open() makes a new StationHost before
 * building the activity, so the audio service is bound, then delivers the services the screen
 * started. StationStandIn answers on port 8765 for the whole class. Context menu items are faked
 * with contextItem: track info uses group 6, sharing uses group 4, and row 1 is the live stream in
 * the track-info test.
 */
package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import standin.StationStandIn;

/** A station screen's menus: track info on its live stream, share, shuffle and repeat, refresh. */
@RunWith(RobolectricTestRunner.class)
public class StationScreenJobsTest {
	/**
	 * Replaced by each open(), so host.run() inside a test reaches the host of the screen just
	 * opened.
	 */
	private StationHost host;

	@BeforeClass
	public static void startStandIn() throws Exception {
		StationStandIn.start(8765);
	}

	@AfterClass
	public static void stopStandIn() {
		StationStandIn.stop();
	}

	private <T extends Activity> T open(Class<T> screen) throws Exception {
		host = new StationHost();
		T activity = Robolectric.buildActivity(screen).setup().get();
		host.run();
		return activity;
	}

	private static RoboMenuItem contextItem(int group, int row) {
		RoboMenuItem item = new RoboMenuItem(row);
		item.setGroupId(group);
		return item;
	}

	@Test
	public void trackInfoOnTheLiveStreamShowsItsStatusPage() throws Exception {
		Radio92249 screen = open(Radio92249.class);
		assertTrue(screen.playlist.getItem(1).getType().isLiveStream());
		screen.onContextItemSelected(contextItem(6, 1));
		// The loop waits in real time, not only by idling, so work done off the main looper can
		// post back. It stops after 100 rounds of 20 ms, about two seconds, or once the dialog
		// flag is set.
		for (int i = 0; i < 100 && !screen.infoDialogShowing; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("Station 92249\n\nStation 92249 track", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
		// The expected status matches StationStandIn's page for this station while no listener is
		// connected: status 1, max 32, bitrate 128 read from its frames.
		assertEquals("Stream online\nListeners: 0 (0 unique)\nPeak listeners: 0\nMax listeners: 32\nBitrate: 128 kbps",
				((TextView) info.findViewById(R.id.shoutcast_text)).getText().toString());
	}

	@Test
	public void shareSendsTheTracksTitleAndUri() throws Exception {
		Radio92254 screen = open(Radio92254.class);
		screen.onContextItemSelected(contextItem(4, 1));
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The text is "Listening to", then the track title, then its stream URI on port 8765.
		assertEquals("Listening to Station 92254 http://localhost:8765/92254/stream", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shuffleAndRepeatGoToThePlaylistAndArePersisted() throws Exception {
		Radio92259 screen = open(Radio92259.class);
		// clickMenuItem goes through the activity's options item handling, as a real menu
		// selection does.
		shadowOf(screen).clickMenuItem(R.id.shuffle_mode_on);
		shadowOf(screen).clickMenuItem(R.id.repeat_mode_all);
		assertEquals(PlaylistMode.SHUFFLE, screen.playlist.getPlaylistMode());
		// The station screens share one preferences file named after AudioActivity. StationsTest
		// reads the same keys.
		SharedPreferences saved = screen.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", 0);
		assertEquals("SHUFFLE", saved.getString("PLAYLIST_MODE", null));
		assertEquals("ALL_TRACKS", saved.getString("REPEAT_MODE", null));
	}

	@Test
	public void trackInfoOnAnAssetRestoredBeforeThePlaylistLoadsDoesNotFail() throws Exception {
		Radio92254 screen = open(Radio92254.class);
		// Sets up an asset item waiting to be shown while the playlist is null. The test passes if
		// showDialog(3) and the following deliveries throw nothing.
		screen.pendingItem = screen.playlist.getItem(0);
		assertTrue(screen.pendingItem.isAsset());
		screen.playlist = null;
		screen.showDialog(3);
		host.run();
	}

	@Test
	public void refreshExpandsThePlaylistAgainAndSavesIt() throws Exception {
		Radio177981 screen = open(Radio177981.class);
		Playlist before = screen.playlist;
		File saved = new File(screen.getFilesDir(), "Radio177981_playlist.json");
		// The delete must succeed, which shows the playlist was saved on open. It also lets the
		// test see refresh write the file again.
		assertTrue(saved.delete());
		shadowOf(screen).clickMenuItem(R.id.refresh);
		host.run();
		// Refresh must make a new playlist object whose content matches the old one.
		assertTrue(screen.playlist != before && screen.playlist.matches(before));
		assertEquals(3, screen.getListAdapter().getCount());
		assertTrue(saved.exists());
	}
}
