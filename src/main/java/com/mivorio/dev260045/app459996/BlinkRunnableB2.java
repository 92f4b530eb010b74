package com.mivorio.dev260045.app459996;

import android.view.View;

final class BlinkRunnableB2
  implements Runnable
{
  final Radio92305 radio;

  BlinkRunnableB2(Radio92305 radio)
  {
    this.radio = radio;
  }
  
  /**
   * Each run flips timeView between VISIBLE and INVISIBLE and toggles redrawPending. It
   * does nothing while the view is null.
   */
  @Override
  public final void run()
  {
    if (this.radio.timeView != null)
    {
      if (this.radio.redrawPending)
      {
        this.radio.timeView.setVisibility(View.VISIBLE);
      }
      else
      {
        this.radio.timeView.setVisibility(View.INVISIBLE);
      }
      this.radio.redrawPending = !this.radio.redrawPending;
    }
  }
}
