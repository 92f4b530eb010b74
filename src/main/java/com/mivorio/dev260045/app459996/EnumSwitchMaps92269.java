/*
 * Builds ordinal-indexed int tables for PlaylistStatus, PlayerState and RepeatMode. Each listed
 * constant maps to a case number from 1 upwards, and any other constant keeps 0. Every store is
 * wrapped in its own catch of NoSuchFieldError, so a constant that cannot be resolved at run time
 * leaves only its own slot at 0 and the rest of the static block still runs.
 */
package com.mivorio.dev260045.app459996;

final class EnumSwitchMaps92269
{
    /**
     * One slot per PlaylistStatus constant; only the three error statuses get nonzero values, 1 to
     * 3.
     */
    static final int[] playlistStatusSwitch = new int[PlaylistStatus.values().length];
    static final int[] playerStateSwitch;
    static final int[] repeatModeSwitch;

    static
    {
        try
        {
            playlistStatusSwitch[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            playlistStatusSwitch[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror1) { }
        try
        {
            playlistStatusSwitch[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror2) { }
        // Created after the playlist entries are stored, so it also has one slot per PlayerState
        // constant: Preparing 1, Stopped 2, Playing 3, Paused 4.
        playerStateSwitch = new int[PlayerState.values().length];
        try
        {
            playerStateSwitch[PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror3) { }
        try
        {
            playerStateSwitch[PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror4) { }
        try
        {
            playerStateSwitch[PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror5) { }
        try
        {
            playerStateSwitch[PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError nosuchfielderror6) { }
        // RepeatMode lookups give OFF 1, ONE_TRACK 2 and ALL_TRACKS 3; any other ordinal reads 0.
        repeatModeSwitch = new int[RepeatMode.values().length];
        try
        {
            repeatModeSwitch[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror7) { }
        try
        {
            repeatModeSwitch[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror8) { }
        try
        {
            repeatModeSwitch[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror9) { }
    }
}
