/*
 * Receives the ringtone service's success and error broadcasts for the radio activity and acts on
 * neither. The activity registers this receiver in onStart and removes it in onStop.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92285$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio92285 activity;

	public Radio92285$SetRingtoneReceiver(Radio92285 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Both results are received but need no further handling
		if ("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
