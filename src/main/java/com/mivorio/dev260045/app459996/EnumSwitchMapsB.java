/*
 * Keeps the same three ordinal-to-case tables for PlaylistStatus, PlayerState and RepeatMode. Case
 * numbers run from 1 upward in the listed order, for example PlayerState.Playing is 3 and
 * RepeatMode.ONE_TRACK is 2. All tables are filled once, when the class initializes.
 */
package com.mivorio.dev260045.app459996;

final class EnumSwitchMapsB {
    /**
     * Indexed by PlaylistStatus ordinals, whatever the field name suggests. Unlisted constants
     * stay 0 and so reach no numbered case.
     */
    static final int[] $SwitchMap$com$mivorio$dev260045$app459996$PlaylistLoadError = new int[PlaylistStatus.values().length];
    static final int[] $SwitchMap$com$mivorio$dev260045$app459996$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode;

    /**
     * The tables are static, so this empty constructor sets up nothing.
     */
    EnumSwitchMapsB() {
    }

    static {
        // Each assignment has its own try, so a NoSuchFieldError for an absent constant leaves
        // just that slot at 0 and the following entries still get filled.
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlaylistLoadError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlaylistLoadError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlaylistLoadError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
        // Must be allocated before its entries are set below.
        $SwitchMap$com$mivorio$dev260045$app459996$PlaybackState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlaybackState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlaybackState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlaybackState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlaybackState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
        }
        $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
    }
}
