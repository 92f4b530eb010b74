/*
 * Scrolls the given view to x 0 and the saved trackInfoScrollY; the show tasks reset that offset
 * to 0, so a new dialog starts at the top.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class CurrentScrollToBottomTask implements Runnable
{
  final Radio92456 radio;
  final ScrollView view;

  CurrentScrollToBottomTask(Radio92456 paramRadio92456, ScrollView paramScrollView) 
  {
	  radio = paramRadio92456;
	  view = paramScrollView;
  }

  @Override
  public void run()
  {
    view.scrollTo(0, radio.trackInfoScrollY);
  }
}
