/*
 * Lets a subclass become a bottom sheet by naming only its layout resource, which is inflated as
 * the sheet's view.
 */
package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet whose content is the given layout.
 */
open class BaseDialogFragment(@LayoutRes private val contentLayoutId: Int) : BottomSheetDialogFragment() {

    /**
     * attachToRoot is false because the fragment machinery adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(contentLayoutId, container, false)
}
