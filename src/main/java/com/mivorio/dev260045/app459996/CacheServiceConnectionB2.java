package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Service connection for cache */
final class CacheServiceConnectionB2 implements ServiceConnection {
    final Radio92279 radio;

    CacheServiceConnectionB2(final Radio92279 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        radio.audioCache = (AudioCacheService) ((ServiceBinder) service).getService();
        // cacheReady is raised before the cache file load is queued; a disconnect lowers it
        // again and clears the cache state for Radio92279.
        radio.cacheReady = true;
        radio.audioCache.queueLoad("Radio92279_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        radio.cacheReady = false;
        radio.audioCache = null;
    }
}
