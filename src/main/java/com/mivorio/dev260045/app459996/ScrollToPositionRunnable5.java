/*
 * Scrolls the given view to radio.trackInfoScrollY, reading that value when run rather than when
 * the runnable is built.
 */
package com.mivorio.dev260045.app459996;

import android.widget.ScrollView;

final class ScrollToPositionRunnable5
    implements Runnable
{

    final Radio92315 radio;
    final ScrollView scrollView;

    ScrollToPositionRunnable5(Radio92315 radio1, ScrollView scrollview)
    {
        radio = radio1;
        scrollView = scrollview;
    }

    public final void run()
    {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
