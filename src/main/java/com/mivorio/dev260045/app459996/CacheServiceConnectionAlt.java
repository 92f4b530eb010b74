package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the activity to the cache service and loads the saved cache index once available.
 */
final class CacheServiceConnectionAlt implements ServiceConnection {
    final Radio92400 radio;

    CacheServiceConnectionAlt(final Radio92400 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioCacheService; otherwise the cast
        // throws.
        this.radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.radio.playerReady = true;

        // Load the cache index saved for this screen.
        this.radio.audioCacheService.queueLoad("Radio92400_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        // The flag is lowered before clearHelper runs; audioCacheService keeps its reference.
        this.radio.playerReady = false;
        Radio92400.clearHelper(this.radio);
    }
}
