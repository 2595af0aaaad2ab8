/*
 * Runs SearchFragment inside a plain AppCompatActivity with the app's own Koin graph, database and
 * repository. setUp creates one map holding a single waypoint named "Ridge hut". Each openSearch()
 * replaces the content with a fresh fragment for that map, captures the activity's MainViewModel
 * and waits until the map's figures are loaded. The tests type into the field, read rows after
 * forcing a layout of the list, tap them, and then inspect the latest view-model event and the
 * RecentSearch table. Room calls go to a single-thread executor, and waits mix looper idling with
 * real-time sleeps.
 */
package com.dallefen.haiker.search

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dallefen.haiker.R
import com.dallefen.haiker.db.AppDatabase
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.util.CryptoPreferences
import com.dallefen.haiker.vm.MainViewModel
import com.dallefen.haiker.vm.OpenMapFigure
import com.dallefen.haiker.vm.OpenSearchPoint
import com.dallefen.haiker.vm.OpenShopEvent
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The search screen as the main activity opens it on OpenSearch (a SearchFragment with the
 * current map's id): a typed coordinate, place or figure name is listed, a tap sends the event the
 * main activity hands to the map, chosen results are kept as recent searches and cleared; without
 * pro the field and the recent searches stay closed behind the pro dialog, whose OK opens the shop.
 */
@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {
    /**
     * A single worker thread for every Room call in this class; it is shut down in tearDown.
     */
    private val io = Executors.newSingleThreadExecutor()
    private lateinit var db: AppDatabase
    private lateinit var repository: FiguresRepository
    private lateinit var cryptoPreferences: CryptoPreferences
    private lateinit var activity: AppCompatActivity
    /** The activity's view model the search sends its events to (one per activity). */
    private lateinit var mainViewModel: MainViewModel
    /**
     * The id of the map created in setUp; every search screen is opened for this map.
     */
    private var mapId = 0

    @Before
    fun setUp() {
        // The app's Koin definitions, as the started app (TestApp) gives them.
        db = GlobalContext.get().get()
        repository = GlobalContext.get().get()
        cryptoPreferences = GlobalContext.get().get()
        // createNewMap returns the new row id, which is narrowed to Int for WayPoint.groupId and
        // for the fragment argument.
        mapId = onIo { repository.createNewMap("Alps") }.toInt()
        onIo {
            repository.saveFigure(
                WayPoint(id = "hut", groupId = mapId, name = "Ridge hut", description = "",
                    coordinate = MapPoint(46.0, 7.7))
            )
        }
        // The host activity, resumed by setup(); each opened search is put into its
        // android.R.id.content.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // Koin is stopped first, then the database obtained from it is closed, and the IO thread
        // ends last.
        stopKoin()
        db.close()
        io.shutdown()
    }

    // Room refuses queries on the main thread, which is the test's thread here.
    private fun <T> onIo(block: () -> T): T = io.submit(Callable(block)).get()

    /**
     * Counts the RecentSearch rows that match a raw SQL condition; the default "1" matches every
     * row. The condition is pasted into the query text, so callers pass literal SQL such as "type
     * = 'COORDINATE'".
     */
    private fun recentCount(where: String = "1"): Int =
        onIo { db.query("SELECT * FROM RecentSearch WHERE $where", null).use { it.count } }

    /** Opens the search the way the main activity does on OpenSearch. */
    private fun openSearch(): SearchFragment {
        // Each call builds a new fragment, so every step of a test starts from a freshly created
        // screen.
        val fragment = SearchFragment().apply {
            arguments = Bundle().apply { putInt("map_id", mapId) }
        }
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .addToBackStack(null)
            .commit()
        // Runs the pending transaction so that the fragment's view and view models exist before
        // they are read.
        idle()
        // Reassigned on every open. Events posted earlier stay readable through lastEvent(), which
        // is why the no-pro test resets events before it reopens the screen.
        mainViewModel = fragment.sharedViewModel
        // The map's figures are read on the IO dispatcher.
        waitUntil { fragment.viewModel.lastResult != null }
        return fragment
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles the looper, then checks, and fails through check() with IllegalStateException "timed
     * out" after 15 000 ms; the 10 ms sleep lets other threads deliver their results.
     */
    private fun waitUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            idle()
            if (check()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
        }
    }

    private fun rows(fragment: SearchFragment): List<Pair<String, String>> {
        val list = fragment.binding.recyclerView
        // The list is measured and laid out at a fixed 1080×1920 so that the RecyclerView creates
        // and binds its rows; only the rows that fit become children and are returned.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { index ->
            val row = list.getChildAt(index)
            row.findViewById<TextView>(R.id.title)!!.text.toString() to
                row.findViewById<TextView>(R.id.subtitle)!!.text.toString()
        }
    }

    private fun awaitRows(fragment: SearchFragment, check: (List<Pair<String, String>>) -> Boolean): List<Pair<String, String>> {
        var last = emptyList<Pair<String, String>>()
        // The rows are read again on every poll, and the last read is returned, so the caller gets
        // the same list that the check accepted.
        waitUntil { last = rows(fragment); check(last) }
        return last
    }

    /**
     * Clicks the first child whose title matches; first() throws NoSuchElementException if none
     * does, so the list must already have been laid out through rows() or awaitRows().
     */
    private fun tapRow(fragment: SearchFragment, title: String) {
        val list = fragment.binding.recyclerView
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title)!!.text.toString() == title }
            .performClick()
        idle()
    }

    /**
     * The latest posted event, read through peekContent; it is null when nothing has been posted
     * or after events has been set to null.
     */
    private fun lastEvent(): Any? = mainViewModel.events.value?.peekContent()

    private fun type(fragment: SearchFragment, text: String) {
        // Replaces the whole text of the field; after one idle pass, callers still wait for rows,
        // because results can arrive later.
        fragment.binding.searchEditText.setText(text)
        idle()
    }

    /**
     * Once the fragment is gone, android.R.id.content holds no fragment, and that is how the tests
     * detect a closed screen.
     */
    private fun searchClosed() = activity.supportFragmentManager.findFragmentById(android.R.id.content) == null

    @Test
    fun coordinateIsListedInItsFormatAndOpensOnTheMap() {
        cryptoPreferences.isPro = true
        val fragment = openSearch()
        // With pro the field can take focus; the no-pro test asserts the opposite.
        assertTrue(fragment.binding.searchEditText.isFocusable)

        type(fragment, "N 52° 35.382', W 1° 45.469'")
        // The coordinate is listed as it was typed, with the name of its format as the subtitle.
        assertEquals(listOf("N 52° 35.382', W 1° 45.469'" to "DDM"), awaitRows(fragment) { it.isNotEmpty() })
        tapRow(fragment, "N 52° 35.382', W 1° 45.469'")

        val event = lastEvent() as OpenSearchPoint
        // 35.382' / 60 = 0.5897, so N 52° gives 52.5897; 45.469' / 60 ≈ 0.757817, and W makes the
        // longitude −1.757817.
        assertEquals(52.5897, event.point.latitude, 1e-4)
        assertEquals(-1.757817, event.point.longitude, 1e-4)
        // The screen closes; the coordinate is kept as a recent search.
        assertTrue(searchClosed())
        // The recent search is saved after the tap, so the test polls for it instead of asserting
        // at once.
        waitUntil { recentCount("type = 'COORDINATE'") == 1 }
    }

    @Test
    fun coordinateFormatsSheetShowsEveryFormat() {
        cryptoPreferences.isPro = true
        val fragment = openSearch()
        // The map button opens CoordinateInfoBottomSheet in the child fragment manager; its label
        // must name all four formats.
        fragment.binding.mapButton.performClick()
        idle()
        val sheet = fragment.childFragmentManager.findFragmentByTag("CoordinateInfoBottomSheet") as CoordinateInfoBottomSheet
        val text = sheet.binding.label.text.toString()
        for (format in listOf("Decimal Degrees (DD)", "Degrees Minutes Seconds (DMS)", "Degrees Decimal Minutes (DDM)", "UTM")) {
            assertTrue(format, text.contains(format))
        }
    }

    @Test
    fun malformedCoordinateShowsNoResults() {
        cryptoPreferences.isPro = true
        val fragment = openSearch()
        // A latitude beyond 90 is no coordinate, and no place or figure has that name.
        type(fragment, "95.5, 10.2")
        // Polled until the no-results text shows; by then the list must be empty and the spinner
        // hidden.
        waitUntil { fragment.binding.noResultsText.visibility == View.VISIBLE }
        assertTrue(rows(fragment).isEmpty())
        assertEquals(View.GONE, fragment.binding.progressBar.visibility)
    }

    @Test
    fun placeIsFetchedAndOpensOnTheMap() {
        cryptoPreferences.isPro = true
        val fragment = openSearch()
        type(fragment, "Matterhorn")
        assertEquals(listOf("Matterhorn" to "3920 Zermatt, Switzerland"), awaitRows(fragment) { it.isNotEmpty() })
        tapRow(fragment, "Matterhorn")
        // Unlike the coordinate case, the event for a place is awaited, and its point is then
        // checked to within 1e-6.
        waitUntil { lastEvent() is OpenSearchPoint }
        val event = lastEvent() as OpenSearchPoint
        assertEquals(45.976389, event.point.latitude, 1e-6)
        assertEquals(7.658333, event.point.longitude, 1e-6)
        // The stored recent place must carry a latitude.
        waitUntil { recentCount("type = 'PLACE' AND latitude IS NOT NULL") == 1 }
    }

    @Test
    fun ownFigureIsListedFirstAndOpensOnTheMap() {
        cryptoPreferences.isPro = true
        val fragment = openSearch()
        type(fragment, "ridge")
        // At least two rows: the map's own waypoint comes first, then a place whose name contains
        // "ridge".
        val rows = awaitRows(fragment) { it.size >= 2 }
        // A waypoint's subtitle is the text of R.string.land.
        assertEquals("Ridge hut" to activity.getString(R.string.land), rows.first())
        assertEquals("Golden Gate Bridge", rows[1].first)
        tapRow(fragment, "Ridge hut")
        // A figure row sends OpenMapFigure carrying the waypoint, not a bare point.
        assertEquals("hut", (lastEvent() as OpenMapFigure).mapFigure.id)
        waitUntil { recentCount("type = 'FIGURE' AND figureId = 'hut'") == 1 }
    }

    @Test
    fun recentSearchesAreListedOpenedAndCleared() {
        cryptoPreferences.isPro = true
        var fragment = openSearch()
        type(fragment, "45.976389, 7.658333")
        awaitRows(fragment) { it.isNotEmpty() }
        tapRow(fragment, "45.976389, 7.658333")
        waitUntil { recentCount() == 1 }

        fragment = openSearch()
        // With an empty field, the reopened screen lists the stored search, here as a DD
        // coordinate, under a visible header.
        assertEquals(listOf("45.976389, 7.658333" to "DD"), awaitRows(fragment) { it.isNotEmpty() })
        assertEquals(View.VISIBLE, fragment.binding.recentSearchesHeader.visibility)
        tapRow(fragment, "45.976389, 7.658333")
        assertEquals(MapPoint(45.976389, 7.658333), (lastEvent() as OpenSearchPoint).point)

        fragment = openSearch()
        awaitRows(fragment) { it.isNotEmpty() }
        // cancelButton clears the history: the rows go, the header is hidden and the table ends up
        // empty.
        fragment.binding.cancelButton.performClick()
        awaitRows(fragment) { it.isEmpty() }
        assertEquals(View.GONE, fragment.binding.recentSearchesHeader.visibility)
        assertEquals(0, recentCount())
    }

    @Test
    fun withoutProTheFieldAndRecentSearchesStayClosed() {
        cryptoPreferences.isPro = true
        var fragment = openSearch()
        type(fragment, "45.976389, 7.658333")
        awaitRows(fragment) { it.isNotEmpty() }
        tapRow(fragment, "45.976389, 7.658333")
        waitUntil { recentCount() == 1 }
        // Drops the event from the pro run, so the checks below see only what the no-pro screens
        // send.
        mainViewModel.events.value = null

        cryptoPreferences.isPro = false
        fragment = openSearch()
        assertFalse(fragment.binding.searchEditText.isFocusable)
        // A recent search is listed but opens nothing: the pro dialog shows instead and the
        // screen closes.
        awaitRows(fragment) { it.isNotEmpty() }
        tapRow(fragment, "45.976389, 7.658333")
        // The as? cast yields null unless an OpenSearchPoint has been posted since the reset.
        assertNull(lastEvent() as? OpenSearchPoint)
        assertTrue(searchClosed())

        // Tapping the field does the same; nothing is searched. The pro dialog's OK opens the shop.
        fragment = openSearch()
        fragment.binding.searchEditText.performClick()
        idle()
        assertTrue(searchClosed())
        // The single recent search stored earlier is still the only one, because the click neither
        // searched nor saved anything.
        assertEquals(1, recentCount())
        // The gate is the last androidx AlertDialog shown; its message must be the text of
        // R.string.pro_feature_show_pro_dialog.
        val gate = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.pro_feature_show_pro_dialog), gate.findViewById<TextView>(android.R.id.message)!!.text.toString())
        gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // OK posts OpenShopEvent but does not grant pro.
        assertEquals(OpenShopEvent, lastEvent())
        assertFalse(cryptoPreferences.isPro)
    }
}
