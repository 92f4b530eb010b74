/*
 * Listener for one AudioItem's load on Radio92264. A successful LoadResult is passed with the item
 * to loadTrackInfo. An error stores the given html in lastHtml only for reasons -3 and -1.
 */
package com.mivorio.dev260045.app459996;

final class TrackLoadHandler92264 implements ItemListener
{
    /** Creates a new instance of TrackLoadHandler92264 */
    TrackLoadHandler92264(Radio92264 radio, AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }
    
    public final void onLoaded(final LoadResult info)
    {
        radio.loadTrackInfo(item, info);
    }
    
    public final void onError(final String html, final int reason)
    {
        String reasonText = (new StringBuilder()).append("onError: ").append(reason).append(" for: ").append(html).toString();
        
        // Every other reason code falls through the switch and is ignored, so lastHtml keeps its
        // previous value.
        switch (reason)
        {
        case -3:
        case -1:
            radio.lastHtml = html;
            break;
        }
    }
    
    final Radio92264 radio;
    final AudioItem item;
}
