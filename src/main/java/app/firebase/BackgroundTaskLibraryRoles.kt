package app.firebase

import analytics.AnalyticsClient
import analytics.ExperimentApi
import android.os.Bundle
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import callables.TaskCallable
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.util.GpxInfo
import com.dallefen.haiker.util.TrackDetailsPresenter
import com.dallefen.haiker.util.UnitFormatter
import com.github.mikephil.charting.charts.LineChart
import app.geo.HaikerUtils
import emoji.EmojiLoadCallback
import emoji.EmojiRequest
import emoji.FontRequestHolder
import emoji.RepoLoader
import inject.DependencyProvider
import navigation.NavigationHelper
import personalization.ExperimentHolder
import remoteconfig.ConfigContainer
import tasks.AsyncResult
import tasks.ResultSource
import time.TimeFormat
import ui.bindings.ShortcutBinding
import extensions.ViewUtils
import widgets.ViewRunnable
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runs one of several background jobs, chosen by [kind].
 */
class BackgroundTaskLibraryRoles(
    private val first: Any?, private val kind: Int, private val second: Any?,
    private val third: Any?
) : Runnable {


    /**
     * This runs for kind 2. Any failure, including a missing font provider, goes to reportError,
     * and the executor is then shut down.
     */
    private fun initEmojiCompat() {
      val request: EmojiRequest = this.first as EmojiRequest
      val context: HaikerUtils = this.second as HaikerUtils
      val executor: ThreadPoolExecutor = this.third as ThreadPoolExecutor
      try {
        val provider = NavigationHelper.createFontConfig(request.context)
        if (provider != null) {
          val holder: FontRequestHolder = provider.loader as FontRequestHolder
          // The executor is set under the holder's lock before load() starts, so it is in place
          // before any loader callback runs.
          synchronized(holder.lock) {
            holder.executor = executor
          }

          val loaderCallback = EmojiLoadCallback(context, executor)
          (provider.loader as RepoLoader).load(loaderCallback)
        } else {
          // Thrown so that a missing provider takes the same reporting and shutdown path as any
          // other failure.
          throw RuntimeException("EmojiCompat font provider not available on this device.")
        }
      } catch (t: Throwable) {
        context.reportError(t)
        executor.shutdown()
      }

    }


  override fun run() {
      when (kind) {
          // Exceptions from call() or the casts go to resultSource instead of escaping run();
          // Errors are not caught.
          0 -> {
            val callable = first as TaskCallable
            val executor = second as Executor
            val resultSource = third as ResultSource
            try {
              (callable.call() as AsyncResult).addCompletionListener(executor, TaskListener(2, resultSource))
            } catch (e: Exception) {
              resultSource.setError(e)
            }
          }
          2 -> initEmojiCompat()
        else -> {
          // Logs a personalization assignment. It returns silently when analytics is unavailable,
          // when the metadata or config values are empty, when there is no entry for this key, or
          // when the choiceId is empty.
          val runnable = first as ExperimentHolder
          val triple = second as String
          val experimentId = third as ConfigContainer
          val store = runnable.store
          val lifecycleListeners = (store.connectorProvider as DependencyProvider).get() as ExperimentApi?
          if (lifecycleListeners == null) {
            return
          }

          val metadata = experimentId.personalizationMetadata
          if (metadata.length() < 1) {
            return
          }

          val temporaryExperimentIds = experimentId.configValues
          if (temporaryExperimentIds.length() < 1) {
            return
          }

          val payloadParsed = metadata.optJSONObject(triple)
            ?: return
          val finalTemporaryExperimentId = payloadParsed.optString(
            "choiceId")

          if (finalTemporaryExperimentId.isEmpty()) {
            return
          }

          val listeners = store.choiceIds as MutableMap<String, String>
          // Check and set happen under the map's lock, so concurrent runs for one key log a given
          // choiceId once. Repeating the current choice logs nothing.
          synchronized(listeners) {
            if (finalTemporaryExperimentId == listeners[triple]) {
              return
            }

            listeners[triple] = finalTemporaryExperimentId
          }

          val payload = Bundle()
          payload.putString("arm_key", triple)
          val optString = temporaryExperimentIds.optString(triple)
          payload.putString("arm_value", optString)
          payload.putString(
            "personalization_id",
            payloadParsed.optString("personalizationId")
          )
          // armIndex becomes -1 when the entry lacks it.
          payload.putInt("arm_index", payloadParsed.optInt("armIndex", -1))
          payload.putString(
            "group",
            payloadParsed.optString("group")
          )
          val analyticsClient = lifecycleListeners as AnalyticsClient
          // Two events are sent: first the full assignment, then "_fpc" carrying only the choice
          // id.
          analyticsClient.logEvent(payload, "fp", "personalization_assignment")
          val experimentDescriptions =
            Bundle()
          experimentDescriptions.putString("_fpid", finalTemporaryExperimentId)
          analyticsClient.logEvent(
            experimentDescriptions,
            "fp", "_fpc"
          )
        }
      }
    }
  }
