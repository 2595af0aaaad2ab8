/*
 * Bundles many unrelated helpers behind one class: the integer kind, fixed at construction,
 * decides what the untyped slots primary and secondary hold, and so which methods make sense on an
 * instance. Each constructor fills the two slots for one or more kinds. Each method then casts the
 * slots to the types its own feature expects, so a method called on an instance built for another
 * kind will generally fail its cast. The features include map-marker event routing, WorkManager
 * database queries, an HTTP retry loop with backoff, constraint-set XML parsing, failing pending
 * results, and consent and Crashlytics task chaining. Only zza_3 and then read kind at run time to
 * choose a branch.
 */
package app.dispatch

import adlog.AdLog
import analytics.AnalyticsEventReceiver
import android.animation.ValueAnimator
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.util.SparseArray
import android.util.Xml
import android.widget.FrameLayout
import androidx.fragment.app.C_2
import androidx.room.A_2
import androidx.room.RoomDatabase
import androidx.room.u_2
import androidx.work.impl.WorkDatabase_Impl
import anim.AnimationCallback
import animators.TaggedAnimatorListener
import app.map.callback.InfoWindowClickListener
import app.map.callback.InfoWindowLongClickListener
import app.map.callback.MarkerClickListener
import app.map.callback.MarkerDragListener
import appset.AppSetIdClient
import availability.ServiceAvailability
import breadcrumbs.BreadcrumbReceiver
import callbacks.IntTaggedRunnable
import checks.Checks
import com.android.volley.AuthFailureError
import com.android.volley.ClientError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.google.android.gms.ads.nonagon.signalgeneration.h
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
import com.google.android.gms.internal.ads.M6
import com.google.android.gms.internal.ads.s3_2
import com.google.android.gms.internal.ads.zzapq
import com.google.android.gms.internal.consent_sdk.E_2
import com.google.android.gms.internal.consent_sdk.F_2
import com.google.android.gms.internal.consent_sdk.I_2
import com.google.android.gms.internal.consent_sdk.n_2
import com.google.android.gms.internal.consent_sdk.o_2
import com.google.android.gms.internal.consent_sdk.v_2
import com.google.android.gms.internal.consent_sdk.w_2
import com.google.android.gms.internal.measurement.G1_2
import com.google.android.gms.internal.measurement.s_2
import com.google.android.gms.internal.measurement.zzbv
import common.ResultCallback
import common.TaggedCallable
import consent.ApplicationModule
import consentdeps.ConsentDependencies
import constraints.CustomAttributeParser
import constraints.LayoutStateSet
import constraints.ViewConstraint
import crashlytics.CrashlyticsCore
import crashlytics.ResourceIds
import fontrequest.FontRequestCallback
import fonts.TypefaceResult
import http.BackoffRetryPolicy
import http.CacheEntry
import http.HttpLog
import http.HttpRequest
import http.NetworkResult
import maps.MapMarker
import markers.MarkerCollection
import measure.ScriptScope
import org.locationtech.jts.geom.Coordinate
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import origin.CrashlyticsOriginReceiver
import pairs.TaggedPair
import planar.GraphNode
import planar.SegmentIntersection
import registry.ClassPairEntry
import runnables.TaggedRunnable
import settings.AppSettings
import startup.HolderRunnable
import taskutil.TaskUtils
import tasks.MainExecutors
import tasks.PendingTask
import tasks.PendingTaskImpl
import tasks.TaskContinuation
import tasks.TaskResultSource
import topology.NodeFactory
import ui.ScreenHost
import workdb.EntityInserter
import workdb.WorkRecord
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.IdentityHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

/**
 * Multi-purpose holder: the meaning of [primary] and [secondary] depends on [kind],
 * each kind serving a separate feature.
 */
class TaggedHolder : AppSetIdClient, InfoWindowClickListener, MarkerClickListener, MarkerDragListener,
	InfoWindowLongClickListener, s3_2, TaskContinuation, E_2 {
	/**
	 * Set exactly once by each constructor; most methods never check it and rely on the caller
	 * having built the right kind.
	 */
	val kind: Int
	/**
	 * Holds a different type per kind (list, map, database, animator, resources, file, receiver
	 * and so on); methods cast it on every access.
	 */
	var primary: Any? = null
	/**
	 * Companion slot to primary; its type is likewise decided by the constructor and kind.
	 */
	var secondary: Any? = null

	/**
	 * Kinds 12, 13 and 20 get pairs of thread-safe containers. Kind 20 uses synchronized weak-key
	 * maps, so an entry disappears once its key is otherwise unreachable, and failPending locks
	 * and copies maps of this shape. Any other kind gets an ArrayList plus a HashMap, the pair
	 * that getOrAddBucket and getMatchingClasses work on.
	 */
	constructor(i: Int) {
		this.kind = i
		when (i) {
			12 -> {
				this.primary = AtomicInteger()
				this.secondary = AtomicInteger()
			}

			13 -> {
				this.primary = ConcurrentHashMap<Any, Any>()
				this.secondary = ConcurrentHashMap<Any, Any>()
			}

			20 -> {
				this.primary = Collections.synchronizedMap<Any, Any>(WeakHashMap<Any, Any>())
				this.secondary = Collections.synchronizedMap<Any, Any>(WeakHashMap<Any, Any>())
			}

			else -> {
				this.primary = ArrayList<Any>()
				this.secondary = HashMap<Any, Any>()
			}
		}
	}

	/**
	 * Kind 17: true makes the animator run from 1.0 down to 0.0, false from 0.0 up to 1.0. The
	 * secondary slot is left null here, so createAnimator adds no listener unless secondary is
	 * assigned later.
	 */
	constructor(z: Boolean) {
		this.kind = 17
		if (z) {
			this.primary = ValueAnimator.ofFloat(1.0f, 0.0f)
		} else {
			this.primary = ValueAnimator.ofFloat(0.0f, 1.0f)
		}
	}

	/**
	 * Kind 19: the TreeMap orders its keys by comparison, so two equal coordinates resolve to the
	 * same node in getOrCreateNode, and the factory in secondary builds nodes only on a miss.
	 */
	constructor(c1: NodeFactory) {
		this.kind = 19
		this.primary = TreeMap<Any, Any>()
		this.secondary = c1
	}

	constructor(cVar: com.google.firebase.sessions.w_2) {
		this.kind = 4
		HashMap<Any, Any>()
		// The secondary map starts empty, and the wrapped object goes into primary.
		this.secondary = HashMap<Any, Any>()
		this.primary = cVar
		// Posting to the main looper defers HolderRunnable until after the constructor returns,
		// even when the constructor already runs on the main thread, so the runnable sees fully
		// assigned fields.
		Handler(Looper.getMainLooper()).post(HolderRunnable(this, 5))
	}

	/**
	 * Kind 23 keeps the Resources and the package name owning a fixed resource id, which getString
	 * uses to resolve names. Kind 25 keeps only the context, leaving primary null for getCacheDir
	 * to fill lazily. Every other kind wraps an app-set-id client around the context and a
	 * process-wide shared instance.
	 */
	constructor(context: Context, i: Int) {
		this.kind = i
		if (i == 23) {
			Checks.checkNotNull(context)
			val resources = context.resources
			this.primary = resources
			this.secondary = resources.getResourcePackageName(2131886205)
			return
		}
		if (i == 25) {
			this.secondary = context
			this.primary = null
			return
		}
		this.primary = AppSetIdClientImpl(context, ServiceAvailability.INSTANCE)
		// The class lock makes sure only one shared instance is ever built, even when several
		// constructors race. The application context is used so that the shared object does not
		// keep the caller's possibly shorter-lived context.
		synchronized(com.google.android.gms.internal.appset.b_2::class.java) {
			if (com.google.android.gms.internal.appset.b_2.g == null) {
				com.google.android.gms.internal.appset.b_2.g =
					com.google.android.gms.internal.appset.b_2(context.applicationContext)
			}
			this.secondary = com.google.android.gms.internal.appset.b_2.g
		}
	}

	constructor(database: WorkDatabase_Impl, i: Int) {
		this.kind = i
		// Both branches keep the database in primary; only the integer tag handed to
		// EntityInserter differs, 6 for kind 15 and 1 otherwise.
		when (i) {
			15 -> {
				this.primary = database
				this.secondary = EntityInserter(database, 6)
			}

			else -> {
				this.primary = database
				this.secondary = EntityInserter(database, 1)
			}
		}
	}

	/**
	 * Kind 22: the set compares by identity, so two equal but distinct objects are both kept.
	 */
	constructor(d: RoomDatabase) {
		this.kind = 22
		this.primary = d
		this.secondary = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
	}

	/**
	 * Leaves both slots null; the flag has no effect on the fields.
	 */
	constructor(i: Int, z: Boolean) {
		this.kind = i
	}

	/**
	 * The argument order is crossed: the first object lands in secondary and the second in
	 * primary.
	 */
	constructor(i: Int, o1: Any?, o2: Any?) {
		this.kind = i
		this.secondary = o1
		this.primary = o2
	}

	/**
	 * Same crossed order as the three-argument form: o1 goes to secondary and o2 to primary.
	 */
	constructor(o1: Any?, i: Int, o2: Any?, o3: Any?) {
		this.kind = i
		this.secondary = o1
		this.primary = o2
	}

	/**
	 * Unlike the other generic overloads, this one keeps the argument order: o1 goes to primary
	 * and o2 to secondary.
	 */
	constructor(o1: Any?, i: Int, o2: Any?, z: Boolean) {
		this.kind = i
		this.primary = o1
		this.secondary = o2
	}

	/**
	 * Kind 24: primary is the connection object that performRequest calls, and secondary is the
	 * helper passed to the body reader.
	 */
	constructor(cbVar: A_2) {
		this.kind = 24
		val cVar = com.android.volley.toolbox.a_2()
		this.primary = cbVar
		this.secondary = cVar
	}

	/** Detects the development platform (Unity or Flutter) of the host app. */
	constructor(pair: TaggedPair) {
		this.kind = 8

		val context = pair.first as Context
		val ia = ResourceIds.getResourceId(
			context,
			"com.google.firebase.crashlytics.unity_version",
			"string"
		)

		// A nonzero id means the resource is present in the app, so the platform is taken as
		// detected and its version string is kept in secondary.
		if (ia != 0) {
			this.primary = "Unity"
			val string = context.resources.getString(ia)
			this.secondary = string

			val format = "Unity Editor version is: $string"
			if (Log.isLoggable("FirebaseCrashlytics", 2)) {
				Log.v("FirebaseCrashlytics", format, null)
			}

			return
		}

		// Without that resource, the platform is detected by trying to open a known asset; only a
		// successful open counts, and an IOException means absent.
		var b = false
		if (context.assets != null) {
			try {
				val open = context.assets.open("flutter_assets/NOTICES.Z")
				open?.close()
				b = true
			} catch (e: IOException) {
				b = false
			}
		}

		if (b) {
			this.primary = "Flutter"
			this.secondary = null
			if (Log.isLoggable("FirebaseCrashlytics", 2)) {
				Log.v(
					"FirebaseCrashlytics",
					"Development platform is: Flutter",
					null
				)
			}
		} else {
			// Neither probe matched, so both slots stay null.
			this.primary = null
			this.secondary = null
		}
	}

	constructor(
		host: ScreenHost?,
		bottomNavigationBar: C_2?,
		video: FrameLayout?
	) {
		// Kind 5 keeps the navigation bar in primary and the video container in secondary.
		this.kind = 5
		this.primary = bottomNavigationBar
		this.secondary = video
	}

	companion object {
		@JvmStatic
		fun create(): TaggedHolder {
			// Because of the crossed argument order, M6(25) lands in primary and M6(26) in
			// secondary.
			return TaggedHolder(3, M6(26), M6(25))
		}
	}

	/**
	 * Maps each element's toString() to the same s_ in primary's map. A later registration with an
	 * equal string replaces the earlier one, and evaluate reads this map.
	 */
	fun registerTags(s_: s_2) {
		for (zzbvVar in s_.a as ArrayList<zzbv>) {
			(this.primary as HashMap<Any?, Any?>)[zzbvVar.toString()] = s_
		}
	}

	/**
	 * Instance of kind 27, reached through zza_3. The double-bang throws NullPointerException when
	 * primary is null. w_2.c runs on v_2.a before that same value goes into the result.
	 */
	fun createConsentInfo(): n_2 {
		val cVarA = this.primary as F_2?
		val oVarA = cVarA!!.zza_3() as o_2
		val vVarA = v_2.a
		w_2.c(vVarA)
		val rVarT = (this.secondary as ConsentDependencies).provideRequestFactory()
		return n_2(oVarA, vVarA, rVarT)
	}

	/**
	 * The branch zza_3 takes for every kind other than 27; primary must hold an application module
	 * and secondary an F_2 provider.
	 */
	fun createConsentSdk(): I_2 {
		val applicationA = (this.primary as ApplicationModule).application as Application
		val thVarA =
			(this.secondary as F_2).zza_3() as com.google.android.gms.internal.consent_sdk.e_2
		return I_2(applicationA, thVarA)
	}

	/**
	 * On a load failure, logs the URL kept in primary together with the error, then reports null
	 * to the callback in secondary, so the caller sees the failure as a null result.
	 */
	override fun a(zzapqVar: zzapq) {
		val format = zzapqVar.toString()
		AdLog.error("Failed to load URL: ${this.primary as String?}\n$format")
		(this.secondary as ResultCallback).onResult(null)
	}

	override fun getAppSetIdInfo(): PendingTaskImpl {
		// The client in primary does the lookup; the continuation h(this, 17) is then applied on
		// the main executor, and the caller receives that derived task.
		val task = (this.primary as AppSetIdClientImpl).getAppSetIdInfo()
		val continuation = h(this, 17)
		return task.continueWith(MainExecutors.MAIN, continuation)
	}

	override fun onInfoWindowLongClick(markerOptionsVar: MapMarker) {

		// Marker events are routed through secondary's map from a marker to the collection that
		// owns it.
		val marker =
			(this.secondary as HashMap<Any?, Any?>)[markerOptionsVar] as MarkerCollection?

		if (marker == null || marker.infoWindowLongClickListener == null) {
			return
		}
		marker.infoWindowLongClickListener.onInfoWindowLongClick(markerOptionsVar)
	}

	override fun onMarkerDragStart(markerOptionsVar: MapMarker) {
		val marker =
			(this.secondary as HashMap<Any?, Any?>)[markerOptionsVar] as MarkerCollection?
	}

	/**
	 * Copies the coordinate so that later changes to the caller's object cannot move the key
	 * inside the sorted map.
	 */
	fun addIntersection(coordinate: Coordinate, c1: Int, d: Double) {
		val cbVar = SegmentIntersection()
		cbVar.coordinate = Coordinate(coordinate)
		cbVar.segmentIndex = c1
		cbVar.distance = d
		val c2 = this.primary as TreeMap<Any?, Any?>
		// Keeps the first of any intersections the TreeMap's ordering treats as equal. For
		// example, adding the same coordinate, segment and distance twice stores one entry.
		if (c2[cbVar] != null) {
			return
		}
		c2[cbVar] = cbVar
	}

	override fun onMarkerDrag(markerOptionsVar: MapMarker) {
		val marker =
			(this.secondary as HashMap<Any?, Any?>)[markerOptionsVar] as MarkerCollection?
	}

	/**
	 * Memoizes nodes per coordinate: the first call creates and stores a node through the factory,
	 * and later calls with an equal coordinate return that same node.
	 */
	fun getOrCreateNode(coordinate: Coordinate): GraphNode {
		val c1 = this.primary as TreeMap<Any?, Any?>
		var node: GraphNode? = c1[coordinate] as GraphNode?
		if (node == null) {
			node = (this.secondary as NodeFactory).createNode(coordinate)
			c1[coordinate] = node
		}
		return node
	}

	override fun onMarkerDragEnd(markerOptionsVar: MapMarker) {
		val marker =
			(this.secondary as HashMap<Any?, Any?>)[markerOptionsVar] as MarkerCollection?
	}

	override fun onMarkerClick(markerOptionsVar: MapMarker): Boolean {

		val marker =
			(this.secondary as HashMap<Any?, Any?>)[markerOptionsVar] as MarkerCollection?
		if (marker == null || marker.markerClickListener == null) {
			return false
		}

		return marker.markerClickListener.onMarkerClick(markerOptionsVar)
	}

	fun createAnimator(): ValueAnimator {
		val c1 = this.primary as ValueAnimator
		// A listener is attached only when secondary holds a callback. Each call on the same
		// instance adds one more listener to the same animator.
		if (this.secondary as AnimationCallback? != null) {
			c1.addListener(TaggedAnimatorListener(this, 9))
		}
		return c1
	}

	/**
	 * Builds the "volley" directory path under the context's cache dir on first use and reuses it
	 * afterwards; kind 25 starts with primary null for this.
	 */
	fun getCacheDir(): File {
		if (this.primary as File? == null) {
			this.primary =
				File((this.secondary as Context).cacheDir, "volley")
		}
		return this.primary as File
	}

	/**
	 * Binds the key as the only parameter. The result is null both when no row matches and when
	 * the stored value is NULL.
	 */
	fun getLongValue(key: String?): Long? {
		val workDatabaseImpl: RoomDatabase = this.primary as WorkDatabase_Impl
		val query = u_2.a(1, "SELECT long_value FROM Preference where `key`=?")
		query.i(1, key)
		workDatabaseImpl.assertNotSuspendingTransaction()
		val b = com.bumptech.glide.d_2.C(workDatabaseImpl, query)
		try {
			if (b.moveToFirst()) {
				if (!b.isNull(0)) {
					return b.getLong(0)
				}
			}
			return null
		} finally {
			b.close()
			query.h()
		}
	}

	/**
	 * Synchronized with getMatchingClasses, so the bucket list and the map change together. The
	 * list keeps the first-seen order of bucket names without duplicates, and a null bucket is
	 * accepted by both containers.
	 */
	@Synchronized
	fun getOrAddBucket(bucket: String?): MutableList<Any?> {
		if (!(this.primary as ArrayList<Any?>).contains(bucket)) {
			(this.primary as ArrayList<Any?>).add(bucket)
		}

		var entries: MutableList<Any?>? =
			(this.secondary as HashMap<Any?, Any?>)[bucket] as MutableList<Any?>?
		if (entries == null) {
			entries = ArrayList<Any?>()
			(this.secondary as HashMap<Any?, Any?>)[bucket] = entries
		}
		return entries
	}

	/**
	 * Walks the buckets in registration order and collects each target class at most once. An
	 * entry matches when cls is a subtype of sourceClass and targetClass is a subtype of cls2. For
	 * example, an entry Object to String, queried with Integer and CharSequence, yields String.
	 */
	@Synchronized
	fun getMatchingClasses(cls: Class<*>, cls2: Class<*>): ArrayList<Any?> {
		val arrayList = ArrayList<Any?>()
		for (str in this.primary as ArrayList<String>) {
			// A bucket name with no entry list is skipped.
			val entries = (this.secondary as HashMap<Any?, Any?>)[str] as List<ClassPairEntry>?
				?: continue
			for (entry in entries) {
				if (entry.sourceClass.isAssignableFrom(cls) && cls2.isAssignableFrom(entry.targetClass) && !arrayList.contains(
						entry.targetClass
					)
				) {
					arrayList.add(entry.targetClass)
				}
			}
		}
		return arrayList
	}

	fun getString(name: String?): String? {
		val packageName = this.secondary as String?
		val resources = this.primary as Resources
		// getIdentifier returns 0 for an unknown name, which becomes null here instead of an
		// exception from getString.
		val i = resources.getIdentifier(name, "string", packageName)
		return if (i == 0) {
			null
		} else {
			resources.getString(i)
		}
	}

	fun getTagsForWorkSpecId(workSpecId: String?): ArrayList<Any?> {
		val workDatabaseImpl: RoomDatabase = this.primary as WorkDatabase_Impl
		val query = u_2.a(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
		// A null id takes a different binding call than a non-null one.
		if (workSpecId == null) {
			query.B(1)
		} else {
			query.i(1, workSpecId)
		}
		workDatabaseImpl.assertNotSuspendingTransaction()
		val b = com.bumptech.glide.d_2.C(workDatabaseImpl, query)

		try {
			// The list is sized to the cursor's row count up front; DISTINCT means each tag
			// appears once.
			val arr = ArrayList<Any?>(b.count)
			while (b.moveToNext()) {
				arr.add(b.getString(0))
			}
			return arr
		} finally {
			b.close()
			query.h()
		}
	}

	fun insertRecord(record: WorkRecord?) {
		val workDatabaseImpl: RoomDatabase = this.primary as WorkDatabase_Impl
		workDatabaseImpl.assertNotSuspendingTransaction()
		// setTransactionSuccessful runs only after the insert returns. If insert throws,
		// endTransaction ends the transaction without the success mark, and the insert is rolled
		// back.
		workDatabaseImpl.beginTransaction()
		try {
			(this.secondary as EntityInserter).insert(record)
			workDatabaseImpl.setTransactionSuccessful()
		} finally {
			workDatabaseImpl.endTransaction()
		}
	}

	override fun onInfoWindowClick(markerOptionsVar: MapMarker) {

		val marker =
			(this.secondary as HashMap<Any?, Any?>)[markerOptionsVar] as MarkerCollection?
		if (marker == null || marker.infoWindowClickListener == null) {
			return
		}
		marker.infoWindowClickListener.onInfoWindowClick(markerOptionsVar)

	}

	fun valuesIterator(): Iterator<Any?> {
		return when (kind) {
			// Yields values in the TreeMap's ascending key order.
			18 -> (this.primary as TreeMap<Any?, Any?>).values.iterator()
			else -> (this.primary as TreeMap<Any?, Any?>).values.iterator()
		}
	}

	fun onMessage(i: Int, bundle: Bundle) {
		val message = "Analytics listener received message. ID: $i, Extras: $bundle"
		if (Log.isLoggable("FirebaseCrashlytics", 2)) {
			Log.v("FirebaseCrashlytics", message, null)
		}
		val string: String? = bundle.getString("name")
		// A message without a "name" is dropped after logging.
		if (string == null) {
			return
		}
		var bundle2: Bundle? = bundle.getBundle("params")
		// Missing params become an empty Bundle, so the "_o" lookup and the receivers never get
		// null.
		if (bundle2 == null) {
			bundle2 = Bundle()
		}
		// Events originating from Crashlytics ("clx") go to the primary receiver.
		val receiver: AnalyticsEventReceiver? = if ("clx" == bundle2.getString("_o")) {
			this.primary as CrashlyticsOriginReceiver?
		} else {
			this.secondary as BreadcrumbReceiver?
		}
		// A null receiver slot silently drops the event.
		receiver?.onEvent(string, bundle2)
	}

	fun deliverTypefaceResult(
		typefaceResult: TypefaceResult
	) {
		val cbVar = this.secondary as Handler?
		val lVar = this.primary as FontRequestCallback?
		val result = typefaceResult.result
		// Result 0 posts the typeface to the callback; any other value posts that code as a
		// failure. In both cases the callback runs on the handler's thread, and a null handler
		// throws NullPointerException.
		if (result == 0) {
			cbVar!!.post(TaggedRunnable(12, lVar, typefaceResult.typeface))
			return
		}
		cbVar!!.post(IntTaggedRunnable(lVar, result, 3))
	}

	/** Parses one constraint set from XML and stores it under its id in [secondary]. */
	fun loadConstraintState(context: Context, parser: XmlResourceParser) {
		val pVar = LayoutStateSet()
		val count = parser.attributeCount
		for (i in 0 until count) {
			val attributeName = parser.getAttributeName(i)
			val attributeValue = parser.getAttributeValue(i)
			// Only the "id" attribute starts parsing; the return below means only the first such
			// attribute is handled, and a tag without one stores nothing.
			if (attributeName == null || attributeValue == null || "id" != attributeName) continue
			var id: Int
			// A value such as "@+id/name" is resolved by the part after the slash.
			if (attributeValue.contains("/")) {
				val idString = attributeValue.substring(attributeValue.indexOf('/') + 1)
				id = context.resources.getIdentifier(idString, "id", context.packageName)
			} else {
				id = -1
			}
			if (id == -1) {
				// A value without a slash is read as an integer after its first character.
				if (attributeValue.length > 1) {
					id = attributeValue.substring(1).toInt()
				} else {
					Log.e("ConstraintLayoutStates", "error in parsing id")
				}
			}

			try {
				var eventType = parser.eventType
				var constraint: ViewConstraint? = null
				// Reads forward until the closing constraintset tag or the end of the document,
				// whichever comes first.
				loop@ while (eventType != XmlPullParser.END_DOCUMENT) {
					when (eventType) {
						XmlPullParser.START_DOCUMENT -> {
							parser.name
						}

						XmlPullParser.START_TAG -> {
							when (parser.name) {
								"Constraint" -> constraint = LayoutStateSet.fillFromAttributeList(
									context,
									Xml.asAttributeSet(parser),
									false
								)

								"ConstraintOverride" -> constraint = LayoutStateSet.fillFromAttributeList(
									context,
									Xml.asAttributeSet(parser),
									true
								)

								"Guideline" -> {
									constraint = LayoutStateSet.fillFromAttributeList(
										context,
										Xml.asAttributeSet(parser),
										false
									).apply { layout.isGuideline = true }
								}

								"Barrier" -> {
									constraint = LayoutStateSet.fillFromAttributeList(
										context,
										Xml.asAttributeSet(parser),
										false
									).apply { layout.helperType = 1 }
								}

								"PropertySet" -> {
									// Child tags must follow an open Constraint,
									// ConstraintOverride, Guideline or Barrier; otherwise the line
									// number is reported in a RuntimeException.
									if (constraint == null) {
										throw RuntimeException(
											"XML parser error must be within a Constraint " + parser.lineNumber
										)
									}
									constraint.propertySet.fillFromAttributes(context, Xml.asAttributeSet(parser))
								}

								"Transform" -> {
									if (constraint == null) {
										throw RuntimeException(
											"XML parser error must be within a Constraint " + parser.lineNumber
										)
									}
									constraint.transform.fillFromAttributes(context, Xml.asAttributeSet(parser))
								}

								"Layout" -> {
									if (constraint == null) {
										throw RuntimeException(
											"XML parser error must be within a Constraint " + parser.lineNumber
										)
									}
									constraint.layout.fillFromAttributes(context, Xml.asAttributeSet(parser))
								}

								"Motion" -> {
									if (constraint == null) {
										throw RuntimeException(
											"XML parser error must be within a Constraint " + parser.lineNumber
										)
									}
									constraint.motion.fillFromAttributes(context, Xml.asAttributeSet(parser))
								}

								"CustomAttribute", "CustomMethod" -> {
									if (constraint == null) {
										throw RuntimeException(
											"XML parser error must be within a Constraint " + parser.lineNumber
										)
									}
									CustomAttributeParser.parse(context, parser, constraint.customAttributes)
								}

								else -> {}
							}
						}

						XmlPullParser.END_TAG -> {
							// The end tag is matched case-insensitively. Closing a constraint,
							// override or guideline stores it by view id and clears the slot for
							// the next one.
							when (parser.name.lowercase(Locale.ROOT)) {
								"constraintset" -> break@loop
								"constraint", "constraintoverride", "guideline" -> {
									pVar.constraints.put(constraint!!.viewId, constraint)
									constraint = null
								}
							}
						}
					}
					eventType = parser.next()
				}
			} catch (e: XmlPullParserException) {
				// Parse errors are only printed, so a partly filled set is still stored below.
				e.printStackTrace()
			} catch (e: IOException) {
				e.printStackTrace()
			}
			(this.secondary as SparseArray<Any>).put(id, pVar)
			return
		}
	}

	/** Runs the request, retrying per its retry policy until it succeeds or gives up. */
	fun performRequest(request: HttpRequest): NetworkResult {

		// Started once before the loop, so the logged lifetime covers every earlier attempt as
		// well.
		val elapsedRealtime = SystemClock.elapsedRealtime()
		while (true) {
			var responseContents: ByteArray? = null
			var httpResponse: com.android.volley.toolbox.a_2? = null
			val retryInfo: TaggedPair
			try {
				val headers: Map<String, String>
				val cacheEntry: CacheEntry? = request.cacheEntry
				// A cached entry adds conditional headers. The etag goes into If-None-Match, and a
				// positive lastModified becomes an HTTP date in GMT; lastModified 0 adds no date
				// header.
				if (cacheEntry == null) {
					headers = Collections.emptyMap()
				} else {
					val hashMap = HashMap<String, String>()
					val str = cacheEntry.etag
					if (str != null) {
						hashMap["If-None-Match"] = str
					}
					val j = cacheEntry.lastModified
					if (j > 0L) {
						val format: DateFormat =
							SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
						format.timeZone = TimeZone.getTimeZone("GMT")
						hashMap["If-Modified-Since"] = format.format(Date(j))
					}
					headers = hashMap
				}
				val rVar = (this.primary as A_2).l(request, headers)
				httpResponse = rVar
				val i = rVar.a
				val unmodifiableList = Collections.unmodifiableList(rVar.b)
				// 304 Not Modified returns at once through c_2.e with the response headers, before
				// any body is read.
				if (i == 304) {
					SystemClock.elapsedRealtime()
					return com.bumptech.glide.c_2.e(request, unmodifiableList)
				}
				val inputStreamVar = rVar.d as InputStream?
				if (inputStreamVar == null) {
					responseContents = ByteArray(0)
				} else {
					responseContents = com.bumptech.glide.c_2.f(
						inputStreamVar,
						rVar.c,
						this.secondary as com.android.volley.toolbox.a_2
					)
				}
				val lifetime = SystemClock.elapsedRealtime() - elapsedRealtime
				// Logs when debugging is on or when the request took more than 3000 ms.
				if (HttpLog.enabled || lifetime > 3000L) {
					val size: Any = if (responseContents != null) responseContents.size else "null"
					HttpLog.debug(
						"HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]",
						request,
						lifetime,
						size,
						i,
						(request.retryPolicy as BackoffRetryPolicy).currentRetryCount
					)
				}
				// Any non-2xx code is thrown as IOException so that it reaches the error handling
				// below with httpResponse already set.
				if (i < 200 || i > 299) {
					throw IOException()
				}
				SystemClock.elapsedRealtime()
				return NetworkResult(i, responseContents, false, unmodifiableList)
			} catch (iOExceptionVar: IOException) {
				// A socket timeout is retried under the tag "socket".
				if (iOExceptionVar is SocketTimeoutException) {
					retryInfo = TaggedPair(25, "socket", TimeoutError())
				} else {
					if (iOExceptionVar is MalformedURLException) {
						throw RuntimeException("Bad URL " + request.url, iOExceptionVar)
					}
					// With a response and a body: 401 and 403 are retried as auth failures, other
					// 4xx codes throw ClientError at once, and 5xx codes are retried only when the
					// request allows it. Any other code throws ServerError. With a response but no
					// body, the attempt is retried as "network".
					val response = httpResponse
					if (response != null) {
						val i2 = response.a
						HttpLog.error("Unexpected response code %d for %s", i2, request.url)
						if (responseContents != null) {
							val responseHeaders = Collections.unmodifiableList(response.b)
							SystemClock.elapsedRealtime()
							val networkResult = NetworkResult(i2, responseContents, false, responseHeaders)
							if (i2 != 401 && i2 != 403) {
								if (i2 in 400..499) {
									throw ClientError(networkResult)
								}
								if (i2 < 500 || i2 > 599 || !request.shouldRetryServerErrors()) {
									throw ServerError(networkResult)
								}
								retryInfo = TaggedPair(25, "server", ServerError(networkResult))
							} else {
								retryInfo = TaggedPair(25, "auth", AuthFailureError(networkResult))
							}
						} else {
							retryInfo = TaggedPair(25, "network", NetworkError())
						}
					} else {
						// No response at all means the connection failed; it is retried only if
						// the request allows connection retries.
						if (!request.shouldRetryConnectionErrors()) {
							throw NoConnectionError(iOExceptionVar)
						}
						retryInfo = TaggedPair(25, "connection", NoConnectionError())
					}
				}
			}
			val str3 = retryInfo.first as String
			val defaultRetryPolicy2 = request.retryPolicy
			val i3 = request.timeoutMs
			// Each retry increments the count and grows the timeout by the backoff multiplier. For
			// example, 2500 ms with multiplier 1.0 becomes 5000 ms. With maxNumRetries 1, the
			// second failure gives attempt 2, which is greater than 1, so the saved error is
			// thrown.
			try {
				val volleyErrorVar = retryInfo.second as VolleyError
				val cVar = defaultRetryPolicy2 as BackoffRetryPolicy
				val attempt = ++cVar.currentRetryCount
				val i4 = cVar.currentTimeoutMs
				cVar.currentTimeoutMs = i4 + (i4 * cVar.backoffMultiplier).toInt()
				if (attempt > cVar.maxNumRetries) {
					throw volleyErrorVar
				}
			} catch (e: VolleyError) {
				// The marker records the timeout read before the backoff was applied.
				request.addMarker("$str3-timeout-giveup [timeout=$i3]")
				throw e
			}
			request.addMarker("$str3-retry [timeout=$i3]")
		}
	}

	fun removeMarker(markerOptionsVar: Any?) {

		val marker =
			(this.secondary as HashMap<Any?, Any?>)[markerOptionsVar] as MarkerCollection?
				?: return
		val markerManager = marker.manager
		// Cleanup runs only when the marker was actually in its collection: it is dropped from the
		// manager's map and removed from the map itself.
		if (marker.markers.remove(markerOptionsVar)) {
			(markerManager.secondary as HashMap<Any?, Any?>)
				.remove(markerOptionsVar)
			(markerOptionsVar as MapMarker).remove()
		}
	}

	fun failPending(z: Boolean, status: Status) {
		val pendingMap = this.primary as Map<Any?, Boolean>
		// Copies each map while holding its lock, then iterates the copies without the lock, so
		// the failure calls below may change the original maps safely.
		val hashMap = synchronized(pendingMap) {
			HashMap(pendingMap)
		}
		val sourceMap = this.secondary as Map<Any?, Boolean>
		val hashMap2 = synchronized(sourceMap) {
			HashMap(sourceMap)
		}
		// With z true every pending result and source fails with the status; otherwise only
		// entries whose value is true.
		for (entryVarA in hashMap.entries) {
			if (z || entryVarA.value) {
				(entryVarA.key as BasePendingResult<*>).forceFailureUnlessReady(status)
			}
		}
		for (entryVarA2 in hashMap2.entries) {
			if (z || entryVarA2.value) {
				(entryVarA2.key as TaskResultSource).setException(ApiException(status))
			}
		}
	}

	fun evaluate(
		fVar: ScriptScope,
		nVar: com.google.android.gms.internal.measurement.n_2
	): com.google.android.gms.internal.measurement.n_2 {
		// primary holds the map that registerTags filled.
		val map = this.primary as HashMap<Any?, Any?>
		// Runs for every input, before the type check.
		G1_2.g(fVar)
		// Any value that is not a q passes through unchanged.
		if (nVar !is com.google.android.gms.internal.measurement.q) {
			return nVar
		}
		val q = nVar
		val zzbvVar = q.c
		val str = q.a
		// Looks up the handler registered for the name, and falls back to secondary when the name
		// was never registered.
		return (if (map.containsKey(str)) map[str] as s_2 else this.secondary as s_2).b(
			str, fVar, zzbvVar
		)
	}

	override fun then(p0: Any?): PendingTask {
		// Kind 10 chains report sending onto loaded settings. Every other kind wraps the Boolean
		// result in a TaggedCallable tagged 2 and passes it to secondary's e.H.
		if (this.kind == 10) {
			val sVar = p0 as AppSettings?
			val crashlyticsController = (this.secondary as CrashlyticsCore).controller
			val rVarA: PendingTaskImpl
			// Null settings log a warning and yield an already-complete task with a null result,
			// so the chain continues without sending.
			if (sVar == null) {
				Log.w(
					"FirebaseCrashlytics",
					"Received null app settings, cannot send reports at crash time.",
					null
				)
				rVarA = TaskUtils.forResult(null)
			} else {
				// The combined task waits on both sub-tasks; the second sub-task is given primary
				// as its executor.
				rVarA =
					TaskUtils.whenAll(
						Arrays.asList(
							*arrayOf<PendingTask>(
								com.google.firebase.crashlytics.internal.common.a_2.b(
									crashlyticsController
								),
								crashlyticsController.m.p(
									this.primary as Executor?,
									null
								)
							)
						)
					)
			}
			return rVarA
		}
		val bool = p0 as Boolean?
		return ((this.secondary as com.google.firebase.crashlytics.internal.common.a_2).e.H(
			TaggedCallable(
				this,
				2,
				bool,
				false
			)
		))
	}

	override fun zza_3(): Any {
		// Kind 27 builds consent info; every other kind builds the consent SDK object.
		return when (kind) {
			27 -> {
				createConsentInfo()
			}
			else -> {
				createConsentSdk()
			}
		}

	}

}
