/*
 * Runs when Radio92310 binds to AudioService. It stores the service, updates the playback UI and
 * starts the blink when paused. Then it either adopts the service's playlist object or hands the
 * screen's playlist to an idle service. Unlike AudioConnection, it leaves autoPlay as it is and
 * rebuilds the list when the screen asks for it.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Radio92310's link to the audio service: keeps the service, shows its state and aligns the
 * playlists (the screen takes the service's when it holds the same one, else hands over its own).
 */
final class AudioServiceConnection92310 implements ServiceConnection {
    final Radio92310 radio;

    AudioServiceConnection92310(Radio92310 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        radio.serviceBound = true;
        radio.updatePlaybackUi();
        // Paused on this playlist: the time blinks.
        if (radio.isPlayingPlaylist() && radio.audioService.getState() == PlayerState.Paused)
            radio.startProgressBlink();
        if (radio.playlist != null) {
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                // The service's instance replaces the screen's, so the service's index and state
                // changes reach the list directly.
                if (radio.playlist.matches(servicePlaylist)) {
                    radio.playlist = servicePlaylist;
                    radio.audioService.refresh();
                    PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(servicePlaylist);
                }
            } else {
                // The service holds no playlist or an empty one, so it takes the screen's.
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
            }
            // Runs after the playlists are aligned, so the list is rebuilt from the playlist
            // actually in use.
            if (radio.needsReload)
                radio.updateListView(radio.getListView());
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; radio.audioService keeps its last reference.
        radio.serviceBound = false;
    }
}
