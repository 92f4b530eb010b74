package com.mivorio.dev260045.app459996;

import android.view.View;

final class BlinkRunnable
  implements Runnable
{
  final Radio92300 radio;

  BlinkRunnable(Radio92300 radio)
  {
    this.radio = radio;
  }
  
  /**
   * Each run flips currentTimeView between VISIBLE and INVISIBLE and toggles pendingFlag.
   * It does nothing while the view is null.
   */
  @Override
  public final void run()
  {
    if (this.radio.currentTimeView != null)
    {
      if (this.radio.pendingFlag)
      {
        this.radio.currentTimeView.setVisibility(View.VISIBLE);
      }
      else
      {
        this.radio.currentTimeView.setVisibility(View.INVISIBLE);
      }
      this.radio.pendingFlag = !this.radio.pendingFlag;
    }
  }
}
