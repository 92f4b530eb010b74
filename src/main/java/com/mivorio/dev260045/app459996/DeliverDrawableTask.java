package com.mivorio.dev260045.app459996;

import android.graphics.drawable.Drawable;

/**
 * DeliverDrawableTask is a Runnable for the handler that
 * delivers the drawable results of a background load.
 *
 */
final class DeliverDrawableTask implements Runnable
{
    final IconLoader loader;
    final LoadRequest request;
    final Drawable drawable;

    DeliverDrawableTask(final IconLoader loader, final LoadRequest request, final Drawable drawable)
    {
        super();
        this.loader = loader;
        this.request = request;
        this.drawable = drawable;
    }

    @Override
    public final void run()
    {
        // Does nothing when there is no callback. Otherwise it passes the drawable exactly as
        // loaded, without reading the cache again.
        if ( request.callback != null )
            request.callback.onDrawableLoaded(drawable);
    }
}
