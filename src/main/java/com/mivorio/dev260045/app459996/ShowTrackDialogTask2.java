/*
 * Opens Radio92435's dialog 2 from the item alone: after removing dialog 3 and clearing the
 * pending item and info task, it takes title and description from the item and blanks artist,
 * album, year and shoutcast so an earlier track's values do not remain.
 */
package com.mivorio.dev260045.app459996;

final class ShowTrackDialogTask2 implements Runnable {
    final Radio92435 radio;
    final AudioItem item;

    ShowTrackDialogTask2(Radio92435 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Radio92435.clearTrackInfoItem(radio);

        Radio92435.clearInfoTask(radio);
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";

        radio.trackInfoDescription = item.getDescription();
        Radio92435.resetTrackInfoScroll(radio);

        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
