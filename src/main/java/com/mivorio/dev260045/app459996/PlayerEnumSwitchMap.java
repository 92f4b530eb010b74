/*
 * Holds three int tables for PlaylistStatus, PlayerState and RepeatMode, each as long as its enum
 * and indexed by a constant's ordinal. Listed constants are numbered from 1 in order, so
 * RepeatMode.ALL_TRACKS reads 3 and PlaylistStatus.ERROR_SAVING reads 1. An unlisted constant
 * reads 0.
 */
package com.mivorio.dev260045.app459996;

final class PlayerEnumSwitchMap {

    static final int[] playlistStatusMap;
    static final int[] playerStateMap;
    static final int[] repeatModeMap;

    static {
        playlistStatusMap = new int[PlaylistStatus.values().length];
        // If a named constant is missing at run time, its NoSuchFieldError is swallowed and that
        // slot stays 0 rather than failing static initialization.
        try { playlistStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1; } catch (NoSuchFieldError e) { }
        try { playlistStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2; } catch (NoSuchFieldError e) { }
        try { playlistStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3; } catch (NoSuchFieldError e) { }
        playerStateMap = new int[PlayerState.values().length];
        try { playerStateMap[PlayerState.Preparing.ordinal()] = 1; } catch (NoSuchFieldError e) { }
        try { playerStateMap[PlayerState.Stopped.ordinal()] = 2; } catch (NoSuchFieldError e) { }
        try { playerStateMap[PlayerState.Playing.ordinal()] = 3; } catch (NoSuchFieldError e) { }
        try { playerStateMap[PlayerState.Paused.ordinal()] = 4; } catch (NoSuchFieldError e) { }
        repeatModeMap = new int[RepeatMode.values().length];
        try { repeatModeMap[RepeatMode.OFF.ordinal()] = 1; } catch (NoSuchFieldError e) { }
        try { repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2; } catch (NoSuchFieldError e) { }
        try { repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3; } catch (NoSuchFieldError e) { }
    }
}
