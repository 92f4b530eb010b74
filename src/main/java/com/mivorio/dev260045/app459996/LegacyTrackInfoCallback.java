/*
 * Receives fetched metadata and opens the track-info dialog. Artist, album and year come from the
 * result, or are blank when it is null. Title and description come from the item. The pending item
 * and request task are cleared, so a later cancel does nothing.
 */
package com.mivorio.dev260045.app459996;

final class LegacyTrackInfoCallback implements TrackInfoListener {
  final Radio92450 radio;
  final AudioItem item;

  LegacyTrackInfoCallback(Radio92450 paramRadio92450, AudioItem paramAudioItem)
  {
	  radio = paramRadio92450;
	  item = paramAudioItem;
  }

	@Override
	public final void onTrackInfo(TrackInfo info)
  {
    radio.removeDialog(3);
    radio.pendingTrackInfoItem = null;
    radio.trackInfoTitle = item.getTitle();
    if (info != null)
    {
      radio.trackInfoArtist = info.getArtist();
      radio.trackInfoAlbum = info.getAlbum();
      radio.trackInfoYear = info.getYear();
    }
    else
    {
      radio.trackInfoArtist = "";
      radio.trackInfoAlbum = "";
      radio.trackInfoYear = "";
    }
    radio.trackInfoShoutcast = "";
    radio.trackInfoDescription = item.getDescription();
    radio.trackInfoScrollY = 0;
    radio.showingTrackInfo = true;
    radio.trackInfoTask = null;
    radio.showDialog(2);
  }
}
