/*
 * Delivers a loaded drawable into an ImageView held by soft reference, but only while the view's
 * tag is still an Integer equal to the id given at construction. If the view was collected, the
 * tag is null or not an Integer, or the id differs, the drawable is dropped.
 */
package com.mivorio.dev260045.app459996;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageViewDrawableCallback implements DrawableCallback
{
    private final SoftReference viewRef;
    private final int tagId;

    public ImageViewDrawableCallback(final ImageView view, final int tagId) {
        super();
        viewRef = new SoftReference<ImageView>(view);
        this.tagId = tagId;
    }

    @Override
    public final void onDrawableLoaded(final Drawable drawable)
    {
        final ImageView imageView = (ImageView) viewRef.get();
        if ( imageView != null )
        {
            final Object viewTag = imageView.getTag();
            if ( viewTag != null )
                if ( viewTag instanceof Integer )
                    if ( ((Integer) viewTag).intValue() == tagId )
                    {
                        // Clearing the tag makes any later delivery for the same id a no-op.
                        imageView.setTag(null);
                        imageView.setImageDrawable(drawable);
                    }
        }
    }
}
