/*
 * A broadcast receiver for the activity whose onReceive body is empty, so any intent it gets
 * changes nothing.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92420$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio92420 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
