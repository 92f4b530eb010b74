/*
 * Reads and writes one playlist's JSON in the app's file storage and records when it was saved.
 * save writes the playlist passed to the constructor. load fills an internal JSON object, which
 * getPlaylist then turns back into a new Playlist.
 */
package com.mivorio.dev260045.app459996;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One playlist saved with its save time as a JSON file in the app's private files. load() reads
 * the file and its timestamp (FileNotFoundException when there is none), getPlaylist() then
 * gives the playlist. A manager may cancel a load from another thread by setting cancelReason.
 */
public class PlaylistStore {
	public volatile long timestamp;
	public volatile CancelReason cancelReason;
	private final Playlist playlist;
	/**
	 * Null until a load finishes without being cancelled.
	 */
	private JSONObject json;
	private volatile boolean running;
	private volatile boolean finished;
	private volatile boolean failed;

	/**
	 * Used for loading; getPlaylist then returns null until a load yields JSON.
	 */
	public PlaylistStore() {
		this(null);
	}

	public PlaylistStore(Playlist playlist) {
		this.playlist = playlist;
	}

	public void load(Context context, String fileName) throws IOException {
		// A load cancelled before it starts returns without setting finished, so isPending stays
		// true.
		if (isCancelled()) return;
		running = true;
		try {
			final InputStream in = context.openFileInput(fileName);
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				final byte[] buffer = new byte[4096];
				int n;
				// Reads in 4096-byte chunks and checks for a cancel between chunks.
				while ((n = in.read(buffer)) != -1 && !isCancelled()) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			// After a cancel during the read, the partial text is not parsed, json stays null and
			// no error is raised.
			if (!isCancelled()) {
				json = new JSONObject(bytes.toString("UTF-8"));
				// A missing timestamp key throws JSONException, which is rethrown as an
				// IOException.
				timestamp = json.getLong("timestamp");
			}
		} catch (JSONException e) {
			failed = true;
			throw new IOException(e);
		} catch (IOException e) {
			failed = true;
			throw e;
		} finally {
			running = false;
			finished = true;
		}
	}

	public Playlist getPlaylist(Context context) throws IOException {
		// Call after load. Before a load, or after a cancelled one, this returns the constructor's
		// playlist.
		if (json == null) return playlist;
		try {
			final JSONArray array = json.getJSONArray("items");
			final List<AudioItem> items = new ArrayList<AudioItem>();
			for (int i = 0; i < array.length(); i++) {
				final JSONObject item = array.getJSONObject(i);
				// uri and type are required. A missing title or description becomes an empty
				// string, and a missing artist, album or year becomes null.
				items.add(new AudioItem(item.getString("uri"), item.optString("title"), item.optString("description"),
						TrackType.valueOf(item.getString("type")), item.optString("artist", null),
						item.optString("album", null), item.optString("year", null)));
			}
			// Only id, name, owner and tracks come back; modes and current index take the Playlist
			// defaults.
			return new Playlist(json.getString("id"), json.getString("name"), json.optString("owner", null), items);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public void save(Context context, String fileName) throws IOException {
		running = true;
		try {
			final JSONArray items = new JSONArray();
			for (AudioItem item : playlist.getItems()) {
				items.put(new JSONObject().put("uri", item.getUri()).put("title", item.getTitle())
						.put("description", item.getDescription()).put("type", item.getType().name())
						.putOpt("artist", item.getArtist()).putOpt("album", item.getAlbum()).putOpt("year", item.getYear()));
			}
			// The same time value is written into the file and kept in the field.
			timestamp = System.currentTimeMillis();
			final String text = new JSONObject().put("timestamp", timestamp).put("id", playlist.getId())
					.put("name", playlist.getName()).putOpt("owner", playlist.getOwner()).put("items", items).toString();
			// MODE_PRIVATE replaces any earlier file of that name.
			final OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (JSONException e) {
			failed = true;
			throw new IOException(e);
		} catch (IOException e) {
			failed = true;
			throw e;
		} finally {
			running = false;
			finished = true;
		}
	}

	public boolean isCancelled() {
		// Only CANCELLED stops a load; any other reason, or null, lets it run.
		return cancelReason == CancelReason.CANCELLED;
	}

	public boolean hasFailed() {
		return failed;
	}

	public boolean isPending() {
		return !running && !finished;
	}

	public boolean isRunning() {
		return running;
	}
}
