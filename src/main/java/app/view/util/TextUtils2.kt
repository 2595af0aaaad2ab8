/*
 * Geometry, encoding, colour, image-header, view, bundle and dependency-lookup helpers, each a
 * top-level function that stands alone. The geometry functions build on one another:
 * segmentToSegmentDistance falls back on pointSegmentDistance, while distanceToSegment computes
 * the same point-to-segment distance by a clamped projection. The image-header readers share one
 * pattern: mark the input, let each parser try, rewind after every attempt, and take the first
 * usable answer. The map-state functions keep their values in a nested "map_state" bundle and set
 * the same class loader before every read or write. bundleOf picks a typed Bundle put by checking
 * the value's runtime type in a fixed order.
 */
package app.view.util

import android.content.ComponentCallbacks
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import checks.Preconditions
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.google.android.gms.internal.measurement.D_2
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import com.google.common.base.l_2
import component.KoinAware
import di.KoinHolder
import drawables.DrawableWrappers
import futures.ListenableFuture
import geometry.Point2D
import imageheader.ImageHeaderParser
import kotlin.jvm.internal.ClassReference
import kotlin.math.absoluteValue
import kotlin.math.sqrt
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.Envelope
import platform.SizeBundles
import pool.ArrayPool
import tinting.DrawableTints
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.concurrent.ExecutionException

/**
 * Used as the lower clamp bound in applyAlphaFraction.
 */
const val ZERO = 0

fun segmentToSegmentDistance(
    p0: Coordinate, p1: Coordinate, p2: Coordinate, p3: Coordinate
): Double {
    // A segment whose ends coincide is a point, so the result is that point's distance to the
    // other segment.
    if (p0 == p1) return pointSegmentDistance(p0, p2, p3)
    if (p2 == p3) return pointSegmentDistance(p3, p0, p1)

    // The crossing test runs only when the bounding envelopes overlap; otherwise the segments
    // cannot meet.
    if (Envelope.intersects(p0, p1, p2, p3)) {
        // The 2D cross product of the two direction vectors; zero means parallel or collinear,
        // which skips the crossing test.
        val denom: Double = (p1.x - p0.x) * (p3.y - p2.y) - (p1.y - p0.y) * (p3.x - p2.x)

        if (denom != 0.0) {
            // r and s are the parameters of the intersection along p0→p1 and p2→p3; both within
            // [0,1] means the segments touch, so the distance is 0.
            val r: Double = ((p0.y - p2.y) * (p3.x - p2.x) - (p0.x - p2.x) * (p3.y - p2.y)) / denom
            val s: Double = ((p0.y - p2.y) * (p1.x - p0.x) - (p0.x - p2.x) * (p1.y - p0.y)) / denom
            if ((r < 0 || r > 1) || (s < 0 || s > 1)) { /*pass*/
            } else return 0.0
        }
    }
    // Segments that do not cross are closest at an endpoint of one of them, so the result is the
    // least of the four endpoint-to-segment distances.
    var dist: Double = pointSegmentDistance(p0, p2, p3)
    val dist1 = pointSegmentDistance(p1, p2, p3)
    val dist2 = pointSegmentDistance(p2, p0, p1)
    val dist3 = pointSegmentDistance(p3, p0, p1)
    if (dist1 < dist) dist = dist1
    if (dist2 < dist) dist = dist2
    if (dist3 < dist) dist = dist3
    return dist
}

fun pointSegmentDistance(
    p: Coordinate, p0: Coordinate, p1: Coordinate
): Double {
    // A zero-length segment is handled here, before the division by len2 below.
    if (p0.x == p1.x && p0.y == p1.y) return p.distance(p0)
    val len2 = (p1.x - p0.x) * (p1.x - p0.x) + (p1.y - p0.y) * (p1.y - p0.y)
    // r is the projection parameter of p onto the line; for p=(1,1) and segment (0,0)-(2,0),
    // len2=4 and r=0.5, so the foot lies inside the segment.
    val r = ((p.x - p0.x) * (p1.x - p0.x) + (p.y - p0.y) * (p1.y - p0.y)) / len2
    // A foot before the start or past the end means the nearest point is that endpoint.
    if (r <= 0.0) return p.distance(p0)
    if (r >= 1.0) return p.distance(p1)
    // s is the signed area term over len2; times the length it gives the perpendicular distance:
    // in the example above, |-0.5|·2 = 1.
    val s = (((p0.y - p.y) * (p1.x - p0.x) - (p0.x - p.x) * (p1.y - p0.y)) / len2).absoluteValue
    return s * sqrt(len2)
}

/**
 * Distance from the point ([px], [py]) to the segment from ([startX], [startY]) to ([endX], [endY]).
 */
fun distanceToSegment(
    startX: Double, startY: Double, endX: Double, endY: Double, px: Double, py: Double
): Double {
    val dx = endX - startX
    val dy = endY - startY
    val lengthSquared = dy * dy + dx * dx
    val closest: Point2D
    // A zero-length segment clamps straight to its start, which also avoids dividing by zero.
    if (lengthSquared == 0.0) {
        closest = Point2D(startX, startY)
    } else {
        // t is the clamped projection parameter; for start (0,0), end (4,0) and p (5,3),
        // t=20/16=1.25, so the end (4,0) is used and the result is hypot(1,-3)=√10.
        val t = ((py - startY) * dy + (px - startX) * dx) / lengthSquared
        closest = if (t < 0.0) {
            Point2D(startX, startY)
        } else if (t > 1.0) {
            Point2D(endX, endY)
        } else {
            Point2D(dx * t + startX, t * dy + startY)
        }
    }
    return Math.hypot(closest.x - px, closest.y - py)
}

fun hexToBytes(hex: String): ByteArray {
    // Two hex digits make one byte, so an odd length can't be decoded.
    require(hex.length % 2 == 0) { "Expected a string of even length" }
    val data = ByteArray(hex.length / 2)
    var i = 0
    while (i < data.size) {
        val k = i * 2
        // Character.digit accepts upper- and lower-case digits and returns -1 for anything else,
        // which the require below rejects.
        val digit1 = Character.digit(hex[k], 16)
        val digit2 = Character.digit(hex[k + 1], 16)
        require(!(digit1 == -1 || digit2 == -1)) { "input is not hexadecimal" }
        // For "0aff" this gives 10, then 255, which toByte stores as -1.
        data[i] = (digit1 * 16 + digit2).toByte()
        i++
    }
    return data
}

fun bytesToHex(bytes: ByteArray): String {
    val chars = "0123456789abcdef"
    val hex = StringBuilder(2 * bytes.size)

    bytes.forEach {
        // Going through UByte maps negative bytes to 0..255, so -1 becomes 255 and is written as
        // "ff".
        val byte = it.toUByte().toInt()
        hex.append(chars[byte / 0x10])
        hex.append(chars[byte % 0x10])
    }

    return hex.toString()
}

@Throws(IOException::class)
fun getImageTypeFromStream(
    parsers: List<ImageHeaderParser>, byteStream: InputStream?, arrayPool: ArrayPool
): ImageType {
    // A null stream is reported as UNKNOWN without consulting any parser.
    var stream = byteStream ?: return ImageType.UNKNOWN

    // Parsers are rewound with reset, which needs mark support, so other streams are wrapped in a
    // buffered stream backed by the array pool.
    if (!stream.markSupported()) {
        stream = RecyclableBufferedInputStream(stream, arrayPool)
    }

    // The read limit is MARK_POSITION (5 MiB); by the InputStream contract, reset may fail if a
    // parser reads past it.
    stream.mark(MARK_POSITION)

    // Parsers are tried in list order; the first result other than UNKNOWN wins.
    return parsers.firstNotNullOfOrNull {
        try {
            it.getType(stream).takeIf { type -> type != ImageType.UNKNOWN }
        } finally {
            // Rewinding in finally lets the next parser start from the same byte even if this one
            // threw.
            stream.reset()
        }
    } ?: ImageType.UNKNOWN
}

@Throws(IOException::class)
fun getImageTypeFromBuffer(
    parsers: List<ImageHeaderParser>, buffer: ByteBuffer?
): ImageType {
    if (buffer == null) return ImageType.UNKNOWN

    // The same first-match rule as for streams, rewinding the buffer to position 0 after each
    // parser.
    return parsers.firstNotNullOfOrNull {
        try {
            it.getType(buffer).takeIf { type -> type != ImageType.UNKNOWN }
        } finally {
            (buffer as Buffer).position(0)
        }
    } ?: ImageType.UNKNOWN
}

@Throws(IOException::class)
fun getOrientationFromStream(
    parsers: List<ImageHeaderParser>, byteStream: InputStream?, arrayPool: ArrayPool,
): Int {
    // -1 means "no orientation", both for a null stream and when no parser finds one.
    var stream = byteStream ?: return -1

    if (!stream.markSupported()) {
        stream = RecyclableBufferedInputStream(stream, arrayPool)
    }

    stream.mark(MARK_POSITION)

    // Parsers are tried in order; each gets the array pool for scratch space and the stream is
    // rewound afterwards.
    return parsers.firstNotNullOfOrNull {
        try {
            it.getOrientation(stream, arrayPool).takeIf { orientation -> orientation != -1 }
        } finally {
            stream.reset()
        }
    } ?: -1
}

private const val MARK_POSITION = 5 * 1024 * 1024

fun applyLongClickListener(
    checkableIcon: CheckableImageButton, listener: View.OnLongClickListener?
) {
    val hasLongClickListener = listener != null
    // The icon should take focus if it reacts to either a click or a long click.
    val hasDesiredBehavior = checkableIcon.hasOnClickListeners() || hasLongClickListener
    checkableIcon.isFocusable = hasDesiredBehavior
    // Clickable and pressable follow click listeners only, while long-clickable follows the given
    // listener.
    checkableIcon.isClickable = checkableIcon.hasOnClickListeners()
    checkableIcon.isPressable = checkableIcon.hasOnClickListeners()
    checkableIcon.isLongClickable = hasLongClickListener
    // The accessibility importance is 2 when neither listener is present and 1 otherwise.
    checkableIcon.importantForAccessibility = if (!hasDesiredBehavior) 2 else 1
}

/**
 * Maps a zero-based ordinal to its value in 1..6, falling back to 1 for anything out of range.
 */
fun ordinalToValue(ordinal: Int): Int {
    val values = intArrayOf(1, 2, 3, 4, 5, 6)
    for (value in values) {
        // Ordinals 0..5 map to 1..6; e.g. 3 gives 4, while -1 or 6 match nothing and get 1.
        if (value - 1 == ordinal) return value
    }
    return 1
}

/**
 * Index 4 and any unlisted index fall through to CENTER.
 */
fun scaleTypeFromIndex(index: Int): ImageView.ScaleType = when (index) {
    0 -> ImageView.ScaleType.FIT_XY
    1 -> ImageView.ScaleType.FIT_START
    2 -> ImageView.ScaleType.FIT_CENTER
    3 -> ImageView.ScaleType.FIT_END
    5 -> ImageView.ScaleType.CENTER_CROP
    6 -> ImageView.ScaleType.CENTER_INSIDE
    else -> ImageView.ScaleType.CENTER
}

/**
 * Null checks for a key/value pair; the key is tested first, so a pair with both null reports the
 * key.
 */
fun requireEntryNonNull(key: Any?, value: Any?) {
    if (key == null) {
        throw NullPointerException("null key in entry: null=$value")
    }
    if (value == null) {
        throw NullPointerException("null value in entry: $key=null")
    }
}

fun requireNonNegative(value: Int, name: String) {
    if (value < 0) {
        throw IllegalArgumentException("$name cannot be negative but was: $value")
    }
}

/**
 * Has no return value but always throws, which parseColor relies on to stop at each
 * throwUnknownColor call.
 */
fun throwUnknownColor(color: String) {
    throw IllegalArgumentException("Unknown color: '$color'")
}

fun parseColor(color: String): Int {
    // An empty string fails at this first index access.
    if (color[0] == '#') {
        // Use a long to avoid rollovers on #ffXXXXXX
        var value = color.substring(1).toLong(16)
        // "#RRGGBB" gets full alpha: "#ff0000" becomes 0xffff0000, which toInt gives as -65536;
        // "#AARRGGBB" is used as written.
        if (color.length == 7) {
            // Set the alpha value
            value = value or 0x00000000ff000000L
        } else if (color.length != 9) {
            throwUnknownColor(color)
        }
        return value.toInt()
    }

    // Only the rgb( and rgba( forms remain past this point.
    if (color[0] != 'r') throw IllegalArgumentException("Unknown color")
    // commaCount is one more than the commas allowed: rgb( permits two, rgba( permits three.
    var commaCount = 4
    var sIdx: Int
    if (color.startsWith("rgb(")) {
        sIdx = 4
        commaCount = 3
    } else {
        if (!color.startsWith("rgba(")) {
            throwUnknownColor(color)
        }
        sIdx = 5
    }
    val length = color.length
    if (color[length - 1] != ')') {
        throwUnknownColor(color)
    }

    var commaIdx = 0
    var r = 0
    var g = 0
    var b = 0
    var a = 0
    // The closing parenthesis has already been checked and is not part of the components
    while (sIdx < length - 1) {
        val char = color[sIdx]
        if (char == ',') {
            commaIdx++
            if (commaIdx >= commaCount) {
                throwUnknownColor(color)
            }
        } else if (char in '0'..'9') {
            when (commaIdx) {
                0 -> r = r * 10 + (char.code - '0'.code)
                1 -> g = g * 10 + (char.code - '0'.code)
                2 -> b = b * 10 + (char.code - '0'.code)
                else -> a = a * 10 + (char.code - '0'.code)
            }
        } else {
            throwUnknownColor(color)
        }
        sIdx++
    }
    // Components are checked only after parsing, so "rgb(256,0,0)" is caught here; omitted
    // components stay 0.
    if (r > 255 || g > 255 || b > 255 || a > 255) {
        throwUnknownColor(color)
    }
    // rgb( gets full alpha; rgba( takes alpha as 0..255 in the top byte, so "rgba(255,0,0,128)"
    // gives 0x80ff0000.
    return if (commaCount == 3) {
        (0xff000000.toInt() or (r shl 16) or (g shl 8) or b)
    } else {
        ((a shl 24) or (r shl 16) or (g shl 8) or b)
    }
}


fun Int.getAlphaFraction() = ((this ushr 24) and 0xFF) / 255f
fun Int.getRedFraction() = ((this ushr 16) and 0xFF) / 255f
fun Int.getGreenFraction() = ((this ushr 8) and 0xFF) / 255f
/**
 * Clears the RGB bits and compares what remains with an alpha byte of 0xFF.
 */
fun Int.isFullyOpaque() = and(0xFF_FF_FF.inv()) == 0xFF_00_00_00.toInt()
/**
 * Scales the colour's own alpha by the clamped fraction: 0.5 with 0xFF336699 gives alpha 127, so
 * 0x7F336699; the RGB bits are kept.
 */
fun applyAlphaFraction(fraction: Double, color: Int) =
    ((((fraction.coerceIn(ZERO.toDouble(), 1.0) * ((color ushr 24) and 0xFF)).toInt() and 0xFF) shl 24) or
            (0xFFFFFF and color))

@Throws(ExecutionException::class)
fun getUninterruptibly(future: ListenableFuture<*>) {
    l_2.h(
        future.isDone,
        "Future was expected to be done: %s",
        future
    )
    // An interrupt during get is remembered and get is retried, so the call waits for the value
    // instead of giving up.
    var interrupted = false
    try {
        while (true) {
            try {
                // Any ExecutionException from the future goes out to the caller; the value itself
                // is discarded.
                future.get()
                return
            } catch (e: InterruptedException) {
                interrupted = true
            }
        }
    } finally {
        // The interrupt flag swallowed in the loop is restored so later code on this thread still
        // sees it.
        if (interrupted) {
            Thread.currentThread().interrupt()
        }
    }
}

fun EditText.toDoubleOrZero(): Double {
    // Blank or non-numeric text, or any other exception from parsing, yields 0.0.
    return try {
        text.toString().trim().toDouble()
    } catch (e: Exception) {
        0.0
    }
}

fun EditText.trimmedText(): String = text.toString().trim()

/**
 * Both branches read the holder the same way and throw if no KoinApplication has been stored.
 */
fun ComponentCallbacks.getKoin(): D_2 {
    if (this is KoinAware) {
        val koinApplication = KoinHolder.koinApplication
            ?: throw IllegalStateException("KoinApplication has not been started")
        return koinApplication.a
    }
    val koinApplication = KoinHolder.koinApplication
        ?: throw IllegalStateException("KoinApplication has not been started")
    return koinApplication.a
}

fun Fragment.getSharedViewModel(
    reference: ClassReference, from: Function0<*>, parameters: Function0<*>?
): ViewModel {
    // Passes the Koin value from getKoin together with the class reference, this fragment, and the
    // two function arguments.
    return org.koin.android.viewmodel.b_2.a(
        getKoin(),
        org.koin.android.viewmodel.a_2(reference, this, from, parameters)
    )
}

fun copyMapOptions(from: Bundle?, to: Bundle?) {
    // Either bundle missing makes this a no-op; each key below is copied only if present in the
    // source.
    if (from == null || to == null) return
    // The three option parcelables live inside the nested "map_state" bundle, so they are moved
    // with the helpers below rather than as plain entries.
    val mapOptionsBundle = getMapStateParcelable("MapOptions", from)
    if (mapOptionsBundle != null) {
        putMapStateParcelable(to, "MapOptions", mapOptionsBundle)
    }
    val svpOptionsBundle = getMapStateParcelable("StreetViewPanoramaOptions", from)
    if (svpOptionsBundle != null) {
        putMapStateParcelable(to, "StreetViewPanoramaOptions", svpOptionsBundle)
    }
    val cameraBundle = getMapStateParcelable("camera", from)
    if (cameraBundle != null) {
        putMapStateParcelable(to, "camera", cameraBundle)
    }
    // The position and low-bit ambient entries are plain top-level values and are copied directly.
    if (from.containsKey("position")) {
        to.putString(
            "position",
            from.getString("position")
        )
    }
    if (from.containsKey("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT")) {
        to.putBoolean(
            "com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", from.getBoolean(
                "com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", false
            )
        )
    }
}

// Its class loader is the one used to read and write the map state bundle.
private object MapStateLoader

fun getMapStateParcelable(key: String?, binary: Bundle): Parcelable? {
    // The loader is set on both the outer and the nested bundle before reading, so parcelables are
    // unmarshalled with a loader that can resolve their classes.
    val loader = MapStateLoader::class.java.classLoader
    Preconditions.checkNotNull(loader)
    binary.classLoader = loader
    // A bundle with no "map_state" entry yields null.
    val mapStateBundle = binary.getBundle("map_state") ?: return null
    mapStateBundle.classLoader = loader
    return mapStateBundle.getParcelable(key)
}

fun putMapStateParcelable(binary: Bundle, key: String?, value: Parcelable?) {

    val loader = MapStateLoader::class.java.classLoader
    Preconditions.checkNotNull(loader)
    binary.classLoader = loader
    var mapStateBundle = binary.getBundle("map_state")
    if (mapStateBundle == null) {
        // A missing nested bundle is created, so the first put starts a fresh "map_state".
        mapStateBundle = Bundle()
    }
    mapStateBundle.classLoader = loader
    mapStateBundle.putParcelable(key, value)
    // The nested bundle is written back every time, which stores a newly created one.
    binary.putBundle("map_state", mapStateBundle)
}

fun setCompoundDrawableTintList(
    layout: TextInputLayout, button: CheckableImageButton, icon: ColorStateList?, mode: PorterDuff.Mode?
) {
    var d: Drawable? = button.drawable
    if (d != null) {
        // Wrapping and mutating keeps the tint on this drawable instead of state shared with other
        // users of the same drawable.
        d = DrawableWrappers.wrap(d).mutate()

        if (icon != null && icon.isStateful) {
            val layoutState = layout.drawableState
            val buttonState = button.drawableState
            val length = layoutState.size
            // The layout's states come first, then the button's; for 2 and 1 states the combined
            // array has 3 entries.
            val states = Arrays.copyOf(layoutState, layoutState.size + buttonState.size)
            System.arraycopy(buttonState, 0, states, length, buttonState.size)
            // A stateful list is collapsed to the single colour for the current combined state, so
            // the tint reflects the layout's state as well as the button's.
            DrawableTints.setTintList(d, ColorStateList.valueOf(icon.getColorForState(states, icon.defaultColor)))
        } else {
            DrawableTints.setTintList(d, icon)
        }

        if (mode != null) {
            DrawableTints.setTintMode(d, mode)
        }
    }

    // Sets the drawable only when wrapping produced a new one; with no drawable both sides are
    // null and nothing is set.
    if (button.drawable != d) {
        button.setImageDrawable(d)
    }
}

fun setCompoundDrawableTintListIfStatefull(
    layout: TextInputLayout, button: CheckableImageButton, icon: ColorStateList?
) {
    val d = button.drawable
    // Acts only on stateful tints with a drawable present; in any other case the button is left
    // unchanged.
    if (button.drawable != null && icon != null && icon.isStateful) {
        val layoutState = layout.drawableState
        val buttonState = button.drawableState
        val length = layoutState.size
        val states = Arrays.copyOf(layoutState, layoutState.size + buttonState.size)
        System.arraycopy(buttonState, 0, states, length, buttonState.size)
        val color = icon.getColorForState(states, icon.defaultColor)
        // As above, the wrapped and mutated copy receives the single resolved colour.
        val tintedDrawable = DrawableWrappers.wrap(d).mutate()
        DrawableTints.setTintList(tintedDrawable, ColorStateList.valueOf(color))
        button.setImageDrawable(tintedDrawable)
    }
}

fun bundleOf(vararg pairs: Pair<String, Any?>) = Bundle(pairs.size).apply {
    pairs.forEach { (key, value) ->
        when (value) {
            // A null value still stores its key; putString is one way to store a null.
            null -> putString(key, null) // Any nullable type will suffice.
            // Scalars
            is Boolean -> putBoolean(key, value)
            is Byte -> putByte(key, value)
            is Char -> putChar(key, value)
            is Double -> putDouble(key, value)
            is Float -> putFloat(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Short -> putShort(key, value)
            // References
            is Bundle -> putBundle(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Parcelable -> putParcelable(key, value)
            // Scalar arrays
            is BooleanArray -> putBooleanArray(key, value)
            is ByteArray -> putByteArray(key, value)
            is CharArray -> putCharArray(key, value)
            is DoubleArray -> putDoubleArray(key, value)
            is FloatArray -> putFloatArray(key, value)
            is IntArray -> putIntArray(key, value)
            is LongArray -> putLongArray(key, value)
            is ShortArray -> putShortArray(key, value)
            // Reference arrays
            is Array<*> -> {
                // Arrays are sorted by their runtime component type, so arrayOf("a") goes to
                // putStringArray while an Array<Any> matches no branch and throws.
                val componentType = value::class.java.componentType!!
                @Suppress("UNCHECKED_CAST") // Checked by reflection.
                when {
                    Parcelable::class.java.isAssignableFrom(componentType) -> {
                        putParcelableArray(key, value as Array<Parcelable>)
                    }

                    // Checked before CharSequence because String is one, so string arrays keep
                    // their specific type.
                    String::class.java.isAssignableFrom(componentType) -> {
                        putStringArray(key, value as Array<String>)
                    }

                    CharSequence::class.java.isAssignableFrom(componentType) -> {
                        putCharSequenceArray(key, value as Array<CharSequence>)
                    }

                    Serializable::class.java.isAssignableFrom(componentType) -> {
                        putSerializable(key, value)
                    }

                    else -> {
                        val valueType = componentType.canonicalName
                        throw IllegalArgumentException(
                            "Illegal value array type $valueType for key \"$key\"",
                        )
                    }
                }
            }
            // Last resort. Also we must check this after Array<*> as all arrays are serializable.
            is Serializable -> putSerializable(key, value)
            is IBinder -> putBinder(key, value)
            is Size -> SizeBundles.putSize(this, key, value)
            is SizeF -> SizeBundles.putSizeF(this, key, value)
            else -> {
                // Types matching no branch are rejected, naming the type and the key.
                val valueType = value::class.java.canonicalName
                throw IllegalArgumentException(
                    "Illegal value type $valueType for key \"$key\"",
                )
            }
        }
    }
}
