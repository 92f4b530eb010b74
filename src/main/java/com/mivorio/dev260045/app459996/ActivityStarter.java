/*
 * Runnable that launches its stored intent from its stored context when run, so a startActivity
 * call can be posted and run later.
 */
package com.mivorio.dev260045.app459996;

import android.content.Context;
import android.content.Intent;

public final class ActivityStarter implements Runnable {
    private final Context context;
    private final Intent intent;

    public ActivityStarter( final Context _c, final Intent _i ) {
        context = _c;
        intent = _i;
    }

    @Override
    public final void run() {
        context.startActivity(intent);
    }
}
