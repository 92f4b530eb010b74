/*
 * Broadcast receiver that holds a Radio92310 activity reference; onReceive only copies that field
 * into a local and changes no state.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92310$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio92310 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio92310 activity = this.activity;
    }
}
