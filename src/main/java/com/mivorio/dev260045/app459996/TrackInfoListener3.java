package com.mivorio.dev260045.app459996;

/**
 * Listener that fills in the track information fields from the received
 * track info and shows the track information dialog.
 * 
 */
final class TrackInfoListener3 implements TrackInfoListener {
	final Radio92440 radio;
	final AudioItem item;

	TrackInfoListener3(final Radio92440 r, final AudioItem i) {
		radio = r;
		item = i;
	}

	@Override
	public final void onTrackInfo(final TrackInfo track) {
		radio.removeDialog(3);
		radio.pendingTrack = null;
		radio.trackInfoTitle = item.getTitle();

		// A null track blanks artist, album and year, so no values from an earlier track remain.
		if (track != null) {
			radio.trackInfoArtist = track.getArtist();
			radio.trackInfoAlbum = track.getAlbum();
			radio.trackInfoYear = track.getYear();
		} else {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}

		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		radio.trackInfoScrollY = 0;
		// All fields are filled before dialog 2 is shown.
		radio.showingTrackInfo = true;
		radio.trackInfoTask = null;
		radio.showDialog(2);
	}
}
