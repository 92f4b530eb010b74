/*
 * Blinks Radio92269's timeCurrentView by showing it when ready is true and hiding it otherwise,
 * then flipping ready. A missing view leaves the flag as it was.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

final class VisibilityToggle92269 implements Runnable
{

    VisibilityToggle92269(Radio92269 radio92269)
    {
        radio = radio92269;
    }

    public void run()
    {
        if(radio.timeCurrentView != null)
        {
            if(radio.ready)
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            else
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            radio.ready = !radio.ready;
        }
    }

    final Radio92269 radio;
}
