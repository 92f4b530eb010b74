/*
 * Load callbacks for one item. A successful load passes the item and its result to showTrackInfo.
 * An error with code -1 or -3 stores its string argument in lastPageHtml, and other codes change
 * nothing.
 */
package com.mivorio.dev260045.app459996;

final class PlaybackErrorListener
    implements ItemListener
{

    final Radio92315 radio;
    final AudioItem item;

    PlaybackErrorListener(Radio92315 radio1, AudioItem audioitem)
    {
        radio = radio1;
        item = audioitem;
    }

    public final void onLoaded(LoadResult loadresult)
    {
        radio.showTrackInfo(item, loadresult);
    }

    public final void onError(String s, int i)
    {
        String s1 = (new StringBuilder("onError: ")).append(i).append(" for: ").append(s).toString();
        switch(i) {
        	case -1:
        	case -3:
        		radio.lastPageHtml = s;
        }
    }
}
