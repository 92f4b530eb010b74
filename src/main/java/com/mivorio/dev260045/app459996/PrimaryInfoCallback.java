/*
 * Fills the radio's track-info fields for one item from a TrackInfo result, then shows dialog 2.
 * Beforehand it removes dialog 3 and clears the current task, and afterwards it clears the pending
 * item.
 */
package com.mivorio.dev260045.app459996;

final class PrimaryInfoCallback implements TrackInfoListener {
	final Radio92400 radio;
	final AudioItem item;

	PrimaryInfoCallback(Radio92400 r, AudioItem i) { radio = r; item = i; }
	
	@Override
	public final void onTrackInfo(final TrackInfo info) {
		radio.removeDialog(3);
		Radio92400.clearCurrentTask(radio);
		radio.trackInfoTitle = item.getTitle();
		// A null info sets artist, album and year to empty strings, so values from a previous
		// track are not shown.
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
		radio.trackInfoDescription = item.getDescription();
		Radio92400.resetTrackInfoScroll(radio);
		radio.showingTrackInfo = true;
		Radio92400.clearPendingItem(radio);
		radio.showDialog(2);
	}

	}
