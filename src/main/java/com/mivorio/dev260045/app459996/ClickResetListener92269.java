/*
 * Click listener for a Radio92269 dialog; any button only clears showingTrackInfo, ignoring which
 * one was pressed.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class ClickResetListener92269 implements DialogInterface.OnClickListener
{

    ClickResetListener92269(Radio92269 radio92269)
    {
        radio = radio92269;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        radio.showingTrackInfo = false;
    }

    final Radio92269 radio;
}
