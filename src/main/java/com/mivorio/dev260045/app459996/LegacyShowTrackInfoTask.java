package com.mivorio.dev260045.app459996;

final class LegacyShowTrackInfoTask implements Runnable {
  final Radio92450 radio;
  final AudioItem item;

  LegacyShowTrackInfoTask(Radio92450 paramRadio92450, AudioItem paramAudioItem)
  {
	  radio = paramRadio92450;
	  item = paramAudioItem;
  }

	@Override
	public final void run()
  {
    // Fallback display: only title and description come from the item, and every other field is blank
    // before dialog 2 opens.
    radio.removeDialog(3);
    radio.pendingTrackInfoItem = null;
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
