// Stand-in for the Places SDK's AutocompleteSessionToken (com.google.android.libraries.places:places is not served by Maven Central).
package com.google.android.libraries.places.api.model

import java.util.UUID

class AutocompleteSessionToken private constructor(private val token: String) {
    override fun toString(): String = token

    override fun equals(other: Any?): Boolean = other is AutocompleteSessionToken && other.token == token

    override fun hashCode(): Int = token.hashCode()

    companion object {
        @JvmStatic
        fun newInstance(): AutocompleteSessionToken = AutocompleteSessionToken(UUID.randomUUID().toString())
    }
}
