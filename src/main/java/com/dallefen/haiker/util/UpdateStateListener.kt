package com.dallefen.haiker.util

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/**
 * Follows a flexible update's download: once it is downloaded, the manager offers the restart
 * that installs it.
 */
class UpdateStateListener(private val manager: InAppUpdateManager) : InstallStateUpdatedListener {
    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            manager.showUpdateCompleted()
        }
    }
}
