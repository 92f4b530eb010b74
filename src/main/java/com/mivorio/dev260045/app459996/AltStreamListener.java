/*
 * Receives load results for one AudioItem on Radio92343. onLoaded hands the item and LoadResult to
 * postTrackInfo. onError keeps the failing string in lastBadHtml only for codes -1 and -3 and
 * ignores every other code.
 */
package com.mivorio.dev260045.app459996;

final class AltStreamListener
    implements ItemListener {

    AltStreamListener(Radio92343 radio, AudioItem audioitem) {
        this.radio = radio;
        item = audioitem;
    }

    @Override
    public final void onError(String s, int i) {
        (new StringBuilder("onError: ")).append(i).append(" for: ").append(s).toString();
        switch (i) {
        case -1: 
        case -3: 
            radio.lastBadHtml = s;
            break;
        }
    }

    @Override
    public final void onLoaded(LoadResult loadresult) {
        Radio92343.postTrackInfo(radio, item, loadresult);
    }

    final Radio92343 radio;
    final AudioItem item;
}
