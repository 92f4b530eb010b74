/*
 * A fluent builder: each setter stores one tag and returns the builder. build passes all six to
 * TrackInfo in the order title, artist, album, year, duration, genre. Tags never set stay null,
 * and since build reads the current values each time, the builder can be reused.
 */
package com.mivorio.dev260045.app459996;

/** Collects the tags MediaMetadataRetriever gives into a TrackInfo. */
final class MetadataBuilder
{
    private String title;
    private String artist;
    private String album;
    private String year;
    private String duration;
    private String genre;

    MetadataBuilder title(final String title)
    {
        this.title = title;
        return this;
    }

    MetadataBuilder artist(final String artist)
    {
        this.artist = artist;
        return this;
    }

    MetadataBuilder album(final String album)
    {
        this.album = album;
        return this;
    }

    MetadataBuilder year(final String year)
    {
        this.year = year;
        return this;
    }

    MetadataBuilder duration(final String duration)
    {
        this.duration = duration;
        return this;
    }

    MetadataBuilder genre(final String genre)
    {
        this.genre = genre;
        return this;
    }

    TrackInfo build()
    {
        return new TrackInfo(title, artist, album, year, duration, genre);
    }
}
