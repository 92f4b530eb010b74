package com.mivorio.dev260045.app459996;

import android.view.View;

final class ProgressBlinkRunnableB
    implements Runnable
{

    final Radio92324 radio;

    ProgressBlinkRunnableB(Radio92324 radio1)
    {
        radio = radio1;
    }

    /**
     * Each run toggles timeCurrent between visible and invisible (4 keeps layout space) and flips
     * pendingUpdate. Nothing happens while timeCurrent is null.
     */
    public final void run()
    {
        if(radio.timeCurrent != null)
        {
            if(radio.pendingUpdate)
                radio.timeCurrent.setVisibility(View.VISIBLE);
            else
                radio.timeCurrent.setVisibility(View.INVISIBLE);
            Radio92324 radio92324 = radio;
            boolean flag1 = radio.pendingUpdate;
            boolean flag = false;
            if(!flag1)
                flag = true;
            radio92324.pendingUpdate = flag;
        }
    }
}
