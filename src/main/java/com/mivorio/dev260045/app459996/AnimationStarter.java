/*
 * Runnable that starts a stored animation on a weakly held view, so a pending run doesn't keep the
 * view alive. It does nothing if the view was collected, the animation is null, or the view is
 * GONE.
 */
package com.mivorio.dev260045.app459996;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Used to display an animation on a view.
 */
final class AnimationStarter implements Runnable
{
	private final WeakReference viewRef;
	private final Animation animation;

	public AnimationStarter(final View view, final Animation animation)
	{
		super();
		viewRef = new WeakReference<View>(view);
		this.animation = animation;
	}

	@Override
	public final void run()
	{
		final View view = (View) viewRef.get();
		final Animation currentAnimation = animation;
		if ( view != null )
			if ( currentAnimation != null )
				if ( view.getVisibility() != View.GONE )
					view.startAnimation(currentAnimation);
	}
}
