/*
 * Ties one AudioItem to Radio92279 so a loaded page reaches showTrackInfo together with the item
 * it was requested for; error codes other than the two recorded ones leave the radio unchanged.
 */
package com.mivorio.dev260045.app459996;

/** Radio92279's listener for a live stream's status page (twin of RadioCallbackListenerA). */
final class StreamInfoCallback92279 implements ItemListener {
	final Radio92279 radio;
	final AudioItem item;

	StreamInfoCallback92279(final Radio92279 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	public final void onLoaded(final LoadResult result) {
		radio.showTrackInfo(item, result);
	}

	/**
	 * Only codes -3 and -1 store the URI in lastFailedHtml, so that page is not asked for again.
	 */
	public final void onError(final String uri, final int code) {
		switch (code) {
		case -3:
		case -1:
			radio.lastFailedHtml = uri;
			break;
		}
	}
}
