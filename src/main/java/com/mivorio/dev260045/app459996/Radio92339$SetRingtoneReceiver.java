/*
 * Receives the ringtone service's result broadcasts and compares the action with the set and error
 * actions, but changes no state for either result.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92339$SetRingtoneReceiver extends BroadcastReceiver {

	final Radio92339 activity;
	
	public Radio92339$SetRingtoneReceiver(Radio92339 activity2) {
		activity = activity2;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		final String action = intent.getAction();
		if (!"com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action))
        {
			"com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action);
        }
	}
}
