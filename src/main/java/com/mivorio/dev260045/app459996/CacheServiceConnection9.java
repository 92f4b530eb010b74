package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the activity to the cache service and loads the saved cache index once available.
 */
final class CacheServiceConnection9 implements ServiceConnection {
    final Radio92390 radio;

    CacheServiceConnection9(final Radio92390 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioCacheService; otherwise the cast
        // throws.
        this.radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.radio.cacheEnabled = true;

        // Load the cache index saved for this screen.
        this.radio.audioCacheService.queueLoad("Radio92390_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        // The flag is lowered before pendingLoader is cleared; audioCacheService keeps its reference.
        this.radio.cacheEnabled = false;

        // Remove stale cache-only UI state when service connection drops.
        this.radio.pendingLoader = null;
    }
}
