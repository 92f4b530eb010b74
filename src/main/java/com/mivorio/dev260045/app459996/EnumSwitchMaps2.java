/*
 * Maps the ordinals of PlaylistStatus, PlayerState and RepeatMode to fixed case numbers starting
 * at 1, so a switch can index these arrays by ordinal(). Slots never assigned stay 0, which none
 * of the listed cases use.
 */
package com.mivorio.dev260045.app459996;

/** Map for enum switches */
final class EnumSwitchMaps2 {
    static final int[] ERROR_TYPE_VALUES = new int[PlaylistStatus.values().length];
    static final int[] PLAYER_STATE_VALUES;
    static final int[] REPEAT_MODE_VALUES;

    static {
        // Each assignment sits in its own try, so a constant missing at runtime throws
        // NoSuchFieldError. That leaves only its own slot at 0 and still fills the rest.
        try {
            ERROR_TYPE_VALUES[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ERROR_TYPE_VALUES[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ERROR_TYPE_VALUES[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Sized by values().length at class load, so every ordinal of the loaded enum is a valid
        // index.
        PLAYER_STATE_VALUES = new int[PlayerState.values().length];
        try {
            PLAYER_STATE_VALUES[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_STATE_VALUES[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_STATE_VALUES[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_STATE_VALUES[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        REPEAT_MODE_VALUES = new int[RepeatMode.values().length];
        try {
            REPEAT_MODE_VALUES[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            REPEAT_MODE_VALUES[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            REPEAT_MODE_VALUES[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
