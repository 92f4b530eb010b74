/*
 * Connects Radio92300 to the audio cache service. On connect it stores the service, sets
 * autoPlayPending and passes "Radio92300_cache.dat" to queueLoad. On disconnect it clears both.
 * Each callback ends by calling Radio92300.defaultRepeatMode() and discarding the result.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4
        implements ServiceConnection {
    final Radio92300 radio;

    CacheServiceConnection4(Radio92300 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is cast to ServiceBinder, so a binder of any other type throws
        // ClassCastException here.
        this.radio.audioCacheService = ((AudioCacheService) ((ServiceBinder) binder).getService());
        this.radio.autoPlayPending = true;
        this.radio.audioCacheService.queueLoad("Radio92300_cache.dat");
        Radio92300.defaultRepeatMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // autoPlayPending is cleared before the service is dropped.
        this.radio.autoPlayPending = false;
        this.radio.audioCacheService = null;
        Radio92300.defaultRepeatMode();
    }
}
