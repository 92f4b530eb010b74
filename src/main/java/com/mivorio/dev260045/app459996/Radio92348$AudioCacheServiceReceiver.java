/*
 * Broadcast receiver whose onReceive makes one call to the static Radio92348.isAudioCacheEnabled()
 * for every intent it gets and changes no state.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92348$AudioCacheServiceReceiver extends BroadcastReceiver {

    Radio92348 activity;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Radio92348.isAudioCacheEnabled();
    }

}
