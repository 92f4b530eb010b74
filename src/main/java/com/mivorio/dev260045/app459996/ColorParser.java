/*
 * A static wrapper around Color.parseColor, used for colour text from resources and screens.
 */
package com.mivorio.dev260045.app459996;

import android.graphics.Color;

/**
 * Parses the colours the screens give as text, such as the track title's "#bebebe".
 */
public final class ColorParser {
	private ColorParser() {
	}

	/** Throws IllegalArgumentException for text that is no colour; callers keep their colour then. */
	public static int parseColor(String color) {
		return Color.parseColor(color);
	}
}
