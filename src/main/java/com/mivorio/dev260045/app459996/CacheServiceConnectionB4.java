/*
 * Binds the Radio92324 screen to the audio cache service. On connect it stores the service, sets
 * setScrollRequired to true and queues this screen's cache file for loading. On disconnect it
 * resets that flag and clears loadTask.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionB4
    implements ServiceConnection
{

    final Radio92324 radio;

    CacheServiceConnectionB4(Radio92324 radio1)
    {
        radio = radio1;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        radio.setScrollRequired = true;
        radio.audioCacheService.queueLoad("Radio92324_cache.dat");
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        radio.setScrollRequired = false;
        radio.loadTask = null;
    }
}
