package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnectionTwo implements ServiceConnection {
	final Radio92264 radio;

	AudioServiceConnectionTwo(Radio92264 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(ComponentName component, IBinder binder) {
		radio.audioService = (AudioService) ((ServiceBinder) binder)
				.getService();
		radio.serviceBound = true;
		Radio92264.syncPlaybackState();
		radio.updateNowPlaying();
		// Progress updates start here only when the service plays this playlist and is paused.
		if (radio.audioService != null
				&& radio.isPlayingThisPlaylist()
				&& radio.audioService.getPlayerState() == PlayerState.Paused) {
			Radio92264.startProgressUpdates(radio);
		}
		if (radio.playlist != null && radio.audioService != null) {
			Playlist servicePlaylist = radio.audioService.getPlaylist();
			// A missing or empty service playlist gets the local one; otherwise a differing
			// service playlist replaces the local one and the adapter's.
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.reload();
				radio.audioService.setMode(Radio92264.getPlaylistMode());
			} else if (radio.playlist.differsFrom(servicePlaylist)) {
				radio.playlist = servicePlaylist;
				radio.audioService.reload();
				radio.audioService.setMode(Radio92264.getPlaylistMode());
				Radio92264.getPlaylistMode();
				PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
			Radio92264.getPlaylistMode();
			// A pending auto-play is applied only after the playlists are reconciled.
			if (radio.autoPlayPending) {
				Radio92264.restoreListPosition(radio);
				Radio92264.applyPendingSelection(radio);
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName component) {
		// Only the flag is cleared; audioService keeps its last reference.
		radio.serviceBound = false;
	}
}
