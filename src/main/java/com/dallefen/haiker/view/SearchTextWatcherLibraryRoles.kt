/*
 * Repeats a SearchView's reaction to a text change. It copies the field text into t0 and shows or
 * hides views depending on whether that text is empty. A query that differs from the previous one
 * is passed to the SheetSelection's value.
 */
package com.dallefen.haiker.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.SearchView
import com.google.android.gms.internal.consent_sdk.k_2
import com.minibugdev.sheetselection.SheetSelection
import com.minibugdev.sheetselection.e_2

/** The SearchView branch of SearchTextWatcher: appcompat SearchView's own query watcher (its internals). Left out of the build (README). */
class SearchTextWatcherLibraryRoles(val target: Any) {
    fun onTextChanged(s: CharSequence?) {
                val searchView = target as SearchView
                searchView.t0 = searchView.H.text
                // TextUtils.isEmpty is true for both null and zero-length text.
                val empty: Boolean = TextUtils.isEmpty(searchView.t0)
                searchView.v(!empty)
                // O stays GONE unless all three conditions hold; when they do, M is hidden and O
                // is shown instead.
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
                    // For a null s, toString() gives the string "null".
                    val query = s.toString()
                    (((listener as k_2).c as SheetSelection).J.value as e_2).a(query)
                }
                // s0 is updated even when no listener is set, so only a query that differs from
                // the last one seen is forwarded.
                searchView.s0 = s.toString()
    }
}
