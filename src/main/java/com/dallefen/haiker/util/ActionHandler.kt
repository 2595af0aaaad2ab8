/*
 * Routes a two-argument callback by kind, ignoring the first argument: kind 0 passes the second
 * argument as an Int to a TrackMenuAction, and any other kind reads it as a Boolean for a
 * DownloadOfflineMapActivity.
 */
package com.dallefen.haiker.util

import com.dallefen.haiker.R
import com.dallefen.haiker.view.TrackMenuAction
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadOfflineMapActivity

internal class ActionHandler(private val target: Any, private val kind: Int) : Function2<Any?, Any?, Unit> {
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> (target as TrackMenuAction).invoke(second as Int)
            else -> {
                val act = target as DownloadOfflineMapActivity
                val isChecked = second as Boolean

                // True sets the activity's current URI to the root before loading that root; false
                // closes the activity.
                if (isChecked) {
                    act.currentUri = act.viewModel.rootUri
                    act.viewModel.load(
                        act,
                        act.viewModel.rootUri,
                        act.getString(R.string.offline_download_power_mode)
                    )
                } else {
                    act.finish()
                }
            }
        }
    }
}
