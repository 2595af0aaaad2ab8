package com.dallefen.haiker.util

/**
<<<<<<< HEAD
 * Result of an operation that yields a [T]: FoundLocation on success, or one of the failures
 * below.
 */
abstract class OperationResult<out T>

/** Location services are off, so no fix can be had. */
object LocationUnavailable : OperationResult<Nothing>()

/** The operation needed the network and none was reachable. */
object NetworkError2 : OperationResult<Nothing>()
=======
 * Outcome of a location request: [Found] with the location, or why there is none.
 */
sealed class OperationResult

/** Location is switched off on the device. */
object LocationUnavailable : OperationResult()

/** The location could not be fetched for want of a connection. */
object NetworkError2 : OperationResult()
>>>>>>> mapscreen
