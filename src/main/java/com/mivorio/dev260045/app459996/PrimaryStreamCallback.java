/*
 * Passes a loaded result to Radio92400.displayTrackInfo for the item.
 */
package com.mivorio.dev260045.app459996;

final class PrimaryStreamCallback implements ItemListener {
	final Radio92400 radio;
	final AudioItem item;

	PrimaryStreamCallback(Radio92400 r, AudioItem i) { radio = r; item = i; }
	
	@Override
	public final void onLoaded(final LoadResult loadResult) {
		Radio92400.displayTrackInfo(radio, item, loadResult);
	}

	@Override
	public final void onError(final String html, final int errorCode) {
		// Only error codes -3 and -1 keep the returned HTML in lastHtml; every other code is
		// ignored.
		switch (errorCode) {
			case -3:
			case -1:
				radio.lastHtml = html;
				break;
		}
	}
}
