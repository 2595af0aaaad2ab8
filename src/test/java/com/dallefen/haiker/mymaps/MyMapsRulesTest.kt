package com.dallefen.haiker.mymaps

import android.app.Application
import com.dallefen.haiker.db.MapWithCounts
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.util.ListSortType
import com.dallefen.haiker.util.sortedMaps
import com.dallefen.haiker.vm.MyMapsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rules the two screens rest on: the sort orders of the lists and the counts of each map.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyMapsRulesTest {
    private val host = MyMapsHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun sortOrders() {
        // Ids grow with creation; names sort in their natural (String) order: capitals first,
        // digits by character.
        val maps = listOf("b", "Alps 10", "Alps 2", "Zeta").mapIndexed { i, name -> MapWithCounts(i + 1, name, 0, 0, 0) }
        fun order(type: ListSortType) = maps.sortedMaps(type).map { it.name }
        assertEquals(listOf("Alps 10", "Alps 2", "Zeta", "b"), order(ListSortType.SORT_AZ))
        assertEquals(listOf("b", "Zeta", "Alps 2", "Alps 10"), order(ListSortType.SORT_ZA))
        assertEquals(listOf("Zeta", "Alps 2", "Alps 10", "b"), order(ListSortType.SORT_NEW_FIRST))
        assertEquals(listOf("b", "Alps 10", "Alps 2", "Zeta"), order(ListSortType.SORT_OLD_FIRST))
    }

    @Test
    fun countsAfterDeletes() {
        val alps = host.newMap("Alps")
        val coast = host.newMap("Coast")
        host.save(
            host.waypoint("w1", alps, "Hut"), host.waypoint("w2", alps, "Peak"), host.track("t1", alps, "Ridge"),
            host.track("a1", alps, "Meadow", FigureType.Area), host.waypoint("w3", coast, "Pier")
        )
        host.preferences.lastOpenedMapId = coast
        val viewModel: MyMapsViewModel = GlobalContext.get().get()
        val counts = viewModel.mapsWithCounts
        counts.observeForever { }
        idleUntil("the counts") { counts.value?.size == 2 }
        assertEquals(MapWithCounts(alps, "Alps", 2, 1, 1), counts.value!!.single { it.id == alps })

        // Figures deleted from a map lower its counts only.
        host.onIo { host.repository.deleteFigures(host.repository.getFigures(alps).filter { it.id in setOf("w1", "a1") }) }
        idleUntil("the lower counts") { counts.value?.single { it.id == alps } == MapWithCounts(alps, "Alps", 1, 1, 0) }
        assertEquals(MapWithCounts(coast, "Coast", 1, 0, 0), counts.value!!.single { it.id == coast })

        // A deleted map leaves the list with its figures; the last opened map moves to another.
        viewModel.deleteMap(counts.value!!.single { it.id == coast }.myMap)
        idleUntil("the map gone") { counts.value?.map { it.id } == listOf(alps) }
        assertEquals(emptyList<Any>(), host.onIo { host.db.figuresDao().getGroupWaypoints(coast) })
        assertEquals(alps, host.preferences.lastOpenedMapId)
    }
}
