/*
 * Holds three lookup tables that map enum ordinals to case numbers 1 to n for switching on
 * PlaylistStatus, PlayerState and RepeatMode values. Each array has its enum's values() length, so
 * any constant not listed maps to 0. Each assignment sits in its own try that catches
 * NoSuchFieldError. If a named constant is missing from the enum loaded at run time, only that
 * entry stays 0 and the rest still fill.
 */
package com.mivorio.dev260045.app459996;

final class RadioSwitchMaps {

    /**
     * Despite its ErrorType name, this table is indexed by PlaylistStatus ordinals: ERROR_SAVING
     * gives 1, ERROR_LOADING 2 and ERROR_EXPANDING 3.
     */
    static final int[] $SwitchMap$com$mivorio$dev260045$app459996$ErrorType = new int[PlaylistStatus.values().length];
    static final int[] $SwitchMap$com$mivorio$dev260045$app459996$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode;

    static {
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$ErrorType[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }//end try
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$ErrorType[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }//end try
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$ErrorType[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }//end try
        // The array must exist before the entries below are set. It maps Preparing to 1, Stopped
        // 2, Playing 3 and Paused 4, so Paused.ordinal() finds 4 wherever Paused sits in the enum.
        $SwitchMap$com$mivorio$dev260045$app459996$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }//end try
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }//end try
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }//end try
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }//end try
        // Built the same way: OFF maps to 1, ONE_TRACK 2 and ALL_TRACKS 3.
        $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }//end try
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }//end try
        try {
            $SwitchMap$com$mivorio$dev260045$app459996$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }//end try
    }
}
