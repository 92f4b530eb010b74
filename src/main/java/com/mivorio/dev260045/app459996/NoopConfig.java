/*
 * Stateless empty class that package code creates through the byte constructor.
 */
package com.mivorio.dev260045.app459996;

public final class NoopConfig
{
	@SuppressWarnings("unused")
	private NoopConfig()
	{
	}

	NoopConfig(final byte ignored)
	{
		this();
	}
}
