/*
 * Receives audio-cache broadcasts for the activity held in its package-visible field; onReceive
 * only copies that field into a local and changes no state.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio177980$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Radio177980 activity;
    
    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        Radio177980 activity = this.activity;
    }
}
