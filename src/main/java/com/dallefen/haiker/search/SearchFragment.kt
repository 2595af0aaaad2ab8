/*
 * Runs a place-search screen that is tied to one map. It opens a Places client and autocomplete
 * session, sets up the search field, buttons and results list, and follows the SearchViewModel's
 * LiveData. Text edits and editor actions are handed to SearchTextWatcher and
 * SearchEditorActionListener, together with this fragment, whose search method passes the query,
 * client and current session token to the view model. Choosing a recent figure sends OpenMapFigure
 * through the shared MainViewModel and closes the screen. The session token exists only between
 * onViewCreated and onDestroyView.
 */
package com.dallefen.haiker.search

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.dallefen.haiker.R
import ui.bindings.FragmentSearchBinding
import com.dallefen.haiker.vm.MainViewModel
import com.dallefen.haiker.vm.OpenMapFigure
import kotlin.jvm.internal.Ref
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.PlacesClient
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import delegates.viewBinding

class SearchFragment : Fragment(R.layout.fragment_search) {

    val viewModel: SearchViewModel by viewModel()
    val sharedViewModel: MainViewModel by sharedViewModel()
    lateinit var placesClient: PlacesClient
    /**
     * Null before onViewCreated and after onDestroyView, so search may pass null in those windows.
     */
    private var sessionToken: AutocompleteSessionToken? = null
    val binding by viewBinding(FragmentSearchBinding::bind)
    lateinit var searchAdapter: SearchResultsAdapter

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // When there are no arguments, setCurrentMap is skipped; when there are arguments without
        // "map_id", it receives -1.
        arguments?.let { bundle ->
            val mapId = bundle.getInt("map_id", -1)
            viewModel.setCurrentMap(mapId)
        }
        val root = binding.root
        // Returns the insets unchanged, so the root adds no padding of its own for system bars.
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            insets
        }
        // Places keeps process-wide state, so initialization is skipped when an earlier screen
        // already did it.
        if (!Places.isInitialized()) {
            Places.initialize(requireContext(), "YOUR_PLACES_API_KEY")
        }
        placesClient = Places.createClient(requireContext())
        // A fresh token on every view creation starts a new autocomplete session each time the
        // screen is shown.
        sessionToken = AutocompleteSessionToken.newInstance()
        val searchBinding = binding
        if (!sharedViewModel.cryptoPreferences.isPro) {
            // Search is a pro feature: the field only reacts to clicks
            val editText = searchBinding.searchEditText
            editText.isFocusable = false
            editText.isFocusableInTouchMode = false
            editText.isClickable = true
            editText.alpha = 0.5f
            editText.setOnClickListener(SearchFragmentClickListener(this, 1))
        } else {
            // Pro users get a focused field with the soft keyboard raised right away.
            searchBinding.searchEditText.requestFocus()
            val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(searchBinding.searchEditText, InputMethodManager.SHOW_IMPLICIT)
        }
        val backButton = searchBinding.backButton
        val searchEditText = searchBinding.searchEditText
        backButton.setOnClickListener(SearchFragmentClickListener(this, 2))
        searchBinding.clearButton.setOnClickListener(SearchFragmentClickListener(searchBinding, 4))
        searchBinding.mapButton.setOnClickListener(SearchFragmentClickListener(this, 3))
        // Each change cancels the search still running for the previous text (SearchTextWatcher).
        val searchJob = Ref.ObjectRef<Job?>()
        searchEditText.addTextChangedListener(SearchTextWatcher(searchBinding, searchJob, this))
        searchEditText.setOnEditorActionListener(SearchEditorActionListener(searchBinding, this))
        searchAdapter = SearchResultsAdapter(SearchFragmentCallback(this, 0), SearchFragmentCallback(this, 1))
        binding.recyclerView.adapter = searchAdapter
        binding.cancelButton.setOnClickListener(SearchFragmentClickListener(this, 0))
        // Observing on viewLifecycleOwner detaches all four observers when the view is destroyed,
        // so callbacks never touch a released binding.
        viewModel.recentSearches.observe(viewLifecycleOwner, SearchFragmentCallback(this, 2)::invoke)
        viewModel.isLoading.observe(viewLifecycleOwner, SearchFragmentCallback(this, 3)::invoke)
        viewModel.results.observe(viewLifecycleOwner, SearchFragmentCallback(this, 4)::invoke)
        viewModel.error.observe(viewLifecycleOwner, SearchFragmentCallback(this, 5)::invoke)
    }

    fun search(query: String) {
        viewModel.search(query, placesClient, sessionToken)
    }

    fun openRecentFigure(recentResult: RecentResult) {
        // Callers must pass a FigureTarget, because any other RecentResult makes this cast throw.
        val figureId = (recentResult as FigureTarget).figureId
        val figure = viewModel.lastResult?.firstOrNull { it.id == figureId }
        // If there is no last result or no figure with this id, nothing is sent and the screen
        // stays open.
        if (figure != null) {
            sharedViewModel.sendEvent(OpenMapFigure(figure))
            parentFragmentManager.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sessionToken = null
    }
}
