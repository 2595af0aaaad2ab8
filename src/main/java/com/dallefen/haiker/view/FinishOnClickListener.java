/*
 * Closes the figure-import activity when any dialog button is pressed, but only if the flag given
 * at construction is set. Otherwise the click does nothing.
 */
package com.dallefen.haiker.view;

import android.content.DialogInterface;

public final class FinishOnClickListener implements DialogInterface.OnClickListener
{
	public final MapFiguresImportActivity activity;
	public final boolean finishOnConfirm;

	public FinishOnClickListener(boolean finishOnConfirm, MapFiguresImportActivity activity)
	{
		this.finishOnConfirm = finishOnConfirm;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
		if (finishOnConfirm)
			activity.finish();
	}
}
