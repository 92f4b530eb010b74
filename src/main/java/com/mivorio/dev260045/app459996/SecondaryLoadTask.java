/*
 * Removes dialog 3, hands the item and load result to processMetadataResult, shows dialog 2, and
 * then updates track widgets for the item's URI.
 */
package com.mivorio.dev260045.app459996;

final class SecondaryLoadTask implements Runnable {
	final Radio92405 radio;
	final AudioItem item;
	final LoadResult result;

	SecondaryLoadTask(Radio92405 r, AudioItem i, LoadResult l) { radio = r; item = i; result = l; }
	
	public final void run() {
		radio.removeDialog(3);
		radio.processMetadataResult(item, result);
		radio.clearTrackInfo();
		radio.showingTrackInfo = true;
		radio.showDialog(2);
		radio.updateTrackWidgets(item.getUri());
	}
}
