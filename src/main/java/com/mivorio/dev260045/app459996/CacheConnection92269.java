package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection92269 implements ServiceConnection
{

    CacheConnection92269(Radio92269 radio92269)
    {
        radio = radio92269;
    }

    /**
     * The cache service is stored before queueLoad, which goes through the field; updatePending is
     * true while the connection is up.
     */
    public final void onServiceConnected(ComponentName classname, IBinder ibinder)
    {
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        radio.updatePending = true;
        radio.audioCacheService.queueLoad("Radio92269_cache.dat");
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // The flag is cleared before the rest of the service state is reset.
        radio.updatePending = false;
        radio.audioCacheService = null;
    }

    final Radio92269 radio;
}
