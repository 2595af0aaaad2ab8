/*
 * Shared helpers kept in one companion object, next to a few abstract view members for subclasses
 * to implement. The helpers cover a dependency sort of components that rejects duplicate and
 * circular providers, recording the map backend and platform flags, a nine-step toolbar help tour,
 * planar ring area, assertion throws, map inversion, theme attribute lookup, a view binding
 * delegate and lenient string formatting. The companion fields are process-wide state: setBackend
 * writes the platform flags and mapBackend, and readers see whatever the last call stored.
 */
package app.util

import binding.BindingProperty
import filter.ViewFilter
import components.ComponentInfo
import components.ComponentNode
import components.InterfaceKey
import tour.TourStep
import tour.ToolbarTour
import android.content.Context
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.C_2
import androidx.fragment.app.H_2
import com.google.firebase.components.DependencyCycleException
import locale.LocaleSettings
import java.text.DateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger
import logging.Logger2
import backend.MapBackend
import org.joda.time.LocalDate
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.CoordinateSequence
import org.locationtech.jts.util.AssertionFailedException
import org.oscim.backend.Platform
import app.holder.TypedHolder
import mapview.MapView2
import platform.PlatformInfo

abstract class AppUtilsLibraryRoles {

abstract fun isActive(): Boolean

    abstract fun setTitle(title: String)

    /**
     * Accepts every filter unless a subclass overrides it.
     */
    open fun accepts(filter: ViewFilter): Boolean  = true

    abstract fun setSingleLine(singleLine: Boolean)
    abstract fun applyInputFilters(filters: Array<InputFilter?>): Array<InputFilter>
    abstract fun setAllCaps(allCaps: Boolean)
    abstract fun applyTransformation(transformation: TransformationMethod?): TransformationMethod


    companion object {

	    /**
	     * Process-wide mutable state. setBackend fills mapBackend and the three platform flags;
	     * nothing shown here writes extraFlag or sharedState.
	     */
	    var backend: MapBackend? = null
		var mapBackend: MapView2? = null
		var isAndroid = false
		var isDesktop = false
		var isWebGl = false
		var extraFlag = false
		var sharedState: AppSettings? = null

		/**
		 * Checks the lower bound first, so clamp(15, 0, 10) returns 10 and clamp(-3, 0, 10)
		 * returns 0.
		 */
		fun clamp(value: Int, min: Int, max: Int): Int {
		    return if (value < min) min else if (value > max) max else value
		}

		/**
		 * Orders components by their dependencies, Kahn style, and throws if two exact providers
		 * share a type or if the dependencies form a cycle; it returns nothing on success.
		 */
		fun sortComponents(components: ArrayList<ComponentInfo>) {
			val nodeMap = java.util.HashMap<InterfaceKey, HashSet<ComponentNode>>(components.size)
			for (component in components) {
				val cn = ComponentNode(component)
				for (type in component.providedTypes) {
					// Any kind other than 0 makes the provider weak, and the weak flag is part of
					// the key, so weak and exact providers of one type go into separate sets.
					val weak = component.kind != 0
					nodeMap
						.getOrPut(InterfaceKey(type, weak)) { HashSet() }
						.apply {
							// Only exact providers must be unique; any number of weak providers
							// may share a key.
							if (isNotEmpty() && !weak) { // multiple exact providers
								throw IllegalArgumentException("Multiple components provide $type.")
							} else add(cn)
						}
				}
			}
			for (nodes in nodeMap.values) {
				for (no in nodes) {
					for (dep in no.info.dependencies) {
						// Only dependencies of kind 0 become edges; a dependency with no matching
						// provider is skipped rather than reported.
						if (dep.kind == 0) {
							// Mode 2 looks the dependency up among the weak providers, and any
							// other mode among the exact ones.
							val key = InterfaceKey(dep.type, dep.mode == 2)
							val providers = nodeMap[key] ?: continue
							for (provider in providers) {
								no.providers.add(provider)
								provider.dependents.add(no)
							}
						}
					}
				}
			}
			val allNodes = java.util.HashSet<ComponentNode>()
			for (nodes in nodeMap.values) allNodes.addAll(nodes)
			// The roots are nodes nothing depends on. Removing a root frees its providers, and a
			// provider becomes a root once its last dependent is gone.
			val possibleRoots = java.util.HashSet<ComponentNode>()
			for (no in allNodes) {
				if (no.dependents.isEmpty()) possibleRoots.add(no)
			}

			var visitedCount = 0
			while (possibleRoots.isNotEmpty()) {
				val node = possibleRoots.iterator().next()
				possibleRoots.remove(node)
				visitedCount++
				for (provider in node.providers) {
					provider.dependents.remove(node)
					if (provider.dependents.isEmpty()) possibleRoots.add(provider)
				}
			}

			// Nodes in a cycle never lose all their dependents, so fewer nodes are visited than
			// there are components. The cycle is reported as the nodes still holding both
			// dependents and providers.
			if (visitedCount != components.size) { // circular dependencies
				val circular = java.util.ArrayList<ComponentInfo>()
				for (no in allNodes) {
					if (no.dependents.isNotEmpty() && no.providers.isNotEmpty()) {
						circular.add(no.info)
					}
				}
				throw DependencyCycleException(circular)
			}
		}

		/**
		 * mapBackend changes only when the backend is a MapView2; otherwise it keeps its earlier
		 * value. The platform flags are read again from PlatformInfo on each call.
		 */
		fun setBackend(backend: MapBackend?){
			AppUtils.backend = backend
			if (backend is MapView2) {
				mapBackend = backend
			}

			val platform = PlatformInfo.platform
			isAndroid = platform === Platform.ANDROID
			isDesktop = platform.isDesktop
			isWebGl = PlatformInfo.platform == Platform.WEBGL
		}


	    /**
	     * Steps are shown in array order, and searchTextView is targeted twice, first for the
	     * search and later for its results. Any exception while building or starting the tour is
	     * logged and swallowed, so the screen goes on without the tour.
	     */
	    fun setupHelpOverlay(host: H_2, view: View, mToolbar: Toolbar){
		    try {
		        val tour = ToolbarTour(host)
		        val span1 = TourStep(
		                view.findViewById<View>(R.id.locationPickerMapView),
		                host.getString(R.string.f2_fromLocation_tooltip_title),
		                host.getString(R.string.f2_fromLocation_tooltip_message)
		        )
		        applyStyle(span1, false)
		        val span2 = TourStep(
		                view.findViewById<View>(R.id.travel_search_button),
		                host.getString(R.string.f2_datePicker_tooltip_title),
		                host.getString(R.string.f2_datePicker_tooltip_message)
		        )
		        applyStyle(span2, true)
		        val span3 = TourStep(
		                view.findViewById<View>(R.id.searchTextView),
		                host.getString(R.string.f2_travelSearch_tooltip_title),
		                host.getString(R.string.f2_travelSearch_tooltip_message)
		        )
		        applyStyle(span3, true)
		        val span4 = TourStep(
		                view.findViewById<View>(R.id.go_to_settings_element_button),
		                host.getString(R.string.f2_addSearchElement_tooltip_title),
		                host.getString(R.string.f2_addSearchElement_tooltip_message)
		        )
		        applyStyle(span4, true)
		        val span41 = TourStep(
		                view.findViewById<View>(R.id.searchTextView),
		                host.getString(R.string.f2_travelSearchResults_tooltip_title),
		                host.getString(R.string.f2_travelSearchResults_tooltip_message)
		        )
		        applyStyle(span41, true)
		        val span5 = TourStep(
		                mToolbar.findViewById<View>(R.id.action_preferences),
		                host.getString(R.string.f2_mapSettings_tooltip_title),
		                host.getString(R.string.f2_mapSettings_tooltip_message)
		        )
		        applyStyle(span5, false)
		        val span6 = TourStep(
		                mToolbar.findViewById<View>(R.id.map_check_icon),
		                host.getString(R.string.f2_selectDestination_tooltip_title),
		                host.getString(R.string.f2_selectDestination_tooltip_message)
		        )
		        applyStyle(span6, false)
		        val span7 = TourStep(
		                mToolbar.findViewById<View>(R.id.action_add),
		                host.getString(R.string.f2_createPlace_tooltip_title),
		                host.getString(R.string.f2_createPlace_tooltip_message)
		        )
		        applyStyle(span7, false)
		        val span8 = TourStep.withAction(
		                mToolbar,
		                host.getString(R.string.f2_filterPlaces_tooltip_title),
		                host.getString(R.string.f2_filterPlaces_tooltip_message))
		        applyStyle(span8, false)
		        val spans = arrayOf(span1, span2, span3, span4, span41, span5, span6, span7, span8)
		        Collections.addAll(tour.steps, *spans)
		        tour.onFinish = TypedHolder(host, 25)
		        tour.start()
		    } catch (e: Exception) {
		        Logger2.logThrowable(e)
		    }
		}

		/**
		 * Throws AssertionFailedException when the expression is false, with the message if one is
		 * given.
		 */
		fun ensure(message: String?, expression: Boolean) {
			if (!expression) {
				throw if (message == null) AssertionFailedException()
				else  AssertionFailedException(message)
			}
		}

		/**
		 * Shoelace area of a closed ring whose last point repeats the first, returned without
		 * sign. For the ring (0,0),(1,0),(1,1),(0,1),(0,0) the terms are -1, -1 and 0, so the sum
		 * is -2, halved to -1, and the result is 1. Rings of fewer than 3 points give 0.
		 */
		fun computeArea(ring: CoordinateSequence): Double {
			var area = 0.0
			val size = ring.size()
			if (size >= 3) {
				val p0 = Coordinate()
				val p1 = Coordinate()
				val p2 = Coordinate()
				ring.getCoordinate(0, p1)
				ring.getCoordinate(1, p2)
				// shoelace sum with x values taken relative to the first point
				val x0 = p1.x
				// Every x is shifted by the first point's x, which leaves the sum unchanged but
				// keeps the products small for large coordinates.
				p2.x -= x0
				for (i in 1 until size - 1) {
					p0.y = p1.y
					p1.x = p2.x
					p1.y = p2.y
					ring.getCoordinate(i + 1, p2)
					p2.x -= x0
					area += p1.x * (p0.y - p2.y)
				}
				area /= 2.0
			}
			return Math.abs(area)
		}

		/**
		 * Stores resource ids, not resolved colors or pixel sizes. skip sets whether the step can
		 * be dismissed.
		 */
		fun applyStyle(s: TourStep, skip: Boolean) {
			s.backgroundColor = android.R.color.white
			s.highlightColor = R.color.clear_primary
			s.textColor = android.R.color.white
			s.horizontalPadding = R.dimen.tooltip_padding
			s.verticalPadding = R.dimen.tooltip_padding
			s.isDismissible = skip
		}

		/**
		 * Always throws; a null message gives just the fixed text.
		 */
		fun unreachable(message: String?) {
			var message = message
			message = "Should never reach here" + (if (message != null) ": $message" else "")
			throw AssertionFailedException(message)
		}

		/**
		 * When several keys share a value, the key iterated last wins. A null map gives null, not
		 * an empty map.
		 */
		fun <K, V> invertMap(map: Map<K?, V?>?): HashMap<V?, K?>? {
			if (map == null) return null
			val newMap: HashMap<V?, K?> = java.util.HashMap<V?, K?>()
			for ((key, value) in map) {
				newMap[value] = key
			}
			return newMap
		}

		/**
		 * Looks the attribute up by name in the app's own package, resolving references. It
		 * returns -1 when there is no theme or no such attribute.
		 */
		fun Context.resolveThemeAttr(attrRes: String?): Int {
			val theme = this.theme
			if (theme == null) {
				return -1
			} else {
				val typedValue = TypedValue()
				val attrId = this.resources.getIdentifier(attrRes, "attr", this.packageName)
				if (attrId == 0) return -1
				else {
					theme.resolveAttribute(attrId, typedValue, true)
					return typedValue.data
				}
			}
		}

		/**
		 * View binding property delegate.
		 *
		 * @param viewBindingFactory a factory function to produce the binding
		 * @param R the type of the input of [viewBindingFactory]
		 * @param V the type of binding resulting from [viewBindingFactory]
		 */
		fun <R, V> C_2.viewBinding(
		    viewBindingFactory: (R) -> V
		): BindingProperty<R, V> {
		    return BindingProperty(this, viewBindingFactory)
		}


		/**
		 * Each %s in the template takes the next argument in turn. Arguments left over once the
		 * placeholders run out are appended as " [a, b]". Arguments are stringified in place in
		 * the vararg array first.
		 */
		fun lenientFormat(vararg args: Any?): String {
			@Suppress("UNCHECKED_CAST")
			val array = args as Array<Any?>
			val template = "expected a non-null reference"

			for (i in array.indices) {
				array[i] = lenientToString(array[i])
			}

			val builder = StringBuilder(template.length + 16 * array.size)
			var templateStart = 0
			var i: Int
			i = 0
			while (i < array.size) {
				val placeholderStart = template.indexOf("%s", templateStart)
				if (placeholderStart == -1) {
					break
				}
				builder.append(template, templateStart, placeholderStart)
				builder.append(array[i])
				templateStart = placeholderStart + 2
				i++
			}
			builder.append(template, templateStart, template.length)

			// if we run out of placeholders, append the extra args in square braces
			if (i < array.size) {
				builder.append(" [")
				builder.append(array[i++])
				while (i < array.size) {
					builder.append(", ")
					builder.append(array[i++])
				}
				builder.append(']')
			}

			return builder.toString()
		}

		/**
		 * A toString that throws is logged as a warning, and the result names the object's class,
		 * identity hash and the exception class, so formatting never fails on a bad argument.
		 */
		private fun lenientToString(o: Any?): String {
			if (o == null) {
				return "null"
			}
			try {
				return o.toString()
			} catch (e: Exception) {
				// Default toString() behavior - see Object.toString()
				val objectToString = o.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(o))
				Logger.getLogger("com.google.common.base.Strings")
					.logp(
						Level.WARNING,
						"com.google.common.base.Strings",
						"lenientToString",
						"Exception during lenientFormat for $objectToString",
						e
					)
				return "<$objectToString threw ${e.javaClass.name}>"
			}
		}

		fun isContinuationByte(b: Byte): Boolean {
			return b > -65
		}

    }

}
