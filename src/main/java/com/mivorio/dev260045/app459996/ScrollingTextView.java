/*
 * A TextView that always reports itself as focused. It passes focus changes on to TextView only
 * when focus is gained, so focus-dependent behaviour such as marquee scrolling keeps running after
 * the view or its window loses focus.
 */
package com.mivorio.dev260045.app459996;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView
{
	public ScrollingTextView(Context context)
	{
		super(context);
	}
	
	public ScrollingTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean isFocused()
	{
		return true;
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		// A loss of focus is dropped here, so TextView never sees it.
		if(focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	@Override
	public void onWindowFocusChanged(boolean focused)
	{
		if(focused)
			super.onWindowFocusChanged(focused);
	}
}
