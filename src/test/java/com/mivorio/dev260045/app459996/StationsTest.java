/*
 * Walks R.array.activity_000_classes in order, skipping names with no class in the build. For each
 * station it clicks launcher row i and builds the started activity with a fresh StationHost. It
 * then checks the track list, playback through the AudioService instance that host holds, and the
 * title text. The shuffle and repeat boxes are checked against the saved preferences. Finally,
 * ending the lifecycle must leave the content layout's child count unchanged. Row i must stand for
 * array entry i, since the click uses the same index.
 */
package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StationStandIn;

/** Every station in the build, opened from the launcher, lists its tracks, plays one and toggles its modes. */
@RunWith(RobolectricTestRunner.class)
public class StationsTest {
	@BeforeClass
	public static void startStandIn() throws Exception {
		StationStandIn.start(8765);
	}

	@AfterClass
	public static void stopStandIn() {
		StationStandIn.stop();
	}

	@Test
	public void eachStationListsItsTracksAndPlaysOne() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		String[] classes = main.getResources().getStringArray(R.array.activity_000_classes);
		for (int i = 0; i < classes.length; i++) {
			try {
				// A skipped name still advances i, so the row index stays matched to the array.
				Class.forName(main.getPackageName() + "." + classes[i]);
			} catch (ClassNotFoundException notYetInTheBuild) {
				continue;
			}
			// A fresh host per station, so services from the previous station are not reused.
			StationHost host = new StationHost();
			shadowOf(main.getListView()).performItemClick(i);
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertNotNull(classes[i], opened);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();
			Activity screen = controller.get();
			host.run();
			ListView list = ((ListActivity) screen).getListView();
			assertTrue(classes[i] + " lists its tracks", list.getAdapter().getCount() > 1);
			// The host.run() after the click delivers the start the click asked for, and only then
			// can the audio service report playing.
			shadowOf(list).performItemClick(0);
			host.run();
			assertTrue(classes[i] + " plays", host.service(AudioService.class).isPlaying());
			String title = ((AudioItem) list.getAdapter().getItem(0)).getTitle();
			assertTrue(classes[i] + " shows the title",
					((TextView) screen.findViewById(R.id.track_title)).getText().toString().contains(title));
			// The shuffle box turns shuffle on and off again; the repeat box cycles through its modes.
			SharedPreferences modes = screen.getSharedPreferences("com.mivorio.dev260045.app459996.AudioActivity", 0);
			// Two clicks must give SHUFFLE and then SEQUENTIAL, so each screen must start with
			// shuffle off. The preferences are shared, and each station ends back at SEQUENTIAL
			// and OFF, so the next station starts from the same state.
			for (String shuffle : new String[] {"SHUFFLE", "SEQUENTIAL"}) {
				screen.findViewById(R.id.indicator_shuffle_box).performClick();
				assertEquals(classes[i] + " shuffle", shuffle, modes.getString("PLAYLIST_MODE", null));
			}
			for (String repeat : new String[] {"ONE_TRACK", "ALL_TRACKS", "OFF"}) {
				screen.findViewById(R.id.indicator_repeat_box).performClick();
				assertEquals(classes[i] + " repeat", repeat, modes.getString("REPEAT_MODE", null));
			}
			// Its lifecycle runs through the ad networks (stand-ins), which add no view.
			ViewGroup content = (ViewGroup) screen.findViewById(R.id.contentLayout);
			// Counted before pause, stop and destroy, so any view added during them would change
			// the count.
			int views = content.getChildCount();
			controller.pause().stop().destroy();
			assertEquals(classes[i] + " shows no ad", views, content.getChildCount());
		}
	}
}
