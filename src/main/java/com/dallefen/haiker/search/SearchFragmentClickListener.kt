/*
 * Dispatches the search screen's button clicks by cbId. 0 clears the history, 1 loads an ad and
 * closes, 2 closes, and 3 shows CoordinateInfoBottomSheet. Any other value empties the query
 * field. Branches 0 to 3 need a SearchFragment as target; the last one needs a
 * FragmentSearchBinding.
 */
package com.dallefen.haiker.search

import android.view.View
import androidx.lifecycle.viewModelScope
import ui.bindings.FragmentSearchBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Click handlers of the search screen; cbId selects which one this instance is
class SearchFragmentClickListener(
    private val target: Any,
    private val cbId: Int,
) : View.OnClickListener {
    override fun onClick(p1: View?) {
        when (cbId) {
            0 -> {
                val vm = (target as SearchFragment).viewModel
                // This uses plain Dispatchers.IO without NonCancellable, so unlike the saves,
                // clearing stops if the view model's scope is cancelled.
                vm.viewModelScope.launch(Dispatchers.IO) {
                    vm.clearSearchHistory()
                }
            }

            1 -> {
                val f = target as SearchFragment
                f.sharedViewModel.loadAd(
                    f.requireContext(),
                    f.getString(2131886658),
                    true,
                )
                f.parentFragmentManager.popBackStack()
            }

            2 -> {
                val f = target as SearchFragment
                f.parentFragmentManager.popBackStack()
            }

            3 -> {
                val f = target as SearchFragment
                CoordinateInfoBottomSheet().show(f.childFragmentManager, "CoordinateInfoBottomSheet")
            }

            else -> (target as FragmentSearchBinding).searchEditText.setText("")
        }
    }
}
