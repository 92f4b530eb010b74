/*
 * An enum whose only value is CANCELLED.
 */
package com.mivorio.dev260045.app459996;

public enum CancelReason {
	CANCELLED
}
