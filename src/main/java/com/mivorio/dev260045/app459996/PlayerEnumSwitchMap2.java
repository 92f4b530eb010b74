/*
 * At class load, fills int tables indexed by the ordinals of PlaylistStatus, PlayerState and
 * RepeatMode constants, giving each listed constant a case number from 1 upward.
 */
package com.mivorio.dev260045.app459996;

// Ordinal lookup tables for switches over PlaylistError, PlayerState and RepeatMode.
final class PlayerEnumSwitchMap2 {
	/**
	 * Each table is sized from values().length, so the slot of any constant not listed below stays
	 * 0, which matches no case number.
	 */
	static final int[] playlistError = new int[PlaylistStatus.values().length];
	static final int[] playerState;
	static final int[] repeatMode;

	static {
		// If the enum loaded at runtime lacks this constant, NoSuchFieldError skips only this
		// entry and the remaining entries are still filled.
		try {
			playlistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			playlistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			playlistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		playerState = new int[PlayerState.values().length];
		try {
			playerState[PlayerState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			playerState[PlayerState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			playerState[PlayerState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			playerState[PlayerState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		repeatMode = new int[RepeatMode.values().length];
		try {
			repeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			repeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			repeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
