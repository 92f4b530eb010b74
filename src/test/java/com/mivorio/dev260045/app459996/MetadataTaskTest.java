package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StationStandIn;

@RunWith(RobolectricTestRunner.class)
public class MetadataTaskTest {
    private final List<Object> told = new ArrayList<>();
    private final ItemListener listener = new ItemListener() {
        public void onLoaded(LoadResult result) { told.add(result); }
        public void onError(String uri, int code) { told.add(uri); told.add(code); }
    };

    @After
    public void stopStandIn() {
        StationStandIn.stop();
    }

    private LoadResult fetch(String stream) throws Exception {
        told.clear();
        MetadataTask task = new MetadataTask(listener);
        task.execute(stream).get();
        ShadowLooper.idleMainLooper();
        return (LoadResult) told.get(told.size() - 1);
    }

    @Test
    public void liveStreamStatusCountsTheListenersThatConnect() throws Exception {
        String stream = "http://localhost:" + StationStandIn.start(0) + "/92249/stream";
        LoadResult before = fetch(stream);
        assertEquals(0, before.getCurrentListeners());
        assertEquals(128, before.getBitrate());
        try (InputStream listening = new URL(stream).openStream()) {
            listening.read(new byte[4096]);
            LoadResult after = fetch(stream);
            assertEquals(1, after.getCurrentListeners());
            assertEquals(1, after.getPeakListeners());
            assertEquals(1, after.getStatus());
            assertEquals("Station 92249 track", after.getSongTitle());
        }
        assertEquals(1, told.size());
    }

    @Test
    public void serverDownIsToldAsNoPageThenAnEmptyResult() throws Exception {
        int port = StationStandIn.start(0);
        StationStandIn.stop();
        String stream = "http://localhost:" + port + "/92249/stream";
        assertSame(LoadResult.empty(), fetch(stream));
        assertEquals(List.of(stream, -1, LoadResult.empty()), told);
    }

    @Test
    public void statusPageParse() {
        LoadResult good = MetadataTask.parse("<html><body>3,1,5,32,2,128,Artist - Song, live</body></html>");
        assertEquals(List.of(3, 1, 5, 32, 2, 128, "Artist - Song, live"), List.of(good.getCurrentListeners(), good.getStatus(),
                good.getPeakListeners(), good.getMaxListeners(), good.getUniqueListeners(), good.getBitrate(), good.getSongTitle()));
        assertNull(MetadataTask.parse("<html><body>3,1,5,32</body></html>"));
        assertNull(MetadataTask.parse("<html><body>3,1,five,32,2,128,Song</body></html>"));
    }
}
