package com.mivorio.dev260045.app459996;

final class ShowTrackDialogRunnableTwo implements Runnable {
	final Radio92259 radio;
	final AudioItem item;

	ShowTrackDialogRunnableTwo(Radio92259 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	/**
	 * Shows dialog 2 with only the item's title and description; artist, album, year and Shoutcast stay
	 * blank.
	 */
	@Override
	public final void run() {
		radio.removeDialog(3);
		radio.pendingItem = null;
		radio.infoTask = null;
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
