/*
 * On bind, stores the AudioService, marks the connection active, refreshes the playback UI and
 * mirrors a paused state. It then reconciles the activity's playlist with the service's.
 * Disconnection only clears connectionActive.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryServiceConnection implements ServiceConnection {
	final Radio92405 radio;

	SecondaryServiceConnection(Radio92405 r) { radio = r; }
	
	public final void onServiceConnected(final ComponentName className, final IBinder serviceBinder) {
		radio.audioService = (AudioService)((ServiceBinder)serviceBinder).getService();
		radio.connectionActive = true;
		radio.refreshPlaybackUi();
		if (radio.audioService != null) {
			if (radio.isPlaylistPlaying() && (radio.audioService.getState() == PlayerState.Paused)) {
				radio.mimicPauseUi();
			}
		}
		if (radio.playlist != null && radio.audioService != null) {
			final Playlist serviceList = radio.audioService.getPlaylist();
			// An empty or missing service playlist receives the activity's playlist. A non-empty
			// one that does not match is left untouched.
			if (serviceList == null || serviceList.size() == 0) {
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refresh();
				radio.audioService.setAutoPlay(false);
			} else if (radio.playlist.matches(serviceList)) {
				// On a match, the activity adopts the service's instance and the list adapter is
				// pointed at it too.
				radio.playlist = serviceList;
				radio.audioService.refresh();
				radio.audioService.setAutoPlay(false);
				final PlaylistAdapter listAdapter = (PlaylistAdapter)radio.getListAdapter();
				if (listAdapter != null) {
					listAdapter.setPlaylist(serviceList);
				}
			}
			// This is checked whenever both playlist and service exist, whichever branch above
			// ran.
			if (radio.needsPlaylistRefresh) {
				radio.pingServer();
				radio.syncDatabase();
			}
		}
	}

	public final void onServiceDisconnected(final ComponentName className) {
		radio.connectionActive = false;
	}
}
