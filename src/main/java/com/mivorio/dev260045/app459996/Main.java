/*
 * The launcher list. Titles come from activity_000_titles and class names from
 * activity_000_classes, matched by position. Each row's icon is loaded through a
 * DrawableCacheLoader backed by an LruDrawableCache, and the icons are recycled when the activity
 * is destroyed.
 */
package com.mivorio.dev260045.app459996;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The launcher: lists the stations with their icons and opens the chosen one by class name.
 */
public class Main extends SherlockListActivity
{
	private DrawableCacheLoader iconLoader;
	private String[] stationClasses;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be the same length and order as the titles array, because a click uses the row
		// position to index it.
		stationClasses = getResources().getStringArray(R.array.activity_000_classes);
		iconLoader = new DrawableCacheLoader(new LruDrawableCache(this), this);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.activity_list_item, android.R.id.text1,
				getResources().getStringArray(R.array.activity_000_titles))
		{
			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent)
			{
				final View row = super.getView(position, convertView, parent);
				final ImageView icon = (ImageView) row.findViewById(android.R.id.icon);
				// Rows from convertView are reused, so the tag is set again on every getView to
				// the current position.
				icon.setTag(Integer.valueOf(position));
				iconLoader.enqueue(position, new ImageViewDrawableCallback(icon, position));
				return row;
			}
		});
	}

	@Override
	protected void onListItemClick(final ListView list, final View view, final int position, final long id)
	{
		ActivityLauncher.launchActivityByName(this, stationClasses[position], "Main");
	}

	@Override
	protected void onDestroy()
	{
		// Recycled before super.onDestroy; the loader is not used after this.
		iconLoader.recycleIcons();
		super.onDestroy();
	}
}
