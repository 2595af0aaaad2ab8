/*
 * Runs the offline-map screens under Robolectric against a small local HTTP server that answers
 * one folder path with an HTML directory listing and every other path with an empty 200. Each test
 * loads a folder through DownloadMapsVM and waits in awaitState, idling the main looper, until the
 * state settles. It then checks the parsed rows, confirms the download dialog and reads the
 * enqueued request back from Robolectric's shadow DownloadManager. The second test starts Koin
 * first, since the screen gets its view model from it.
 */
package com.dallefen.haiker.wrappers.mapsforge.offline

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import app.core.base.BaseActivity
import app.util2.DialogUtils
import com.dallefen.haiker.R
import com.dallefen.haiker.prepareHost
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Offline maps: a folder of the map mirror (served on 127.0.0.1) listed by DownloadMapsVM, and a
 * map's download enqueued in Android's DownloadManager from the download dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineMapsTest {
    /**
     * Made anew before each test on a port the system picks; tests build their base URL from
     * server.address.port.
     */
    private lateinit var server: HttpServer
    /**
     * Parent link, two folders and two map files with date and size columns. The expected rows are
     * "...", Germany, Alps, Baden-Wuerttemberg: russia/ is absent from the result, the maps come
     * out alphabetically though baden is listed first, and the .map suffix and the time of day are
     * dropped.
     */
    private val index = """
        <table>
        <tr><td valign="top"><img src="/icons/back.gif" alt="[PARENTDIR]"></td><td><a href="/maps/v5/">Parent Directory</a></td></tr>
        <tr><td valign="top"><img src="/icons/folder.gif" alt="[DIR]"></td><td><a href="germany/">germany/</a></td></tr>
        <tr><td valign="top"><img src="/icons/folder.gif" alt="[DIR]"></td><td><a href="russia/">russia/</a></td></tr>
        <tr><td valign="top"><img src="/icons/unknown.gif" alt="[   ]"></td><td><a href="baden-wuerttemberg.map">baden-wuerttemberg.map</a></td><td align="right">2024-05-02 11:00  </td><td align="right">650M</td></tr>
        <tr><td valign="top"><img src="/icons/unknown.gif" alt="[   ]"></td><td><a href="alps.map">alps.map</a></td><td align="right">2024-05-01 10:20  </td><td align="right">1.2G</td></tr>
        </table>
    """.trimIndent()

    @Before
    fun startServer() {
        prepareHost(org.robolectric.RuntimeEnvironment.getApplication())
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = if (exchange.requestURI.path == "/maps/v5/europe/") index.toByteArray() else ByteArray(0)
            // A length of -1 tells HttpServer that no body follows; 0 would mean a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
            if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
            exchange.close()
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Polls for up to 10 seconds. Each round runs the main looper's pending tasks so results
     * posted there reach vm.state, then tests the state and sleeps 20 ms. By default it accepts a
     * list or an error, so it also returns when a load fails.
     */
    private fun awaitState(vm: DownloadMapsVM, done: (ViewState?) -> Boolean = { it is MapListState || it is ErrorState }): ViewState {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = vm.state.value
            if (done(state)) return state!!
            Thread.sleep(20)
        }
        throw AssertionError("no list")
    }

    @Test
    fun listsAFolderOfTheMirrorAndEnqueuesADownload() {
        val activity = Robolectric.buildActivity(ThemedActivity::class.java).setup().get()
        // A file with the Download- prefix marks alps.map as already on the device, so the Alps
        // row is downloaded and Baden's is not.
        File(DialogUtils.getMapsDirectory(activity), "Download-alps.map").writeText("map")

        val vm = DownloadMapsVM()
        val base = "http://127.0.0.1:${server.address.port}"
        vm.load(activity, Uri.parse("$base/maps/v5/europe/"), "Europe")
        val state = awaitState(vm) as MapListState
        assertEquals("Europe", state.name)
        assertEquals(listOf("...", "Germany", "Alps", "Baden-Wuerttemberg"), state.items.map { it.name })
        assertEquals(listOf(OfflineMap.Type.Back, OfflineMap.Type.Directory, OfflineMap.Type.Map, OfflineMap.Type.Map),
            state.items.map { it.type })
        // The parent row's href, /maps/v5/, is resolved against the server, giving the folder
        // above europe.
        assertEquals("$base/maps/v5/", state.items[0].uri.toString())
        val alps = state.items[2]
        val baden = state.items[3]
        assertEquals(listOf(true, false), listOf(alps.downloaded, baden.downloaded))
        assertEquals(listOf("2024-05-01", "1.2G"), listOf(alps.date, alps.size))

        // An empty page is an error whose retry loads again.
        vm.state.value = null
        // With the state cleared first, awaitState cannot return the earlier list; this path's
        // empty body has to produce the loadMapsFailed error.
        vm.load(activity, Uri.parse("$base/maps/v5/empty/"), "Empty")
        assertEquals(activity.getString(R.string.loadMapsFailed), (awaitState(vm) as ErrorState).message)

        // The download dialog: mobile data allowed, Yes enqueues the map.
        DialogUtils.showDownloadDialog(activity, baden)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Ticking the box allows mobile data, which shows up at the end as a request allowed over
        // metered and roaming networks.
        dialog.findViewById<CheckBox>(R.id.check_box)!!.isChecked = true
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val manager = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, manager.requestCount)
        val id = MyMapsLoadedEvent.downloads.keys.single()
        assertEquals("baden-wuerttemberg.map", MyMapsLoadedEvent.downloads[id])
        val request = shadowOf(manager.getRequest(id))
        assertEquals("$base/maps/v5/europe/baden-wuerttemberg.map", request.uri.toString())
        assertEquals(File(DialogUtils.getMapsFolder(activity), "Download-baden-wuerttemberg.map").absolutePath, request.destination.path)
        assertTrue(request.allowedOverMetered && request.allowedOverRoaming)
        // The title capitalises only the first letter of the file name, unlike the list row's
        // Baden-Wuerttemberg.
        assertTrue(request.title.toString().endsWith("Baden-wuerttemberg.map"))
    }

    @Test
    fun theDownloadScreenListsAFolderAndStartsADownload() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Koin is started here and stopped in finally, because a second startKoin while one is
        // running fails.
        startKoin {
            androidContext(app)
            modules(module { viewModel { DownloadMapsVM() } })
        }
        try {
            val activity = Robolectric.buildActivity(DownloadOfflineMapActivity::class.java).setup().get()
            // The screen starts at the mirror's root; a folder row opens the folder.
            awaitState(activity.viewModel)
            val base = "http://127.0.0.1:${server.address.port}"
            // Calls the click handler directly with a folder action; the item's name is lowercase,
            // yet the wait below looks for a list named Europe.
            MapClickListener(activity)(OpenFolderAction(OfflineMapItem("europe", Uri.parse("$base/maps/v5/europe/"),
                OfflineMap.Type.Directory, "", "", false)))
            awaitState(activity.viewModel) { (it as? MapListState)?.name == "Europe" }
            assertEquals("Europe", activity.title.toString())
            val list = activity.binding.mapList
            // Measuring and laying out the list at 1080 by 1920 makes it create its row views, so
            // the four rows (back, Germany, Alps, Baden) are children here.
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            assertEquals(4, list.childCount)

            // A map row asks about mobile data; Yes enqueues the download.
            list.getChildAt(3).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val manager = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
            assertEquals("$base/maps/v5/europe/baden-wuerttemberg.map",
                shadowOf(manager.getRequest(MyMapsLoadedEvent.downloads.keys.last())).uri.toString())
        } finally {
            stopKoin()
        }
    }

    /**
     * setTheme runs before super.onCreate so the app theme is in place when the base activity sets
     * itself up.
     */
    class ThemedActivity : BaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.Theme_Haiker)
            super.onCreate(savedInstanceState)
        }
    }
}
