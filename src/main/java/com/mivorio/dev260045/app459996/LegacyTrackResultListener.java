/*
 * Routes an item load result. Success passes the stored item and result to fetchTrackInfo. Error
 * codes -1 and -3 record the failing url in lastHtml.
 */
package com.mivorio.dev260045.app459996;

final class LegacyTrackResultListener implements ItemListener {
  final Radio92450 radio;
  final AudioItem item;

  LegacyTrackResultListener(Radio92450 paramRadio92450, AudioItem paramAudioItem)
  {
	  radio = paramRadio92450;
	  item = paramAudioItem;
  }

	@Override
	public final void onError(String url, int err)
  {
    String str = "onError: " + err + " for: " + url;
    switch (err)
    {
    case -3: 
    case -1: 
      radio.lastHtml = url;
      break;
    // Other error codes leave lastHtml untouched.
    default:
      break;
    }
  }

	@Override
	public final void onLoaded(LoadResult result)
  {
    radio.fetchTrackInfo(item, result);
  }
}
