/*
 * Receives SetRingtoneService result broadcasts for Radio92310, registered in the activity's
 * onStart; RINGTONE_SET and ERROR are told apart by action string, but neither branch acts on the
 * activity.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92310$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio92310 activity;

    public Radio92310$SetRingtoneReceiver(Radio92310 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action)) {

        } else if ("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action)) {

        }
    }
}
