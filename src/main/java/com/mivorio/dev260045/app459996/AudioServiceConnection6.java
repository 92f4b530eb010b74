/*
 * Connects the activity to the audio service. On connect it stores the service, marks it bound,
 * refreshes the now-playing display, and reconciles the activity's playlist with the service's
 * playlist. A missing or empty service playlist is replaced by the activity's own. A matching one
 * is adopted by both the activity and its list adapter, so they share the service's object.
 */
package com.mivorio.dev260045.app459996;

import android.os.IBinder;

final class AudioServiceConnection6 implements android.content.ServiceConnection {
    final Radio92459 activity;

    AudioServiceConnection6(Radio92459 radio) {
        this.activity=radio;
    }

    @Override
    public void onServiceConnected(android.content.ComponentName name, IBinder binder) {
        activity.audioService = (com.mivorio.dev260045.app459996.AudioService) ((com.mivorio.dev260045.app459996.ServiceBinder) binder).getService();
        activity.serviceBound = true;
        activity.updateNowPlaying();
        // Blinks the progress display only when the service is paused on this activity's playlist.
        if (activity.audioService != null && activity.isPlayingThisPlaylist() && activity.audioService.getState() == com.mivorio.dev260045.app459996.PlayerState.Paused) {
            activity.blinkProgress();
        }
        // If the service holds a playlist that does not match, it is left untouched and the
        // activity keeps its own.
        if (activity.playlist != null && activity.audioService != null) {
            com.mivorio.dev260045.app459996.Playlist servicePlaylist = activity.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(false);
            } else if (activity.playlist.matches(servicePlaylist)) {
                activity.playlist = servicePlaylist;
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(false);
                com.mivorio.dev260045.app459996.PlaylistAdapter adapter = (com.mivorio.dev260045.app459996.PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // scrollToCurrent is a one-shot flag: it triggers playTrack(0) once and is then
            // cleared, and only when both the playlist and the service are set.
            if (activity.scrollToCurrent) {
                activity.playTrack(0);
                activity.scrollToCurrent = false;
            }
        }
    }

    @Override
    public void onServiceDisconnected(android.content.ComponentName name) {
        activity.serviceBound = false;
    }
}
