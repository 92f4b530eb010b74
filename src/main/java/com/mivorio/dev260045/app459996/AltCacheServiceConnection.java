/*
 * Binds the cache service for Radio92343. On connect it casts the binder to ServiceBinder, stores
 * the AudioCacheService, marks it bound and queues a load of "Radio92343_cache.dat". On disconnect
 * it drops the flag and clears the background loader.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltCacheServiceConnection
    implements ServiceConnection {

    AltCacheServiceConnection(Radio92343 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The cast assumes the binder is a ServiceBinder; any other binder throws
        // ClassCastException here.
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        radio.cacheServiceBound = true;
        radio.audioCacheService.queueLoad("Radio92343_cache.dat");
        Radio92343.isAudioCacheEnabled();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // The flag is dropped before clearBackgroundLoader runs.
        radio.cacheServiceBound = false;
        Radio92343.clearBackgroundLoader(radio);
        Radio92343.isAudioCacheEnabled();
    }

    final Radio92343 radio;
}
