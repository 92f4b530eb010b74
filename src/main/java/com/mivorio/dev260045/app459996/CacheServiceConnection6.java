/*
 * Binds Radio92334 to its AudioCacheService: on connect it stores the service, marks it bound and
 * queues a load of the cache data file; on disconnect it clears the flag and infoLoader.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection6 implements ServiceConnection {
    private final Radio92334 radio;

    CacheServiceConnection6(Radio92334 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder, or this cast throws.
        radio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        // cacheServiceBound is raised on connect and dropped on disconnect.
        radio.cacheServiceBound = true;
        radio.cacheService.queueLoad("Radio92334_cache.dat");
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        radio.cacheServiceBound = false;
        radio.infoLoader = null;
    }
}
