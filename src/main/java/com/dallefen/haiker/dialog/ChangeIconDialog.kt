package com.dallefen.haiker.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.CallbackDispatcher
import app.ui.IconAdapter
import com.dallefen.haiker.R
import com.dallefen.haiker.import_.reader.KmlIconExtractor
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Grid of the waypoint icons: the text label, the bundled icons (assets "icons/<group>/", the
 * basic group first) and the icons downloaded on import. A tap on an usable icon passes its path
 * to onIconSelected and closes the dialog; icons outside "icons/basic" are locked unless is_pro.
 */
class ChangeIconDialog : DialogFragment() {

    var onIconSelected: ((String) -> Unit)? = null

    /** Every icon path offered, in grid order. */
    val icons: ArrayList<String>
        get() {
            val assets = requireContext().assets
            val groups = assets.list("icons").orEmpty().map { it.substringBefore('/') }
                .filter { !it.contains('.') }.distinct()
                .sortedBy { if (it == "basic") "" else it }
            val list = arrayListOf("text")
            for (group in groups) {
                assets.list("icons/$group").orEmpty().sorted().forEach { list.add("icons/$group/$it") }
            }
            list.addAll(KmlIconExtractor(requireContext()).getDownloadedIconPaths())
            return list
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val context = requireContext()
        val list = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, COLUMNS)
            adapter = IconAdapter(context, args.getString(ARG_SELECTED_ICON).orEmpty(),
                args.getBoolean(ARG_IS_PRO), icons, CallbackDispatcher(::selectIcon, 0))
        }
        return MaterialAlertDialogBuilder(context)
            .setTitle(R.string.change_icon)
            .setView(list)
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    /** A tap on an usable icon of the grid. */
    fun selectIcon(icon: String) {
        onIconSelected?.invoke(icon)
        dismiss()
    }

    companion object {
        private const val COLUMNS = 5
        const val ARG_SELECTED_ICON = "selected_icon"
        const val ARG_IS_PRO = "is_pro"

        /** Same arguments as app.ui.DialogFactory.createChangeIconDialog. */
        fun createChangeIconDialog(selectedIcon: String, isPro: Boolean): ChangeIconDialog {
            val args = Bundle().apply {
                putString(ARG_SELECTED_ICON, selectedIcon)
                putBoolean(ARG_IS_PRO, isPro)
            }
            return ChangeIconDialog().apply { arguments = args }
        }

        fun newInstance(selectedIcon: String, isPro: Boolean): ChangeIconDialog =
            createChangeIconDialog(selectedIcon, isPro)
    }
}
