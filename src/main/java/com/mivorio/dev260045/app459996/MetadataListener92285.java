/*
 * onLoaded always forwards to fetchTrackInfo, even with the empty result that follows a failure;
 * onError records only the two page-failure codes.
 */
package com.mivorio.dev260045.app459996;

/**
 * Hands Radio92285 its live stream's status; a stream whose status page failed is kept in
 * lastHtml, so it is not fetched again.
 */
final class MetadataListener92285 implements ItemListener {
	final Radio92285 radio;
	final AudioItem item;

	MetadataListener92285(Radio92285 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public void onLoaded(LoadResult result) {
		radio.fetchTrackInfo(item, result);
	}

	@Override
	public void onError(String uri, int code) {
		// Any other code leaves lastHtml unchanged.
		if (code == MetadataTask.NO_PAGE || code == MetadataTask.BAD_PAGE) {
			radio.lastHtml = uri;
		}
	}
}
