/*
 * Routes the result of an item load. A loaded result goes to showTrackInfo with the stored item.
 * Error codes -1 and -3 store the failing url in lastHtml.
 */
package com.mivorio.dev260045.app459996;

final class CurrentTrackResultListener implements ItemListener
{
  final Radio92456 radio;
  final AudioItem item;

  CurrentTrackResultListener(Radio92456 paramRadio92456, AudioItem paramAudioItem)
  {
	  radio = paramRadio92456;
	  item = paramAudioItem;
  }

	@Override
	@SuppressWarnings("unused")
	public final void onError(String url, int err)
  {
    String str = "onError: " + err + " for: " + url;
    switch (err)
    {
    case -3: 
    case -1: 
      radio.lastHtml = url;
      break;
    // Any other error code leaves lastHtml unchanged.
    default:
      break;
    }
  }

	@Override
	public final void onLoaded(LoadResult result)
  {
    radio.showTrackInfo(item, result);
  }
}
