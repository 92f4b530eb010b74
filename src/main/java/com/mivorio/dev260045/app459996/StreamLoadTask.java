/*
 * Runs MediaMetadataRetriever on the worker thread against the first URI passed to execute, builds
 * a TrackInfo from its tags and hands it to the listener on the main thread. Only uris[0] is read.
 * Cancelling drops the listener, and onPostExecute also checks isCancelled, so a cancelled task
 * never reports.
 */
package com.mivorio.dev260045.app459996;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/** Reads a remote file's tags, as MetadataLoadTask does for an asset. */
public final class StreamLoadTask extends AsyncTask<String, Void, TrackInfo>
    implements TrackInfoTask
{
    public StreamLoadTask(final TrackInfoListener listener)
    {
        super();
        this.listener = listener;
    }

    private TrackInfoListener listener;

    /** Any runtime failure gives TrackInfo.empty(); the retriever is released in every case. */
    @Override
    protected final TrackInfo doInBackground(final String ... uris)
    {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            // An empty header map is passed with the remote URI.
            retriever.setDataSource(uris[0], new HashMap<String, String>());
            return new MetadataBuilder()
            .title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
            .artist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
            .album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
            .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
            .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
            .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
            .build();
        }
        catch ( final RuntimeException ex ) {
            ex.printStackTrace();
        }
        finally {
            try { retriever.release(); } catch ( final IOException ex ) { ex.printStackTrace(); }
        }
        // Reached only when reading threw, since the try returns its result on success.
        return TrackInfo.empty();
    }

    @Override
    protected final void onCancelled()
    {
        listener = null;
    }

    @Override
    protected final void onPostExecute(final TrackInfo trackInfo)
    {
        if ( !isCancelled() && listener != null )
            listener.onTrackInfo(trackInfo);
    }
}
