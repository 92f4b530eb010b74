/*
 * Connects the player activity to the audio playback service and reconciles their playlists once
 * the binding arrives. On connect it stores the service, marks it bound and refreshes the
 * now-playing display. It restarts the progress blink when a paused service is playing this
 * playlist, merges playlists with the service, then plays the first track if a sync was pending.
 * Disconnect only clears the bound flag and leaves the service reference set.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CurrentAudioServiceConnection implements ServiceConnection {
  final Radio92456 radio;

  CurrentAudioServiceConnection(Radio92456 paramRadio92456)
  {
	  radio = paramRadio92456;
  }

	@Override
	@SuppressWarnings("unused")
	public final void onServiceConnected(ComponentName name, IBinder service)
  {
    radio.audioService = ((AudioService)((ServiceBinder)service).getService());
    radio.serviceBound = true;
    this.radio.updateNowPlaying();
    if ((radio.audioService != null) && (radio.isServicePlayingPlaylist()) && (radio.audioService.getState() == PlayerState.Paused))
      radio.progressIndicator.startBlinking();
    if ((radio.playlist != null) && (radio.audioService != null))
    {
      Playlist playlist = radio.audioService.getPlaylist();
      // A matching non-empty service playlist replaces ours; a null or empty one receives ours.
      if ((playlist != null) && (playlist.size() != 0))
      {
        // A non-empty service playlist that does not match is left alone, and the activity keeps
        // its own list.
        if (radio.playlist.matches(playlist))
        {
          radio.playlist = playlist;
          radio.audioService.refresh();
          radio.audioService.setAutoPlay(false);
          PlaylistAdapter playlistadapter2 = (PlaylistAdapter)radio.getListAdapter();
          if (playlistadapter2 != null)
            playlistadapter2.setPlaylist(playlist);
        }
      }
      else
      {
        radio.audioService.setPlaylist(radio.playlist);
        radio.audioService.refresh();
        radio.audioService.setAutoPlay(false);
      }
      // Autoplay is switched off in both branches above, so a pending sync starts only through
      // this explicit playTrack(0); clearing the flag afterwards stops a later reconnect from
      // replaying it.
      if (radio.pendingSync)
      {
        radio.playTrack(0);
        radio.pendingSync = false;
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    radio.serviceBound = false;
  }
}
