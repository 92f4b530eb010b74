/*
 * An enum whose only value is AUTOMATIC.
 */
package com.mivorio.dev260045.app459996;

/** How a playlist's remote playlist entries are expanded: by the manager, on its own. */
public enum ExpandMode {
	AUTOMATIC
}
