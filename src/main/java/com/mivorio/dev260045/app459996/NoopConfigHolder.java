/*
 * Holds one shared NoopConfig, built when this holder class is initialized.
 */
package com.mivorio.dev260045.app459996;

final class NoopConfigHolder
{
	public final static NoopConfig instance = new NoopConfig((byte) 0);
}
