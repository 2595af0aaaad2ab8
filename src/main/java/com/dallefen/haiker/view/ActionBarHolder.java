/*
 * Pairs an AppCompat activity with its support action bar, read once at construction and possibly
 * null.
 */
package com.dallefen.haiker.view;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public final class ActionBarHolder
{
	public final AppCompatActivity host;
	public final ActionBar actionBar;

	public ActionBarHolder(AppCompatActivity host)
	{
		this.host = host;
		this.actionBar = host.getSupportActionBar();
	}
}
