package com.dallefen.haiker.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.SearchView
import com.google.android.gms.internal.consent_sdk.k_2
import com.minibugdev.sheetselection.SheetSelection
import com.minibugdev.sheetselection.e_2

/**
 * Only onTextChanged does any work. Selectors 0 and 1 filter an adapter, and any other value
 * drives a SearchView.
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
                val searchView = target as SearchView
                searchView.t0 = searchView.H.text
                val empty: Boolean = TextUtils.isEmpty(searchView.t0)
                searchView.v(!empty)
                var buttonVisibility = View.GONE
                if (searchView.r0 && !searchView.k0 && empty) {
                    searchView.M.visibility = View.GONE
                    buttonVisibility = View.VISIBLE
                }
                searchView.O.visibility = buttonVisibility
                searchView.r()
                searchView.u()
                // Pass the changed query on to the listener
                if (searchView.f0 != null && !TextUtils.equals(s, searchView.s0)) {
                    val listener = searchView.f0
                    val query = s.toString()
                    (((listener as k_2).c as SheetSelection).J.value as e_2).a(query)
                }
                searchView.s0 = s.toString()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
