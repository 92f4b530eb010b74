package com.mivorio.dev260045.app459996;

final class ShowTrackDialogRunnableTwo implements Runnable {
	final Radio92259 radio;
	final AudioItem item;

	ShowTrackDialogRunnableTwo(Radio92259 radio, AudioItem item) {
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
		Radio92259.resetTrackInfo(radio);
		Radio92259.refreshTrackInfoView(radio);
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoLink = item.getLink();
		Radio92259.prepareTrackInfo(radio);
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
