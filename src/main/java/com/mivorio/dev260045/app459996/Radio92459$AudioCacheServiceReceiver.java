/*
 * Broadcast receiver type that holds a Radio92459 activity in its package-visible radio field.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92459$AudioCacheServiceReceiver 
                     extends BroadcastReceiver {
    Radio92459 radio;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
