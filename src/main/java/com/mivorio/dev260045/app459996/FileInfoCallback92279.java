/*
 * Fills Radio92279's track fields from the tags and the item, clears the pending item and task,
 * then swaps loading dialog 3 for info dialog 2.
 */
package com.mivorio.dev260045.app459996;

/** Radio92279's listener for an asset's or remote file's tags (twin of RadioInfoCallbackA). */
final class FileInfoCallback92279 implements TrackInfoListener {
	final Radio92279 radio;
	final AudioItem item;

	FileInfoCallback92279(final Radio92279 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	/**
	 * A null info leaves artist, album and year empty. Title and description always come from the
	 * item, and the stream stats are always cleared.
	 */
	public final void onTrackInfo(final TrackInfo info) {
		// Dialog 3 is removed first, so the loading dialog is gone before dialog 2 opens.
		radio.removeDialog(3);
		radio.pendingItem = null;
		radio.trackInfoTitle = item.getTitle();
		if (info != null) {
			radio.trackInfoArtist = info.getArtist();
			radio.trackInfoAlbum = info.getAlbum();
			radio.trackInfoYear = info.getYear();
		} else {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		radio.trackInfoStats = "";
		radio.trackInfoDescription = item.getDescription();
		// Reset so the info dialog opens scrolled to the top.
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.infoTask = null;
		radio.showDialog(2);
	}
}
