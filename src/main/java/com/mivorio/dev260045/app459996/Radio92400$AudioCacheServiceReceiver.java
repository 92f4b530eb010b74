/*
 * Receiver whose onReceive only queries Radio92400's static cache flag, which returns false, and
 * acts on nothing else.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92400$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio92400 radio;

	@Override public void onReceive(Context context, Intent intent)
	{
		Radio92400.isCacheEnabled();
	}
}
