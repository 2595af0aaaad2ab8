/*
 * Builds, for tests, the Koin graph and the storage that the My maps and figures list screens
 * need, and offers helpers to seed data and wait on the UI. MyMapsHost creates an in-memory Room
 * database, a FiguresRepository over its DAO, and Preferences. It then registers those same
 * instances in a fresh Koin context, so fragments and view models that resolve them through Koin
 * see whatever the test writes. Database work goes through one background thread via onIo. close
 * must run after each test to stop Koin, close the database and end that thread. idleUntil polls
 * the main looper until a condition holds or a timeout fails the test.
 */
package com.dallefen.haiker.mymaps

import android.app.Application
import android.os.Looper
import androidx.room.Room
import com.dallefen.haiker.db.AppDatabase
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.export.exporter.Exporter
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.prepareHost
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.util.FigureDeduplicator
import com.dallefen.haiker.util.FigureItemMapper
import com.dallefen.haiker.util.IntegerFormatter
import com.dallefen.haiker.util.PhotoManager
import com.dallefen.haiker.util.UnitFormatter
import com.dallefen.haiker.vm.MainViewModel
import com.dallefen.haiker.vm.MapFiguresVM
import com.dallefen.haiker.vm.MyMapsViewModel
import com.google.gson.Gson
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.fail
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's definitions for the My maps and figures list screens (ServiceDefinition 19,
 * KoinDefinitions 1, 10, 12, 13 and the services they take), on a database in memory.
 */
class MyMapsHost {
    val app: Application = RuntimeEnvironment.getApplication()
    /**
     * With one thread, work submitted through onIo runs one block at a time in submission order.
     */
    private val io = Executors.newSingleThreadExecutor()
    val db: AppDatabase
    val repository: FiguresRepository
    val preferences: Preferences

    init {
        // prepareHost runs before the database and Koin are built.
        prepareHost(app)
        db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
        repository = FiguresRepository(db.figuresDao())
        preferences = Preferences(context = app)
        // startKoin fails if a global Koin context is already running, which is why close must run
        // after every test.
        startKoin {
            androidContext(app)
            modules(module {
                // These singles return the instances built above, so test code and Koin users
                // share one repository and one Preferences.
                single { repository }
                single { preferences }
                single { Gson() }
                single { CryptoPreferences(androidContext(), get()) }
                single { IntegerFormatter() }
                single { AnalyticsLogger(androidContext()) }
                single { UnitFormatter(get()) }
                single { FigureItemMapper(androidContext(), get()) }
                single { FigureDeduplicator(get()) }
                single { Exporter(androidContext(), PhotoManager(androidContext())) }
                viewModel { MainViewModel(get(), get(), get()) }
                viewModel { MyMapsViewModel(androidContext(), get(), get(), get(), get(), get()) }
                viewModel { MapFiguresVM(androidContext(), get(), get(), get()) }
            })
        }
    }

    /**
     * shutdown lets queued blocks finish but accepts no new ones, so onIo cannot be used after
     * close.
     */
    fun close() {
        stopKoin()
        db.close()
        io.shutdown()
    }

    /** Room refuses queries on the main thread, which is the test's thread. */
    fun <T> onIo(block: () -> T): T = io.submit(Callable(block)).get()

    /**
     * The id from createNewMap is narrowed with toInt to match the Int map ids that figures and
     * preferences use.
     */
    fun newMap(name: String): Int = onIo { repository.createNewMap(name) }.toInt()

    /**
     * Every waypoint sits at the same coordinate. createdAt defaults to 0 unless a test needs a
     * creation order.
     */
    fun waypoint(id: String, mapId: Int, name: String, createdAt: Long = 0) =
        WayPoint(id = id, groupId = mapId, name = name, description = "", coordinate = MapPoint(46.0, 7.7),
            createdAt = createdAt)

    /**
     * The elevations 1000, 1200 and 1100 m give each track 200 m of ascent and 100 m of descent.
     */
    fun track(id: String, mapId: Int, name: String, type: FigureType = FigureType.Track, createdAt: Long = 0) =
        Track(id = id, name = name, description = "", groupId = mapId, type = type, createdAt = createdAt,
            coordinates = mutableListOf(MapPoint(46.0, 7.7, 1000.0), MapPoint(46.01, 7.71, 1200.0), MapPoint(46.0, 7.72, 1100.0)))

    fun save(vararg figures: com.dallefen.haiker.model.MapFigure) {
        // All figures are saved in one repository call on the io thread.
        onIo { repository.saveFigures(figures.toList()) }
    }
}

/** Runs the main looper (and the background work it waits for) until [done] holds. */
fun idleUntil(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
    // The timeout is measured in wall-clock time, 10 seconds by default.
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        // Each pass advances the main looper's clock by 100 ms and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        if (done()) return
        // The short real sleep lets background threads progress between passes.
        Thread.sleep(10)
    }
    // fail throws an AssertionError naming what was awaited.
    fail("Timed out waiting for $what")
}
