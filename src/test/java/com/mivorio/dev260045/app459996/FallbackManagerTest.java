package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FallbackManagerTest {
    @Test
    public void aScreensLifecycleRunsThroughTheAdsAndShowsNone() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(screen);
        screen.setContentView(content);
        ActivityTracker.onCreate(screen, content);
        ActivityTracker.onResume(screen);
        ActivityTracker.onPause(screen);
        ActivityTracker.onDestroy(screen);
        assertEquals(0, content.getChildCount());
    }
}
