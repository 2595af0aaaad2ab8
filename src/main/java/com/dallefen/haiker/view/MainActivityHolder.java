package com.dallefen.haiker.view;

public final class MainActivityHolder
{
	/**
	 * Set once in the constructor and never replaced.
	 */
	public final MainActivity activity;

	public MainActivityHolder(MainActivity activity)
	{
		this.activity = activity;
	}
}
