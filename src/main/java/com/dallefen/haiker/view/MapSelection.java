/*
 * Value object pairing a map type with an online flag. Two selections are equal only when both the
 * map and the flag match, and hashCode combines the same two fields. The map must not be null,
 * since equals and hashCode call it directly.
 */
package com.dallefen.haiker.view;

import com.dallefen.haiker.tiles.MapType;

/**
 * Selection of a map together with whether it is online
 */
public final class MapSelection extends SelectionBase
{
	public final MapType map;
	public final boolean isOnline;

	public MapSelection(MapType map, boolean isOnline)
	{
		this.map = map;
		this.isOnline = isOnline;
	}

	@Override
	public final boolean equals(Object other)
	{
		if (this == other)
			return true;
		if (!(other instanceof MapSelection))
			return false;
		MapSelection selection = (MapSelection) other;
		return this.map.equals(selection.map) && this.isOnline == selection.isOnline;
	}

	@Override
	public final int hashCode()
	{
		// Uses 1231 for true and 1237 for false, as Boolean.hashCode does. For example, a map hash
		// of 5 with online set gives 5*31+1231 = 1386.
		return this.map.hashCode()*31+(this.isOnline?1231:1237);
	}

	@Override
	public final String toString()
	{
		return "MapSelection(map="+this.map+", isOnline="+this.isOnline+")";
	}
}
