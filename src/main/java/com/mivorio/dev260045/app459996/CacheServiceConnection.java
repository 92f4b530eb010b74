/*
 * Stores the bound cache service on Radio177981, sets cacheServiceBound and queues a load of its
 * data file. Disconnect clears the flag and loaderTask.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {

    final Radio177981 radio;

    CacheServiceConnection(Radio177981 r) {
        this.radio = r;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or the casts
        // throw.
        this.radio.audioCache = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.radio.cacheServiceBound = true;
        this.radio.audioCache.queueLoad("Radio177981_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The flag drops before loaderTask is cleared; audioCache itself is not cleared.
        this.radio.cacheServiceBound = false;
        this.radio.loaderTask = null;
    }
}
// end CacheServiceConnection
