/*
 * Handles results from the cache saver for the AudioCacheService, matching each one against
 * savingFile and ignoring the rest. Whether the save succeeded, was cancelled or failed, it clears
 * the saving state, announces the outcome and then starts loading any pendingFile. This is the
 * second half of queueLoad, which records the pending name and saves the current cache first.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev260045.app459996.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            final String savedFile = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FILENAME");
            if (savedFile != null && savedFile.equals(this.service.savingFile)) {
                this.service.broadcastSaved(savedFile);
                this.service.saving = false;
                this.service.savingFile = "";
                // pendingFile is non-empty only after queueLoad picked a file different from the
                // loaded one. For example, with loadedFile a.dat, queueLoad(b.dat) leads to SAVED
                // for a.dat here and then loadCache(b.dat).
                if (this.service.pendingFile != null && this.service.pendingFile.length() > 0) {
                    this.service.loadCache(this.service.pendingFile);
                    // The name is dropped here even when loadCache declined it because the cache
                    // was null or that file was already loading.
                    this.service.pendingFile = "";
                }
            }
        }
        else if ("com.mivorio.dev260045.app459996.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
            final String cancelledFile = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FILENAME");
            if (cancelledFile != null && cancelledFile.equals(this.service.savingFile)) {
                this.service.broadcastCancelled(cancelledFile);
                this.service.saving = false;
                this.service.savingFile = "";
                if (this.service.pendingFile != null && this.service.pendingFile.length() > 0) {
                    this.service.loadCache(this.service.pendingFile);
                    this.service.pendingFile = "";
                }
            }
        }
        else if ("com.mivorio.dev260045.app459996.AudioCacheSaver.broadcast.ERROR".equals(action)) {
            final String errorFile = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FILENAME");
            if (errorFile != null && errorFile.equals(this.service.savingFile)) {
                // The generic error carries no filename, yet the pending load below still
                // proceeds.
                this.service.broadcastError();
                this.service.saving = false;
                this.service.savingFile = "";
                if (this.service.pendingFile != null && this.service.pendingFile.length() > 0) {
                    this.service.loadCache(this.service.pendingFile);
                    this.service.pendingFile = "";
                }
            }
        }
    }
}
