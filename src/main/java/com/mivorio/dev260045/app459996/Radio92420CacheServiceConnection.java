/*
 * Binding callbacks for the cache service: on connect the radio stores the bound service, marks it
 * connected and queues loading of its cache file; on disconnect the flag and the reference are
 * both cleared.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio92420CacheServiceConnection implements ServiceConnection {
    final Radio92420 radio;

    Radio92420CacheServiceConnection( Radio92420 _r ) {
        radio = _r;
    }

    @Override
    public final void onServiceConnected( ComponentName name, IBinder service ) {
        radio.audioCacheService =
                (AudioCacheService) ( (ServiceBinder) service ).getService();
        radio.cacheServiceConnected = true;
        radio.audioCacheService.queueLoad(
                "Radio92420_cache.dat" );
    }

    @Override
    public final void onServiceDisconnected( ComponentName name ) {
        radio.cacheServiceConnected = false;
        // With this reference null, the cache refresh task skips its pass.
        radio.audioCacheService = null;
    }
}
