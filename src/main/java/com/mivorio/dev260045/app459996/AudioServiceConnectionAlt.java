package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * This service connection implementation is used to handle binding to the
 * background playback service.
 * 
 */
final class AudioServiceConnectionAlt implements ServiceConnection {
	final Radio92450 radio;

	AudioServiceConnectionAlt(final Radio92450 r) {
		radio = r;
	}

	/**
	 * The binder must be a ServiceBinder, which holds only for a service in this process. Any
	 * other binder fails the cast.
	 */
	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		// Cast the Android Binder to our custom binder interface and get the
		// AudioService from it

		radio.audioService = (AudioService) ((ServiceBinder) service).getService();
		// Set before the status refresh and sync so they see the service as bound.
		radio.serviceBound = true;

		radio.updatePlaybackUi();

		// Check if playback is paused and we need to restart it
		if (radio.audioService != null && radio.isPlayingThisPlaylist()
				&& radio.audioService.getState() == PlayerState.Paused) {
			radio.loadingIndicator.startBlinking();
		}

		// Load this playlist into the player if it has none, or take over
		// the player's playlist if it matches this one

		if (radio.playlist != null && radio.audioService != null) {
			// A service playlist with no items counts as none, so the player gets this one. If the
			// two do not match, each side keeps its own instance.
			final Playlist servicePlaylist = radio.audioService.getPlaylist();
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				// Player doesn't currently have a playlist, assign this
				// playlist
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refresh();
				radio.audioService.setAutoPlay(false);
			} else if (radio.playlist.matches(servicePlaylist)) {
				// Player has a playlist and it matches this one - use the
				// player's playlist instance in this activity
				radio.playlist = servicePlaylist;
				// From here the activity, the adapter and the player share one playlist instance.
				radio.audioService.refresh();
				radio.audioService.setAutoPlay(false);
				// The list adapter must be a PlaylistAdapter for this cast.
				final PlaylistAdapter adapter = (PlaylistAdapter) radio
						.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}

			// Restore the saved list state if pending
			if (radio.needsListRefresh) {
				// Runs after the playlist choice above, so the saved state is applied to the
				// playlist the activity ends up with.
				radio.playTrack(0);
				radio.needsListRefresh = false;
			}
		}
	}

	/**
	 * Called when the connection is lost, not on unbind. Only the bound flag is cleared.
	 */
	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		radio.serviceBound = false;
	}
}
