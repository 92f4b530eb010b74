/*
 * Receives the set-ringtone service's RINGTONE_SET and ERROR broadcasts for the owning Radio92324
 * activity, which registers it in onStart and unregisters it in onStop; neither branch takes any
 * action.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92324$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio92324 radio;

	public Radio92324$SetRingtoneReceiver(Radio92324 owner)
	{
		radio = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if ("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action))
		{
		}
		else if ("com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action))
		{
		}
	}
}
