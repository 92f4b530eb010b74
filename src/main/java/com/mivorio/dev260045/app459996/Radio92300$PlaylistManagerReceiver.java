/*
 * Applies the playlist manager service's results to Radio92300. On PLAYLIST_LOADED or
 * PLAYLIST_EXPANDED it takes the manager's static current playlist, resets its repeat mode, copies
 * the activity's playlist mode onto it, passes it through syncServicePlaylist and rebuilds the
 * list. It hands the playlist to the service again only when the service is bound and not holding
 * a different playlist. PLAYLIST_NOT_LOADED falls back to expanding from resources, and an ERROR
 * with status ERROR_EXPANDING hides the refresh spinner.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92300$PlaylistManagerReceiver extends BroadcastReceiver
{
  final Radio92300 radio;

  public Radio92300$PlaylistManagerReceiver(Radio92300 radio)
  {
    this.radio = radio;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // updateService turns false when no service is bound, or when the service holds a playlist
    // that does not match the activity's previous one; a service with no playlist keeps it true.
    boolean updateService = true;
    String action = intent.getAction();
    if ("com.mivorio.dev260045.app459996.Radio92300.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
    {
      if (this.radio.audioService == null || this.radio.audioService.getPlaylist() != null
          && !this.radio.audioService.getPlaylist().matches(this.radio.playlist))
        updateService = false;
      // Every delivered playlist gets repeat OFF, whatever REPEAT_MODE is stored.
      RepeatMode repeatMode = Radio92300.defaultRepeatMode();
      PlaylistMode playlistMode = this.radio.getPlaylistMode();
      Playlist loadedPlaylist = Radio92300_PlaylistManager.getCurrentPlaylist();
      if (loadedPlaylist != null)
      {
        // The field is replaced before syncServicePlaylist runs, so inside that call the
        // activity's playlist and the argument are the same object.
        this.radio.playlist = loadedPlaylist;
        this.radio.playlist.setRepeatMode(repeatMode);
        this.radio.playlist.setPlaylistMode(playlistMode);
        this.radio.syncServicePlaylist(this.radio.playlist);
        this.radio.refreshList(this.radio.getListView());
        // Only the loaded branch saves the playlist back through the manager.
        this.radio.savePlaylist();
        if (updateService)
        {
          this.radio.audioService.setPlaylist(this.radio.playlist);
          this.radio.audioService.refresh();
        }
        Radio92300.showsSeekBar();
        Radio92300.showsTimeText();
        this.radio.refreshPlaybackState();
        // A paused service on this playlist blinks the elapsed time again after the list is
        // rebuilt.
        if ((this.radio.audioService != null) && (this.radio.isPlayingPlaylist())
            && (this.radio.audioService.getState() == PlayerState.Paused))
          this.radio.startProgressBlink();
        Radio92300.isCacheEnabled();
      }
    }
    else if ("com.mivorio.dev260045.app459996.Radio92300.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
    {
      // expandPlaylist rebuilds the playlist from resources, and its answer returns here as
      // PLAYLIST_EXPANDED.
      this.radio.expandPlaylist();
    }
    else if ("com.mivorio.dev260045.app459996.Radio92300.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
    {
      if (this.radio.audioService == null || this.radio.audioService.getPlaylist() != null
          && !this.radio.audioService.getPlaylist().matches(this.radio.playlist))
        updateService = false;
      RepeatMode repeatMode = Radio92300.defaultRepeatMode();
      PlaylistMode playlistMode = this.radio.getPlaylistMode();
      Playlist expandedPlaylist = Radio92300_PlaylistManager.getCurrentPlaylist();
      if (expandedPlaylist != null)
      {
        this.radio.playlist = expandedPlaylist;
        this.radio.playlist.setRepeatMode(repeatMode);
        this.radio.playlist.setPlaylistMode(playlistMode);
        this.radio.syncServicePlaylist(this.radio.playlist);
        this.radio.refreshList(this.radio.getListView());
        if (updateService)
        {
          this.radio.audioService.setPlaylist(this.radio.playlist);
          this.radio.audioService.refresh();
        }
        Radio92300.isCacheEnabled();
      }
      // The spinner is hidden even when the manager holds no playlist.
      this.radio.hideRefreshSpinner();
    }
    else if (!"com.mivorio.dev260045.app459996.Radio92300.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
        && "com.mivorio.dev260045.app459996.Radio92300.PlaylistManager.broadcast.ERROR".equals(action))
    {
      // PLAYLIST_SAVED matches the first test and is ignored. A STATUS that names no
      // PlaylistStatus constant makes valueOf throw.
      String status = intent.getStringExtra("com.mivorio.dev260045.app459996.PlaylistManager.extra.STATUS");
      if (status != null)
      {
        switch (PlaylistStatus.valueOf(status))
        {
          case ERROR_EXPANDING:
            this.radio.hideRefreshSpinner();
            break;
          default:
            break;
        }
      }
    }
  }
}
