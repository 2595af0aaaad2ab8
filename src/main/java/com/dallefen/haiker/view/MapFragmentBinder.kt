/*
 * Builds a MapFragmentBinding from an already inflated layout by finding each child view by its
 * numeric resource ID and casting it to its widget type. The lookups run strictly one after
 * another, and the first one that comes back empty throws a NullPointerException naming the
 * missing resource, so a partly filled binding is never returned. Some of the children found are
 * containers. Their own children are then searched inside that container only and packed into
 * CardBinding, ToolbarDrawerBinding, ShortcutBinding and IconBarBinding objects. All results are
 * finally passed, in a fixed order, to the MapFragmentBinding constructor, and the root itself
 * must be a LinearLayout.
 */
package com.dallefen.haiker.view

import android.view.View
import androidx.viewbinding.ViewBindings
import ui.bindings.CardBinding
import ui.bindings.IconBarBinding
import com.dallefen.haiker.databinding.MapFragmentBinding
import ui.bindings.ShortcutBinding
import ui.bindings.TextTripleBinding
import ui.bindings.ToolbarDrawerBinding
import com.google.android.gms.ads.AdView

/**
 * Implements the function type (View) -> MapFragmentBinding, so it can be called as
 * MapFragmentBinder(view) or passed wherever such a function is expected. It keeps no state
 * between calls, so each call builds a new binding over whatever views the given root holds at
 * that moment.
 */
object MapFragmentBinder : (View) -> MapFragmentBinding {

	/**
	 * Precondition: rootView must already be inflated from the matching layout, because nothing
	 * here inflates, attaches or creates views. There are two ways to fail. A missing child throws
	 * NullPointerException, and a child whose class does not match its cast throws
	 * ClassCastException. Either way nothing is returned.
	 */
	override fun invoke(rootView: View): MapFragmentBinding {
		// Each resource ID is used twice: once for the lookup, and again on failure. On failure
		// getResourceName turns it into a readable name, and that name is appended to the fixed
		// message "Missing required view with ID: " so the exception shows which view was absent.
		val viewId = 2131296330
		// findChildViewById returns null when no child under rootView has this ID. The nullable
		// cast lets that null through unchanged, so the elvis on the next line can report it. A
		// found view of another class fails here with ClassCastException instead.
		val adView: AdView? = ViewBindings.findChildViewById<View>(rootView, viewId) as AdView?
		
		val adView2 = adView ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId)))
		// Same find-cast-check pattern as the previous lookup. Because the lookups are sequential,
		// a layout missing both this view and the previous one only ever reports the previous one.
		val viewId2 = 2131296333
		val fab: com.google.android.material.floatingactionbutton.FloatingActionButton? = ViewBindings.findChildViewById<View>(rootView, viewId2) as com.google.android.material.floatingactionbutton.FloatingActionButton?
		
		val fab2 = fab ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId2)))
		val viewId3 = 2131296375
		val barrier: androidx.constraintlayout.widget.Barrier? = ViewBindings.findChildViewById<View>(rootView, viewId3) as androidx.constraintlayout.widget.Barrier?
		
		val barrier2 = barrier ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId3)))
		val viewId4 = 2131296431
		val imageButton: android.widget.ImageButton? = ViewBindings.findChildViewById<View>(rootView, viewId4) as android.widget.ImageButton?
		
		val imageButton2 = imageButton ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId4)))
		// The root is not searched but cast directly, with no null check, because rootView is
		// non-null by type. If the inflated root is not a LinearLayout this throws
		// ClassCastException. The value becomes the first constructor argument of
		// MapFragmentBinding.
		val constraintLayout = rootView as android.widget.LinearLayout
		val viewId5 = 2131296457
		val imageView: android.widget.ImageView? = ViewBindings.findChildViewById<View>(rootView, viewId5) as android.widget.ImageView?
		
		val imageView2 = imageView ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId5)))
		// This lookup and the one below it use the same widget type but different IDs. They are
		// kept as separate values and passed to the constructor in this order, so swapping them
		// would swap which view each binding field refers to.
		val viewId6 = 2131296473
		val extendedFloatingActionButton: com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton? = ViewBindings.findChildViewById<View>(rootView, viewId6) as com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton?
		
		val extendedFloatingActionButton2 = extendedFloatingActionButton ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId6)))
		val viewId7 = 2131296475
		val extendedFloatingActionButton3: com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton? = ViewBindings.findChildViewById<View>(rootView, viewId7) as com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton?
		
		val extendedFloatingActionButton4 = extendedFloatingActionButton3 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId7)))
		val viewId8 = 2131296501
		val textView: android.widget.TextView? = ViewBindings.findChildViewById<View>(rootView, viewId8) as android.widget.TextView?
		
		val textView2 = textView ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId8)))
		val viewId9 = 2131296554
		val fabView: com.dallefen.haiker.util.fab.FabView? = ViewBindings.findChildViewById<View>(rootView, viewId9) as com.dallefen.haiker.util.fab.FabView?
		
		val fabView2 = fabView ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId9)))
		val viewId10 = 2131296599
		val barrier3: androidx.constraintlayout.widget.Barrier? = ViewBindings.findChildViewById<View>(rootView, viewId10) as androidx.constraintlayout.widget.Barrier?
		
		val barrier4 = barrier3 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId10)))
		val viewId11 = 2131296600
		// This lookup keeps the plain View type with no cast, because the result is only handed to
		// TextTripleBinding.bind, which receives a View. A missing view still throws on the next
		// line, before bind is reached.
		val view: View? = ViewBindings.findChildViewById<View>(rootView, viewId11)
		
		val view2 = view ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId11)))
		// The value returned by TextTripleBinding.bind is what goes into MapFragmentBinding, not
		// the raw view. The four such binds below are kept in lookup order and passed in that same
		// order.
		val bindTextTriple = TextTripleBinding.bind(view2)
		val viewId12 = 2131296601
		val view3: View? = ViewBindings.findChildViewById<View>(rootView, viewId12)
		
		val view4 = view3 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId12)))
		val bindTextTriple2 = TextTripleBinding.bind(view4)
		val viewId13 = 2131296602
		val view5: View? = ViewBindings.findChildViewById<View>(rootView, viewId13)
		
		val view6 = view5 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId13)))
		val bindTextTriple3 = TextTripleBinding.bind(view6)
		val viewId14 = 2131296603
		val view7: View? = ViewBindings.findChildViewById<View>(rootView, viewId14)
		
		val view8 = view7 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId14)))
		val bindTextTriple4 = TextTripleBinding.bind(view8)
		val viewId15 = 2131296605
		val linearLayout: android.widget.LinearLayout? = ViewBindings.findChildViewById<View>(rootView, viewId15) as android.widget.LinearLayout?
		
		val linearLayout2 = linearLayout ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId15)))
		val viewId16 = 2131296608
		// This child is used as a container. The lookups that follow pass this container as the
		// parent instead of rootView, so their IDs are only resolved inside its subtree. Their
		// error messages also take the resource name from this container's resources.
		val view9: View? = ViewBindings.findChildViewById<View>(rootView, viewId16)
		
		val view10 = view9 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId16)))
		val viewId17 = 2131296604
		// The Space is looked up inside the container, so it must exist there even though only the
		// Group and the ImageButtons below are passed on to CardBinding.
		val space: android.widget.Space? = ViewBindings.findChildViewById<View>(view10, viewId17) as android.widget.Space?
		
		val space2 = space ?: throw NullPointerException("Missing required view with ID: ".plus(view10.getResources().getResourceName(viewId17)))
		val viewId18 = 2131296606
		val group: androidx.constraintlayout.widget.Group? = ViewBindings.findChildViewById<View>(view10, viewId18) as androidx.constraintlayout.widget.Group?
		
		val group2 = group ?: throw NullPointerException("Missing required view with ID: ".plus(view10.getResources().getResourceName(viewId18)))
		val viewId19 = 2131296607
		val textView3: android.widget.TextView? = ViewBindings.findChildViewById<View>(view10, viewId19) as android.widget.TextView?
		
		val textView4 = textView3 ?: throw NullPointerException("Missing required view with ID: ".plus(view10.getResources().getResourceName(viewId19)))
		val viewId20 = 2131296873
		val imageButton3: android.widget.ImageButton? = ViewBindings.findChildViewById<View>(view10, viewId20) as android.widget.ImageButton?
		
		val imageButton4 = imageButton3 ?: throw NullPointerException("Missing required view with ID: ".plus(view10.getResources().getResourceName(viewId20)))
		val viewId21 = 2131296947
		val imageButton5: android.widget.ImageButton? = ViewBindings.findChildViewById<View>(view10, viewId21) as android.widget.ImageButton?
		
		val imageButton6 = imageButton5 ?: throw NullPointerException("Missing required view with ID: ".plus(view10.getResources().getResourceName(viewId21)))
		val viewId22 = 2131297046
		val imageButton7: android.widget.ImageButton? = ViewBindings.findChildViewById<View>(view10, viewId22) as android.widget.ImageButton?
		
		val imageButton8 = imageButton7 ?: throw NullPointerException("Missing required view with ID: ".plus(view10.getResources().getResourceName(viewId22)))
		// Cast without a null check, since the container was already checked above. It throws
		// ClassCastException if the container is not a ConstraintLayout.
		val constraintLayout2 = view10 as androidx.constraintlayout.widget.ConstraintLayout
		// CardBinding takes the Group followed by the three ImageButtons, in the same order they
		// were looked up. This nested binding is passed to MapFragmentBinding as a single
		// argument.
		val cardBinding = CardBinding(group2, imageButton4, imageButton6, imageButton8)
		val viewId23 = 2131296661
		// After the container's children are done, the lookups go back to using rootView as the
		// parent. From here, IDs are again searched across the whole root layout rather than
		// inside one subtree.
		val extendedFloatingActionButton5: com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton? = ViewBindings.findChildViewById<View>(rootView, viewId23) as com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton?
		
		val extendedFloatingActionButton6 = extendedFloatingActionButton5 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId23)))
		val viewId24 = 2131296679
		val imageButton9: android.widget.ImageButton? = ViewBindings.findChildViewById<View>(rootView, viewId24) as android.widget.ImageButton?
		
		val imageButton10 = imageButton9 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId24)))
		val viewId25 = 2131296700
		val textView5: android.widget.TextView? = ViewBindings.findChildViewById<View>(rootView, viewId25) as android.widget.TextView?
		
		val textView6 = textView5 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId25)))
		val viewId26 = 2131296713
		val frameLayout: android.widget.FrameLayout? = ViewBindings.findChildViewById<View>(rootView, viewId26) as android.widget.FrameLayout?
		
		val frameLayout2 = frameLayout ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId26)))
		val viewId27 = 2131296715
		val constraintLayout3: androidx.constraintlayout.widget.ConstraintLayout? = ViewBindings.findChildViewById<View>(rootView, viewId27) as androidx.constraintlayout.widget.ConstraintLayout?
		
		val constraintLayout4 = constraintLayout3 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId27)))
		val viewId28 = 2131296718
		val textView7: android.widget.TextView? = ViewBindings.findChildViewById<View>(rootView, viewId28) as android.widget.TextView?
		
		val textView8 = textView7 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId28)))
		val viewId29 = 2131296719
		val extendedFloatingActionButton7: com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton? = ViewBindings.findChildViewById<View>(rootView, viewId29) as com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton?
		
		val extendedFloatingActionButton8 = extendedFloatingActionButton7 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId29)))
		val viewId30 = 2131296720
		val imageButton11: android.widget.ImageButton? = ViewBindings.findChildViewById<View>(rootView, viewId30) as android.widget.ImageButton?
		
		val imageButton12 = imageButton11 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId30)))
		val viewId31 = 2131296804
		val imageButton13: android.widget.ImageButton? = ViewBindings.findChildViewById<View>(rootView, viewId31) as android.widget.ImageButton?
		
		val imageButton14 = imageButton13 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId31)))
		val viewId32 = 2131296810
		val frameLayout3: android.widget.FrameLayout? = ViewBindings.findChildViewById<View>(rootView, viewId32) as android.widget.FrameLayout?
		
		val frameLayout4 = frameLayout3 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId32)))
		val viewId33 = 2131296922
		val frameLayout5: android.widget.FrameLayout? = ViewBindings.findChildViewById<View>(rootView, viewId33) as android.widget.FrameLayout?
		
		val frameLayout6 = frameLayout5 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId33)))
		val viewId34 = 2131296970
		// The map scale view is cast to the MapScaleView class from the imported library. As with
		// the other casts, a view with this ID of a different class throws ClassCastException
		// rather than being skipped.
		val mapScaleView: com.github.pengrad.mapscaleview.MapScaleView? = ViewBindings.findChildViewById<View>(rootView, viewId34) as com.github.pengrad.mapscaleview.MapScaleView?
		
		val mapScaleView2 = mapScaleView ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId34)))
		val viewId35 = 2131297017
		val imageButton15: android.widget.ImageButton? = ViewBindings.findChildViewById<View>(rootView, viewId35) as android.widget.ImageButton?
		
		val imageButton16 = imageButton15 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId35)))
		val viewId36 = 2131297032
		val extendedFloatingActionButton9: com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton? = ViewBindings.findChildViewById<View>(rootView, viewId36) as com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton?
		
		val extendedFloatingActionButton10 = extendedFloatingActionButton9 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId36)))
		val viewId37 = 2131297109
		val barrier5: androidx.constraintlayout.widget.Barrier? = ViewBindings.findChildViewById<View>(rootView, viewId37) as androidx.constraintlayout.widget.Barrier?
		
		val barrier6 = barrier5 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId37)))
		val viewId38 = 2131297115
		// This is a second container. The four lookups below search only inside it. The container
		// itself is then cast to ConstraintLayout and passed as the first argument of
		// ToolbarDrawerBinding, ahead of its children.
		val view11: View? = ViewBindings.findChildViewById<View>(rootView, viewId38)
		
		val view12 = view11 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId38)))
		val viewId39 = 2131296429
		val imageButton17: android.widget.ImageButton? = ViewBindings.findChildViewById<View>(view12, viewId39) as android.widget.ImageButton?
		
		val imageButton18 = imageButton17 ?: throw NullPointerException("Missing required view with ID: ".plus(view12.getResources().getResourceName(viewId39)))
		val viewId40 = 2131296964
		val imageButton19: android.widget.ImageButton? = ViewBindings.findChildViewById<View>(view12, viewId40) as android.widget.ImageButton?
		
		val imageButton20 = imageButton19 ?: throw NullPointerException("Missing required view with ID: ".plus(view12.getResources().getResourceName(viewId40)))
		val viewId41 = 2131297118
		val textView9: android.widget.TextView? = ViewBindings.findChildViewById<View>(view12, viewId41) as android.widget.TextView?
		
		val textView10 = textView9 ?: throw NullPointerException("Missing required view with ID: ".plus(view12.getResources().getResourceName(viewId41)))
		val viewId42 = 2131297143
		val imageButton21: android.widget.ImageButton? = ViewBindings.findChildViewById<View>(view12, viewId42) as android.widget.ImageButton?
		
		val imageButton22 = imageButton21 ?: throw NullPointerException("Missing required view with ID: ".plus(view12.getResources().getResourceName(viewId42)))
		val constraintLayout5 = view12 as androidx.constraintlayout.widget.ConstraintLayout
		// ToolbarDrawerBinding receives the container and then its three ImageButtons and its
		// TextView. The children are in lookup order, with the TextView third among them.
		val toolbarDrawerBinding = ToolbarDrawerBinding(constraintLayout5, imageButton18, imageButton20, textView10, imageButton22)
		val viewId43 = 2131297117
		// This is a third container, searched for twelve children. ShortcutBinding at the end of
		// this block gets the container plus those twelve children. That makes thirteen arguments,
		// with the children in the order they are found here.
		val view13: View? = ViewBindings.findChildViewById<View>(rootView, viewId43)
		
		val view14 = view13 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId43)))
		// This same numeric ID is looked up again further down under a different container. The
		// lookups are scoped to their parent, so the two calls resolve to separate Button
		// instances and do not collide.
		val viewId44 = 2131296326
		val button: android.widget.Button? = ViewBindings.findChildViewById<View>(view14, viewId44) as android.widget.Button?
		
		val button2 = button ?: throw NullPointerException("Missing required view with ID: ".plus(view14.getResources().getResourceName(viewId44)))
		val viewId45 = 2131296355
		val textView11: android.widget.TextView? = ViewBindings.findChildViewById<View>(view14, viewId45) as android.widget.TextView?
		
		val textView12 = textView11 ?: throw NullPointerException("Missing required view with ID: ".plus(view14.getResources().getResourceName(viewId45)))
		val viewId46 = 2131296356
		val linearLayout3: android.widget.LinearLayout? = ViewBindings.findChildViewById<View>(view14, viewId46) as android.widget.LinearLayout?
		
		val linearLayout4 = linearLayout3 ?: throw NullPointerException("Missing required view with ID: ".plus(view14.getResources().getResourceName(viewId46)))
		val viewId47 = 2131296409
		// The chart is cast to the LineChart class from the imported charting library. This block
		// is scoped to the third container, so a chart with this ID elsewhere in the layout would
		// not be found here.
		val lineChart: com.github.mikephil.charting.charts.LineChart? = ViewBindings.findChildViewById<View>(view14, viewId47) as com.github.mikephil.charting.charts.LineChart?
		
		val lineChart2 = lineChart ?: throw NullPointerException("Missing required view with ID: ".plus(view14.getResources().getResourceName(viewId47)))
		val viewId48 = 2131296481
		val textView13: android.widget.TextView? = ViewBindings.findChildViewById<View>(view14, viewId48) as android.widget.TextView?
		
		val textView14 = textView13 ?: throw NullPointerException("Missing required view with ID: ".plus(view14.getResources().getResourceName(viewId48)))
		val viewId49 = 2131296502
		val textView15: android.widget.TextView? = ViewBindings.findChildViewById<View>(view14, viewId49) as android.widget.TextView?
		
		val textView16 = textView15 ?: throw NullPointerException("Missing required view with ID: ".plus(view14.getResources().getResourceName(viewId49)))
		val viewId50 = 2131296654
		val linearLayout5: android.widget.LinearLayout? = ViewBindings.findChildViewById<View>(view14, viewId50) as android.widget.LinearLayout?
		
		val linearLayout6 = linearLayout5 ?: throw NullPointerException("Missing required view with ID: ".plus(view14.getResources().getResourceName(viewId50)))
		// This ID and the RecyclerView ID below are also reused under the fourth container later
		// on. Each lookup returns only the view inside its own parent.
		val viewId51 = 2131296806
		val textView17: android.widget.TextView? = ViewBindings.findChildViewById<View>(view14, viewId51) as android.widget.TextView?
		
		val textView18 = textView17 ?: throw NullPointerException("Missing required view with ID: ".plus(view14.getResources().getResourceName(viewId51)))
		val viewId52 = 2131296884
		val recyclerView: androidx.recyclerview.widget.RecyclerView? = ViewBindings.findChildViewById<View>(view14, viewId52) as androidx.recyclerview.widget.RecyclerView?
		
		val recyclerView2 = recyclerView ?: throw NullPointerException("Missing required view with ID: ".plus(view14.getResources().getResourceName(viewId52)))
		val viewId53 = 2131297116
		val textView19: android.widget.TextView? = ViewBindings.findChildViewById<View>(view14, viewId53) as android.widget.TextView?
		
		val textView20 = textView19 ?: throw NullPointerException("Missing required view with ID: ".plus(view14.getResources().getResourceName(viewId53)))
		val viewId54 = 2131297120
		val contentLoadingProgressBar: androidx.core.widget.ContentLoadingProgressBar? = ViewBindings.findChildViewById<View>(view14, viewId54) as androidx.core.widget.ContentLoadingProgressBar?
		
		val contentLoadingProgressBar2 = contentLoadingProgressBar ?: throw NullPointerException("Missing required view with ID: ".plus(view14.getResources().getResourceName(viewId54)))
		val viewId55 = 2131297121
		val textView21: android.widget.TextView? = ViewBindings.findChildViewById<View>(view14, viewId55) as android.widget.TextView?
		
		val textView22 = textView21 ?: throw NullPointerException("Missing required view with ID: ".plus(view14.getResources().getResourceName(viewId55)))
		val constraintLayout6 = view14 as androidx.constraintlayout.widget.ConstraintLayout
		// The thirteen arguments follow the lookup order above, with the container cast first.
		// Adding or removing a child in this block means changing both the lookups and this
		// argument list together.
		val shortcutBinding = ShortcutBinding(constraintLayout6, button2, textView12, linearLayout4, lineChart2, textView14, textView16, linearLayout6, textView18, recyclerView2, textView20, contentLoadingProgressBar2, textView22)
		val viewId56 = 2131297119
		// This is a fourth container. Its six TextView children are looked up inside it, and the
		// container must be a LinearLayout, because of the cast further down. All seven values
		// then go into an IconBarBinding.
		val view15: View? = ViewBindings.findChildViewById<View>(rootView, viewId56)
		
		val view16 = view15 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId56)))
		val viewId57 = 2131296499
		val textView23: android.widget.TextView? = ViewBindings.findChildViewById<View>(view16, viewId57) as android.widget.TextView?
		
		val textView24 = textView23 ?: throw NullPointerException("Missing required view with ID: ".plus(view16.getResources().getResourceName(viewId57)))
		val viewId58 = 2131296500
		val textView25: android.widget.TextView? = ViewBindings.findChildViewById<View>(view16, viewId58) as android.widget.TextView?
		
		val textView26 = textView25 ?: throw NullPointerException("Missing required view with ID: ".plus(view16.getResources().getResourceName(viewId58)))
		val viewId59 = 2131296904
		val textView27: android.widget.TextView? = ViewBindings.findChildViewById<View>(view16, viewId59) as android.widget.TextView?
		
		val textView28 = textView27 ?: throw NullPointerException("Missing required view with ID: ".plus(view16.getResources().getResourceName(viewId59)))
		val viewId60 = 2131296905
		val textView29: android.widget.TextView? = ViewBindings.findChildViewById<View>(view16, viewId60) as android.widget.TextView?
		
		val textView30 = textView29 ?: throw NullPointerException("Missing required view with ID: ".plus(view16.getResources().getResourceName(viewId60)))
		val viewId61 = 2131296906
		val textView31: android.widget.TextView? = ViewBindings.findChildViewById<View>(view16, viewId61) as android.widget.TextView?
		
		val textView32 = textView31 ?: throw NullPointerException("Missing required view with ID: ".plus(view16.getResources().getResourceName(viewId61)))
		val viewId62 = 2131296907
		val textView33: android.widget.TextView? = ViewBindings.findChildViewById<View>(view16, viewId62) as android.widget.TextView?
		
		val textView34 = textView33 ?: throw NullPointerException("Missing required view with ID: ".plus(view16.getResources().getResourceName(viewId62)))
		val linearLayout7 = view16 as android.widget.LinearLayout
		// IconBarBinding gets the LinearLayout container followed by its six TextViews, in lookup
		// order.
		val iconBarBinding = IconBarBinding(linearLayout7, textView24, textView26, textView28, textView30, textView32, textView34)
		val viewId63 = 2131297170
		// This is a fifth container. Its children are searched only inside it, which is why IDs
		// already used under the third container can appear again here and still find different
		// views.
		val view17: View? = ViewBindings.findChildViewById<View>(rootView, viewId63)
		
		val view18 = view17 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId63)))
		val viewId64 = 2131296326
		val button4: android.widget.Button? = ViewBindings.findChildViewById<View>(view18, viewId64) as android.widget.Button?
		
		val button5 = button4 ?: throw NullPointerException("Missing required view with ID: ".plus(view18.getResources().getResourceName(viewId64)))
		val viewId65 = 2131296443
		val linearLayout8: android.widget.LinearLayout? = ViewBindings.findChildViewById<View>(view18, viewId65) as android.widget.LinearLayout?
		
		val linearLayout9 = linearLayout8 ?: throw NullPointerException("Missing required view with ID: ".plus(view18.getResources().getResourceName(viewId65)))
		val viewId66 = 2131296449
		val textView35: android.widget.TextView? = ViewBindings.findChildViewById<View>(view18, viewId66) as android.widget.TextView?
		
		val textView36 = textView35 ?: throw NullPointerException("Missing required view with ID: ".plus(view18.getResources().getResourceName(viewId66)))
		val viewId67 = 2131296482
		val textView37: android.widget.TextView? = ViewBindings.findChildViewById<View>(view18, viewId67) as android.widget.TextView?
		
		val textView38 = textView37 ?: throw NullPointerException("Missing required view with ID: ".plus(view18.getResources().getResourceName(viewId67)))
		val viewId68 = 2131296538
		val textView39: android.widget.TextView? = ViewBindings.findChildViewById<View>(view18, viewId68) as android.widget.TextView?
		
		val textView40 = textView39 ?: throw NullPointerException("Missing required view with ID: ".plus(view18.getResources().getResourceName(viewId68)))
		val viewId69 = 2131296806
		val textView41: android.widget.TextView? = ViewBindings.findChildViewById<View>(view18, viewId69) as android.widget.TextView?
		
		val textView42 = textView41 ?: throw NullPointerException("Missing required view with ID: ".plus(view18.getResources().getResourceName(viewId69)))
		val viewId70 = 2131296884
		val recyclerView3: androidx.recyclerview.widget.RecyclerView? = ViewBindings.findChildViewById<View>(view18, viewId70) as androidx.recyclerview.widget.RecyclerView?
		
		val recyclerView4 = recyclerView3 ?: throw NullPointerException("Missing required view with ID: ".plus(view18.getResources().getResourceName(viewId70)))
		val constraintLayout7 = view18 as androidx.constraintlayout.widget.ConstraintLayout
		// A second IconBarBinding is built from this container, cast to ConstraintLayout, and its
		// six children in lookup order. It is passed to MapFragmentBinding right after the first
		// IconBarBinding.
		val iconBarBinding2 = IconBarBinding(constraintLayout7, button5, textView36, textView38, textView40, textView42, recyclerView4)
		val viewId71 = 2131297190
		// The last two lookups search rootView again. Each follows the same rule as the others: a
		// missing view throws and a mismatched class throws.
		val imageButton23: android.widget.ImageButton? = ViewBindings.findChildViewById<View>(rootView, viewId71) as android.widget.ImageButton?
		
		val imageButton24 = imageButton23 ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId71)))
		val viewId72 = 2131297191
		// The null check for this last lookup is written inline inside the constructor's argument
		// list. Kotlin evaluates every argument before making the call, so a missing view still
		// throws before any MapFragmentBinding is created.
		val imageButton25: android.widget.ImageButton? = ViewBindings.findChildViewById<View>(rootView, viewId72) as android.widget.ImageButton?
		
		return MapFragmentBinding(constraintLayout, adView2, fab2, imageButton2, imageView2, extendedFloatingActionButton2, extendedFloatingActionButton4, textView2, fabView2, bindTextTriple, bindTextTriple2, bindTextTriple3, bindTextTriple4, linearLayout2, cardBinding, extendedFloatingActionButton6, imageButton10, textView6, frameLayout2, textView8, extendedFloatingActionButton8, imageButton12, imageButton14, frameLayout4, frameLayout6, mapScaleView2, imageButton16, extendedFloatingActionButton10, toolbarDrawerBinding, shortcutBinding, iconBarBinding, iconBarBinding2, imageButton24, imageButton25?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(viewId72))))
	}
}
