/*
 * Opens the track-info dialog using only the item's title and description, with artist, album,
 * year and shoutcast blanked. The request task and item are cleared first, so a later cancel of
 * the loading dialog finds nothing to cancel.
 */
package com.mivorio.dev260045.app459996;

final class CurrentShowTrackInfoTask implements Runnable {
  final Radio92456 radio;
  final AudioItem item;

  CurrentShowTrackInfoTask(Radio92456 paramRadio92456, AudioItem paramAudioItem)
  {
	  radio = paramRadio92456;
	  item = paramAudioItem;
  }

  @Override
  public final void run()
  {
    
	radio.removeDialog(3);
    radio.trackInfoItem = null;
    radio.trackInfoTask = null;
    radio.trackInfoTitle = item.getTitle();
    radio.trackInfoArtist = "";
    radio.trackInfoAlbum = "";
    radio.trackInfoYear = "";
    radio.trackInfoShoutcast = "";
    radio.trackInfoDescription = item.getDescription();
    radio.trackInfoScrollY = 0;
    radio.showingTrackInfo = true;
    radio.showDialog(2);
  }
}
