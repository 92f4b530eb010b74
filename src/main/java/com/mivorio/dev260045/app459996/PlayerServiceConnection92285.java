/*
 * Service callbacks for Radio92285. On connect it stores the bound AudioService, marks the screen
 * connected, refreshes the now-playing text and restarts the paused blink, then reconciles the two
 * playlists.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Radio92285's link to the audio service: keeps the service, shows its state and aligns the
 * playlists (the screen takes the service's when it holds the same one, else hands over its own).
 */
final class PlayerServiceConnection92285 implements ServiceConnection {
	final Radio92285 radio;

	PlayerServiceConnection92285(Radio92285 radio) {
		this.radio = radio;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
		radio.serviceConnected = true;
		radio.refreshNowPlaying();
		if (radio.isPlayingPlaylist() && radio.audioService.getState() == PlayerState.Paused) {
			radio.startProgressBlink();
		}
		if (radio.playlist != null) {
			Playlist servicePlaylist = radio.audioService.getPlaylist();
			if (servicePlaylist != null && servicePlaylist.size() != 0) {
				// A non-empty service playlist that differs from the screen's is left alone on
				// both sides. Only a match makes the screen adopt the service's instance, so both
				// then share one current index and player state.
				if (radio.playlist.matches(servicePlaylist)) {
					radio.playlist = servicePlaylist;
					radio.audioService.refresh();
					PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(servicePlaylist);
					}
				}
			} else {
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refresh();
			}
			if (radio.needsPlaylistSync) {
				radio.refreshList(radio.getListView());
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// audioService is not cleared here; only the flag records that the link is gone.
		radio.serviceConnected = false;
	}
}
