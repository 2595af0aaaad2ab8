/*
 * Binds an inflated shop layout into a FragmentShopModernBinding. Child views are looked up one by
 * one by resource ID, and each is cast to its widget type; the first missing one stops the lookups
 * and causes a NullPointerException naming that ID's resource name. Some views are only checked
 * for presence and not kept, two are wrapped in their own bindings, and the root itself must be a
 * NestedScrollView.
 */
package com.dallefen.haiker.view

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import ui.bindings.ButtonLayoutBinding
import ui.bindings.ToolbarDrawerBinding
import databinding.FragmentShopModernBinding

/**
 * Stateless singleton, so one shared instance serves every call.
 */
internal object ShopBindingFunction : (View) -> FragmentShopModernBinding {
    override fun invoke(p0: View): FragmentShopModernBinding {
        // ID of the view being looked up, reported when that view is missing
        var id = 2131296362
        // do/while(false) runs once and gives each lookup a break target; after a break, id still
        // holds the ID that failed.
        do {
            // A present view of the wrong type throws ClassCastException from the cast instead of
            // the missing-view error.
            val imageButton = ViewBindings.findChildViewById<View>(p0, id) as ImageButton? ?: break
            id = 2131296386
            val firstButton = ViewBindings.findChildViewById<View>(p0, id) as MaterialButton? ?: break
            id = 2131296447
            val secondButton = ViewBindings.findChildViewById<View>(p0, id) as MaterialButton? ?: break
            id = 2131296547
            val buttonLayoutView = ViewBindings.findChildViewById<View>(p0, id) as View? ?: break
            // The container is stored as a ButtonLayoutBinding built from it, not as the raw view.
            val buttonLayout = ButtonLayoutBinding.bind(buttonLayoutView)
            id = 2131296570
            val firstText = ViewBindings.findChildViewById<View>(p0, id) as TextView? ?: break
            id = 2131296614
            // Discarded lookups like this one still fail the binding when the view is absent, yet
            // no binding field holds them.
            ViewBindings.findChildViewById<View>(p0, id) as LinearLayout? ?: break
            id = 2131296615
            val secondText = ViewBindings.findChildViewById<View>(p0, id) as TextView? ?: break
            id = 2131296684
            ViewBindings.findChildViewById<View>(p0, id) as TextView? ?: break
            id = 2131296685
            ViewBindings.findChildViewById<View>(p0, id) as TextView? ?: break
            id = 2131296686
            val firstCard = ViewBindings.findChildViewById<View>(p0, id) as MaterialCardView? ?: break
            id = 2131296687
            val firstCardText = ViewBindings.findChildViewById<View>(p0, id) as TextView? ?: break
            id = 2131296688
            val firstCardImage = ViewBindings.findChildViewById<View>(p0, id) as ImageView? ?: break
            id = 2131296689
            ViewBindings.findChildViewById<View>(p0, id) as TextView? ?: break
            id = 2131296698
            val firstLayout = ViewBindings.findChildViewById<View>(p0, id) as LinearLayout? ?: break
            id = 2131296709
            val secondLayout = ViewBindings.findChildViewById<View>(p0, id) as LinearLayout? ?: break
            id = 2131296767
            val secondCard = ViewBindings.findChildViewById<View>(p0, id) as MaterialCardView? ?: break
            id = 2131296768
            val secondCardText = ViewBindings.findChildViewById<View>(p0, id) as TextView? ?: break
            id = 2131296769
            val secondCardImage = ViewBindings.findChildViewById<View>(p0, id) as ImageView? ?: break
            id = 2131296770
            ViewBindings.findChildViewById<View>(p0, id) as TextView? ?: break
            id = 2131296932
            val includedView = ViewBindings.findChildViewById<View>(p0, id) as View? ?: break
            // Same pattern as the button layout: the included view is kept only through its
            // ToolbarDrawerBinding.
            val includedLayout = ToolbarDrawerBinding.bind(includedView)
            id = 2131297133
            val thirdText = ViewBindings.findChildViewById<View>(p0, id) as TextView? ?: break
            id = 2131297183
            val fourthText = ViewBindings.findChildViewById<View>(p0, id) as TextView? ?: break
            id = 2131297184
            val thirdCard = ViewBindings.findChildViewById<View>(p0, id) as MaterialCardView? ?: break
            id = 2131297185
            val thirdCardText = ViewBindings.findChildViewById<View>(p0, id) as TextView? ?: break
            id = 2131297186
            val thirdCardImage = ViewBindings.findChildViewById<View>(p0, id) as ImageView? ?: break
            id = 2131297187
            ViewBindings.findChildViewById<View>(p0, id) as TextView? ?: break
            id = 2131297188
            ViewBindings.findChildViewById<View>(p0, id) as TextView? ?: break
            // This check runs after all children are found, so a wrong root type surfaces as
            // ClassCastException only once every child exists; the cast also smart-casts p0 for
            // the constructor.
            p0 as NestedScrollView
            // Kept views are passed in the order they were looked up, after the root.
            return FragmentShopModernBinding(
                p0, imageButton, firstButton, secondButton, buttonLayout,
                firstText, secondText, firstCard, firstCardText, firstCardImage,
                firstLayout, secondLayout, secondCard, secondCardText, secondCardImage,
                includedLayout, thirdText, fourthText, thirdCard, thirdCardText,
                thirdCardImage
            )
        } while (false)
        // Reached only through a break; getResourceName turns the failing ID into a readable name
        // for the message.
        throw NullPointerException("Missing required view with ID: " + p0.resources.getResourceName(id))
    }
}
