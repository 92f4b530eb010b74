/*
 * Listener for SetRingtoneService's result broadcasts that the activity builds with itself as the
 * argument. It reads the action and compares it against the success and error actions, so the
 * outcome of a request from setAsRingtone reaches this method but leaves the screen as it was.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in onStart for the RINGTONE_SET and ERROR broadcasts from SetRingtoneService, and
 * unregistered in onStop.
 */
public class Radio92249$SetRingtoneReceiver extends BroadcastReceiver
{
    final Radio92249 activity;
    
    public Radio92249$SetRingtoneReceiver(final Radio92249 activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // Neither the success nor the error broadcast triggers any action here.
        if (!"com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action) && "com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action)) {}
    }
}
