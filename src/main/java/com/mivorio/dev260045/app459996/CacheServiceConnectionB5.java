/*
 * Links a Radio92415 screen to the audio cache service; serviceStarted is true while connected,
 * and disconnect clears both it and the stored service.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionB5 implements ServiceConnection {
    final Radio92415 radio;

    CacheServiceConnectionB5(Radio92415 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.serviceStarted = true;
        // Runs after the field is assigned, so the screen's cache file is queued on the stored
        // service instance.
        radio.audioCacheService.queueLoad("Radio92415_cache.dat");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.serviceStarted = false;
        radio.audioCacheService = null;
    }
}
