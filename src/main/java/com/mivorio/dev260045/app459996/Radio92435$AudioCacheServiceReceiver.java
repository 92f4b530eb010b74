package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps a reference to the activity; on any broadcast it only calls isCacheEnabled, which returns
 * false.
 */
public class Radio92435$AudioCacheServiceReceiver extends BroadcastReceiver {

    Radio92435 radio;

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio92435 activity = this.radio;
        Radio92435.isCacheEnabled();
    }
}
