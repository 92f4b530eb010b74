/*
 * Dialog button handler that sets radio.showingTrackInfo to false whichever button is clicked; the
 * button index is ignored.
 */
package com.mivorio.dev260045.app459996;

import android.content.DialogInterface;

final class DialogOkListener
    implements android.content.DialogInterface.OnClickListener
{

    final Radio92315 radio;

    DialogOkListener(Radio92315 radio1)
    {
        radio = radio1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        radio.showingTrackInfo = false;
    }
}
