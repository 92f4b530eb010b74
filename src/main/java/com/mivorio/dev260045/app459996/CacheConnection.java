/*
 * Binds Radio177980 to the AudioCacheService. On connect it stores the service on the radio and
 * queues the station's own index file. On disconnect it hands the cleanup to
 * Radio177980.clearImageLoadTask.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Radio177980's link to the audio cache: keeps the service and loads the station's cache index. */
final class CacheConnection implements ServiceConnection {

    final Radio177980 radio;

    CacheConnection(Radio177980 r) {
        this.radio = r;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast only works for binders that are ServiceBinder instances; any other binder
        // throws ClassCastException here.
        this.radio.audioCache = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.radio.audioCache.queueLoad("Radio177980_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Radio177980.clearImageLoadTask(this.radio);
    }
}
// end CacheConnection
