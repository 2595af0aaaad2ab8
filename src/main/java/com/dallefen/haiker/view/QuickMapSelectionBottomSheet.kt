/*
 * Shows a dialog listing the maps passed in its "maps" argument so one can be picked. The adapter
 * gets the "current_map_id" argument and an OnMapSelected callback bound to this sheet. The caller
 * may set listener to receive the switch.
 */
package com.dallefen.haiker.view

import app.maps.ui.MapListAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallefen.haiker.R
import com.dallefen.haiker.databinding.BottomSheetQuickMapSelectionBinding
import delegates.viewBinding
import ui.BaseDialogFragment
import com.dallefen.haiker.model.MyMap

class QuickMapSelectionBottomSheet : BaseDialogFragment(R.layout.bottom_sheet_quick_map_selection) {
    private val binding by viewBinding(BottomSheetQuickMapSelectionBinding::bind)
    /**
     * Lazy so that requireArguments() runs on first use in onViewCreated, after the arguments are
     * attached. A missing "current_map_id" gives -1.
     */
    private val adapter = lazy { MapListAdapter(requireArguments().getInt("current_map_id", -1), OnMapSelected(this, 1)) }

    var listener: MapSwitchHandler? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.recyclerList.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerList.adapter = adapter.value

        // A missing "maps" argument, or one that is not a List, falls back to an empty list, so
        // the sheet still opens with no entries.
        val maps = requireArguments().getSerializable("maps") as? List<MyMap> ?: emptyList()

        adapter.value.submitList(maps)
    }

    companion object
}
