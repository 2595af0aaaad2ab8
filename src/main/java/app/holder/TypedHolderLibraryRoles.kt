package app.holder

import accessibility.NodeInfo
import accessibility.NodeProviderApi26
import accessibility.NodeProviderLegacy
import accessibility.ViewCommand
import adsconfig.AdsConfig
import adsruntime.AdsServices
import adsruntime.RequestMonitor
import adsutil.Digests
import adsutil.JsonDefaults
import adsutil.JsonWritable
import adsutil.Logger
import analytics.AnalyticsConnectorImpl
import android.app.Application
import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.util.Base64
import android.util.JsonWriter
import android.util.Log
import android.util.Pair
import android.view.ContentInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.E0_2
import androidx.fragment.app.H_2
import androidx.viewpager2.widget.ViewPager2
import boundary.BoundaryCasts
import checks.Failures
import com.dallefen.haiker.creator.models.FigureMarkerAdapter
import com.dallefen.haiker.creator.models.TrackEventListener
import com.dallefen.haiker.model.SelectedTrackMarker
import com.dallefen.haiker.util.ActionEvent
import com.dallefen.haiker.util.Fa
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.nonagon.signalgeneration.h
import com.google.android.gms.internal.ads.Fu
import com.google.android.gms.internal.ads.Yr
import com.google.android.gms.internal.ads.Z6_2
import com.google.android.gms.internal.ads.ye
import com.google.android.gms.internal.consent_sdk.E_2
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import concurrent.ExecutorShutdown
import config.SourceConfig
import crash.TaskAwait
import crash.UncaughtExceptionTask
import events.EventReceiver
import fab.ButtonSize
import fonts.ProviderQuery
import functional.ItemConsumer
import handles.Removable
import helpers.FontCompatCallbackHelper
import inject.Holder
import insets.InsetsLayout
import app.map.FigureMapController
import app.map.MapDotFigure
import overlay.ItemGestureListener
import overlay.ItemOverlay
import overlay.ItemTapListener
import overlay.OverlayItem
import paging.PagerDelegate
import reporting.ErrorReporter
import segments.SegmentSink
import showcase.ShowcaseListener
import sources.DataSource
import tasks.CompletionListener
import tasks.TaskResult
import tracking.Subscription
import tracking.TrackEvent
import webkit.WebViewFactory
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.Result
import kotlin.coroutines.Continuation
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.GeometryCollection
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.LineSegment
import org.locationtech.jts.geom.LineString
import org.locationtech.jts.geom.LinearRing
import org.locationtech.jts.geom.MultiLineString
import org.locationtech.jts.geom.MultiPoint
import org.locationtech.jts.geom.MultiPolygon
import org.locationtech.jts.geom.Point
import org.locationtech.jts.geom.Polygon

/**
 * Each type gives value a different object, and each method casts value to what its role needs, so
 * calling a method of another role throws ClassCastException.
 */
open class TypedHolderLibraryRoles : ItemTapListener, Yr, ButtonSize, ye, ViewCommand, JsonWritable, ShowcaseListener, EventReceiver,
    ItemConsumer, ProviderQuery, WebViewFactory, ItemGestureListener, androidx.core.view.e_2, androidx.core.view.u_2,
    Removable, TrackEventListener, CompletionListener, Fu, E_2 {

    // Selects which role this holder plays and how value is interpreted.
    val type: Int
    var value: Any? = null

    /**
     * The marker only picks this overload; value stays null.
     */
    constructor(marker: Char, type: Int) {
        this.type = type
    }

    /**
     * The marker only picks this overload. Type 7 gets a concurrent map, 15 a node provider chosen
     * by API level, 19 three unset locations, 24 a hash map, and any other type a hash set.
     */
    constructor(type: Int, marker: Byte) {
        this.type = type
        when (type) {
            7 -> {
                this.value = ConcurrentHashMap<Any, Any>()
                AtomicInteger(0)
            }
            15 -> {
                this.value = if (Build.VERSION.SDK_INT >= 26)
                    NodeProviderApi26(this)
                else
                    NodeProviderLegacy(this)
            }
            19 -> {
                // -1 marks an unset location
                this.value = IntArray(3)
                val locations = this.value as IntArray
                for (index in locations.indices) {
                    locations[index] = -1
                }
                locations[0] = -1
                locations[1] = -1
                locations[2] = -1
            }
            24 -> this.value = hashMapOf<Any, Any>()
            else -> this.value = hashSetOf<Any>()
        }
    }

    /**
     * Builds a one-slot type 19 holder, so toString prints only that location.
     */
    constructor(location: Int) {
        this.type = 19
        val locations = IntArray(1)
        for (index in locations.indices) {
            locations[index] = -1
        }
        locations[0] = location
        this.value = locations
    }

    /**
     * Copies the array rather than sharing it, so changing either holder leaves the other alone;
     * cpyFrom must hold an IntArray.
     */
    constructor(cpyFrom: TypedHolder) {
        this.type = 19
        val source = cpyFrom.value as IntArray
        val locations = IntArray(source.size)
        for (index in locations.indices) {
            locations[index] = -1
        }
        for (index in locations.indices) {
            locations[index] = source[index]
        }
        this.value = locations
    }

    /**
     * The client is null when no provider matches; query then returns null and close does nothing.
     * An unstable client lets the provider die without taking this process down, and calls then
     * throw RemoteException.
     */
    constructor(context: Context, uri: Uri) {
        this.type = 11
        this.value = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    constructor(info: ContentInfo) {
        this.type = 21
        this.value = info
    }

    /**
     * Only the source is kept; config is not stored.
     */
    constructor(source: DataSource, config: SourceConfig) {
        this.type = 20
        this.value = source
    }

    /**
     * True when every location is -1, and also for an empty array. Example: [-1, -1, -1] gives
     * true, [-1, 0, -1] gives false.
     */
    fun isNull(): Boolean {
        for (location in value as IntArray) {
            if (location != -1) {
                return false
            }
        }
        return true
    }

    /**
     * The lock covers only the wrapping; the result is a read-only view, not a copy, so later
     * changes to the set show through it.
     */
    fun getUnmodifiableSet(): Set<Any> = synchronized(value as HashSet<Any>) { Collections.unmodifiableSet(value as HashSet<Any>) }

    fun handleUncaughtException(settingsProvider: com.google.firebase.crashlytics.internal.settings.a_2, thread: Thread,
                                ex: Throwable) {
        val core = value as com.google.firebase.crashlytics.internal.common.a_2
        // Holding the core's lock makes concurrent uncaught exceptions be handled one at a time.
        synchronized(core) {
            val message = "Handling uncaught exception \"" + ex + "\" from thread " + thread.name
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", message, null)
            }
            val timestamp: Long = System.currentTimeMillis()
            val awaitResult = core.e.H(UncaughtExceptionTask(
                    core,
                    timestamp,
                    ex,
                    thread,
                    settingsProvider))
            // Blocks until the task finishes; a timeout and any other failure are only logged, so
            // this handler never rethrows them.
            try {
                TaskAwait.await(awaitResult)
            } catch (ignored: TimeoutException) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
            }
        }
    }

    override fun getHeight(): Int = (value as ExtendedFloatingActionButton).measuredHeight

    override fun getLayoutParams() = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    fun performExtraCommand(id: Int, command: Int, arguments: Bundle?): Boolean  = false

    /**
     * l is a start time in milliseconds; started at 1,000 and now 1,250 reports 250.
     */
    override fun b(i: Int, l: Long) = (value as RequestMonitor).listener.onRequestSucceeded(i, System.currentTimeMillis() - l)

    fun getItemAt(position: Int): NodeInfo? = null

    fun getTabAt(position: Int): NodeInfo?  = null

    /**
     * Example: measured width 200, collapsed padding 16, R and S 12 each gives 200 - 32 + 24 =
     * 192.
     */
    override fun getWidth(): Int {
        val button = value as ExtendedFloatingActionButton
        return button.measuredWidth - button.collapsedPadding * 2 + button.R + button.S
    }

    /**
     * Targets the page after the view's current item with smooth scrolling, only when target.J is
     * set; the command reports success either way.
     */
    override fun perform(view: View): Boolean  {
        val pager = view as ViewPager2
        val delegate = value as PagerDelegate
        val item = pager.currentItem + 1
        val target = delegate.viewPager as ViewPager2
        if (target.J) {
            target.c(item, true)
        }
        return true
    }

    override fun accept(geometry: Any?) {
        val segment = geometry as LineSegment
        (value as SegmentSink).addSegment(segment.getCoordinate(0), segment.getCoordinate(1))
    }

    companion object {
        @Volatile
        var INSTANCE: TypedHolder? =null
    }



    /**
     * With nothing selected the dot is selected and optionally centred; otherwise it replaces the
     * current selection, which must be a SelectedTrackMarker. Any failure is reported and the tap
     * is left unconsumed.
     */
    override fun onItemSingleTap(f: OverlayItem): Boolean {
        (value as FigureMapController).apply {
            return try {
                when (f) {
                    is MapDotFigure -> {
                        val controller = this
                        when (val selectedEntry = controller.selectedMarker) {
                            null -> {
                                controller.select(
                                    FigureMarkerAdapter(f)
                                )
                                if (controller.settings.centerMapOnPoint) {
                                    controller.centerOn(f.position, false)
                                }

                            }
                            else -> {
                                controller.replaceSelection(
                                    selectedEntry as SelectedTrackMarker,
                                    FigureMarkerAdapter(f)
                                )
                            }
                        }
                        true
                    }
                    else -> false
                }
            } catch (e: Exception){
                ErrorReporter.report(e)
                false
            }
        }
    }

    /**
     * Unlike a single tap, this always selects anew and lets exceptions propagate.
     */
    override fun onItemLongPress(figure: OverlayItem): Boolean {
        (value as FigureMapController).apply {
            return when(figure){
                is MapDotFigure -> {
                    val creator : FigureMarkerAdapter = FigureMarkerAdapter(figure)
                    select(creator)

                    if (settings.centerMapOnPoint)
                        centerOn(figure.position, false)
                    true
                }
                else -> false
            }
        }
    }

    override fun zza_3(): Any = com.google.android.gms.internal.consent_sdk.e_2((value as Holder).instance as Application)


    /**
     * A failed fetch resumes with false instead of an exception, so the awaiting caller always
     * gets a boolean. A continuation can be resumed only once, so this must run once per wait.
     */
    override fun onComplete(task: TaskResult) {
        with(value as Continuation<Boolean>){
            when {
                task.succeeded() -> {
                    Log.d("RemoteConfigManager", "Remote config fetched and activated successfully")
                    resumeWith(Result.success(true))
                }
                else -> {
                    Log.e("RemoteConfigManager", "Remote config fetch failed", task.failureCause())
                    resumeWith(Result.success(false))

                }
            }
        }
    }

    override fun u(customTemplateId: String?, unconfirmedClickType: Int, nonagonPayload: String?, useCustomTabs: Boolean) {
       with(value as com.google.android.gms.ads.internal.overlay.b_2) {
           g?.J()
       }
    }

    override fun zza(exception: Throwable) {


        AdsServices.instance.errorReporter.report("SignalGeneratorImpl.initializeWebViewForSignalCollection", exception)
        with(value as com.google.android.gms.ads.nonagon.signalgeneration.f_2){

            FontCompatCallbackHelper.reportEvent(D, "sgf", Pair("sgf_reason", exception.message),
                Pair("se", "query_g"),
                Pair("ad_format", AdFormat.BANNER.name),
                Pair("rtype", Integer.toString(6)),
                Pair("scar", "true"),
                Pair("sgi_rn", Integer.toString(V.get())))
            Logger.error(
                "Failed to initialize webview for loading SDKCore. ",
                exception)
            // Retries only when flag M8 is on, U is unset and V is below the N8 limit; && stops
            // early, so V increments only when the first two hold. With V from 0 and a limit of 3,
            // retries happen at V = 0, 1 and 2.
            if (AdsConfig.instance.flags.read(Z6_2.M8) as Boolean && !U.get() && V.getAndIncrement() < (AdsConfig.instance.flags.read(Z6_2.N8) as Int))
                H3()
        }

    }

    override fun zzb(webview: Any)  {
        Logger.debug("Initialized webview successfully for SDKCore.")

        with(value as com.google.android.gms.ads.nonagon.signalgeneration.f_2){
        if (AdsConfig.instance.flags.read(Z6_2.M8) as Boolean) {

            FontCompatCallbackHelper.reportEvent(D, "sgs",
                Pair("se", "query_g"),
                Pair("ad_format", AdFormat.BANNER.name),
                Pair("rtype", Integer.toString(6)),
                Pair("scar", "true"),
                Pair("sgi_rn", Integer.toString(V.get())))
            // Setting U blocks further retries in zza.
            U.set(true)
          }
        }
    }

    /**
     * Recursive. The first non-null input's factory is stored in value and reused for every later
     * call on this holder.
     */
    fun transformGeometry(inputGeom: Geometry?, t: h): Geometry? {

        if (inputGeom == null) {
            return null
        }
        if (value ==null)
            value = inputGeom.factory

        if (inputGeom is GeometryCollection) {
            // Children are transformed recursively and null or empty results dropped; the exact
            // input class picks the output type, so a subclass falls through to a plain
            // collection.
            val inGeomNew = t.x(inputGeom,(value as GeometryFactory)) as GeometryCollection?
            val transformGeom: MutableList<Geometry> =
                ArrayList()
            for (i in 0 until inGeomNew!!.numGeometries) {
                val inputGeomN  = inGeomNew.getGeometryN(i);val inGeomN  = transformGeometry(inputGeomN, t);val feature_s = inGeomN
                if (!(feature_s == null || feature_s.isEmpty)) transformGeom.add(feature_s)
            }
            return if (inGeomNew.javaClass == MultiPoint::class.java) {
                (value as GeometryFactory).createMultiPoint((transformGeom as List<Point?>).toTypedArray())
            } else if (inGeomNew.javaClass == MultiLineString::class.java) {
                (value as GeometryFactory).createMultiLineString(
                    (transformGeom as List<LineString?>).toTypedArray()
                )
            } else if (inGeomNew.javaClass == MultiPolygon::class.java) {
                (value as GeometryFactory).createMultiPolygon((transformGeom as List<Polygon?>).toTypedArray())
            } else {
                (value as GeometryFactory).createGeometryCollection(
                    transformGeom.toTypedArray<Geometry?>()
                )
            }
        } else if (inputGeom is Polygon) {
            val inputGeomUpcast = inputGeom
            // A null result becomes an empty polygon; an empty shell empties the whole polygon,
            // while empty holes are only dropped.
            var polygonNew: Polygon? =
                t.x(inputGeomUpcast,(value as GeometryFactory)) as Polygon?
            if (polygonNew == null) {
                polygonNew = (value as GeometryFactory).createPolygon()
            }
            if (polygonNew.isEmpty) {
                return polygonNew
            }
            // A ring takes the LineString path, so t.x must return a LinearRing for a ring or the
            // cast throws.
            val exteriorAdapted = polygonNew.exteriorRing;val exterior = transformGeometry(exteriorAdapted, t) as LinearRing?
            if (exterior == null || exterior.isEmpty) {
                return (value as GeometryFactory).createPolygon()
            }
            val interiorNew: MutableList<LinearRing?> = ArrayList()
            for (i in 0 until polygonNew.numInteriorRing) {
                val interiorAdapted = polygonNew.getInteriorRingN(i);val interior = transformGeometry(interiorAdapted, t) as LinearRing?
                if (!(interior == null || interior.isEmpty)) {
                    interiorNew.add(interior)
                }
            }
            return (value as GeometryFactory).createPolygon(
                exterior, interiorNew.toTypedArray<LinearRing?>()
            )
        } else if (inputGeom is Point) {
            // The result of t.x is returned as is and may be null.
            val featureNew = t.x(inputGeom,(value as GeometryFactory))
            return featureNew
        } else if (inputGeom is LineString) {
            val featureNew = t.x(inputGeom,(value as GeometryFactory))
            return featureNew
        } else {
            Failures.fail(
                "Unsupported Geometry class: " + inputGeom.javaClass.name
            )
        }
    }

    @Throws(IOException::class)
    override fun writeTo(jo: JsonWriter) {
        JsonDefaults.value
        jo.name("params").beginObject()
        val body = value as ByteArray
        val length = body.size
        // Base64 flag 0 is DEFAULT, which adds line breaks.
        val encodedBody = Base64.encodeToString(body, 0)
        // The limit applies to raw bytes. A 12,000-byte body writes only bodydigest (MD5 of the
        // Base64 text, skipped when null) and bodylength 12000.
        if (length < 10000) {
            jo.name("body").value(encodedBody)
        } else {
            val digest = Digests.hash(encodedBody, "MD5")
            if (digest != null) {
                jo.name("bodydigest").value(digest)
            }
        }
        jo.name("bodylength").value(length.toLong())
        jo.endObject()
    }

    override fun remove() {
        (value as Subscription?)?.cancel()
        // Clearing value makes a second remove a no-op.
        value= null
    }

    override fun e(i: Int, resolver: String?, l: Long) {
         (value as RequestMonitor).listener.onRequestFailed(i, System.currentTimeMillis() - l, null, null, resolver)
    }

    /**
     * idx must index items; with no listener the tap is unconsumed.
     */
    override fun onTap(idx: Int)=  (value as ItemOverlay).listener?.onItemSingleTap((value as ItemOverlay).items.get(idx) as OverlayItem)?:false

    override fun onTrackEvent(h1: TrackEvent) {
    }

    override fun s(): ContentInfo = value as ContentInfo

    override fun onEvent(bundle: Bundle?) {
        (value as AnalyticsConnectorImpl).logEvent(bundle, "clx", "_ae")
    }

    public override fun a(): ClipData = (value as ContentInfo).clip;

    override fun getSource(): Int = (value as ContentInfo).source

    override fun q(): Int = (value as ContentInfo).flags

    override fun toString(): String = when(type){

       19 -> {
           val buffer = StringBuffer()
           val locations = value as IntArray
           // Three locations print as index 1, 0, 2; a single location prints only index 0.
           if (locations.size > 1) {
               buffer.append(org.locationtech.jts.geom.a_2.c(locations[1]))
           }
           buffer.append(org.locationtech.jts.geom.a_2.c(locations[0]))
           if (locations.size > 1) {
               buffer.append(org.locationtech.jts.geom.a_2.c(locations[2]))
           }
           buffer.toString()
       }
       21 -> "ContentInfoCompat{" + (value as ContentInfo?) + "}"
       else -> super.toString()
    }

    override fun getSupportedFeatures(): Array<String?> = (value as WebViewProviderFactoryBoundaryInterface).supportedFeatures

    override fun createWebView(w: WebView): WebViewProviderBoundaryInterface = BoundaryCasts.castTo(WebViewProviderBoundaryInterface::class.java, (value as WebViewProviderFactoryBoundaryInterface).createWebView(w)) as WebViewProviderBoundaryInterface

    override fun getStatics(): StaticsBoundaryInterface = BoundaryCasts.castTo(StaticsBoundaryInterface::class.java, (value as WebViewProviderFactoryBoundaryInterface).statics) as StaticsBoundaryInterface

    override fun getPaddingStart(): Int = (value as ExtendedFloatingActionButton).R

    override fun getPaddingEnd(): Int = (value as ExtendedFloatingActionButton).S

    /**
     * The bottom inset is not applied; insets are returned unchanged.
     */
    override fun p(v: View, insets: E0_2): E0_2 {
        with(value as InsetsLayout) {
            leftInset = insets.a()
            topInset = insets.b()
            rightInset = insets.c()
            applyInsets()
        }
        return insets
    }
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selectionArgs: Array<out String>?
    ): Cursor? {
        val client = value as ContentProviderClient? ?: return null
        return try {
            // The fixed selection has one placeholder, so selectionArgs must carry exactly one
            // value.
            client.query(
                uri,
                projection,
                "query = ?",
                selectionArgs,
                null,
                null
            )
        } catch (e: RemoteException) {
            // A dead provider or other remote failure is logged and yields null; other exceptions
            // propagate.
            android.util.Log.w(
                "FontsProvider",
                "Unable to query the content provider",
                e
            )
            null
        }
    }
    override fun close() {
        val client = value as ContentProviderClient?
        if (client != null) {
            // From API 24 ContentProviderClient is AutoCloseable, so close() is used; older
            // clients fall back to release().
            if (client is AutoCloseable) {
                client.close()
                return
            }
            if (client is ExecutorService) {
                ExecutorShutdown.shutdown(client)
                return
            }
            client.release()
        }
    }

}
