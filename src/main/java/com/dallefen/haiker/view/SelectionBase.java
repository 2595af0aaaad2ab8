/*
 * Empty abstract parent that MapSelection extends. It adds no fields or methods.
 */
package com.dallefen.haiker.view;

public abstract class SelectionBase
{
	public SelectionBase()
	{
	}
}
