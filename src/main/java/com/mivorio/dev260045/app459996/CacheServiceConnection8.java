/*
 * Binds a Radio92358 screen to its AudioCacheService. On connect it stores the service from the
 * binder, sets serviceRegistered and queues a load of the screen's cache file. On disconnect it
 * clears that flag and drops the pending task.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection8 implements ServiceConnection {
    final Radio92358 radio;

    CacheServiceConnection8(Radio92358 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        radio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.serviceRegistered = true;
        radio.cacheService.queueLoad("Radio92358_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // On disconnect the flag drops first, then the screen's pending task is dropped.
        radio.serviceRegistered = false;
        radio.pendingTask = null;
    }
}
