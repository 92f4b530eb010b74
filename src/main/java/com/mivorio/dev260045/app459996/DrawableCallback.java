package com.mivorio.dev260045.app459996;

import android.graphics.drawable.Drawable;

/**
 * A callback interface for receiving the results of a drawable load.
 *
 */
public interface DrawableCallback
{
    /**
     * Called from a task posted to the loader's handler.
     */
    public void onDrawableLoaded(Drawable drawable);
}
