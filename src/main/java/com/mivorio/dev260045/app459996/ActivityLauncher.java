/*
 * Starts activities either from a ready Intent or from a class name relative to the app package,
 * and both paths reset ActivityTracker before handing it an ActivityStarter. For a name, the class
 * is loaded reflectively. An Activity subclass is launched with FLAG_ACTIVITY_CLEAR_TOP, while any
 * other class is instantiated and each of its declared methods named runIntent is invoked with the
 * activity.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ActivityLauncher is used to launch
 * Activities by intent or by class name.
 */
public final class ActivityLauncher
{
	/**
	 * Launch an Intent.  This dispatches it to ActivityTracker.
	 */
	public static void launchIntent(final Activity activity, final Intent intent)
	{
		// Dispatch the intent
		ActivityTracker.reset();
		ActivityTracker.launch(activity, new ActivityStarter(activity, intent));
	}

	public static void launchActivityByName(final Activity activity, final String className, final String parentTag)
	{
		// The name is taken relative to the package, so package com.example and className "Main"
		// give "com.example.Main"; className must not repeat the package prefix.
		final String fullClassName = activity.getPackageName() + '.' + className;
		// If the class cannot be found or instantiated, the method returns without launching
		// anything.
		try
		{
			final Class<Activity> classTypeActivity = Activity.class;
			final Class<?> candidateClass = Class.forName(fullClassName);

			if ( classTypeActivity.isAssignableFrom(candidateClass) )
			{
				final Intent nextIntent = new Intent(activity, candidateClass);
				// If the target activity is already in the task, the activities above it are
				// finished and it is brought to the front instead of stacking a new copy.
				nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ActivityTracker.reset();
				ActivityTracker.launch(activity, new ActivityStarter(activity, nextIntent));
			}
			else
			{
				// Anything else is instantiated and its methods named 'runIntent' are invoked
				final Object rawObject = candidateClass.newInstance();
				final Method[] methods = candidateClass.getDeclaredMethods();

				for ( Method method : methods )
					if ( method.getName().equals("runIntent") ) {
						// Exceptions thrown inside runIntent are dropped, and the loop goes on to
						// the next matching method.
						try { method.invoke(rawObject, activity); } catch ( final InvocationTargetException e ) { }
					}
			}
		}
		catch ( final ClassNotFoundException e )
		{
			final String message = "Unknown class '" + fullClassName + "' for '" + parentTag + "' activity.";
		}
		catch ( final InstantiationException e ) { }
		catch ( final IllegalAccessException e ) { }
	}
}
