/*
 * Queues action 1 of the bottom sheet on every layout change of the watched view. The action is
 * posted to the list's message queue, so it runs after the callback returns, not inside it.
 */
package com.dallefen.haiker.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Posts a deferred action of the bottom sheet whenever the list's layout changes
 */
public final class FeatureLayoutChangeListener implements View.OnLayoutChangeListener
{
	public final RecyclerView recyclerView;
	public final FeatureComparisonBottomSheet bottomSheet;

	public FeatureLayoutChangeListener(RecyclerView recyclerView, FeatureComparisonBottomSheet bottomSheet)
	{
		this.recyclerView = recyclerView;
		this.bottomSheet = bottomSheet;
	}

	@Override
	public final void onLayoutChange(View view, int left, int
		top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		// A new runnable is made for each change, so rapid changes can queue several runs.
		Runnable runnable = new DeferredActionRunnable(this.bottomSheet, 1);
		this.recyclerView.post(runnable);
	}

}
