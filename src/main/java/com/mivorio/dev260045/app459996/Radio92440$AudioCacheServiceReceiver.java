/*
 * Broadcast receiver that holds a Radio92440 activity in a field and takes no action for any
 * intent it receives.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92440$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio92440 activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}

}
