/*
 * Attaches Radio92339 to the playback service on connect: stores the service, marks it bound,
 * refreshes the now-playing view and reconciles playlists. A matching non-empty service playlist
 * replaces the screen's instance and is pushed to the adapter. An empty or missing one receives
 * the screen's playlist. A non-empty one that does not match is left untouched. Both reconciling
 * branches refresh the service and set auto-play from Radio92339.firstLaunch.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2
    implements ServiceConnection {

    PlaybackServiceConnection2(Radio92339 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        radio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        radio.serviceBound = true;
        radio.refreshNowPlaying();
        // Only a paused track that belongs to the playlist makes the time display blink.
        // Other states rely on refreshNowPlaying above.
        if (radio.audioService != null && radio.isPlaylistPlaying() && radio.audioService.getState() == PlayerState.Paused) {
            radio.progressTicker.startBlinking();
        }
        // Nothing below runs without a screen playlist, so needsSync stays set until a later
        // connect finds one.
        if (radio.playlist != null && radio.audioService != null) {
            Playlist playlist = radio.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                // adopt the service's playlist instance when it matches ours
                if (radio.playlist.matches(playlist)) {
                    radio.playlist = playlist;
                    radio.audioService.refresh();
                    radio.audioService.setAutoPlay(Radio92339.firstLaunch);
                    PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(playlist);
                    }
                }
            } else {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setAutoPlay(Radio92339.firstLaunch);
            }
            // The first track starts only after the service holds a playlist.
            if (radio.needsSync) {
                radio.playTrack(0);
                // Clearing needsSync after playTrack(0) stops a later reconnect from restarting
                // the first track.
                radio.needsSync = false;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // Only the flag drops; audioService keeps its last reference.
        radio.serviceBound = false;
    }

    final Radio92339 radio;
}
