package com.dallefen.haiker.view

import android.os.Bundle
import app.actions.DispatchLambda
import app.maps.ui.PointListAdapter
import callback.MapReadyCallback
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.vm.TrackPointsViewModel
import com.google.android.gms.maps.SupportMapFragment
import com.google.firebase.sessions.w_2
import app.core.base.BaseActivity
import ui.bindings.TrackPointsBinding
import dialogs.MaterialDialogBuilder
import ext.gone
import ext.visible
import app.util2.DialogUtils
import injection.InjectionUtils
import kotlin.jvm.internal.Ref
import app.livedata.merge.FunctionObserver
import app.map.controller.MapController

class TrackPointsActivity : BaseActivity(), MapReadyCallback {
    val viewModel: TrackPointsViewModel by lazy {
        DialogUtils.resolveViewModel(this, TrackPointsViewModel::class, null) as TrackPointsViewModel
    }

    /**
     * NONE mode does no locking, so binding must be first read from a single thread.
     */
    val binding: TrackPointsBinding by lazy(LazyThreadSafetyMode.NONE, BindingFactory(this, 3))

    val preferences: Preferences by lazy {
        (InjectionUtils.containerOf(this).scope as org.koin.core.scope.a_2).a(Preferences::class, null) as Preferences
    }

    val cryptoPreferences: CryptoPreferences by lazy {
        (InjectionUtils.containerOf(this).scope as org.koin.core.scope.a_2).a(CryptoPreferences::class, null) as CryptoPreferences
    }

    /**
     * isPro is read once when the activity is constructed; later selection changes go through
     * updateProState.
     */
    val adapter = PointListAdapter(
        cryptoPreferences.isPro(),
        TrackPointsActivityHandler(this, 1)
    )

    override fun onSessionReady(session: w_2) {
        // A BooleanRef lets the trackSummary observer change this flag and keep it across later
        // emissions.
        val isFirstLayout = Ref.BooleanRef()
        isFirstLayout.element = true

        val mapController = MapController(
            this,
            session,
            preferences.getSelectedMap(),
            preferences
        )

        viewModel.trackSummary.observe(
            this,
            FunctionObserver(DispatchLambda(mapController, 7, isFirstLayout, this), 6)
        )

        viewModel.statusMessage.observe(
            this,
            FunctionObserver(MapControllerCallback(6, mapController, this), 6)
        )

        binding.mapActionButton.setOnClickListener(
            ActionClickListener(6, mapController, this)
        )
    }

    /**
     * true enables selection mode in the adapter and swaps the default panel for the two-button
     * selection panel.
     */
    fun updateProState(isPro: Boolean) {
        if (isPro) {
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
            // Listeners are cleared so the hidden selection buttons no longer act on this
            // activity.
            binding.selectionFirstButton.setOnClickListener(null)
            binding.selectionSecondButton.setOnClickListener(null)
        }
    }

    override fun onBackPressed() {
        // Back leaves without asking only when selectedIndex matches the current track's hashCode;
        // with no summary yet, the dialog is shown.
        val isPartialSave = viewModel.trackSummary.value?.let {
            viewModel.selectedIndex == it.track.hashCode()
        } ?: false

        if (isPartialSave) {
            super.onBackPressed()
            return
        }

        val dialog = MaterialDialogBuilder(this)
        dialog.title(2131886352)
        dialog.message(2131886177)
        dialog.positiveButton(2131886828, DialogClickAction(this, 5))
        // A null listener means the negative button only dismisses the dialog.
        dialog.negativeButton(2131886549, null)
        dialog.show()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setContentView(binding.root)

        binding.pointList.setAdapter(adapter)

        // Must follow setContentView, since the map fragment comes from the inflated layout;
        // without it map setup is skipped.
        val supportMapFragment = supportFragmentManager.findFragmentById(2131296749) as SupportMapFragment?
        if (supportMapFragment != null) {
            supportMapFragment.f(this)
        }

        viewModel.progress.observe(this, FunctionObserver(TrackPointsActivityHandler(this, 0), 6))
        viewModel.errors.observe(this, ImportResultObserver(this, 2))
        viewModel.pointItems.observe(this, FunctionObserver(TrackPointsActivityHandler(this, 6), 6))

        val trackId = intent.getStringExtra("track_id")
        // A missing track_id extra is passed on as an empty string.
        viewModel.initialize(this, trackId ?: "")

        binding.firstToolButton.setOnClickListener(TrackPointsClickListener(this, 2))
        binding.secondToolButton.setOnClickListener(TrackPointsClickListener(this, 3))
        binding.thirdToolButton.setOnClickListener(TrackPointsClickListener(this, 4))
        binding.fourthToolButton.setOnClickListener(TrackPointsClickListener(this, 5))
        binding.fifthToolButton.setOnClickListener(TrackPointsClickListener(this, 6))
    }
}
