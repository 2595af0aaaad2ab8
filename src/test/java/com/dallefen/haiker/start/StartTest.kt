/*
 * Robolectric tests that launch the app through StartApp.startApp and then drive the MainActivity
 * it returns. They cover the first screen in the fragment container, the volume-key zoom, the map
 * screen's search button, and each drawer entry with the screen, sheet or outside intent it leads
 * to. After every tap the main looper is idled, so that posted fragment transactions finish before
 * the next lookup. Screens are found by container id or by tag, and outside activities are read
 * from the shadow application's queue of started intents.
 */
package com.dallefen.haiker.start

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import app.map.controller.MapFigureController
import com.dallefen.haiker.R
import com.dallefen.haiker.StartApp
import com.dallefen.haiker.TestApp
import com.dallefen.haiker.db.FiguresDao
import com.dallefen.haiker.settings.SettingsScreenTest
import com.dallefen.haiker.search.SearchFragment
import com.dallefen.haiker.view.BackupFragment
import com.dallefen.haiker.view.MainActivity
import com.dallefen.haiker.view.MapFragment
import com.dallefen.haiker.view.MyMapsFragment
import com.dallefen.haiker.view.SettingsFragment
import com.dallefen.haiker.view.searchButton
import com.dallefen.haiker.view.ShopFragment
import com.google.android.material.navigation.NavigationView
import com.michaelflisar.changelog.internal.ChangelogActivity
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app started as the start command starts it, its drawer and the map screen's search button. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class StartTest {

    @After
    fun tearDown() {
        // startKoin throws when a global context already exists, so the context left by one test's
        // app must be stopped before the next test starts the app again.
        stopKoin()
    }

    @Test
    fun startShowsTheMapScreenOnTheSeededMap() {
        // The cast fails the test at once if the first activity started is not MainActivity.
        val activity = StartApp.startApp() as MainActivity
        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        assertTrue("the map screen, not $screen", screen is MapFragment)
        // The database callback seeds "My Map" (on IO, when the database is created); the first
        // start opens it (the last opened map).
        val dao = GlobalContext.get().get<FiguresDao>()
        // The map screen carries the id of the map it shows under "id"; the loop below looks that
        // map up.
        val id = screen!!.requireArguments().getInt("id")
        // The DAO is queried on its own thread, off the test's main thread.
        val io = Executors.newSingleThreadExecutor()
        // The wait is capped at 15 seconds (15_000 ms), because the seed is written asynchronously
        // and may not exist yet when the activity appears.
        val end = System.currentTimeMillis() + 15_000
        var seeded: String? = null
        while (seeded == null && System.currentTimeMillis() < end) {
            // A null name means the map is not there yet: the pass sleeps 20 ms and yields null,
            // so the loop asks again. If the deadline passes, seeded stays null and the assertion
            // below fails.
            seeded = io.submit<String?> { dao.getMyMapById(id)?.name }.get() ?: run { Thread.sleep(20); null }
        }
        assertEquals("My Map", seeded)
        // The drawer must mark the map entry as checked, matching the screen shown.
        assertEquals(R.id.map, activity.findViewById<NavigationView>(R.id.navigation_view)!!.checkedItem?.itemId)

        // With the setting on, the volume keys zoom the map.
        (screen as MapFragment).preferences.volumeButtonsZoom = true
        // The cast reaches the GoogleMap whose camera the volume keys move.
        val camera = (screen.mapController as MapFigureController).googleMap
        // Steps are checked relative to the starting zoom: from, say, 10, the up key must give 11
        // and the down key 10 again.
        val zoom = camera.cameraPosition.zoom
        // True means the activity consumed the key rather than leaving it to the system.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null))
        assertEquals(zoom + 1, camera.cameraPosition.zoom)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null))
        assertEquals(zoom, camera.cameraPosition.zoom)
    }

    @Test
    fun theMapScreensSearchButtonOpensTheSearchOnItsMap() {
        val activity = StartApp.startApp() as MainActivity
        // Unlike the first test, the cast is direct, so any other screen fails here with a
        // ClassCastException.
        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as MapFragment
        val end = System.currentTimeMillis() + 15_000
        // The selected map is filled asynchronously. Each pass advances the main looper 50 ms and
        // sleeps 10 ms for background work, for up to 15 seconds.
        while (screen.mapViewModel.selectedMap.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(10)
        }
        screen.binding.searchButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The search is added over the whole activity content, not into fragmentContainer, so it
        // is looked up by android.R.id.content.
        val search = activity.supportFragmentManager.findFragmentById(android.R.id.content)
        assertTrue("the search, not $search", search is SearchFragment)
        // The search receives the selected map's id under "map_id"; the !! throws if the map never
        // loaded within the wait.
        assertEquals(screen.mapViewModel.selectedMap.value!!.id, search!!.requireArguments().getInt("map_id"))
    }

    @Test
    fun eachDrawerItemOpensItsScreen() {
        val activity = StartApp.startApp() as MainActivity
        val navigation = activity.findViewById<NavigationView>(R.id.navigation_view)!!
        // The cast fails the test if this binding's view is not the DrawerLayout.
        val drawer = activity.binding.iconButton as DrawerLayout
        // The shadow application records each started intent, handed out one at a time by
        // nextStartedActivity.
        val app = shadowOf(activity.application)
        // Opens the drawer, fires the menu entry as a tap would, and runs the looper so the
        // navigation it causes completes.
        fun tap(item: Int) {
            // Drains the queue first, so after a tap nextStartedActivity returns only what that
            // tap started.
            while (app.nextStartedActivity != null) continue
            drawer.open()
            navigation.menu.performIdentifierAction(item, 0)
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

        tap(R.id.action_my_maps)
        assertTrue(screen() is MyMapsFragment)
        tap(R.id.action_settings)
        assertTrue(screen() is SettingsFragment)
        tap(R.id.action_backup)
        assertTrue(screen() is BackupFragment)
        tap(R.id.action_editor)
        assertTrue(screen() is MapFragment)
        tap(R.id.action_language)
        // The language entry opens a selection sheet under the tag "SheetSelection:TAG" and leaves
        // the current screen in place.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("SheetSelection:TAG"))
        tap(R.id.action_help)
        // Help starts ChangelogActivity through an intent rather than showing a fragment.
        val help = app.nextStartedActivity
        assertEquals(ChangelogActivity::class.java.name, help.component?.className)
        // Help lists every release of the changelog resource with its rows.
        val changelog = StartApp.viewTree(Robolectric.buildActivity(ChangelogActivity::class.java, help).setup().get().window.decorView)
        // Each text is also the assertion message, so a failure names the missing text.
        for (text in listOf("\"3.4.1\"", "\"3.4.0\"", "\"3.3.0\"", "\"New: ", "\"Bugfix: ")) assertTrue(text, text in changelog)
        tap(R.id.action_news)
        assertTrue(screen() is MapFragment)

        tap(R.id.action_send_feedback)
        val chooser = app.nextStartedActivity
        // Feedback goes through a chooser that wraps a SENDTO intent with a mailto address.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The typed overload of getParcelableExtra exists from API 33 on.
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data?.scheme)
        for ((item, url) in listOf(
            R.id.action_faq to "https://site.example/faq",
            R.id.action_tutor_videos to "https://site.example/videos",
            R.id.action_privacy_policy to "https://pages.example/privacy_policy.html"
        )) {
            // Each link entry must start a VIEW intent for exactly its address.
            tap(item)
            val browse = app.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, browse.action)
            assertEquals(url, browse.dataString)
        }

        // The Pro panel under the menu opens the shop.
        activity.findViewById<LinearLayout>(R.id.pro_layout)!!.performClick()
        // The looper is run so the shop's fragment transaction completes before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen() is ShopFragment)

        // Deutsch in the language sheet shows the app in German (the system relaunches the
        // activity in the new locale); English brings it back.
        fun language(current: MainActivity, index: Int): MainActivity {
            // The menu is taken from the activity passed in, because the locale change replaces
            // the activity that held the old views.
            current.findViewById<NavigationView>(R.id.navigation_view)!!.menu.performIdentifierAction(R.id.action_language, 0)
            shadowOf(Looper.getMainLooper()).idle()
            // The row index picks the language; the assertions below treat 1 as German and 0 as
            // English.
            SettingsScreenTest.pickInSheet(current, index)
            // After the relaunch exactly one MainActivity must be resumed; single() fails if there
            // are none or several.
            return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).filterIsInstance<MainActivity>().single()
        }
        // The title comes from the current activity's resources, so it follows the locale.
        fun drawerMap(current: MainActivity) = current.findViewById<NavigationView>(R.id.navigation_view)!!.menu.findItem(R.id.map).title.toString()
        val german = language(activity, 1)
        assertEquals("Karte", drawerMap(german))
        // The second switch starts from the German activity returned by the first.
        assertEquals("Map", drawerMap(language(german, 0)))
    }
}
