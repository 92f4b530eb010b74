/*
 * Holds the item and its load result until run. Then it removes dialog 3, has applyTrackInfo fill
 * the radio's fields, and sets showingTrackInfo before it asks for dialog 2.
 */
package com.mivorio.dev260045.app459996;

/** Closes Radio92285's loading dialog (3) and shows the track info dialog (2) with the result. */
final class TrackInfoResultRunnable implements Runnable {
	final Radio92285 radio;
	final AudioItem item;
	final LoadResult result;

	TrackInfoResultRunnable(Radio92285 radio, AudioItem item, LoadResult result) {
		this.radio = radio;
		this.item = item;
		this.result = result;
	}

	@Override
	public void run() {
		radio.removeDialog(3);
		radio.applyTrackInfo(item, result);
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
