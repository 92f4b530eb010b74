/*
 * Listens for one AudioItem's load on Radio92339. onLoaded passes the item and result to
 * applyMetadata. onError stores the string in lastHtml only for codes -1 and -3 and ignores other
 * codes.
 */
package com.mivorio.dev260045.app459996;

final class StreamListener
    implements ItemListener {

    StreamListener(Radio92339 radio, AudioItem audioitem) {
        this.radio = radio;
        item = audioitem;
    }

    @Override
    public final void onError(String s, int i) {
        (new StringBuilder("onError: ")).append(i).append(" for: ").append(s).toString();
        switch (i) {
        case -1: 
        case -3: 
            radio.lastHtml = s;
            break;
        }
    }

    @Override
    public final void onLoaded(LoadResult loadresult) {
        radio.applyMetadata(item, loadresult);
    }

    final Radio92339 radio;
    final AudioItem item;
}
