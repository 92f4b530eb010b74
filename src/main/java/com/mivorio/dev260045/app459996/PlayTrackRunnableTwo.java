package com.mivorio.dev260045.app459996;

final class PlayTrackRunnableTwo implements Runnable {
	final Radio92264 radio;
	final AudioItem item;
	final LoadResult result;

	PlayTrackRunnableTwo(Radio92264 radio, AudioItem item, LoadResult result) {
		this.radio = radio;
		this.item = item;
		this.result = result;
	}

	@Override
	public final void run() {
		radio.removeDialog(3);
		radio.setTrackInfo(item, result);
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.showDialog(2);
		radio.setTrackTitle(item.getUri());
	}
}
