/*
 * Switches the sheet's one pager list between two adapters as tabs change. Position 0 shows the
 * map type adapter and position 1 the map list adapter. Each switch also relabels both buttons and
 * sets the icon of the right button. Both adapters are read from the sheet through getValue each
 * time a tab is selected.
 */
package com.dallefen.haiker.view;

import app.maps.ui.MapListAdapter2;
import app.maps.ui.MapTypeAdapter;
import ui.bindings.TabPagerBinding;
import com.google.android.material.tabs.TabLayout;

/**
 * State listener for map selection bottom sheet
 */
public final class MapSelectionStateListener implements TabLayout.OnTabSelectedListener
{
	public final MapSelectionBottomSheet sheet;

	public MapSelectionStateListener(MapSelectionBottomSheet sheet)
	{
		this.sheet = sheet;
	}

	@Override
	public final void onTabSelected(TabLayout.Tab event)
	{
		// The boxed Integer is unboxed when compared with the int literals, so the comparison is
		// by value. Positions other than 0 and 1 change nothing.
		Integer type = event.getPosition();
		if (type == 0)
		{
			TabPagerBinding binding = this.sheet.getBinding();
			binding.pagerList.setAdapter((MapTypeAdapter) this.sheet.mapTypeAdapter.getValue());
			binding.leftButton.setText(2131886113);
			binding.rightButton.setText(2131886110);
			binding.rightButton.setIconResource(2131230900);
		}
		else if (type == 1)
		{
			TabPagerBinding binding = this.sheet.getBinding();
			binding.pagerList.setAdapter((MapListAdapter2) this.sheet.mapListAdapter.getValue());
			binding.leftButton.setText(2131886112);
			binding.rightButton.setText(2131886288);
			binding.rightButton.setIconResource(2131230949);
		}
	}

	@Override
	public final void onTabUnselected(TabLayout.Tab tab) {}

	// The first tab is selected already when the sheet selects its initial tab.
	@Override
	public final void onTabReselected(TabLayout.Tab tab) { onTabSelected(tab); }
}
