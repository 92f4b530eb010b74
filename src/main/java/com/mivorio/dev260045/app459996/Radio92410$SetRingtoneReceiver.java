/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for the radio activity, which
 * registers it in onStart and unregisters it in onStop; neither action changes any state.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92410$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio92410 radio;

	public Radio92410$SetRingtoneReceiver(Radio92410 radio) {
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
