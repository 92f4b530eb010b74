/*
 * Listens for the ringtone service's set and error broadcasts; onReceive only compares the action
 * against those two names and changes nothing on the activity or elsewhere.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92343$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio92343 activity;
	
	public Radio92343$SetRingtoneReceiver(Radio92343 activityArg)
	{
		activity = activityArg;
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
