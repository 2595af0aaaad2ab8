/*
 * Handles the map-figure import screen's responses to view-model data and UI events: it fills and
 * filters the list, shows a one-time tour, reports reading progress, builds the more-actions menu,
 * and rewrites the pending figures' icon or colour. MapFiguresImportHandler is the single callback
 * object for all of these; it works both as a LiveData Observer and as a plain function, and its
 * kind picks which extension runs and what type the untyped value is cast to. Icon and colour
 * changes mutate each figure in place and then reassign importFigures with a new ImportFigures
 * whose selectAll is false.
 */
package com.dallefen.haiker.view

import android.graphics.Color
import android.util.Log
import com.dallefen.haiker.vm.MapFiguresAction
import app.maps.ui.SelectAllAction
import extensions.textValue
import app.ui.ConfirmDialogEvent
import app.ui.MapFiguresUiEvent
import app.ui.MapSelected
import tour.ToolbarTour
import tour.TourStep
import extensions.ViewUtils
import androidx.lifecycle.Observer
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder
import com.dallefen.haiker.R
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.util.ReadingState
import com.dallefen.haiker.util.DialogHelper
import com.dallefen.haiker.vm.ImportFigures
import logging.Logger2
import java.util.Collections

/**
 * Replaces the adapter's items, then re-applies any text already in the search box so that a
 * refresh keeps the current filter.
 */
fun MapFiguresImportActivity.onInitial(figures: ImportFigures) {
    adapter.setItems(figures.figures, figures.selectAll)
    val query = binding.searchInput.textValue()
    if (query.isNotEmpty()) {
        adapter.filter(query)
    }
    // The tour runs at most once, controlled by a preference flag.
    if (preferences.importMoreActionsTutShowed) {
        return
    }
    try {
        ToolbarTour(this).apply {
            Collections.addAll(
                steps,
                TourStep(
                    binding.menuButton,
                    getString(R.string.Import_your_own_map_figures),
                    getString(R.string.importing_guide)
                ).apply {
                    textColor = android.R.color.white
                    backgroundColor = R.color.colorPrimaryDark
                    strokeColor = android.R.color.white
                    iconSize = 2131101106
                    iconPadding = 2131101106
                    isDismissible = true
                }
            )
            start()
        }
    } catch (e: Exception) {
        Logger2.logThrowable(e)
    }
    // Set after the try, so a tour that throws is also marked as shown and is not retried on every
    // later call.
    preferences.importMoreActionsTutShowed = true
}

/**
 * MapSelected confirms at once with the map's id as the name; ConfirmDialogEvent opens an input
 * dialog whose entered text reaches onConfirmSelection.
 */
fun MapFiguresImportActivity.onClickListener(event: MapFiguresUiEvent) {
    when (event) {
        is MapSelected -> {
            confirmSelection(event.map.id)
        }
        is ConfirmDialogEvent -> {
            val title = getString(R.string.select_location_on_map)
            val message = getString(R.string.select_location_to_import_for)
            DialogHelper.showInputDialog(
                this,
                title,
                "",
                message,
                null,
                callback = this::onConfirmSelection
            )
        }
    }
}

fun MapFiguresImportActivity.onSelectAll(action: MapFiguresAction) {
    if (action is SelectAllAction) {
        // Checked only when every figure is selected. With 5 figures, 5 selected gives true and 4
        // gives false; null figures give false.
        binding.selectAllCheckBox.isChecked =
            viewModel.importFigures.value?.figures.let { it != null && it.size == action.selected.size }
    } else {
        Log.d("MapFiguresImportActivity", "This action not supported here")
    }
}

/**
 * Sends the chosen name with the mapFigure of each selected adapter item, collected into a new
 * ArrayList.
 */
fun MapFiguresImportActivity.onConfirmSelection(name: String) {
    viewModel.importFigures(
        this,
        name,
        adapter.selectedItems.mapTo(ArrayList()) { it.mapFigure }
    )
}

fun MapFiguresImportActivity.onReadingState(readingState: ReadingState) {
    // The when is used as an expression, so it must cover every ReadingState case. For
    // DownloadingIcons, current 3 and total 10 fill the template as 3 out of 10.
    binding.readingStateText.text = when (readingState) {
        is ReadingState.AnalyzingFile -> getString(R.string.analyzing_file)
        is ReadingState.LoadingFile -> getString(R.string.loading_file)
        is ReadingState.ParsingElements -> {
            getString(R.string.parsing_m_elements, readingState.count)
        }
        is ReadingState.DownloadingIcons -> {
            getString(
                R.string.downloading_icons_m_out_of_n,
                readingState.current,
                readingState.total
            )
        }
    }
}

fun MapFiguresImportActivity.onProgress(progress: Boolean) {
    val isVisible = progress
    binding.progressLayout.let { ViewUtils.setVisible(it, isVisible) }
}

/**
 * Adds three entries: select all, marker colour (its icon is tinted with the current
 * selectedColor) and figures icon. The last two hand off to MapFiguresImportAction with 1 and 0.
 */
fun MapFiguresImportActivity.onMainMenuItem(section: MaterialPopupMenuBuilder.SectionHolder) {
    section.item {
        labelRes = R.string.select_all
        icon = R.drawable.ic_select_all
        iconColor = Color.GRAY
        callback = { adapter.selectAll(true) }
    }
    section.item {
        labelRes = R.string.marker_color
        icon = R.drawable.ic_palette
        iconColor = viewModel.selectedColor
        callback = MapFiguresImportAction(this@onMainMenuItem, 1)
    }
    section.item {
        labelRes = R.string.figures_icon
        icon = R.drawable.ic_icons
        callback = MapFiguresImportAction(this@onMainMenuItem, 0)
    }
}

fun MapFiguresImportActivity.onMoreActions(popupMenu: MaterialPopupMenuBuilder) {
    popupMenu.section {
        onMainMenuItem(this)
    }
}

fun MapFiguresImportActivity.onSetIcon(icon: String) {
    viewModel.selectedIconPath = icon
    // Only WayPoint figures get the new icon; other figures pass through unchanged. Because apply
    // returns the same item, the new list holds the same objects. Null figures become an empty
    // list.
    viewModel.importFigures.value = ImportFigures(viewModel.importFigures.value?.figures?.map { item ->
        item.apply {
            (mapFigure as? WayPoint)?.let { wp ->
                wp.icon = icon
            }
        }
    } ?: emptyList(), false)
}

fun MapFiguresImportActivity.onSetColor(color: Int) {
    viewModel.selectedColor = color
    // Mirrors onSetIcon, but recolours only Track figures.
    viewModel.importFigures.value = ImportFigures(viewModel.importFigures.value?.figures?.map { item ->
        item.apply {
            (mapFigure as? Track)?.let { track ->
                track.color = color
            }
        }
    } ?: emptyList(), false)
}

/**
 * The import screen's callbacks by kind: 0 the figures offered, 1 a map picked in the map
 * selection dialog, 2 the more-actions menu, 3 the reading state, 4 the progress, 5 a select-all
 * action, 8 an icon chosen, 9 a colour chosen.
 */
class MapFiguresImportHandler(
    val activity: MapFiguresImportActivity,
    val kind: Int,
) : (Any?) -> Unit, Observer<Any?> {

    /**
     * Delegates to invoke, so one instance can be observed or called directly.
     */
    override fun onChanged(value: Any?) = invoke(value)

    override fun invoke(value: Any?) {
        // Kind 9 and any kind not listed fall to onSetColor. A value of the wrong type throws
        // ClassCastException.
        when (kind) {
            0 -> activity.onInitial(value as ImportFigures)
            1 -> activity.onClickListener(value as MapFiguresUiEvent)
            2 -> activity.onMoreActions(value as MaterialPopupMenuBuilder)
            3 -> activity.onReadingState(value as ReadingState)
            4 -> activity.onProgress(value as Boolean)
            5 -> activity.onSelectAll(value as MapFiguresAction)
            8 -> activity.onSetIcon(value as String)
            else -> activity.onSetColor(value as Int)
        }
    }
}
