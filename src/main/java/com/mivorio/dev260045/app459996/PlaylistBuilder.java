/*
 * Collects tracks in one list and turns them into a Playlist only in build(), which also copies
 * the shuffle and repeat modes set before it. The running, finished and cancelled flags are
 * volatile, so another thread can poll isRunning and isPending or call cancel during a long
 * expansion.
 */
package com.mivorio.dev260045.app459996;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist. Screens build one from their four track arrays (setTracks); the playlist
 * managers build one from the arrays' strings (addTracks) on their worker thread, where each
 * "playlist" track is expanded: its M3U file is fetched and its entries take its place
 * ("#EXTINF:-1,title" marks a live stream, any other length a downloadable file). A manager may
 * cancel the build from another thread; build() then gives null, as it does when a fetch fails.
 */
public class PlaylistBuilder {
	private String id;
	private String name;
	private String owner;
	private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private final List<AudioItem> items = new ArrayList<AudioItem>();
	/**
	 * Checked between tracks and between M3U lines, so a cancel takes effect at the next step; a
	 * read already in progress is not interrupted.
	 */
	private volatile boolean cancelled;
	private volatile boolean running;
	private volatile boolean finished;
	/**
	 * Set by the first failed expansion, after which the remaining tracks are skipped.
	 */
	private boolean failed;

	/**
	 * id and name stay null until setName is called.
	 */
	public PlaylistBuilder(Context context) {
	}

	public PlaylistBuilder(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/** The name (the playlist's asset folder) is also its id. */
	public PlaylistBuilder setName(String name) {
		this.id = name;
		this.name = name;
		return this;
	}

	public PlaylistBuilder setTracks(Context context, int files, int titles, int descriptions, int types) {
		final Resources resources = context.getResources();
		return addTracks(resources.getStringArray(files), resources.getStringArray(titles),
				resources.getStringArray(descriptions), resources.getStringArray(types));
	}

	/** AUTOMATIC is the only mode: the managers expand; nothing is kept for it. */
	public PlaylistBuilder setExpandMode(ExpandMode mode) {
		return this;
	}

	public PlaylistBuilder setPlaylistMode(PlaylistMode mode) {
		playlistMode = mode;
		return this;
	}

	public PlaylistBuilder setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
		return this;
	}

	/** Class name of the screen the playlist belongs to. */
	public PlaylistBuilder setOwner(String owner) {
		this.owner = owner;
		return this;
	}

	public PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
		running = true;
		// files sets the count, so titles, descriptions and types must be at least as long.
		for (int i = 0; i < files.length && !cancelled && !failed; i++) {
			final TrackType type = TrackType.of(types[i]);
			if (type == TrackType.PLAYLIST) {
				try {
					expand(files[i], titles[i], descriptions[i]);
				} catch (IOException e) {
					e.printStackTrace();
					failed = true;
				}
			} else {
				items.add(new AudioItem(files[i], titles[i], descriptions[i], type));
			}
		}
		return this;
	}

	private void expand(String playlistUrl, String title, String description) throws IOException {
		final URL base = new URL(playlistUrl);
		// Every M3U file is read as UTF-8.
		final BufferedReader reader = new BufferedReader(new InputStreamReader(base.openStream(), "UTF-8"));
		try {
			String entryTitle = title;
			TrackType entryType = TrackType.STREAM;
			String line;
			while ((line = reader.readLine()) != null && !cancelled) {
				line = line.trim();
				// An #EXTINF line only sets the title and type used by the next entry line.
				if (line.startsWith("#EXTINF:")) {
					final int comma = line.indexOf(',');
					// Eight is the length of "#EXTINF:". For example, "#EXTINF:-1,Jazz" gives the
					// length "-1" and a STREAM, while "#EXTINF:215,Song" gives a FILE.
					final String length = comma < 0 ? line.substring(8) : line.substring(8, comma);
					entryType = length.trim().startsWith("-") ? TrackType.STREAM : TrackType.FILE;
					// Without a comma, the entry keeps the playlist track's own title.
					entryTitle = comma < 0 ? title : line.substring(comma + 1).trim();
				} else if (line.length() > 0 && !line.startsWith("#")) {
					// Relative entries resolve against the M3U file's URL, so a bare file name
					// points into the same folder.
					items.add(new AudioItem(new URL(base, line).toString(), entryTitle, description, entryType));
					// Resets the values so that an entry without its own #EXTINF gets the
					// playlist's title and is treated as a stream.
					entryTitle = title;
					entryType = TrackType.STREAM;
				}
			}
		} finally {
			reader.close();
		}
	}

	public Playlist build() {
		// Marks the builder finished even when it returns null, so isPending is false after any
		// build.
		running = false;
		finished = true;
		if (cancelled || failed) {
			return null;
		}
		final Playlist playlist = new Playlist(id, name, owner, items);
		playlist.setPlaylistMode(playlistMode);
		playlist.setRepeatMode(repeatMode);
		return playlist;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * True only before addTracks and build have run; a cancel before the start also makes it
	 * false.
	 */
	public boolean isPending() {
		return !running && !finished && !cancelled;
	}
}
