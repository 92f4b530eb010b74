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
        radio.audioService = (AudioService) ((ServiceBinder) service).a();
        radio.serviceBound = true;
        Radio92334.clearPendingRefresh();
        radio.refreshNowPlaying();
        // Playback resumes only when the service reports Paused and isPlayingPlaylist() holds.
        if (radio.audioService != null && radio.isPlayingPlaylist() && radio.audioService.u() == PlayerState.Paused) {
            radio.resumePlayback();
        }
        if (radio.playlist != null && radio.audioService != null) {
            final Playlist serviceList = radio.audioService.t();
            // When the service's list is non-empty and playlist.a(serviceList) holds, the activity
            // adopts that list and the adapter switches to it. A null or empty service list is
            // given the activity's playlist instead.
            if (serviceList != null && serviceList.c() != 0) {
                if (radio.playlist.a(serviceList)) {
                    radio.playlist = serviceList;
                    radio.audioService.b();
                    radio.audioService.c(Radio92334.getSavedIndex());
                    Radio92334.getSavedIndex();
                    PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                    if (adapter != null) {
                        adapter.a(serviceList);
                    }
                }
            } else {
                radio.audioService.a(radio.playlist);
                radio.audioService.b();
                radio.audioService.c(Radio92334.getSavedIndex());
            }
            Radio92334.getSavedIndex();
            // A saved seek is applied once here and then cleared, so it is not repeated on the
            // next connect.
            if (radio.pendingSeek) {
                radio.restoreSeekPosition();
                radio.clearPendingSeek();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Only the bound flag drops. audioService keeps its last reference.
        radio.serviceBound = false;
    }
}
