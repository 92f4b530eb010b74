/*
 * Broadcast receiver with a Radio92264 field; its onReceive copies that field into a local and
 * does nothing else.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92264$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio92264 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Radio92264 activity = this.activity;
		
	}
}
