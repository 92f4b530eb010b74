/*
 * Receiver that the activity registers in onStart for the ringtone service's set and error
 * broadcasts; it tells the two actions apart and keeps the activity it was built with.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92456$SetRingtoneReceiver
extends BroadcastReceiver
{
	final Radio92456 activity;

	public Radio92456$SetRingtoneReceiver(Radio92456 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action)) {
		}
		else if ("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
