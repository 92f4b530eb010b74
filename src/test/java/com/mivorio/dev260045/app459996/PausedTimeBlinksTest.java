/*
 * StationStandIn on port 8765 runs only while the Radio92456 screen is set up. StationHost's run
 * is called after each step the screen reacts to: setup, the row click, pause and play.
 */
package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StationStandIn;

/** A station screen's time view blinks while playback is paused and stays shown while playing. */
@RunWith(RobolectricTestRunner.class)
public class PausedTimeBlinksTest {
	private static Set<Integer> visibilities(View view) {
		Set<Integer> seen = new HashSet<>();
		// Four samples, one BLINK_INTERVAL_MS apart, show a blinking view both VISIBLE and
		// INVISIBLE, while a steady view gives a single value.
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ProgressController.BLINK_INTERVAL_MS));
			seen.add(view.getVisibility());
		}
		return seen;
	}

	@Test
	public void pausedTimeBlinksAndPlayingShowsItAgain() throws Exception {
		StationStandIn.start(8765);
		StationHost host = new StationHost();
		Radio92456 screen;
		try {
			screen = Robolectric.buildActivity(Radio92456.class).setup().get();
			host.run();
		} finally {
			StationStandIn.stop();
		}
		// Clicking row 0 starts a track, so pause has playback to pause.
		shadowOf(screen.getListView()).performItemClick(0);
		host.run();
		View time = screen.findViewById(R.id.time_current);
		screen.findViewById(R.id.pause).performClick();
		host.run();
		assertEquals(Set.of(View.VISIBLE, View.INVISIBLE), visibilities(time));
		screen.findViewById(R.id.play).performClick();
		host.run();
		assertEquals(Set.of(View.VISIBLE), visibilities(time));
	}
}
