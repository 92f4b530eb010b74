/*
 * Receives the ringtone service's result broadcasts for the activity. onReceive compares the
 * action with the "set" and "error" actions, but changes no state in either case.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92264$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio92264 activity;

	public Radio92264$SetRingtoneReceiver(Radio92264 activity) {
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
