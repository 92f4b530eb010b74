/*
 * Drains the owning loader's queue of icon requests on a background thread and delivers each
 * result through the loader's handler. A request whose index is cached gets a DeliverCachedTask.
 * On a miss, it takes the context and icon TypedArray from weak references, rebuilding the array
 * if it was collected, checks the index, fetches the drawable, caches it and posts a
 * DeliverDrawableTask. A request that fails any check or names a missing resource is dropped, and
 * its callback is never called.
 */
package com.mivorio.dev260045.app459996;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class IconLoader implements Runnable
{
    final DrawableCacheLoader owner;

    private IconLoader(final DrawableCacheLoader owner) {
        super();
        this.owner = owner;
    }

    IconLoader(final DrawableCacheLoader owner, final byte ignored) {
        this(owner);
    }

    /**
     * The lock is the same object that enqueue locks while adding, so additions wait while a pass
     * runs. Since enqueue starts a fresh thread for each request, later threads often find the
     * queue already empty and exit.
     */
    @Override
    public final void run()
    {
        // Only one pass over the queue at a time
        synchronized (this)
        {
            // Always pop the front of the queue
            while ( owner.pendingQueue.size() > 0 )
            {
                // Removing index 0 serves requests in the order enqueue added them.
                final LoadRequest loadRequest = (LoadRequest) owner.pendingQueue.remove(0);
                if (loadRequest != null)
                {
                    final boolean containsDrawable = owner.cache.containsDrawable(loadRequest.resourceId);
                    Drawable drawable;

                    // The drawable read here only confirms the hit, because DeliverCachedTask
                    // reads the cache again when it runs.
                    if ( containsDrawable && ( ( drawable = owner.cache.getDrawable(loadRequest.resourceId) ) != null ) )
                        // First see if we have it cached
                        owner.handler.post(new DeliverCachedTask(this, loadRequest));

                    else
                    {
                        final Context context = owner.contextRef != null ? (Context) owner.contextRef.get() : null;
                        TypedArray icons = owner.arrayRef != null ? (TypedArray) owner.arrayRef.get() : null;

                        // Reload the icon array if it is gone
                        if ( icons == null && context != null )
                        {
                            // reloadIcons recycles the old array and obtains a new one, and the
                            // weak reference is read again afterward because it may already be
                            // cleared.
                            owner.reloadIcons(context.getResources());
                            if ( owner.arrayRef != null )
                                icons = (TypedArray) owner.arrayRef.get();
                        }

                        // The fetch needs a live context, a live array, and an index from 0
                        // through 16777214 that is also below the array length; index 5 in a
                        // 4-entry array fails, and the request is dropped.
                        final boolean iconsOK = context != null &&
                                icons != null &&
                                loadRequest != null &&
                                loadRequest.resourceId >= 0 &&
                                loadRequest.resourceId < 16777215 &&
                                loadRequest.resourceId < icons.length();

                        if ( iconsOK )
                        {
                            try
                            {
                                // Attempt a direct resource fetch
                                drawable = icons.getDrawable(loadRequest.resourceId);
                                if (drawable != null)
                                {
                                    // Cache it and deliver it through the handler
                                    owner.cache.putDrawable(loadRequest.resourceId, drawable);
                                    // The drawable travels with the task, so a later eviction
                                    // cannot stop this delivery.
                                    owner.handler.post(new DeliverDrawableTask(this, loadRequest, drawable));
                                }
                            }
                            catch (Resources.NotFoundException e)
                            {
                                // No such icon
                            }
                        }
                    }
                }
            }
        }
    }
}
