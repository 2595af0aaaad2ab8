package com.dallefen.haiker.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

/**
 * Only onTextChanged does any work. Selectors 0 and 1 filter an adapter.
 */
class SearchTextWatcher(val target: Any, private val selector: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (selector) {
            0 -> {
                val adapter = (target as MapFiguresFragment).adapter
                adapter.filter(s.toString())
            }
            1 -> {
                val adapter = (target as MapFiguresImportActivity).adapter
                adapter.filter(s.toString())
            }
            else -> {
                // SearchView's own query watcher (appcompat's internals): SearchView registers its own.
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
