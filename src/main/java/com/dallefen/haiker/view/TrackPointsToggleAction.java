package com.dallefen.haiker.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Mode 0 toggles the adapter's enabled state, any other mode toggles zoom on point selection
public final class TrackPointsToggleAction implements Function0<Unit>
{
	public final TrackPointsActivity activity;
	public final int mode;

	public TrackPointsToggleAction(TrackPointsActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final Unit invoke()
	{
		// Each call writes the negation of the value it has just read, so two calls restore the
		// original state.
		if (mode == 0)
		{
			this.activity.updateProState(!this.activity.getAdapter().selectionMode);
		}
		else
		{
			this.activity.getPreferences().setZoomPointOnSelect(!this.activity.getPreferences().getZoomPointOnSelect());
		}
		// Function0 must return a value, so Unit.INSTANCE stands for no result.
		return Unit.INSTANCE;
	}
}
