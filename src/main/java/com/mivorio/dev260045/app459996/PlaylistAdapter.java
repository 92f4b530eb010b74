/*
 * List adapter over a Playlist that can be swapped at runtime. Rows are recycled through
 * convertView, and each row's marker follows the playlist's current index.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Draws each track of a playlist in the station's row layout: title, description, and the
 * marker shown on the current track.
 */
public class PlaylistAdapter extends BaseAdapter {
	private final Activity activity;
	private final int rowLayout;
	private Playlist playlist;

	public PlaylistAdapter(Activity activity, Playlist playlist, int rowLayout) {
		this.activity = activity;
		this.playlist = playlist;
		this.rowLayout = rowLayout;
	}

	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		// Makes the ListView reread the count and the rows of the new playlist.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null playlist shows as an empty list.
		return playlist == null ? 0 : playlist.size();
	}

	@Override
	public Object getItem(int position) {
		return playlist == null ? null : playlist.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row. A new row is inflated without being attached, because the
		// ListView adds it itself.
		final View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(rowLayout, parent, false);
		final AudioItem item = playlist.getItem(position);
		((TextView) row.findViewById(R.id.row_title)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.row_description)).setText(item.getDescription());
		// INVISIBLE keeps the marker's space, so titles stay aligned whether or not the row is
		// current.
		row.findViewById(R.id.row_current).setVisibility(playlist.isCurrentIndex(position) ? View.VISIBLE : View.INVISIBLE);
		return row;
	}
}
