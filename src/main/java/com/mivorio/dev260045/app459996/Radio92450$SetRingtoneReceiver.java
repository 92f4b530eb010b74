/*
 * Receiver that the radio activity registers for SetRingtoneService's RINGTONE_SET and ERROR
 * broadcasts; onReceive compares the action with both names and takes no further step for either.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92450$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio92450 radio;

    public Radio92450$SetRingtoneReceiver(Radio92450 activity) {
        super();
        this.radio = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action);
        }
    }
}
