/*
 * Applies results from the cache loader to the shared AudioCacheService state, acting only when
 * the broadcast's filename equals the service's loadingFile. A LOADED result replaces the
 * service's cache with the map carried in the broadcast, attaches an update listener to it and
 * announces the load. CANCELLED and ERROR only announce the outcome. Every matched outcome clears
 * loading and loadingFile, so loadCache will accept that name again.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev260045.app459996.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            final String loadedFile = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FILENAME");
            // A null filename, or one that is not the file currently loading, is dropped, so late
            // results from an earlier load leave the state untouched.
            if (loadedFile != null && loadedFile.equals(this.service.loadingFile)) {
                this.service.loadedFile = loadedFile;
                this.service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev260045.app459996.extra.AUDIO_CACHE");
                // Clearing a matching pendingFile keeps the saver receiver from loading this file
                // a second time.
                if (loadedFile.equals(this.service.pendingFile)) {
                    this.service.pendingFile = "";
                }
                // The listener set in onCreate belonged to the replaced map, so the new map needs
                // its own.
                this.service.cache.setListener(new MapUpdateListener(this));
                this.service.broadcastLoaded(loadedFile);
                this.service.loading = false;
                this.service.loadingFile = "";
            }
        }
        else if ("com.mivorio.dev260045.app459996.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            final String cancelledFile = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FILENAME");
            if (cancelledFile != null && cancelledFile.equals(this.service.loadingFile)) {
                this.service.broadcastCancelled(cancelledFile);
                this.service.loading = false;
                this.service.loadingFile = "";
            }
        }
        else if ("com.mivorio.dev260045.app459996.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            final String errorFile = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FILENAME");
            if (errorFile != null && errorFile.equals(this.service.loadingFile)) {
                this.service.broadcastError();
                this.service.loading = false;
                this.service.loadingFile = "";
            }
        }
    }
}
