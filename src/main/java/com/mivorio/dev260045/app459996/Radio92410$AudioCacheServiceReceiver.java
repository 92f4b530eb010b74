/*
 * A broadcast receiver whose onReceive takes no action for any intent it receives.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92410$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio92410 radio;

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
