/*
 * Receives audio cache broadcasts for the radio activity and takes no action on any of them,
 * holding only an activity reference.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92285$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio92285 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Cache broadcasts need no handling here
	}
}
