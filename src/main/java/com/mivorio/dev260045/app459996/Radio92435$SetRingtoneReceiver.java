/*
 * Receives SetRingtoneService's success and error broadcasts while the activity is started, since
 * onStart registers it and onStop unregisters it. It keeps the activity reference but reads
 * nothing from the intent except its action.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92435$SetRingtoneReceiver extends BroadcastReceiver {

    final Radio92435 radio;

    public Radio92435$SetRingtoneReceiver(
            Radio92435 activity) {
        this.radio = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Neither broadcast needs any handling
        if ("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action)) {

        } else if ("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action)) {

        }
    }
}
