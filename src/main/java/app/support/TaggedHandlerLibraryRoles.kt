/*
 * Gathers many unrelated roles in one class: the secondary constructor that runs fixes [tag] and
 * fills [target], and each method casts [target] to the one type its role needs. Calling a method
 * whose role does not match the constructed one ends in a ClassCastException. The roles include a
 * WebView message listener that starts and finishes ad JavaScript sessions, window-insets dispatch
 * for a CoordinatorLayout or a sheet dialog, a settings fetch that caches its JSON to a file,
 * overlay event forwarding, tour callbacks and pinch zoom. Some methods hold no state at all.
 */
package app.support

import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.View
import android.webkit.WebView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.C0
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.H_2
import androidx.recyclerview.widget.J_2
import androidx.viewpager2.widget.ViewPager2
import app.accessibility.ViewCommand
import app.binding.BindingProperty
import app.bridge.MapEvent
import app.bridge.MapEventListener
import app.bridge.MarkerEvent
import app.bridge.TaggedHolder
import app.common.AdRequestParams
import app.common.AdsFlags
import app.common.SettingsRequest
import app.config.MapBuilder
import app.handlers.Cancellable
import app.input.PlatformContentInfo
import app.io.IoUtils
import app.layout.ChildLayoutParams
import app.map.FigureMapController
import app.options.Option
import app.overlay.OverlayController
import app.pager.PageAccessibilityProvider
import app.peers.PeerFactory
import app.reflect.NavigationHelper
import app.registry.Registration
import app.sheet.EdgeToEdgeCallback
import app.sheet.SheetDialog
import app.subscriptions.Subscription
import app.tasks.PendingResult
import app.tasks.ResultSource
import app.tasks.SuccessStep
import app.threads.NamedThreadFactory
import app.tour.ShowcaseListener
import app.tour.ToolbarTour
import app.tour.TourTarget
import app.util2.DialogUtils
import app.views.ViewStateListener
import app.webmessage.WebMessageData
import app.workers.WorkerConfig
import app.zoom.ZoomAttacher
import com.dallefen.haiker.creator.models.FigureDrawable
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.util.ActionEvent
import com.dallefen.haiker.util.Fa.RandomActions
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.internal.ads.Cc
import com.google.android.gms.internal.ads.Es
import com.google.android.gms.internal.ads.Hu
import com.google.android.gms.internal.ads.Z6_2
import com.google.android.gms.internal.ads.pr
import com.google.android.gms.internal.ads.xi
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.internal.settings.SettingsController
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.Executors
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.logger.Level

// Multi-purpose handler: [tag] selects the role, [target] holds that role's state.
class TaggedHandlerLibraryRoles (val tag: Int, z: Boolean) : WebMessageListenerBoundaryInterface,
    OnApplyWindowInsetsListener,
    Registration,
    ViewCommand,
    MapEventListener,
    SuccessStep,
    ShowcaseListener,
    FigureDrawable,
    Cancellable {
	/**
	 * Read by every method through an unchecked cast, so its runtime type must match the role
	 * chosen by tag; remove() sets it back to null.
	 */
	var target: Any? = null
	
	
	/**
	 * Tag 10 gets a set of the three Options 1, 2 and 0. Any other tag gets ad request parameters
	 * with one test device id, which addNetworkExtrasBundle can remove later.
	 */
	constructor(tag: Int) : this(tag, false) {
		when (tag) {
			10 -> {
				val set = HashSet<Option>()
				target = set
				set.add(Option(1))
				set.add(Option(2))
				set.add(Option(0))
			}
			
			else -> {
				val params = AdRequestParams()
				target = params
				params.testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB")
			}
		}
	}
	
	/**
	 * Tag 26: the entries are first copied into a new HashMap, so later changes to builder.entries
	 * do not show through the unmodifiable view.
	 */
	constructor(builder: MapBuilder) : this(26, false) {
		target = Collections.unmodifiableMap(HashMap(builder.entries as HashMap<Any?, Any?>))
	}
	
	/**
	 * Tag 17: a fixed pool of four threads; tasks beyond four wait in the pool's queue until a
	 * thread is free.
	 */
	constructor(config: WorkerConfig) : this(17, false) {
		target = Executors.newFixedThreadPool(4, NamedThreadFactory(1))
	}
	
	constructor(context: Context, listener: J_2) : this(23, false) {
		target = GestureDetector(context, listener, null)
	}
	
	/**
	 * Tag 16 builds the same three values either way: PlatformContentInfo on API 25 and up,
	 * BindingProperty with 14 below that.
	 */
	constructor(uri: Uri, description: ClipDescription, uri1: Uri) : this(16, false) {
		target = if (Build.VERSION.SDK_INT >= 25) {
			PlatformContentInfo(uri, description, uri1)
		} else {
			BindingProperty(uri, description, uri1, 14, false)
		}
	}
	
	companion object {
		var instance: TaggedHandler? = null
		
		// Debug messages are discarded.
		fun debug(msg: String) {}
		
		// Info messages are discarded.
		fun info(msg: String) {}
	}
	
	/**
	 * Compares by Level's declaration order: the check passes when the stored level is declared
	 * before lvl or is lvl itself.
	 */
	fun isAt(lvl: Level): Boolean {
		return (target as Level).compareTo(lvl) <= 0
	}
	
	/**
	 * The view is hidden only while it has a parent, but the listener hears state 0 in both cases.
	 */
	fun hideView(view: View) {
		if (view.parent != null) {
			view.visibility = View.GONE
		}
		(target as ViewStateListener).onStateChanged(0)
	}
	
	fun noOp() {}
	
	/**
	 * The check runs before scaling, with no clamp. With a max of 3.0, a scale of 2.9 and a factor
	 * of 1.2 pass and give 3.48. At 3.48 a factor of 1.2 returns early, while 0.8 still scales
	 * down.
	 */
	fun onScale(scaleFactor: Float, focusX: Float, focusY: Float) {
		val attacher = target as ZoomAttacher
		// Zooming in stops at the maximum scale; zooming out is always allowed.
		if (!(attacher.currentScale() < attacher.maxScale) && !(scaleFactor < 1.0f)) {
			return
		}
		attacher.scaleMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY)
		attacher.applyMatrix()
	}
	
	/**
	 * The overlay token is taken from b only when it is non-empty and the AdsFlags registry entry
	 * reads false.
	 */
	fun onOverlayEvent(lMDOverlayParam: Es) {
		val listener = target as OverlayController
		val location = lMDOverlayParam.b
		val event = lMDOverlayParam.a
		if (!TextUtils.isEmpty(location) && !(AdsFlags.current.registry.get(Z6_2.za) as Boolean)
        ) {
            listener.token = location
        }
		// 8157 clears the overlay state without dispatching anything. 8160 to 8162 send the code
		// as text, so 8161 gives {"error": "8161"}. Any other code is ignored.
		when (event) {
			8152 -> listener.dispatchEvent("onLMDOverlayOpened", HashMap<String, String>())
			8153 -> listener.dispatchEvent("onLMDOverlayClicked", HashMap<String, String>())
			8155 -> listener.dispatchEvent("onLMDOverlayClose", HashMap<String, String>())
			8157 -> {
                listener.token = null
                listener.data = null
                listener.isOpen = false
			}
			8160, 8161, 8162 -> {
				val map = HashMap<String, String>()
				map["error"] = event.toString()
                listener.dispatchEvent("onLMDOverlayFailedToOpen", map)
			}
		}
	}
	
	/**
	 * Listing ArrayBuffer here is what lets payloads arrive with type 1 below.
	 */
	override fun getSupportedFeatures(): Array<String> {
		return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
	}
	
	/**
	 * Turns a WebView post into a session command. Each port is wrapped in a tag 7 TaggedHolder,
	 * the payload is read as text, and only string messages go on to the JSON switch.
	 */
	override fun onPostMessage(
		webView: WebView,
		messageObject: InvocationHandler,
		sourceOrigin: Uri,
		isMainFrame: Boolean,
		replyProxy: InvocationHandler
	) {
		val message: WebMessageBoundaryInterface = NavigationHelper.cast(
			WebMessageBoundaryInterface::class.java,
			messageObject
		) as WebMessageBoundaryInterface
		val ports: Array<InvocationHandler?> = message.ports
		val messagePorts =
			arrayOfNulls<TaggedHolder>(ports.size)
		run {
			var i = 0
			while (i < ports.size) {
				val port = TaggedHolder(7, false)
				port.target = NavigationHelper.cast(
					WebMessagePortBoundaryInterface::class.java,
					ports[i]
				) as WebMessagePortBoundaryInterface
				messagePorts[i] = port
				i++
			}
		}
		var webMessage: WebMessageData? = null
		if (NavigationItemListener.payloadFeature.isSupported()) {
			val boundaryMessagePayload: WebMessagePayloadBoundaryInterface =
				NavigationHelper.cast(
					WebMessagePayloadBoundaryInterface::class.java,
					message.messagePayload
				) as WebMessagePayloadBoundaryInterface
			// A payload type other than 0 or 1 leaves webMessage null, and the message is dropped
			// without a reply.
			when (boundaryMessagePayload.type) {
				0 -> webMessage =
					WebMessageData(boundaryMessagePayload.asString)
				
				1 -> webMessage =
					WebMessageData(boundaryMessagePayload.asArrayBuffer)
			}
		} else {
			// Without the payload feature, the raw data string is used, so it always reaches the
			// string branch.
			webMessage = WebMessageData(message.data)
		}
		if (webMessage != null) {
			val boundaryReplyProxy: JsReplyProxyBoundaryInterface =
				NavigationHelper.cast(
					JsReplyProxyBoundaryInterface::class.java,
					replyProxy
				) as JsReplyProxyBoundaryInterface
			val msgReplyProxy: ReplyProxy =
				(boundaryReplyProxy.getOrCreatePeer(PeerFactory(boundaryReplyProxy, 2))) as ReplyProxy
			val xiSession = target as xi
            val jsSession = xiSession.c as Cc
            val sessions = jsSession.g as HashMap<String, pr>
			// An ArrayBuffer message (type 1) reaches the else branch and throws with "ArrayBuffer
			// expected, but got String".
			when (webMessage.type) {
				0 -> {
					val webMessageString = webMessage.data
					try {
						// A missing method, data or adSessionId throws JSONException. It is logged
						// below and the message has no other effect, for example
						// {"method":"finishSession","data":{}}.
						val data = JSONObject(webMessageString)
						val type: String = data.getString("method")
						val adSessionId = data.getJSONObject("data")
							.getString("adSessionId")
						// Methods other than startSession and finishSession fall through and do
						// nothing.
						if (type == "startSession") {
							Cc.w(jsSession, adSessionId)
							return
						}
						if (type == "finishSession") {
							// An unknown session id is ignored. A known one is closed through a()
							// before it leaves the map, so it cannot be finished twice.
							val session = sessions[adSessionId]
							if (session != null) {
								session.a()
								sessions.remove(adSessionId)
							}
						}
					} catch (exception: JSONException) {
						Hu.n("Error parsing JS message in JavaScriptSessionService.", exception)
						return
					}
				}
				
				else -> throw IllegalStateException(
					"Wrong data accessor type detected. " + when (webMessage.type) {
						0 -> "String"
						1 -> "ArrayBuffer"
						else -> "Unknown"
					} + " expected, but got " + "String"
				)
			}
		}
	}
	
	/**
	 * Nulling target makes a second call do nothing, because the safe call then skips cancel.
	 */
	override fun remove() {
        (target as Subscription?)?.cancel()
        target = null
	}
	
	override fun shouldHandle(mapEvent: MapEvent): Boolean {
		return false
	}
	
	/**
	 * Only marker events whose item is a WayPoint are consumed. The old selection is cleared
	 * before the new one is made, and every other event returns false so others can handle it.
	 */
	override fun onWayPointEvent(mapEvent: MapEvent): Boolean {
		val fragment = target as FigureMapController
		if (mapEvent is MarkerEvent) {
			if (mapEvent.item is WayPoint) {
				fragment.clearSelection()
				fragment.selectWayPoint(mapEvent, false)
				return true
			}
		}
		return false
	}
	
	/**
	 * The extras are stored under the AdMobAdapter class name. If the bundle sets
	 * _emulatorLiveAds, the test device id added by the constructor is removed again.
	 */
	fun addNetworkExtrasBundle(bundle: Bundle?) {
        val adapter = target as AdRequestParams?
        adapter!!.networkExtras.putBundle(AdMobAdapter::class.java.name, bundle)
		if (AdMobAdapter::class.java == AdMobAdapter::class.java && bundle!!.getBoolean("_emulatorLiveAds")
        ) {
           adapter.testDevices.remove("B3EEABB8EE11C2BE770B684D95219ECB")
		}
	}
	
	/**
	 * The page number comes from the view that is passed in, but the move goes to the provider's
	 * pager, and only when its J flag is set. From item 3 the pager is asked for 2. True is
	 * returned even when nothing moves.
	 */
	override fun onPreviousPage(tabLayout: View): Boolean {
		val webView = tabLayout as ViewPager2
		val webViewClient = target as PageAccessibilityProvider
        val newPageNumber = webView.currentItem - 1
        val viewPager = webViewClient.viewPager as ViewPager2
		if (viewPager.J) {
            viewPager.c(newPageNumber, true)
		}
		return true
	}
	
	/**
	 * Dismisses without advancing and reports a cancel to the tour's listener, if one is set.
	 */
	fun onSessionStarted(session: TourTarget) {
        session.dismiss(false)
        val manager = (target as ToolbarTour).listener as ShowcaseListener?
        if (manager != null) {
            manager.logShowcaseCancelled()
        }
	}
	
	/**
	 * Dismisses with true, then moves the tour to its next step.
	 */
	fun onSessionStopped(session: TourTarget) {
        session.dismiss(true)
        (target as ToolbarTour).showNext()
	}
	
	override fun onApplyWindowInsets(window: View, collapsingToolbarLayout: WindowInsetsCompat): WindowInsetsCompat {
		return when (this.tag) {
			2 -> {
				val insetsFramework: C0 = collapsingToolbarLayout.a
				// What the children's behaviors leave of the insets; this is what is returned.
				var insets = collapsingToolbarLayout
				val coordinatorLayout = this.target as CoordinatorLayout
				// The work runs only when the insets differ from the last ones stored in F, so
				// repeated identical insets skip both the dispatch and the relayout.
				if (!Objects.equals(coordinatorLayout.F, collapsingToolbarLayout)) {
					coordinatorLayout.F = collapsingToolbarLayout
					val z = collapsingToolbarLayout.d() > 0
					coordinatorLayout.G = z
					// Drawing is skipped only when d() is not above zero and there is no
					// background to draw.
					coordinatorLayout.setWillNotDraw(!z && coordinatorLayout.background == null)
					// When m() is true no behavior sees the insets, and they come back unchanged.
					if (!insetsFramework.m()) {
						var i = 0
						val what = coordinatorLayout.childCount
						while (i < what) {
							val child = coordinatorLayout.getChildAt(i)
							if (child.fitsSystemWindows) {
								val behavior = (child.layoutParams as ChildLayoutParams).behavior
								if (behavior != null) {
									// Each behavior gets the insets the ones before it left, and
									// the loop ends once they are consumed.
									insets = behavior.onApplyWindowInsets(coordinatorLayout, child, insets)
									if (insets.isConsumed) {
										break
									}
								}
							}
							i++
						}
					}
					coordinatorLayout.requestLayout()
				}
				insets
			}
			
			else -> {
				// The old callback is taken out of o0 before it is replaced, so the list never
				// holds a callback bound to stale insets. The insets are returned untouched.
				val mDatePicker = this.target as SheetDialog
                mDatePicker.edgeToEdgeCallback?.let { mDatePicker.behavior.o0.remove(it) }
				val dialogLayout = EdgeToEdgeCallback(mDatePicker.container, collapsingToolbarLayout)
                mDatePicker.edgeToEdgeCallback = dialogLayout
				dialogLayout.setWindow(mDatePicker.window)
				val windowSetupHelper = mDatePicker.behavior
				val theRunnable = mDatePicker.edgeToEdgeCallback
				val runnables = windowSetupHelper.o0
                // The contains check keeps the new callback from being added twice.
                if (!runnables.contains(theRunnable!!)) runnables.add(theRunnable)
                collapsingToolbarLayout
			}
		}
	}
	
	
	/**
	 * Fetches the settings JSON, caches it to a file with its expiry, then publishes the parsed
	 * result. Every path returns an already-completed result with null.
	 */
	override fun then(t: Any?): PendingResult {
		val value = t as Void?
		val controller = target as SettingsController
		val settingsRequest = controller.f
		val settingsInput = controller.b
		val url = settingsRequest.url
        var writer: FileWriter? = null
        var json: JSONObject?
		try {
			val queryParams = SettingsRequest.queryParams(settingsInput)
			val request = BindingProperty(url, queryParams)
			request.header("User-Agent", "Crashlytics Android SDK/19.1.0")
			request.header("X-CRASHLYTICS-DEVELOPER-TOKEN", "YOUR_CRASHLYTICS_DEVELOPER_TOKEN")
			SettingsRequest.applyHeaders(request, settingsInput)
			val requestMessage = "Requesting settings from $url"
			if (Log.isLoggable("FirebaseCrashlytics", 3)) {
				Log.d("FirebaseCrashlytics", requestMessage, null)
			}
			val paramsMessage = "Settings query params were: $queryParams"
			if (Log.isLoggable("FirebaseCrashlytics", 2)) {
				Log.v("FirebaseCrashlytics", paramsMessage, null)
			}
			// Only IOException is caught here. Other exceptions from the request or the parsing
			// leave then() without a result.
			json = settingsRequest.parseResponse(request.execute())
		} catch (e: IOException) {
			Log.e("FirebaseCrashlytics", "Settings request failed.", e)
			json = null
		}
		// A failed request leaves json null, so the cache, the stored instance id and the pending
		// result are all left untouched.
		if (json != null) {
			val p = controller.c.p(json)
            val e = controller.e
			val expiresAt = p.expiresAtMillis
			if (Log.isLoggable("FirebaseCrashlytics", 2)) {
				Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
			}
			try {
				// The expiry is added to the JSON before it is written, so the cached file carries
				// it. A failed put or write is only logged, and the steps after it still run.
				json.put("expires_at", expiresAt)
                writer = FileWriter(e.target as File)
                writer.write(json.toString())
                writer.flush()
			} catch (exception: Exception) {
				Log.e("FirebaseCrashlytics", "Failed to cache settings", exception)
			} finally {
                // The writer is closed even when writing failed, and it may still be null if
                // creating it threw.
                IoUtils.closeQuietly(writer, "Failed to close settings writer.")
			}
			SettingsController.d("Loaded settings: ", json)
			val s = settingsInput.instanceId
            val settingsData = controller.a.getSharedPreferences(
                "com.google.firebase.crashlytics",
                0
            )
                .edit()
			// The current instance id is stored in shared preferences before the parsed settings
			// are published to h and the pending source.
			settingsData.putString("existing_instance_identifier", s)
            settingsData.apply()
            controller.h.set(p)
            (controller.i
                .get() as ResultSource)
                .complete(p)
		}
		return DialogUtils.completed(null)
	}
}
