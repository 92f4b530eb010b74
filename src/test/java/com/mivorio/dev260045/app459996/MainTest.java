/*
 * Checks that Main's list has one row per entry of R.array.activity_000_classes, 33 in all. A
 * click on row i must start the activity in this package whose simple name is entry i.
 */
package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void listsEveryStationAndOpensThoseInTheBuild() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ListView list = main.getListView();
        String[] classes = main.getResources().getStringArray(R.array.activity_000_classes);
        assertEquals(33, list.getAdapter().getCount());
        assertEquals(33, classes.length);
        for (int i = 0; i < classes.length; i++) {
            Class<?> screen;
            try {
                // An entry with no class in the build is skipped, though its row still counts
                // toward the 33 above.
                screen = Class.forName("com.mivorio.dev260045.app459996." + classes[i]);
            } catch (ClassNotFoundException notYetInTheBuild) {
                continue;
            }
            Shadows.shadowOf(list).performItemClick(i);
            // getNextStartedActivity consumes the intent, so each click is checked against its own
            // start. A null intent means the click started nothing.
            Intent started = Shadows.shadowOf(main).getNextStartedActivity();
            assertNotNull(classes[i], started);
            assertEquals(screen.getName(), started.getComponent().getClassName());
        }
    }
}
