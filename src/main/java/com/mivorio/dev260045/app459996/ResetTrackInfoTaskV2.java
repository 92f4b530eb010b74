/*
 * Leaves Radio177981 in the same state as TrackInfoListenerV2 given null metadata. Dialog 3 is
 * removed, the pending item and infoTask are cleared, and only title and description come from the
 * item. The scroll resets and dialog 2 opens.
 */
package com.mivorio.dev260045.app459996;

final class ResetTrackInfoTaskV2 implements Runnable {

    final Radio177981 radio;
    final AudioItem item;

    ResetTrackInfoTaskV2(Radio177981 r, AudioItem i) {
        this.radio = r;
        this.item = i;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        this.radio.pendingTrackInfoItem = null;
        this.radio.infoTask = null;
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
// end ResetTrackInfoTaskV2
