/*
 * Receiver that keeps a Radio92269 field; receiving a broadcast leaves every piece of state as it
 * was.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92269$AudioCacheServiceReceiver extends BroadcastReceiver {

    Radio92269 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
