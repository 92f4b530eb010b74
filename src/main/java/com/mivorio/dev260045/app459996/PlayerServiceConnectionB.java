package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnectionB implements ServiceConnection {
    final Radio92415 radio;

    PlayerServiceConnectionB(Radio92415 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioService; any other binder throws
        // ClassCastException here.
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.serviceBound = true;
        radio.refreshPlayback();
        // If this playlist is playing but the service reports Paused, the time starts blinking
        // once on reconnect.
        if (radio.audioService != null && radio.isPlaylistPlaying()
                && radio.audioService.getState() == PlayerState.Paused) {
            radio.startTimeBlinking();
        }
        if (radio.playlist != null && radio.audioService != null) {
            Playlist existingPlaylist = radio.audioService.getPlaylist();
            // An empty service takes this screen's playlist. Otherwise, if the service holds the same
            // playlist, the screen adopts the service's object and rebinds the adapter.
            if (existingPlaylist == null || existingPlaylist.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setAutoPlay(false);
            } else if (radio.playlist.matches(existingPlaylist)) {
                radio.playlist = existingPlaylist;
                radio.audioService.refresh();
                radio.audioService.setAutoPlay(false);
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(existingPlaylist);
                }
            }
            // Playback requested before the connection existed starts only now, after the playlist
            // has been settled.
            if (radio.pendingAutoPlay) {
                radio.playTrack(0);
                radio.pendingAutoPlay = false;
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; audioService keeps its last reference.
        radio.serviceBound = false;
    }
}
