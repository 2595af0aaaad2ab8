/*
 * Packs one of several deferred map and settings actions into a no-argument function, chosen by
 * selector, and casts the two untyped constructor arguments to whatever that case needs. Fragment
 * state is read only when the function runs, not when it is built, so the object can be handed to
 * a listener and run later. If the argument types do not match the selector, invoke throws
 * ClassCastException. Selector 0 passes the file deletion to setupSettingsClearAllAction on an IO
 * coroutine.
 */
package com.dallefen.haiker.view

import android.view.MenuItem
import androidx.lifecycle.coroutineScope
import com.dallefen.haiker.model.BoundBox
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.vm.DuplicatesFound
import com.dallefen.haiker.vm.MapFiguresAction
import com.dallefen.haiker.vm.MyMapsDuplicatesFound
import com.dallefen.haiker.vm.ViewAction
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2 as Logger

class DeferredViewAction(private val selector: Int, private val first: Any, private val second: Any) :
    () -> Unit {
    override fun invoke() {
        when (selector) {
            0 -> {
                val fragment = first as SettingsFragment
                val file = second as File
                fragment.settingsRepository.logSettingChange(
                    "online_map_cache", "clear_all"
                )

                (fragment.viewLifecycleOwner.lifecycle).coroutineScope.launch(Dispatchers.IO){
                    setupSettingsClearAllAction(
                        file,
                        fragment
                    )
                }
            }
            1 -> {
                val fragment = first as MapFragment
                val menuItem = second as MenuItem
                // The map selection is cleared before the menu item is handled, so the handler
                // starts with nothing selected.
                fragment.mapController?.clearSelection()
                fragment.onOptionsItemSelected(menuItem)
            }
            2 -> {
                val fragment = first as MapFragment
                val action = second as ViewAction
                fragment.mapViewModel.deleteDuplicates(fragment.requireContext(), (action as DuplicatesFound).duplicates)
            }
            3 -> {
                val fragment = first as MapFragment
                val point = second as MapPoint
                val coordinate = fragment.unitFormatter.toCoordinates(point.latitude, point.longitude)
                val binding = fragment.binding
                try {
                    if (fragment.isAdded && fragment.view != null) {
                        // print(true) becomes the visible label, and print(false) is stored in the
                        // tag. Both writes are skipped once the fragment is detached or has no
                        // view.
                        binding.labelText.text = coordinate.print(true)
                        binding.labelText.tag = coordinate.print(false)
                    }
                } catch (e: IllegalStateException) {
                    Logger.logWarning("Fragment", "Safe binding access failed: ${e.message}")
                }
            }
            4 -> {
                // The box is a shared mutable reference, so the bounds used here are whatever it
                // holds when this runs, not when it was built.
                val boundBox: Ref.ObjectRef<BoundBox?> = first as Ref.ObjectRef<BoundBox?>
                val fragment = second as MapFragment
                Logger.logDebug("MapFragment", "On OnlineMap load actions")
                // Zoom to the stored bounding box, if any
                if (boundBox.element != null) {
                    fragment.mapController?.zoomToBounds(boundBox.element!!)
                }
                fragment.initFiguresObserver(boundBox.element == null)
                fragment.mapViewModel.finishFigureCreation(fragment.mapController!!)
            }
            else -> {
                // Every selector other than 0 to 4 lands here and expects a MyMapsFragment and a
                // MyMapsDuplicatesFound.
                val fragment = first as MyMapsFragment
                val action = second
                fragment.viewModel.deleteDuplicates(fragment.requireContext(), (action as MyMapsDuplicatesFound).duplicates)
            }
        }
    }
}

/** Clears the online maps' tile cache: every map's folder under [cacheDir] is deleted. */
internal fun setupSettingsClearAllAction(cacheDir: File, fragment: SettingsFragment) {
    // listFiles returns null when the directory is missing or unreadable, and then nothing is
    // deleted. Top-level plain files are deleted as well as folders.
    cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    Logger.logDebug("SettingsFragment", "Map cache cleared - ${fragment.javaClass.simpleName}")
}
