/*
 * Handles drawer menu selections for MainActivity. When the chosen item differs from the one
 * already checked, the drawer closes and the item's action runs: replacing the main fragment,
 * showing a language picker sheet, showing the changelog, fetching news in the activity's
 * lifecycle scope, or launching email or browser intents. Selecting the item that is already
 * checked returns false and runs nothing. The language picker reads its tags from an XML resource
 * and sends the choice to FigureSelectListener with kind 0.
 */
package com.dallefen.haiker.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.lifecycleScope
import com.dallefen.haiker.R
import com.dallefen.haiker.vm.MainViewModel
import com.google.android.material.navigation.NavigationView
import androidx.drawerlayout.widget.DrawerLayout
import bindings.DrawerContentBinding
import com.minibugdev.sheetselection.SheetSelection
import com.minibugdev.sheetselection.SheetSelectionItem
import kotlinx.coroutines.launch
import logging.Logger2
import org.xmlpull.v1.XmlPullParser
import extensions.ViewUtils
import java.util.LinkedHashMap

class NavigationItemListener(private val activity: MainActivity) : NavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The check uses the NavigationView's checked item. When nothing is checked yet, the ?.
        // yields null, which never equals an item id, so the action still runs.
        if (((activity.binding.primaryControl as DrawerContentBinding).leftView as NavigationView).checkedItem?.itemId != item.itemId) {
            (activity.binding.iconButton as DrawerLayout).closeDrawers()
            when (item.itemId) {
                // when the user clicks on "My maps"
                R.id.action_my_maps -> {
                    activity.replaceFragment(MyMapsFragment())
                }
                R.id.action_editor -> {
                    // The editor opens on the map id last stored in preferences rather than on a
                    // new map.
                    val lastMapId = activity.mainViewModel.preferences.lastOpenedMapId
                    activity.replaceFragment(MapFragment.newInstance(lastMapId, null, false))
                }
                // when the user clicks on "Settings"
                R.id.action_settings -> {
                    activity.replaceFragment(SettingsFragment())
                }
                R.id.action_backup -> {
                    activity.replaceFragment(BackupFragment())
                }
                R.id.action_language -> {
                    val localeRawValues = mutableListOf<String>()
                    try {
                        // Each locale element in locales_config adds one tag. The parser is closed
                        // in finally even if reading fails, and any exception is only logged,
                        // which can leave the list partial or empty.
                        val parser = activity.resources.getXml(R.xml.locales_config)
                        try {
                            // Pull-parser loop: inspect the current event, then advance with
                            // next() until END_DOCUMENT; without the next() call the loop would
                            // never end.
                            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                                if (parser.eventType == XmlPullParser.START_TAG) {
                                    if (parser.name == "locale") {
                                        // Attribute index 0 is taken as the locale tag, so the
                                        // order of attributes in the XML matters.
                                        val localeSubtag = parser.getAttributeValue(0)
                                        localeRawValues.add(localeSubtag)
                                    }
                                }
                                parser.next()
                            }
                        } finally {
                            parser.close()
                        }
                    } catch (e: Exception) {
                        Logger2.logThrowable(e)
                    }
                    // The tags are joined with commas into one string, which forLanguageTags
                    // splits again; for example, entries en and de become "en,de" and a list of
                    // size 2.
                    val filter = LocaleListCompat.forLanguageTags(localeRawValues.joinToString(","))
                    // A LinkedHashMap keeps the XML order for display and collapses duplicate
                    // tags, with the later display name winning.
                    val languageTagToSelection = LinkedHashMap<String, String>()
                    for (i in 0 until filter.size()) {
                        val locale = filter[i]
                        if (locale != null) {
                            // Each language is named in its own locale, for example de shows as
                            // Deutsch, and the name is passed through ViewUtils.capitalize.
                            languageTagToSelection[locale.toLanguageTag()] =
                                ViewUtils.capitalize(locale.getDisplayLanguage(locale))
                        }
                    }
                    val selectableLocales = languageTagToSelection.map { (tag, displayName) ->
                        SheetSelectionItem(tag, displayName, null)
                    }

                    // index stays -1 when no app locale is set, when the current tag is not among
                    // the entries, or when the lookup throws; it becomes the sheet's selected
                    // position.
                    var index: Int = -1
                    try {
                        val languageTag = AppCompatDelegate.getApplicationLocales()[0]?.toLanguageTag()
                        index = selectableLocales.indexOfFirst { it.key == languageTag }
                    } catch (e: Exception) {
                        Logger2.logThrowable(e)
                    }


                    val title = activity.getString(R.string.label_select_language)
                    val searchHint = activity.getString(R.string.search_language_hint)
                    // Item clicks in the sheet go to FigureSelectListener with kind 0, which
                    // applies the chosen tag as the app locale.
                    val handler = FigureSelectListener(activity, 0)

                    val fragmentManager = activity.supportFragmentManager
                    if (fragmentManager != null) {
                        val sheet = SheetSelection()
                        // The sheet is configured through its argument Bundle using the library's
                        // key strings; the items are copied into an ArrayList because
                        // putParcelableArrayList takes one.
                        val bundle = Bundle()
                        bundle.putInt("SheetSelection:ARGS_THEME", R.style.SheetSelectionTheme)
                        bundle.putString("SheetSelection:ARGS_TITLE", title)
                        bundle.putParcelableArrayList("SheetSelection:ARGS_ITEMS", ArrayList(selectableLocales))
                        bundle.putInt("SheetSelection:ARGS_SELECTED_POSITION", index)
                        bundle.putBoolean("SheetSelection:ARGS_SHOW_DRAGGED_INDICATOR", false)
                        bundle.putBoolean("SheetSelection:ARGS_SEARCH_ENABLED", true)
                        bundle.putString("SheetSelection:ARGS_SEARCH_NOT_FOUND_TEXT", searchHint)
                        sheet.arguments = bundle
                        sheet.onItemClickListener = handler
                        sheet.show(fragmentManager, "SheetSelection:TAG")
                    }
                }
                R.id.action_help -> {
                    // The changelog in full, as an activity.
                    MainViewModel.showChangelog(activity, true)
                }
                // fetchNews runs in a coroutine tied to the activity's lifecycle, so it is
                // cancelled if the activity is destroyed; true is passed as its argument.
                R.id.action_news -> {
                    (activity as MainActivity).lifecycleScope.launch {
                        (activity as MainActivity).mainViewModel.fetchNews(true)
                    }
                }
                R.id.action_send_feedback -> {
                    try {
                        val subject = "Hiking App"
                        val email = "support@site.example"
                        // ACTION_SENDTO with a mailto URI limits the handlers to email apps; if
                        // starting the chooser throws, a toast reports that no email client is
                        // available.
                        val i = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
                        i.putExtra(Intent.EXTRA_SUBJECT, subject)
                        i.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                        activity.startActivity(
                            Intent.createChooser(
                                i,
                                activity.getString(R.string.text_send_feedback)
                            )
                        )
                    } catch (ex: Exception) {
                        Toast.makeText(activity, R.string.error_no_email_client, Toast.LENGTH_LONG)
                            .show()
                    }
                }
                // The FAQ, tutorial videos and privacy policy items open an external page the same
                // way: FLAG_ACTIVITY_NEW_TASK starts the browser in its own task, and a failed
                // launch shows a toast instead of crashing.
                R.id.action_faq -> {
                    try {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://site.example/faq")
                        )
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(activity, R.string.error_launch_browser, Toast.LENGTH_LONG)
                            .show()
                    }
                }
                R.id.action_tutor_videos -> {
                    try {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://site.example/videos")
                        )
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(activity, R.string.error_launch_browser, Toast.LENGTH_LONG)
                            .show()
                    }
                }
                R.id.action_privacy_policy -> {
                    try {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://pages.example/privacy_policy.html")
                        )
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(activity, R.string.error_launch_browser, Toast.LENGTH_LONG).show()
                    }
                }
            }
        } else {
            // The selected item is already checked.
            return false
        }
        // Returning true marks the item as selected in the NavigationView, which the next call's
        // checked-item test relies on.
        return true
    }
}
