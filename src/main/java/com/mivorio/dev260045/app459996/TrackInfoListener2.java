/*
 * Shows the result of a track-info lookup for one item on Radio177980. It removes dialog 3 and
 * clears the pending item. Title and description come from the item, and artist, album and year
 * come from the metadata. It then resets the scroll, marks track info as showing, clears the
 * metadata task and opens dialog 2.
 */
package com.mivorio.dev260045.app459996;

final class TrackInfoListener2 implements TrackInfoListener {

    final Radio177980 radio;
    final AudioItem item;

    TrackInfoListener2(Radio177980 r, AudioItem i) {
        this.radio = r;
        this.item = i;
    }

    @Override
    public final void onTrackInfo(TrackInfo metaData) {
        this.radio.removeDialog(3);
        Radio177980.clearPendingItem(this.radio);
        this.radio.mTrackInfoTitle = this.item.getTitle();
        // A null result still opens the dialog, with these three fields empty rather than failing.
        if (metaData != null) {
            this.radio.mTrackInfoArtist = metaData.getArtist();
            this.radio.mTrackInfoAlbum = metaData.getAlbum();
            this.radio.mTrackInfoYear = metaData.getYear();
        } else {
            this.radio.mTrackInfoArtist = "";
            this.radio.mTrackInfoAlbum = "";
            this.radio.mTrackInfoYear = "";
        }
        // Shoutcast is emptied whatever the metadata holds.
        this.radio.mTrackInfoShoutcast = "";
        this.radio.mTrackInfoDescription = this.item.getDescription();
        Radio177980.resetTrackInfoScroll(this.radio);
        this.radio.showingTrackInfo = true;
        Radio177980.clearMetadataTask(this.radio);
        this.radio.showDialog(2);
    }

}
// end TrackInfoListener2
