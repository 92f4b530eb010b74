package com.mivorio.dev260045.app459996;

/**
 * Listener that passes a loaded track result on to the activity and
 * remembers the path of a track that failed with error -1 or -3.
 * 
 */
final class TrackLoadListener implements ItemListener {
	final Radio92440 radio;
	final AudioItem item;

	TrackLoadListener(final Radio92440 r, final AudioItem i) {
		radio = r;
		item = i;
	}

	@Override
	public final void onLoaded(LoadResult result) {
		radio.fetchTrackInfo(item, result);
	}

	@Override
	public final void onError(String trackPath, int reason) {
		
		String message = "onError: " + reason + " for: " + trackPath;
		// Only reasons -1 and -3 record the path. Any other reason leaves errorTrackPath as it
		// was, and nothing is shown.
		switch(reason) {
			case -3:
			case -1: {
				radio.lastStreamUrl = trackPath;
				break;
			}
			default:
				break;
		}
	}
}
