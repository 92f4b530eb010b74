/*
 * Holds one track's immutable data. Identity for matching is the URI plus the kind; title and the
 * other text fields play no part. EMPTY is a single shared instance for "no item".
 */
package com.mivorio.dev260045.app459996;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist: its URI (a URL, or an asset path relative to the playlist's folder),
 * title, description, kind and tags. It travels in intents as a Parcelable.
 */
public class AudioItem implements Parcelable {
	/**
	 * An empty STREAM item, compared by reference where callers need "no item".
	 */
	private static final AudioItem EMPTY = new AudioItem("", "", "", TrackType.STREAM);

	private final String uri;
	private final String title;
	private final String description;
	private final TrackType type;
	private final String artist;
	private final String album;
	private final String year;

	public AudioItem(String uri, String title, String description, TrackType type) {
		// Artist, album and year stay null for items built this way.
		this(uri, title, description, type, null, null, null);
	}

	public AudioItem(String uri, String title, String description, TrackType type,
			String artist, String album, String year) {
		this.uri = uri;
		this.title = title;
		this.description = description;
		this.type = type;
		this.artist = artist;
		this.album = album;
		this.year = year;
	}

	/** The one item that stands for "no item". */
	public static AudioItem empty() {
		return EMPTY;
	}

	public String getUri() { return uri; }
	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public TrackType getType() { return type; }
	public String getArtist() { return artist; }
	public String getAlbum() { return album; }
	public String getYear() { return year; }

	public boolean isAsset() {
		return type == TrackType.ASSET;
	}

	/** Only remote files can be downloaded (cached, set as ringtone). */
	public boolean isDownloadable() {
		return type == TrackType.FILE;
	}

	/** A URL is shown and shared with the title; an asset's path is not. */
	public boolean isUriShared() {
		return !isAsset();
	}

	/** Same track: same URI and kind. */
	public boolean isSameAs(AudioItem other) {
		// Title, description and the other text fields are ignored, so two items with the same URI
		// and kind but different titles count as the same track.
		return other != null && type == other.type && (uri == null ? other.uri == null : uri.equals(other.uri));
	}

	public static boolean isSame(AudioItem a, AudioItem b) {
		// Two nulls count as the same; a null and a non-null never do.
		return a == b || (a != null && a.isSameAs(b));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order here must match createFromParcel: uri, title, description, type name, artist,
		// album, year.
		out.writeString(uri);
		out.writeString(title);
		out.writeString(description);
		out.writeString(type.name());
		out.writeString(artist);
		out.writeString(album);
		out.writeString(year);
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			// Java evaluates these arguments left to right, so each readString lines up with its
			// writeString in the order of the constructor's parameters.
			return new AudioItem(in.readString(), in.readString(), in.readString(),
					TrackType.valueOf(in.readString()), in.readString(), in.readString(), in.readString());
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
