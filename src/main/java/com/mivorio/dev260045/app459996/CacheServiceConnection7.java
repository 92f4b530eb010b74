/*
 * Binds the cache service for Radio92339. On connect it stores the AudioCacheService, sets
 * cacheServiceBound and queues a load of "Radio92339_cache.dat". On disconnect it clears the flag
 * and pendingRequest.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection7
    implements ServiceConnection {

    CacheServiceConnection7(Radio92339 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        radio.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        radio.cacheServiceBound = true;
        // The load is queued on every connect, so a rebind queues it again.
        radio.cacheService.queueLoad("Radio92339_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // The flag is dropped before pendingRequest is cleared.
        radio.cacheServiceBound = false;
        radio.pendingRequest = null;
    }

    final Radio92339 radio;
}
