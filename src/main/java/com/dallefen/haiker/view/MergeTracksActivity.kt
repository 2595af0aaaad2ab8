package com.dallefen.haiker.view

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.ItemTouchHelper
import app.maps.ui.FigureListAdapter
import app.core.base.BaseActivity
import com.dallefen.haiker.R
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.vm.MergeTracksViewModel
import com.google.android.gms.maps.SupportMapFragment
import com.google.firebase.sessions.w_2
import com.pelbetec.gesturerecycler.GestureManager
import app.map.controller.MapFigureController
import databinding.MergeTracksActivityBinding
import map.MapCallback
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MergeTracksActivity : BaseActivity(), MapCallback {

    private val viewModel: MergeTracksViewModel by viewModel()

    private val preferences: Preferences by inject()

    val binding by lazy(LazyThreadSafetyMode.NONE) { MergeTracksActivityBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Setup map fragment
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment
        // The map-dependent wiring lives in observeState, which receives the map instance; nothing
        // in onCreate touches the map.
        mapFragment?.f(this)

        // Setup tracks list
        val adapter = FigureListAdapter()
        // Any list action pushes the whole current adapter list, so reorders and swipes change
        // what the view model merges.
        adapter.actionCallback = { viewModel.update(adapter.data) }
        binding.recyclerView.adapter = adapter

        // Add Swipe and Drag
        GestureManager.Builder(binding.recyclerView)
            .setSwipeEnabled(true)
            .setLongPressDragEnabled(true)
            .setManualDragEnabled(true)
            .setSwipeFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
            .build()

        // Setup buttons
        binding.addButton.setOnClickListener { viewModel.merge(adapter.data) }
        binding.doneButton.setOnClickListener { finish() }

        // Setup observers
        viewModel.loadingState.observe(this) { loading ->
            binding.addButton.isEnabled = !loading
        }
        viewModel.mergedTrack.observe(this) {
            // The result reuses the "track_id" key but carries the single merged track's id, not
            // the input list.
            setResult(RESULT_OK, Intent().apply { putExtra("track_id", it.id) })
            finish()
        }
        viewModel.initialTracks.observe(this) {
            adapter.submitList(it)
        }
        // The launching intent must carry a List<String> under "track_id"; a missing extra makes
        // this non-null cast throw.
        viewModel.init(intent?.getSerializableExtra("track_id") as List<String>)
    }

    override fun observeState(map: w_2) {
        val controller = MapFigureController(
            this, map,
            preferences.selectedMap, preferences
        )

        // Preview drawing starts only here because the controller needs the map; earlier preview
        // values are delivered once observation starts.
        viewModel.mergePreview.observe(this) {
            controller.update(it)
        }
        binding.mergeButton.setOnClickListener {
            // Redraws the latest preview on demand; this may be null if no preview has been
            // emitted yet.
            controller.update(viewModel.mergePreview.value)
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }

}
