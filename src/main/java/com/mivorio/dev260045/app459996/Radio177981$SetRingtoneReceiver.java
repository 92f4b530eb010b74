/*
 * Listens for the ringtone service's success and error broadcasts and sets a local flag when the
 * action is one of them; it changes nothing on the activity it holds.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio177981$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio177981 radio;

    public Radio177981$SetRingtoneReceiver(Radio177981 radio) {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean handled = false;
        if ("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action)) {
            handled = true;
        }

        if ("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action)) {
            handled = true;
        }
    }

}
