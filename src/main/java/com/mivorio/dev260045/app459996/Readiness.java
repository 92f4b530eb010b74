/*
 * Single-method contract by which an implementer reports whether it is ready.
 */
package com.mivorio.dev260045.app459996;

public interface Readiness {
	boolean isReady();
}
