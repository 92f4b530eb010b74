/*
 * Listens for the set-ringtone service's RINGTONE_SET and ERROR broadcasts for the activity it is
 * built with; onReceive reads and compares the action, but neither result updates the activity or
 * shows a message.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio177980$SetRingtoneReceiver extends BroadcastReceiver
{
    final Radio177980 activity;
    
    public Radio177980$SetRingtoneReceiver(final Radio177980 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if (!"com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action);
        }
    }
}
