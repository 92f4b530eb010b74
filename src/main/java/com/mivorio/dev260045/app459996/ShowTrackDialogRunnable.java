package com.mivorio.dev260045.app459996;

final class ShowTrackDialogRunnable implements Runnable {
	final Radio92254 radio;
	final AudioItem item;

	ShowTrackDialogRunnable(Radio92254 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	/**
	 * Shows dialog 2 with only the item's title and link; artist, album, year and Shoutcast stay
	 * blank.
	 */
	@Override
	public final void run() {
		radio.removeDialog(3);
		Radio92254.resetTrackInfo(radio);
		Radio92254.refreshTrackInfoView(radio);
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoLink = item.getLink();
		Radio92254.prepareTrackInfo(radio);
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
