/*
 * Immutable holder of six tag strings, set once in the constructor and read through the getters.
 * The shared empty instance stands for a read that failed.
 */
package com.mivorio.dev260045.app459996;

/** A track's tags; built by MetadataBuilder. Tags the file lacks are null. */
final class TrackInfo
{
    /**
     * Built once from a MetadataBuilder given no values and returned by every call to empty(), so
     * all callers share one instance.
     */
    private static final TrackInfo EMPTY = new MetadataBuilder().build();

    private final String title;
    private final String artist;
    private final String album;
    private final String year;
    private final String duration;
    private final String genre;

    TrackInfo(final String title, final String artist, final String album, final String year, final String duration, final String genre)
    {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
    }

    static TrackInfo empty()
    {
        return EMPTY;
    }

    String getTitle()
    {
        return title;
    }

    String getArtist()
    {
        return artist;
    }

    String getAlbum()
    {
        return album;
    }

    String getYear()
    {
        return year;
    }
}
