package com.mivorio.dev260045.app459996;

final class ShowTrackDialogRunnableB implements Runnable {
	final Radio92279 radio;
	final AudioItem item;
	final LoadResult result;

	ShowTrackDialogRunnableB(final Radio92279 radio, final AudioItem item, final LoadResult result) {
		this.radio = radio;
		this.item = item;
		this.result = result;
	}

	/**
	 * Removes dialog 3 before filling the track fields, then sets showingTrackInfo and shows
	 * dialog 2.
	 */
	public final void run() {
		radio.removeDialog(3);
		Radio92279.applyTrackInfo(radio, item, result);
		Radio92279.updateTrackView(radio);
		radio.showingTrackInfo = true;
		radio.showDialog(2);
		Radio92279.setTrackTitle(radio, item.getKey());
	}
}
