package com.dallefen.haiker.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.isGone
import androidx.navigation.fragment.findNavController
import app.maps.ui.MapCountsAdapter
import ads.setupAds
import app.core.base.BaseFragment
import com.dallefen.haiker.R
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.ListSortType
import com.dallefen.haiker.vm.MainViewModel
import com.dallefen.haiker.vm.MyMapsViewModel
import databinding.MyMapsFragmentBinding
import delegates.viewBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.setTitle

class MyMapsFragment :
    BaseFragment(R.layout.my_maps_fragment) {

    val viewModel: MyMapsViewModel by viewModel()
    private val sharedViewModel: MainViewModel by sharedViewModel()
    private val preferences: Preferences by inject()
    private val helper: AnalyticsLogger by inject()

    private val binding by viewBinding(MyMapsFragmentBinding::bind)

    /**
     * lastOpenedMapId is read once, when the fragment instance is constructed; later changes to it
     * do not reach this adapter.
     */
    private val adapter = MapCountsAdapter(preferences.lastOpenedMapId) {
        viewModel.onMapAction(it)
    }

    private var azMenuItem: MenuItem? = null
    private var zaMenuItem: MenuItem? = null
    private var newFirstMenuItem: MenuItem? = null
    private var oldFirstMenuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps repeated menu creation from stacking duplicate sort items.
        menu.clear()
        inflater.inflate(R.menu.list_options_menu, menu)

        newFirstMenuItem = menu.findItem(R.id.menu_new_first)
        oldFirstMenuItem = menu.findItem(R.id.menu_old_first)
        azMenuItem = menu.findItem(R.id.menu_a_z)
        zaMenuItem = menu.findItem(R.id.menu_z_a)

        // The check mark reflects the persisted sort each time the menu is rebuilt.
        updateMenuIcons(preferences.mapsListSort)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_new_first -> applySort(ListSortType.SORT_NEW_FIRST)
            R.id.menu_old_first -> applySort(ListSortType.SORT_OLD_FIRST)
            R.id.menu_a_z -> applySort(ListSortType.SORT_AZ)
            R.id.menu_z_a -> applySort(ListSortType.SORT_ZA)
        }
        // Sort items fall through to super as well, so the return value does not signal that they
        // were handled.
        return super.onOptionsItemSelected(item)
    }

    private fun updateMenuIcons(sortType: ListSortType) {
        val icon = R.drawable.ic_check
        // All check marks are removed first so that exactly one sort option shows as selected.
        listOf(azMenuItem, zaMenuItem, newFirstMenuItem, oldFirstMenuItem).forEach { item ->
            item?.icon = null
        }
        when (sortType) {
            ListSortType.SORT_NEW_FIRST -> newFirstMenuItem?.setIcon(icon)
            ListSortType.SORT_OLD_FIRST -> oldFirstMenuItem?.setIcon(icon)
            ListSortType.SORT_AZ -> azMenuItem?.setIcon(icon)
            ListSortType.SORT_ZA -> zaMenuItem?.setIcon(icon)
        }
    }

    private fun applySort(listSortType: ListSortType) {
        // The displayed list is reordered at once rather than waiting for a new emission.
        val sorted = com.bumptech.glide.d_2.H(adapter.currentList, listSortType)
        adapter.submitList(sorted)
        // Persisting the choice matters because every later emission of mapsListSort is re-sorted
        // with this value.
        preferences.mapsListSort = listSortType
        binding.recyclerList.i0(0)
        updateMenuIcons(listSortType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.exporter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(getString(R.string.fragment_maps_title))
        binding.recyclerList.adapter = adapter
        binding.extendedFab.setOnClickListener {
            findNavController().navigate(R.id.load_map_fragment)
            helper.logEvent(Event.LOAD_MAP)
        }

        startCollectWhenResumed(viewModel.messages) { showDialog(it) }

        requireActivity().setupAds(binding.adView, sharedViewModel.cryptoPreferences.isPro())

        startCollectWhenStarted(viewModel.mapsWithCounts) {
            // Fresh data is sorted with the stored preference so it keeps the order chosen in the
            // menu.
            adapter.submitList(com.bumptech.glide.d_2.H(it, preferences.mapsListSort))
        }
        startCollectWhenStarted(viewModel.busy) {
            // The loader is visible only while busy is true.
            binding.bigLoader.isGone = !it
        }
        startCollectWhenResumed(viewModel.events) { event ->
            event.eventIfNotHandled?.let { startActivity(it) }
        }
    }

    companion object
}
