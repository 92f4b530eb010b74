/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts on behalf of Radio92305;
 * both branches are empty, so receiving either action changes nothing on screen.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92305$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio92305 activity;

    public Radio92305$SetRingtoneReceiver(Radio92305 radio) {
        activity = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET"
                .equals(action)) {
        } else if ("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR"
                .equals(action)) {
        }
    }
}
