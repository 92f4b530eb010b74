package com.mivorio.dev260045.app459996;

final class ShowTrackDialogRunnable implements Runnable {
	final Radio92254 radio;
	final AudioItem item;

	ShowTrackDialogRunnable(Radio92254 radio, AudioItem item) {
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
		radio.trackInfoLoader = null;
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
