/*
 * Passes a loaded result for its item to loadTrackInfo. On error codes -1 and -3 it stores the
 * page HTML in lastBad7Html, and any other code is ignored.
 */
package com.mivorio.dev260045.app459996;

final class RadioTrackCallback implements ItemListener {
	final Radio92254 radio;
	final AudioItem item;

	RadioTrackCallback(Radio92254 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onLoaded(LoadResult result) {
		radio.loadTrackInfo(item, result);
	}

	@Override
	public final void onError(String pageHtml, int code) {
		String errorMessage = "onError: " + code + " for: " + pageHtml;
		switch (code) {
			case -3:
			case -1:
				radio.lastBad7Html = pageHtml;
				break;
		}
	}
}
