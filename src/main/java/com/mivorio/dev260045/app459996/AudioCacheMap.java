/*
 * Maps each track uri to its CacheItem. Lookups never add entries; every setter goes through edit,
 * which creates the entry, and then notifies the listener once. write/read and the Parcel pair use
 * the same field order, and each reader must match its writer. The listener is not written out, so
 * a map rebuilt from a file or a Parcel has none until setListener is called.
 */
package com.mivorio.dev260045.app459996;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The cache index: uri to CacheItem. Every change is passed to the listener (the service saves
 * the map then). It travels to the saver and from the loader as a Parcelable and is kept in the
 * station's index file through write and read.
 */
public class AudioCacheMap implements PendingTask, Parcelable {
	/**
	 * A shared map with no entries and no listener.
	 */
	static final AudioCacheMap EMPTY = new AudioCacheMap();

	private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();
	private CacheListener listener;

	public CacheItem getItem(String uri) {
		CacheItem item = items.get(uri);
		// A missing uri yields CacheItem.empty() and is not added to the map, so the getters below
		// never change it.
		return item != null ? item : CacheItem.empty();
	}

	public boolean contains(String uri) {
		return items.containsKey(uri);
	}

	public boolean isCached(String uri) {
		return getItem(uri).isAvailable();
	}

	public String getCacheDirectory() {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.mivorio.dev260045.app459996/cache").getPath();
	}

	public CacheState getStatus(String uri) {
		return getItem(uri).state;
	}

	public String getPath(String uri) {
		return getItem(uri).path;
	}

	public String getTempPath(String uri) {
		return getPath(uri) + ".tmp";
	}

	// One file per uri, named after the whole uri so different stations' files never clash.
	public String createPath(String uri) {
		return getCacheDirectory() + "/" + uri.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public void setListener(CacheListener listener) {
		this.listener = listener;
	}

	public void setProgress(String uri, int progress) {
		edit(uri).progress = progress;
		changed();
	}

	/**
	 * Sets both fields before one notification, so the listener never sees the progress without
	 * its new state.
	 */
	public void setProgressStatus(String uri, int progress, CacheState state) {
		CacheItem item = edit(uri);
		item.progress = progress;
		item.state = state;
		changed();
	}

	public void setStatus(String uri, CacheState state) {
		edit(uri).state = state;
		changed();
	}

	public void setPath(String uri, String path) {
		edit(uri).path = path;
		changed();
	}

	public void setAvailable(String uri, boolean available) {
		edit(uri).available = available;
		changed();
	}

	/**
	 * Creates and stores an empty entry for an unknown uri; changed() is not called here.
	 */
	private CacheItem edit(String uri) {
		CacheItem item = items.get(uri);
		if (item == null) {
			item = new CacheItem();
			items.put(uri, item);
		}
		return item;
	}

	private void changed() {
		if (listener != null)
			listener.onMapUpdate(this);
	}

	void write(DataOutputStream out) throws IOException {
		// Layout: an entry count, then for each entry its uri, path, progress, state name and
		// available flag, in exactly this order.
		out.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			CacheItem item = entry.getValue();
			out.writeUTF(entry.getKey());
			out.writeUTF(item.path);
			out.writeInt(item.progress);
			out.writeUTF(item.state.name());
			out.writeBoolean(item.available);
		}
	}

	/**
	 * Loading goes through edit and never through the setters, so it fires no listener calls. It
	 * also merges into the entries already held. A state name not in CacheState makes valueOf
	 * throw IllegalArgumentException.
	 */
	void read(DataInputStream in) throws IOException {
		for (int i = in.readInt(); i > 0; i--) {
			CacheItem item = edit(in.readUTF());
			item.path = in.readUTF();
			item.progress = in.readInt();
			item.state = CacheState.valueOf(in.readUTF());
			item.available = in.readBoolean();
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			CacheItem item = entry.getValue();
			dest.writeString(entry.getKey());
			dest.writeString(item.path);
			dest.writeInt(item.progress);
			dest.writeString(item.state.name());
			// Parcel has no boolean here, so it is stored as 1 or 0 and read back as != 0.
			dest.writeInt(item.available ? 1 : 0);
		}
	}

	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
		public AudioCacheMap createFromParcel(Parcel source) {
			AudioCacheMap map = new AudioCacheMap();
			for (int i = source.readInt(); i > 0; i--) {
				CacheItem item = map.edit(source.readString());
				item.path = source.readString();
				item.progress = source.readInt();
				item.state = CacheState.valueOf(source.readString());
				item.available = source.readInt() != 0;
			}
			return map;
		}

		public AudioCacheMap[] newArray(int size) {
			return new AudioCacheMap[size];
		}
	};
}
