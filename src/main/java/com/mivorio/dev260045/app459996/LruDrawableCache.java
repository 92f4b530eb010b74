/*
 * Implements DrawableCache over a Picasso LruCache of bitmaps, keyed by the decimal string of the
 * int key. Reads wrap the stored bitmap in a new BitmapDrawable using the weakly held context's
 * resources. Writes store a BitmapDrawable's own bitmap, or first draw any other drawable into a
 * new bitmap.
 */
package com.mivorio.dev260045.app459996;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

/**
 * LruDrawableCache is a cache for drawables,
 * stored as bitmaps in an LruCache.
 *
 */
public final class LruDrawableCache implements DrawableCache
{
    private final LruCache lruCache;
    private WeakReference contextRef = null;

    public LruDrawableCache(final Context context)
    {
        super();
        lruCache = new LruCache(context);
        contextRef = new WeakReference(context);
    }

    @Override
    public final Drawable getDrawable(final int key)
    {
        // Keys are converted to strings, so key 42 is looked up as "42", the same form that
        // putDrawable stores.
        final Bitmap bitmap = lruCache.get(Integer.toString(key));
        final Context context = contextRef != null ? (Context) contextRef.get() : null;
        final Resources resources = context != null ? context.getResources() : null;
        // Returns null when the key is missing or the context has been collected, even if a bitmap
        // is still cached.
        final Drawable result = ( bitmap != null && resources != null ) ? new BitmapDrawable(resources, bitmap) : null;
        return result;
    }

    @Override
    public final void putDrawable(final int key, final Drawable value)
    {
        Bitmap bitmap = null;
        if ( value instanceof BitmapDrawable )
            bitmap = ((BitmapDrawable) value).getBitmap();
        else {
            // A non-positive intrinsic size becomes 1, so a drawable reporting -1 by -1 is drawn
            // into a 1 by 1 bitmap.
            final int width = value.getIntrinsicWidth() > 0 ? value.getIntrinsicWidth() : 1;
            final int height = value.getIntrinsicHeight() > 0 ? value.getIntrinsicHeight() : 1;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            value.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            value.draw(canvas);
        }
        if ( bitmap != null )
            lruCache.set(Integer.toString(key), bitmap);
    }

    @Override
    public final boolean containsDrawable(final int key)
    {
        // Checked by lookup only; no drawable is built, so this answer does not depend on the
        // context being alive.
        return lruCache.get(Integer.toString(key)) != null;
    }
}
