package com.dallefen.haiker.util

/**
 * Outcome of checking the tile URL template of a custom overlay.
 */
sealed class UrlValidation

/** A network URL that holds every part of [allowedOverlayHosts]. */
object UrlValid : UrlValidation()

/** Not an http or https URL, or not parsable as one. */
object UrlInvalid : UrlValidation()

/** A well-formed URL that lacks a part of [allowedOverlayHosts]. */
object UrlHostNotAllowed : UrlValidation()

/**
 * What every overlay URL template must contain (ignoring case): the tile column, row and zoom
 * placeholders that the tile providers replace.
 */
val allowedOverlayHosts: List<String> = listOf("{x}", "{y}", "{z}")
