/*
 * Receiver registered in onStart for the ringtone service's set and error broadcasts; onReceive
 * reads the action and compares it with both names, and no state or view change follows either
 * result.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92400$SetRingtoneReceiver extends BroadcastReceiver
{
    final Radio92400 radio;

    public Radio92400$SetRingtoneReceiver(Radio92400 radio)
    {
        this.radio = radio;
    }

    @Override public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (!"com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action);
        }
    }
}
