/*
 * A FallbackNetwork that never shows anything: showIn, canShow and isEnabled all return false, and
 * getPriority returns 0, whatever arguments it receives.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullNetworkFive extends FallbackNetwork
{
	@Override
	public final boolean showIn(final Activity activity, final ViewGroup view, final AdConfig config)
	{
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
