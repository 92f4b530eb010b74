package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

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

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    private HttpServer server;
    private String base;
    private AudioCacheService cache;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Test server: a station's file, an html page and an endless stream.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/92249/files/", x -> answer(x, "audio/mpeg", false));
        server.createContext("/page.html", x -> answer(x, "text/html", false));
        server.createContext("/92249/stream", x -> answer(x, "audio/mpeg", true));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        cache = bindAndLoad();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadEndsInACachedFileAndASavedIndex() throws Exception {
        String url = base + "/92249/files/track.mp3";
        cache.onStartCommand(screenIntent("DOWNLOAD", url), 0, 1);
        runStartedServices(Void.class);
        assertTrue(cache.isCached(url));
        assertEquals(8192, new File(cache.getPath(url)).length());
        AudioCacheService reloaded = bindAndLoad();
        assertTrue(reloaded.isCached(url));
        assertEquals(cache.getPath(url), reloaded.getPath(url));
    }

    @Test
    public void deleteRemovesTheCachedFile() throws Exception {
        String url = base + "/92249/files/track.mp3";
        cache.onStartCommand(screenIntent("DOWNLOAD", url), 0, 1);
        runStartedServices(Void.class);
        cache.onStartCommand(screenIntent("DELETE", url), 0, 2);
        runStartedServices(Void.class);
        assertFalse(new File(cache.getPath(url)).exists());
        assertFalse(cache.isCached(url));
        assertEquals(CacheState.READY, cache.getStatus(url));
    }

    @Test
    public void anHtmlAnswerEndsInError() throws Exception {
        String url = base + "/page.html";
        cache.onStartCommand(screenIntent("DOWNLOAD", url), 0, 1);
        runStartedServices(Void.class);
        assertEquals(CacheState.ERROR, cache.getStatus(url));
        assertFalse(new File(cache.getPath(url)).exists());
        Intent error = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (sent.getAction().equals("com.mivorio.dev260045.app459996.AudioCache.broadcast.ERROR"))
                error = sent;
        assertEquals(url, error.getStringExtra("com.mivorio.dev260045.app459996.extra.FILE"));
        assertTrue(error.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE").contains("text/html"));
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        String url = base + "/92249/stream";
        cache.onStartCommand(screenIntent("DOWNLOAD", url), 0, 1);
        ServiceController<FileDownloader> downloader = Robolectric.buildService(FileDownloader.class,
                runStartedServices(FileDownloader.class)).create().startCommand(0, 1);
        awaitStatus(url, CacheState.DOWNLOADING);
        cache.cancelDownload(url);
        downloader.withIntent(runStartedServices(FileDownloader.class)).startCommand(0, 2);
        awaitStatus(url, CacheState.CANCELLED);
        assertEquals(CacheState.CANCELLED, cache.getStatus(url));
        assertFalse(new File(cache.getPath(url)).exists());
    }

    private void awaitStatus(String url, CacheState state) throws InterruptedException {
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
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        for (Intent intent; ; ) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent == null || intent.getComponent().getClassName().equals(until.getName()))
                return intent;
            Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
            handle.invoke(Robolectric.buildService(type, intent).create().get(), intent);
        }
    }

    private static void answer(HttpExchange exchange, String type, boolean endless) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, endless ? 0 : 8192);
        try (OutputStream out = exchange.getResponseBody()) {
            do {
                out.write(new byte[8192]);
                out.flush();
                LockSupport.parkNanos(10_000_000);
            } while (endless);
        }
    }
}
