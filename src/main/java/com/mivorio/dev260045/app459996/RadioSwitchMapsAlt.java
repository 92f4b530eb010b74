/*
 * Holds the same three ordinal tables as RadioSwitchMaps, with the same case numbers, for
 * switching on PlaylistStatus, PlayerState and RepeatMode values. Each array has its enum's
 * values() length, so unlisted constants read 0. Each assignment has its own NoSuchFieldError
 * catch. A constant absent from the enum loaded at run time leaves just its entry at 0, and the
 * static block still completes.
 */
package com.mivorio.dev260045.app459996;

final class RadioSwitchMapsAlt {

    /**
     * The ErrorType table takes PlaylistStatus ordinals: ERROR_SAVING maps to 1, ERROR_LOADING 2
     * and ERROR_EXPANDING 3.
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
        // The array is created before its entries are filled. It maps Preparing to 1, Stopped 2,
        // Playing 3 and Paused 4, independent of declaration order in PlayerState.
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
        // OFF maps to 1, ONE_TRACK 2 and ALL_TRACKS 3; any other RepeatMode constant reads 0.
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
// end RadioSwitchMapsAlt
