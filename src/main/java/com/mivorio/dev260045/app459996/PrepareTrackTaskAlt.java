package com.mivorio.dev260045.app459996;

/**
 * Applies a loaded track result and shows the track information dialog.
 * 
 */
final class PrepareTrackTaskAlt implements Runnable {

	final Radio92450 radio;
	final AudioItem item;
	final LoadResult result;

	PrepareTrackTaskAlt(final Radio92450 r, final AudioItem i, final LoadResult o) {
		radio = r;
		item = i;
		result = o;
	}

	@Override
	public final void run() {	
		// Dialog 3 is removed before dialog 2 opens.
		radio.removeDialog(3);
		Radio92450.applyTrackInfo(radio, item, result);
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.showDialog(2);	
	}
}
