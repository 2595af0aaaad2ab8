/*
 * Collects setting rows in call order and returns a copy of them from build. Toggles and selection
 * picks go through private handlers that log the key and the new value to the analytics logger. A
 * pick also replaces its row in the list and resubmits the list to the adapter.
 */
package com.dallefen.haiker.settings

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ListAdapter
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.DialogHelper
import com.dallefen.haiker.util.SelectionValue

/**
 * Builder class for settings
 */
class SettingsBuilder(
    private val fragment: Fragment? = null,
    private val fa: AnalyticsLogger,
    private val adapter: ListAdapter<SettingItem, *>? = null
) {
    /**
     * Display order follows call order. The dialog click lambdas search this list by key, so it is
     * the only place where a selection's current value is kept.
     */
    private val items = mutableListOf<SettingItem>()

    fun boolean(
        key: String,
        title: String,
        summary: String? = null,
        value: Boolean = false,
        onChange: ((Boolean) -> Unit)? = null
    ) {
        // The stored listener wraps onChange, so every toggle is logged as the key with "true" or
        // "false" before the caller's callback runs.
        items.add(BooleanSetting(key, title, summary, value,
            { isChecked -> onBooleanChanged(key, onChange, isChecked) }))
    }

    private fun onBooleanChanged(key: String, onChange: ((Boolean) -> Unit)?, isChecked: Boolean) {
        fa.logSettingChange(key, isChecked.toString())
        onChange?.invoke(isChecked)
    }

    fun <T> selectionWithDialog(
        key: String,
        title: String,
        entries: List<T>,
        selected: T,
        summary: (T) -> String,
        onChange: ((T) -> Unit)? = null
    ) {
        // Fails with IllegalArgumentException when the row is added, not when it is tapped.
        // Because fragment is a val, the lambda below can then use it without null checks.
        requireNotNull(fragment) { "Fragment must be provided to SettingsBuilder for selectionWithDialog to work" }
        items.add(
            SelectionSetting(
                key = key,
                title = title,
                options = entries,
                defaultValue = selected,
                getDisplayText = summary,
                onClick = { fragment.context?.let { context ->
                    val currentSetting = items.find { it.key == key } as? SelectionSetting<*>
                    // Read from the stored row rather than from selected, so after a pick the
                    // sheet marks the last chosen value. With duplicate keys, find takes the first
                    // match.
                    val currentValue = currentSetting?.defaultValue as? T

                    DialogHelper.showSelectionSheet(
                        context = context,
                        title = title,
                        values = entries.map { value ->
                            SelectionValue(
                                value = value,
                                text = summary(value),
                                null
                            )
                        },
                        selectedItem = currentValue,
                        onItemSelected = { newValue -> onItemSelected(key, onChange, newValue) }
                    )
                } },
                dialogMapper = summary
            )
        )
    }

    // The dialog hands back the picked value untyped; it is passed on as the setting's value type.
    private fun <T> onItemSelected(key: String, onChange: ((T) -> Unit)?, newValue: Any?) {
        @Suppress("UNCHECKED_CAST")
        onSelectionPicked(onChange, key, newValue as T)
    }

    private fun <T> onSelectionPicked(onChange: ((T) -> Unit)?, key: String, newValue: T) {
        // Update the selected value of this setting
        val updatedItems = items.map { item ->
            if (item.key == key && item is SelectionSetting<*>) {
                @Suppress("UNCHECKED_CAST")
                val setting = item as SelectionSetting<T>
                // The picked value is installed by building a new row with every other field
                // carried over. Every selection row with this key is replaced.
                SelectionSetting(
                    setting.key,
                    setting.title,
                    setting.options,
                    newValue,
                    setting.getDisplayText,
                    setting.getSelectedValue,
                    setting.onChange,
                    setting.onClick,
                    setting.dialogMapper
                )
            } else {
                item
            }
        }

        // Notify the caller of the change
        onChange?.invoke(newValue)

        // Update the settings list and refresh the adapter
        items.clear()
        items.addAll(updatedItems)
        // The caller's callback has already run at this point, so a read of build() inside it
        // still sees the previous value. The adapter is refreshed only when one was passed in.
        adapter?.submitList(updatedItems)

        // Log the change
        fa.logSettingChange(key, newValue.toString())
    }

    fun custom(
        key: String,
        title: String,
        summary: String? = null,
        icon: Bitmap? = null,
        onClick: () -> Unit
    ) {
        items.add(
            CustomSetting(
                key = key,
                title = title,
                subtitle = summary,
                icon = icon,
                onClick = onClick
            )
        )
    }

    /**
     * Adds a settings item with a text value.
     */
    fun text(
        key: String,
        title: String,
        summary: String,
        getDisplayText: (String) -> String = { it }
    ) {
        // The summary text is stored as the row's default value, and getDisplayText shows it
        // unchanged by default.
        items.add(TextSetting(
            key = key,
            title = title,
            defaultValue = summary,
            getDisplayText = getDisplayText
        ))
    }

    /**
     * Adds a section header with the specified [title].
     */
    fun header(title: String) {
        items.add(HeaderSetting(title))
    }

    /**
     * Builds and returns the list of configured settings.
     */
    fun build(): List<SettingItem> = items.toList()
}
