package com.mivorio.dev260045.app459996;

/**
 * Shows the track information dialog with only the item's own title and
 * description filled in.
 * 
 */
final class ShowTrackInfoRunnable implements Runnable {

	final Radio92440 radio;
	final AudioItem item;

	ShowTrackInfoRunnable(final Radio92440 r, final AudioItem i) {
		radio = r;
		item = i;
	}

	@Override
	public final void run() {		
		// Same flow as TrackInfoListener3 with a null track. Only title and description come from
		// the item, and every other field is blank.
		radio.removeDialog(3);
		radio.pendingTrack = null;
		radio.trackInfoTask = null;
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
