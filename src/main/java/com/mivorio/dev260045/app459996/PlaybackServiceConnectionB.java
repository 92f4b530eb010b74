/*
 * On connect, stores the AudioService, marks it bound and updates the now-playing display. It
 * starts the time blink when the service is paused on this activity's playlist. It then reconciles
 * playlists: a matching non-empty service playlist replaces the local one and is handed to the
 * list adapter. A null or empty one receives the local playlist. A non-matching one with items is
 * left unchanged. Disconnect only clears serviceBound, so audioService keeps its last value.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionB
        implements ServiceConnection {
    final Radio92305 radio;

    PlaybackServiceConnectionB(Radio92305 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.radio.audioService = ((AudioService) ((ServiceBinder) binder).getService());
        this.radio.serviceBound = true;
        Radio92305.hasSeekBar();
        this.radio.updateNowPlaying();
        // Blinking starts only when isPlayingThisPlaylist holds and the service state is Paused.
        if ((this.radio.audioService != null) && (this.radio.isPlayingThisPlaylist()) && (this.radio.audioService.getState() == PlayerState.Paused)) {
            Radio92305.startTimeBlinking(this.radio);
        }
        if ((this.radio.playlist != null) && (this.radio.audioService != null)) {
            Playlist servicePlaylist = this.radio.audioService.getPlaylist();
            // A null or empty service playlist is given the local one; a non-empty one is taken
            // over only when matches returns true.
            if ((servicePlaylist != null) && (servicePlaylist.size() != 0)) {
                if (this.radio.playlist.matches(servicePlaylist)) {
                    // The local field and, below, the adapter both refer to the service's Playlist
                    // object from here on.
                    this.radio.playlist = servicePlaylist;
                    this.radio.audioService.refresh();
                    this.radio.audioService.setRepeatMode(Radio92305.getDefaultRepeatMode());
                    Radio92305.getDefaultRepeatMode();
                    PlaylistAdapter listAdapter = (PlaylistAdapter) this.radio.getListAdapter();
                    if (listAdapter != null) {
                        listAdapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                this.radio.audioService.setPlaylist(this.radio.playlist);
                this.radio.audioService.refresh();
                this.radio.audioService.setRepeatMode(Radio92305.getDefaultRepeatMode());
            }
            Radio92305.getDefaultRepeatMode();
            // pendingSync is tested on every path, including a non-empty service playlist that did
            // not match.
            if (this.radio.pendingSync) {
                Radio92305.refreshList(this.radio, this.radio.getListView());
                Radio92305.hasCacheIndicators();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.radio.serviceBound = false;
    }
}
