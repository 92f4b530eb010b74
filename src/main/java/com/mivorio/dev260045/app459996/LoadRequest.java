/*
 * Mutable pair of icon index and callback, bound to the DrawableCacheLoader that created it; the
 * byte argument is unused.
 */
package com.mivorio.dev260045.app459996;

final class LoadRequest
{
    public int resourceId;
    public DrawableCallback callback;
    final DrawableCacheLoader owner;

    private LoadRequest(DrawableCacheLoader owner)
    {
        super();
        this.owner = owner;
    }

    LoadRequest(DrawableCacheLoader owner, byte ignored)
    {
        this(owner);
    }
}
