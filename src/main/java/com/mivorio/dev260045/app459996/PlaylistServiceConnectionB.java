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
        // The binder must be a LocalBinder; any other binder type throws ClassCastException here.
        radio.audioService = (AudioService) ((LocalBinder) service).getService();
        radio.audioServiceBound = true;
        Radio92254.dismissProgress();
        radio.updateControls();
        // Playback is resumed only when a resume was requested and the service is paused.
        if (radio.audioService != null && radio.isResumeRequested() && radio.audioService.getState() == PlaybackState.Paused) {
            Radio92254.resumePlayback(radio);
        }
        if (radio.playlist != null && radio.audioService != null) {
            Playlist serviceList = radio.audioService.getPlaylist();
            // A missing or empty service playlist is filled with this screen's playlist, starting
            // at the selected index.
            if (serviceList == null || serviceList.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.reloadPlaylist();
                radio.audioService.setCurrentIndex(Radio92254.getSelectedIndex());
            } else if (radio.playlist.matches(serviceList)) {
                radio.playlist = serviceList;
                radio.audioService.reloadPlaylist();
                radio.audioService.setCurrentIndex(Radio92254.getSelectedIndex());
                Radio92254.getSelectedIndex();
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(serviceList);
                }
            }
            Radio92254.getSelectedIndex();
            // A pending position restore waits until the playlist has been synced with the
            // service.
            if (radio.restorePending) {
                Radio92254.restorePosition(radio);
                Radio92254.refreshPlaylistView(radio);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the bound flag is cleared; audioService still holds its last reference.
        radio.audioServiceBound = false;
    }
}
