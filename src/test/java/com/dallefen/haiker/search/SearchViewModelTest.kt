/*
 * Exercises SearchViewModel on its own, built from the repository and the RecentSearch DAO that
 * the app's Koin graph provides, and from a PlacesClient created through the Places SDK. Each test
 * calls search() with a query, that client and one session token. It then waits, through the
 * await() extension, on recentSearches, the LiveData that carries both result items and stored
 * searches. Room calls run on a single-thread executor, and the waits idle the main looper in a
 * loop with real-time sleeps.
 */
package com.dallefen.haiker.search

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dallefen.haiker.db.AppDatabase
import com.dallefen.haiker.db.model.RecentSearch
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.repository.FiguresRepository
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.PlacesClient
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The search's view model over the app's database and the Places stand-in: coordinates in each
 * format, places, the current map's figures, and the recent searches kept and cleared.
 */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    private val io = Executors.newSingleThreadExecutor()
    private lateinit var db: AppDatabase
    private lateinit var repository: FiguresRepository
    private lateinit var viewModel: SearchViewModel
    private lateinit var places: PlacesClient
    /**
     * One session token is reused for every search in a test.
     */
    private val token = AutocompleteSessionToken.newInstance()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // The database and repository as the started app's Koin definitions (TestApp) give them.
        db = GlobalContext.get().get()
        repository = GlobalContext.get().get()
        viewModel = SearchViewModel(repository, db.recentSearchDao())
        // Places.initialize runs only when the SDK is not yet initialised, so later setUp calls
        // skip it.
        if (!Places.isInitialized()) Places.initialize(app, "test-key")
        places = Places.createClient(app)
    }

    @After
    fun tearDown() {
        // The database is closed before Koin is stopped, and the IO thread ends last.
        db.close()
        stopKoin()
        io.shutdown()
    }

    // Room refuses queries on the main thread, which is the test's thread here.
    private fun <T> onIo(block: () -> T): T = io.submit(Callable(block)).get()

    /** Runs the main looper until the live data holds a value the check accepts. */
    private fun <T : Any> LiveData<T>.await(check: (T) -> Boolean): T {
        // Holds the latest value the observer delivered; observeForever needs no lifecycle owner,
        // and removeObserver in the finally block detaches the observer even when the wait times
        // out.
        var value: T? = null
        val observer = Observer<T> { value = it }
        observeForever(observer)
        val deadline = System.currentTimeMillis() + 5_000
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                value?.let { if (check(it)) return it }
                // Fails with IllegalStateException after 5 000 ms, naming the last value that was
                // seen.
                check(System.currentTimeMillis() < deadline) { "no accepted value; last: $value" }
                Thread.sleep(10)
            }
        } finally {
            removeObserver(observer)
        }
    }

    /**
     * The result items currently in recentSearches, unwrapped; stored recent searches are filtered
     * out.
     */
    private fun results(): List<SearchResult> =
        viewModel.recentSearches.value.orEmpty().filterIsInstance<SearchResultItem>().map { it.result }

    @Test
    fun coordinatesInEachFormatOpenAsOnePoint() {
        // Worked DMS case: 35' = 0.583333° and 22.92" = 0.006367°, giving 52.5897 N; 45' plus
        // 28.13" = 1.757814°, negative for W. DDM case: 7.407' / 60 = 0.12345, and S makes the
        // latitude −23.12345.
        val cases = listOf(
            Triple("52.589701, -1.757813", "DD", MapPoint(52.589701, -1.757813)),
            Triple("52° 35' 22.92\" N, 1° 45' 28.13\" W", "DMS", MapPoint(52.589700, -1.757814)),
            Triple("S 23° 7.407', E 23° 7.407'", "DDM", MapPoint(-23.12345, 23.12345)),
            Triple("30U 584150.02 5827354.35", "UTM", MapPoint(52.589701, -1.757813)),
        )
        for ((text, format, expected) in cases) {
            viewModel.search(text, places, token)
            // Accepts only a single item whose CoordinateResult keeps this case's text, so the
            // list left over from the previous case is not taken for this one.
            val items = viewModel.recentSearches.await { list ->
                list.singleOrNull()?.let { it is SearchResultItem && (it.result as? CoordinateResult)?.originalFormat == text } == true
            }
            val result = (items.single() as SearchResultItem).result as CoordinateResult
            // Each assertion carries the input text as its message; both coordinates must match to
            // within 2e-5 degrees.
            assertEquals(text, format, result.formatType)
            assertEquals(text, expected.latitude, result.point.latitude, 2e-5)
            assertEquals(text, expected.longitude, result.point.longitude, 2e-5)
        }
    }

    @Test
    fun malformedCoordinateIsNoResult() {
        // Latitude beyond 90 and minutes of 60 or more are no coordinate: the search finds
        // nothing and says so.
        for (text in listOf("95.5, 10.2", "52° 61.5' N, 1° 45.469' W")) {
            viewModel.search(text, places, token)
            // results is a LiveData<Boolean>, and the wait ends when it emits true; after that, no
            // coordinate may be listed and loading must be over.
            viewModel.results.await { it }
            assertTrue(text, results().none { it is CoordinateResult })
            assertEquals(false, viewModel.isLoading.value)
        }
    }

    @Test
    fun placesByNameComeFromThePlacesService() {
        viewModel.search("matterhorn", places, token)
        // Waits until a place item arrives; the lowercase query still yields exactly one result,
        // named "Matterhorn".
        viewModel.recentSearches.await { list -> list.any { it is SearchResultItem && it.result is PlaceResult } }
        val place = results().single() as PlaceResult
        assertEquals("Matterhorn", place.prediction.getPrimaryText(null).toString())
        assertEquals(false, viewModel.isLoading.value)
    }

    @Test
    fun figuresOfTheCurrentMapComeFirst() {
        val mapId = onIo { repository.createNewMap("Alps") }.toInt()
        val otherMap = onIo { repository.createNewMap("Coast") }.toInt()
        onIo {
            repository.saveFigures(
                listOf(
                    WayPoint(id = "w1", groupId = mapId, name = "Ridge hut", description = "",
                        coordinate = MapPoint(46.0, 7.7)),
                    WayPoint(id = "w2", groupId = mapId, name = "Spring", description = "Below the ridge",
                        coordinate = MapPoint(46.1, 7.6)),
                    WayPoint(id = "w3", groupId = otherMap, name = "Ridge light", description = "",
                        coordinate = MapPoint(44.0, 8.0)),
                )
            )
        }
        // The loop waits in real time, without idling the looper, up to 5 s for lastResult to be
        // set; if the deadline passes, the test goes on and the assertions below fail.
        viewModel.setCurrentMap(mapId)
        val deadline = System.currentTimeMillis() + 5_000
        while (viewModel.lastResult == null && System.currentTimeMillis() < deadline) Thread.sleep(10)

        viewModel.search("ridge", places, token)
        // Waits for a place item; the assertions below then expect the figures ahead of it in the
        // same list.
        viewModel.recentSearches.await { list -> list.any { it is SearchResultItem && it.result is PlaceResult } }
        val found = results()
        val figures = found.filterIsInstance<FigureResult>()
        // w1 matches by its name and w2 by its description "Below the ridge"; w3 also has "Ridge"
        // in its name but belongs to the other map and is left out.
        assertEquals(listOf("w1" to FigureResult.MatchType.NAME, "w2" to FigureResult.MatchType.DESCRIPTION),
            figures.map { it.figure.id to it.matchType })
        // Figures first, then places ("Golden Gate Bridge" holds "ridge").
        assertEquals(figures, found.take(2))
        assertEquals("Golden Gate Bridge", (found.last() as PlaceResult).prediction.getPrimaryText(null).toString())
    }

    @Test
    fun recentSearchesAreKeptAndCleared() {
        val app = RuntimeEnvironment.getApplication()
        val point = CoordinateResult(MapPoint(45.976389, 7.658333), "45.976389, 7.658333", "DD")
        // saveRecentSearch writes to Room, so it runs on the IO thread; the coordinate is saved
        // first and the figure second.
        onIo { saveRecentSearch(viewModel = viewModel, context = app, searchResult = point) }
        val figure = WayPoint(id = "w9", groupId = 1, name = "Lake", description = "", coordinate = MapPoint(1.0, 2.0))
        onIo { saveRecentSearch(viewModel, app, FigureResult(figure, FigureResult.MatchType.NAME)) }

        // An empty query shows the stored searches, newest first.
        viewModel.search("", places, token)
        // Every item listed for an empty query must be a RecentSearchItem, because the cast fails
        // on a result item.
        val recent = viewModel.recentSearches.await { it.size == 2 }.map { (it as RecentSearchItem).recentSearch }
        assertEquals(listOf("Lake", "45.976389, 7.658333"), recent.map { it.name })
        assertEquals(RecentSearch.Type.FIGURE, recent[0].type)
        // A waypoint is stored with the description "Waypoint" and with its id as figureId.
        assertEquals("Waypoint", recent[0].description)
        assertEquals("w9", recent[0].figureId)
        assertEquals(RecentSearch.Type.COORDINATE, recent[1].type)
        assertEquals(7.658333, recent[1].longitude!!, 1e-9)

        // clearSearchHistory also touches the database and so runs on the IO thread; the LiveData
        // then empties, and a raw query confirms the table has no rows left.
        onIo { viewModel.clearSearchHistory() }
        viewModel.recentSearches.await { it.isEmpty() }
        assertTrue(onIo { db.query("SELECT * FROM RecentSearch", null).use { it.count } } == 0)
    }
}
