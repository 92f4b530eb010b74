/*
 * Fills three int tables indexed by enum ordinal. Each listed constant of PlaylistStatus,
 * PlayerState and RepeatMode gets a case number from 1 upwards, while unlisted constants keep the
 * default 0. Each store sits in its own try that swallows NoSuchFieldError, so a constant absent
 * at run time leaves only its own slot at 0 and class initialisation still completes.
 */
package com.mivorio.dev260045.app459996;

/**
 * Switch tables for the playlist status, player state and repeat mode enumerations
 */
final class EnumSwitchMaps92264
{
    /**
     * The table is sized from values(), so every ordinal has a slot; for example, looking up
     * ERROR_LOADING by its ordinal reads 2.
     */
    static final int[] playlistStatusSwitch = new int[PlaylistStatus.values().length];
    static final int[] playerStateSwitch;
    static final int[] repeatModeSwitch;
    
    static
    {
        try
        {
            playlistStatusSwitch[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e){}
        try
        {
            playlistStatusSwitch[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e){}
        try
        {
            playlistStatusSwitch[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e){}
        // This table is assigned inside the static block after the playlist stores. A lookup for
        // Paused gives 4, and any PlayerState constant not listed gives 0.
        playerStateSwitch = new int[PlayerState.values().length];
        try
        {
            playerStateSwitch[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e){}
        try
        {
            playerStateSwitch[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e){}
        try
        {
            playerStateSwitch[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e){}
        try
        {
            playerStateSwitch[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e){}
        repeatModeSwitch = new int[RepeatMode.values().length];
        try
        {
            repeatModeSwitch[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e){}
        try
        {
            repeatModeSwitch[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e){}
        try
        {
            repeatModeSwitch[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e){}
    }
}
