/*
 * A broadcast receiver tied to the radio activity through a package-visible field; receiving an
 * intent leaves everything unchanged.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92315$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio92315 radio;

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio92315 radio = this.radio;
    }
}
