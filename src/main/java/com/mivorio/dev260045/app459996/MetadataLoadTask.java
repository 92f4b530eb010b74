/*
 * AsyncTask that reads tag metadata from an asset file descriptor in the background and hands a
 * TrackInfo to its listener. extractMetadata points a MediaMetadataRetriever at the descriptor's
 * offset and length and fills a MetadataBuilder with title, artist, album, year, duration and
 * genre. A null descriptor or a runtime failure yields TrackInfo.empty() instead. Cancelling
 * clears the listener, so no result is delivered afterward.
 */
package com.mivorio.dev260045.app459996;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataLoadTask extends AsyncTask
    implements TrackInfoTask
{
    public MetadataLoadTask(final TrackInfoListener listener)
    {
        super();
        this.listener = listener;
    }

    private TrackInfoListener listener;

    private static TrackInfo extractMetadata(final AssetFileDescriptor ... files)
    {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Only the first descriptor is read; a null one skips extraction and returns the empty
        // TrackInfo.
        if ( files[0] != null ) try
        {
            final AssetFileDescriptor assetDescriptor = files[0];
            retriever.setDataSource(assetDescriptor.getFileDescriptor(), assetDescriptor.getStartOffset(), assetDescriptor.getLength());
            // The artist falls back to the album artist when no artist tag is present. The finally
            // block releases the retriever after build has run, so every value is read before the
            // release.
            return new MetadataBuilder()
            .title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
            .artist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
            .album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
            .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
            .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
            .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
            .build();
        }
        catch ( final IllegalArgumentException ex ) {
            ex.printStackTrace();
        }
        catch ( final RuntimeException ex ) {
            ex.printStackTrace();
        }
        finally {
            try { retriever.release(); } catch ( final java.io.IOException ex ) { ex.printStackTrace(); }
        }
        return TrackInfo.empty();
    }

    @Override
    protected final Object doInBackground(final Object[] args)
    {
        // execute must receive an AssetFileDescriptor as its first argument; no arguments, or one
        // of another type, fails here.
        return extractMetadata((AssetFileDescriptor) args[0]);
    }

    @Override
    protected final void onCancelled()
    {
        // Dropping the listener makes sure onPostExecute cannot deliver a result after
        // cancellation.
        listener = null;
    }

    @Override
    protected final void onPostExecute(final Object result)
    {
        final TrackInfo trackInfo = (TrackInfo) result;

        if ( !isCancelled() && listener != null )
            listener.onTrackInfo(trackInfo);
    }
}
