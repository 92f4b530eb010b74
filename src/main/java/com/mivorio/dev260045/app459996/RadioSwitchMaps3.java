/*
 * Holds lookup tables from the ordinals of PlaylistStatus, PlayerState and RepeatMode to small
 * case numbers, filled once when the class is initialised.
 */
package com.mivorio.dev260045.app459996;

final class RadioSwitchMaps3 {
    final static int[] fileStatusMap;
    final static int[] playerStateMap;
    final static int[] repeatModeMap;

    static {
        // Each array is sized from values(), so every ordinal is a valid index; listed constants
        // map to 1 through 4 and all others stay 0.
        fileStatusMap = new int[PlaylistStatus.values().length];
        fileStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        fileStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        fileStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        playerStateMap = new int[PlayerState.values().length];
        playerStateMap[PlayerState.Preparing.ordinal()] = 1;
        playerStateMap[PlayerState.Stopped.ordinal()] = 2;
        playerStateMap[PlayerState.Playing.ordinal()] = 3;
        playerStateMap[PlayerState.Paused.ordinal()] = 4;
        repeatModeMap = new int[RepeatMode.values().length];
        repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
    }
}
