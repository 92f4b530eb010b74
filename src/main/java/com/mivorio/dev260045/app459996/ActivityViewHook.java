/*
 * Callback contract: attach receives an activity and a view, and release ends that attachment.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.view.View;

public interface ActivityViewHook {
    void attach(Activity activity, View view);
    void release();
}
