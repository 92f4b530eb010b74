/*
 * Mirrors FileDownloader progress into the AudioCacheService cache, one URL at a time, and only
 * for URLs the cache already contains. DOWNLOADING and DOWNLOADED update the entry and are re-sent
 * under the service's own broadcast actions together with the target path. CANCELLED only updates
 * the status. ERROR updates the status and reports either the downloader's message or a generic
 * error.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev260045.app459996.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            final String url = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FROM_URI");
            // An empty URL, or one the cache does not contain, is ignored, so these broadcasts
            // only ever update existing entries.
            if (url != null && url.length() > 0 && this.service.cache.contains(url)) {
                final String fullPath = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.TO_PATH");
                this.service.cache.setStatus(url, CacheState.DOWNLOADING);
                this.service.broadcastDownloading(url, fullPath);
            }
        }
        if ("com.mivorio.dev260045.app459996.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            final String url = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FROM_URI");
            if (url != null && url.length() > 0 && this.service.cache.contains(url)) {
                final String fullPath = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.TO_PATH");
                // The entry is marked available before its status becomes DOWNLOADED. The autoplay
                // flag defaults to false when absent and is passed on to the service's DOWNLOADED
                // broadcast.
                this.service.cache.setAvailable(url, true);
                this.service.cache.setStatus(url, CacheState.DOWNLOADED);
                final boolean autoplay = intent.getBooleanExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
                this.service.notifyDownloaded(url, fullPath, autoplay);
            }
        }
        else if ("com.mivorio.dev260045.app459996.FileDownloader.broadcast.CANCELLED".equals(action)) {
            final String url = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FROM_URI");
            if (url != null && url.length() > 0 && this.service.cache.contains(url)) {
                // A cancelled download only changes the status; no broadcast goes out to the
                // service's listeners.
                this.service.cache.setStatus(url, CacheState.CANCELLED);
            }
        }
        else if ("com.mivorio.dev260045.app459996.FileDownloader.broadcast.ERROR".equals(action)) {
            final String url = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FROM_URI");
            if (url != null && url.length() > 0 && this.service.cache.contains(url)) {
                this.service.cache.setStatus(url, CacheState.ERROR);
                final String message = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE");
                // With a non-empty message, the error names the URL; otherwise broadcastError
                // sends an empty FILE extra.
                if (message != null && message.length() > 0) {
                    this.service.broadcastErrorMessage(url, message);
                }
                else {
                    this.service.broadcastError();
                }
            }
        }
    }
}
