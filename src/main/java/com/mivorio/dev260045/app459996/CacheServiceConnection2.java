/*
 * Connects Radio92249 to an AudioCacheService. On connect it stores the service taken from the
 * ServiceBinder, sets the bound flag and queues a load of Radio92249_cache.dat. On disconnect it
 * clears the flag and drops the background loader.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {
    final Radio92249 radio;

    CacheServiceConnection2(Radio92249 radio2) {
        radio = radio2;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder; any other type throws ClassCastException.
        radio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.cacheServiceBound = true;
        // The load is queued through the field set two lines above, so that assignment must come
        // first.
        radio.cacheService.queueLoad("Radio92249_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        radio.cacheServiceBound = false;
        radio.backgroundLoader = null;
    }
}
