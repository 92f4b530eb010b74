package com.mivorio.dev260045.app459996;

/**
 * Stand-in (ad services are not rebuilt): the settings a network would show its ad with. It holds
 * nothing; no network shows an ad.
 */
public final class AdConfig
{
}
