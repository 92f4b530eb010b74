/*
 * Binds the activity to the audio cache service and keeps the activity's serviceBound flag in step
 * with that link.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio92353CacheServiceConnection implements ServiceConnection {

    final Radio92353 activity;

    Radio92353CacheServiceConnection(Radio92353 activity) {
        this.activity = activity;
    }


    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to ServiceBinder, so any other binder type throws ClassCastException.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        // The queue is loaded from this activity's cache file name once the service is stored.
        activity.audioCacheService.queueLoad("Radio92353_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Disconnect clears serviceBound and drops pendingTask.
        activity.serviceBound = false;
        activity.pendingTask = null;
    }

}
