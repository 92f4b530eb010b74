/*
 * A broadcast receiver that keeps an activity reference and ignores every intent it receives.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92334$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio92334 radio;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
