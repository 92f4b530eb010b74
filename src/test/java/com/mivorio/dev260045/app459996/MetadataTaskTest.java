/*
 * Checks how a status page body splits into fields: current listeners, status, peak, max and
 * unique listeners, bitrate, and then the song title.
 */
package com.mivorio.dev260045.app459996;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetadataTaskTest {
    @Test
    public void statusPageParse() {
        // The title keeps its own comma, so only the first six commas split fields.
        LoadResult good = MetadataTask.parse("<html><body>3,1,5,32,2,128,Artist - Song, live</body></html>");
        assertEquals(List.of(3, 1, 5, 32, 2, 128, "Artist - Song, live"), List.of(good.getCurrentListeners(), good.getStatus(),
                good.getPeakListeners(), good.getMaxListeners(), good.getUniqueListeners(), good.getBitrate(), good.getSongTitle()));
        // Fewer than seven fields, or a non-number in a numeric field, gives null rather than an
        // exception.
        assertNull(MetadataTask.parse("<html><body>3,1,5,32</body></html>"));
        assertNull(MetadataTask.parse("<html><body>3,1,five,32,2,128,Song</body></html>"));
    }
}
