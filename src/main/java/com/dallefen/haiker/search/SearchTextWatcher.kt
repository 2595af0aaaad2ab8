/*
 * Reacts to each edit of the search field by toggling the clear button and the search icon, then
 * restarting the search with the new text. The job box is shared by reference, so the watcher can
 * cancel what it launched on the previous edit.
 */
package com.dallefen.haiker.search

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import ui.bindings.FragmentSearchBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchTextWatcher(
    private val binding: FragmentSearchBinding,
    private val searchJob: Ref.ObjectRef<Job?>,
    private val fragment: SearchFragment
    ) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // The two toggles are opposite: text shows the clear button and hides the search icon, and
        // empty or null text does the reverse.
        binding
            .clearButton
            .visibility =
            if (s != null && s.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.searchIcon.visibility =
            if (s == null || s.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Replace any search still running for the previous text
        searchJob.element?.cancel(null)
        // Example: typing "a" then "b" cancels the job for "a" and launches one for "ab", though
        // cancelling only takes effect where search suspends. Deleting all the text searches with
        // an empty string.
        searchJob.element = fragment.lifecycleScope.launch {
            fragment.search(s?.toString().orEmpty())
        }
    }
}
