package com.mivorio.dev260045.app459996;

final class EmptyTrackInfoRunnable implements Runnable {
    final Radio92300 radio;
    final AudioItem item;

    EmptyTrackInfoRunnable(Radio92300 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    /**
     * Same display path as a loaded result, but every metadata field is blank; only title and
     * description come from the item. The fields are set before prepareTrackInfoDialog is called.
     */
    @Override
    public final void run() {
        this.radio.removeDialog(3);
        Radio92300.clearLoadTask(this.radio);
        Radio92300.clearLoadingState(this.radio);
        this.radio.trackInfoTitle = this.item.getTitle();
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getDescription();
        Radio92300.prepareTrackInfoDialog(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
