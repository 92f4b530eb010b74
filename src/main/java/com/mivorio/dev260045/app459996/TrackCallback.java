/*
 * Passes a load outcome for one item to Radio92324: success goes to fetchTrackInfo, and error code
 * -1 or -3 stores the reported string in lastHtml.
 */
package com.mivorio.dev260045.app459996;

final class TrackCallback implements ItemListener {
    private final Radio92324 radio;
    private final AudioItem item;

    TrackCallback(Radio92324 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onLoaded(LoadResult result) {
        radio.fetchTrackInfo(item, result);
    }

    @Override
    public void onError(String item, int error) {
        String errorMessage = "onError: " + error + " for: " + item;
        switch (error) {
            case -3:
            case -1:
                // Here item is the String parameter, which hides the AudioItem field.
                radio.lastHtml = item;
                break;
            default:
                break;
        }
    }
}
