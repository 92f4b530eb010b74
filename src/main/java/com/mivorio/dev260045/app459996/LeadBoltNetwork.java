/*
 * A FallbackNetwork that is never enabled and never able to show, whose showIn always fails and
 * whose priority is 0.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the LeadBolt ad network (ad services are not rebuilt): it shows nothing.
 */
public final class LeadBoltNetwork extends FallbackNetwork
{
	@Override
	public final boolean showIn(final Activity activity, final ViewGroup view, final AdConfig config)
	{
		// False tells the caller that nothing was placed in the view.
		return false;
	}

	@Override
	protected final int getPriority()
	{
		return 0;
	}

	@Override
	protected final boolean isEnabled()
	{
		return false;
	}

	@Override
	protected final boolean canShow(final Activity activity, final View view)
	{
		return false;
	}
}
