/*
 * Groups dialog helpers exposed with @JvmStatic: a one-field text input dialog, a bottom sheet for
 * picking one of several values, and a location permission request. Each one builds its UI or
 * request and hands the outcome to a caller-supplied callback through a listener object. The same
 * object also serves as a Play services task failure listener that logs remote config fetch
 * errors. It also returns the ConsentManager instance for an activity.
 */
package com.dallefen.haiker.util

import androidx.viewbinding.ViewBindings
import android.view.View
import android.Manifest
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.dallefen.haiker.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

object DialogHelper : com.google.android.gms.tasks.OnFailureListener {

    @JvmStatic
    fun showInputDialog(
        context: Context,
        title: String,
        inputText: String = "",
        hint: String,
        height: String? = null,
        callback: (String) -> Unit,
    ) {
        val customView = LayoutInflater.from(context).inflate(R.layout.custom_input, null, false)
        // missingViewId tracks which lookup is in progress, so if either view is absent, the
        // exception thrown at the end names the one that was not found.
        var missingViewId = R.id.edit_text
        val editText = ViewBindings.findChildViewById<View>(
            customView,
            R.id.edit_text
        ) as TextInputEditText?
        if (editText != null) {
            missingViewId = R.id.text_input_layout
            val editTextLayout = ViewBindings.findChildViewById<View>(
                customView,
                R.id.text_input_layout
            ) as TextInputLayout?
            if (editTextLayout != null) {
                val rootLayout = customView as LinearLayout
                editText.setText(inputText)
                editTextLayout.setHint(hint)

                val builder = com.google.android.material.dialog.MaterialAlertDialogBuilder(context)
                builder.setView(rootLayout)
                builder.setTitle(title)
                // A non-null height replaces the OK label. The positive button gets no listener
                // here; instead the dialog, field, context and callback go to DialogShowListener
                // with kind 0 when the dialog is shown.
                builder.setPositiveButton(height ?: context.getString(R.string.action_ok), null)
                builder.setNegativeButton(context.getString(R.string.action_cancel), null)
                val alertDialog = builder.create()
                alertDialog.setOnShowListener(
                    DialogShowListener(alertDialog, editText, context, callback, 0)
                )
                alertDialog.show()
                return
            }
        }
        val resourceName = customView.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    @JvmStatic
    internal fun showSelectionSheet(
        context: Context,
        title: String,
        values: List<SelectionValue>,
        selectedItem: Any? = null,
        onItemSelected: (Any?) -> Unit,
    ) {
        // Each sheet item's key is its index as a string, which ties a picked item back to its
        // position in values.
        val sheetSelectionItems = values.mapIndexed { index, selectionValue ->
            com.minibugdev.sheetselection.SheetSelectionItem(
                index.toString(),
                selectionValue.text,
                selectionValue.icon
            )
        }

        // indexOfFirst gives -1 when no value equals selectedItem, which includes the default null
        // unless some value is itself null.
        val selectedItemIndex = values.indexOfFirst { selectionValue: SelectionValue -> selectionValue.value == selectedItem }

        // Without a FragmentActivity context no sheet is shown, and onItemSelected is never
        // called.
        val fragmentManager = (context as? FragmentActivity)?.supportFragmentManager

        val itemSelectedListener = SelectionHandler(onItemSelected, values)
        if (fragmentManager != null) {
            val sheetSelection = com.minibugdev.sheetselection.SheetSelection()
            val arguments = Bundle()
            arguments.putInt("SheetSelection:ARGS_THEME", R.style.AttributionStyle)
            arguments.putString("SheetSelection:ARGS_TITLE", title)
            arguments.putParcelableArrayList("SheetSelection:ARGS_ITEMS", ArrayList(sheetSelectionItems))
            arguments.putInt("SheetSelection:ARGS_SELECTED_POSITION", selectedItemIndex)
            arguments.putBoolean("SheetSelection:ARGS_SHOW_DRAGGED_INDICATOR", false)
            arguments.putBoolean("SheetSelection:ARGS_SEARCH_ENABLED", false)
            arguments.putString("SheetSelection:ARGS_SEARCH_NOT_FOUND_TEXT", null)
            sheetSelection.arguments = arguments
            sheetSelection.onItemClickListener = itemSelectedListener
            sheetSelection.show(fragmentManager, "SheetSelection:TAG")
        }
    }

    @JvmStatic
    fun requestLocationPermissions(
        context: Context,
        onGranted: () -> Unit,
        onDenied: () -> Unit
    ) {
        val permissionRequest = com.lanvonex.ezpermission.EzPermission.with(context)
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val requestedPermissions = permissionRequest.permissions
        // The list is cleared first, so exactly these two permissions are requested.
        requestedPermissions.clear()
        requestedPermissions.addAll(permissions)
        permissionRequest.request(PermissionResultHandler(onGranted, onDenied, 0))
    }

    override fun onFailure(e: Exception) {
        Log.e("RemoteConfigManager", "Remote config fetch failed", e)
    }

    fun getRemoteConfigManager(context: FragmentActivity): ConsentManager {
        return ConsentManager.getInstance(context)
    }
}
