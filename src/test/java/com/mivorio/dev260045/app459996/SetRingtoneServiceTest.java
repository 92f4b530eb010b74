/*
 * Tests SetRingtoneService by building it with an intent that holds an AudioItem, its folder and a
 * RingtoneManager type. The test calls onHandleIntent on the test thread and takes the action of
 * the last broadcast as the result. One test sets an asset as the notification sound and checks
 * the media store row and the copied bytes. The other passes an uncached remote file and expects
 * an error with no alarm sound set.
 */
package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.InputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
    /**
     * This is the asset folder of station 92249's playlist; asset tracks are opened under it.
     */
    private static final String FOLDER = "Radio92249/radio_playlist_459996_260045_92249";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // External storage is reported as mounted before each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void anAssetTrackBecomesTheDefaultNotificationSound() throws Exception {
        // Station 92249's first track, an asset in its playlist's folder.
        AudioItem jingle = new AudioItem("jingle.mp3", "Radio 92249 jingle", "", TrackType.ASSET);
        assertEquals("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET",
                setAs(jingle, FOLDER, RingtoneManager.TYPE_NOTIFICATION));
        // The new default notification URI is queried and read through the content resolver.
        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
        try (Cursor row = app.getContentResolver().query(sound, new String[] { MediaStore.Audio.AudioColumns.IS_NOTIFICATION }, null, null, null)) {
            assertTrue(row.moveToFirst());
            // IS_NOTIFICATION must be 1 on the row behind the new default.
            assertEquals(1, row.getInt(0));
        }
        try (InputStream copy = app.getContentResolver().openInputStream(sound); InputStream asset = app.getAssets().open(FOLDER + "/jingle.mp3")) {
            // The bytes read back through that URI must equal the asset's bytes, so the whole file
            // was copied.
            assertArrayEquals(asset.readAllBytes(), copy.readAllBytes());
        }
    }

    @Test
    public void anItemThatCannotBeReadEndsInError() throws Exception {
        // No server is started in this test, so this FILE item can be neither read nor found in a
        // cache.
        AudioItem notCached = new AudioItem("http://localhost:8765/92249/files/none.mp3", "None", "", TrackType.FILE);
        assertEquals("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR",
                setAs(notCached, FOLDER, RingtoneManager.TYPE_ALARM));
        // After the error, no default alarm sound is set.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }

    // Starts the service as a screen does and returns the action it broadcasts.
    private String setAs(AudioItem item, String folder, int type) {
        Intent intent = new Intent(app, SetRingtoneService.class);
        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM", item);
        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER", folder);
        intent.putExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", type);
        // Calling it directly means the work and its broadcast are done when it returns.
        Robolectric.buildService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is read; any earlier one from the same run is ignored.
        return sent.get(sent.size() - 1).getAction();
    }
}
