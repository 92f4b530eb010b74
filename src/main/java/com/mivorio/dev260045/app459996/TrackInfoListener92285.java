/*
 * Closes loading dialog 3, clears the loader and the pending track, copies the item's title and
 * description and the read tags into the radio's fields, then sets showingTrackInfo and shows
 * dialog 2.
 */
package com.mivorio.dev260045.app459996;

/** Shows the tags read from Radio92285's asset or remote file in the track info dialog (2). */
final class TrackInfoListener92285 implements TrackInfoListener {
	final Radio92285 radio;
	final AudioItem item;

	TrackInfoListener92285(Radio92285 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public void onTrackInfo(TrackInfo info) {
		radio.removeDialog(3);
		radio.trackInfoLoader = null;
		radio.pendingTrack = null;
		radio.trackInfoTitle = item.getTitle();
		// A null info gives empty strings; a TrackInfo that lacks a tag passes its null on.
		radio.trackInfoArtist = info != null ? info.getArtist() : "";
		radio.trackInfoAlbum = info != null ? info.getAlbum() : "";
		radio.trackInfoYear = info != null ? info.getYear() : "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
