/*
 * Connects the activity to the audio cache service. Connecting sets the suppressed flag and queues
 * a load of Radio92459_cache.dat; disconnecting clears that flag and drops any pending task.
 */
package com.mivorio.dev260045.app459996;

import android.os.IBinder;

final class CacheServiceConnection13 implements android.content.ServiceConnection {
    final Radio92459 activity;

    CacheServiceConnection13(Radio92459 radio) {
        this.activity=radio;
    }

    @Override
    public void onServiceConnected(android.content.ComponentName name, IBinder binder) {
        // The cast requires the binder to be a ServiceBinder whose service is an
        // AudioCacheService, otherwise a ClassCastException is thrown.
        activity.audioCacheService = (com.mivorio.dev260045.app459996.AudioCacheService) ((com.mivorio.dev260045.app459996.ServiceBinder) binder).getService();
        activity.suppressed = true;
        activity.audioCacheService.queueLoad("Radio92459_cache.dat");
    }

    @Override
    public void onServiceDisconnected(android.content.ComponentName name) {
        activity.suppressed = false;
        activity.pendingTask = null;
    }
}
