/*
 * Every result, including LoadResult.empty() after a failure, goes on to scheduleTrackInfo.
 * onError stores the uri only for NO_PAGE and BAD_PAGE.
 */
package com.mivorio.dev260045.app459996;

/**
 * Hands Radio92310 its live stream's status; a stream whose status page failed is kept in
 * lastErrorHtml, so it is not fetched again.
 */
final class MetadataListener92310 implements ItemListener {
    final Radio92310 radio;
    final AudioItem item;

    MetadataListener92310(Radio92310 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        radio.scheduleTrackInfo(item, result);
    }

    @Override
    public final void onError(String uri, int code) {
        // Any other code keeps the uri stored before.
        if (code == MetadataTask.NO_PAGE || code == MetadataTask.BAD_PAGE)
            radio.lastErrorHtml = uri;
    }
}
