package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Service connection for playlist */
final class PlaylistServiceConnectionB2 implements ServiceConnection {
    final Radio92279 radio;

    PlaylistServiceConnectionB2(final Radio92279 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // The cast assumes the bound service returns a ServiceBinder; any other binder throws
        // ClassCastException.
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.serviceBound = true;
        radio.refreshNowPlaying();
        // The time blinks only when the service is paused on this activity's own playlist.
        if (radio.audioService != null) {
            if (radio.isPlayingPlaylist()) {
                if (radio.audioService.getState() == PlayerState.Paused) {
                    radio.fadeController.startBlinking();
                }
            }
        }
        if (radio.playlist != null && radio.audioService != null) {
            boolean changed = false;
            Playlist p = radio.audioService.getPlaylist();
            // An empty service playlist gets this activity's playlist. A matching non-empty one
            // replaces the local playlist and the adapter's, so the service's list wins.
            if (p == null || p.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setRepeatMode(RepeatMode.OFF);
            } else {
                // changed is set only on this path; the empty-playlist path leaves it false.
                changed = radio.playlist.matches(p);
                if (changed) {
                    radio.playlist = p;
                    radio.audioService.refresh();
                    radio.audioService.setRepeatMode(RepeatMode.OFF);
                    PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(p);
                    }
                }
            }
            // State and scroll position are restored only after the playlist has been settled.
            if (radio.needsListRefresh) {
                radio.updateList(radio.getListView());
            }
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // Only the bound flag is cleared; audioService keeps its last reference.
        radio.serviceBound = false;
    }
}
