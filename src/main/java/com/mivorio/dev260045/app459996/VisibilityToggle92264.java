/*
 * Blinks Radio92264's current-time view: each run shows the view if forceRefresh is set and hides
 * it otherwise, then flips the flag. Starting from true, successive runs give visible, invisible,
 * visible. With no view the flag is left unchanged.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;

final class VisibilityToggle92264 implements Runnable
{
    /** Creates a new instance of VisibilityToggle92264 */
    VisibilityToggle92264(Radio92264 radio)
    {
        this.radio = radio;
    }
    
    public void run()
    {
        if (radio.currentTimeView != null)
        {
            if (radio.forceRefresh)
            {
                radio.currentTimeView.setVisibility(View.VISIBLE);
            }
            else
            {
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            radio.forceRefresh = !radio.forceRefresh;
        }
    }
    
    final Radio92264 radio;
}
