/*
 * Fetches the status page on the AsyncTask thread, parses it, and reports on the main thread to an
 * ItemListener. doInBackground records any failure in error, and onPostExecute reads it. So each
 * run gives onLoaded exactly one result, preceded by onError when something failed. Cancelling
 * drops the listener, and no callback follows.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads a live stream's SHOUTcast status page, "7.html" next to the stream URI, whose body is
 * "current,status,peak,max,unique,bitrate,song title", into a LoadResult.
 */
public final class MetadataTask extends AsyncTask<String, Void, LoadResult>
    implements TrackInfoTask
{
    /** The status page could not be read (bad URI, server down, no such page). */
    static final int NO_PAGE = -1;
    /** The page was read but does not hold the seven fields. */
    static final int BAD_PAGE = -3;

    public MetadataTask(final ItemListener listener)
    {
        super();
        this.listener = listener;
    }

    /**
     * Set to null on cancel, so onPostExecute has nothing to call.
     */
    private ItemListener listener;
    private String uri;
    /**
     * Stays 0 when nothing fails; otherwise set to NO_PAGE or BAD_PAGE before the empty result is
     * returned.
     */
    private int error;

    /** The seven fields of a status page, or null when it does not hold them. */
    static LoadResult parse(final String page)
    {
        // Tags are stripped first: "<body>3,1,10,100,2,128,A, B</body>" becomes seven fields, with
        // "A, B" kept whole as the title because the split stops at seven.
        final String[] fields = page.replaceAll("<[^>]*>", "").split(",", 7);
        // Fewer than seven fields means the page is not a status page.
        if ( fields.length < 7 )
            return null;
        try
        {
            return new LoadResult(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()), Integer.parseInt(fields[2].trim()),
                Integer.parseInt(fields[3].trim()), Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6].trim());
        }
        catch ( final NumberFormatException ex ) {
            // A count that is not numeric, such as a blank field, also makes the page unusable.
            return null;
        }
    }

    @Override
    protected final LoadResult doInBackground(final String ... uris)
    {
        uri = uris[0];
        final ByteArrayOutputStream page = new ByteArrayOutputStream();
        // Resolving "7.html" against the stream URI replaces its last path segment, so a URI
        // ending in /stream points to 7.html in the same directory.
        try ( InputStream in = new URL(new URL(uri), "7.html").openStream() )
        {
            in.transferTo(page);
        }
        catch ( final IOException ex ) {
            error = NO_PAGE;
            return LoadResult.empty();
        }
        // ISO-8859-1 maps every byte to one char, so any body decodes without error.
        final LoadResult result = parse(new String(page.toByteArray(), StandardCharsets.ISO_8859_1));
        if ( result == null )
        {
            error = BAD_PAGE;
            return LoadResult.empty();
        }
        return result;
    }

    @Override
    protected final void onCancelled()
    {
        listener = null;
    }

    @Override
    protected final void onPostExecute(final LoadResult result)
    {
        // A failure is told first, then the empty result still closes the screen's dialog.
        if ( isCancelled() || listener == null )
            return;
        if ( error != 0 )
            listener.onError(uri, error);
        listener.onLoaded(result);
    }
}
