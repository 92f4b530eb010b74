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
		radio.refreshPlaybackUi();
		// The time view starts blinking here only when the service holds this playlist and is paused.
		if (radio.audioService != null
				&& radio.isServicePlayingPlaylist()
				&& radio.audioService.getState() == PlayerState.Paused) {
			radio.progressTicker.startBlinking();
		}
		if (radio.playlist != null && radio.audioService != null) {
			Playlist servicePlaylist = radio.audioService.getPlaylist();
			// A missing or empty service playlist gets the local one; otherwise a matching
			// service playlist replaces the local one and the adapter's.
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refresh();
				radio.audioService.setAutoPlay(false);
			} else if (radio.playlist.matches(servicePlaylist)) {
				radio.playlist = servicePlaylist;
				radio.audioService.refresh();
				radio.audioService.setAutoPlay(false);
				PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
			// A pending selection is applied only after the playlists are reconciled.
			if (radio.pendingSelection) {
				radio.playTrack(0);
				radio.pendingSelection = false;
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName component) {
		// Only the flag is cleared; audioService keeps its last reference.
		radio.serviceConnected = false;
	}
}
