/*
 * Passes a load outcome for one item to Radio92334: success goes to postTrackInfo, and error code
 * -1 or -3 records the reported string.
 */
package com.mivorio.dev260045.app459996;

final class AltTrackCallback implements ItemListener {
    private final Radio92334 radio;
    private final AudioItem item;

    AltTrackCallback(Radio92334 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onLoaded(LoadResult result) {
        radio.postTrackInfo(item, result);
    }

    @Override
    public void onError(String item, int error) {
        String errorMessage = "onError: " + error + " for: " + item;
        switch (error) {
            case -3:
            case -1:
                // Here item is the String parameter, which hides the AudioItem field.
                radio.lastMetadata = item;
                break;
            default:
                break;
        }
    }
}
