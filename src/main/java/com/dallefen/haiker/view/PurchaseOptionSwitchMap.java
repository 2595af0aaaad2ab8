/*
 * Maps each purchase option ordinal to a fixed case number once, at class load: yearly 1, monthly
 * 2, lifetime 3. An option with no entry keeps 0 and so matches no case in a switch.
 */
package com.dallefen.haiker.view;

// Ordinal table used by switch statements over ShopFragment.PurchaseOption
public abstract class PurchaseOptionSwitchMap
{
	public static final int[] $SwitchMap$com$edsa$haiker$view$ShopFragment$PurchaseOption;

	static
	{
		int[] is = new int[ShopFragment.PurchaseOption.values().length];
		try
		{
			is[ShopFragment.PurchaseOption.YEARLY.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			is[ShopFragment.PurchaseOption.MONTHLY.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			is[ShopFragment.PurchaseOption.LIFETIME.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		$SwitchMap$com$edsa$haiker$view$ShopFragment$PurchaseOption = is;
	}
}
