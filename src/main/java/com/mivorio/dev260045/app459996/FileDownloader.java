/*
 * Handles each request on the IntentService worker thread, one after another. It copies the HTTP
 * body into a file and broadcasts each state as an intent whose action ends in the state name.
 * Cancelling works across threads: onStartCommand, on the main thread, stores the uri in
 * cancelledUri at once, and the running copy loop checks it before each read. The queued CANCEL
 * intent later clears it if it is still set. A partial file is deleted after a cancel or an error.
 */
package com.mivorio.dev260045.app459996;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches FROM_URI over HTTP into TO_PATH, one request at a time, and reports DOWNLOADING,
 * DOWNLOADED, CANCELLED or ERROR (with ERROR_MESSAGE). An answer of one of the
 * UNACCEPTABLE_MIME_TYPES is refused. Send the CANCEL action with FROM_URI to stop that download.
 */
public class FileDownloader extends IntentService {

	/**
	 * Set on the main thread by CANCEL, read by the download on the worker thread.
	 */
	private volatile String cancelledUri;

	public FileDownloader() {
		super("FileDownloader");
	}

	/**
	 * Runs before the intent is queued, so a CANCEL reaches the download that is running.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This is checked here because onHandleIntent only sees the CANCEL after the current
		// download has ended.
		if ("com.mivorio.dev260045.app459996.FileDownloader.action.CANCEL".equals(intent.getAction()))
			cancelledUri = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FROM_URI");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String url = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FROM_URI");
		if ("com.mivorio.dev260045.app459996.FileDownloader.action.CANCEL".equals(intent.getAction())) {
			// Its download has ended by now; a later download of the same uri goes ahead.
			if (url != null && url.equals(cancelledUri))
				cancelledUri = null;
			return;
		}
		final String path = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.TO_PATH");
		final boolean autoplay = intent.getBooleanExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
		// refused is used without a null check, so every download request must carry this extra.
		final ArrayList<String> refused = intent.getStringArrayListExtra("com.mivorio.dev260045.app459996.extra.UNACCEPTABLE_MIME_TYPES");
		String error = null;
		boolean cancelled = false;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("Accept", intent.getStringExtra("com.mivorio.dev260045.app459996.extra.ACCEPT_HEADER"));
			// getContentType connects the request, so the Accept header has to be set before this
			// call.
			String type = connection.getContentType();
			// Keeps only the media type, in lower case: "Audio/MPEG; charset=x" becomes
			// "audio/mpeg" for the refused lookup.
			type = type == null ? "" : type.split(";")[0].trim().toLowerCase();
			// Any status other than 200 is an error, and the file is never opened.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				error = "HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
			} else if (refused.contains(type)) {
				error = "Unacceptable content type " + type;
			} else {
				// DOWNLOADING is sent only after both the status and the type have passed.
				broadcast("DOWNLOADING", url, path, autoplay);
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(path);
				try {
					byte[] buffer = new byte[8192];
					int count;
					// The cancel check runs before each read, so a cancel takes effect within one
					// 8192-byte chunk. cancelled is left true only if the loop stopped for that
					// reason.
					while (!(cancelled = url.equals(cancelledUri)) && (count = in.read(buffer)) != -1)
						out.write(buffer, 0, count);
				} finally {
					out.close();
				}
			}
			connection.disconnect();
		} catch (IOException e) {
			// Any IOException, including one from opening or writing the file, becomes the error
			// text.
			error = e.toString();
		}
		if (cancelled || error != null)
			new File(path).delete();
		if (cancelled) {
			// Cleared so a later request for the same uri is not cancelled at once; the queued
			// CANCEL then finds it already null.
			cancelledUri = null;
			broadcast("CANCELLED", url, path, autoplay);
		} else if (error != null) {
			Intent intentError = broadcastIntent("ERROR", url, path, autoplay);
			intentError.putExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE", error);
			sendBroadcast(intentError);
		} else {
			// Sent only when the loop read to the end of the stream with no cancel and no error.
			broadcast("DOWNLOADED", url, path, autoplay);
		}
	}

	private void broadcast(String what, String url, String path, boolean autoplay) {
		sendBroadcast(broadcastIntent(what, url, path, autoplay));
	}

	private Intent broadcastIntent(String what, String url, String path, boolean autoplay) {
		// Receivers match on this prefix plus the state, for example a name ending in .ERROR.
		Intent intent = new Intent("com.mivorio.dev260045.app459996.FileDownloader.broadcast." + what);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", url);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.TO_PATH", path);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", autoplay);
		return intent;
	}
}
