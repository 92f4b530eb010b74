/*
 * Binds the activity to the audio cache service and tracks that link in cacheServiceConnected.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio92348CacheServiceConnection implements ServiceConnection {

    final Radio92348 activity;

    Radio92348CacheServiceConnection(Radio92348 activity) {
        this.activity = activity;
    }


    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to ServiceBinder, so a binder of any other type throws
        // ClassCastException here.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheServiceConnected = true;
        // The service is stored and marked connected before the queue load is requested under this
        // activity's cache file name.
        activity.audioCacheService.queueLoad("Radio92348_cache.dat");
        Radio92348.isAudioCacheEnabled();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // On disconnect the flag is cleared and the activity's pending operation is dropped
        // through clearPendingOperation.
        activity.cacheServiceConnected = false;
        Radio92348.clearPendingOperation(activity);
        Radio92348.isAudioCacheEnabled();
    }

}
