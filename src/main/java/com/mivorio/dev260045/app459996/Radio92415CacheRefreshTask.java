/*
 * Background pass that brings the radio's cache entries in line with its playlist and with the
 * audio service's playback state. doInBackground walks the playlist by index, writes to the
 * radio's audioCacheService and returns a Boolean change flag. onPostExecute redraws the list
 * adapter only when that flag is true. The radio field has no constructor and must be assigned
 * before the task runs. Without an audio service only warm entries are cleaned up; with one,
 * queued entries are downloaded and statuses are corrected.
 */
package com.mivorio.dev260045.app459996;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio92415CacheRefreshTask extends AsyncTask {
    Radio92415 radio;

    @Override
    protected final Object doInBackground( final Object[] objects ) {
        boolean changed = false;
        if( radio.playlist != null && radio.audioCacheService != null ) {
            // Both settings are read once per run, so a change made while the loop is running
            // applies only on the next run.
            boolean keep = CacheSettings.isCacheEnabled();
            boolean queue = CacheSettings.isQueueEnabled();
            if( radio.audioService != null ) {
                // service and queue are initialized
                final boolean pl = radio.playlist.matches( radio.audioService.getPlaylist() );
                // When the service holds another playlist or none, pl is false and ci is the empty
                // item, so every pl && lc check below fails and no status is written in that run.
                final AudioItem ci = ( pl ?
                        radio.audioService.getCurrentItem() :
                        AudioItem.empty() );
                // is track cached/playing?
                for( int N = radio.playlist.size(), n = 0; n < N && !isCancelled(); n++ ) {
                    // The loop reads N once and checks isCancelled before each item, so a cancel
                    // stops the pass between items and keeps the writes already made.
                    final AudioItem i = radio.playlist.getItem( n );
                    if( i != null ) {
                        final String h = i.getUri();
                        final boolean lc =
                                i.isSameAs( ci );
                        // clean up non-current items in the map
                        if( radio.audioCacheService.contains( h ) ) {
                            final CacheItem ci2 =
                                    radio.audioCacheService.getItem( h );
                            // must be warm and not hot
                            if( ci2.isAvailable() && !( keep && radio.isTrackCached(
                                    h ) ) ) {
                                // Warm entries are uncached unless keep is on and the track's file is
                                // still there; with keep off, every warm entry is uncached.
                                radio.audioCacheService.setAvailable( h, false );
                                changed = true;
                            }
                            // may be queued regardless
                            final CacheState cs =
                                    ci2.getState();
                            // This if and the else-if below exclude each other, so a QUEUED entry
                            // is never set to STOPPED; with the queue setting off, QUEUED entries
                            // are left as they are.
                            if( queue &&
                                    cs == CacheState.QUEUED ) {
                                // Assets and items that are not downloadable are not sent; the
                                // download uses the same URI that serves as the cache key h.
                                if( i.isDownloadable() &&
                                        !i.isAsset() ) {
                                    radio.audioCacheService
                                            .downloadFile(
                                                    i.getUri(),
                                                    false,
                                                    false );
                                }
                            }
                            // make sure there's not a stale not-current not-cached item thinking it's playing or downloading
                            else if( cs == CacheState.PLAYING ||
                                    cs == CacheState.STREAMING ) {
                                // Example: with the service on another playlist pl is false, so
                                // every PLAYING or STREAMING entry becomes STOPPED, even the one
                                // at the service's current position.
                                if( !pl || !lc ) {
                                    radio.audioCacheService
                                            .setStatus(
                                                    h,
                                                    CacheState.STOPPED );
                                    changed = true;
                                }
                            }
                        }
                        // Runs even when contains found no entry. Playing while streaming gives
                        // STREAMING, any other playing gives PLAYING, paused gives PAUSED, and any
                        // other state writes nothing.
                        if( pl && lc ) {
                            // changed is set on each write even when the entry already had that
                            // status, so the list is redrawn after every run while the current
                            // track plays or is paused.
                            if( radio.audioService.isPlaying() ) {
                                if( radio.audioService.isStreaming() ) {
                                    radio.audioCacheService
                                            .setStatus(
                                                    h,
                                                    CacheState.STREAMING );
                                    changed = true;
                                } else {
                                    radio.audioCacheService
                                            .setStatus(
                                                    h,
                                                    CacheState.PLAYING );
                                    changed = true;
                                }
                            } else if( radio.audioService.isPaused() ) {
                                radio.audioCacheService
                                        .setStatus(
                                                h,
                                                CacheState.PAUSED );
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // service is not initialized. Check for warm items that should be purged.
                for( int N = radio.playlist.size(), n = 0; n < N && !isCancelled(); n++ ) {
                    // With no service nothing can be current, so only the availability rule runs
                    // and statuses are left as they were.
                    final AudioItem i = radio.playlist.getItem( n );
                    if( i != null ) {
                        final String h = i.getUri();
                        // clean up non-current items in the map
                        if( radio.audioCacheService.contains( h ) ) {
                            final CacheItem ci2 =
                                    radio.audioCacheService.getItem( h );
                            // must be warm and not hot
                            if( ci2.isAvailable() && !( keep && radio.isTrackCached(
                                    h ) ) ) {
                                radio.audioCacheService.setAvailable( h, false );
                                changed = true;
                            }
                        }
                    }
                }
            }
        } else {
            if( radio.playlist != null ) {
                AudioCacheService cache = radio.audioCacheService;
            }
        }
        return new Boolean( changed );
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute( final Object o ) {
        final Boolean value = (Boolean) o;
        if( !isCancelled() && value ) {
            // yes there was a change, maybe
            final BaseAdapter adapter =
                    (BaseAdapter) radio.getListAdapter();
            if( adapter != null ) {
                // there's an adapter for a list view
                adapter.notifyDataSetChanged();
            }
        }
    }
}
