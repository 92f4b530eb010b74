/*
 * Handles a finished track info lookup for Radio92254 by removing dialog 3, filling the track info
 * fields and showing dialog 2 scrolled to the top.
 */
package com.mivorio.dev260045.app459996;

final class TrackInfoCallback2 implements TrackInfoListener {
	final Radio92254 radio;
	final AudioItem item;

	TrackInfoCallback2(Radio92254 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		radio.removeDialog(3);
		radio.pendingItem = null;
		// Title and description always come from the item, never from info.
		radio.trackInfoTitle = item.getTitle();
		// A null info leaves artist, album and year as empty strings rather than null.
		if (info != null) {
			radio.trackInfoArtist = info.getArtist();
			radio.trackInfoAlbum = info.getAlbum();
			radio.trackInfoYear = info.getYear();
		} else {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		// Shoutcast is always blank on this path.
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		// Clearing the loader means CancelTrackTaskListener later finds nothing to cancel.
		radio.trackInfoLoader = null;
		radio.showDialog(2);
	}
}
