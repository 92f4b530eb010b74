/*
 * Shows track info for a loaded item. setTrackInfo fills the fields from the item and load result,
 * the scroll offset resets to 0, and showingTrackInfo is set.
 */
package com.mivorio.dev260045.app459996;

final class CurrentShowLoadedTrackTask implements Runnable {
  final Radio92456 radio;
  final AudioItem item;
  final LoadResult result;

  CurrentShowLoadedTrackTask(Radio92456 paramRadio92456, AudioItem paramAudioItem, LoadResult paramLoadResult)
  {
	  radio = paramRadio92456;
	  item = paramAudioItem;
	  result = paramLoadResult;
  }

  @Override
  public final void run()
  {
    // Dialog 3 is removed before dialog 2 opens.
    radio.removeDialog(3);
    radio.setTrackInfo(item, result);
    radio.trackInfoScrollY = 0;
    radio.showingTrackInfo = true;
    radio.showDialog(2);
  }
}
