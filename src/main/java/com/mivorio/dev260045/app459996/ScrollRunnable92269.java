/*
 * Scrolls the given ScrollView to Radio92269's trackInfoScrollY, read when run rather than when
 * the runnable was created.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollRunnable92269 implements Runnable
{

    ScrollRunnable92269(Radio92269 radio92269, ScrollView scrollview)
    {
        radio = radio92269;
        view = scrollview;
    }

    public final void run()
    {
        view.scrollTo(0, radio.trackInfoScrollY);
    }

    final Radio92269 radio;
    final ScrollView view;
}
