/*
 * Keeps the owning Radio92274 screen, set once by the constructor; that screen creates and
 * registers the receiver in onStart and drops it in onStop.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SetRingtoneService results between onStart and onStop; as on Radio92279, neither the
 * RINGTONE_SET nor the ERROR broadcast changes the screen.
 */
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
	}
}
