/*
 * Playlist starts in Stopped, and the service receiver switches on all four values.
 */
package com.mivorio.dev260045.app459996;

/** State of the player, kept with the playlist it plays. */
public enum PlayerState {
	Preparing, Stopped, Playing, Paused
}
