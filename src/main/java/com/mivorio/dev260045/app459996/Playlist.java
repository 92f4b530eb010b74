/*
 * Holds one playlist's tracks and playback position in memory. PlaylistBuilder creates it,
 * PlaylistStore saves and reloads its id, name, owner and tracks, and PlaylistAdapter reads the
 * current index to mark a row. next and previous change currentIndex and also return it, so
 * callers get the new position straight from the call.
 */
package com.mivorio.dev260045.app459996;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * An ordered list of tracks with a current index (-1: none), the shuffle and repeat modes that
 * decide where next and previous go, and the player state last seen for it. Its name (also its
 * id) is the folder under assets that holds its asset tracks, e.g. "Radio92254/radio_playlist_...".
 */
public class Playlist {
	private final String id;
	private final String name;
	private final String owner;
	private final List<AudioItem> items;
	private final Random random = new Random();
	/**
	 * -1 means no current track; every setter and move keeps the value within -1..size-1.
	 */
	private int currentIndex = -1;
	private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private PlayerState playerState = PlayerState.Stopped;

	Playlist(String id, String name, String owner, List<AudioItem> items) {
		this.id = id;
		this.name = name;
		this.owner = owner;
		// Copies the list, so later changes to the caller's list don't reach the playlist.
		this.items = new ArrayList<AudioItem>(items);
	}

	/** True when the track arrays hold a remote playlist, which the manager must expand first. */
	public static boolean isExpandable(Context context, int types, int files) {
		final Resources resources = context.getResources();
		final String[] trackTypes = resources.getStringArray(types);
		final String[] trackFiles = resources.getStringArray(files);
		// Pairs the two arrays by position and stops at the shorter one; a PLAYLIST type with an
		// empty file name does not count.
		for (int i = 0; i < trackTypes.length && i < trackFiles.length; i++) {
			if (TrackType.of(trackTypes[i]) == TrackType.PLAYLIST && trackFiles[i].length() > 0) {
				return true;
			}
		}
		return false;
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public String getOwner() { return owner; }

	/** The asset folder: the playlist's name is its path under assets. */
	public String getFolder() {
		return name;
	}

	/**
	 * Returns the live list, not a copy; PlaylistStore.save iterates it directly.
	 */
	List<AudioItem> getItems() { return items; }

	public int size() { return items.size(); }

	public boolean isValidIndex(int index) {
		return index >= 0 && index < items.size();
	}

	public AudioItem getItem(int index) {
		return isValidIndex(index) ? items.get(index) : null;
	}

	public String getItemUri(int index) {
		final AudioItem item = getItem(index);
		return item == null ? null : item.getUri();
	}

	public int indexOf(AudioItem item) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isSameAs(item)) return i;
		}
		return -1;
	}

	public int indexOfUri(String uri) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getUri().equals(uri)) return i;
		}
		return -1;
	}

	public int getCurrentIndex() { return currentIndex; }

	public void setCurrentIndex(int index) {
		// An out-of-range index clears the position: on three tracks, setCurrentIndex(5) leaves
		// -1.
		currentIndex = isValidIndex(index) ? index : -1;
	}

	public boolean isCurrentIndex(int index) {
		// -1 never counts as current, even when nothing is selected.
		return index != -1 && index == currentIndex;
	}

	public AudioItem getCurrentItem() { return getItem(currentIndex); }

	/**
	 * Moves to the next track and returns its index, -1 past the end. A track that ends by itself
	 * (not MANUAL) is played again under ONE_TRACK; shuffle picks another track at random; past
	 * the last track ALL_TRACKS starts again at the first.
	 */
	public int next(AdvanceMode mode) {
		// MANUAL moves skip the ONE_TRACK repeat, so a skip still goes on to another track.
		if (items.isEmpty()) {
			currentIndex = -1;
		} else if (mode != AdvanceMode.MANUAL && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) {
			// stays on the same track
		} else if (playlistMode == PlaylistMode.SHUFFLE && items.size() > 1) {
			int index;
			// Draws again until the pick differs from the current track; with at least two tracks
			// this ends, and from -1 any pick is accepted.
			do {
				index = random.nextInt(items.size());
			} while (index == currentIndex);
			currentIndex = index;
		} else if (currentIndex + 1 < items.size()) {
			currentIndex++;
		} else {
			// Example with three tracks at index 2: OFF gives -1, ALL_TRACKS gives 0. A one-track
			// shuffle also ends up here, since shuffle needs two tracks.
			currentIndex = repeatMode == RepeatMode.ALL_TRACKS ? 0 : -1;
		}
		return currentIndex;
	}

	/** Moves to the previous track; before the first it goes to the last under ALL_TRACKS, else stays at the first. */
	public int previous() {
		if (items.isEmpty()) {
			currentIndex = -1;
		} else if (currentIndex > 0) {
			currentIndex--;
		} else {
			// previous ignores shuffle, and this branch is also taken from -1: with four tracks,
			// ALL_TRACKS gives 3 and any other mode gives 0.
			currentIndex = repeatMode == RepeatMode.ALL_TRACKS ? items.size() - 1 : 0;
		}
		return currentIndex;
	}

	/** Removes and returns the track; the current index follows its track, or is cleared with it. */
	public AudioItem removeItem(int index) {
		if (!isValidIndex(index)) return null;
		if (index == currentIndex) {
			currentIndex = -1;
		} else if (index < currentIndex) {
			// Example: current 2 in [a,b,c]; removing index 0 makes current 1, which is still c.
			currentIndex--;
		}
		return items.remove(index);
	}

	public PlaylistMode getPlaylistMode() { return playlistMode; }
	public void setPlaylistMode(PlaylistMode mode) { playlistMode = mode; }
	public void setRepeatMode(RepeatMode mode) { repeatMode = mode; }
	public PlayerState getPlayerState() { return playerState; }
	public void setPlayerState(PlayerState state) { playerState = state; }

	/** Same playlist: same id and the same tracks in the same order. */
	public boolean matches(Playlist other) {
		// Name, owner, modes, current index and player state are not compared.
		if (other == null || !id.equals(other.id) || other.items.size() != items.size()) return false;
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).isSameAs(other.items.get(i))) return false;
		}
		return true;
	}
}
