/*
 * Shows the figures of one map, passed as a serialized fragment argument, in a filterable and
 * sortable list whose layout follows screen orientation. onViewCreated builds the adapter, starts
 * the view model with the map and wires its observers and the search field. The options menu
 * drives sorting and toggles selection mode, and the chosen sort is stored in preferences so a
 * rebuilt menu can mark it again. Selection mode is state shared by the menu items, the adapter's
 * selectionEnabled flag and the box view, so enterSelectionMode and exitSelectionMode must stay
 * mirror images. saveFigures hands the selected maps to the view model, then leaves selection
 * mode.
 */
package com.dallefen.haiker.view

import app.maps.ui.MapFigureAdapter
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.base.BaseFragment
import com.dallefen.haiker.R
import ui.bindings.MapFiguresFragmentBinding
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.EmptyStateObserver
import com.dallefen.haiker.util.ListSortType
import com.dallefen.haiker.util.sortedFigures
import com.dallefen.haiker.vm.MainViewModel
import com.dallefen.haiker.vm.MapFiguresVM
import delegates.viewBinding
import extensions.hide
import extensions.show
import app.livedata.merge.FunctionObserver
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import screens.ScreenTracker

class MapFiguresFragment : BaseFragment(0) {

    val binding by viewBinding(MapFiguresFragmentBinding::bind)
    val viewModel by viewModel<MapFiguresVM>()
    val sharedViewModel by sharedViewModel<MainViewModel>()
    val preferences by inject<Preferences>()
    val helper by inject<AnalyticsLogger>()
    /**
     * Assigned in onViewCreated; any method that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: MapFigureAdapter
    /**
     * These menu references stay null until onCreateOptionsMenu runs, which is why every use goes
     * through a safe call and does nothing before then.
     */
    var selectItem: MenuItem? = null
    var cancelItem: MenuItem? = null
    var sortAzItem: MenuItem? = null
    var sortZaItem: MenuItem? = null
    var sortNewFirstItem: MenuItem? = null
    var sortOldFirstItem: MenuItem? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getMap throws when the argument is missing, so the fragment fails here, before any view
        // setup.
        ScreenTracker.track(this, getMap().name)
        adapter = MapFigureAdapter(preferences.selectedMap, preferences, false, MapFiguresMenuHandler(this, 4))
        viewModel.messages.observeEvent { showSnackbar(it) }
        viewModel.init(getMap())
        adapter.registerAdapterDataObserver(EmptyStateObserver(binding.view, binding.layout))
        // The layout manager is chosen before the adapter is attached to the list.
        updateLayoutManager()
        binding.view.adapter = adapter
        viewModel.fileWriter.observe(viewLifecycleOwner, FunctionObserver(
            MapFiguresMenuHandler(this, 5),
            2
        ))
        viewModel.loading.observe(viewLifecycleOwner, FunctionObserver(
            MapFiguresMenuHandler(this, 6),
            2
        ))
        // Refilters on every edit with the whole current text, so typing "ab" filters once for "a"
        // and then for "ab".
        binding.text.doAfterTextChanged {
            adapter.filter(it.toString())
        }
        binding.button.setOnClickListener(MapFiguresClickListener(this, 1))
    }

    /**
     * Inflates without a parent, so the layout root's layout params are not resolved against the
     * container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = LayoutInflater.from(context).inflate(R.layout.map_figures_fragment, null, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items from earlier inflations from being duplicated.
        menu.clear()
        inflater.inflate(R.menu.figures_menu, menu)
        selectItem = menu.findItem(R.id.select)
        cancelItem = menu.findItem(R.id.cancel)
        sortNewFirstItem = menu.findItem(R.id.sort_new_first)
        sortOldFirstItem = menu.findItem(R.id.sort_old_first)
        sortAzItem = menu.findItem(R.id.sort_az)
        sortZaItem = menu.findItem(R.id.sort_za)
        // Restores the check mark for the sort stored by an earlier sortFigures call.
        updateSortIcons(preferences.figuresListSort)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.sort_az -> sortFigures(ListSortType.SORT_AZ)
            R.id.sort_za -> sortFigures(ListSortType.SORT_ZA)
            R.id.sort_new_first -> sortFigures(ListSortType.SORT_NEW_FIRST)
            R.id.sort_old_first -> sortFigures(ListSortType.SORT_OLD_FIRST)
            R.id.select -> enterSelectionMode()
            R.id.cancel -> exitSelectionMode()
        }
        // Returns the superclass result even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only reached when the configuration change is delivered without recreating the fragment,
        // so the grid or list must be rebuilt here.
        updateLayoutManager()
    }

    fun enterSelectionMode() {
        selectItem?.isVisible = false
        cancelItem?.isVisible = true
        adapter.selectionEnabled = true
        // Every row is redrawn because each one depends on selectionEnabled.
        adapter.notifyDataSetChanged()
        binding.button.extend()
        binding.box.show()
        binding.box.setOnClickListener(MapFiguresClickListener(this, 0))
    }

    fun exitSelectionMode() {
        selectItem?.isVisible = true
        cancelItem?.isVisible = false
        adapter.selectionEnabled = false
        adapter.notifyDataSetChanged()
        binding.button.shrink()
        binding.box.hide()
        // Dropping the listener makes the box inert outside selection mode.
        binding.box.setOnClickListener(null)
    }

    fun saveFigures(visible: Boolean) {
        // With nothing selected, a snackbar is shown and selection mode stays on.
        val maps = adapter.getSelectedMaps()
        when {
            maps.isNotEmpty() -> {
                viewModel.setVisibility(maps, visible)
                exitSelectionMode()
            }
            else -> showSnackbarResource(R.string.select_at_least_one_figure)
        }
    }

    fun sortFigures(type: ListSortType) {
        // Sorts the adapter's full item list and replaces its items with the result.
        adapter.setItems(adapter.allItems.sortedFigures(type), false)
        preferences.figuresListSort = type
        // Jumps to the top so the first item in the new order is visible.
        binding.view.scrollToPosition(0)
        updateSortIcons(type)
    }

    fun updateSortIcons(type: ListSortType) {
        // All four check marks are cleared before exactly one is set, so at most one sort shows as
        // active.
        setOf(
            sortAzItem, sortZaItem,
            sortNewFirstItem, sortOldFirstItem
        ).forEach { it?.icon = null }
        when(type) {
            ListSortType.SORT_AZ -> sortAzItem
            ListSortType.SORT_ZA -> sortZaItem
            ListSortType.SORT_NEW_FIRST -> sortNewFirstItem
            ListSortType.SORT_OLD_FIRST -> sortOldFirstItem
        }?.setIcon(R.drawable.ic_baseline_check_24)
    }

    fun updateLayoutManager() {
        val orientation = requireContext().resources.configuration.orientation
        binding.view.layoutManager = when (orientation) {
            // Landscape gets two columns; portrait and any other orientation get a single column.
            Configuration.ORIENTATION_LANDSCAPE -> GridLayoutManager(requireContext(), 2)
            else -> LinearLayoutManager(requireContext())
        }
    }

    fun getMap(): MyMap {
        // The safe cast turns both a missing argument and one of another type into null, and both
        // then raise the same exception.
        return arguments?.getSerializable("my_map") as? MyMap
            ?: throw Exception("Map not found")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for this request code only leaves selection mode and is not
        // forwarded; every other result goes to the exporter.
        if (requestCode == 13435 && resultCode == Activity.RESULT_OK) {
            exitSelectionMode()
            return
        }
        viewModel.exporter.onActivityResult(requestCode, resultCode, data)
    }
}
