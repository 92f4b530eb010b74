/*
 * Closes dialog 3, clears the pending item and info task, and opens dialog 2 showing only the
 * item's title and description. Artist, album, year and shoutcast fields are blank.
 */
package com.mivorio.dev260045.app459996;

final class ResetTrackRunnableA implements Runnable {
	final Radio92274 radio;
	final AudioItem item;

	ResetTrackRunnableA(final Radio92274 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	public final void run() {
		radio.removeDialog(3);
		radio.pendingItem = null;
		radio.infoTask = null;
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoUrl = item.getDescription();
		// Scroll is reset so the dialog opens at its top.
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
