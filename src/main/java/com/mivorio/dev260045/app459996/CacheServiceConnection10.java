/*
 * Links a Radio92410 screen to the audio cache service: on connect it stores the service, sets
 * stopAtEnd and queues the screen's own cache file.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection10 implements ServiceConnection {
    final Radio92410 radio;

    CacheServiceConnection10(Radio92410 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioCacheService, or these casts throw
        // ClassCastException.
        radio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.stopAtEnd = true;
        radio.cacheService.queueLoad("Radio92410_cache.dat");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.stopAtEnd = false;
        radio.backgroundTask = null;
    }
}
