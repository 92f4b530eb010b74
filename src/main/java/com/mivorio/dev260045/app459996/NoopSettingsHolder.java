/*
 * Holds one shared NoopSettings, built when this holder class is initialized.
 */
package com.mivorio.dev260045.app459996;

final class NoopSettingsHolder
{
	public final static NoopSettings instance = new NoopSettings((byte) 0);
}
