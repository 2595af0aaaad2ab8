/*
 * Screen for one track's points: onCreate loads the track named by the track_id extra into
 * TrackPointsViewModel and lists its points through PointListAdapter, and onMapReady later draws
 * the summary through a MapController. LiveData observers route view-model output to handler
 * objects, updateProState swaps defaultPanel for selectionPanel, and back press finishes directly
 * only when the track matches its saved hash.
 */
package com.dallefen.haiker.view

import android.os.Bundle
import app.actions.DispatchLambda
import app.maps.ui.PointListAdapter
import com.google.android.gms.maps.OnMapReadyCallback
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.vm.TrackPointsViewModel
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.GoogleMap
import app.core.base.BaseActivity
import ui.bindings.TrackPointsBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import extensions.gone
import extensions.visible
import app.util2.DialogUtils
import org.koin.android.ext.android.get
import kotlin.jvm.internal.Ref
import app.livedata.merge.FunctionObserver
import app.map.controller.MapController

class TrackPointsActivity : BaseActivity(), OnMapReadyCallback {
    val viewModel: TrackPointsViewModel by lazy {
        DialogUtils.resolveViewModel(this, TrackPointsViewModel::class, null) as TrackPointsViewModel
    }

    /**
     * NONE skips locking, so binding must be read only on the main thread.
     */
    val binding: TrackPointsBinding by lazy(LazyThreadSafetyMode.NONE) { BindingFactory(this, 3)() as TrackPointsBinding }

    val preferences: Preferences by lazy {
        get<Preferences>()
    }

    val cryptoPreferences: CryptoPreferences by lazy {
        get<CryptoPreferences>()
    }

    /**
     * Built during construction, so it reads isPro then, which forces the lazy cryptoPreferences
     * before onCreate; the adapter receives the Boolean as it was at that moment.
     */
    val adapter = PointListAdapter(
        cryptoPreferences.isPro,
        TrackPointsActivityHandler(this, 1)
    )

    override fun onMapReady(session: GoogleMap) {
        // Mutable Boolean box starting at true, shared with the DispatchLambda so the summary
        // observer can change it between updates.
        val isFirstLayout = Ref.BooleanRef()
        isFirstLayout.element = true

        val mapController = MapController(
            this,
            session,
            preferences.selectedMap,
            preferences
        )

        // Registered only once the map exists because they need mapController; LiveData then
        // delivers any summary already posted.
        viewModel.trackSummary.observe(
            this,
            FunctionObserver(DispatchLambda(mapController, 7, isFirstLayout, this), 6)
        )

        viewModel.statusMessage.observe(
            this,
            FunctionObserver(FragmentAction(6, mapController, this), 6)
        )

        binding.mapActionButton.setOnClickListener(
            ActionClickListener(6, mapController, this)
        )
    }

    /**
     * True enables adapter selection mode and shows selectionPanel with its two action buttons;
     * false restores defaultPanel and clears those buttons' listeners, so hidden buttons keep no
     * handlers.
     */
    fun updateProState(force: Boolean) {
        if (force) {
            adapter.setSelectionMode(true)
            binding.defaultPanel.gone()
            binding.selectionPanel.visible()
            binding.selectionFirstButton.setText(2131886262)
            binding.selectionSecondButton.setText(2131886158)
            binding.selectionFirstButton.setOnClickListener(TrackPointsClickListener(this, 0))
            binding.selectionSecondButton.setOnClickListener(TrackPointsClickListener(this, 1))
        } else {
            adapter.setSelectionMode(false)
            binding.defaultPanel.visible()
            binding.selectionPanel.gone()
            binding.selectionFirstButton.setOnClickListener(null)
            binding.selectionSecondButton.setOnClickListener(null)
        }
    }

    override fun onBackPressed() {
        // Unchanged means savedHash equals the current track's hashCode; with no summary yet the
        // result is false, so the confirm dialog is shown.
        val isPartialSave = viewModel.trackSummary.value?.let {
            viewModel.savedHash == it.track.hashCode()
        } ?: false

        if (isPartialSave) {
            super.onBackPressed()
            return
        }

        val dialog = MaterialAlertDialogBuilder(this)
        dialog.setTitle(2131886352)
        dialog.setMessage(2131886177)
        dialog.setPositiveButton(2131886828, DialogClickAction(this, 5))
        // With no listener, this button only dismisses the dialog and the activity stays open.
        dialog.setNegativeButton(2131886549, null)
        dialog.show()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Must come before findFragmentById, because the map fragment comes from this layout.
        setContentView(binding.root)

        binding.pointList.setAdapter(adapter)

        val supportMapFragment = supportFragmentManager.findFragmentById(2131296749) as SupportMapFragment?
        if (supportMapFragment != null) {
            supportMapFragment.getMapAsync(this)
        }

        viewModel.progress.observe(this, FunctionObserver(TrackPointsActivityHandler(this, 0), 6))
        viewModel.errors.observe(this, ImportResultObserver(this, 2))
        viewModel.pointItems.observe(this, FunctionObserver(TrackPointsActivityHandler(this, 6), 6))

        val trackId = intent.getStringExtra("track_id")
        // A missing extra reaches initialize as an empty string.
        viewModel.initialize(this, trackId ?: "")

        binding.firstToolButton.setOnClickListener(TrackPointsClickListener(this, 2))
        binding.secondToolButton.setOnClickListener(TrackPointsClickListener(this, 3))
        binding.thirdToolButton.setOnClickListener(TrackPointsClickListener(this, 4))
        binding.fourthToolButton.setOnClickListener(TrackPointsClickListener(this, 5))
        binding.fifthToolButton.setOnClickListener(TrackPointsClickListener(this, 6))
    }
}
