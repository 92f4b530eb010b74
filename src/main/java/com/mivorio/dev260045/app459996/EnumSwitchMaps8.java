/*
 * Builds three int arrays, indexed by enum ordinal, that map chosen PlaylistStatus, PlayerState
 * and RepeatMode constants to case numbers starting at 1.
 */
package com.mivorio.dev260045.app459996;

/**
 * Ordinal lookup tables for switch statements over enums.
 *
 */
final class EnumSwitchMaps8 {
	/**
	 * Each array is sized from values(), so every constant has a slot; any constant not assigned
	 * below keeps 0, which matches no case number.
	 */
	static final int[] storageErrorOrdinals = new int[PlaylistStatus.values().length];
	static final int[] playerStateOrdinals;
	static final int[] repeatModeOrdinals;

	static {
		try {
			// A NoSuchFieldError for an absent constant is swallowed, leaving its slot 0 while the
			// remaining assignments still run.
			storageErrorOrdinals[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			storageErrorOrdinals[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			storageErrorOrdinals[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		playerStateOrdinals = new int[PlayerState.values().length];
		try {
			playerStateOrdinals[PlayerState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			playerStateOrdinals[PlayerState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			playerStateOrdinals[PlayerState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			playerStateOrdinals[PlayerState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		repeatModeOrdinals = new int[RepeatMode.values().length];
		try {
			repeatModeOrdinals[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			repeatModeOrdinals[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			repeatModeOrdinals[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
