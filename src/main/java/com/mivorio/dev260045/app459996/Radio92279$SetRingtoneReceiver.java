package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the result broadcasts of SetRingtoneService, which setAsSound starts. It is registered
 * in onStart and unregistered in onStop.
 */
public class Radio92279$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio92279 activity;

	/**
	 * Default constructor.
	 *
	 * @param act Activity that owns this receiver
	 */
	public Radio92279$SetRingtoneReceiver(Radio92279 act)
	{
		activity = act;
	}

	/**
	 * Called when the intent is received.
	 *
	 * @param context Context it was sent from
	 * @param intent  Intent that was sent
	 */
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
