/*
 * Lists the three repeat choices: no repeat, the current track, or every track.
 */
package com.mivorio.dev260045.app459996;

public enum RepeatMode {
	OFF, ONE_TRACK, ALL_TRACKS
}
