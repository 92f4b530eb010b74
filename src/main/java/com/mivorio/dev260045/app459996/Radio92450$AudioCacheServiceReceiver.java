/*
 * Broadcast receiver tied to a Radio92450 activity through its radio field, which onReceive reads
 * without acting on any broadcast.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92450$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio92450 radio;

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio92450 activity = this.radio;
    }
}
