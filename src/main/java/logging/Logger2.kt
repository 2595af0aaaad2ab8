/*
 * Sends debug, info, warning and error messages both to logcat and to the Crashlytics log. It
 * records throwables as non-fatal Crashlytics exceptions after printing their stack trace. The
 * short helpers, such as log and logException(throwable), only forward to these methods.
 */
package logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

object Logger2 {
    /**
     * The list is built on first use, so FirebaseCrashlytics.getInstance() is not called until
     * something is sent to Crashlytics.
     */
    val loggers by lazy { listOf(FirebaseCrashlytics.getInstance()) }

    @JvmField
    val loggingEnabled = true

    fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
        logToCrashlytics(tag, message)
    }

    fun logError(tag: String, message: String) {
        Log.e(tag, message)
        logToCrashlytics(tag, message)
    }

    fun logException(message: String, throwable: Throwable) {
        // An empty message skips the logcat and log-line step, so only the exception itself is
        // recorded.
        if (message.isNotEmpty()) {
            logError("ERROR", message)
        }

        throwable.printStackTrace()
        if (loggingEnabled) {
            for (logger in loggers) {
                logger.recordException(throwable)
            }
        }
    }

    fun logThrowable(throwable: Throwable) {
        throwable.printStackTrace()
        if (loggingEnabled) {
            for (logger in loggers) {
                logger.recordException(throwable)
            }
        }
    }

    fun logInfo(tag: String?, message: String) {
        Log.i(tag, message)
        logToCrashlytics(tag, message)
    }

    fun logToCrashlytics(tag: String?, message: String?) {
        if (loggingEnabled) {
            for (logger in loggers) {
                // Appends "tag - message" to the Crashlytics log on its background worker.
                val line = tag + " - " + message
                logger.log(line)
            }
        }
    }

    fun log(tag: String?, message: String) {
        // A null tag becomes an empty string, so log(null, "x") writes the Crashlytics line " -
        // x", while logToCrashlytics(null, "x") writes "null - x".
        logDebug(tag ?: "", message)
    }

    fun log(throwable: Throwable) {
        logThrowable(throwable)
    }

    fun logException(throwable: Throwable) {
        logException("", throwable)
    }

    fun logWarning(tag: String, message: String) {
        Log.w(tag, message)
        logToCrashlytics(tag, message)
    }
}

/**
 * Logs [message] at debug level under this string as tag.
 */
fun String.log(message: String) {
    Logger2.logDebug(this, message)
}
