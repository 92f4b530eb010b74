/*
 * These tests drive AudioCacheService through the same start intents the screens send.
 * IntentService workers do not run on their own here, so runStartedServices takes each started
 * service intent in turn and calls its onHandleIntent on the test thread. It stops at the first
 * start of a given class. setUp starts StationStandIn on the port of station 92249's second track
 * file and resolves three URLs against that address, and tearDown stops it. cache is a service
 * with the station's index already loaded.
 */
package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StationStandIn;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    private String file;
    private String stream;
    private String page;
    private AudioCacheService cache;

    @Before
    public void setUp() throws Exception {
        // This runs before any service exists, so code that checks the external storage state
        // finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTasks now run on the calling thread, so their work is done when execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The stand-in at the port of station 92249's track data.
        URL playlist = new URL(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Radio92249_track_files)[1]);
        StationStandIn.start(playlist.getPort());
        file = new URL(playlist, "files/track.mp3").toString();
        stream = new URL(playlist, "stream").toString();
        page = new URL(playlist, "/page.html").toString();
        cache = bindAndLoad();
    }

    @After
    public void tearDown() {
        StationStandIn.stop();
    }

    @Test
    public void downloadEndsInACachedFileAndASavedIndex() throws Exception {
        String url = file;
        // No component is named Void, so passing Void.class runs every started service until none
        // is left.
        cache.onStartCommand(screenIntent("DOWNLOAD", url), 0, 1);
        runStartedServices(Void.class);
        assertTrue(cache.isCached(url));
        // The cached file must be exactly as long as the body the server sends for the same URL.
        assertEquals(new URL(url).openStream().readAllBytes().length, new File(cache.getPath(url)).length());
        // A second service instance that loads the same index file must find the entry and the
        // same path. This shows the first instance wrote the index out.
        AudioCacheService reloaded = bindAndLoad();
        assertTrue(reloaded.isCached(url));
        assertEquals(cache.getPath(url), reloaded.getPath(url));
    }

    @Test
    public void deleteRemovesTheCachedFile() throws Exception {
        String url = file;
        cache.onStartCommand(screenIntent("DOWNLOAD", url), 0, 1);
        runStartedServices(Void.class);
        cache.onStartCommand(screenIntent("DELETE", url), 0, 2);
        runStartedServices(Void.class);
        assertFalse(new File(cache.getPath(url)).exists());
        assertFalse(cache.isCached(url));
        // After a delete the status goes back to READY rather than staying in some removed state.
        assertEquals(CacheState.READY, cache.getStatus(url));
    }

    @Test
    public void anHtmlAnswerEndsInError() throws Exception {
        String url = page;
        cache.onStartCommand(screenIntent("DOWNLOAD", url), 0, 1);
        runStartedServices(Void.class);
        assertEquals(CacheState.ERROR, cache.getStatus(url));
        assertFalse(new File(cache.getPath(url)).exists());
        Intent error = null;
        // The loop keeps the last ERROR broadcast. If none was sent, error stays null and the
        // assert below fails with NullPointerException.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (sent.getAction().equals("com.mivorio.dev260045.app459996.AudioCache.broadcast.ERROR"))
                error = sent;
        assertEquals(url, error.getStringExtra("com.mivorio.dev260045.app459996.extra.FILE"));
        // The message must name the refused content type.
        assertTrue(error.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE").contains("text/html"));
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        // The test needs the download still in DOWNLOADING when cancelDownload is called, and this
        // URL is used for that.
        String url = stream;
        cache.onStartCommand(screenIntent("DOWNLOAD", url), 0, 1);
        // The first FileDownloader start is not run inline. It is started on a service built from
        // its intent, so the download runs on that service's worker thread while the test polls
        // its status.
        ServiceController<FileDownloader> downloader = Robolectric.buildService(FileDownloader.class,
                runStartedServices(FileDownloader.class)).create().startCommand(0, 1);
        awaitStatus(url, CacheState.DOWNLOADING);
        cache.cancelDownload(url);
        // The cancel makes the cache start FileDownloader again. That intent is delivered to the
        // same running downloader, with start id 2, so it reaches the download in progress.
        downloader.withIntent(runStartedServices(FileDownloader.class)).startCommand(0, 2);
        awaitStatus(url, CacheState.CANCELLED);
        assertEquals(CacheState.CANCELLED, cache.getStatus(url));
        assertFalse(new File(cache.getPath(url)).exists());
    }

    private void awaitStatus(String url, CacheState state) throws InterruptedException {
        // It polls at most 500 times, 10 ms apart, which is about five seconds. Each pass idles
        // the main looper so that broadcasts and posts from the worker are handled. On timeout it
        // returns quietly and leaves the assert after it to fail.
        for (int i = 0; i < 500 && cache.getStatus(url) != state; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Binds the service and loads station 92249's index, as the screens' connections do.
    private AudioCacheService bindAndLoad() throws Exception {
        AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
        ((AudioCacheService) ((ServiceBinder) service.onBind(new Intent())).getService()).queueLoad("Radio92249_cache.dat");
        runStartedServices(Void.class);
        return service;
    }

    private static Intent screenIntent(String action, String url) {
        Intent intent = new Intent("com.mivorio.dev260045.app459996.AudioCache.action." + action, null,
                RuntimeEnvironment.getApplication(), AudioCacheService.class);
        intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", url);
        intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
        return intent;
    }

    // Runs the services the app started, in order, as their worker threads would, and delivers the
    // broadcasts they answer with; stops at (and returns) the first start of the class given.
    private static Intent runStartedServices(Class<?> until) throws Exception {
        // onHandleIntent is protected in IntentService, so it is reached by reflection.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        for (Intent intent; ; ) {
            // Each pass idles the main looper first, so broadcasts from the previous service are
            // delivered before the next start is taken.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // It returns null when no started service is left. For the first start of until, it
            // returns that intent without running it.
            if (intent == null || intent.getComponent().getClassName().equals(until.getName()))
                return intent;
            // Every started service is assumed to be an IntentService; otherwise asSubclass throws
            // ClassCastException.
            Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
            // A fresh instance is built and created for each intent, and its work runs on the test
            // thread.
            handle.invoke(Robolectric.buildService(type, intent).create().get(), intent);
        }
    }
}
