package com.dallefen.haiker.vm

/**
 * View action carrying the duplicates found; elements are untyped, so consumers must cast.
 */
data class DuplicatesFound(val duplicates: List<Any>) : ViewAction()
