package com.dallefen.haiker.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dallefen.haiker.R
import ui.bindings.FragmentSearchBinding
import com.dallefen.haiker.vm.MainViewModel
import com.dallefen.haiker.vm.OpenMapFigure
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.PlacesClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import delegates.viewBinding

class SearchFragment : Fragment(R.layout.fragment_search) {

    private val viewModel: SearchViewModel by viewModel()
    private val sharedViewModel: MainViewModel by sharedViewModel()
    private lateinit var placesClient: PlacesClient
    private var sessionToken: AutocompleteSessionToken? = null
    private val binding by viewBinding(FragmentSearchBinding::bind)
    private lateinit var searchAdapter: SearchResultsAdapter

    override fun onViewCreated(view: View, bundle: Bundle?) {
        arguments?.let { bundle ->
            val mapId = bundle.getInt("map_id", -1)
            viewModel.setCurrentMap(mapId)
        }
        val root = binding.root
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            insets
        }
        // Places setup is process-wide, so it runs only on the first view creation.
        if (!Places.isInitialized()) {
            Places.initialize(requireContext(), "YOUR_PLACES_API_KEY")
        }
        placesClient = Places.createClient(requireContext())
        // One token per view creation, shared by every query from this view.
        sessionToken = AutocompleteSessionToken.newInstance()
        val searchBinding = binding
        if (!sharedViewModel.cryptoPreferences.isPro()) {
            // Search is a pro feature: the field only reacts to clicks
            val editText = searchBinding.searchEditText
            // Both focus flags are off so a tap fires the click listener rather than focusing the
            // field and opening the keyboard.
            editText.isFocusable = false
            editText.isFocusableInTouchMode = false
            editText.isClickable = true
            editText.alpha = 0.5f
            editText.setOnClickListener {
                sharedViewModel.showSubscriptionPopup(true)
            }
        } else {
            searchBinding.searchEditText.requestFocus()
            val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(searchBinding.searchEditText, InputMethodManager.SHOW_IMPLICIT)
        }
        val backButton = searchBinding.backButton
        val searchEditText = searchBinding.searchEditText
        backButton.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        searchBinding.clearButton.setOnClickListener {
            searchEditText.setText("")
            searchEditText.requestFocus()
        }
        searchBinding.mapButton.setOnClickListener {
            sharedViewModel.showMapSelector()
        }
        var searchJob: Job? = null
        searchEditText.doAfterTextChanged { text ->
            // Debounce: only the latest input is searched
            searchJob?.cancel()
            // Each change cancels the pending job, so only the last input searches. Keystrokes at
            // 0, 100 and 200 ms give one search at 500 ms. The view lifecycle scope also drops a
            // pending search when the view is destroyed.
            searchJob = viewLifecycleOwner.lifecycleScope.launch {
                searchAfterDelay(text)
            }
        }
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Searches at once without the delay. A debounced job already pending still runs
                // too.
                search(searchBinding.searchEditText.text.toString())
                true
            } else {
                false
            }
        }
        searchAdapter = SearchResultsAdapter({ prediction ->
            sharedViewModel.navigateToLocationById(prediction.placeId, prediction.getPrimaryText(null).toString())
        }, { recentResult ->
            if (recentResult is FigureTarget) {
                viewLifecycleOwner.lifecycleScope.launch {
                    showRecentFigure(recentResult)
                }
            }
        })
        binding.recyclerView.adapter = searchAdapter
        binding.cancelButton.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        viewModel.recentSearches.observe(viewLifecycleOwner) { recentResults ->
            searchAdapter.submitRecentResults(recentResults)
            // The empty view follows recent searches only, not predictions.
            binding.emptyView.isVisible = recentResults.isEmpty()
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.progressBar.isVisible = isLoading
        }
        viewModel.results.observe(viewLifecycleOwner) { predictions ->
            searchAdapter.submitPredictions(predictions)
        }
        viewModel.error.observe(viewLifecycleOwner) { message ->
            if (message != null) {
                binding.errorText.text = message
                binding.errorText.isVisible = true
            } else {
                binding.errorText.isVisible = false
            }
        }
    }

    private suspend fun searchAfterDelay(text: Editable?) {
        // Null text returns without searching.
        val query = text?.toString() ?: return
        // A cancel during this wait ends the job before search runs.
        delay(300)
        search(query)
    }

    private fun search(query: String) {
        viewModel.search(query, placesClient, sessionToken)
    }

    private fun showRecentFigure(recentResult: RecentResult) {
        // Callers must pass a FigureTarget; the adapter callback checks this before launching.
        val figureId = (recentResult as FigureTarget).figureId
        val figure = viewModel.figures?.firstOrNull { it.id == figureId }
        // If figures is null or holds no match, nothing happens and the screen stays open.
        if (figure != null) {
            sharedViewModel.sendEvent(OpenMapFigure(figure))
            parentFragmentManager.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here, so the next onViewCreated starts a new token.
        sessionToken = null
    }
}
