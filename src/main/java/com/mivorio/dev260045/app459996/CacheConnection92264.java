/*
 * Connection callbacks for Radio92264's audio cache service. On connect the binder is cast to
 * ServiceBinder, its AudioCacheService is stored on the radio, isServiceActive is set and a load
 * of Radio92264_cache.dat is queued. On disconnect isServiceActive and playlistLoadTask are
 * cleared.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection92264 implements ServiceConnection
{
    /** Creates a new instance of CacheConnection92264 */
    CacheConnection92264(Radio92264 radio)
    {
        this.radio = radio;
    }
    
    public final void onServiceConnected(ComponentName className, IBinder binder)
    {
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        radio.isServiceActive = true;
        radio.audioCacheService.queueLoad("Radio92264_cache.dat");
    }
    
    public final void onServiceDisconnected(ComponentName className)
    {
        radio.isServiceActive = false;
        radio.playlistLoadTask = null;
    }
    
    final Radio92264 radio;
}
