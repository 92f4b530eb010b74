/*
 * Broadcast receiver that the Radio92348 activity registers for the ringtone service's
 * RINGTONE_SET and ERROR actions; onReceive compares the action with both names and changes no
 * activity or UI state.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92348$SetRingtoneReceiver extends BroadcastReceiver {

    final Radio92348 activity;

    public Radio92348$SetRingtoneReceiver(final Radio92348 activity) {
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
