/*
 * Decides whether a screen is small, meaning its display height is 500 pixels or less. An Activity
 * is measured through its window's default display, and any other context through its resources'
 * display metrics. A null context returns false.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenUtils
{
  public static boolean isSmallScreen(Context paramContext)
  {
    Resources localResources;
    DisplayMetrics localDisplayMetrics2;
    if (paramContext != null)
    {
      if ((paramContext instanceof Activity))
      {
        Activity localActivity = (Activity)paramContext;
        DisplayMetrics localDisplayMetrics3 = new DisplayMetrics();
        // heightPixels follows the current orientation, so one device can be small in landscape
        // but not in portrait.
        localActivity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics3);
        localDisplayMetrics2 = localDisplayMetrics3;
      }
      else
      {
        localResources = paramContext.getResources();
        localDisplayMetrics2 = new DisplayMetrics();
        // If getResources returns null, the new empty DisplayMetrics is kept with height 0, so the
        // screen counts as small.
        if (localResources != null)
          localDisplayMetrics2 = localResources.getDisplayMetrics();
      }
    }
    else {
		localDisplayMetrics2 = new DisplayMetrics();
	}
    boolean bool = false;
    if (paramContext != null)
    {
      bool = false;
      if (localDisplayMetrics2 != null)
      {
        // Exactly 500 counts as small: 500 > 500 is false, so big is false and true is returned; a
        // height of 501 returns false.
        boolean big = localDisplayMetrics2.heightPixels > 500 ;
        bool = !big;
      } 
    } 
    return bool;
  }
}
