package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection10 implements ServiceConnection {
    final Radio92410 radio;

    CacheServiceConnection10(Radio92410 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioCacheService, or this cast throws.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.cacheServiceBound = true;
        // Loading of this screen's cache file is queued as soon as the service is reachable.
        radio.audioCacheService.queueLoad("Radio92410_cache.dat");
        Radio92410.getServiceTag();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.cacheServiceBound = false;
        Radio92410.onCacheServiceLost(radio);
        Radio92410.getServiceTag();
    }
}
