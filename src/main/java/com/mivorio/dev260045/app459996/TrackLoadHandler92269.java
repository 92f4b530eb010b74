/*
 * Listener for one AudioItem's load on Radio92269. On success the item and LoadResult go to
 * fetchTrackInfo. On error the html is kept in lastBadHtml only when the reason is -1 or -3.
 */
package com.mivorio.dev260045.app459996;

final class TrackLoadHandler92269 implements ItemListener
{

    TrackLoadHandler92269(Radio92269 radio92269, AudioItem audiocontent)
    {
        radio = radio92269;
        item = audiocontent;
    }

    public final void onLoaded(final LoadResult info)
    {
        radio.fetchTrackInfo(item, info);
    }

    public final void onError(final String html, final int reason)
    {
        StringBuilder builder = (new StringBuilder()).append("onError: ").append(reason).append(" for: ");
        String source = html;
        String message = builder.append(source).toString();
        // Any reason other than -1 or -3 hits default and leaves lastBadHtml unchanged.
        switch(reason)
        {
        default:
            break;

        case -1: 
        case -3: 
            radio.lastBadHtml = html;
            break;
        }
    }

    final Radio92269 radio;
    final AudioItem item;
}
