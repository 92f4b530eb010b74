/*
 * Broadcast receiver tied to a Radio92324 activity whose onReceive takes no action for any intent.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92324$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio92324 radio;

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
