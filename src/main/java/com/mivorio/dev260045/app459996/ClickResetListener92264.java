/*
 * Click listener for a Radio92264 dialog button; any button only clears showingTrackInfo, whatever
 * value which holds.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class ClickResetListener92264 implements DialogInterface.OnClickListener
{
    /** Creates a new instance of ClickResetListener92264 */
    ClickResetListener92264(Radio92264 radio)
    {
        this.radio = radio;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
        radio.showingTrackInfo = false;
    }
    
    final Radio92264 radio;
}
