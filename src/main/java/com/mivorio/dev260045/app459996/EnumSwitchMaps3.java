/*
 * Holds lookup tables that map enum ordinals to small case numbers for switch statements over
 * PlaylistStatus, PlayerState and RepeatMode. Each array is sized by values().length and filled
 * once in the static initializer. Any ordinal that is not listed keeps 0, which matches no case.
 * Each store sits in its own try that swallows NoSuchFieldError, so a constant missing at run time
 * leaves only that slot at 0 instead of failing class loading.
 */
package com.mivorio.dev260045.app459996;

final class EnumSwitchMaps3 {
    /**
     * This table is indexed by PlaylistStatus ordinals despite its name. ERROR_SAVING maps to 1,
     * ERROR_LOADING to 2 and ERROR_EXPANDING to 3.
     */
    static final int[] $SwitchMap$com$mivorio$dev260045$app459996$PlaylistLoadStatus = new int[PlaylistStatus.values().length];
    static final int[] $SwitchMap$com$mivorio$dev260045$app459996$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode;

    static {
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlaylistLoadStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlaylistLoadStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlaylistLoadStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Preparing, Stopped, Playing and Paused map to 1 through 4 in that order; for example, a
        // Paused state selects case 4.
        $SwitchMap$com$mivorio$dev260045$app459996$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3.
        $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
