package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Takes the bound audio service and reconciles its playlist with the activity's once connected.
 */
final class AudioServiceConnection3 implements ServiceConnection {
    private final Radio92334 radio;

    AudioServiceConnection3(Radio92334 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.serviceBound = true;
        radio.refreshNowPlaying();
        // The time display blinks only when the service reports Paused and isPlayingPlaylist()
        // holds.
        if (radio.audioService != null && radio.isPlayingPlaylist() && radio.audioService.getState() == PlayerState.Paused) {
            radio.pauseTimeUpdates();
        }
        if (radio.playlist != null && radio.audioService != null) {
            final Playlist serviceList = radio.audioService.getPlaylist();
            // When the service's list is non-empty and playlist.matches(serviceList) holds, the
            // activity adopts that list and the adapter switches to it. A null or empty service
            // list is given the activity's playlist instead.
            if (serviceList != null && serviceList.size() != 0) {
                if (radio.playlist.matches(serviceList)) {
                    radio.playlist = serviceList;
                    radio.audioService.refresh();
                    radio.audioService.setAutoPlay(Radio92334.debugLogging);
                    PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(serviceList);
                    }
                }
            } else {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setAutoPlay(Radio92334.debugLogging);
            }
            // A pending start is applied once here and then cleared, so it is not repeated on the
            // next connect.
            if (radio.pendingSeek) {
                radio.playTrack(0);
                radio.pendingSeek = false;
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Only the bound flag drops. audioService keeps its last reference.
        radio.serviceBound = false;
    }
}
