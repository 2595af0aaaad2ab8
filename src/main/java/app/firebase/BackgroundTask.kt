package app.firebase

import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.util.GpxInfo
import com.dallefen.haiker.util.TrackDetailsPresenter
import com.dallefen.haiker.util.UnitFormatter
import com.github.mikephil.charting.charts.LineChart
import time.TimeFormat
import ui.bindings.ShortcutBinding
import extensions.ViewUtils
import widgets.ViewRunnable
import java.util.Locale

/**
 * Runs one of several background jobs, chosen by [kind].
 */
class BackgroundTask(
    private val first: Any?, private val kind: Int, private val second: Any?,
    private val third: Any?
) : Runnable {


  override fun run() {
      when (kind) {
          1 -> {
            val binding = first as ShortcutBinding
            val info = second as GpxInfo
            val presenter = third as TrackDetailsPresenter
            val chart: LineChart = binding.chart
            val axisRight = chart.axisRight
            val rightAxisData = info.rightAxisData
            val descent = info.descent
            val ascent = info.ascent
            // The right axis is shown only when data exists for it.
            axisRight.isEnabled = rightAxisData != null
            val statsText: TextView = binding.statsText
            val formatter: UnitFormatter = presenter.formatter
            val context = binding.root.context
            val stats = when (info.figureType) {
              FigureType.Track -> String.format(
                Locale.US, "%s: %s",
                context.getString(2131886282), formatter.formatDistance(info.length)
              )
              FigureType.Area -> String.format(
                Locale.US, "%s: %s\n%s: %s",
                context.getString(2131886605), formatter.formatDistance(info.perimeter),
                context.getString(2131886128), formatter.formatArea(info.area)
              )
            }
            statsText.text = stats
            binding.ascentText.text = formatter.formatElevation(ascent)
            binding.descentText.text = formatter.formatElevation(descent)
            // Both elevation values must be non-zero. A track that only climbs hides ascent and
            // descent together.
            ViewUtils.setVisible(binding.elevationGroup, ascent != 0.0 && descent != 0.0)
            val periodText: TextView = binding.periodText
            val period = TimeFormat.formatPeriod(info.startTime, info.endTime)
            ViewUtils.setShown(periodText, period != null)
            periodText.text = period
            chart.invalidate()
            ViewUtils.setVisible(chart, info.chartData != null)
            val progressBar: ContentLoadingProgressBar = binding.progressBar
            progressBar.post(ViewRunnable(progressBar, 3))
          }
      }
    }
  }
