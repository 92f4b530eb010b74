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
		radio.setTrackInfo(item, result);
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.showDialog(2);
		radio.setTitleText(item.getUri());
	}
}
