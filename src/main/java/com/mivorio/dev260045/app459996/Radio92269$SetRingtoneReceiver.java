/*
 * Receiver the activity registers for the ringtone service's RINGTONE_SET and ERROR broadcasts;
 * onReceive reads the action but changes neither the activity nor any view.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92269$SetRingtoneReceiver extends BroadcastReceiver {

    /**
     * Activity passed in by onStart; fixed at construction.
     */
    final Radio92269 activity;

    public Radio92269$SetRingtoneReceiver(Radio92269 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action);
        }
    }
}
