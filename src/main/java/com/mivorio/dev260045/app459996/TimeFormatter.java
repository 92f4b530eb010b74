/*
 * Holds only the static format method; the private constructor keeps instances from being made.
 */
package com.mivorio.dev260045.app459996;

/**
 * Turns a playback position into the time label's text.
 */
public final class TimeFormatter {
	private TimeFormatter() {
	}

	/**
	 * A position in ms as "m:ss": 0 gives "0:00", 65000 gives "1:05". Minutes keep counting past
	 * 60, there is no hour part.
	 */
	public static String format(int position) {
		// Integer division drops the milliseconds, so 65999 also gives 1:05.
		int seconds = position / 1000;
		int secs = seconds % 60;
		return (seconds / 60) + (secs < 10 ? ":0" : ":") + secs;
	}
}
