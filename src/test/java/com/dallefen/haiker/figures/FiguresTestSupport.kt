package com.dallefen.haiker.figures

import android.os.Looper
import androidx.room.Room
import com.dallefen.haiker.db.AppDatabase
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.util.FigureDeduplicator
import com.dallefen.haiker.util.TrackStatsBuilder
import com.dallefen.haiker.util.UnitFormatter
import com.google.gson.Gson
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.fail
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/** The data and unit definitions of the app module that the figure screens rest on, on an in-memory database. */
val figuresModule = module {
    single { Gson() }
    single { Preferences(context = androidContext()) }
    factory { CryptoPreferences(androidContext(), get()) }
    single { UnitFormatter(get()) }
    single { TrackStatsBuilder(get()) }
    single { Room.inMemoryDatabaseBuilder(androidContext(), AppDatabase::class.java).build() }
    single { FiguresRepository(get<AppDatabase>().figuresDao()) }
    single { FigureDeduplicator(get()) }
}

private val io = Executors.newSingleThreadExecutor()

/** Room refuses queries on the main thread, which is the test's thread. */
fun <T> onIo(block: () -> T): T = io.submit(Callable(block)).get()

/** Runs the main looper until [done] holds; view model work runs on background dispatchers. */
fun idleUntil(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("Timed out waiting for $what")
}
