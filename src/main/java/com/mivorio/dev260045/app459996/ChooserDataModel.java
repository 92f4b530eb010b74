/*
 * Keeps the activities that can take the share intent and orders them by a weighted history of
 * past choices, stored as XML in a private app file. The constructor reads the history once.
 * setIntent then queries the package manager and sorts. Each choice or new default appends a
 * record, trims the history to 50, rewrites the file and sorts again through the
 * PackageRankUpdater. Observers registered on this DataSetObservable are notified after every
 * sort. setIntent must come before chooseActivity, which builds its result from the stored intent.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The share chooser's data: the activities that take the intent, ranked by the choices kept in the
 * history file (the most used first, which is the default), and that history.
 */
final class ChooserDataModel extends DataSetObservable
{
	private static final String TAG = "ChooserDataModel";
	/**
	 * Once the history passes this many records, the oldest one is dropped.
	 */
	private static final int HISTORY_MAX_SIZE = 50;
	/**
	 * The weight one ordinary choice adds.
	 */
	private static final float RECORD_WEIGHT = 1.0f;
	/**
	 * The margin added on top of the gap to the current first activity when a new default is set.
	 */
	private static final float DEFAULT_ACTIVITY_INFLATION = 5.0f;

	private final Context context;
	private final String historyFileName;
	private final List<WeightedResolveInfo> activities = new ArrayList<WeightedResolveInfo>();
	private final List<ActivityRecord> history = new ArrayList<ActivityRecord>();
	/**
	 * Gets both lists on every sort, before observers are told.
	 */
	private final ListsListener sorter = new PackageRankUpdater(this, (byte) 0);
	private Intent intent;

	ChooserDataModel(final Context context, final String historyFileName)
	{
		this.context = context;
		this.historyFileName = historyFileName;
		// Reading the history in the constructor means it is already there for the first sort in
		// setIntent.
		readHistory();
	}

	void setIntent(final Intent intent)
	{
		this.intent = intent;
		// A null intent leaves the list empty, so getActivityCount gives 0 and getDefaultActivity
		// gives null.
		activities.clear();
		if (intent != null)
		{
			for (final ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0))
				activities.add(new WeightedResolveInfo(this, info));
		}
		sortActivities();
	}

	int getActivityCount()
	{
		return activities.size();
	}

	ResolveInfo getActivity(final int index)
	{
		return activities.get(index).resolveInfo;
	}

	int getActivityIndex(final ResolveInfo info)
	{
		for (int i = 0; i < activities.size(); i++)
		{
			// Compares by identity: only the exact ResolveInfo objects handed out by getActivity
			// match, and an equal copy gives -1.
			if (activities.get(i).resolveInfo == info)
				return i;
		}
		return -1;
	}

	ResolveInfo getDefaultActivity()
	{
		return activities.isEmpty() ? null : activities.get(0).resolveInfo;
	}

	/** Returns the intent that starts the chosen activity and records the choice. */
	Intent chooseActivity(final int index)
	{
		final ComponentName chosen = getComponent(index);
		// The stored intent is copied, so the component is set only on the returned intent.
		final Intent choice = new Intent(intent);
		choice.setComponent(chosen);
		addRecord(new ActivityRecord(chosen, System.currentTimeMillis(), RECORD_WEIGHT));
		return choice;
	}

	/** Records enough weight for the activity at index to rank first. */
	void setDefaultActivity(final int index)
	{
		// Example: if the first activity weighs 3.0 and the target weighs 1.0, the record weighs 3
		// - 1 + 5 = 7.0. For index 0 it is just 5.0. An empty list throws here.
		final float weight = activities.get(0).weight - activities.get(index).weight + DEFAULT_ACTIVITY_INFLATION;
		addRecord(new ActivityRecord(getComponent(index), System.currentTimeMillis(), weight));
	}

	private ComponentName getComponent(final int index)
	{
		final ActivityInfo info = activities.get(index).resolveInfo.activityInfo;
		return new ComponentName(info.packageName, info.name);
	}

	private void addRecord(final ActivityRecord record)
	{
		history.add(record);
		// Records are appended in time order, so index 0 is the oldest; a 51st record brings the
		// list back to 50.
		if (history.size() > HISTORY_MAX_SIZE)
			history.remove(0);
		// The file is rewritten on the calling thread for every record, before the sort.
		writeHistory();
		sortActivities();
	}

	private void sortActivities()
	{
		sorter.onListsChanged(activities, history);
		notifyChanged();
	}

	private void readHistory()
	{
		try
		{
			final FileInputStream in = context.openFileInput(historyFileName);
			try
			{
				final XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				// Only historical-record start tags are read; the root and any other tags are
				// skipped.
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
				{
					if (type == XmlPullParser.START_TAG && "historical-record".equals(parser.getName()))
						history.add(new ActivityRecord(parser.getAttributeValue(null, "activity"),
								Long.parseLong(parser.getAttributeValue(null, "time")),
								Float.parseFloat(parser.getAttributeValue(null, "weight"))));
				}
			}
			finally
			{
				// Closing in finally releases the file even when parsing throws.
				in.close();
			}
		}
		catch (final FileNotFoundException e)
		{
			// Nothing shared yet.
		}
		catch (final IOException | XmlPullParserException e)
		{
			// A read error keeps the records parsed before it.
			Log.e(TAG, "Error reading share history " + historyFileName, e);
		}
	}

	private void writeHistory()
	{
		try
		{
			// Without MODE_APPEND the file is replaced, so the whole history is written out on
			// each change.
			final FileOutputStream out = context.openFileOutput(historyFileName, Context.MODE_PRIVATE);
			try
			{
				final XmlSerializer serializer = Xml.newSerializer();
				serializer.setOutput(out, "UTF-8");
				serializer.startDocument("UTF-8", true);
				serializer.startTag(null, "historical-records");
				for (final ActivityRecord record : history)
				{
					serializer.startTag(null, "historical-record");
					// The component is stored in flattened form, and readHistory passes that same
					// string back to ActivityRecord.
					serializer.attribute(null, "activity", record.activity.flattenToString());
					serializer.attribute(null, "time", String.valueOf(record.time));
					serializer.attribute(null, "weight", String.valueOf(record.weight));
					serializer.endTag(null, "historical-record");
				}
				serializer.endTag(null, "historical-records");
				serializer.endDocument();
			}
			finally
			{
				out.close();
			}
		}
		catch (final IOException e)
		{
			// A failed write is only logged; the in-memory history is kept and the sort still
			// runs.
			Log.e(TAG, "Error writing share history " + historyFileName, e);
		}
	}
}
