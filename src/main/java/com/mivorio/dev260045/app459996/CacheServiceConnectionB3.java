/*
 * Connects Radio92305 to the audio cache service. On connect it stores the service, sets bound and
 * passes "Radio92305_cache.dat" to queueLoad. On disconnect it clears both. Each callback ends
 * with a Radio92305.getDefaultRepeatMode() call whose result is discarded.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionB3
        implements ServiceConnection {
    final Radio92305 radio;

    CacheServiceConnectionB3(Radio92305 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // A binder that is not a ServiceBinder makes this cast throw ClassCastException.
        this.radio.cacheService = ((AudioCacheService) ((ServiceBinder) binder).getService());
        this.radio.bound = true;
        this.radio.cacheService.queueLoad("Radio92305_cache.dat");
        Radio92305.getDefaultRepeatMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // bound is cleared before the service is dropped.
        this.radio.bound = false;
        this.radio.cacheService = null;
        Radio92305.getDefaultRepeatMode();
    }
}
