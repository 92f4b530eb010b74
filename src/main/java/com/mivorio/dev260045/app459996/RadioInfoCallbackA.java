/*
 * On receiving track info for one item, closes dialog 3 and fills Radio92274's track info fields.
 * It then opens dialog 2 with them.
 */
package com.mivorio.dev260045.app459996;

final class RadioInfoCallbackA implements TrackInfoListener {
	final Radio92274 radio;
	final AudioItem item;

	RadioInfoCallbackA(final Radio92274 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	public final void onTrackInfo(final TrackInfo info) {
		radio.removeDialog(3);
		radio.pendingItem = null;
		radio.trackInfoTitle = item.getTitle();
		// A null info blanks artist, album and year; title and URL still come from the item.
		if (info != null) {
			radio.trackInfoArtist = info.getArtist();
			radio.trackInfoAlbum = info.getAlbum();
			radio.trackInfoYear = info.getYear();
		} else {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		radio.trackInfoShoutcast = "";
		radio.trackInfoUrl = item.getDescription();
		// Opens at the top, and clearing infoTask makes the cancel listener for dialog 3 do
		// nothing afterwards.
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.infoTask = null;
		radio.showDialog(2);
	}
}
