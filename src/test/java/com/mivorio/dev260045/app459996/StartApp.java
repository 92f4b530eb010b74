/*
 * Builds the launcher under Robolectric and prints every visible text of its window, with each
 * list row on one line. Given a station name, it clicks the row whose item text equals that name
 * and builds the activity the click started, using that intent. StationHost then delivers the
 * services that screen started before the new screen is printed.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The start (not a test; surefire runs it only when asked with -Dtest=StartApp): the host's part.
 * Starts the station stand-in (unless one runs), runs the manifest's launcher activity, prints what it shows and, given -Dstation=NAME, opens
 * that station from the launcher and prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        try {
            // Port 8765 is the one the tests use, and the one their expected station URLs contain.
            standin.StationStandIn.start(8765);
        } catch (java.io.IOException alreadyRunning) {
            // the stand-in started by hand answers instead
        }
        // Made before any screen is built, so the media info provider and the audio service
        // binding are set when screens start and bind.
        StationHost host = new StationHost();
        Activity launcher = Robolectric.buildActivity(Main.class).setup().get();
        print(launcher);
        // With the empty default, only the launcher is printed.
        String station = System.getProperty("station", "");
        if (station.isEmpty()) return;
        ListView list = (ListView) launcher.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row's item is compared through its toString text, so the name must match the
            // row's label exactly.
            if (station.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                Shadows.shadowOf(list).performItemClick(i);
                Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
                // A click that starts no activity is reported, not treated as a failure.
                if (next == null) {
                    System.out.println(station + ": not in the build yet");
                    return;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Activity opened = Robolectric.buildActivity(screen, next).setup().get();
                // The screen's started services are delivered before printing, so what they set up
                // is on screen when it is printed.
                host.run();
                print(opened);
                return;
            }
        }
        System.out.println("No station named " + station);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView(), "  ");
    }

    private static void printTexts(View view, String indent) {
        // Both INVISIBLE and GONE views are skipped, and so are all of their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Rows come from the adapter, not from the list's laid-out children, so every row is
        // printed. The list's own children are then not walked.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                StringBuilder line = new StringBuilder();
                collect(row, line);
                System.out.println(indent + "- " + line.toString().trim());
            }
            return;
        }
        // Empty texts print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i), indent);
    }

    /**
     * Appends every TextView text under the view, two spaces apart, with no visibility check. The
     * caller trims the trailing spaces.
     */
    private static void collect(View view, StringBuilder line) {
        if (view instanceof TextView) line.append(((TextView) view).getText()).append("  ");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), line);
    }
}
