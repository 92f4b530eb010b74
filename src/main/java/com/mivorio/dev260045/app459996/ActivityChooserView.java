/*
 * Builds the share item's action view: a button for the default activity and one that opens a list
 * of all activities, both fed from one ActivityChooserAdapter. The constructor wires every click,
 * long click, list click and dismiss to a single ChooserViewListener. updateAppearance syncs the
 * buttons with the adapter. showPopupUnchecked opens the list lazily built by getListPopupWindow
 * and adds a global layout listener while it is open. dismissPopup and onDetachedFromWindow remove
 * that listener again. The data model's observer is registered only while the view is attached to
 * a window.
 */
package com.mivorio.dev260045.app459996;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share item's action view (the app's copy of ActionBarSherlock's package-private one): a
 * button that starts the default activity and one that opens the list of all activities.
 */
public final class ActivityChooserView extends FrameLayout
{
	/**
	 * True from API level 11 (HONEYCOMB) onward.
	 */
	static final boolean supportsActivated = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	/**
	 * Kept for the package manager lookups and for building the popup.
	 */
	final Context context;
	final ActivityChooserAdapter adapter;
	final DataSetObserver dataSetObserver = new ActivityChooserObserver(this);
	final View defaultActivityButton;
	final View expandActivityOverflowButton;
	ActionProvider provider;
	PopupWindow.OnDismissListener onDismissListener;
	/**
	 * Read when the popup opens to decide whether the adapter lists the default activity.
	 */
	boolean isSelectingDefaultActivity;
	final int initialActivityCount = 4;
	private final ImageView defaultActivityButtonImage;
	private final ChooserViewListener callbacks = new ChooserViewListener(this, (byte) 0);
	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ChooserLayoutListener(this);
	/**
	 * Created on first use by getListPopupWindow; always reach it through that method.
	 */
	private ListPopupWindow listPopupWindow;

	public ActivityChooserView(final Context context)
	{
		super(context);
		this.context = context;
		// Attaches the inflated layout to this view, so the findViewById calls below look inside
		// it.
		LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);
		defaultActivityButton = findViewById(R.id.abs__default_activity_button);
		defaultActivityButton.setOnClickListener(callbacks);
		defaultActivityButton.setOnLongClickListener(callbacks);
		defaultActivityButtonImage = (ImageView) defaultActivityButton.findViewById(R.id.abs__image);
		expandActivityOverflowButton = findViewById(R.id.abs__expand_activities_button);
		expandActivityOverflowButton.setOnClickListener(callbacks);
		final TypedValue shareDrawable = new TypedValue();
		// The overflow button's icon is resolved from the theme attribute, so it follows whatever
		// theme the context carries.
		context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, shareDrawable, true);
		((ImageView) expandActivityOverflowButton.findViewById(R.id.abs__image)).setImageResource(shareDrawable.resourceId);
		adapter = new ActivityChooserAdapter(this, (byte) 0);
		// This observer listens to the adapter itself; dataSetObserver, which watches the data
		// model, is registered separately in onAttachedToWindow.
		adapter.registerDataSetObserver(new ActivityChooserDataObserver(this));
	}

	/** Shows the default activity's icon on its button, or hides the button when there is none. */
	void updateAppearance()
	{
		// The overflow button is clickable only when the adapter has rows to show.
		expandActivityOverflowButton.setEnabled(adapter.getCount() > 0);
		if (adapter.getActivityCount() > 0)
		{
			defaultActivityButton.setVisibility(VISIBLE);
			defaultActivityButtonImage.setImageDrawable(adapter.getDefaultActivity().loadIcon(context.getPackageManager()));
		}
		else
		{
			defaultActivityButton.setVisibility(GONE);
		}
	}

	/** Opens the list with at most maxActivityCount activities and a "See all" row past them. */
	void showPopupUnchecked(final int maxActivityCount)
	{
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		final boolean defaultShown = defaultActivityButton.getVisibility() == VISIBLE;
		// The Integer.MAX_VALUE test comes first and short-circuits, so maxActivityCount + 1 is
		// never computed for it and cannot overflow; that value means "show everything". When the
		// default button is visible it takes one slot out of the list. Example: max 4, default
		// shown, 6 activities: 6 > 5, so the list is capped at 3 rows plus the footer. With 5
		// activities it is not capped.
		final boolean capped = maxActivityCount != Integer.MAX_VALUE
				&& adapter.getActivityCount() > maxActivityCount + (defaultShown ? 1 : 0);
		adapter.setShowFooter(capped);
		adapter.setMaxActivityCount(capped ? maxActivityCount - 1 : maxActivityCount);
		final ListPopupWindow popup = getListPopupWindow();
		if (!popup.isShowing())
		{
			// When the user is choosing a new default, or no default button is shown, the default
			// activity must appear in the list itself.
			if (isSelectingDefaultActivity || !defaultShown)
				adapter.setDefaultActivityFlags(true, defaultShown);
			else
				adapter.setDefaultActivityFlags(false, false);
			// The width is measured after the flags and the count are set, because both change
			// which rows exist.
			popup.setContentWidth(adapter.measureContentWidth());
			popup.show();
			if (provider != null)
				provider.subUiVisibilityChanged(true);
		}
	}

	void dismissPopup()
	{
		if (isShowingPopup())
		{
			getListPopupWindow().dismiss();
			// Undoes the listener added in showPopupUnchecked; when no popup is showing, nothing
			// is touched.
			getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
	}

	boolean isShowingPopup()
	{
		// Calling this creates the popup if it does not exist yet.
		return getListPopupWindow().isShowing();
	}

	ListPopupWindow getListPopupWindow()
	{
		if (listPopupWindow == null)
		{
			listPopupWindow = new ListPopupWindow(context);
			listPopupWindow.setAdapter(adapter);
			listPopupWindow.setAnchorView(this);
			// Modal, so touches outside the popup dismiss it and do not reach the views
			// underneath.
			listPopupWindow.setModal(true);
			listPopupWindow.setOnItemClickListener(callbacks);
			listPopupWindow.setOnDismissListener(callbacks);
		}
		return listPopupWindow;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// The data model can be absent; the observer is added only when there is one, and it is
		// removed on detach under the same test.
		if (adapter.getDataModel() != null)
			adapter.getDataModel().registerObserver(dataSetObserver);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (adapter.getDataModel() != null)
			adapter.getDataModel().unregisterObserver(dataSetObserver);
		// Removed here as well, so a popup still open at detach leaves no listener on the tree
		// observer.
		getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
	}
}
