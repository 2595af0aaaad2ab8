/*
 * Runs when the dialog it is attached to is cancelled. It marks both the intro and the new
 * GPS-follow showcase steps as completed in the fragment's preferences, then logs one analytics
 * action for the cancellation.
 */
package com.dallefen.haiker.view;

import android.content.DialogInterface;

import com.dallefen.haiker.util.AnalyticsLogger;
import com.dallefen.haiker.util.Fa;

public final class MapShowcaseCancelListener implements DialogInterface.OnCancelListener
{
	public final MapFragment mapFragment;

	public MapShowcaseCancelListener(MapFragment mapFragment)
	{
		this.mapFragment = mapFragment;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface)
	{
		mapFragment.getPreferences().setShowcaseIntroCompleted(true);
		mapFragment.getPreferences().setShowcaseNewGpsFollowCompleted(true);
		AnalyticsLogger.logAction(mapFragment.getAnalytics(), Fa.RandomActions.ShowcaseIntroCancelled);
	}
}
