/*
 * Broadcast receiver that, for any intent, reads its activity field and queries the activity's
 * static audio-cache flag without acting on the answer.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92343$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio92343 activity;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Radio92343 activity = this.activity;
		Radio92343.isAudioCacheEnabled();
	}
}
