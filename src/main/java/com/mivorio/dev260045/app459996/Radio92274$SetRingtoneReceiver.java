package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives SetRingtoneService's result broadcasts for Radio92274. */
public class Radio92274$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio92274 activity;

	public Radio92274$SetRingtoneReceiver(Radio92274 act)
	{
		activity = act;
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
