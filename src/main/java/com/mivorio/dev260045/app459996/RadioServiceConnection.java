/*
 * Connects Radio92430 to the cache service: on connection it stores the service, sets cacheBound
 * and queues a load of Radio92430_cache.dat. On disconnection it clears cacheBound and nulls
 * audioCacheService, so code that checks it for null, such as the cache sync pass, skips cache
 * work.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioServiceConnection implements ServiceConnection {

    final Radio92430 radio;

    RadioServiceConnection(Radio92430 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.radio.cacheBound = true;

        this.radio.audioCacheService.queueLoad("Radio92430_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        this.radio.cacheBound = false;
        this.radio.audioCacheService = null;
    }
}
