package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives audio cache broadcasts. onReceive ignores every one of them.
 */
public class Radio92254$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Radio92254 activity;
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Cache broadcasts need no update on this screen.
    }
}
