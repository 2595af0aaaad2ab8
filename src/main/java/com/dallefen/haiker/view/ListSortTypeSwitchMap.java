/*
 * Holds a static table, filled at class load, that maps sort type ordinals to case numbers 1 to 4.
 * NoSuchFieldError is caught, so slots for constants absent at run time stay 0.
 */
package com.dallefen.haiker.view;

import com.dallefen.haiker.util.ListSortType;

// Ordinal table used by switch statements over ListSortType
public abstract class ListSortTypeSwitchMap
{
	public static final int[] $SwitchMap$com$edsa$haiker$util$ListSortType;

	static
	{
		int[] is = new int[ListSortType.values().length];
		try
		{
			is[ListSortType.SORT_NEW_FIRST.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			is[ListSortType.SORT_OLD_FIRST.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			is[ListSortType.SORT_AZ.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			is[ListSortType.SORT_ZA.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		$SwitchMap$com$edsa$haiker$util$ListSortType = is;
	}
}
