package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives audio cache service broadcasts for the playlist activity it refers to.
 */
public class Radio92279$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio92279 activity;

	/**
	 * Receive broadcast messages from the service
	 *
	 * @param context Context the broadcast came from
	 * @param intent  Intent that was sent
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Radio92279 activity = this.activity;
	}
}
