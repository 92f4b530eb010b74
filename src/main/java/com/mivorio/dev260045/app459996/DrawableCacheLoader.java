package com.mivorio.dev260045.app459996;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds the queue of icon load requests, the icon array
 * and the loader that fills the owning DrawableCache.
 */
public final class DrawableCacheLoader
{
    /**
     * Bound to the looper of the thread that builds this loader, so delivery tasks run on that
     * thread.
     */
    final Handler handler = new Handler();
    final IconLoader loaderRunnable = new IconLoader(this, (byte) 0);
    final DrawableCache cache;
    final ArrayList pendingQueue;
    WeakReference contextRef = null;
    /**
     * Weak references; IconLoader obtains the array again when it has been cleared.
     */
    WeakReference arrayRef = null;
    private int iconResId = 0;
    Thread loaderThread = new Thread(loaderRunnable);

    DrawableCacheLoader(DrawableCache cache, Context context)
    {
        super();
        this.cache = cache;
        pendingQueue = new ArrayList();
        iconResId = R.array.activity_000_icons;
        contextRef = new WeakReference(context);
        final Resources res = context.getResources();
        // With null resources, arrayRef stays null until reloadIcons is called.
        if ( res != null )
            arrayRef = new WeakReference(res.obtainTypedArray(R.array.activity_000_icons));
    }

    public final void recycleIcons()
    {
        if ( arrayRef != null )
        {
            final TypedArray typedArray = (TypedArray) arrayRef.get();
            if ( typedArray != null )
                typedArray.recycle();
        }
    }

    /**
     * Recycles the current array before obtaining a new one; a reference to the old one must not
     * be used afterwards.
     */
    public final void reloadIcons(final Resources res)
    {
        recycleIcons();
        if ( res != null )
            arrayRef = new WeakReference(res.obtainTypedArray(iconResId));
    }

    /**
     * Queues the icon at index for the callback and starts a pass of the loader; passes take
     * turns on the loader's lock, so each queued request is served once.
     */
    public final void enqueue(final int index, final DrawableCallback callback)
    {
        final LoadRequest request = new LoadRequest(this, (byte) 0);
        request.resourceId = index;
        request.callback = callback;
        synchronized (loaderRunnable)
        {
            pendingQueue.add(request);
        }
        loaderThread = new Thread(loaderRunnable);
        loaderThread.start();
    }
}
