package com.dallefen.haiker.util

/**
 * Result of an operation that yields a [T]: FoundLocation on success, or one of the failures
 * below.
 */
abstract class OperationResult<out T>

/** Location services are off, so no fix can be had. */
object LocationUnavailable : OperationResult<Nothing>()

/** The operation needed the network and none was reachable. */
object NetworkError2 : OperationResult<Nothing>()
