/*
 * Receives audio cache broadcasts for Radio92305; onReceive only calls the static
 * hasCacheIndicators check, which returns false, and changes no state.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92305$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio92305 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio92305 radio = this.activity;
        Radio92305.hasCacheIndicators();
    }
}
