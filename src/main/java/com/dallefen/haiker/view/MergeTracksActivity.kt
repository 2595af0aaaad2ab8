/*
 * Shows a list of tracks that the user can reorder by dragging or remove by swiping, and draws a
 * preview of their merge on a Google map. The track ids arrive as an intent extra and go to the
 * view model. The view model's initial tracks fill the adapter. Each move or removal in the
 * adapter posts a new preview request with a snapshot of the adapter's tracks. Preview results are
 * only observed once the map is ready, and they draw the merged figure and its distance.
 */
package com.dallefen.haiker.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.livedata.merge.FunctionObserver
import com.dallefen.haiker.model.Track
import app.maps.ui.FigureListAdapter
import app.core.base.BaseActivity
import com.dallefen.haiker.R
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.vm.MergeTracksViewModel
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import app.map.controller.MapController
import databinding.MergeTracksActivityBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MergeTracksActivity : BaseActivity(), OnMapReadyCallback {

    val viewModel: MergeTracksViewModel by viewModel()

    private val preferences: Preferences by inject()

    /**
     * NONE skips synchronisation, because the binding is only read on the main thread; it is
     * inflated on its first access in setContentView.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { MergeTracksActivityBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Setup map fragment
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment
        // With the safe cast, a missing map fragment means onMapReady never runs, so no preview is
        // drawn.
        mapFragment?.getMapAsync(this)

        // Setup tracks list
        val adapter = FigureListAdapter()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // AdapterDataObserver's range callbacks do nothing by default, so moves and removals
            // are routed here. Copying into a new ArrayList hands the view model a snapshot rather
            // than the adapter's live list.
            override fun onChanged() = viewModel.postPreview(this@MergeTracksActivity, ArrayList<Track?>(adapter.getTracks()))
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = onChanged()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
        })
        binding.recyclerView.adapter = adapter

        // Add Swipe and Drag
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                // The item is removed and reinserted at the target index. For example, with
                // [A,B,C] and a move from 0 to 2, removal gives [B,C] and insertion at 2 gives
                // [B,C,A]. notifyItemMoved then fires onItemRangeMoved above, which posts a fresh
                // preview.
                adapter.figures.add(to.bindingAdapterPosition, adapter.figures.removeAt(from.bindingAdapterPosition))
                adapter.notifyItemMoved(from.bindingAdapterPosition, to.bindingAdapterPosition)
                return true
            }
            override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {
                // The holder's position is read again before notifyItemRemoved and still gives the
                // swiped index. The notification reaches onItemRangeRemoved and re-posts the
                // preview.
                adapter.figures.removeAt(holder.bindingAdapterPosition)
                adapter.notifyItemRemoved(holder.bindingAdapterPosition)
            }
        }).attachToRecyclerView(binding.recyclerView)

        // Setup buttons
        binding.addButton.setOnClickListener(ActionClickListener(3, this, adapter))
        binding.doneButton.setOnClickListener { finish() }

        // Setup observers
        viewModel.loadingState.observe(this) { loading ->
            binding.addButton.isEnabled = loading != true
        }
        // Done, fewer than two tracks, or a failure: ImportResultObserver kind 1 closes with
        // RESULT_OK, asks to leave, or shows the message.
        viewModel.mergedTrack.observe(this, ImportResultObserver(this, 1))
        viewModel.initialTracks.observe(this, FunctionObserver(FragmentAction(5, adapter, this), 6))
        // The extra must be present and hold strings, as newIntent stores it; a missing extra
        // makes the cast to a non-null List fail.
        viewModel.init(intent?.getSerializableExtra("track_id") as List<String>)
    }

    override fun onMapReady(map: GoogleMap) {
        val controller = MapController(
            this, map,
            preferences.selectedMap, preferences
        )

        // Every new preview replaces the drawn figure and updates the distance label; null
        // previews are ignored.
        viewModel.mergePreview.observe(this) {
            it?.let { controller.drawFigure(it.track, true); binding.distanceText.text = it.distance }
        }
        binding.mergeButton.setOnClickListener {
            // Redraws the latest preview; nothing happens if none has been posted yet.
            viewModel.mergePreview.value?.let { controller.drawFigure(it.track, true) }
        }
    }

    companion object {
        const val INITIAL_VALUE = 0

        /** Opens the merge of the tracks [trackIds], in that order. */
        fun newIntent(context: Context, trackIds: List<String>): Intent =
            Intent(context, MergeTracksActivity::class.java).putExtra("track_id", ArrayList(trackIds))
    }

}
