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
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        // startupPending is raised before the cache file load is queued; a disconnect lowers it
        // again and clears the cache state for Radio92279.
        radio.startupPending = true;
        radio.audioCacheService.queueLoad("Radio92279_cache.dat");
        Radio92279.getRepeatMode();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        radio.startupPending = false;
        Radio92279.clearCacheState(radio);
        Radio92279.getRepeatMode();
    }
}
