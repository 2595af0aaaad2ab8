/*
 * Handles a dialog button press by the integer kind i. Kinds 0, 1 and 3, and every kind not
 * listed, finish an activity. Kind 2 invokes a map-fragment action. Kind 4 resets stored consent
 * and requests consent information again.
 */
package com.dallefen.haiker.view;

import android.content.DialogInterface;

import com.dallefen.haiker.util.ConsentManager;
import com.google.android.ump.ConsentInformation;

// Dialog button action; the mode selects what the target object is and what is done with it
public final class DialogClickAction implements DialogInterface.OnClickListener
{
	/**
	 * Its runtime type must match what kind i expects, or the cast throws ClassCastException when
	 * the button is clicked.
	 */
	public final Object obj;
	public final int i;

	public DialogClickAction(Object obj, int i)
	{
		this.i = i;
		this.obj = obj;
	}

	@Override
	public final void onClick(DialogInterface di, int which)
	{
		switch (i)
		{
			case 0:
				((MainActivity) obj).finish();
				break;
			case 1:
				((MapFiguresImportActivity) obj).finish();
				break;
			case 2:
				((MapFragmentAction) obj).invoke();
				break;
			case 3:
				((MergeTracksActivity) obj).finish();
				break;
			case 4:
			{
				ConsentManager consentManager = (ConsentManager) obj;
				ConsentInformation consentInformation = consentManager.consentInformation;
				// Without consent information the click does nothing, so no null dereference
				// occurs.
				if (consentInformation != null)
				{
					consentInformation.reset();
					consentManager.requestConsentInfo();
				}
				break;
			}
			// Any value outside 0 to 4, negatives included, lands here, so obj must then be a
			// TrackPointsActivity.
			default:
				((TrackPointsActivity) obj).finish();
				break;
		}
	}
}
