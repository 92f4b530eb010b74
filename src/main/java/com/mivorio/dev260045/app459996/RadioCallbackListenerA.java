/*
 * Passes a loaded result for one item to Radio92274.showTrackInfo. When loading fails with reason
 * -3 or -1, it records the failing key in failedKey.
 */
package com.mivorio.dev260045.app459996;

final class RadioCallbackListenerA implements ItemListener {
	final Radio92274 radio;
	final AudioItem item;

	RadioCallbackListenerA(final Radio92274 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	public final void onLoaded(final LoadResult result) {
		radio.showTrackInfo(item, result);
	}

	public final void onError(final String key, final int reason) {
		String msg = "onError: " + reason + " for: " + key;
		// Any other reason is ignored and leaves failedKey as it was.
		switch (reason) {
		case -3:
		case -1:
			radio.failedKey = key;
			break;
		}
	}
}
