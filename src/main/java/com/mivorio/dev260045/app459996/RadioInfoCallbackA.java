package com.mivorio.dev260045.app459996;

final class RadioInfoCallbackA implements TrackInfoListener {
	final Radio92274 radio;
	final AudioItem item;

	RadioInfoCallbackA(final Radio92274 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	/**
	 * A null info leaves artist, album and year empty. Title and URL always come from the item,
	 * and shoutcast is always cleared.
	 */
	public final void onInfoLoaded(final TrackInfo info) {
		radio.removeDialog(3);
		Radio92274.clearTrackInfo(radio);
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
		radio.trackInfoShoutcast = "";
		radio.trackInfoUrl = item.getUrl();
		Radio92274.updateTrackView(radio);
		radio.showingTrackInfo = true;
		Radio92274.resetTrackInfoViews(radio);
		radio.showDialog(2);
	}
}
