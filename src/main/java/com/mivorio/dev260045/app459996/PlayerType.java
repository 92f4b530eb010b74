/*
 * Plain two-value enum with no behaviour; callers decide how each mode plays a track.
 */
package com.mivorio.dev260045.app459996;

/** Default play mode (setting DEFAULT_PLAY_MODE): stream a remote file, or download it first. */
public enum PlayerType {
	STREAM, DOWNLOAD
}
