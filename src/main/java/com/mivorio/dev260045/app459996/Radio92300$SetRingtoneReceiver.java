/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts and compares the action
 * with both names; neither case changes anything in the activity it holds.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92300$SetRingtoneReceiver extends BroadcastReceiver
{
  final Radio92300 radio;

  public Radio92300$SetRingtoneReceiver(Radio92300 radio)
  {
    this.radio = radio;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (!"com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action))
    {
      "com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action);
    }
  }
}
