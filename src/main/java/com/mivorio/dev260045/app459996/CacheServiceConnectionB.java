package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionB implements ServiceConnection {
    final Radio92254 radio;

    CacheServiceConnectionB(Radio92254 radio2) {
        radio = radio2;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a LocalBinder; any other type throws ClassCastException.
        radio.cacheService = (AudioCacheService) ((LocalBinder) service).getService();
        radio.cacheServiceBound = true;
        // Each screen loads its own index file, so cache entries are not shared with other
        // screens.
        radio.cacheService.loadIndex("Radio92254_cache.dat");
        Radio92254.getSelectedIndex();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        radio.cacheServiceBound = false;
        // Cache state is cleared on disconnect, not just the bound flag.
        Radio92254.clearCacheState(radio);
        Radio92254.getSelectedIndex();
    }
}
