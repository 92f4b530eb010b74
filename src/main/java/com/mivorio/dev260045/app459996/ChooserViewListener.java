/*
 * Routes clicks, long clicks, popup row clicks and popup dismissal on an ActivityChooserView into
 * actions on that view's fields. A click on the overflow button clears isSelectingDefaultActivity,
 * and a long click on the default-activity button sets it. Either one then opens the popup. That
 * flag later decides whether a row click sets the default activity or launches the chosen one.
 */
package com.mivorio.dev260045.app459996;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * Listener for the events of the expand activities view.
 */
final class ChooserViewListener implements View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
	final ActivityChooserView chooser;
	private ChooserViewListener (ActivityChooserView t) {
		this.chooser = t;
	}

	/**
	 * The byte argument is ignored and only gives this package-visible constructor a signature
	 * apart from the private one.
	 */
	ChooserViewListener (ActivityChooserView t, byte unused) {
		this(t);
	}
	
	/**
	 * Each step is skipped when its target is null: the view's own listener is told first, then
	 * the provider is told the sub-UI is hidden.
	 */
	public void onDismiss() {
		if (chooser.onDismissListener != null) {
			
			chooser.onDismissListener.onDismiss();
		}
		if (chooser.provider != null) {
			chooser.provider.subUiVisibilityChanged(false);
			}
		
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// View type 1 reopens the popup with Integer.MAX_VALUE as the count, and any type other
		// than 0 or 1 throws.
		switch (((ActivityChooserAdapter) adapterView.getAdapter()).getItemViewType(position)) {
		case 0:
			chooser.dismissPopup();
			if (chooser.isSelectingDefaultActivity) {
				// Row 0 is never made the default; row 2, for example, calls
				// setDefaultActivity(2).
				if (position > 0) {
					chooser.adapter.getDataModel().setDefaultActivity(position);
				}
			} else {
				// With the default activity hidden, the increment maps row 0 to model index 1 and
				// row 3 to index 4.
				if (!chooser.adapter.getShowDefaultActivity()) {
					position++;
				}
				Intent launchIntent = chooser.adapter.getDataModel().chooseActivity(position);
				if (launchIntent != null) {
					chooser.context.startActivity(launchIntent);
				}
			}
			break;
		case 1:
			chooser.showPopupUnchecked(Integer.MAX_VALUE);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	public boolean onLongClick(View view) {
		if (view == chooser.defaultActivityButton) {
			if (chooser.adapter.getCount() > 0) {
				chooser.isSelectingDefaultActivity = true;
				chooser.showPopupUnchecked(chooser.initialActivityCount);
			}
		} else {
			throw new IllegalArgumentException();
		}
		return true;
	}

	public void onClick(View view) {
		if (view == chooser.defaultActivityButton) {
			chooser.dismissPopup();
			ResolveInfo defaultActivity = chooser.adapter.getDefaultActivity();
			int index = chooser.adapter.getDataModel().getActivityIndex(defaultActivity);
			Intent defaultIntent = chooser.adapter.getDataModel().chooseActivity(index);
			if (defaultIntent != null) {
				chooser.context.startActivity(defaultIntent);
			}
		} else if (view == chooser.expandActivityOverflowButton) {
			chooser.isSelectingDefaultActivity = false;
			chooser.showPopupUnchecked(chooser.initialActivityCount);
			
		} else {
			throw new IllegalArgumentException();
		}
	}

}
