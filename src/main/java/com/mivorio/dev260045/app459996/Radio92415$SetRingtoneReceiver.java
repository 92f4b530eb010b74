/*
 * Listens for SetRingtoneService's success and error broadcasts while the screen is started. The
 * activity registers it in onStart and removes it in onStop, and only the action of each intent is
 * read.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Both actions are received, but neither changes anything on the screen.
 */
public class Radio92415$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio92415 activity;

    public Radio92415$SetRingtoneReceiver(Radio92415 activity) {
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
