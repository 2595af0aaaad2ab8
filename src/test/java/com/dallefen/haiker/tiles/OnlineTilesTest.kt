/*
 * Robolectric tests of the app's online tile code. With native graphics, Bitmap.compress writes
 * real PNG bytes. An HttpServer on a free localhost port answers every path with one green PNG,
 * except paths starting with /missing, which get 404, and it records each path and User-Agent.
 * cachedProvider wraps a CustomUrlTileProvider in CachedTileProvider over a MapCache directory,
 * with an Unconfined scope whose coroutines start on the calling thread. Other tests cover URL
 * building, the map choice kept in Preferences, and the overlay sheet's template check.
 */
package com.dallefen.haiker.tiles

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import cache.MapCache
import com.dallefen.haiker.Config
import com.dallefen.haiker.R
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.util.mapcache.MapCacheTime
import com.dallefen.haiker.view.AddCustomOverlayBottomSheet
import com.google.android.gms.maps.model.TileProvider
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RobolectricConfig
import org.robolectric.annotation.GraphicsMode

/**
 * Online tiles: fetched over HTTP from a URL template by the app's providers, cached on disk by
 * CachedTileProvider and served from there until the cache time runs out; the custom overlay
 * sheet's URL template check.
 */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnlineTilesTest {
    private lateinit var server: HttpServer
    /**
     * Synchronized because the server's handler threads add to these lists while the test thread
     * reads them.
     */
    private val requests = Collections.synchronizedList(mutableListOf<String>())
    private val agents = Collections.synchronizedList(mutableListOf<String?>())
    private lateinit var png: ByteArray
    private lateinit var template: String
    /**
     * A getter, so each use asks Robolectric for the running test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        val bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.GREEN)
        // The served tile is this one PNG, encoded at 256 pixels a side.
        png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Port 0 lets the system pick a free port; the real one is read back from server.address
        // to build the template.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests += exchange.requestURI.path
            agents += exchange.requestHeaders.getFirst("User-Agent")
            if (exchange.requestURI.path.startsWith("/missing")) {
                // A length of -1 sends the 404 with no response body.
                exchange.sendResponseHeaders(404, -1)
            } else {
                // A known length lets the client read exactly png.size bytes.
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.use { it.write(png) }
            }
            exchange.close()
        }
        server.start()
        template = "http://127.0.0.1:${server.address.port}/{z}/{x}/{y}.png"
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * noTileOnError picks between a placeholder tile and TileProvider.NO_TILE when a fetch fails,
     * as the last steps of the second test show.
     */
    private fun cachedProvider(url: String, dir: File, time: MapCacheTime, noTileOnError: Boolean = false) =
        CachedTileProvider(context, CustomUrlTileProvider(url), MapCache("osm", dir, time), noTileOnError,
            CoroutineScope(Dispatchers.Unconfined))

    @Test
    fun tileUrlBuilding() {
        val provider = CustomTileProvider("https://tiles.example/{z}/{x}/{y}.png?z={z}")
        // Every {z} is replaced, the one in the query too: x 3, y 5 and zoom 12 give
        // /12/3/5.png?z=12.
        assertEquals("https://tiles.example/12/3/5.png?z=12", provider.getTileUrl(3, 5, 12).toString())
        // Esri's order: y before x.
        assertEquals("https://s/tile/7/9/8", CustomTileProvider("https://s/tile/{z}/{y}/{x}").getTileUrl(8, 9, 7).toString())
    }

    @Test
    fun tilesFetchedOverHttpCachedOnDiskAndServedFromCache() {
        val dir = File(context.cacheDir, "mapsCache/osm")
        val provider = cachedProvider(template, dir, MapCacheTime.Week)

        // The directory holds no file yet, so this first call fetches over HTTP.
        val fetched = provider.getTile(3, 5, 12)!!
        assertEquals(listOf("/12/3/5.png"), requests)
        assertEquals(Config.USER_AGENT, agents.single())
        // The tile reports a width of 512, although the served PNG is 256 pixels wide.
        assertEquals(512, fetched.width)
        // Cache files are named x-y-zoom.png in the map's directory.
        val file = File(dir, "3-5-12.png")
        assertTrue(file.exists())
        assertArrayEquals(fetched.data, file.readBytes())

        // Served from the disk cache: no second request.
        val cached = provider.getTile(3, 5, 12)!!
        // The count is still 1, so the second tile came from disk.
        assertEquals(1, requests.size)
        assertArrayEquals(fetched.data, cached.data)

        // A failed fetch gives the "failed" tile (or NO_TILE) and is not cached.
        val failedDir = File(context.cacheDir, "mapsCache/missing")
        val failing = cachedProvider("http://127.0.0.1:${server.address.port}/missing/{z}/{x}/{y}", failedDir, MapCacheTime.Week)
        // The 404 still yields a tile with data rather than null.
        val failedTile = failing.getTile(1, 1, 1)!!
        assertNotNull(failedTile.data)
        // Nothing is written, so the tile is fetched again on the next request.
        assertFalse(File(failedDir, "1-1-1.png").exists())
        // With noTileOnError set, the failure returns the NO_TILE instance itself.
        assertSame(TileProvider.NO_TILE,
            cachedProvider("http://127.0.0.1:${server.address.port}/missing/{z}/{x}/{y}", failedDir, MapCacheTime.Week, true).getTile(1, 1, 1))
    }

    @Test
    fun cacheExpiry() {
        val dir = File(context.cacheDir, "mapsCache/expiry")
        cachedProvider(template, dir, MapCacheTime.Day).getTile(1, 2, 3)
        val file = File(dir, "1-2-3.png")
        assertTrue(file.exists())
        // Backdates the file by two days: 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms.
        file.setLastModified(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L)

        // Two days old: still valid for a week, expired for a day.
        cachedProvider(template, dir, MapCacheTime.Week).getTile(1, 2, 3)
        assertEquals(1, requests.size)
        cachedProvider(template, dir, MapCacheTime.Day).getTile(1, 2, 3)
        // Under Day the two-day-old file is stale, so a second request goes out.
        assertEquals(2, requests.size)
        // The refetch wrote the file anew; an ancient file never expires with Infinity.
        assertTrue(System.currentTimeMillis() - file.lastModified() < 60_000)
        // Sets the file time to the epoch, older than any finite cache time.
        file.setLastModified(0L)
        cachedProvider(template, dir, MapCacheTime.Infinity).getTile(1, 2, 3)
        assertEquals(2, requests.size)
    }

    @Test
    fun chosenMapTypeKeptInPreferencesAndItsTilesFetched() {
        val preferences = Preferences(context)
        assertEquals(SelectedMapType.Online, preferences.selectedMapType)
        assertEquals(MapsListProvider.getDefault(), preferences.selectedMap)
        // The default is a Google type with googleMapId 1.
        assertEquals(1, (preferences.selectedMap as GoogleMapType).googleMapId)

        preferences.onlineMapId = "opentopomap"
        val topo = preferences.selectedMap as PredefinedOnlineMapType
        assertEquals("https://a.tile.opentopomap.org/{z}/{x}/{y}.png", topo.url)
        // A predefined map carries its own URL and its maximum zoom, here 17.
        assertEquals(17f, topo.maxZoomLevel)

        // Custom overlays come first, the last saved on top; choosing one keeps its id.
        preferences.saveCustomOverlay(CustomMapOverlay("a", "First", "https://a.example/{z}/{x}/{y}.png"))
        preferences.saveCustomOverlay(CustomMapOverlay("local", "Local", template))
        // The overlay saved last comes first, then the earlier one, then google_normal as the
        // first built-in entry.
        assertEquals(listOf("local", "a", "google_normal"), MapsListProvider.getAllMaps(preferences.customOverlays).take(3).map { it.id })
        preferences.onlineMapId = "local"
        val custom = preferences.selectedMap as CustomOnlineMapType
        assertEquals(template, custom.url)

        // The directory is named after the map's name, "Local", not its id "local", as the file
        // check below confirms.
        val tile = cachedProvider(custom.url, File(context.cacheDir, "mapsCache/" + custom.name), MapCacheTime.Week).getTile(4, 6, 8)!!
        // x 4, y 6 and zoom 8 fill the template as /8/4/6.png.
        assertEquals(listOf("/8/4/6.png"), requests)
        assertTrue(File(context.cacheDir, "mapsCache/Local/4-6-8.png").exists())
        assertNotNull(tile.data)

        // Removing the chosen overlay falls back to the default map.
        preferences.removeCustomOverlay("local")
        // Once the chosen id no longer exists, selectedMap falls back to the default.
        assertEquals(MapsListProvider.getDefault(), preferences.selectedMap)
        preferences.selectedMapType = SelectedMapType.Offline
        // A new Preferences on the same context reads the stored value back, so the choice
        // outlives the object.
        assertEquals(SelectedMapType.Offline, Preferences(context).selectedMapType)
    }

    @Test
    fun customOverlaySheetChecksTheUrlTemplate() {
        val activity = Robolectric.buildActivity(ThemedActivity::class.java).setup().get()
        var saved: CustomMapOverlay? = null
        // The second argument receives the overlay the sheet saves.
        val sheet = AddCustomOverlayBottomSheet(null, { saved = it }, null)
        sheet.show(activity.supportFragmentManager, "overlay")
        shadowOf(Looper.getMainLooper()).idle()
        val b = sheet.binding
        // With both inputs empty, saving is disabled from the start.
        assertFalse(b.primaryButton.isEnabled)

        b.firstInput.setText("Topo")
        b.secondInput.setText("ftp://tiles.example/{z}/{x}/{y}.png")
        // An ftp address is refused with the error_overlay_host_not_allowed message.
        assertEquals(activity.getString(R.string.error_overlay_host_not_allowed), b.secondInputLayout.error)
        assertFalse(b.primaryButton.isEnabled)

        b.secondInput.setText("https://tiles.example/{z}/{x}.png")
        // A template without {y} is refused with the error_overlay_host_is_external message.
        assertEquals(activity.getString(R.string.error_overlay_host_is_external), b.secondInputLayout.error)
        assertFalse(b.primaryButton.isEnabled)

        b.secondInput.setText("https://tiles.example/{Z}/{x}/{y}.png")
        // {Z} in upper case passes, so the placeholder check ignores case.
        assertNull(b.secondInputLayout.error)
        assertTrue(b.primaryButton.isEnabled)

        b.firstInput.setText("")
        // An empty name disables saving even when the template is accepted.
        assertFalse(b.primaryButton.isEnabled)
        b.firstInput.setText("Topo")
        b.primaryButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Topo", saved!!.name)
        // The template is saved as typed, upper-case {Z} included.
        assertEquals("https://tiles.example/{Z}/{x}/{y}.png", saved!!.url)
    }

    class ThemedActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            // The theme is set before super.onCreate, so the sheet's views inflate with the app's
            // theme.
            setTheme(R.style.Theme_Haiker)
            super.onCreate(savedInstanceState)
        }
    }
}
