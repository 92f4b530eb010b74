/*
 * Registers two activities that accept a text/plain ACTION_SEND, then builds the share item view
 * from ShareActionProvider. The checks: both targets are listed, the default button starts the
 * first one with the share extra, the choice is written to the history file, and the target chosen
 * last becomes the default for a new view.
 */
package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareActionProviderTest {
    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Compose");
    private static final ComponentName CHAT = new ComponentName("com.example.chat", "com.example.chat.Send");
    private Activity activity;

    @Before
    public void registerShareTargets() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        for (ComponentName target : new ComponentName[] {MAIL, CHAT}) {
            // Adding the activity plus a SEND filter for text/plain makes each one resolve for the
            // share intent.
            packages.addActivityIfNotPresent(target);
            packages.addIntentFilterForActivity(target, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        }
    }

    private ActivityChooserView shareItemView() {
        ShareActionProvider provider = new ShareActionProvider(activity);
        // Every view built here reads and writes the same history file under getFilesDir. That is
        // how the second test's new view sees the choice made on the first.
        provider.setShareHistoryFileName("share_history.xml");
        provider.setShareIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Song"));
        // The cast assumes onCreateActionView returns an ActivityChooserView.
        return (ActivityChooserView) provider.onCreateActionView();
    }

    @Test
    public void listsTheShareTargetsAndStartsTheDefaultOne() throws Exception {
        ActivityChooserView chooser = shareItemView();
        assertEquals(2, chooser.adapter.getCount());
        // The adapter's first item is the default, so clicking the default button must start that
        // activity.
        String name = ((ResolveInfo) chooser.adapter.getItem(0)).activityInfo.name;
        chooser.defaultActivityButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(name, started.getComponent().getClassName());
        assertEquals("Song", started.getStringExtra(Intent.EXTRA_TEXT));
        String history = new String(Files.readAllBytes(new File(activity.getFilesDir(), "share_history.xml").toPath()));
        // The history must record the started component in its flattened package/class form.
        assertTrue(history, history.contains(started.getComponent().flattenToString()));
    }

    @Test
    public void theTargetChosenLastIsTheDefaultNextTime() {
        // chooseActivity(1) picks the second target and records it. A view built afterwards,
        // reading the same history file, must offer that target as its default.
        Intent chosen = shareItemView().adapter.getDataModel().chooseActivity(1);
        assertEquals(chosen.getComponent().getClassName(), shareItemView().adapter.getDefaultActivity().activityInfo.name);
    }
}
