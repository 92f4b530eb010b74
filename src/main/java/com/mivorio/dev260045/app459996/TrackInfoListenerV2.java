/*
 * Shows the result of a track-info lookup for one item on Radio177981. It removes dialog 3, nulls
 * the pending item, and fills title and description from the item and artist, album and year from
 * the metadata. It then resets the scroll, marks track info as showing, nulls infoTask and opens
 * dialog 2.
 */
package com.mivorio.dev260045.app459996;

final class TrackInfoListenerV2 implements TrackInfoListener {

    final Radio177981 radio;
    final AudioItem item;

    TrackInfoListenerV2(Radio177981 r, AudioItem i) {
        this.radio = r;
        this.item = i;
    }

    @Override
    public final void onTrackInfo(TrackInfo metaData) {
        this.radio.removeDialog(3);
        this.radio.pendingTrackInfoItem = null;
        this.radio.trackInfoTitle = this.item.getTitle();
        // A null result still opens the dialog, with artist, album and year empty.
        if (metaData != null) {
            this.radio.trackInfoArtist = metaData.getArtist();
            this.radio.trackInfoAlbum = metaData.getAlbum();
            this.radio.trackInfoYear = metaData.getYear();
        } else {
            this.radio.trackInfoArtist = "";
            this.radio.trackInfoAlbum = "";
            this.radio.trackInfoYear = "";
        }
        // Shoutcast is always emptied, whatever the metadata holds.
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getDescription();
        this.radio.trackInfoScrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.infoTask = null;
        this.radio.showDialog(2);
    }

}
// end TrackInfoListenerV2
