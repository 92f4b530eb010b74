/*
 * Maps the type names kept in resources to constants and tells live streams apart from the other
 * kinds.
 */
package com.mivorio.dev260045.app459996;

/**
 * Kind of a track, from its entry in R.array.Radio&lt;N&gt;_track_types ("stream", "asset", "file",
 * "playlist"): a live stream, an audio file in the app's assets, a remote file that can be
 * downloaded, or a remote playlist file that the manager expands into its entries.
 */
public enum TrackType {
	STREAM, ASSET, FILE, PLAYLIST;

	public boolean isLiveStream() {
		return this == STREAM;
	}

	static TrackType of(String name) {
		// Trimming and upper-casing with Locale.US means " stream " maps to STREAM whatever the
		// device locale. An unknown name throws IllegalArgumentException, and null throws
		// NullPointerException.
		return valueOf(name.trim().toUpperCase(java.util.Locale.US));
	}
}
