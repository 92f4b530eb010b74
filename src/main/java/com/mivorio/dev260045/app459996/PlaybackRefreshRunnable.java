/*
 * Posted work that asks the controller's target to refresh its state and then its display, in that
 * order.
 */
package com.mivorio.dev260045.app459996;

final class PlaybackRefreshRunnable implements Runnable {
    final PlaybackController playback;

    PlaybackRefreshRunnable(PlaybackController playback) {
        this.playback = playback;
    }

    @Override
    public final void run() {
        this.playback.target.refreshState();
        this.playback.target.refreshDisplay();
    }
}
