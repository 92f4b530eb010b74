/*
 * Receives a broadcast and responds only by querying the static Radio92300.isCacheEnabled setting.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92300$AudioCacheServiceReceiver extends BroadcastReceiver
{
  Radio92300 radio;

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Radio92300.isCacheEnabled();
  }
}
