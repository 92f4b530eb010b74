/*
 * Binds the Radio92315 screen to the audio cache service. On connect it stores the service, sets
 * cacheServiceConnected and queues loading of this screen's own cache file. On disconnect it
 * clears that flag and drops loadTask.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5
    implements ServiceConnection
{

    final Radio92315 radio;

    CacheServiceConnection5(Radio92315 radio1)
    {
        radio = radio1;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        radio.cacheServiceConnected = true;
        radio.audioCacheService.queueLoad("Radio92315_cache.dat");
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        radio.cacheServiceConnected = false;
        radio.loadTask = null;
    }
}
