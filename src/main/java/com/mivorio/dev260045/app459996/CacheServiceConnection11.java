/*
 * Connects Radio92435 to the cache service: on connection it stores the service, sets
 * serviceStarted and queues a load of this activity's own cache file; on disconnection it clears
 * serviceStarted and calls clearPlaybackHelper.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection11 implements ServiceConnection {

    final Radio92435 radio;

    CacheServiceConnection11(Radio92435 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {

        this.radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.radio.serviceStarted = true;

        // The file name differs from the one Radio92430 loads, so each activity keeps separate
        // cache data.
        this.radio.audioCacheService.queueLoad("Radio92435_cache.dat");
        Radio92435.isCacheEnabled();
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        this.radio.serviceStarted = false;
        Radio92435.clearPlaybackHelper(this.radio);

        Radio92435.isCacheEnabled();
    }
}
