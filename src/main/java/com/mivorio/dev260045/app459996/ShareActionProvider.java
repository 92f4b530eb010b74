/*
 * Creates the chooser view on demand, and both the view and setShareIntent use one lazily built
 * ChooserDataModel, so an intent set before or after the view exists reaches the same model.
 * Changing the history file name drops the model, so the next use builds a new one reading the new
 * file.
 */
package com.mivorio.dev260045.app459996;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The options menu's share item: its action view is the app's ActivityChooserView, listing the
 * activities that take the share intent, the most used one first, with the choices kept in the
 * history file.
 */
public class ShareActionProvider extends ActionProvider
{
	private final Context context;
	private String historyFileName = "share_history.xml";
	private ChooserDataModel dataModel;

	public ShareActionProvider(final Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	public View onCreateActionView()
	{
		final ActivityChooserView view = new ActivityChooserView(context);
		// The view gets a link back to this provider, and its adapter gets the shared model.
		view.provider = this;
		view.adapter.setDataModel(getDataModel());
		return view;
	}

	public void setShareHistoryFileName(final String historyFileName)
	{
		this.historyFileName = historyFileName;
		dataModel = null;
	}

	public void setShareIntent(final Intent shareIntent)
	{
		getDataModel().setIntent(shareIntent);
	}

	private ChooserDataModel getDataModel()
	{
		if (dataModel == null)
			dataModel = new ChooserDataModel(context, historyFileName);
		return dataModel;
	}
}
