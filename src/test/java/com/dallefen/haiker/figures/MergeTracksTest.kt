/*
 * Calls prepareHost, then starts Koin with figuresModule plus FigureItemMapper and
 * MergeTracksViewModel on a plain Application. viewModel() subscribes to mergedTrack as soon as
 * the view model is created and takes each Event's content into states only once. One test merges
 * two saved tracks in an order different from the order they were saved in. The other asks to
 * merge a single track.
 */
package com.dallefen.haiker.figures

import android.app.Application
import app.core.base.Event
import com.dallefen.haiker.db.AppDatabase
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.prepareHost
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.util.FigureItemMapper
import com.dallefen.haiker.vm.MergeConfirmState
import com.dallefen.haiker.vm.MergeDoneState
import com.dallefen.haiker.vm.MergeState
import com.dallefen.haiker.vm.MergeTracksViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Merging tracks (the merge screen's view model): the tracks picked, the preview in the chosen
 * order, and the merged track saved in place of the originals.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MergeTracksTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private val states = mutableListOf<MergeState>()

    @Before
    fun setUp() {
        prepareHost(context)
        startKoin {
            androidContext(context)
            modules(figuresModule, module {
                factory { FigureItemMapper(androidContext(), get()) }
                viewModel { MergeTracksViewModel(get(), get(), get(), get()) }
            })
        }
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * All points lie on longitude 13.0 in group 1 and the name equals the id, so the tracks differ
     * only by their latitudes.
     */
    private fun track(id: String, vararg lat: Double) = Track(id, id, "", groupId = 1,
        coordinates = lat.map { MapPoint(it, 13.0) }.toMutableList(), type = FigureType.Track)

    /**
     * Subscribing before init means no state posted by the calls below is missed.
     */
    private fun viewModel(): MergeTracksViewModel = GlobalContext.get().get<MergeTracksViewModel>().also { vm ->
        vm.mergedTrack.observeForever { e: Event<MergeState> -> e.getContentIfNotHandled()?.let(states::add) }
    }

    @Test
    fun mergesTwoTracksInTheChosenOrder() {
        val repository: FiguresRepository = GlobalContext.get().get()
        val north = track("north", 47.02, 47.03)
        val south = track("south", 47.00, 47.01)
        // north is saved first, yet the merge below puts south first.
        onIo { repository.saveFigures(listOf(north, south)) }
        val vm = viewModel()

        vm.init(listOf("north", "south"))
        // init loads the tracks by id; waiting here ensures both are loaded before the preview.
        idleUntil("the tracks") { vm.initialTracks.value?.size == 2 }

        // Points follow the list order, end to end.
        vm.postPreview(context, arrayListOf(south, north))
        idleUntil("the preview") { vm.mergePreview.value != null }
        assertEquals(listOf(47.00, 47.01, 47.02, 47.03), vm.mergePreview.value!!.track.points.map { it.latitude })

        vm.mergeTracks(context, arrayListOf(south, north), "Whole ridge", true)
        idleUntil("the merge") { states.isNotEmpty() }
        assertEquals(listOf<MergeState>(MergeDoneState), states)
        // Read straight from the dao: group 1 holds only the merged track, so the two originals
        // are gone.
        val saved = onIo { GlobalContext.get().get<AppDatabase>().figuresDao().getGroupTracks(1) }
        assertEquals(listOf("Whole ridge"), saved.map { it.name })
        assertEquals(listOf(47.00, 47.01, 47.02, 47.03), saved.single().points.map { it.latitude })
    }

    @Test
    fun oneTrackIsNotEnough() {
        val repository: FiguresRepository = GlobalContext.get().get()
        onIo { repository.saveFigure(track("only", 47.0, 47.01)) }
        val vm = viewModel()
        vm.init(listOf("only"))
        idleUntil("the answer") { states.isNotEmpty() }
        // With one track, init answers MergeConfirmState and nothing else.
        assertEquals(listOf<MergeState>(MergeConfirmState), states)
    }
}
