/*
 * Robolectric checks of the app shell. The settings item of the options menu must start
 * PodcastPreferences, and the play mode chosen there must be readable from another activity.
 * TimeFormatter must give minutes and two-digit seconds. ProgressController's blink must repeat on
 * the main looper until stopped.
 */
package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    @Test
    public void settingsOpenFromTheOptionsMenuAndKeepTheChosenPlayMode() {
        Main screen = Robolectric.buildActivity(Main.class).setup().get();
        // The menu is built and inflated by hand, so handleOptionsItem is tested on its own,
        // without the activity's menu callbacks.
        Menu menu = new MenuBuilder(screen);
        screen.getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
        assertTrue(MenuHelper.handleOptionsItem(screen, menu.findItem(R.id.settings)));
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PodcastPreferences.class.getName(), started.getComponent().getClassName());

        PodcastPreferences settings = Robolectric.buildActivity(PodcastPreferences.class, started).setup().get();
        // STREAM is what getDefaultPlayMode gives before any value is chosen.
        assertEquals(PlayerType.STREAM, PodcastPreferences.getDefaultPlayMode(settings));
        ListPreference playMode = (ListPreference) settings.findPreference("DEFAULT_PLAY_MODE");
        playMode.setValue(PlayerType.DOWNLOAD.name());
        // The value is read through the launcher screen rather than the settings screen, so the
        // choice must be stored where any context of the app reads it.
        assertEquals(PlayerType.DOWNLOAD, PodcastPreferences.getDefaultPlayMode(screen));
    }

    @Test
    public void timeIsMinutesAndPaddedSeconds() {
        assertEquals("0:00", TimeFormatter.format(0));
        // 9999 ms gives 0:09, so milliseconds are cut off, not rounded.
        assertEquals("0:09", TimeFormatter.format(9999));
        assertEquals("1:05", TimeFormatter.format(65000));
        // 3661000 ms gives 61:01: minutes keep counting and never wrap into hours.
        assertEquals("61:01", TimeFormatter.format(3661000));
    }

    @Test
    public void blinkRunsRepeatedlyUntilStopped() {
        final int[] runs = { 0 };
        ProgressController controller = new ProgressController(() -> runs[0]++);
        controller.startBlinking();
        // Exactly 3 runs are expected after two intervals, so this repeated call must not add a
        // second repeating chain, which would raise the count.
        controller.startBlinking();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ProgressController.BLINK_INTERVAL_MS));
        assertEquals(3, runs[0]);
        controller.stopBlinking();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4 * ProgressController.BLINK_INTERVAL_MS));
        // No run happens after stopBlinking, even over four more intervals.
        assertEquals(3, runs[0]);
    }
}
