/*
 * The single callback through which a finished tag read is delivered.
 */
package com.mivorio.dev260045.app459996;

/** Told by MetadataLoadTask (assets) and StreamLoadTask (remote files) the tags they read. */
interface TrackInfoListener
{
    void onTrackInfo(TrackInfo info);
}
