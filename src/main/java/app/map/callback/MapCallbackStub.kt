/*
 * Receives Google Maps listener transactions over Binder and forwards each one to an app-side
 * object. One class serves fourteen listener roles: the constructor overload that is called sets
 * kind, kind picks the interface descriptor handed to the superclass, and u2 switches first on
 * kind and then on the transaction code. Each branch unpacks the parcel, casts target to the type
 * that overload accepted, and calls it. The camera-move role also reads and updates throttling
 * state held on the shared controller: last zoom, last target, last bounds and last update time.
 */
package app.map.callback

import android.graphics.Bitmap
import android.os.Parcel
import app.dispatch.TaggedHolder
import app.map.controller.ListenerAdapter
import app.map.controller.MapFigureController
import app.map.controller.OnMapReadyListener
import app.maps.ui.SnapshotRequest
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.util.LocationTracker
import com.dallefen.haiker.view.MapFragmentCallback
import com.google.android.gms.internal.consent_sdk.C_2
import com.google.android.gms.internal.location.a_2
import com.google.android.gms.maps.model.LatLng
import location.LocationForwarder
import markers.MarkerInfo
import app.map.callback.b_2
import app.map.callback.c_2
import app.map.callback.d_2
import app.map.callback.e_2
import app.map.callback.f_2

/**
 * Binder stub for the Google Maps listener interfaces; [kind] selects the interface
 * this instance serves and how [target] is called.
 */
class MapCallbackStub private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : a_2(
    when (kind) {
        /**
         * Kinds 0 to 12 map to their descriptors in order, and every other kind, which in practice
         * is 13, falls to the map-click descriptor. The kind passed here must agree with the cast
         * that u2 makes on target for the same kind.
         */
        0 -> "com.google.android.gms.maps.internal.IOnMarkerClickListener"
        1 -> "com.google.android.gms.maps.internal.IOnMarkerDragListener"
        2 -> "com.google.android.gms.maps.internal.IOnInfoWindowClickListener"
        3 -> "com.google.android.gms.maps.internal.IOnInfoWindowLongClickListener"
        4 -> "com.google.android.gms.maps.internal.IInfoWindowAdapter"
        5 -> "com.google.android.gms.maps.internal.IOnMapLoadedCallback"
        6 -> "com.google.android.gms.maps.internal.IOnPolygonClickListener"
        7 -> "com.google.android.gms.maps.internal.IOnPolylineClickListener"
        8 -> "com.google.android.gms.maps.internal.ISnapshotReadyCallback"
        9 -> "com.google.android.gms.maps.internal.ILocationSourceDelegate"
        10 -> "com.google.android.gms.maps.internal.IOnCameraMoveStartedListener"
        11 -> "com.google.android.gms.maps.internal.IOnCameraMoveListener"
        12 -> "com.google.android.gms.maps.internal.IOnCameraIdleListener"
        else -> "com.google.android.gms.maps.internal.IOnMapClickListener"
    },
    4,
) {
    // Returns true only after the branch has written the no-exception header to reply. Every
    // handled branch writes that header before any result data. A code that the current kind does
    // not define returns false and leaves reply untouched.
    override fun u2(code: Int, parcel: Parcel, reply: Parcel): Boolean = when (kind) {
        0 -> { if (code != 1) false else {
            // Marker-based branches all follow the same steps: read the strong binder, pass it
            // through o3.b_2.X2, run o3.o_2.b on the parcel, then give t3.h's result to target.
            val delegate = o3.b_2.X2(parcel.readStrongBinder())
            o3.o_2.b(parcel)
            val marker = t3.h(delegate)
            val handled = (target as e_2).i(marker)
            reply.writeNoException()
            // The listener's boolean is returned to the caller as an int, 1 for handled and 0 for
            // not handled.
            reply.writeInt(if (handled) 1 else 0)
            true
        }  }

        // The drag role defines three codes, 1 to 3, and each calls a different method on f_2 with
        // the same kind of argument.
        1 -> { when (code) {
            1 -> {
                val delegate = o3.b_2.X2(parcel.readStrongBinder())
                o3.o_2.b(parcel)
                (target as f_2).d(t3.h(delegate))
                reply.writeNoException()
                true
            }
            2 -> {
                val delegate = o3.b_2.X2(parcel.readStrongBinder())
                o3.o_2.b(parcel)
                (target as f_2).h(t3.h(delegate))
                reply.writeNoException()
                true
            }
            3 -> {
                val delegate = o3.b_2.X2(parcel.readStrongBinder())
                o3.o_2.b(parcel)
                (target as f_2).f(t3.h(delegate))
                reply.writeNoException()
                true
            }
            else -> false
        } }

        2 -> { if (code != 1) false else {
            val delegate = o3.b_2.X2(parcel.readStrongBinder())
            o3.o_2.b(parcel)
            val marker = t3.h(delegate)
            (target as b_2).r(marker)
            reply.writeNoException()
            true
        }  }

        3 -> { if (code != 1) false else {
            val delegate = o3.b_2.X2(parcel.readStrongBinder())
            o3.o_2.b(parcel)
            val marker = t3.h(delegate)
            (target as c_2).c(marker)
            reply.writeNoException()
            true
        }  }

        4 -> {
            @Suppress("UNCHECKED_CAST")
            val stored = (target as TaggedHolder).secondary as HashMap<Any, Any?>
            when (code) {
                // No custom view is supplied: an empty wrapper is returned.
                1 -> {
                    val delegate = o3.b_2.X2(parcel.readStrongBinder())
                    o3.o_2.b(parcel)
                    val info = stored[t3.h(delegate)] as MarkerInfo?
                    val wrapper = i3.d_2(null)
                    reply.writeNoException()
                    o3.o_2.d(reply, wrapper)
                    true
                }
                2 -> {
                    val delegate = o3.b_2.X2(parcel.readStrongBinder())
                    o3.o_2.b(parcel)
                    val info = stored[t3.h(delegate)] as MarkerInfo?
                    val wrapper = i3.d_2(null)
                    reply.writeNoException()
                    o3.o_2.d(reply, wrapper)
                    true
                }
                else -> false
            }
        }

        5 -> { if (code != 1) false else {
            (target as d_2).b()
            reply.writeNoException()
            true
        }  }

        6 -> { if (code != 1) false else {
            val binder = parcel.readStrongBinder()
            // A null binder yields a null delegate instead of a proxy. A binder from the same
            // process is used directly through queryLocalInterface. Any other binder is wrapped
            // with the polygon delegate descriptor.
            val delegate: o3.f_2? = if (binder == null) {
                null
            } else {
                val local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolygonDelegate")
                if (local is o3.f_2) local
                else o3.d_2(binder, "com.google.android.gms.maps.model.internal.IPolygonDelegate", 5)
            }
            o3.o_2.b(parcel)
            val polygon = t3.k_2(delegate)
            (target as ListenerAdapter).controller.selectPolygon(polygon, false)
            reply.writeNoException()
            true
        }  }

        7 -> { if (code != 1) false else {
            val binder = parcel.readStrongBinder()
            val delegate: o3.i_2? = if (binder == null) {
                null
            } else {
                val local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate")
                if (local is o3.i_2) local
                else o3.g_2(binder, "com.google.android.gms.maps.model.internal.IPolylineDelegate", 5)
            }
            o3.o_2.b(parcel)
            val polyline = t3.m_2(delegate)
            (target as ListenerAdapter).controller.selectPolyline(polyline, false)
            reply.writeNoException()
            true
        }  }

        8 -> {
            // Both snapshot codes report to the same callback. Code 1 carries the Bitmap inline in
            // the parcel, while code 2 carries it behind a binder wrapper that is unwrapped
            // through i3.d_2.l3.
            val callback = (target as SnapshotRequest).callback as MapFragmentCallback
            when (code) {
                1 -> {
                    val bitmap = o3.o_2.a(parcel, Bitmap.CREATOR) as Bitmap?
                    o3.o_2.b(parcel)
                    // For code 1 the callback runs before the no-exception header is written.
                    callback.invoke(bitmap)
                    reply.writeNoException()
                    true
                }
                2 -> {
                    val wrapper = i3.d_2.X2(parcel.readStrongBinder())
                    o3.o_2.b(parcel)
                    callback.invoke(i3.d_2.l3(wrapper) as Bitmap?)
                    reply.writeNoException()
                    true
                }
                else -> false
            }
        }

        9 -> { when (code) {
            1 -> {
                val binder = parcel.readStrongBinder()
                val listener: s3.a_2? = if (binder == null) {
                    null
                } else {
                    val local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IOnLocationChangeListener")
                    if (local is s3.a_2) local
                    else s3.a_2(binder, "com.google.android.gms.maps.internal.IOnLocationChangeListener", 5)
                }
                o3.o_2.b(parcel)
                // Registration and removal both use the controller's tag as the key, so code 2
                // undoes code 1 for the same controller.
                val locationListener = C_2(listener, 24)
                val holder = target as TaggedHolder
                val tracker = holder.primary as LocationTracker
                val tag = (holder.secondary as MapFigureController).tag
                tracker.addCallback(tag, LocationForwarder(locationListener, 2))
                reply.writeNoException()
                true
            }
            2 -> {
                ((target as TaggedHolder).primary as LocationTracker)
                    .removeCallback(((target as TaggedHolder).secondary as MapFigureController).tag)
                reply.writeNoException()
                true
            }
            else -> false
        } }

        10 -> { if (code != 1) false else {
            val reason = parcel.readInt()
            o3.o_2.b(parcel)
            val controller = (target as ListenerAdapter).controller
            // Reason 1: the move was started by a user gesture.
            if (reason == 1) {
                controller.onCameraMoveByGesture?.invoke()
            }
            reply.writeNoException()
            true
        }  }

        11 -> { if (code != 1) false else {
            val controller = (target as ListenerAdapter).controller
            val map = controller.map
            val cameraTarget = map.q().a
            // zoom is captured here, before the max-zoom check below, so the later comparison and
            // the stored lastZoom use the value from before that check.
            val zoom = map.q().c
            val currentTimeMillis = System.currentTimeMillis()
            val bounds = map.u().a().r
            val center = map.q().a
            controller.onCameraMove?.invoke(MapPoint(center.latitude, center.longitude))
            val scaleView = controller.scaleView
            if (scaleView != null) {
                val scaleZoom = map.q().c
                val latitude = center.latitude
                val model = scaleView.a
                // The scale view's model receives the current zoom and the center latitude before
                // scaleView.a() is called, so the scale follows every move callback, not only
                // throttled ones.
                model.c = scaleZoom
                model.d = latitude
                scaleView.a()
            }
            val currentZoom = map.q().c
            val maxZoom = controller.maxZoom
            // When the zoom is above controller.maxZoom, map.w is called with a value built from
            // maxZoom. This happens on each callback, whether or not a refresh follows.
            if (currentZoom > maxZoom) {
                map.w(com.bumptech.glide.c_2.u(maxZoom))
            }
            val sameZoom = zoom == controller.lastZoom
            val lastTarget = controller.lastTarget
            // Moved by more than 100 px on screen since the last refresh.
            val movedFar = if (lastTarget != null) {
                val projection = map.u()
                val point = projection.b(cameraTarget)
                val lastPoint = projection.b(lastTarget)
                val dx = point.x - lastPoint.x
                val dy = point.y - lastPoint.y
                // The squared distance is compared against 100 squared to avoid a square root. For
                // example, dx 60 and dy 80 give 3600 + 6400 = 10000, which is not greater, so that
                // move does not count as far. With no stored lastTarget, the move always counts as
                // far.
                dy * dy + dx * dx > 10000
            } else {
                true
            }
            val lastBounds = controller.lastBounds
            val southwest = bounds.southwest
            // Visible bounds shifted by more than a quarter of their size.
            val shifted = if (lastBounds != null) {
                val lastSouthwest = lastBounds.southwest
                val northeast = bounds.northeast
                val east = northeast.longitude
                val west = southwest.longitude
                val south = southwest.latitude
                val height = northeast.latitude - south
                val lastEast = lastBounds.northeast.longitude
                // Each shift is measured against the current span. For example, west -1.0 and east
                // 1.0 give a width of 2, and a last southwest longitude of -1.6 gives 0.6 / 2 =
                // 0.3, which is above 0.25, so the bounds count as shifted.
                val widthShift = Math.abs(west - lastSouthwest.longitude) / (east - west)
                val heightShift = Math.abs(south - lastSouthwest.latitude) / height
                widthShift > 0.25 || heightShift > 0.25
            } else {
                true
            }
            // Refresh the renderer only on a real change and no more often than the update interval.
            if ((!sameZoom || movedFar || shifted) &&
                currentTimeMillis - controller.lastUpdateTime > controller.updateInterval
            ) {
                // All four stored values are written together before the renderer is notified, so
                // the next comparison uses exactly the state that was last rendered.
                controller.lastZoom = zoom
                controller.lastTarget = cameraTarget
                controller.lastBounds = bounds
                controller.lastUpdateTime = currentTimeMillis
                controller.currentRenderer()?.onViewportChanged(bounds, zoom)
            }
            reply.writeNoException()
            true
        }  }

        12 -> { if (code != 1) false else {
            (target as OnMapReadyListener).onCameraIdle()
            reply.writeNoException()
            true
        }  }

        else -> { if (code != 1) false else {
            // The map-click role reads one LatLng and then branches on the adapter's own kind, not
            // on this stub's kind.
            val location = o3.o_2.a(parcel, LatLng.CREATOR) as LatLng
            o3.o_2.b(parcel)
            val adapter = target as ListenerAdapter
            val controller = adapter.controller
            when (adapter.kind) {
                1 -> {
                    // In picking mode the selection is cleared but its result is not passed on,
                    // and only onLocationPicked is notified.
                    controller.clearSelection()
                    controller.onLocationPicked?.invoke(MapPoint(location.latitude, location.longitude))
                }
                3 -> {
                    val cleared = controller.clearSelection()
                    controller.onMapClick?.invoke(MapPoint(location.latitude, location.longitude), cleared)
                }
                else -> {
                    // Kind 3 and every other adapter kind behave the same: onMapClick receives the
                    // point together with clearSelection's result.
                    val cleared = controller.clearSelection()
                    controller.onMapClick?.invoke(MapPoint(location.latitude, location.longitude), cleared)
                }
            }
            reply.writeNoException()
            true
        }  }
    }

    // Overloads that take a ListenerAdapter differ only by the type of the extra argument, and
    // that type alone picks the kind: Int gives 11, Char gives 10, Short gives 13, none gives 6
    // and Byte gives 7. The argument's value is ignored.
    constructor(target: ListenerAdapter, i: Int) : this(11, target)
    constructor(target: ListenerAdapter, c: Char) : this(10, target)
    constructor(target: ListenerAdapter, s: Short) : this(13, target)
    constructor(target: ListenerAdapter) : this(6, target)
    constructor(target: ListenerAdapter, b: Byte) : this(7, target)
    constructor(target: d_2) : this(5, target)
    constructor(target: b_2) : this(2, target)
    constructor(target: c_2) : this(3, target)
    constructor(target: e_2) : this(0, target)
    constructor(target: f_2) : this(1, target)
    // A TaggedHolder without a Byte serves the info-window adapter, while the Byte overload serves
    // the location source. The two roles expect different objects in the holder's primary and
    // secondary slots.
    constructor(target: TaggedHolder) : this(4, target)
    constructor(target: SnapshotRequest) : this(8, target)
    constructor(target: TaggedHolder, b: Byte) : this(9, target)
    constructor(target: OnMapReadyListener) : this(12, target)
}
