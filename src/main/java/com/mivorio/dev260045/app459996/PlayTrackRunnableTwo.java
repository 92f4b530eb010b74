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
		Radio92264.loadTrackInfo(radio, item, result);
		Radio92264.prepareTrackInfo(radio);
		radio.showingTrackInfo = true;
		radio.showDialog(2);
		Radio92264.setTrackTitle(radio, item.getKey());
	}
}
