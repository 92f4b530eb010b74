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
     * description come from the item. The fields are set before the dialog's scroll is reset.
     */
    @Override
    public final void run() {
        this.radio.removeDialog(3);
        this.radio.currentTask = null;
        this.radio.trackInfoItem = null;
        this.radio.trackInfoTitle = this.item.getTitle();
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getDescription();
        this.radio.trackInfoScrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
