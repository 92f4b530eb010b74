/*
 * Shows dialog 2 for an item with only its title and description. It first removes dialog 3,
 * clears the task and pending item, blanks the other track fields and resets the scroll.
 */
package com.mivorio.dev260045.app459996;

final class PrimaryPlayTask implements Runnable {
	final Radio92400 radio;
	final AudioItem item;

	PrimaryPlayTask(Radio92400 r, AudioItem i) { radio = r; item = i; }
	
	public final void run() {
		radio.removeDialog(3);
		Radio92400.clearCurrentTask(radio);
		Radio92400.clearPendingItem(radio);
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		Radio92400.resetTrackInfoScroll(radio);
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
