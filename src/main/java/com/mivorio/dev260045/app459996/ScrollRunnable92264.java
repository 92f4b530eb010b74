/*
 * Restores a saved scroll position: run scrolls the ScrollView to x 0 and y trackInfoScrollY. It
 * reads the radio's value at run time, not when the runnable was created.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollRunnable92264 implements Runnable
{
    /** Creates a new instance of ScrollRunnable92264 */
    ScrollRunnable92264(Radio92264 radio, ScrollView view)
    {
        this.radio = radio;
        this.view = view;
    }
    
    public final void run()
    {
        view.scrollTo(0, radio.trackInfoScrollY);
    }
    
    final Radio92264 radio;
    final ScrollView view;
}
