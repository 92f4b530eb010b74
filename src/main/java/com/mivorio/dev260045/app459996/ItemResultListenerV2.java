package com.mivorio.dev260045.app459996;

final class ItemResultListenerV2 implements ItemListener {

    final Radio177981 radio;
    final AudioItem item;

    ItemResultListenerV2(Radio177981 r, AudioItem i) {
        this.radio = r;
        this.item = i;
    }

    @Override
    public final void onLoaded(LoadResult res) {
        this.radio.postTrackInfo(this.item, res);
    }

    @Override
    public final void onError(String str, int reason) {
        String msg = "onError: " + reason + " for: " + str;
        // Only reasons -1 and -3 store the string, in lastBad7Html; any other reason is dropped
        // with no effect.
        switch (reason) {
            case -1:
            case -3:
                this.radio.lastBad7Html = str;
                return;
            default:
        }//end switch
    }
}
// end ItemResultListenerV2
