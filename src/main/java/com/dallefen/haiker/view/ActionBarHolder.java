package com.dallefen.haiker.view;

public final class ActionBarHolder
{
	public final g.n_2 host;
	public final g.b_2 actionBar;

	public ActionBarHolder(g.n_2 host)
	{
		this.host = host;
		// The action bar is read once here and is not refreshed if the host later changes it.
		this.actionBar = host.getSupportActionBar();
	}
}
