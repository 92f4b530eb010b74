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
        // The binder must wrap an AudioCacheService; loading the saved cache file is queued as
        // soon as it connects.
        this.radio.audioCache = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.radio.playerReady = true;
        this.radio.audioCache.queueLoad("Radio177981_cache.dat");
        Radio177981.access$4600();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The flag drops before access$7500 runs; audioCache itself is not cleared.
        this.radio.playerReady = false;
        Radio177981.access$7500(this.radio);
        Radio177981.access$4600();
    }
}
// end CacheServiceConnection
