package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnectionA implements ServiceConnection {
	final Radio92274 radio;

	PlaylistServiceConnectionA(final Radio92274 radio) {
		this.radio = radio;
	}

	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		// The cast assumes the bound service returns a ServiceBinder; any other binder throws
		// ClassCastException.
		radio.audioService = (AudioService) ((ServiceBinder) service).getService();
		radio.serviceBound = true;
		radio.updateNowPlaying();
		if (radio.audioService != null
				&& radio.isPlayingOwnPlaylist()
				&& radio.audioService.getState() == PlayerState.Paused) {
			radio.fadeController.startBlinking();
		}
		if (radio.playlist != null && radio.audioService != null) {
			Playlist p = radio.audioService.getPlaylist();
			// An empty service playlist gets this activity's playlist. A matching non-empty one
			// replaces the local playlist and the adapter's, so both share the service's instance.
			if (p == null || p.size() == 0) {
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refresh();
				radio.audioService.setAutoPlay(false);
			} else if (radio.playlist.matches(p)) {
				radio.playlist = p;
				radio.audioService.refresh();
				radio.audioService.setAutoPlay(false);
				PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(p);
				}
			}
			// A pending first play starts track 0 only after the playlist has been settled.
			if (radio.needsSync) {
				radio.playTrack(0);
				radio.needsSync = false;
			}
		}
	}

	public final void onServiceDisconnected(final ComponentName name) {
		// Only the bound flag is cleared; audioService keeps its last reference.
		radio.serviceBound = false;
	}
}
