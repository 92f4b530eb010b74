/*
 * Shows dialog 2 for an item with only its title and description. First it removes dialog 3,
 * cancels the current task and retry, and blanks artist, album, year and shoutcast.
 */
package com.mivorio.dev260045.app459996;

final class SecondaryPlayTask implements Runnable {
	final Radio92405 radio;
	final AudioItem item2;

	SecondaryPlayTask(Radio92405 r, AudioItem i) { radio = r; item2 = i; }
	
	public final void run() {
		radio.removeDialog(3);
		radio.cancelCurrentTask();
		radio.cancelRetry();
		radio.trackInfoTitle = item2.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item2.getDescription();
		radio.clearTrackInfo();
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
