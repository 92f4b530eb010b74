/*
 * Posted when Radio92279 fails to read an asset's tags. It clears the pending item and task, then
 * opens info dialog 2 in place of loading dialog 3.
 */
package com.mivorio.dev260045.app459996;

/** Radio92279 could not open an asset for its tags (twin of ResetTrackRunnableA). */
final class InfoFailedRunnable92279 implements Runnable {
	final Radio92279 radio;
	final AudioItem item;

	InfoFailedRunnable92279(final Radio92279 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	/**
	 * Shows the track dialog with only title and description from the item; every other track
	 * field is reset to an empty string.
	 */
	public final void run() {
		// Closes the loading dialog before its fields are filled and dialog 2 is shown.
		radio.removeDialog(3);
		radio.pendingItem = null;
		radio.infoTask = null;
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoStats = "";
		radio.trackInfoDescription = item.getDescription();
		// Reset so the dialog opens at the top.
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
