/*
 * Load listener for one item that passes the item and its loaded metadata to
 * Radio92353.prepareTrackInfo.
 */
package com.mivorio.dev260045.app459996;

final class RadioItemListener353 implements ItemListener {
    final Radio92353 radio;
    final AudioItem item;

    RadioItemListener353(Radio92353 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onLoaded(LoadResult metadata) {
        radio.prepareTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String url, int error) {
        // Error codes -1 and -3 record the failing URL in lastHtml; other codes are ignored.
        switch (error) {
            case -1:
            case -3:
                radio.lastHtml = url;
                break;
        }
    }
}
