/*
 * Dialog with online and offline map tabs. On view creation it picks the starting tab from the
 * arguments, or from the stored map type when there are none, and then wires the buttons.
 * Confirming needs a pro user. The online tab then opens AddCustomOverlayBottomSheet on the parent
 * fragment, and the offline tab reports DownloadSelection through onMapTypeSelected. Dependencies
 * and adapters are created lazily on first access.
 */
package com.dallefen.haiker.view

import android.os.Bundle
import android.view.View
import ui.BaseDialogFragment
import app.ui.DialogFactory
import com.dallefen.haiker.R
import app.maps.ui.MapListAdapter2
import ui.bindings.TabPagerBinding
import com.dallefen.haiker.tiles.MapType
import com.dallefen.haiker.tiles.SelectedMapType
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import delegates.viewBinding

class MapSelectionBottomSheet : BaseDialogFragment(2131492902) {

    var onMapTypeSelected: ((Any?) -> Any?)? = null
    val preferences by lazy(MapSelectionBottomSheetPreferencesInjector(this, null, null))
    val cryptoPreferences by lazy(MapSelectionBottomSheetCryptoPreferencesInjector(this, null, null))
    val binding: TabPagerBinding by viewBinding(TabPagerBinding::bind)
    @JvmField val mapTypeAdapter = lazy(MapSelectionProvider(this, 0))
    @JvmField val mapListAdapter = lazy(MapSelectionProvider(this, 2))
    private val proRequiredDialog by lazy {
        MaterialAlertDialogBuilder(requireContext())
    }
    private val mapTypeSelectedAction by lazy {
        { _: MapType ->
            dismiss()
            onMapTypeSelected?.invoke(DownloadSelection)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            tabs.addOnTabSelectedListener(MapSelectionStateListener(this@MapSelectionBottomSheet))

            // getInt on a non-null Bundle never returns null, so this branch runs only when
            // arguments are absent.
            if ((arguments?.getInt(EXTRA_INITIAL_TAB_SELECTION, 0) == null)) {
                when (preferences.selectedMapType) {
                    SelectedMapType.Online -> tabs.getTabAt(0)?.select()
                    SelectedMapType.Offline -> tabs.getTabAt(1)?.select()
                }
            } else when (arguments?.getInt(EXTRA_INITIAL_TAB_SELECTION, TAB_ONLINE_MAPS)) {
                TAB_OFFLINE_MAPS -> tabs.getTabAt(1)?.select()
                else -> tabs.getTabAt(0)?.select()
            }

            leftButton.setOnClickListener { dismiss() }

            rightButton.setOnClickListener { onConfirmClicked() }
        }
    }

    /**
     * The positive button passes true and the negative false. Cancelling by back or an outside tap
     * calls neither.
     */
    fun showMapTypeDialog(map: MapType, onConfirmed: (Boolean) -> Any?) {
        MaterialAlertDialogBuilder(requireContext())
            .setIcon(2131230941)
            .setTitle(2131886131)
            .setMessage(getString(R.string.dialog_apply_map_type_change, map.name))
            .setPositiveButton(2131886828) { _, _ -> onConfirmed(true) }
            .setNegativeButton(2131886549) { _, _ -> onConfirmed(false) }
            .show()
    }

    fun onConfirmClicked() {
        // Non-pro users get DialogFactory's confirm dialog instead, and its callback only
        // dismisses this sheet.
        if (cryptoPreferences.isPro) {
            // A position matching neither constant, such as -1 with no tab selected, does nothing
            // and leaves the sheet open.
            when (binding.tabs.selectedTabPosition) {
                TAB_ONLINE_MAPS -> {
                    dismiss()
                    // requireParentFragment throws if this sheet has no parent fragment.
                    AddCustomOverlayBottomSheet(
                        null,
                        MapSelectionHandler(this, 1),
                        MapSelectionProvider(this, 1)
                    ).show(requireParentFragment().childFragmentManager, AddCustomOverlayBottomSheet::class.simpleName)
                }
                TAB_OFFLINE_MAPS -> {
                    onMapTypeSelected?.invoke(DownloadSelection)
                    dismiss()
                }
            }
        } else DialogFactory.showConfirmDialogOptional(requireContext()) { dismiss() }
    }

    /** Lists the downloaded offline maps again, as after one was deleted. */
    fun refreshMapList() {
        // Installs a new adapter on each call. The cast throws if selector 2 yields another type.
        binding.pagerList.adapter = MapSelectionProvider(this, 2)() as MapListAdapter2
    }

    companion object {
        const val EXTRA_INITIAL_TAB_SELECTION = "initial_tab"
        const val TAB_ONLINE_MAPS = 0
        const val TAB_OFFLINE_MAPS = 1
    }
}
