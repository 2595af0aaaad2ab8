/*
 * Pairs a selectable value with its display text and optional icon id.
 */
package com.dallefen.haiker.util

internal data class SelectionValue(val value: Any?, val text: String, val icon: Int?)
