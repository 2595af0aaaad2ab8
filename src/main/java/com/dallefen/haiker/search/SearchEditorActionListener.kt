/*
 * Runs a search when the keyboard's search action fires, reading the query straight from the
 * search field.
 */
package com.dallefen.haiker.search

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import ui.bindings.FragmentSearchBinding

class SearchEditorActionListener(
    private val binding: FragmentSearchBinding,
    private val fragment: SearchFragment,
) : TextView.OnEditorActionListener {

    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean {
        // Only the search action is consumed by returning true; other actions get default
        // handling. The search runs directly, outside the job SearchTextWatcher keeps.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            binding
                .searchEditText
                .text
                ?.toString()
                ?.let { query -> fragment.search(query) }
            return true
        }
        return false
    }
}
