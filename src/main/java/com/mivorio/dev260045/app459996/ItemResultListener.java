package com.mivorio.dev260045.app459996;

final class ItemResultListener implements ItemListener {

    final Radio177980 radio;
    final AudioItem item;

    ItemResultListener(Radio177980 r, AudioItem i) {
        this.radio = r;
        this.item = i;
    }

    @Override
    public final void onLoaded(LoadResult res) {
        Radio177980.postMetadata(this.radio, this.item, res);
    }

    @Override
    public final void onError(String str, int reason) {
        String msg = "onError: " + reason + " for: " + str;
        // Only reasons -1 and -3 keep the string, in mLastBad7Html; every other reason is dropped
        // with no effect.
        switch (reason) {
            case -1:
            case -3:
                this.radio.mLastBad7Html = str;
                return;
            default:
        }//end switch
    }
}
// end ItemResultListener
