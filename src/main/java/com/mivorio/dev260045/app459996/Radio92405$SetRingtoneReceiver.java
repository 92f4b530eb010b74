/*
 * Holds the Radio92405 screen for SetRingtoneService results; onStart registers it for the
 * RINGTONE_SET and ERROR actions, and onStop unregisters it.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SetRingtoneService results between onStart and onStop; as on Radio92400, neither the
 * RINGTONE_SET nor the ERROR broadcast changes the screen.
 */
public class Radio92405$SetRingtoneReceiver extends BroadcastReceiver
{
    final Radio92405 radio;

    public Radio92405$SetRingtoneReceiver(Radio92405 radio)
    {
        this.radio = radio;
    }

    @Override public void onReceive(Context context, Intent intent)
    {
    }
}
