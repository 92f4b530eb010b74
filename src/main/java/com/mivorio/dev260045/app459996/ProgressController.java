/*
 * Drives a screen's blink Runnable on a fixed cycle, with one controller per blink callback.
 */
package com.mivorio.dev260045.app459996;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a screen's blink runnable over and over while playback is paused. The runnable only flips
 * the time view once; this class reposts it until stopBlinking.
 */
public final class ProgressController {
	static final int BLINK_INTERVAL_MS = 500;

	/**
	 * Bound to the main looper, so the blink runs on the UI thread whichever thread starts it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable blink;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			blink.run();
			// Reposts itself after each run. At 500 ms the view flips twice a second, which makes
			// one full blink per second.
			handler.postDelayed(this, BLINK_INTERVAL_MS);
		}
	};

	public ProgressController(Runnable blink) {
		this.blink = blink;
	}

	/** Starts blinking; a second call restarts it rather than running two blinks at once. */
	public void startBlinking() {
		handler.removeCallbacks(tick);
		// post runs the first flip at once instead of after one interval.
		handler.post(tick);
	}

	/** Stops blinking; the caller makes the view visible again. */
	public void stopBlinking() {
		handler.removeCallbacks(tick);
	}
}
