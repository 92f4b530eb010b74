/*
 * Attaches Radio92343 to the playback service when it connects, then reconciles the screen's
 * playlist with the service's. A matching non-empty service playlist replaces the screen's
 * instance. An empty or missing service playlist receives the screen's playlist. A non-empty
 * service playlist that does not match is left alone on both sides. A pending needsSync then plays
 * the first track and clears the flag.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltPlaybackServiceConnection
    implements ServiceConnection {

    AltPlaybackServiceConnection(Radio92343 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        radio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        radio.isServiceBound = true;
        Radio92343.isSeekBarEnabled();
        radio.updateNowPlaying();
        // Blinking starts only for a paused playlist track; other states are left to
        // updateNowPlaying.
        if (radio.audioService != null && radio.isPlayingFromPlaylist() && radio.audioService.getState() == PlayerState.Paused)
            Radio92343.startTimeBlinking(radio);
        if (radio.playlist != null && radio.audioService != null) {
            Playlist playlist = radio.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                // adopt the service's playlist instance when it matches ours
                if (radio.playlist.matches(playlist)) {
                    radio.playlist = playlist;
                    radio.audioService.refresh();
                    radio.audioService.setAutoPlay(Radio92343.isAudioCacheEnabled());
                    Radio92343.isAudioCacheEnabled();
                    PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(playlist);
                }
            } else {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refresh();
                radio.audioService.setAutoPlay(Radio92343.isAudioCacheEnabled());
            }
            Radio92343.isAudioCacheEnabled();
            // needsSync is handled whenever both the screen's playlist and the service exist,
            // whichever playlist branch ran. Because clearNeedsSync follows, a later reconnect
            // does not restart the first track.
            if (radio.needsSync) {
                Radio92343.playFirstTrack(radio);
                Radio92343.clearNeedsSync(radio);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // Only the flag is dropped; audioService keeps its last reference.
        radio.isServiceBound = false;
    }

    final Radio92343 radio;
}
