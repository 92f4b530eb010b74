/*
 * Reacts to the playlist manager's broadcasts on behalf of the activity. A loaded or expanded
 * playlist replaces the activity's playlist, takes the default repeat mode and the stored playlist
 * mode, is synced to the service and is bound to the list. A failed load starts an expansion, and
 * an expansion error only hides the refresh spinner.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92400$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Radio92400 radio;

    public Radio92400$PlaylistManagerReceiver(Radio92400 radio) { this.radio = radio; }

    @Override public void onReceive(Context context, Intent intent)
    {
        // Starts true and is cleared when the service is absent or holds a playlist that does not
        // match the old one; it must be computed before radio.playlist is replaced below.
        boolean isPlayingPlaylist = true;
        final String action = intent.getAction();
        if ("com.mivorio.dev260045.app459996.Radio92400.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // && binds tighter than ||, so a bound service with no playlist leaves the flag true.
            if (this.radio.audioService == null || this.radio.audioService.getPlaylist() != null
                    && !this.radio.audioService.getPlaylist().matches(this.radio.playlist)) {
                isPlayingPlaylist = false;
            }

            RepeatMode repeat = Radio92400.getDefaultRepeatMode();
            PlaylistMode playlistMode = this.radio.getPlaylistMode();
            // The manager keeps its result in a static slot; a null result leaves the current
            // playlist and list untouched.
            Playlist playlist = Radio92400_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                this.radio.playlist = playlist;
                this.radio.playlist.setRepeatMode(repeat);
                this.radio.playlist.setPlaylistMode(playlistMode);
                // Syncing before binding means the new playlist already carries the service's
                // current index and player state when the adapter reads it.
                Radio92400.syncServicePlaylist(this.radio, this.radio.playlist);
                Radio92400.bindList(this.radio, this.radio.getListView());
                // Expansion asks the manager to save through SAVE_AFTER_EXPANDING, so only this
                // loaded branch saves explicitly.
                this.radio.savePlaylist();
                // A true flag implies audioService was non-null, so this dereference follows the
                // check above.
                if (isPlayingPlaylist) {
                    this.radio.audioService.setPlaylist(this.radio.playlist);
                    this.radio.audioService.refresh();
                }
                Radio92400.isSeekable();
                Radio92400.showsTime();
                this.radio.updateNowPlaying();
                // If the service is paused on this playlist, the time blinks again, as the Paused
                // state broadcast would make it.
                if (this.radio.audioService != null && this.radio.isPlayingPlaylist()
                        && this.radio.audioService.getState() == PlayerState.Paused) {
                    Radio92400.startTimeBlinking(this.radio);
                }
                Radio92400.isCacheEnabled();
            }
        }
        else if ("com.mivorio.dev260045.app459996.Radio92400.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // No usable saved playlist, so it is rebuilt from the resource arrays; that result
            // comes back as PLAYLIST_EXPANDED.
            this.radio.expandPlaylist();
        }
        else if ("com.mivorio.dev260045.app459996.Radio92400.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same match test and replacement as the loaded branch, but without saving or
            // refreshing the now-playing views.
            if (this.radio.audioService == null || this.radio.audioService.getPlaylist() != null
                    && !this.radio.audioService.getPlaylist().matches(this.radio.playlist)) {
                isPlayingPlaylist = false;
            }

            RepeatMode repeat = Radio92400.getDefaultRepeatMode();
            PlaylistMode playlistMode = this.radio.getPlaylistMode();
            Playlist playlist = Radio92400_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                this.radio.playlist = playlist;
                this.radio.playlist.setRepeatMode(repeat);
                this.radio.playlist.setPlaylistMode(playlistMode);
                Radio92400.syncServicePlaylist(this.radio, this.radio.playlist);
                Radio92400.bindList(this.radio, this.radio.getListView());

                if (isPlayingPlaylist) {
                    this.radio.audioService.setPlaylist(this.radio.playlist);
                    this.radio.audioService.refresh();
                }
                Radio92400.isCacheEnabled();
            }
            // Hidden whether or not a playlist arrived, ending the spinner that expandPlaylist
            // started.
            this.radio.hideRefreshProgress();
        }
        else if ("com.mivorio.dev260045.app459996.Radio92400.PlaylistManager.broadcast.ERROR".equals(action)) {
            String state = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
            if (state != null) {
                // valueOf throws for an unknown status name; only ERROR_EXPANDING has an effect,
                // and other statuses are ignored.
                PlaylistStatus status = PlaylistStatus.valueOf(state);
                switch (status) {
                    case ERROR_EXPANDING:
                        this.radio.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
