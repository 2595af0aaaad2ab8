/*
 * Turns a settings click into an action chosen by selector: 0 opens the map cache dialog, 1 the
 * waypoint icon picker, 2 the consent sheet, and any other value refreshes the settings. The cache
 * dialog lists each subfolder of the cache directory with its size text. It uses this class with
 * selector 3 as its dismiss hook and DeferredViewAction selector 0 as its clear-all hook, so
 * closing the dialog refreshes the settings. Icon and consent choices go to callbacks on the
 * fragment and to SettingsDialogLambda.
 */
package com.dallefen.haiker.view

import adapters.MapCacheAdapter
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallefen.haiker.R
import com.dallefen.haiker.dialog.ChangeIconDialog
import com.dallefen.haiker.util.ConsentManager
import com.dallefen.haiker.util.mapcache.MapCacheDetails
import androidx.viewbinding.ViewBindings
import android.view.View
import com.minibugdev.sheetselection.SheetSelection
import com.minibugdev.sheetselection.SheetSelectionItem
import databinding.MapCacheDialogBinding
import extensions.setVisible
import helpers.AppHelpers
import java.io.File

class SettingsClickAction(
    private val fragment: SettingsFragment,
    private val selector: Int
) : () -> Unit {
    override fun invoke() {
        when (selector) {
            0 -> {
                fragment.settingsRepository.logSettingChange("online_map_cache", "open")
                showMapCacheDialog(fragment)
            }

            1 -> showChangeIconDialog(fragment)
            2 -> {
                fragment.settingsRepository.logSettingChange("manage_consent", "clicked")
                showConsentRevokeDialog(fragment)
            }

            else -> fragment.refreshSettings()
        }
    }

    private fun showMapCacheDialog(fragment: SettingsFragment) {
        val cacheDir = File(fragment.requireContext().cacheDir, "/mapsCache")
        val context = fragment.requireContext()
        // Every sub-directory of the cache folder holds the tiles of one map
        val values: List<MapCacheDetails> = cacheDir.listFiles()
            ?.filter { it.isDirectory }
            ?.map { MapCacheDetails(it.name, it, AppHelpers.folderSizeText(it)) }
            ?: emptyList()
        // Selector 3 falls into the else branch, so every way of closing the dialog ends in
        // refreshSettings.
        val onDismiss = SettingsClickAction(fragment, 3)
        val onClearAll = DeferredViewAction(0, fragment, cacheDir)

        val view = LayoutInflater.from(context).inflate(2131492983, null, false)
        // missingId is updated before each lookup, so the exception below names the first view
        // that was not found.
        var missingId = 2131296541
        val emptyText = ViewBindings.findChildViewById<View>(view, 2131296541) as TextView?
        if (emptyText != null) {
            missingId = 2131296694
            val recycler = ViewBindings.findChildViewById<View>(view, 2131296694) as RecyclerView?
            if (recycler != null) {
                // The inflated root must be a LinearLayout, or this cast throws.
                val layout = view as LinearLayout
                val binding = MapCacheDialogBinding(layout, emptyText, recycler)
                // The adapter gets a mutable copy of the list. Its callback receives whether the
                // list is now empty and swaps the visibility of the empty text and the list to
                // match.
                recycler.adapter = MapCacheAdapter(values.toMutableList()) { isEmpty ->
                    binding.emptyText.setVisible(isEmpty)
                    binding.cacheList.setVisible(!isEmpty)
                }
                // These calls set the starting visibility from the initial list, before any
                // adapter callback has run.
                emptyText.setVisible(values.isEmpty())
                recycler.setVisible(values.isNotEmpty())
                // The neutral button has no listener, so it only closes the dialog. The positive
                // button runs clear-all, and the dismiss listener runs after either button.
                AlertDialog.Builder(context).setTitle(2131886580).setView(layout)
                    .setNeutralButton(2131886194, null)
                    .setPositiveButton(2131886191) { _, _ -> onClearAll() }
                    .setOnDismissListener { onDismiss() }
                    .show()
                return
            }
        }
        // This line is reached only when one of the two lookups returned null.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    /**
     * The picker opens with the current default icon and the pro flag. The chosen icon is passed
     * to the fragment's handleIconSelected.
     */
    private fun showChangeIconDialog(fragment: SettingsFragment) {
        val waypointId = fragment.preferences.defaultWaypointIcon
        val isPro = fragment.cryptoPreferences.isPro
        ChangeIconDialog.newInstance(waypointId, isPro).apply {
            onIconSelected = fragment::handleIconSelected
        }.show(
            fragment.parentFragmentManager, "WaypointIconDialog"
        )
    }

    private fun showConsentRevokeDialog(fragment: SettingsFragment) {
        val consentManager = ConsentManager.getInstance(fragment.requireActivity())

        val options = listOf(
            SheetSelectionItem("update", fragment.getString(R.string.update_consent), 2131231007),
            SheetSelectionItem("reset", fragment.getString(R.string.reset_consent), 2131230941)
        )

        val context = fragment.requireContext()
        // The sheet needs an activity fragment manager. When the context is not a
        // FragmentActivity, nothing is shown.
        val supportFragmentManager = if (context is FragmentActivity) context.supportFragmentManager else null
        val title = fragment.getString(R.string.manage_consent)
        // SettingsDialogLambda kind 1 receives the item chosen in the sheet.
        val onSelected = SettingsDialogLambda(1, consentManager, fragment)

        if (supportFragmentManager != null) {
            val consentDialog = SheetSelection()
            // The arguments are filled in by hand under the sheet library's key names. Search is
            // disabled, so no not-found text is given, and the drag indicator is hidden.
            val arguments = Bundle()
            arguments.putInt("SheetSelection:ARGS_THEME", R.style.ThemeOverlay_App_BottomSheetDialog)
            arguments.putString("SheetSelection:ARGS_TITLE", title)
            arguments.putParcelableArrayList("SheetSelection:ARGS_ITEMS", ArrayList(options))
            arguments.putInt("SheetSelection:ARGS_SELECTED_POSITION", -1)
            arguments.putBoolean("SheetSelection:ARGS_SHOW_DRAGGED_INDICATOR", false)
            arguments.putBoolean("SheetSelection:ARGS_SEARCH_ENABLED", false)
            arguments.putString("SheetSelection:ARGS_SEARCH_NOT_FOUND_TEXT", null)
            consentDialog.arguments = arguments
            consentDialog.onItemClickListener = onSelected
            consentDialog.show(supportFragmentManager, "SheetSelection:TAG")
        }
    }
}
