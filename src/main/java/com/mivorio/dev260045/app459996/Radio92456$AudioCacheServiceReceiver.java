/*
 * Broadcast receiver for the audio cache service that holds the playlist activity in a
 * package-visible field.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92456$AudioCacheServiceReceiver
        extends BroadcastReceiver {
    Radio92456 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio92456 activity = this.activity;
    }
}
