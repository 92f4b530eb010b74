/*
 * Int-keyed drawable store; the icon loader checks containsDrawable before getDrawable and fills
 * misses through putDrawable.
 */
package com.mivorio.dev260045.app459996;

import android.graphics.drawable.Drawable;

/**
 * Caching interface for drawables.
 *
 */
public interface DrawableCache
{
    public Drawable getDrawable(int key);
    public void putDrawable(int key, Drawable value);
    public boolean containsDrawable(int key);
}
