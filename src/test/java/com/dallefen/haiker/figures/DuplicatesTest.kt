/*
 * Calls prepareHost and starts Koin by hand, because the plain Application set by @Config does
 * neither. Koin gets figuresModule plus a module filled by DefinitionLambda(1). The test saves
 * figures into group 1, then drives findDuplicates and deleteDuplicates. It reads their results
 * from the view model's LiveData while idleUntil runs the main looper.
 */
package com.dallefen.haiker.figures

import android.app.Application
import app.koin.modules.DefinitionLambda
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.prepareHost
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.vm.DuplicatesFound
import com.dallefen.haiker.vm.DuplicatesNone
import com.dallefen.haiker.vm.MapViewModel
import com.dallefen.haiker.vm.ViewAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Deleting the duplicate figures of a map from the map screen's view model: the copies are found
 * (the first of each kept) and deleted after confirmation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DuplicatesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        prepareHost(context)
        startKoin {
            androidContext(context)
            modules(module { DefinitionLambda(1).invoke(this) }, figuresModule)
        }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun findsAndDeletesDuplicates() {
        val repository: FiguresRepository = GlobalContext.get().get()
        val points = mutableListOf(MapPoint(47.0, 13.0), MapPoint(47.01, 13.0))
        val original = Track("a", "Ridge", "", groupId = 1, coordinates = points, type = FigureType.Track)
        // Same name and points as the original under a new id, with its own list, so only b is
        // reported.
        val copy = original.copy(id = "b", coordinates = points.toMutableList())
        val other = Track("c", "Valley", "", groupId = 1, coordinates = mutableListOf(MapPoint(46.0, 13.0), MapPoint(46.01, 13.0)), type = FigureType.Track)
        // The hut shares a point with the tracks but is a waypoint, and it stays.
        val hut = WayPoint(id = "w", groupId = 1, name = "Hut", description = "", coordinate = MapPoint(47.0, 13.0), icon = "")
        onIo { repository.saveFigures(listOf(original, copy, other, hut)) }
        val vm: MapViewModel = GlobalContext.get().get()
        val events = mutableListOf<ViewAction?>()
        // Every value posted to trackCreationEvents is appended, so the list's size tells how many
        // searches have answered.
        vm.trackCreationEvents.observeForever { events.add(it) }

        vm.findDuplicates(1)
        idleUntil("the duplicates") { events.isNotEmpty() }
        assertEquals(listOf("b"), (events.single() as DuplicatesFound).duplicates.map { it.id })

        val messages = mutableListOf<String?>()
        vm.errorMessages.observeForever { messages.add(it) }
        // Deletes exactly the figures the first search reported.
        vm.deleteDuplicates(context, (events.single() as DuplicatesFound).duplicates)
        idleUntil("the deletion") { messages.isNotEmpty() }
        assertEquals(listOf("1 duplicates removed"), messages)
        // Only b is gone.
        assertEquals(setOf("a", "c", "w"), onIo { repository.getFigures(1) }.map { it.id }.toSet())

        // Nothing left to delete.
        vm.findDuplicates(1)
        // The second search's answer is the second entry in events.
        idleUntil("the second search") { events.size == 2 }
        assertEquals(DuplicatesNone, events.last())
    }
}
