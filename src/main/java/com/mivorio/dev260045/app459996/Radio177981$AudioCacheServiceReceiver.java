/*
 * Keeps a reference to the radio activity; each broadcast it gets is read into a local and causes
 * no further change.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio177981$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio177981 radio;

	@Override
	public void onReceive(Context context, Intent intent) {
        Radio177981 radio = this.radio;
	}

}
