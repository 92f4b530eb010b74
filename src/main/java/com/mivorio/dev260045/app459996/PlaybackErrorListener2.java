/*
 * Passes a loaded result for its fixed item to showMetadata; on error -1 or -3 it stores the
 * failing id in lastHtml, and other codes change nothing.
 */
package com.mivorio.dev260045.app459996;

/**
 * Receives item loading results and errors.
 */
final class PlaybackErrorListener2 implements ItemListener {
    final Radio92390 radio;
    final AudioItem item;

    PlaybackErrorListener2(final Radio92390 radio, final AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onLoaded(final LoadResult loadResult) {
        this.radio.showMetadata(this.item, loadResult);
    }

    @Override
    public final void onError(final String id, final int error) {
        String errorText = "onError: " + error + " for: " + id;

        // Remember the id that failed with -1 or -3.
        switch (error) {
            // -3 has no body of its own and falls into the -1 branch, so both codes store the id.
            case -3:
            case -1:
                this.radio.lastHtml = id;
            default:
                break;
        }
    }
}
