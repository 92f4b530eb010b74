package com.mivorio.dev260045.app459996;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewReplacer {
	/**
	 * Receives a view, inflates a layout in its place and returns the inflated
	 * view
	 * 
	 * @param replacedView view to replace
	 * @param newId layout resource to inflate in its place
	 * @return the inflated view, or null if the view could not be replaced
	 */
	public static View inflateInPlace(final View replacedView, final int newId) {

		// Each null case returns before anything is removed, so the old view stays in place.
		if (replacedView == null)
			return null;

		final LayoutInflater inflater = (LayoutInflater) replacedView
				.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater == null)
			return null;

		final ViewGroup parent = (ViewGroup) replacedView.getParent();
		if (parent == null)
			return null;

		// The index is taken before removal so the new view lands in the same slot.
		final int index = parent.indexOfChild(replacedView);

		parent.removeView(replacedView);

		// Inflating against the parent without attaching gives the new view the parent's layout
		// params. addView then attaches it once.
		final View newView = inflater.inflate(newId, parent, false);
		parent.addView(newView, index);

		return newView;
	}
}
