/*
 * Hands a loaded result and its item to processStreamResult.
 */
package com.mivorio.dev260045.app459996;

final class SecondaryStreamCallback implements ItemListener {
	final Radio92405 radio;
	final AudioItem item;

	SecondaryStreamCallback(Radio92405 r, AudioItem i) { radio = r; item = i; }
	
	@Override
	public final void onLoaded(final LoadResult loadResult) {
		radio.processStreamResult(item, loadResult);
	}

	@Override
	public final void onError(final String html, final int errorCode) {
		// Only error codes -3 and -1 store the HTML in lastMetadataHtml; any other code is
		// ignored.
		switch (errorCode) {
			case -3:
			case -1:
				radio.lastMetadataHtml = html;
				break;
		}
	}
}
