/*
 * Base class shared by the file tests. Before each test it starts Koin on the test application and
 * opens a fresh in-memory Room database with its DAO, the preferences and the photo store. After
 * each test it closes the database and stops Koin. Subclasses use newMap to create a map group,
 * sampleFigures for fixed data, and await to wait for LiveData posted from worker threads while
 * the main looper is drained.
 */
package com.dallefen.haiker.files

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.room.Room
import com.dallefen.haiker.db.AppDatabase
import com.dallefen.haiker.db.FiguresDao
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.prepareHost
import com.dallefen.haiker.util.PhotoManager
import java.util.Date
import org.junit.After
import org.junit.Before
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the file tests share: an in-memory database, the app's preferences and photo store, Koin
 * started with the application context (the KML reader takes its context from there), and waiting
 * for LiveData that the view models post from their worker threads.
 */
abstract class FilesTestSupport {
    /**
     * Set in setUpFiles before every test, and reading any of them earlier throws.
     */
    lateinit var context: Context
    lateinit var db: AppDatabase
    lateinit var dao: FiguresDao
    lateinit var preferences: Preferences
    lateinit var photoManager: PhotoManager

    @Before
    fun setUpFiles() {
        context = RuntimeEnvironment.getApplication()
        prepareHost(context)
        // Koin is global, so every start here needs the stopKoin in tearDownFiles before the next
        // test can start it again.
        startKoin { androidContext(context as Application) }
        // Main-thread queries are allowed because the tests call the DAO directly on the test
        // thread.
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        dao = db.figuresDao()
        preferences = Preferences(context)
        photoManager = PhotoManager(context)
    }

    @After
    fun tearDownFiles() {
        db.close()
        stopKoin()
    }

    /**
     * insertGroup returns the new row id as a Long, which is narrowed here to an Int.
     */
    fun newMap(name: String): Int = dao.insertGroup(MyMap(name = name)).toInt()

    /**
     * Observes forever and drains the main looper every 10 ms. It stops once the latest value
     * passes until or after 10 s, then returns that latest value even if it never passed. It
     * throws only when nothing was posted at all.
     */
    fun <T : Any> LiveData<T>.await(until: (T) -> Boolean = { true }): T {
        var value: T? = null
        val observer = Observer<T> { value = it }
        observeForever(observer)
        val deadline = System.currentTimeMillis() + 10_000
        while (value?.let(until) != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        removeObserver(observer)
        return value ?: throw AssertionError("no value posted")
    }

    /** A waypoint, a track with elevations and times, and an area. */
    fun sampleFigures(): List<com.dallefen.haiker.model.MapFigure> = listOf(
        WayPoint(
            id = "w1", name = "Spring", description = "Fresh water",
            coordinate = MapPoint(46.5, 7.25, 1510.0), icon = "icons/basic/pin.png"
        ),
        Track(
            id = "t1", name = "Ridge walk", description = "Up and over", color = Color.BLUE,
            coordinates = mutableListOf(
                MapPoint(46.5, 7.25, 1500.0, Date(1_700_000_000_000L), 120),
                MapPoint(46.51, 7.26, 1620.5, Date(1_700_000_060_000L), 131),
                MapPoint(46.52, 7.27, 1700.0, Date(1_700_000_120_000L), 140)
            ),
            type = FigureType.Track
        ),
        Track(
            id = "a1", name = "Meadow", description = "", color = Color.GREEN,
            coordinates = mutableListOf(MapPoint(46.6, 7.3), MapPoint(46.61, 7.3), MapPoint(46.61, 7.31)),
            type = FigureType.Area
        )
    )
}
