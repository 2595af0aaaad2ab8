/*
 * Forwards every click, whichever view was clicked, to a view helper with the binding's root. The
 * root must be a LinearLayout, or the cast throws ClassCastException.
 */
package com.dallefen.haiker.view;

import android.view.View;
import android.widget.LinearLayout;

import ui.bindings.ToolbarDrawerBinding;
import extensions.ViewUtils;

public final class LinearLayoutClickListener implements View.OnClickListener
{
	public final ToolbarDrawerBinding holder;
	public final int i;

	public LinearLayoutClickListener(ToolbarDrawerBinding activityMainBinding, int i)
	{
		this.i = i;
		this.holder = activityMainBinding;
	}

	@Override
	public final void onClick(View view)
	{
		ViewUtils.handleClick((LinearLayout) holder.getRoot());
	}
}
