/*
 * Scrolls the given view to x 0 and the saved trackInfoScrollY, which the show paths reset to 0 so
 * each new dialog opens at the top.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class LegacyScrollToBottomTask implements Runnable
{
  final Radio92450 radio;
  final ScrollView view;

  LegacyScrollToBottomTask(Radio92450 paramRadio92450, ScrollView paramScrollView) 
  {
	  radio = paramRadio92450;
	  view = paramScrollView;
  }

  @Override
  public void run()
  {
    view.scrollTo(0, radio.trackInfoScrollY);
  }
}
