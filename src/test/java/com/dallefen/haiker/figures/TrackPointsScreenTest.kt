/*
 * Saves a four-point track and opens TrackPointsActivity with its id, as a device would. The test
 * then drives the screen through its buttons: a row is deleted, the deletion is undone, another
 * row is deleted, and the points are saved. Koin holds figuresModule and TrackPointsViewModel on a
 * plain Application, after prepareHost. The result is checked both in the repository and in the
 * intent the activity finishes with.
 */
package com.dallefen.haiker.figures

import android.app.Application
import android.content.Intent
import android.view.View
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.prepareHost
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.view.TrackPointsActivity
import com.dallefen.haiker.vm.TrackPointsViewModel
import app.maps.ui.PhotoGridViewHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The track points screen as the map's "edit points" opens it: the list of a track's points, a
 * point deleted from its row, undo, and the points saved back to the track.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackPointsScreenTest {

    @Before
    fun setUp() {
        prepareHost(RuntimeEnvironment.getApplication())
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(figuresModule, module { viewModel { TrackPointsViewModel(get(), get()) } })
        }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun deletesAPointUndoesDeletesAgainAndSaves() {
        val repository: FiguresRepository = GlobalContext.get().get()
        // Latitudes 47.00 to 47.03 and elevations 500 to 503, so every point differs from the
        // others.
        val points = (0 until 4).map { MapPoint(47.0 + it * 0.01, 13.0, 500.0 + it) }
        onIo { repository.saveFigure(Track("t1", "Ridge", "", coordinates = points.toMutableList(), type = FigureType.Track)) }

        val intent = Intent(RuntimeEnvironment.getApplication(), TrackPointsActivity::class.java)
            .putExtra("track_id", "t1")
        // As on a device, the map view is laid out before the track reaches it (the map fits the
        // track to its size); Robolectric's looper would hand the map the loaded track first.
        val controller = Robolectric.buildActivity(TrackPointsActivity::class.java, intent).create().start().postCreate(null).resume()
        // A 1080-pixel square, measured and laid out by hand before visible().
        val spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
        controller.get().window.decorView.run { measure(spec, spec); layout(0, 0, 1080, 1080) }
        controller.visible().topActivityResumed(true)
        val activity = controller.get()
        idleUntil("the points") { activity.adapter.itemCount == 4 }
        assertEquals("Ridge", activity.binding.trackName.text.toString())

        // A row's delete button.
        fun deleteRow(position: Int) {
            // RecyclerView only has view holders for rows that are laid out, so the list is
            // measured and laid out first. Without this, findViewHolderForAdapterPosition returns
            // null and the cast fails.
            val exactly = View.MeasureSpec.EXACTLY
            activity.binding.pointList.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly))
            activity.binding.pointList.layout(0, 0, 1080, 1920)
            val row = activity.binding.pointList.findViewHolderForAdapterPosition(position) as PhotoGridViewHolder
            row.binding.downButton.performClick()
        }
        // Deleting index 1 leaves points 0, 2 and 3.
        deleteRow(1)
        idleUntil("the deletion") { activity.adapter.itemCount == 3 }
        assertEquals(listOf(points[0], points[2], points[3]), activity.adapter.points.map { it.mapPoint })

        // The third tool button undoes the deletion, bringing the list back to four rows.
        activity.binding.thirdToolButton.performClick()
        idleUntil("the undo") { activity.adapter.itemCount == 4 }

        // After the undo, index 3 is the last point. The save keeps the first three points, which
        // also shows that the undo put point 1 back in its place.
        deleteRow(3)
        idleUntil("the second deletion") { activity.adapter.itemCount == 3 }
        // The first tool button saves; the test waits until the screen is finishing.
        activity.binding.firstToolButton.performClick()
        idleUntil("the save") { activity.isFinishing }

        assertEquals(points.take(3), onIo { repository.getTrack("t1")!!.points })
        // The track id is handed back in the result intent.
        assertEquals("t1", shadowOf(activity).resultIntent.getStringExtra("track_id"))
    }
}
