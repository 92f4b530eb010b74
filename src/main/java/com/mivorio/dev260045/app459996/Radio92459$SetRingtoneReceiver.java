/*
 * Receiver for the ringtone service's RINGTONE_SET and ERROR broadcasts, built around a Radio92459
 * activity; that activity registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92459$SetRingtoneReceiver extends BroadcastReceiver {
	
	/**
	 * Keeps the activity the receiver belongs to.
	 */
	public Radio92459$SetRingtoneReceiver(Radio92459 radio) {
        super();
        this.radio = radio;
    }
    
	final Radio92459 radio;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action)) {
            
        } else if ("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action)) {
            
        }
    }
}
