/*
 * Opens station 92285 while StationStandIn answers, then stops it as soon as the started services
 * are delivered. The later track-info request for the live stream therefore finds no status page.
 * The test expects lastHtml to hold the stream's URI and the status text to be empty. A second
 * request must start no loader.
 */
package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import standin.StationStandIn;

/** A live stream whose status page could not be read is kept, and its status is not asked for again. */
@RunWith(RobolectricTestRunner.class)
public class StatusPageFailureTest {
	@Test
	public void aStreamWhoseStatusPageFailedIsNotFetchedAgain() throws Exception {
		StationStandIn.start(8765);
		StationHost host = new StationHost();
		Radio92285 screen;
		try {
			screen = Robolectric.buildActivity(Radio92285.class).setup().get();
			host.run();
		} finally {
			// Stopped in finally, so a failing setup does not leave port 8765 bound for other
			// tests.
			StationStandIn.stop();
		}
		AudioItem stream = screen.playlist.getItem(1);
		assertTrue(stream.getType().isLiveStream());
		RoboMenuItem trackInfo = new RoboMenuItem(1);
		trackInfo.setGroupId(6);
		screen.onContextItemSelected(trackInfo);
		// Waits in real time for the track-info request, up to about two seconds, as the request
		// may finish off the main looper.
		for (int i = 0; i < 100 && !screen.showingTrackInfo; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(stream.getUri(), screen.lastHtml);
		assertEquals("", screen.trackInfoShoutcast);
		screen.onContextItemSelected(trackInfo);
		// The second selection must not create a loader, since the failed status is remembered.
		assertNull(screen.trackInfoLoader);
	}
}
