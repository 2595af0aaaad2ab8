/*
 * Static table, built at class load, mapping the online map source to case 1 and offline to case
 * 2, indexed by ordinal. Any other constant stays at 0.
 */
package com.dallefen.haiker.view;

import com.dallefen.haiker.tiles.SelectedMapType;

// Ordinal table used by switch statements over SelectedMapType
public abstract class SelectedMapTypeSwitchMap
{
	public static final int[] $SwitchMap$com$edsa$haiker$tiles$SelectedMapType;

	static
	{
		int[] is = new int[SelectedMapType.values().length];
		try
		{
			is[SelectedMapType.Online.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			is[SelectedMapType.Offline.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		$SwitchMap$com$edsa$haiker$tiles$SelectedMapType = is;
	}
}
