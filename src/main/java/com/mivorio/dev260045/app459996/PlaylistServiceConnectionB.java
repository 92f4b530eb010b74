/*
 * Binds Radio92254 to the AudioService and reconciles playlists on connect. It stores the service,
 * refreshes the now-playing display and may start the blink. It then hands an empty service this
 * screen's playlist, or switches the screen and adapter to the service's matching instance. A
 * pending selection restore plays track 0 once; disconnect just clears serviceBound.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnectionB implements ServiceConnection {
    final Radio92254 radio;

    PlaylistServiceConnectionB(Radio92254 radio2) {
        radio = radio2;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder; any other binder type throws ClassCastException here.
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.serviceBound = true;
        radio.updateNowPlaying();
        // The time view blinks when the service is paused on this playlist.
        if (radio.audioService != null && radio.isPlayingPlaylist() && radio.audioService.getState() == PlayerState.Paused) {
            radio.startProgressBlink();
        }
        if (radio.playlist != null && radio.audioService != null) {
            Playlist serviceList = radio.audioService.getPlaylist();
            // A missing or empty service playlist is filled with this screen's playlist.
            if (serviceList == null || serviceList.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                // Each branch ends by refreshing the service and turning autoplay off.
                radio.audioService.setAutoPlay(false);
            } else if (radio.playlist.matches(serviceList)) {
                // Both sides now share one Playlist object.
                radio.playlist = serviceList;
                radio.audioService.refresh();
                radio.audioService.setAutoPlay(false);
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(serviceList);
                }
            }
            // Checked whenever the playlist and service are non-null, including when the service's
            // non-empty playlist does not match. The flag is reset, so this runs at most once per
            // request.
            if (radio.pendingSelectionRestore) {
                radio.playTrack(0);
                radio.pendingSelectionRestore = false;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // audioService keeps its last value here; only the bound flag changes.
        radio.serviceBound = false;
    }
}
