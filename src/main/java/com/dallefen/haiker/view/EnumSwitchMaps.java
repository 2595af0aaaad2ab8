/*
 * Builds four static int tables once, at class load, that turn enum ordinals into case numbers
 * starting at 1. The tables cover map source, figure type, map state and marking mode. A switch
 * indexes a table with value.ordinal() and switches on the result, so its case labels stay fixed
 * even if the constants of an enum are reordered.
 */
package com.dallefen.haiker.view;

import com.dallefen.haiker.creator.models.MarkingMode;
import com.dallefen.haiker.model.FigureType;
import com.dallefen.haiker.tiles.SelectedMapType;
import com.dallefen.haiker.wrappers.MapState;

// Ordinal tables used by switch statements over several enums
public abstract class EnumSwitchMaps
{
	public static final int[] $SwitchMap$com$edsa$haiker$tiles$SelectedMapType;
	public static final int[] $SwitchMap$com$edsa$haiker$model$FigureType;
	public static final int[] $SwitchMap$com$edsa$haiker$wrappers$MapState;
	public static final int[] $SwitchMap$com$edsa$haiker$creator$models$MarkingMode;

	static
	{
		int[] is = new int[SelectedMapType.values().length];
		// Each assignment has its own try. A constant missing from the enum at run time raises
		// NoSuchFieldError, which is caught and leaves that slot at 0. Zero matches no case, so
		// such a value falls to the default branch.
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
		int[] is1 = new int[FigureType.values().length];
		try
		{
			is1[FigureType.Track.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			is1[FigureType.Area.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		$SwitchMap$com$edsa$haiker$model$FigureType = is1;
		int[] is2 = new int[MapState.values().length];
		try
		{
			is2[MapState.Overview.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			is2[MapState.Create.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			is2[MapState.GpsCreate.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			is2[MapState.Split.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		$SwitchMap$com$edsa$haiker$wrappers$MapState = is2;
		int[] is3 = new int[MarkingMode.values().length];
		try
		{
			is3[MarkingMode.PRECISE.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			is3[MarkingMode.FREE_DRAW.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			is3[MarkingMode.FREE_TAP.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		$SwitchMap$com$edsa$haiker$creator$models$MarkingMode = is3;
	}
}
