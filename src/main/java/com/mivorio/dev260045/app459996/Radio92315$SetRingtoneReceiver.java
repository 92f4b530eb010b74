/*
 * Receives the ringtone-setting service's success and error broadcasts for the radio activity,
 * telling them apart by action; neither outcome changes any state.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92315$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio92315 radio;

    public Radio92315$SetRingtoneReceiver(Radio92315 radio) {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Calling equals on the constant keeps a null action from throwing.
        if ("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
