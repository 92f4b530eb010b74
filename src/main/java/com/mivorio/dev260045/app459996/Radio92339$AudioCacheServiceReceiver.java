/*
 * Ignores every cache broadcast it receives, and nothing in this class sets its activity field.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92339$AudioCacheServiceReceiver extends BroadcastReceiver {

	Radio92339 activity;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Cache broadcasts need no handling here.
	}
}
