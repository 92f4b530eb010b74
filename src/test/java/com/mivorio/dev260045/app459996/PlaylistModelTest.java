/*
 * These tests cover Playlist navigation at its ends and in shuffle, Radio177981_PlaylistManager
 * expanding, saving and loading a station playlist through its intents, and PlaylistAdapter rows.
 * The playlist helper builds asset tracks named t0.mp3, t1.mp3 and so on, using each name as file,
 * title and description.
 */
package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistModelTest {
	private static final String EXTRA = "com.mivorio.dev260045.app459996.PlaylistManager.extra.";
	private static final String ACTION = "com.mivorio.dev260045.app459996.Radio177981.PlaylistManager.action.";

	private static Playlist playlist(RepeatMode repeat, PlaylistMode mode, int size) {
		String[] files = new String[size], types = new String[size];
		for (int i = 0; i < size; i++) {
			files[i] = "t" + i + ".mp3";
			types[i] = "asset";
		}
		return new PlaylistBuilder("p", "p").addTracks(files, files, files, types)
				.setRepeatMode(repeat).setPlaylistMode(mode).build();
	}

	@Test
	public void nextAndPreviousAtTheEndsFollowTheRepeatMode() {
		Playlist off = playlist(RepeatMode.OFF, PlaylistMode.SEQUENTIAL, 3);
		off.setCurrentIndex(2);
		// Under OFF, an AUTOMATIC next from the last index gives -1. A second previous still gives
		// 0, so previous does not go below the first track.
		assertEquals(-1, off.next(AdvanceMode.AUTOMATIC));
		assertEquals(0, off.previous());
		assertEquals(0, off.previous());

		Playlist all = playlist(RepeatMode.ALL_TRACKS, PlaylistMode.SEQUENTIAL, 3);
		all.setCurrentIndex(2);
		// ALL_TRACKS wraps both ways: next from 2 gives 0, and previous from 0 gives 2.
		assertEquals(0, all.next(AdvanceMode.MANUAL));
		assertEquals(2, all.previous());

		Playlist one = playlist(RepeatMode.ONE_TRACK, PlaylistMode.SEQUENTIAL, 3);
		one.setCurrentIndex(1);
		// ONE_TRACK repeats only an AUTOMATIC advance, so 1 stays 1. A MANUAL next moves on to 2,
		// and a MANUAL next past the end gives -1.
		assertEquals(1, one.next(AdvanceMode.AUTOMATIC));
		assertEquals(2, one.next(AdvanceMode.MANUAL));
		assertEquals(-1, one.next(AdvanceMode.MANUAL));
	}

	@Test
	public void shuffleGoesToAnotherTrackAndReachesThemAll() {
		Playlist shuffled = playlist(RepeatMode.OFF, PlaylistMode.SHUFFLE, 4);
		shuffled.setCurrentIndex(3);
		Set<Integer> seen = new HashSet<Integer>();
		// Over 200 draws on 4 tracks, each index must differ from the one before and be valid, and
		// all four must appear.
		for (int i = 0; i < 200; i++) {
			int before = shuffled.getCurrentIndex();
			int index = shuffled.next(AdvanceMode.AUTOMATIC);
			assertNotEquals(before, index);
			assertTrue(shuffled.isValidIndex(index));
			seen.add(index);
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2, 3)), seen);
	}

	/** A station's data expanded by its manager (the M3U served here), saved, then loaded back. */
	@Test
	public void managerExpandsSavesAndLoadsTheStationPlaylist() throws Exception {
		Radio177981_PlaylistManager manager = Robolectric.buildIntentService(Radio177981_PlaylistManager.class).create().get();
		// The second track file URL gives the path and port the M3U is served at, so the manager
		// fetches it from this loopback server.
		URL m3u = new URL(manager.getResources().getStringArray(R.array.Radio177981_track_files)[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), m3u.getPort()), 0);
		server.createContext(m3u.getPath(), exchange -> {
			// The M3U has two entries: "Live" with an absolute path and duration -1, and "Show"
			// with a path relative to the M3U and duration 1.
			byte[] body = ("#EXTM3U\n#EXTINF:-1,Live\n/177981/stream\n#EXTINF:1,Show\nfiles/show.mp3\n").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// The manager works on its current playlist, so one with the station's folder name is
			// set before the expand.
			Radio177981_PlaylistManager.setCurrentPlaylist(new PlaylistBuilder(manager)
					.setName("Radio177981/radio_playlist_459996_260045_177981").build());
			Intent expand = new Intent(ACTION + "EXPAND")
					.putExtra(EXTRA + "FILES_RES_ID", R.array.Radio177981_track_files)
					.putExtra(EXTRA + "TITLES_RES_ID", R.array.Radio177981_track_titles)
					.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Radio177981_track_descriptions)
					.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Radio177981_track_types)
					.putExtra(EXTRA + "FILENAME", "Radio177981_playlist.json")
					.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
			// This is called on the test thread, so the fetch is done before the server stops in
			// finally.
			manager.onHandleIntent(expand);
		} finally {
			server.stop(0);
		}
		assertEquals(PlaylistStatus.SAVED, Radio177981_PlaylistManager.readStatus(manager));
		Playlist expanded = Radio177981_PlaylistManager.getCurrentPlaylist();
		// The expanded playlist has 3 items: an asset first, then the two M3U entries in order.
		assertEquals(3, expanded.size());
		assertTrue(expanded.getItem(0).isAsset());
		// The absolute path resolves against the M3U's host and port. The first M3U entry must be
		// a live stream, and the second a downloadable file titled from its #EXTINF line.
		assertEquals("http://localhost:" + m3u.getPort() + "/177981/stream", expanded.getItemUri(1));
		assertTrue(expanded.getItem(1).getType().isLiveStream());
		assertEquals("Show", expanded.getItem(2).getTitle());
		assertTrue(expanded.getItem(2).isDownloadable());

		// Clearing the current playlist means the playlist compared below can only come from the
		// LOAD.
		Radio177981_PlaylistManager.setCurrentPlaylist(null);
		manager.onHandleIntent(new Intent(ACTION + "LOAD").putExtra(EXTRA + "FILENAME", "Radio177981_playlist.json"));
		// A playlist read from its file reports FRESH, not SAVED.
		assertEquals(PlaylistStatus.FRESH, Radio177981_PlaylistManager.readStatus(manager));
		assertTrue(expanded.matches(Radio177981_PlaylistManager.getCurrentPlaylist()));
	}

	@Test
	public void loadingAMissingFileReportsNotFound() {
		Radio177981_PlaylistManager manager = Robolectric.buildIntentService(Radio177981_PlaylistManager.class).create().get();
		// A file that was never written gives a NOT_FOUND status rather than an exception.
		manager.onHandleIntent(new Intent(ACTION + "LOAD").putExtra(EXTRA + "FILENAME", "never_saved.json"));
		assertEquals(PlaylistStatus.NOT_FOUND, Radio177981_PlaylistManager.readStatus(manager));
	}

	@Test
	public void adapterDrawsEachTrackAndMarksTheCurrentOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		Playlist list = playlist(RepeatMode.OFF, PlaylistMode.SEQUENTIAL, 2);
		list.setCurrentIndex(1);
		// Rows are inflated from station 92249's list row layout.
		PlaylistAdapter adapter = new PlaylistAdapter(activity, list, R.layout.audio_list_row_radio92249);
		View first = adapter.getView(0, null, null), second = adapter.getView(1, null, null);
		assertEquals("t0.mp3", ((TextView) first.findViewById(R.id.row_title)).getText().toString());
		// Rows other than the current one hide row_current as INVISIBLE, not GONE. Index 1, the
		// current track, shows it.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.row_current).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.row_current).getVisibility());
	}
}
