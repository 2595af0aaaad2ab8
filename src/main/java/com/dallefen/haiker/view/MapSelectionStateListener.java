package com.dallefen.haiker.view;

import adapters.MapListAdapter;
import app.maps.ui.MapTypeAdapter;
import ui.bindings.TabPagerBinding;
import selection.SelectionEvent;
import selection.SelectionListener;

/**
 * State listener for map selection bottom sheet
 */
public final class MapSelectionStateListener implements SelectionListener
{
	public final MapSelectionBottomSheet sheet;

	public MapSelectionStateListener(MapSelectionBottomSheet sheet)
	{
		this.sheet = sheet;
	}

	@Override
	public final void onMapTypeChanged(SelectionEvent event)
	{
		// Comparing the Integer unboxes it, so a null type throws NullPointerException.
		Integer type = event.type;
		// Type 0 shows the map type adapter and type 1 the map list. Any other value leaves the
		// sheet unchanged.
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
			binding.pagerList.setAdapter((MapListAdapter) this.sheet.mapListAdapter.getValue());
			binding.leftButton.setText(2131886112);
			binding.rightButton.setText(2131886288);
			binding.rightButton.setIconResource(2131230949);
		}
	}
}
