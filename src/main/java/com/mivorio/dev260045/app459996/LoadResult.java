/*
 * An immutable value built by MetadataTask.parse and handed to ItemListener.onLoaded. The
 * constructor takes the fields in the same order the page gives them.
 */
package com.mivorio.dev260045.app459996;

/**
 * The seven fields of a stream's SHOUTcast status page (7.html), in the page's order: current
 * listeners, status (non-zero: online), peak, max, unique listeners, bitrate, song title.
 * empty() is the one shared instance meaning "no status".
 */
public class LoadResult {
	/**
	 * All zeros and an empty title. empty() always returns this one object, so "no status" can be
	 * recognised by reference.
	 */
	private static final LoadResult EMPTY = new LoadResult(0, 0, 0, 0, 0, 0, "");

	private final int currentListeners;
	private final int status;
	private final int peakListeners;
	private final int maxListeners;
	private final int uniqueListeners;
	/**
	 * The bitrate exactly as the page gives it, with no unit conversion.
	 */
	private final int bitrate;
	/**
	 * Everything after the sixth comma of the page, so a title that contains commas stays whole.
	 */
	private final String songTitle;

	public LoadResult(int currentListeners, int status, int peakListeners, int maxListeners,
			int uniqueListeners, int bitrate, String songTitle) {
		this.currentListeners = currentListeners;
		this.status = status;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.songTitle = songTitle;
	}

	public static LoadResult empty() {
		return EMPTY;
	}

	public int getCurrentListeners() { return currentListeners; }
	public int getStatus() { return status; }
	public int getPeakListeners() { return peakListeners; }
	public int getMaxListeners() { return maxListeners; }
	public int getUniqueListeners() { return uniqueListeners; }
	public int getBitrate() { return bitrate; }
	public String getSongTitle() { return songTitle; }
}
