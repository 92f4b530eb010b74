package com.mivorio.dev260045.app459996;

final class BlinkRunnable
  implements Runnable
{
  final Radio92300 radio;

  BlinkRunnable(Radio92300 radio)
  {
    this.radio = radio;
  }
  
  /**
   * Each run flips currentTimeView between VISIBLE (0) and INVISIBLE (4) and toggles pendingFlag.
   * It does nothing while the view is null.
   */
  @Override
  public final void run()
  {
    if (this.radio.currentTimeView != null)
    {
      if (this.radio.pendingFlag)
      {
        this.radio.currentTimeView.setVisibility(0);
      }
      else
      {
        this.radio.currentTimeView.setVisibility(4);
      }
      this.radio.pendingFlag = !this.radio.pendingFlag;
    }
  }
}
