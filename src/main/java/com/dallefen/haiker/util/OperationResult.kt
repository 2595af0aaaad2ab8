package com.dallefen.haiker.util

/**
 * Outcome of a location request: [Found] with the location, or why there is none.
 */
sealed class OperationResult

/** Location is switched off on the device. */
object LocationUnavailable : OperationResult()

/** The location could not be fetched for want of a connection. */
object NetworkError2 : OperationResult()
