/*
 * A single kind-tagged holder that implements many unrelated callback interfaces. Each constructor
 * picks a kind and fills primary and secondary, and each method then casts those two fields to the
 * types its variant needs. A method called on a wrapper built for a different kind therefore fails
 * with a ClassCastException. The variants include gradient color and stop arrays, geometry
 * filtering, stack trace trimming, floating action button sizing, bottom sheet insets, work
 * dependency queries and operation state posting. Some methods also write the fields:
 * onMarkerSelected stores a pending position that emitGeoPoint and flushPendingPoint later read.
 */
package app.wrapper

import android.app.Activity
import android.content.Context
import android.util.Log
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.core.view.C0
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.MutableLiveData
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.impl.utils.futures.SettableFuture

import app.map.controller.MapFigureController

import availability.AvailabilityChecker

import bridge.Endpoint

import callbacks.ActionCallback

import channel.ChannelState

import checks.Checks

import collection.CompactMap

import com.dallefen.haiker.creator.models.FigureCreationPoint
import com.dallefen.haiker.creator.models.FigureMarkerHandle
import com.dallefen.haiker.model.SelectedTrackMarker
import com.google.android.gms.internal.ads.f2_2
import com.google.android.gms.internal.measurement.G1_2
import com.google.android.gms.internal.measurement.M2_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.ump.ConsentForm
import com.google.android.ump.UserMessagingPlatform

import dao.StatementAdapter

import entries.IndexedEntry

import errors.ErrorReporter

import events.EventContext

import fab.WrapSize

import files.FileStore

import graphics.EdgeInsets

import handlers.ClickHandler

import holders.DualHolder

import keys.ClassTripleKey

import labels.LabelParser

import listeners.ListenerWrapper

import maps.MapMarker

import markers.MarkerConversions

import operation.FailureState
import operation.SuccessState
import operation.WorkOperation

import registry.ServiceRegistry

import runtime.ScriptEnvironment

import settings.AppSettingsData

import sheet.SheetInsetsConfig

import sorting.SortKey

import state.OperationState

import support.LinkOpener
import support.OpenerConfig
import support.ReportHandle

import sync.StateCallback

import tasks.CompletionListener
import tasks.ItemListener
import tasks.TaskCompletion
import tasks.TaskHandle

import taskutil.TaskFactory

import trace.TraceTrimmer

import trimming.FallbackTrimmer

import com.google.android.material.internal.ViewUtils.RelativePadding as InitialPadding
import com.google.android.material.internal.ViewUtils as ViewHelper

import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.TreeMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.GeometryCollection
import org.locationtech.jts.geom.GeometryFilter

/**
 * Multi-purpose holder whose behaviour depends on [kind]; [primary] and [secondary]
 * carry the state used by the variant in question.
 */
class TypedWrapper(
    @JvmField val kind: Int,
    @JvmField
    var primary: Any?,
    @JvmField var secondary: Any?
) : ActionCallback, WorkOperation, ListenerWrapper, ItemListener, OnApplyWindowInsetsListener, ClickHandler,
    GeometryFilter, TraceTrimmer, CompletionListener, UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    /**
     * Leaves both fields null and ignores flag; collectGeometries uses this form with kind 17 and
     * assigns the fields afterwards.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null, null)

    /**
     * Kind 21 stores the channel state as primary and the endpoint as secondary; mode is not used.
     */
    constructor(endpoint: Endpoint?, state: ChannelState?, mode: Int) : this(21, state, endpoint)

    /**
     * Rearranged argument order for the primary constructor; the boolean only distinguishes the
     * signature.
     */
    constructor(secondary: Any?, kind: Int, primary: Any?, unused: Boolean) : this(kind, primary, secondary)

    /**
     * Kind 23 feeds toString, where secondary supplies the class name and primary holds the string
     * segments joined inside braces.
     */
    constructor(instance: Any?) : this(23, null, null) {
        Checks.checkNotNull(instance)
        this.secondary = instance
        this.primary = ArrayList<Any?>()
    }

    /**
     * Kind selects a preset container pair; any kind not listed gets an AtomicReference and an
     * empty CompactMap, which is the map putEntry locks on and writes to.
     */
    constructor(kind: Int) : this(kind, null, null) {
        when (kind) {
            2 -> {
                this.primary = Any()
            }
            4 -> {
                this.primary = HashMap<Any?, Any?>()
                this.secondary = HashMap<Any?, Any?>()
            }
            8 -> {
                this.primary = MutableLiveData<Any?>()
                this.secondary = SettableFuture<Any?>()
                // postState casts both fields, so this call must come after the two assignments;
                // IN_PROGRESS is neither a success nor a failure, so the future stays pending.
                postState(WorkOperation.IN_PROGRESS)
            }
            19 -> {
                // Kind 19 pairs a list kept in insertion order with a TreeMap ordered by SortKey,
                // and addEntry fills both together.
                this.primary = ArrayList<Any?>()
                this.secondary = TreeMap<Any?, Any?>()
            }
            24 -> {
                val checker = AvailabilityChecker.instance
                this.primary = SparseIntArray()
                this.secondary = checker
            }
            29 -> {
                this.primary = TreeMap<Any?, Any?>()
                this.secondary = TreeMap<Any?, Any?>()
            }
            else -> {
                this.primary = AtomicReference<Any?>()
                this.secondary = CompactMap<Any?, Any?>(0)
            }
        }
    }

    /**
     * Primary is the database that getDependentWorkIds queries; kind 15 builds the
     * StatementAdapter with 3, and every other kind builds it with 0.
     */
    constructor(database: WorkDatabase_Impl?, kind: Int) : this(kind, null, null) {
        when (kind) {
            15 -> {
                this.primary = database
                this.secondary = StatementAdapter(database, 3)
            }
            else -> {
                this.primary = database
                this.secondary = StatementAdapter(database, 0)
            }
        }
    }

    /**
     * Kind 18 holds the trimmer chain and a FallbackTrimmer built with 24; trimStackTrace uses the
     * fallback when more than 1024 frames remain.
     */
    constructor(trimmers: Array<TraceTrimmer>?) : this(18, null, null) {
        this.primary = trimmers
        this.secondary = FallbackTrimmer(24)
    }

    constructor(parent: Context?) : this(9, parent, null)

    /**
     * Kind 3 keeps the raw string together with a LabelParser built from that same string.
     */
    constructor(parent: String?) : this(3, parent, LabelParser(parent, null))

    /**
     * Kind 5 uses parallel color and stop arrays sized by colors. Positions must have at least as
     * many items as colors, or get throws IndexOutOfBoundsException, and any extra positions are
     * dropped.
     */
    constructor(colors: ArrayList<Int>, positions: ArrayList<Float>) : this(5, null, null) {
        val count = colors.size
        val colorArray = IntArray(count)
        val positionArray = FloatArray(count)
        this.primary = colorArray
        this.secondary = positionArray
        for (i in 0 until count) {
            colorArray[i] = colors.get(i)
            positionArray[i] = positions.get(i)
        }
    }

    /**
     * Two colors get the stops 0 and 1, so the blend runs across the whole range.
     */
    constructor(color1: Int, color2: Int) : this(5, null, null) {
        this.primary = intArrayOf(color1, color2);
        this.secondary = floatArrayOf(0.0f, 1.0f);
    }

    /**
     * Three colors get the stops 0, 0.5 and 1, which places color2 exactly at the midpoint.
     */
    constructor(color1: Int, color2: Int, color3: Int) : this(5, null, null) {
        this.primary = intArrayOf(color1, color2, color3);
        this.secondary = floatArrayOf(0.0f, 0.5f, 1.0f);
    }

    /**
     * Kind 0 attaches a text watcher to the EditText and installs a factory that every such
     * EditText shares.
     */
    constructor(editText: EditText) : this(0, editText, null) {
        val watcher = EditTextWatcher(editText)
        this.secondary = watcher
        editText.addTextChangedListener(watcher)
        // This is double-checked lazy initialisation. The unlocked read skips the lock once
        // instance is set, and the second read inside the lock stops two threads from each
        // creating a factory.
        var editableFactory = WatcherEditableFactory.instance
        if (editableFactory == null) {
            synchronized(WatcherEditableFactory.lock) {
                editableFactory = WatcherEditableFactory.instance
                if (editableFactory == null) {
                    editableFactory = WatcherEditableFactory()
                    try {
                        // The platform ChangeWatcher class is loaded without being initialised.
                        // Any failure here is swallowed, which leaves changeWatcherClass unset,
                        // but the factory is still published.
                        WatcherEditableFactory.changeWatcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            WatcherEditableFactory::class.java.classLoader
                        )
                    } catch (ignored: Throwable) {
                    }
                    WatcherEditableFactory.instance = editableFactory
                }
            }
        }
        editText.setEditableFactory(editableFactory)
    }

    /**
     * Kind 16 keeps the map controller in secondary; onMarkerSelected later stores the pending
     * position in primary.
     */
    constructor(controller: MapFigureController?) : this(16, null, controller)

    companion object {
        @JvmStatic
        fun collectGeometries(geometry: Geometry, type: Class<*>, results: ArrayList<Any?>) {
            if (type.isAssignableFrom(geometry.javaClass)) {
                results.add(geometry)
                return
            }
            if (geometry is GeometryCollection) {
                val extractor = TypedWrapper(17, false)
                extractor.primary = type
                extractor.secondary = results
                geometry.apply(extractor)
            }
        }
    }

    /**
     * This is the filter half of collectGeometries: primary is the wanted Class and secondary is
     * the result list.
     */
    override fun filter(geometry: Geometry) {
        if ((this.primary as Class<*>).isAssignableFrom(geometry.javaClass)) {
            (this.secondary as ArrayList<Any?>).add(geometry)
        }
    }

    /**
     * The list keeps every entry. In the map, an entry whose SortKey equals an existing key
     * replaces the earlier value, so the list can hold more entries than the map.
     */
    fun addEntry(entry: IndexedEntry) {
        val chats = this.primary as ArrayList<Any?>
        chats.add(entry)
        val key = SortKey(entry.keyValue)
        val referenceChatMap = this.secondary as TreeMap<Any?, Any?>
        referenceChatMap.put(key, entry)
    }

    /**
     * The height comes from c0: -1 fills the parent, 0 or -2 use the measured height, and any
     * other value is returned as is. For example, with c0 -1, a parent 200 high, padding 8 and 8,
     * and margins 4 and 4, the result is 200 - 8 - 16 = 176.
     */
    override fun getHeight(): Int {
        val holder = this.primary as WrapSize
        val viewHolder: View = holder.button as ExtendedFloatingActionButton
        val sizeFab = this.secondary as ExtendedFloatingActionButton
        val c0 = sizeFab.c0
        when (c0) {
            -1 -> {
                // Without a parent View there is nothing to fill, so the measured height of the
                // button held by WrapSize is used.
                val parent = sizeFab.getParent() as? View
                if (parent == null) {
                    return viewHolder.getMeasuredHeight()
                }
                val layoutParams = parent.getLayoutParams()
                // A wrap-content (-2) parent takes its size from its children, so it cannot be
                // filled and measurement is used instead; missing layout params are treated as
                // fillable.
                if (layoutParams == null || layoutParams.height != -2) {
                    val paddingTop = parent.getPaddingTop()
                    val paddingBottom = parent.getPaddingBottom()
                    var margin = 0
                    val fabLayoutParams = sizeFab.getLayoutParams()
                    if (fabLayoutParams is ViewGroup.MarginLayoutParams) {
                        margin = fabLayoutParams.topMargin + fabLayoutParams.bottomMargin
                    }
                    return parent.getHeight() - margin - (paddingTop + paddingBottom)
                }
                return viewHolder.getMeasuredHeight()
            }
            0, -2 -> return viewHolder.getMeasuredHeight()
            else -> return c0
        }
    }

    /**
     * Handles only markers of type TRACKPOINT; all others are ignored. It finds the figure point
     * with the same id and moves the marker to that point's position. It then either updates the
     * existing selection or adds a new handle and calls moveTo. Exceptions are reported rather
     * than thrown.
     */
    override fun onMarkerSelected(marker: MapMarker) {
        val handle = this.secondary as MapFigureController
        try {
            val type = marker.getType()
            if (type == "TRACKPOINT") {
                val figure = handle.figure
                var geoPoint: LatLng? = null
                if (figure != null) {
                    val points = figure.points
                    if (points != null) {
                        var point: FigureCreationPoint? = null
                        for (findingModel in points) {
                            if ((findingModel as FigureCreationPoint).id.equals(marker.getId())) {
                                point = findingModel
                                break
                            }
                        }
                        if (point != null) {
                            val geo = point.point
                            if (geo != null) {
                                val converted = geo.geoPoint
                                if (converted != null) {
                                    marker.setPosition(converted)
                                    geoPoint = converted
                                }
                            }
                        }
                    }
                }
                // Stored for emitGeoPoint and flushPendingPoint. It is null when no point matched,
                // and both of those methods then do nothing.
                this.primary = geoPoint
                val candidate = handle.selectedMarker
                if (candidate != null) {
                    val model = FigureMarkerHandle()
                    model.marker = marker
                    handle.updateSelection(candidate as SelectedTrackMarker, model)
                    return
                }
                val model = FigureMarkerHandle()
                model.marker = marker
                handle.addMarkerHandle(model)
                handle.moveTo(MarkerConversions.positionOf(marker), false)
                return
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }

    /**
     * Traces of 1024 frames or fewer come back unchanged. For a 3000-frame trace, the first
     * trimmer receives all 3000 frames. If it returns 1500, the fallback trims further; if it
     * returns 900, that result is returned.
     */
    override fun trimStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        if (elements.size <= 1024) {
            return elements
        }
        val trimmers = this.primary as Array<TraceTrimmer>
        var current = elements
        // Only the first trimmer is consulted, and it works on the untrimmed trace.
        for (i in 0 until 1) {
            val trimmer = trimmers[i]
            if (current.size <= 1024) {
                break
            }
            current = trimmer.trimStackTrace(elements)
        }
        if (current.size > 1024) {
            val tailTrimmer = this.secondary as FallbackTrimmer
            return tailTrimmer.trimStackTrace(current)
        }
        return current
    }

    /**
     * Same as emitGeoPoint, but the pending point is then cleared, so a second call does nothing.
     * The marker must be non-null whenever a point is pending.
     */
    override fun flushPendingPoint(marker: MapMarker?) {
        val point = this.primary as LatLng?
        if (point != null) {
            marker!!.setPosition(point)
        }
        this.primary = null
    }

    override fun getStartWidth(): Int {
        val fabOver = this.secondary as ExtendedFloatingActionButton
        return fabOver.S
    }

    /**
     * Width is always MATCH_PARENT (-1). Height is c0, except that 0 maps to WRAP_CONTENT (-2), so
     * 0 and -2 give the same result, matching getHeight.
     */
    override fun getLayoutParams(): ViewGroup.LayoutParams {
        val fab = this.secondary as ExtendedFloatingActionButton
        val height = fab.c0
        return ViewGroup.LayoutParams(-1, if (height == 0) -2 else height)
    }

    /**
     * Width counterpart of getHeight with no c0 check. It fills the parent width minus padding and
     * horizontal margins, unless the parent is absent or wraps its content.
     */
    override fun getWidth(): Int {
        val holder = this.primary as WrapSize
        val fab: View = this.secondary as ExtendedFloatingActionButton
        val parent = fab.getParent() as? View ?: return holder.getWidth()
        val layoutParams = parent.getLayoutParams()
        if (layoutParams == null || layoutParams.width != -2) {
            val paddingLeft = parent.getPaddingLeft()
            val paddingRight = parent.getPaddingRight()
            var margin = 0
            val fabLayoutParams = fab.getLayoutParams()
            if (fabLayoutParams is ViewGroup.MarginLayoutParams) {
                margin = fabLayoutParams.leftMargin + fabLayoutParams.rightMargin
            }
            return parent.getWidth() - margin - (paddingLeft + paddingRight)
        }
        return holder.getWidth()
    }

    override fun emitGeoPoint(marker: MapMarker?) {
        val point = this.primary as LatLng?
        if (point != null) {
            marker!!.setPosition(point)
        }
    }

    /**
     * Appends a name=value parameter to the list in primary; a null value still goes through
     * toString and becomes the text null.
     */
    fun addParam(value: Any?, name: String?) {
        val param = f2_2.j(name, "=", value.toString())
        val params = this.primary as ArrayList<Any?>
        params.add(param)
    }

    /**
     * The boolean from createNewFile is ignored, so an existing marker file counts as success;
     * only an IOException is logged.
     */
    fun createMarkerFile() {
        val markerName = this.primary as String
        try {
            val store = this.secondary as FileStore
            File(store.directory as File, markerName).createNewFile()
        } catch (e: IOException) {
            val tag = "FirebaseCrashlytics"
            Log.e(tag, "Error creating marker: $markerName", e)
        }
    }

    /**
     * Returns the ids of work specs whose prerequisite is id. A null id is bound as SQL NULL, and
     * since "= NULL" matches no row, that case yields an empty list.
     */
    fun getDependentWorkIds(id: String?): ArrayList<String?> {
        val db: RoomDatabase = this.primary as WorkDatabase_Impl
        val statement = RoomSQLiteQuery.a(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        if (id == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, id)
        }
        db.assertNotSuspendingTransaction()
        val cursorQuery = com.bumptech.glide.d_2.C(db, statement)
        try {
            val strings = ArrayList<String?>(cursorQuery.getCount())
            while (cursorQuery.moveToNext()) {
                strings.add(cursorQuery.getString(0))
            }
            return strings
        } finally {
            // Runs even if reading fails, so the cursor is closed and the query is released on
            // every path.
            cursorQuery.close()
            statement.release()
        }
    }

    /**
     * Locking on the map itself keeps concurrent puts from interleaving; a key equal to an
     * existing one replaces its list.
     */
    fun putEntry(firstClass: Class<*>?, secondClass: Class<*>?, thirdClass: Class<*>?, list: List<*>?) {
        synchronized(this.secondary as CompactMap<Any?, Any?>) {
            (this.secondary as CompactMap<Any?, Any?>).put(ClassTripleKey(firstClass, secondClass, thirdClass), list)
        }
    }

    /**
     * Secondary maps each marker to a value that is itself a key into primary, so removing a
     * marker also drops that entry. For an unknown marker, extra is null and the null key is
     * removed from primary.
     */
    fun removeKey(key: MapMarker?) {
        val keyMap = this.secondary as HashMap<Any?, Any?>
        val extra = keyMap.get(key)
        keyMap.remove(key)
        val valueMap = this.primary as HashMap<Any?, Any?>
        valueMap.remove(extra)
    }

    override fun getHeightStart(): Int {
        val fabOver = this.secondary as ExtendedFloatingActionButton
        return fabOver.R
    }

    /**
     * When the task finishes, the completion held in primary is removed from the map in the
     * holder's second field; result is not used.
     */
    override fun onComplete(result: TaskHandle?) {
        val holder = this.secondary as DualHolder
        (holder.second as MutableMap<Any?, Any?>).remove(this.primary as TaskCompletion)
    }

    /**
     * Shows the loaded form over the Activity in primary, with the dismiss listener from
     * secondary.
     */
    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        val activity = this.primary as Activity
        form.show(activity, this.secondary as ConsentForm.OnConsentFormDismissedListener)
    }

    /**
     * Padding is recomputed from the initial padding saved in secondary plus the current insets,
     * so repeated dispatches do not stack. Under RTL, the initial start and end values swap sides.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val config = this.primary as SheetInsetsConfig
        val padding = this.secondary as InitialPadding
        val initialStart = padding.start
        val initialEnd = padding.end
        val initialBottom = padding.bottom
        val impl: C0 = insets.a
        // 7 = system bars, 32 = mandatory system gestures
        val systemInsets: EdgeInsets = impl.f(7)
        val gestureInsets: EdgeInsets = impl.f(32)
        val sheetBehavior = config.behavior as BottomSheetBehavior<*>
        val topInset = systemInsets.top
        val rightInset = systemInsets.right
        val leftInset = systemInsets.left
        sheetBehavior.O = topInset
        val isRTL = ViewHelper.isLayoutRtl(view)
        var bottomPadding = view.getPaddingBottom()
        var startPadding = view.getPaddingLeft()
        var endPadding = view.getPaddingRight()
        val padBottom = sheetBehavior.G
        // When G is set, the bottom padding becomes the inset value plus the initial bottom
        // padding, and that inset is also written to N.
        if (padBottom) {
            val insetBottom = insets.a()
            sheetBehavior.N = insetBottom
            bottomPadding = insetBottom + initialBottom
        }
        if (sheetBehavior.H) {
            startPadding = (if (isRTL) initialEnd else initialStart) + leftInset
        }
        if (sheetBehavior.I) {
            endPadding = (if (!isRTL) initialEnd else initialStart) + rightInset
        }
        val layoutParams = view.getLayoutParams() as ViewGroup.MarginLayoutParams
        var marginChanged = false
        // Each margin is written only when it differs, and setLayoutParams runs once at most, so
        // unchanged insets do not trigger a layout request.
        if (sheetBehavior.K && layoutParams.leftMargin != leftInset) {
            layoutParams.leftMargin = leftInset
            marginChanged = true
        }
        if (sheetBehavior.L && layoutParams.rightMargin != rightInset) {
            layoutParams.rightMargin = rightInset
            marginChanged = true
        }
        if (sheetBehavior.M && layoutParams.topMargin != systemInsets.top) {
            layoutParams.topMargin = systemInsets.top
            marginChanged = true
        }
        if (marginChanged) {
            view.setLayoutParams(layoutParams)
        }
        view.setPadding(startPadding, view.getPaddingTop(), endPadding, bottomPadding)
        val handleGestures = config.handleGestureInsets
        if (handleGestures) {
            sheetBehavior.E = gestureInsets.bottom
        }
        // Insets are returned unconsumed on both paths; the extra call on the behavior happens
        // only when G or handleGestureInsets is set.
        if (!padBottom && !handleGestures) {
            return insets
        }
        sheetBehavior.O()
        return insets
    }

    /**
     * Primary receives every state. Secondary receives only success states and the error from a
     * failure, so any other state leaves the future untouched.
     */
    fun postState(state: OperationState) {
        val future = this.secondary as SettableFuture<Any?>
        (this.primary as MutableLiveData<Any?>).i(state)
        if (state is SuccessState) {
            future.i(state)
        } else if (state is FailureState) {
            future.j(state.error)
        }
    }

    /**
     * Runs each block in primary in ascending key order, passing a one-item list holding an M2_2
     * built from context. The event is cloned before each block and restored when the derived
     * value is 2, or -1 when the result is not g_2. The entries in secondary then run, and their
     * results are ignored.
     */
    fun executeBlocks(environment: ScriptEnvironment?, context: EventContext) {
        val setupActions = this.secondary as TreeMap<Int, o_2>
        val onFailure = M2_2(context)
        val block = this.primary as TreeMap<Int, o_2>
        for (key in block.keys) {
            val copy = (context.event as com.google.android.gms.internal.measurement.c_2).clone()
                as com.google.android.gms.internal.measurement.c_2
            val metaData = block.get(key)!!.b(environment, Collections.singletonList(onFailure))
            val firstParam = if (metaData is com.google.android.gms.internal.measurement.g_2) {
                G1_2.l(metaData.a)
            } else {
                -1
            }
            if (firstParam == 2 || firstParam == -1) {
                context.event = copy
            }
        }
        for (setup in setupActions.keys) {
            val again = setupActions.get(setup)!!.b(environment, Collections.singletonList(onFailure))
            if (again is com.google.android.gms.internal.measurement.g_2) {
                G1_2.l(again.a)
            }
        }
    }

    /**
     * Swaps the callback under primary's monitor, so primary must be non-null; kind 2 sets it to a
     * plain lock object.
     */
    fun setCallback(callback: StateCallback?) {
        synchronized(this.primary!!) {
            this.secondary = callback
        }
    }

    /**
     * Both branches return an already-completed task, so null settings end the chain with a
     * warning rather than a failure. Non-null settings trigger calls on the client stored in the
     * owner's second field, passing along the executor from primary.
     */
    override fun then(result: Any?): TaskHandle {
        val appSettings = result as AppSettingsData?
        val d = this.secondary as ReportHandle
        if (appSettings != null) {
            val gate = d.owner as DualHolder
            val client = gate.second as com.google.firebase.crashlytics.internal.common.a_2
            com.google.firebase.crashlytics.internal.common.a_2.b(gate.second as com.google.firebase.crashlytics.internal.common.a_2)
            client.m.p(this.primary as Executor, null)
            client.q_2.d(null)
            return TaskFactory.completed(null)
        }
        val tag = "FirebaseCrashlytics"
        Log.w(tag, "Received null app settings at app startup. Cannot send cached reports", null)
        return TaskFactory.completed(null)
    }

    /**
     * Kind 23 with a secondary of class Foo and segments a=1 and b=2 gives Foo{a=1, b=2}; kinds
     * other than 22 and 23 use the default Object text.
     */
    override fun toString(): String {
        if (this.kind == 22) {
            val lower = this.primary as EdgeInsets?
            val upper = this.secondary as EdgeInsets?
            return "Bounds{lower=$lower upper=$upper}"
        }
        if (this.kind == 23) {
            val builder = StringBuilder(100)
            builder.append(this.secondary!!.javaClass.simpleName)
            builder.append('{')
            val segments = this.primary as ArrayList<*>
            var index = 0
            val total = segments.size
            while (index < total) {
                builder.append(segments.get(index) as String?)
                if (index < total - 1) {
                    builder.append(", ")
                }
                ++index
            }
            builder.append('}')
            return builder.toString()
        }
        return super.toString()
    }

    /**
     * Opens url using the Context in primary and the string in secondary; returns true on every
     * call to mark the click as handled.
     */
    override fun handleUrlClick(url: String?): Boolean {
        val config: OpenerConfig = LinkOpener.config
        val opener: LinkOpener = ServiceRegistry.instance.linkOpener
        LinkOpener.open(this.primary as Context, this.secondary as String, url)
        return true
    }
}
