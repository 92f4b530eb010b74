package com.mivorio.dev260045.app459996;

final class PlayItemTask implements Runnable {

    final Radio177981 radio;
    final AudioItem item;
    final LoadResult result;

    PlayItemTask(Radio177981 r, AudioItem i, LoadResult res) {
        this.radio = r;
        this.item = i;
        this.result = res;
    }

    @Override
    public final void run() {
        // Swaps loading dialog 3 for info dialog 2 and sets showingTrackInfo first; the item's
        // file is passed on only after the dialog is shown.
        this.radio.removeDialog(3);
        Radio177981.access$3000(this.radio, this.item, this.result);
        Radio177981.access$4400(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
        Radio177981.access$3900(this.radio, this.item.getFile());
    }
}
// end PlayItemTask
