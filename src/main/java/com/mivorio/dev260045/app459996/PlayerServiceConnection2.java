package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2 implements ServiceConnection {
    final Radio92410 radio;

    PlayerServiceConnection2(Radio92410 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioService; any other binder throws
        // ClassCastException here.
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.serviceBound = true;
        Radio92410.syncServiceState();
        radio.refreshPlaybackUi();
        // If this playlist is playing but the service reports Paused, resumeIfPaused is called
        // once on reconnect.
        if (radio.audioService != null && radio.isPlaylistPlaying()
                && radio.audioService.getState() == PlayerState.Paused) {
            Radio92410.resumeIfPaused(radio);
        }
        if (radio.playlist != null && radio.audioService != null) {
            Playlist existingPlaylist = radio.audioService.getPlaylist();
            // An empty service takes this screen's playlist. Otherwise, if needsUpdate reports a
            // difference, the screen adopts the service's playlist and rebinds the adapter.
            if (existingPlaylist == null || existingPlaylist.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setPlaybackTag(Radio92410.getServiceTag());
            } else if (radio.playlist.needsUpdate(existingPlaylist)) {
                radio.playlist = existingPlaylist;
                radio.audioService.refresh();
                radio.audioService.setPlaybackTag(Radio92410.getServiceTag());
                Radio92410.getServiceTag();
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(existingPlaylist);
                }
            }
            Radio92410.getServiceTag();
            // Playback requested before the connection existed starts only now, after the playlist
            // has been settled.
            if (radio.pendingAutoPlay) {
                Radio92410.startPendingPlayback(radio);
                Radio92410.refreshPlaylistUi(radio);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; audioService keeps its last reference.
        radio.serviceBound = false;
    }
}
