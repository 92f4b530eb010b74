package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StationStandIn;

/** Every station in the build, opened from the launcher, lists its tracks and plays one. */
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
				Class.forName(main.getPackageName() + "." + classes[i]);
			} catch (ClassNotFoundException notYetInTheBuild) {
				continue;
			}
			StationHost host = new StationHost();
			shadowOf(main.getListView()).performItemClick(i);
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertNotNull(classes[i], opened);
			Activity screen = Robolectric.buildActivity(
					Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
			host.run();
			ListView list = ((ListActivity) screen).getListView();
			assertTrue(classes[i] + " lists its tracks", list.getAdapter().getCount() > 1);
			shadowOf(list).performItemClick(0);
			host.run();
			assertTrue(classes[i] + " plays", host.service(AudioService.class).isPlaying());
		}
	}
}
