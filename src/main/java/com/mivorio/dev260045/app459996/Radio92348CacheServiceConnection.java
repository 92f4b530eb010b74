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
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        // The cache file name carries this activity's class name, so each activity loads its own
        // file.
        activity.audioCacheService.queueLoad("Radio92348_cache.dat");
        activity.getShowCurrentTrackId();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The service reference is kept; only serviceBound records the loss.
        activity.serviceBound = false;
        activity.loadPlaylistUi();
        activity.getShowCurrentTrackId();
    }

}
