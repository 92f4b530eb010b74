/*
 * Reacts to Radio92405_PlaylistManager broadcasts for the Radio92405 screen. A loaded or expanded
 * playlist is read from the manager's static current playlist, not from the intent, and replaces
 * the activity's playlist with repeat forced off and the screen's shuffle mode. It is then handed
 * to the service, bound to the list and, depending on the action, saved and shown in the playback
 * controls. A missing saved playlist starts an expansion from resources, and an expansion error
 * only hides the refresh spinner.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies Radio92405_PlaylistManager results. Whether the service plays this playlist is decided
 * before the playlist is replaced; a service with no playlist counts as playing it.
 */
public class Radio92405$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Radio92405 radio;

    public Radio92405$PlaylistManagerReceiver(Radio92405 radio) { this.radio = radio; }

    @Override public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        final boolean loaded = "com.mivorio.dev260045.app459996.Radio92405.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action);
        if (loaded || "com.mivorio.dev260045.app459996.Radio92405.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Must be computed from the old playlist, before it is replaced below. For example, a
            // service with no playlist gives true, and a service holding a playlist that does not
            // match the old one gives false.
            boolean isPlayingPlaylist = !(this.radio.audioService == null || this.radio.audioService.getPlaylist() != null
                    && !this.radio.audioService.getPlaylist().matches(this.radio.playlist));
            Playlist playlist = Radio92405_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                this.radio.playlist = playlist;
                // Repeat is forced OFF on every arrival, whatever REPEAT_MODE is stored in the
                // preferences.
                this.radio.playlist.setRepeatMode(RepeatMode.OFF);
                this.radio.playlist.setPlaylistMode(this.radio.getPlaylistMode());
                this.radio.syncServicePlaylist(this.radio.playlist);
                this.radio.bindListAdapter(this.radio.getListView());
                // A loaded playlist is written back at once; the manager saves an expanded one.
                if (loaded) this.radio.savePlaylist();
                // Only when the service was on this playlist before the swap is the new object
                // pushed and refreshed again here.
                if (isPlayingPlaylist) {
                    this.radio.audioService.setPlaylist(this.radio.playlist);
                    this.radio.audioService.refresh();
                }
                // After a load, the controls are refreshed; if the service sits paused on this
                // playlist, the elapsed time starts blinking again.
                if (loaded) {
                    this.radio.refreshPlaybackUi();
                    if (this.radio.audioService != null && this.radio.isPlaylistPlaying()
                            && this.radio.audioService.getState() == PlayerState.Paused) {
                        this.radio.mimicPauseUi();
                    }
                }
            }
            // The spinner is hidden even when no expanded playlist came back.
            if (!loaded) this.radio.hideRefreshProgress();
        }
        else if ("com.mivorio.dev260045.app459996.Radio92405.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // Nothing usable was saved, so the list is rebuilt from the resource arrays.
            this.radio.expandPlaylist();
        }
        else if ("com.mivorio.dev260045.app459996.Radio92405.PlaylistManager.broadcast.ERROR".equals(action)) {
            // The STATUS extra must name a PlaylistStatus constant; any status other than
            // ERROR_EXPANDING leaves the spinner as it is.
            String state = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
            if (state != null && PlaylistStatus.valueOf(state) == PlaylistStatus.ERROR_EXPANDING) {
                this.radio.hideRefreshProgress();
            }
        }
    }
}
