/*
 * Dialog click handler whose branch comes from the action code fixed at construction; the pressed
 * button index i is ignored. Code 0 continues the unsaved GPS track, 1 deletes recording.txt from
 * the cache, 2 opens the help overlay and marks both showcase flags done, and any other code only
 * marks them done.
 */
package com.dallefen.haiker.view

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.widget.Toolbar
import showcase.HelpOverlay
import logging.Logger2
import java.io.File

class MapDialogClickListener(
    val action: Int,
    val mapFragment: MapFragment
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (action) {
            0 -> {
                mapFragment.mapViewModel.continueNotSavedGpsTrack()
            }

            1 -> {
                val context = mapFragment.requireContext()
                try {
                    val file = File(context.cacheDir, "recording.txt")
                    // delete returns false instead of throwing when the file is absent; the catch
                    // logs any other exception.
                    file.delete()
                } catch (e: Exception) {
                    Logger2.logThrowable(e)
                }
            }

            2 -> {
                try {
                    HelpOverlay.setupHelpOverlay(
                        mapFragment.requireActivity(),
                        mapFragment.requireView(),
                        mapFragment.requireActivity().findViewById<View>(2131297108) as Toolbar
                    )

                    // The flags are set only after the overlay setup succeeds, so a thrown
                    // exception leaves them unset.
                    mapFragment.preferences.showcaseIntroCompleted = true
                    mapFragment.preferences.showcaseNewGpsFollowCompleted = true
                } catch (e: Exception) {
                    Logger2.logThrowable(e)
                }
            }

            else -> {
                mapFragment.preferences.showcaseNewGpsFollowCompleted = true
                mapFragment.preferences.showcaseIntroCompleted = true
            }
        }
    }
}
