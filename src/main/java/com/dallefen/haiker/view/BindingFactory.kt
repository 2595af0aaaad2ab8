/*
 * Builds one of five view-binding objects by inflating an activity layout and resolving each
 * needed child view by id. The integer kind given at construction picks the activity. Each call to
 * invoke inflates a fresh view tree from the host's layout inflater, then walks a fixed chain of
 * lookups in which each step runs only if the previous view was found. The first lookup that
 * returns null ends the chain, and the id recorded last becomes a resource name in the thrown
 * error. The result is typed Any, so callers cast it to the binding class that matches the kind
 * they passed.
 */
package com.dallefen.haiker.view

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadOfflineMapActivity
import com.google.android.material.button.MaterialButton
import com.qtalk.recyclerviewfastscroller.RecyclerViewFastScroller
import ui.bindings.ButtonLayoutBinding
import ui.bindings.ConstraintButtonBinding
import ui.bindings.DownloadOfflineMapBinding
import ui.bindings.MapImportBinding
import ui.bindings.TrackPointsBinding
import databinding.MergeTracksActivityBinding

/** Inflates the layout of one of several activities, chosen by [kind], and binds its views. */
class BindingFactory(
    val host: AppCompatActivity,
    val kind: Int
) : () -> Any {
    /**
     * Dispatches on kind: 0 binds the map figures import screen, 1 the merge tracks screen, 2 the
     * security breach screen and 3 the track points screen. Any other value, negatives included,
     * binds the offline map download screen. The host is cast to the matching activity class, so a
     * host of another class throws ClassCastException before anything is inflated. Each call
     * returns a new binding over a new view tree, and nothing is cached between calls.
     */
    override fun invoke(): Any {
        // In every branch, id holds the view looked up last; it is named in the error if that view is missing.
        when (kind) {

            // Map figures import: eleven lookups must all succeed before MapImportBinding is
            // built.
            0 -> with(host as MapFiguresImportActivity) {
                // Inflates the layout resource with no parent and without attaching it, so the
                // returned root stands alone. Inside this block it is the receiver for the lookups
                // and for resources. It must be a ConstraintLayout, because the return statement
                // casts it.
                with(layoutInflater.inflate(2131492989, null, false)) {
                    // Set to the first id before any lookup, so a failure on the very first view
                    // still names the right resource.
                    var id = 2131296343
                    // findChildViewById searches the root's descendants and yields null when the
                    // id is absent, and the nullable cast lets that null through. A view that is
                    // present but of another class throws ClassCastException here instead of
                    // reaching the missing-view error.
                    val checkBoxRecursive = ViewBindings.findChildViewById<View>(
                        this, 2131296343
                    ) as CheckBox?
                    if (checkBoxRecursive != null) {
                        // The id is set before each lookup and never after it. For example, if the
                        // check box is found but this view is missing, the chain stops here and
                        // the error reports this id's resource name.
                        id = 2131296393
                        // Cast to MaterialButton, so a plain Button under this id throws
                        // ClassCastException rather than counting as missing.
                        val cards = ViewBindings.findChildViewById<View>(this, 2131296393) as MaterialButton?
                        if (cards != null) {
                            id = 2131296535
                            val fileChooserText = ViewBindings.findChildViewById<View>(this, 2131296535) as TextView?
                            if (fileChooserText != null) {
                                id = 2131296540
                                // The file chooser container must be a LinearLayout; the text view
                                // looked up just before it is a separate id.
                                val fileChooserView = ViewBindings.findChildViewById<View>(
                                    this, 2131296540
                                ) as LinearLayout?
                                if (fileChooserView != null) {
                                    id = 2131296697
                                    val importButton = ViewBindings.findChildViewById<View>(this, 2131296697) as MaterialButton?
                                    if (importButton != null) {
                                        id = 2131296771
                                        val imageReset = ViewBindings.findChildViewById<View>(this, 2131296771) as ImageButton?
                                        if (imageReset != null) {
                                            id = 2131296922
                                            val linearLayout = ViewBindings.findChildViewById<View>(this, 2131296922) as LinearLayout?
                                            if (linearLayout != null) {
                                                id = 2131296973
                                                // The scroll view must be present for the chain to
                                                // continue, just like every other lookup in this
                                                // branch.
                                                val nestedScrollView = ViewBindings.findChildViewById<View>(
                                                    this, 2131296973
                                                ) as NestedScrollView?
                                                if (nestedScrollView != null) {
                                                    id = 2131296979
                                                    val pathText = ViewBindings.findChildViewById<View>(this, 2131296979) as EditText?
                                                    if (pathText != null) {
                                                        id = 2131296985
                                                        // Cast to CardView, so any view that does not extend
                                                        // CardView under this id throws ClassCastException.
                                                        val resultView = ViewBindings.findChildViewById<View>(this, 2131296985) as CardView?
                                                        if (resultView != null) {
                                                            id = 2131297122
                                                            val supportRecyclerView =
                                                                ViewBindings.findChildViewById<View>(this, 2131297122) as RecyclerView?
                                                            if (supportRecyclerView != null) {
                                                                // Reached only when all eleven lookups succeeded.
                                                                // The root comes first, followed by the found views
                                                                // in the order the binding's constructor takes them.
                                                                return MapImportBinding(
                                                                    this as ConstraintLayout,
                                                                    checkBoxRecursive,
                                                                    cards,
                                                                    fileChooserText,
                                                                    fileChooserView,
                                                                    importButton,
                                                                    imageReset,
                                                                    linearLayout,
                                                                    pathText,
                                                                    supportRecyclerView
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached whenever any check in the chain failed, because every successful
                    // path has already returned. getResourceName turns the numeric id into a
                    // package:type/name string for the message, and it throws
                    // Resources.NotFoundException itself if the id is unknown.
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            resources.getResourceName(id)
                        )
                    )
                }
            }

            // Merge tracks: thirteen lookups in a chain of the same shape, all required before
            // MergeTracksActivityBinding is returned.
            1 -> with(host as MergeTracksActivity) {
                // A different layout resource from the import branch, inflated the same way, with
                // no parent and not attached.
                with(layoutInflater.inflate(2131493006, null, false)) {
                    // Seeded with the first id, following the same rule as the import branch.
                    var id = 2131296373
                    val cardControl = ViewBindings.findChildViewById<View>(this, 2131296373) as CardView?
                    if (cardControl != null) {
                        // This id is also looked up in the import branch. Each lookup searches
                        // only the tree inflated in its own branch, so the two never interfere.
                        id = 2131296393
                        val doneButton = ViewBindings.findChildViewById<View>(this, 2131296393) as MaterialButton?
                        if (doneButton != null) {
                            id = 2131296478
                            val isPreviewChecked = ViewBindings.findChildViewById<View>(this, 2131296478) as CheckBox?
                            if (isPreviewChecked != null) {
                                id = 2131296504
                                // Looked up without any cast, so a view of any type passes this
                                // step; only its absence stops the chain.
                                val map = ViewBindings.findChildViewById<View>(this, 2131296504)
                                if (map != null) {
                                    id = 2131296713
                                    // Needs a ConstraintLayout under this id. This is separate
                                    // from the root, which is cast on its own at the return.
                                    val mergeLayout = ViewBindings.findChildViewById<View>(this, 2131296713) as ConstraintLayout?
                                    if (mergeLayout != null) {
                                        id = 2131296748
                                        val modifyButton = ViewBindings.findChildViewById<View>(this, 2131296748) as MaterialButton?
                                        if (modifyButton != null) {
                                            id = 2131296749
                                            // Must be a FragmentContainerView; a plain FrameLayout
                                            // under this id throws ClassCastException.
                                            val openDestination =
                                                ViewBindings.findChildViewById<View>(this, 2131296749) as FragmentContainerView?
                                            if (openDestination != null) {
                                                id = 2131296750
                                                val openMergeSource =
                                                    ViewBindings.findChildViewById<View>(this, 2131296750) as CardView?
                                                if (openMergeSource != null) {
                                                    id = 2131296752
                                                    val result =
                                                        ViewBindings.findChildViewById<View>(this, 2131296752) as TextView?
                                                    if (result != null) {
                                                        id = 2131296753
                                                        val resultLayout =
                                                            ViewBindings.findChildViewById<View>(this, 2131296753) as TextView?
                                                        if (resultLayout != null) {
                                                            id = 2131296805
                                                            val segment =
                                                                ViewBindings.findChildViewById<View>(this, 2131296805) as RecyclerView?
                                                            if (segment != null) {
                                                                id = 2131296922
                                                                // The same id is wrapped as a FrameLayout in the
                                                                // track points and offline map branches; here it is
                                                                // cast to FrameLayout directly.
                                                                val songs =
                                                                    ViewBindings.findChildViewById<View>(
                                                                        this,
                                                                        2131296922
                                                                    ) as FrameLayout?
                                                                if (songs != null) {
                                                                    // Last lookup of this branch; if it fails, the error
                                                                    // names this id.
                                                                    id = 2131297191
                                                                    val verticalDots =
                                                                        ViewBindings.findChildViewById<View>(
                                                                            this,
                                                                            2131297191
                                                                        ) as ImageButton?
                                                                    if (verticalDots != null) {
                                                                        // Built only after all thirteen lookups succeeded,
                                                                        // with the root passed as the first argument.
                                                                        return MergeTracksActivityBinding(
                                                                            this as ConstraintLayout,
                                                                            doneButton,
                                                                            isPreviewChecked,
                                                                            map,
                                                                            modifyButton,
                                                                            result,
                                                                            segment,
                                                                            songs,
                                                                            verticalDots
                                                                        )
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The id named here belongs to the first view that was absent. For example, if
                    // every view up to the recycler is found but the frame layout is missing, id
                    // still holds the frame's id and that name is reported.
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            resources.getResourceName(
                                id
                            )
                        )
                    )
                }
            }

            // Security breach screen: five lookups, all required, before a ConstraintButtonBinding
            // is returned.
            2 -> with(host as SecurityBreachActivity) {
                // Inflated like the other branches; the layout resource is specific to this
                // branch.
                with(layoutInflater.inflate(2131492893, null, false)) {
                    var id = 2131296441
                    // The chain opens on a MaterialButton, so id is first set to that button's id.
                    val buttonRight = ViewBindings.findChildViewById<View>(
                        this, 2131296441
                    ) as MaterialButton?
                    if (buttonRight != null) {
                        id = 2131296994
                        val buttonTitle = ViewBindings.findChildViewById<View>(
                            this, 2131296994
                        ) as TextView?
                        if (buttonTitle != null) {
                            id = 2131296995
                            val messageHeading = ViewBindings.findChildViewById<View>(
                                this, 2131296995
                            ) as TextView?
                            if (messageHeading != null) {
                                id = 2131296996
                                // Cast to ImageView, which also accepts ImageButton and other
                                // ImageView subclasses.
                                val messageIcon = ViewBindings.findChildViewById<View>(
                                    this, 2131296996
                                ) as ImageView?
                                if (messageIcon != null) {
                                    id = 2131296997
                                    val messageLabel = ViewBindings.findChildViewById<View>(
                                        this, 2131296997
                                    ) as TextView?
                                    if (messageLabel != null) {
                                        // The root must be a ConstraintLayout. A root of any other
                                        // class throws ClassCastException at this cast even after
                                        // every child was found.
                                        return ConstraintButtonBinding(
                                            this as ConstraintLayout,
                                            buttonRight,
                                            buttonTitle
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Names whichever of the five ids was set last before a lookup returned null.
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            resources.getResourceName(id)
                        )
                    )
                }
            }

            // Track points: the longest chain, nineteen lookups, one of which is wrapped in a
            // nested binding before the final binding is built.
            3 -> with(host as TrackPointsActivity) {
                // The inflated root is again the receiver for every lookup and for the resources
                // used in the error.
                with(layoutInflater.inflate(2131493093, null, false)) {
                    var id = 2131296326
                    val addP = ViewBindings.findChildViewById<View>(this, 2131296326) as ImageButton?
                    if (addP != null) {
                        id = 2131296327
                        // Cast to the constraint layout Group helper. The helper is itself a View
                        // in the tree, so the lookup finds it like any other child.
                        val barrier = ViewBindings.findChildViewById<View>(this, 2131296327) as Group?
                        if (barrier != null) {
                            id = 2131296373
                            val cardControl = ViewBindings.findChildViewById<View>(this, 2131296373) as CardView?
                            if (cardControl != null) {
                                id = 2131296429
                                val deleteLast = ViewBindings.findChildViewById<View>(this, 2131296429) as ImageButton?
                                if (deleteLast != null) {
                                    id = 2131296498
                                    val distance = ViewBindings.findChildViewById<View>(this, 2131296498) as TextView?
                                    if (distance != null) {
                                        id = 2131296503
                                        val duration = ViewBindings.findChildViewById<View>(this, 2131296503) as TextView?
                                        if (duration != null) {
                                            id = 2131296504
                                            val identifier =
                                                ViewBindings.findChildViewById<View>(this, 2131296504)
                                            // Looked up without a cast, like the map view in the
                                            // merge branch, so only the view's absence can stop
                                            // the chain here.
                                            if (identifier != null) {
                                                id = 2131296565
                                                val fastScroller =
                                                    ViewBindings.findChildViewById<View>(this, 2131296565) as RecyclerViewFastScroller?
                                                if (fastScroller != null) {
                                                    id = 2131296694
                                                    // The point list must be a RecyclerView; the fast
                                                    // scroller found just before it is a separate view.
                                                    val listOfPoints =
                                                        ViewBindings.findChildViewById<View>(this, 2131296694) as RecyclerView?
                                                    if (listOfPoints != null) {
                                                        id = 2131296713
                                                        val mapCard =
                                                            ViewBindings.findChildViewById<View>(this, 2131296713) as CardView?
                                                        if (mapCard != null) {
                                                            id = 2131296749
                                                            val mapView =
                                                                ViewBindings.findChildViewById<View>(this, 2131296749) as FragmentContainerView?
                                                            if (mapView != null) {
                                                                id = 2131296917
                                                                val orientationLock = ViewBindings.findChildViewById<View>(
                                                                    this, 2131296917
                                                                ) as MaterialButton?
                                                                if (orientationLock != null) {
                                                                    id = 2131296922
                                                                    val rectangleButton = ViewBindings.findChildViewById<View>(
                                                                        this, 2131296922
                                                                    )
                                                                    // Unlike every other step, id does not move on until
                                                                    // after the wrapper below is built. So a wrong type
                                                                    // here throws ClassCastException and never reaches
                                                                    // the missing-view error.
                                                                    if (rectangleButton != null) {
                                                                        // The found view is passed both as the wrapper's
                                                                        // root and as its second argument, so it must be a
                                                                        // FrameLayout for the cast to succeed.
                                                                        val rectangleB =
                                                                            ButtonLayoutBinding(
                                                                                rectangleButton as FrameLayout,
                                                                                rectangleButton
                                                                            )
                                                                        // Advanced only after the nested binding exists. A
                                                                        // missing view from here on reports its own id, not
                                                                        // the wrapped one.
                                                                        id = 2131296964
                                                                        val replacementButton = ViewBindings.findChildViewById<View>(
                                                                            this, 2131296964
                                                                        ) as MaterialButton?
                                                                        if (replacementButton != null) {
                                                                            id = 2131296965
                                                                            // A second Group lookup; each Group is a separate id
                                                                            // and both must be present.
                                                                            val replacementView = ViewBindings.findChildViewById<View>(
                                                                                this, 2131296965
                                                                            ) as Group?
                                                                            if (replacementView != null) {
                                                                                id = 2131296993
                                                                                val report = ViewBindings.findChildViewById<View>(
                                                                                    this, 2131296993
                                                                                ) as MaterialButton?
                                                                                if (report != null) {
                                                                                    id = 2131297002
                                                                                    // Cast to CheckBox, so a Switch or any other
                                                                                    // compound button under this id throws
                                                                                    // ClassCastException.
                                                                                    val smooth =
                                                                                        ViewBindings.findChildViewById<View>(
                                                                                            this,
                                                                                            2131297002
                                                                                        ) as CheckBox?
                                                                                    if (smooth != null) {
                                                                                        id = 2131297143
                                                                                        val smoothButton = ViewBindings.findChildViewById<View>(
                                                                                            this, 2131297143
                                                                                        ) as MaterialButton?
                                                                                        if (smoothButton != null) {
                                                                                            id = 2131297191
                                                                                            val verticalDots =
                                                                                                ViewBindings.findChildViewById<View>(
                                                                                                    this,
                                                                                                    2131297191
                                                                                                ) as ImageButton?
                                                                                            if (verticalDots != null) {
                                                                                                // Reached after all nineteen lookups succeeded. The
                                                                                                // nested ButtonLayoutBinding is passed in place of
                                                                                                // the raw view.
                                                                                                return TrackPointsBinding(
                                                                                                    this as ConstraintLayout,
                                                                                                    addP,
                                                                                                    barrier,
                                                                                                    deleteLast,
                                                                                                    distance,
                                                                                                    identifier,
                                                                                                    listOfPoints,
                                                                                                    orientationLock,
                                                                                                    rectangleB,
                                                                                                    replacementButton,
                                                                                                    replacementView,
                                                                                                    report,
                                                                                                    smooth,
                                                                                                    smoothButton,
                                                                                                    verticalDots
                                                                                                )
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reports the last id set, which is the first view in the chain that was
                    // absent.
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            resources.getResourceName(
                                id
                            )
                        )
                    )
                }
            }

            else -> with(host as DownloadOfflineMapActivity) {
                // Offline map download, used for every kind other than 0 to 3: six lookups,
                // including one nested ButtonLayoutBinding built the same way as in the track
                // points branch.
                with(layoutInflater.inflate(2131492985, null, false)) {
                    // The chain starts with a LinearLayout, and id is seeded with its id.
                    var id = 2131296546
                    val downloadMap = ViewBindings.findChildViewById<View>(this, 2131296546) as LinearLayout?
                    if (downloadMap != null) {
                        id = 2131296548
                        val downloadText = ViewBindings.findChildViewById<View>(this, 2131296548) as TextView?
                        if (downloadText != null) {
                            id = 2131296717
                            // The map list must be a RecyclerView, or the cast throws
                            // ClassCastException.
                            val listOfMaps = ViewBindings.findChildViewById<View>(this, 2131296717) as RecyclerView?
                            if (listOfMaps != null) {
                                id = 2131296922
                                val rectangleButton = ViewBindings.findChildViewById<View>(this, 2131296922)
                                if (rectangleButton != null) {
                                    // The same id as in the track points branch, wrapped the same
                                    // way, with the view as both root and second argument. A
                                    // non-FrameLayout view throws ClassCastException here.
                                    val binding =
                                        ButtonLayoutBinding(
                                            rectangleButton as FrameLayout,
                                            rectangleButton
                                        )
                                    // Set only after the wrapper exists, as in the track points
                                    // branch.
                                    id = 2131296949
                                    // Cast to Button, so subclasses such as MaterialButton also
                                    // pass this step.
                                    val submit = ViewBindings.findChildViewById<View>(this, 2131296949) as Button?
                                    if (submit != null) {
                                        id = 2131297108
                                        // Cast to the AppCompat Toolbar class, not the platform
                                        // one, so a platform Toolbar under this id throws
                                        // ClassCastException.
                                        val topAppBar = ViewBindings.findChildViewById<View>(this, 2131297108) as Toolbar?
                                        if (topAppBar != null) {
                                            // Returned once all six lookups succeed; the wrapper
                                            // built above is passed instead of the raw frame view.
                                            return DownloadOfflineMapBinding(
                                                this as ConstraintLayout,
                                                downloadMap,
                                                downloadText,
                                                listOfMaps,
                                                binding,
                                                submit,
                                                topAppBar
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Names the id of the first absent view in this branch, for example the
                    // toolbar's id if only the toolbar is missing.
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            resources.getResourceName(
                                id
                            )
                        )
                    )
                }
            }
        }
    }
}
