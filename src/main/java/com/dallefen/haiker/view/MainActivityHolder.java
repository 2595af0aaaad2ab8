package com.dallefen.haiker.view;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

/**
 * Listens to the back stack of the main screen: while a screen is stacked the toolbar shows the
 * back arrow (back, DrawerClickListener kind 1), otherwise the drawer button (opens the drawer).
 */
public final class MainActivityHolder implements FragmentManager.OnBackStackChangedListener
{
	/**
	 * Set once in the constructor and never replaced.
	 */
	public final MainActivity activity;

	public MainActivityHolder(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onBackStackChanged()
	{
		boolean stacked = activity.getSupportFragmentManager().getBackStackEntryCount() > 0;
		ActionBar actionBar = activity.getSupportActionBar();
		activity.toggle.setDrawerIndicatorEnabled(!stacked);
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(stacked);
		}
		Toolbar toolbar = (Toolbar) activity.binding.titleView;
		toolbar.setNavigationOnClickListener(new DrawerClickListener(activity, stacked ? 1 : 2));
		activity.toggle.syncState();
	}
}
