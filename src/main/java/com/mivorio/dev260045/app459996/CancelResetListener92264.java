/*
 * Cancel listener for a Radio92264 dialog; cancelling only clears showingTrackInfo, recording that
 * track info is no longer shown.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class CancelResetListener92264 implements DialogInterface.OnCancelListener
{
    /** Creates a new instance of CancelResetListener92264 */
    CancelResetListener92264(Radio92264 radio)
    {
        this.radio = radio;
    }
    
    public final void onCancel(DialogInterface dialog)
    {
        radio.showingTrackInfo = false;
    }
    
    final Radio92264 radio;
}
