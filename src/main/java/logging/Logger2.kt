package logging

import android.util.Log
import app.firebase.CrashReportCore
import app.firebase.MapTapOrLocaleCallback
import com.google.android.gms.internal.ads.f2_2
import com.google.firebase.crashlytics.internal.common.a_2
import crash.CrashReporter
import util.ViewUtils

/**
 * Each level writes to logcat and also to the Crashlytics log.
 */
object Logger2 {
    @JvmField
    val loggers = ViewUtils.listOf(LogTarget.instance)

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

    /**
     * An empty message skips the error line, but the throwable is still printed and forwarded.
     */
    fun logException(message: String, throwable: Throwable) {
        if (message.isNotEmpty()) {
            logError("ERROR", message)
        }

        throwable.printStackTrace()
        if (loggingEnabled) {
            for (logger in loggers) {
                logger.logThrowable(throwable)
            }
        }
    }

    fun logThrowable(throwable: Throwable) {
        throwable.printStackTrace()
        if (loggingEnabled) {
            for (logger in loggers) {
                logger.logThrowable(throwable)
            }
        }
    }

    /**
     * The tag may be null here and in logToCrashlytics.
     */
    fun logInfo(tag: String?, message: String) {
        Log.i(tag, message)
        logToCrashlytics(tag, message)
    }

    fun logToCrashlytics(tag: String?, message: String?) {
        if (loggingEnabled) {
            for (logger in loggers) {
                // Appends "tag - message" to the Crashlytics log on its background worker.
                val reporter = CrashReporter.getInstance()
                val line = f2_2.j(tag, " - ", message)
                val core: CrashReportCore = reporter.core
                // Milliseconds since core.startTime. For example, a start of 1000 and a current
                // time of 4500 give 3500.
                val elapsed = System.currentTimeMillis() - core.startTime
                val controller: a_2 = core.controller
                controller.e.G(MapTapOrLocaleCallback(controller, elapsed, line))
            }
        }
    }

    fun logWarning(tag: String, message: String) {
        Log.w(tag, message)
        logToCrashlytics(tag, message)
    }
}
