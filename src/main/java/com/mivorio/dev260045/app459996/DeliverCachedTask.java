/*
 * Posted to the loader's handler on a cache hit. It carries no drawable and reads the cache again
 * when it runs, so an entry evicted in between, or a null callback, yields no delivery.
 */
package com.mivorio.dev260045.app459996;

import android.graphics.drawable.Drawable;

/**
 * DeliverCachedTask is a simple Runnable for the handler
 * to deliver cached content.
 *
 */
final class DeliverCachedTask implements Runnable
{
    final IconLoader loader;
    final LoadRequest request;

    DeliverCachedTask(final IconLoader loader, final LoadRequest request)
    {
        super();
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void run()
    {
        if ( request.callback != null )
        {
            final Drawable drawable = loader.owner.cache.getDrawable(request.resourceId);
            if ( drawable != null )
                request.callback.onDrawableLoaded(drawable);
        }
    }
}
