/*
 * Runs on the IntentService worker thread, one request at a time: reads the extras, opens the
 * audio source, inserts a media-store row describing the copy, streams the bytes into that row and
 * then sets the row's URI as the default for the type. The outcome is a broadcast in category
 * DEFAULT whose action ends in RINGTONE_SET or ERROR. Every exception inside the try turns into
 * ERROR, including a null item from a missing extra.
 */
package com.mivorio.dev260045.app459996;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes AUDIO_ITEM the default sound of RINGTONE_TYPE (RingtoneManager.TYPE_RINGTONE,
 * TYPE_NOTIFICATION or TYPE_ALARM): copies its audio (an asset under AUDIO_FOLDER, or the file the
 * audio cache holds for a remote track) to the shared folder for that type, adds the copy to the
 * media store flagged for the type and sets it as default. Broadcasts RINGTONE_SET, or ERROR when
 * any step fails.
 */
public class SetRingtoneService extends IntentService {

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final AudioItem item = intent.getParcelableExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_ITEM");
		final String folder = intent.getStringExtra("com.mivorio.dev260045.app459996.SetRingtoneService.AUDIO_FOLDER");
		// Without this extra the type is TYPE_RINGTONE.
		final int type = intent.getIntExtra("com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		String action = "RINGTONE_SET";
		try {
			// Asset items are opened from the APK assets at folder/uri; any other item is read
			// from the path the audio cache map derives from its URI.
			InputStream in;
			if (item.isAsset())
				in = getAssets().open(folder + "/" + item.getUri());
			else
				in = new FileInputStream(AudioCacheMap.EMPTY.createPath(item.getUri()));
			ContentValues values = new ContentValues();
			// The display name is the last path segment of the URI, so a URI of a/b/song.mp3 gives
			// song.mp3.
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(item.getUri()).getName());
			values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
			// Notification and alarm types get their own standard folders; any other type value
			// goes to the ringtones folder.
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
					: type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES);
			// For the three known types exactly one of these flags is true; any other type value
			// leaves all three false.
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			// The media store makes the file in the shared folder for the type; the audio is copied
			// into it.
			Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			// The nested finally blocks close the output first and then the input, even when the
			// copy throws partway.
			try {
				OutputStream out = getContentResolver().openOutputStream(uri);
				try {
					byte[] buffer = new byte[8192];
					for (int count; (count = in.read(buffer)) != -1; )
						out.write(buffer, 0, count);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			// Reached only after the whole copy succeeds, so a failed step never changes the
			// default.
			RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
		} catch (Exception e) {
			action = "ERROR";
		}
		// For example, success gives
		// com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET.
		Intent result = new Intent("com.mivorio.dev260045.app459996.SetRingtoneService." + action);
		result.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(result);
	}
}
