package com.dallefen.haiker.view;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Removes itself after the first layout pass and then runs a delayed action of the bottom sheet
 */
public final class FeatureGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	public final RecyclerView recyclerView;
	public final FeatureComparisonBottomSheet bottomSheet;

	public FeatureGlobalLayoutListener(RecyclerView recyclerView, FeatureComparisonBottomSheet bottomSheet)
	{
		this.recyclerView = recyclerView;
		this.bottomSheet = bottomSheet;
	}

	@Override
	public final void onGlobalLayout()
	{
		RecyclerView recyclerView = this.recyclerView;
		// The listener is removed first so the delayed action is scheduled once, after the first
		// global layout.
		recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		// The 100 ms delay runs the action after that layout instead of during it.
		recyclerView.postDelayed(new DeferredActionRunnable(this.bottomSheet, 3), 100L);
	}
}
