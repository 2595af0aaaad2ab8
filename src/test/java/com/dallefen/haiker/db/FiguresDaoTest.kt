/*
 * Checks the database as the started app builds it. Figures saved through the repository must read
 * back equal and be counted per map, and a version 1 file must be upgraded when opened. Every dao
 * and repository call goes through onIo to the one background executor. The counts arrive as
 * LiveData, which await collects by idling the main looper. The @After step closes the database,
 * stops Koin and shuts the executor down, so the next test gets a fresh Koin graph.
 */
package com.dallefen.haiker.db

import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.repository.FiguresRepository
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The data layer as the app's Koin definitions build it (the started app, `TestApp`): the database
 * with its migrations and seeding callback, FiguresDao and FiguresRepository.
 */
@RunWith(RobolectricTestRunner::class)
class FiguresDaoTest {
    /**
     * One thread, so onIo calls run one after another in the order they were submitted.
     */
    private val io = Executors.newSingleThreadExecutor()

    private fun repository(): FiguresRepository = GlobalContext.get().get()

    // Room refuses queries on the main thread, which is the test's thread here.
    private fun <T> onIo(block: () -> T): T = io.submit(Callable(block)).get()

    /**
     * Collects values while idling the main looper every 10 ms, until [until] holds or 5 seconds
     * pass. A null value never counts as done. On timeout it returns the last value seen, or
     * throws on value!! if none arrived.
     */
    private fun <T : Any> LiveData<T>.await(until: (T) -> Boolean): T {
        var value: T? = null
        val observer = Observer<T> { value = it }
        observeForever(observer)
        val deadline = System.currentTimeMillis() + 5_000
        while (value?.let(until) != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        removeObserver(observer)
        return value!!
    }

    /**
     * The database is closed before stopKoin, because GlobalContext.get() throws once Koin is
     * stopped.
     */
    @After
    fun close() {
        GlobalContext.get().get<AppDatabase>().close()
        stopKoin()
        io.shutdown()
    }

    @Test
    fun savesFiguresAndCountsThemPerMap() {
        val repository = repository()
        val dao = repository.dao
        // The callback seeds "My Map" on its own thread when the file is created.
        var groups = onIo { dao.getAllGroups() }
        // The seed is written off this thread, so the groups are polled every 10 ms for up to 5
        // seconds; if none appear, the assertion below fails on an empty list.
        val deadline = System.currentTimeMillis() + 5_000
        while (groups.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            groups = onIo { dao.getAllGroups() }
        }
        assertEquals(listOf("My Map"), groups.map { it.name })

        // createNewMap's id is narrowed to Int so it can serve as the figures' groupId.
        val mapId = onIo { repository.createNewMap("Alps") }.toInt()
        val photo = Photo("p1", "/photos/p1.jpg", "/thumbs/p1.jpg")
        val waypoint = WayPoint(id = "w1", groupId = mapId, name = "Hut", description = "",
            coordinate = MapPoint(46.5, 7.9, 2100.0, Date(1_700_000_000_000), null), icon = "hut",
            photos = listOf(photo))
        // The second point has a fractional elevation and a null last argument, and the third a
        // null date, so the read-back below checks that these survive storage.
        val points = mutableListOf(
            MapPoint(46.50, 7.90, 1200.0, Date(1_700_000_000_000), 120),
            MapPoint(46.51, 7.91, 1250.5, Date(1_700_000_060_000), null),
            MapPoint(46.52, 7.90, 1300.0, null, 131))
        val track = Track(id = "t1", name = "Ridge", description = "day one", color = Color.BLUE,
            groupId = mapId, coordinates = points, type = FigureType.Track, photos = listOf(photo))
        // A copy of the list, so the track and the area do not share one mutable list.
        val area = Track(id = "a1", name = "Meadow", description = "", groupId = mapId,
            coordinates = points.toMutableList(), type = FigureType.Area)
        assertTrue(onIo { repository.saveFigures(listOf(waypoint, track, area)) })

        val figures = onIo { repository.getFigures(mapId) }
        assertEquals(listOf(waypoint), figures.filterIsInstance<WayPoint>())
        // Sorted by id, the area a1 comes before the track t1.
        val tracks = figures.filterIsInstance<Track>().sortedBy { it.id }
        assertEquals(listOf(area, track), tracks)
        assertEquals(listOf(FigureType.Area, FigureType.Track), tracks.map { it.type })
        assertEquals(track.createdAt, tracks[1].createdAt)
        assertEquals(points, onIo { dao.getTrack("t1") }.points)

        // Two rows are expected: the seeded map and Alps.
        val counts = dao.getMapsWithCounts().await { rows -> rows.size == 2 }
        // Alps holds one waypoint, one track and one area, so each of its counts is 1; the seeded
        // map holds none.
        assertEquals(MapWithCounts(mapId, "Alps", 1, 1, 1), counts.first { it.id == mapId })
        assertEquals(MapWithCounts(groups[0].id, "My Map", 0, 0, 0), counts.first { it.id != mapId })
    }

    @Test
    fun upgradesAVersionOneFile() {
        val context = RuntimeEnvironment.getApplication()
        val file = context.getDatabasePath("app-db.db")
        file.parentFile!!.mkdirs()
        // Writes a version 1 file by hand before repository() is first used. Track has no type,
        // visibility or photo columns and keeps its points as text. Setting version to 1 makes
        // Room migrate from there when it opens the file.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE `Track` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `color` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `coordinates` TEXT NOT NULL, PRIMARY KEY(`id`))")
            old.execSQL("CREATE TABLE `WayPoint` (`id` TEXT NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `coordinate` TEXT NOT NULL, `color` INTEGER NOT NULL, `icon` TEXT NOT NULL, PRIMARY KEY(`id`))")
            old.execSQL("CREATE TABLE `MyMap` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)")
            // Autoincrement gives this map id 1, the groupId of the old track.
            old.execSQL("INSERT INTO MyMap (name) VALUES ('Old')")
            old.execSQL("INSERT INTO Track VALUES ('t0', 'Old track', '', -65536, 1, '46.5 7.9 0.0 null null,46.6 7.9 0.0 null null')")
            old.version = 1
        }

        val dao = repository().dao
        val track = onIo { dao.getTrack("t0") }
        // The migration gives the old track the type Track, makes it visible and leaves it without
        // photos; its comma-separated text holds two points.
        assertEquals(FigureType.Track, track.type)
        assertTrue(track.isVisible)
        assertEquals(emptyList<Photo>(), track.photos)
        assertEquals(2, track.points.size)
        assertEquals(listOf(MyMap(1, "Old")), onIo { dao.getAllGroups() })
        val counts = dao.getMapsWithCounts().await { it.isNotEmpty() }
        // The map holds one track and nothing else, so only the middle count is 1.
        assertEquals(listOf(MapWithCounts(1, "Old", 0, 1, 0)), counts)
    }
}
