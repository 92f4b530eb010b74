package com.mivorio.dev260045.app459996;

final class ItemResultListener implements ItemListener {

    final Radio177980 radio;
    final AudioItem item;

    ItemResultListener(Radio177980 r, AudioItem i) {
        this.radio = r;
        this.item = i;
    }

    @Override
    public final void onStreamResult(LoadResult res) {
        Radio177980.access$3500(this.radio, this.item, res);
    }

    @Override
    public final void onError(String str, int reason) {
        String msg = "onError: " + reason + " for: " + str;
        // Only reasons -1 and -3 keep the string, in lastBadHtml; every other reason is dropped
        // with no effect.
        switch (reason) {
            case -1:
            case -3:
                this.radio.lastBadHtml = str;
                return;
            default:
        }//end switch
    }
}
// end ItemResultListener
