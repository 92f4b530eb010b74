/*
 * AudioService passes MANUAL for a NEXT request and AUTOMATIC when a track completes.
 */
package com.mivorio.dev260045.app459996;

/** Why the playlist moves on: the user asked (MANUAL) or the track ended (AUTOMATIC). */
public enum AdvanceMode {
	MANUAL, AUTOMATIC
}
