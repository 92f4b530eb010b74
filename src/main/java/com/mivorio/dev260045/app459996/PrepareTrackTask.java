package com.mivorio.dev260045.app459996;

/**
 * Applies a loaded track result and shows the track information dialog.
 * 
 */
final class PrepareTrackTask implements Runnable {

	final Radio92440 radio;
	final AudioItem item;
	final LoadResult result;

	PrepareTrackTask(final Radio92440 r, final AudioItem i, final LoadResult o) {
		radio = r;
		item = i;
		result = o;
	}

	@Override
	public final void run() {	
		// Dialog 3 is removed before dialog 2 opens.
		radio.removeDialog(3);
		radio.applyTrackInfo(item, result);
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.showDialog(2);	
	}
}
