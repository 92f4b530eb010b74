/*
 * Receiver bound to the Radio92440 activity for the ringtone service's result actions; onReceive
 * only compares the incoming action with the ringtone-set and error actions and changes nothing in
 * the activity.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92440$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio92440 activity;

	public Radio92440$SetRingtoneReceiver(Radio92440 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (!"com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			"com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action);
		}
	}
}
