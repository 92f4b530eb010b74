package com.mivorio.dev260045.app459996;

import android.view.View;

final class ProgressBlinkRunnable
    implements Runnable
{

    final Radio92315 radio;

    ProgressBlinkRunnable(Radio92315 radio1)
    {
        radio = radio1;
    }

    /**
     * Each run shows or hides the time view and flips showingTrackInfoUnused, so repeated runs make it blink. Value
     * 4 (INVISIBLE) keeps its layout space.
     */
    public final void run()
    {
        if(radio.currentTimeView != null)
        {
            if(radio.showingTrackInfoUnused)
                radio.currentTimeView.setVisibility(View.VISIBLE);
            else
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            Radio92315 radio92315 = radio;
            boolean flag = radio.showingTrackInfoUnused;
            boolean flag1 = false;
            if(!flag)
                flag1 = true;
            radio92315.showingTrackInfoUnused = flag1;
        }
    }
}
