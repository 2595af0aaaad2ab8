/*
 * Shows a feature comparison list in a bottom sheet that opens fully expanded, and keeps a scroll
 * indicator in step with whether more rows lie below. onViewCreated fills the RecyclerView and
 * attaches a scroll listener, a global-layout listener, a layout-change listener and a delayed
 * runnable, each given this fragment. updateScrollIndicator is the public method that recomputes
 * the indicator from the list's current state. onStart configures the dialog's sheet behavior
 * every time the fragment starts, so that setup must tolerate running more than once.
 */
package com.dallefen.haiker.view

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallefen.haiker.R
import com.dallefen.haiker.databinding.BottomSheetFeatureComparisonBinding
import com.dallefen.haiker.shop.FeatureAdapter
import com.dallefen.haiker.shop.featureComparison
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import delegates.viewBinding

class FeatureComparisonBottomSheet : BottomSheetDialogFragment(R.layout.bottom_sheet_feature_comparison) {

    val binding by viewBinding(BottomSheetFeatureComparisonBinding::bind)

    /**
     * Lazy, so every onStart works with the same callback instance; that shared instance is what
     * lets the remove call below find and detach the earlier registration.
     */
    private val sheetStateCallback by lazy { FeatureSheetStateCallback(this@FeatureComparisonBottomSheet) }

    override fun onStart() {
        super.onStart()

        // Safe cast: if the dialog is null or not a BottomSheetDialog, no behavior is configured
        // and the sheet keeps its defaults.
        val dialog = dialog as? BottomSheetDialog
        dialog?.let { bottomSheetDialog ->
            bottomSheetDialog.behavior?.let { behavior ->
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // With skipCollapsed set, a sheet dragged down from expanded goes straight to
                // hidden instead of stopping at the collapsed peek height.
                behavior.skipCollapsed = true
                // Removing before adding keeps exactly one registration when onStart runs again,
                // for example after the app returns from the background.
                behavior.removeBottomSheetCallback(sheetStateCallback)
                behavior.addBottomSheetCallback(sheetStateCallback)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.backButton.setOnClickListener(
            FeatureSheetCloseListener(
                target = this@FeatureComparisonBottomSheet,
            ),
        )

        // requireContext throws when the fragment is detached, which cannot be the case while
        // onViewCreated runs.
        val adapter = FeatureAdapter(features = featureComparison(requireContext()))
        val itemList = binding.itemList
        itemList.layoutManager = LinearLayoutManager(itemList.context)
        itemList.adapter = adapter

        // Observe scroll changes
        itemList.addOnScrollListener(FeatureListScrollListener(this@FeatureComparisonBottomSheet))
        
        // Observe layout changes after adapter is set
        itemList.viewTreeObserver.addOnGlobalLayoutListener(
            FeatureGlobalLayoutListener(
                itemList,
                this@FeatureComparisonBottomSheet,
            ),
        )
        
        // Also observe layout changes on the RecyclerView itself
        itemList.addOnLayoutChangeListener(
            FeatureLayoutChangeListener(
                itemList,
                this@FeatureComparisonBottomSheet,
            ),
        )
        
        // One-shot runnable posted on the list itself and run 300 ms later, after the first layout
        // pass has had time to finish.
        itemList.postDelayed(
            DeferredActionRunnable(
                source = this@FeatureComparisonBottomSheet,
                mode = 0,
            ),
            300,
        )
    }
    
    /**
     * The indicator is shown only when all four checks pass. Before the first layout the height is
     * 0, so it stays hidden. With 3 rows that fit completely, canScrollVertically(1) is false and
     * it stays hidden too.
     */
    fun updateScrollIndicator() {
        val recyclerView = binding.itemList
        // Use canScrollVertically(1) to check if we can scroll down (more content below)
        val canScrollDown = recyclerView.canScrollVertically(1)
        val hasAdapter = recyclerView.adapter != null
        val hasItems = (recyclerView.adapter?.itemCount ?: 0) > 0
        val hasLayout = recyclerView.height > 0
        
        val shouldShow = canScrollDown && 
                        hasAdapter &&
                        hasItems &&
                        hasLayout
        
        // isVisible = false sets the view to GONE, so the hidden indicator takes no space.
        binding.scrollIndicator.isVisible = shouldShow
        
        // Make fully opaque and draw above siblings when visible
        if (shouldShow) {
            binding.scrollIndicator.alpha = 1.0f
            binding.scrollIndicator.bringToFront()
        }
    }
}
