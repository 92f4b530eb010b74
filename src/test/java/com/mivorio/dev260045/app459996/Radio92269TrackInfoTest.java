/*
 * Robolectric test of Radio92269's track-info menu action against a local StationStandIn server,
 * which is started once on port 8765 for the whole class and stopped after it. The test selects
 * the item, then drives the main looper until the dialog is showing and no tasks are left queued.
 * It then checks the dialog's two text views and confirms that statusText is unchanged.
 */
package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StationStandIn;

/** Radio92269's track info on its live stream: the dialog is filled and shown once, not reposted;
 * the screen's own title is left as it was. */
@RunWith(RobolectricTestRunner.class)
public class Radio92269TrackInfoTest {
	@BeforeClass
	public static void startStandIn() throws Exception {
		StationStandIn.start(8765);
	}

	@AfterClass
	public static void stopStandIn() {
		StationStandIn.stop();
	}

	@Test
	public void trackInfoShowsTheStatusPageOnce() throws Exception {
		StationHost host = new StationHost();
		Radio92269 screen = Robolectric.buildActivity(Radio92269.class).setup().get();
		host.run();
		String title = screen.statusText;
		RoboMenuItem trackInfo = new RoboMenuItem(1);
		trackInfo.setGroupId(6);
		screen.onContextItemSelected(trackInfo);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Each pass sleeps 10 ms and runs one pending main-thread task, giving at most 300 passes,
		// about three seconds.
		for (int i = 0; i < 300 && !(screen.showingTrackInfo && main.isIdle()); i++) {
			Thread.sleep(10);
			if (!main.isIdle())
				main.runOneTask();
		}
		// Also fails when the loop ran out of passes.
		assertTrue(screen.showingTrackInfo && main.isIdle());
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("Station 92269\n\nStation 92269 track", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
		assertEquals("Stream online\nListeners: 0 (0 unique)\nPeak listeners: 0\nMax listeners: 32\nBitrate: 128 kbps",
				((TextView) info.findViewById(R.id.shoutcast_text)).getText().toString());
		assertEquals(title, screen.statusText);
	}
}
