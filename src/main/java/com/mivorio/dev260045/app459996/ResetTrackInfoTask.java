/*
 * Shows track info for an item without fetched metadata. It removes dialog 3 and clears the
 * pending item and metadata task. Title and description come from the item, while artist, album,
 * year and shoutcast are emptied. Then it resets the scroll, marks track info as showing and opens
 * dialog 2.
 */
package com.mivorio.dev260045.app459996;

final class ResetTrackInfoTask implements Runnable {

    final Radio177980 radio;
    final AudioItem item;

    ResetTrackInfoTask(Radio177980 r, AudioItem i) {
        this.radio = r;
        this.item = i;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        Radio177980.clearPendingItem(this.radio);
        Radio177980.clearMetadataTask(this.radio);
        this.radio.mTrackInfoTitle = this.item.getTitle();
        this.radio.mTrackInfoArtist = "";
        this.radio.mTrackInfoAlbum = "";
        this.radio.mTrackInfoYear = "";
        this.radio.mTrackInfoShoutcast = "";
        this.radio.mTrackInfoDescription = this.item.getDescription();
        Radio177980.resetTrackInfoScroll(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }

}
// end ResetTrackInfoTask
