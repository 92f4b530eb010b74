package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection {
	final Radio92259 radio;

	AudioServiceConnection2(Radio92259 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(ComponentName component, IBinder binder) {
		radio.audioService = (AudioService) ((ServiceBinder) binder)
				.getService();
		radio.serviceConnected = true;
		Radio92259.syncPlaybackState();
		radio.refreshPlaybackUi();
		// Progress updates start here only when the service holds this playlist and is paused.
		if (radio.audioService != null
				&& radio.isServicePlayingPlaylist()
				&& radio.audioService.getPlayerState() == PlayerState.Paused) {
			Radio92259.startProgressUpdates(radio);
		}
		if (radio.playlist != null && radio.audioService != null) {
			Playlist servicePlaylist = radio.audioService.getPlaylist();
			// A missing or empty service playlist gets the local one; otherwise a differing
			// service playlist replaces the local one and the adapter's.
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.reload();
				radio.audioService.setMode(Radio92259.getPlaylistMode());
			} else if (radio.playlist.differsFrom(servicePlaylist)) {
				radio.playlist = servicePlaylist;
				radio.audioService.reload();
				radio.audioService.setMode(Radio92259.getPlaylistMode());
				Radio92259.getPlaylistMode();
				PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
			Radio92259.getPlaylistMode();
			// A pending selection is applied only after the playlists are reconciled.
			if (radio.pendingSelection) {
				Radio92259.restoreListPosition(radio);
				Radio92259.applyPendingSelection(radio);
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName component) {
		// Only the flag is cleared; audioService keeps its last reference.
		radio.serviceConnected = false;
	}
}
