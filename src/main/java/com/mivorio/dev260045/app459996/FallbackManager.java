/*
 * Keeps fifteen static network slots that are shared by every instance and forwards activity
 * create, resume and pause calls to each slot that is non-null, in the fixed order of declaration.
 * showNextFallback advances a shared static index and scans upward for a network to use. When one
 * is picked, it becomes this manager's listener, is marked as a fallback, and is asked to show in
 * a view found by its priority. clearState resets the index so that the next scan starts from the
 * beginning.
 */
package com.mivorio.dev260045.app459996;

import android.app.Activity;
import android.view.View;

/**
 * Holds the fallback ad networks, forwards activity
 * lifecycle calls to them and picks the next fallback.
 */

public final class FallbackManager implements FallbackListener
{
	/**
	 * Static slots start null; among them, showNextFallback assigns one lazily, and the dispatch
	 * methods skip any slot that is still null.
	 */
	private static AdNetworkOne adNetworkOne;
	private static AdNetworkTwo adNetworkTwo;
	private static AdNetworkThree adNetworkThree;
	private static AdNetworkFour adNetworkFour;
	private static NullNetworkOne nullNetworkOne;
	private static AdNetworkFive adNetworkFive;
	private static LeadBoltNetwork leadBoltNetwork;
	private static AdNetworkSix adNetworkSix;
	private static NullNetworkFour nullNetworkFour;
	private static AdNetworkSeven adNetworkSeven;
	private static NullNetworkFive nullNetworkFive;
	private static AdNetworkEight adNetworkEight;
	private static NullNetworkThree nullNetworkThree;
	private static NullNetworkTwo nullNetworkTwo;
	private static AdNetworkNine adNetworkNine;

	/**
	 * Forwards onCreate to each non-null network in declaration order; before any network exists,
	 * the call does nothing.
	 */
	static void dispatchCreate(final Activity activity)
	{
		if (adNetworkOne != null) adNetworkOne.onCreate(activity);
		if (adNetworkTwo != null) adNetworkTwo.onCreate(activity);
		if (adNetworkThree != null) adNetworkThree.onCreate(activity);
		if (adNetworkFour != null) adNetworkFour.onCreate(activity);
		if (nullNetworkOne != null) nullNetworkOne.onCreate(activity);
		if (adNetworkFive != null) adNetworkFive.onCreate(activity);
		if (leadBoltNetwork != null) leadBoltNetwork.onCreate(activity);
		if (adNetworkSix != null) adNetworkSix.onCreate(activity);
		if (nullNetworkFour != null) nullNetworkFour.onCreate(activity);
		if (adNetworkSeven != null) adNetworkSeven.onCreate(activity);
		if (nullNetworkFive != null) nullNetworkFive.onCreate(activity);
		if (adNetworkEight != null) adNetworkEight.onCreate(activity);
		if (nullNetworkThree != null) nullNetworkThree.onCreate(activity);
		if (nullNetworkTwo != null) nullNetworkTwo.onCreate(activity);
		if (adNetworkNine != null) adNetworkNine.onCreate(activity);
	}

	/**
	 * Same fixed order and null skipping as dispatchCreate, but for onResume.
	 */
	static void dispatchResume(final Activity activity)
	{
		if (adNetworkOne != null) adNetworkOne.onResume(activity);
		if (adNetworkTwo != null) adNetworkTwo.onResume(activity);
		if (adNetworkThree != null) adNetworkThree.onResume(activity);
		if (adNetworkFour != null) adNetworkFour.onResume(activity);
		if (nullNetworkOne != null) nullNetworkOne.onResume(activity);
		if (adNetworkFive != null) adNetworkFive.onResume(activity);
		if (leadBoltNetwork != null) leadBoltNetwork.onResume(activity);
		if (adNetworkSix != null) adNetworkSix.onResume(activity);
		if (nullNetworkFour != null) nullNetworkFour.onResume(activity);
		if (adNetworkSeven != null) adNetworkSeven.onResume(activity);
		if (nullNetworkFive != null) nullNetworkFive.onResume(activity);
		if (adNetworkEight != null) adNetworkEight.onResume(activity);
		if (nullNetworkThree != null) nullNetworkThree.onResume(activity);
		if (nullNetworkTwo != null) nullNetworkTwo.onResume(activity);
		if (adNetworkNine != null) adNetworkNine.onResume(activity);
	}

	/**
	 * Same fixed order and null skipping as dispatchCreate, but for onPause.
	 */
	static void dispatchPause(final Activity activity)
	{
		if (adNetworkOne != null) adNetworkOne.onPause(activity);
		if (adNetworkTwo != null) adNetworkTwo.onPause(activity);
		if (adNetworkThree != null) adNetworkThree.onPause(activity);
		if (adNetworkFour != null) adNetworkFour.onPause(activity);
		if (nullNetworkOne != null) nullNetworkOne.onPause(activity);
		if (adNetworkFive != null) adNetworkFive.onPause(activity);
		if (leadBoltNetwork != null) leadBoltNetwork.onPause(activity);
		if (adNetworkSix != null) adNetworkSix.onPause(activity);
		if (nullNetworkFour != null) nullNetworkFour.onPause(activity);
		if (adNetworkSeven != null) adNetworkSeven.onPause(activity);
		if (nullNetworkFive != null) nullNetworkFive.onPause(activity);
		if (adNetworkEight != null) adNetworkEight.onPause(activity);
		if (nullNetworkThree != null) nullNetworkThree.onPause(activity);
		if (nullNetworkTwo != null) nullNetworkTwo.onPause(activity);
		if (adNetworkNine != null) adNetworkNine.onPause(activity);
	}

	/**
	 * The search in showNextFallback always starts one past the stored index, so resetting to 0
	 * makes the next search begin at index 1.
	 */
	@Override
	public final void clearState()
	{
		final String message = "resetting mCurrentFallbackIndex from " + currentFallbackIndex + " to 0";
		currentFallbackIndex = 0;
	}

	static void checkNetworksForward()
	{
		if (adNetworkOne != null) { final AdNetworkOne it = adNetworkOne; }
		if (adNetworkTwo != null) { final AdNetworkTwo it = adNetworkTwo; }
		if (adNetworkThree != null) { final AdNetworkThree it = adNetworkThree; }
		if (adNetworkFour != null) { final AdNetworkFour it = adNetworkFour; }
		if (nullNetworkOne != null) { final NullNetworkOne it = nullNetworkOne; }
		if (adNetworkFive != null) { final AdNetworkFive it = adNetworkFive; }
		if (leadBoltNetwork != null) { final LeadBoltNetwork it = leadBoltNetwork; }
		if (adNetworkSix != null) { final AdNetworkSix it = adNetworkSix; }
		if (nullNetworkFour != null) { final NullNetworkFour it = nullNetworkFour; }
		if (adNetworkSeven != null) { final AdNetworkSeven it = adNetworkSeven; }
		if (nullNetworkFive != null) { final NullNetworkFive it = nullNetworkFive; }
		if (adNetworkEight != null) { final AdNetworkEight it = adNetworkEight; }
		if (nullNetworkThree != null) { final NullNetworkThree it = nullNetworkThree; }
		if (nullNetworkTwo != null) { final NullNetworkTwo it = nullNetworkTwo; }
		if (adNetworkNine != null) { final AdNetworkNine it = adNetworkNine; }
	}

	static void checkNetworksBackward()
	{
		if (adNetworkOne != null) { final AdNetworkOne it = adNetworkOne; }
		if (adNetworkTwo != null) { final AdNetworkTwo it = adNetworkTwo; }
		if (adNetworkThree != null) { final AdNetworkThree it = adNetworkThree; }
		if (adNetworkFour != null) { final AdNetworkFour it = adNetworkFour; }
		if (nullNetworkOne != null) { final NullNetworkOne it = nullNetworkOne; }
		if (adNetworkFive != null) { final AdNetworkFive it = adNetworkFive; }
		if (leadBoltNetwork != null) { final LeadBoltNetwork it = leadBoltNetwork; }
		if (adNetworkSix != null) { final AdNetworkSix it = adNetworkSix; }
		if (nullNetworkFour != null) { final NullNetworkFour it = nullNetworkFour; }
		if (adNetworkSeven != null) { final AdNetworkSeven it = adNetworkSeven; }
		if (nullNetworkFive != null) { final NullNetworkFive it = nullNetworkFive; }
		if (adNetworkEight != null) { final AdNetworkEight it = adNetworkEight; }
		if (nullNetworkThree != null) { final NullNetworkThree it = nullNetworkThree; }
		if (nullNetworkTwo != null) { final NullNetworkTwo it = nullNetworkTwo; }
		if (adNetworkNine != null) { final AdNetworkNine it = adNetworkNine; }
	}

	static void dispatchDestroy()
	{
	}

	/**
	 * Does nothing when view is null. Otherwise it moves the shared index on and scans for a
	 * network; if the scan passes maxFallbackIndex, it ends with no network and returns without
	 * showing anything.
	 */
	@Override
	public final void showNextFallback(final Activity activity, final View view)
	{
		if ( view != null )
		{
			final String currentMessage = "getNextFallbackNetwork - mCurrentFallbackIndex is: " + currentFallbackIndex;
			final String startMessage = "getNextFallbackNetwork starting from: " + (currentFallbackIndex + 1);
			// The index is stored before the scan, so each call moves on by one even when nothing
			// is picked: from 0 the stored index becomes 1, then 2 on the next call, and once it
			// reaches 9 the next scan starts at 10 and ends at once.
			int index = currentFallbackIndex + 1;
			currentFallbackIndex = index;
			FallbackNetwork network;
			while ( true )
			{
				// maxFallbackIndex is 9, so a scan that starts at 1 stops when the index reaches
				// 10.
				if ( index > maxFallbackIndex )
				{
					network = null;
					break;
				}
				// An index is taken only when debugMode is set and the index equals -1, and any
				// other index is skipped; with debugMode false, a scan from 1 skips 1 through 9
				// and ends with no network.
				if ( !debugMode || index != -1 )
				{
					index++;
					continue;
				}
				// Recording the chosen index makes the next call start after it.
				currentFallbackIndex = index;
				// The network is created once and reused on later picks.
				if ( leadBoltNetwork == null )
					leadBoltNetwork = new LeadBoltNetwork();
				network = leadBoltNetwork;
				final String chosenMessage = "chose LeadBolt, index: " + index;
				break;
			}
			if ( network != null )
			{
				// Wires the callbacks back to this manager and flags the network as a fallback
				// before it is asked to show.
				network.listener = this;
				network.isFallback = true;
			}
			if ( network != null )
			{
				// The network is asked to show only when ViewFinder.findView returns a view for
				// the network's priority; the method returns right after that call.
				final View adView = ViewFinder.findView(view, network.getPriority());
				if ( adView != null )
				{
					network.canShow(activity, adView);
					return;
				}
			}
		}
	}

	/**
	 * Shared by all instances through the static field; only showNextFallback advances it and only
	 * clearState resets it.
	 */
	private static int currentFallbackIndex = 0;
	/**
	 * A compile-time false flag that gates the only selection branch in showNextFallback and also
	 * feeds maxFallbackIndex.
	 */
	private static final boolean debugMode = false;
	private static final boolean testMode = false;
	private static int networkSlotOne = -1;
	private static int networkSlotTwo = -1;
	private static int networkSlotThree = -1;
	private static int networkSlotFour = -1;
	private static int networkSlotFive = -1;
	private static int networkSlotSix = -1;
	private static int networkSlotSeven = 0;
	private static int networkSlotEight = -1;
	private static int networkSlotNine = -1;
	private static int networkSlotTen = -1;
	private static int networkSlotEleven = -1;
	private static int networkSlotTwelve = -1;
	private static int networkSlotThirteen = -1;
	private static int networkSlotFourteen = -1;
	private static int networkSlotFifteen = -1;
	private static int networkSlotSixteen = -1;
	private static int networkSlotSeventeen = -1;
	private static int networkSlotEighteen = -1;
	private static int networkSlotNineteen = -1;
	private static int networkSlotTwenty = -1;
	private static int networkSlotTwentyOne = -1;
	private static int networkSlotTwentyTwo = -1;
	private static int networkSlotTwentyThree = -1;
	private static int networkSlotTwentyFour = -1;
	private static int networkSlotTwentyFive = -1;
	private static int networkSlotTwentySix = -1;
	private static int networkSlotTwentySeven = -1;
	private static int networkSlotTwentyEight = -1;
	private static int networkSlotTwentyNine = -1;
	private static int networkSlotThirty = -1;
	private static boolean initialized = false;
	/**
	 * Evaluates to 9: max(0, 9) while debugMode is false, and it would still be 9 if debugMode
	 * were true.
	 */
	private static final int maxFallbackIndex = Math.max(debugMode ? 1 : 0, 9);
}
