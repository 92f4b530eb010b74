/*
 * Values a manager reports for loading, expanding and saving; saving has no cancelled value.
 */
package com.mivorio.dev260045.app459996;

/** Status of a playlist manager's load, expand and save steps. */
public enum PlaylistStatus {
	UNKNOWN,
	LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
	EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING,
	SAVING, SAVED, ERROR_SAVING
}
