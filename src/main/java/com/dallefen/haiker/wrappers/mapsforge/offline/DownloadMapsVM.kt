package com.dallefen.haiker.wrappers.mapsforge.offline

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bridge.ItemComparator
import app.util2.DialogUtils
import com.dallefen.haiker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.regex.Pattern

/**
 * Fetches one directory listing of the map server over HTTP on the IO dispatcher and parses its
 * HTML into items: an optional back entry, then subfolders, then .map files, each file flagged
 * when a map of the same name is already stored locally. Progress, results and errors go out
 * through state as LoadingState, MapListState or ErrorState, using postValue because the work runs
 * off the main thread. Each error state carries a retry lambda that repeats the same load call.
 */
class DownloadMapsVM : ViewModel() {

    val rootUri: Uri = Uri.parse("https://ftp-stud.hs-esslingen.de/pub/Mirrors/download.mapsforge.org/maps/v5/")
    val state: MutableLiveData<ViewState> = MutableLiveData<ViewState>()
    private var maps: ArrayList<DownloadedMapInfo>? = null

    fun load(context: Context, uri: Uri, name: String)
    { viewModelScope.launch(Dispatchers.IO) {
        state.postValue(LoadingState)
        val html = try { fetchPage(uri.toString()) }
              catch (e: Exception) { Logger2.logThrowable(e); "" }
        // An empty body counts as a failure, because a fetch exception is folded into an empty
        // string above.
        if (html.isEmpty()) {
            state.postValue(ErrorState(context.getString(R.string.loadMapsFailed), { load(context, uri, name) }))
            return@launch
        }
        val list = ArrayList<OfflineMapItem>()
        try {
            // entry leading back to the parent directory
            if (uri != rootUri && parentDirPattern.matcher(html).find()) {
                val s = uri.toString()
                // Searching from length - 2 skips the trailing slash, so the cut keeps the parent
                // directory: for "a/b/" the slash at index 1 is found and the result is "a/".
                val p = s.lastIndexOf("/", s.length - 2)
                if (p > -1) {
                    val u = Uri.parse(s.substring(0, p + 1))
                    list.add(OfflineMapItem("...", u, OfflineMap.Type.Back, "", "", false))
                }
            }

            val dirMatcher = directoryPattern.matcher(html)
            while (dirMatcher.find()) {
                val folderName = dirMatcher.group(1)!!.removeSuffix("/")
                if (!folderName.equals("russia", ignoreCase = true)) {
                    // The captured href keeps its trailing slash and is appended to the current
                    // URI, so child URIs end in a slash as this code expects.
                    val u2 = Uri.parse("$uri${dirMatcher.group(1)}")
                    list.add(OfflineMapItem(folderName, u2, OfflineMap.Type.Directory, "", "", false))
                }
            }

            val fileMatcher = mapFilePattern.matcher(html)
            // Local maps are read only on the first listing and then kept for the ViewModel's
            // lifetime, so maps stored later do not change the downloaded flag.
            if (maps == null) maps = DialogUtils.loadDownloadedMaps(context)

            while (fileMatcher.find()) {
                val mapName   = fileMatcher.group(2)!!
                val mapUrl    = "$uri${fileMatcher.group(1)}"
                // Group 3 is the date part before the time column and group 4 is the size text
                // with its K, M or G suffix.
                val mapDate: String = fileMatcher.group(3)
                val mapSize: String = fileMatcher.group(4)
                val downloaded = maps?.any { it.name.equals(mapName, ignoreCase = true) } ?: false

                list.add(OfflineMapItem(mapName, Uri.parse(mapUrl), OfflineMap.Type.Map, mapDate, mapSize, downloaded))
            }
            if (list.size > 1) list.sortWith(ItemComparator(11))
            state.postValue(MapListState(name, list))
        }
        catch (e: Exception) {
            Logger2.logThrowable(e)
            state.postValue(ErrorState(context.getString(R.string.loadMapsFailed), { load(context, uri, name) }))
        }
    } }

    /**
     * Get the content of a page from the server
     * @param url The URL to fetch
     * @return The body of the response as text
     */
    private fun fetchPage(url: String): String {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(url)
            .build()
        return client.newCall(request).execute().use { it.body!!.string() }
    }

    companion object {

        private val mapFilePattern   = Pattern.compile("alt=\"\\[   \\]\"><\\/td><td><a href=\"(([-a-z]+)\\.map)\">[-a-z]+\\.map<\\/a><\\/td><td align=\"right\">([-0-9]+)[ 0-9:]+<\\/td><td align=\"right\">([ 0-9\\.]+[KMG])<\\/td>")
        private val directoryPattern = Pattern.compile("""alt="\[DIR\]"><\/td><td><a href="([-a-z]+\/)""")
        private val parentDirPattern = Pattern.compile("""alt="\[PARENTDIR\]"><\/td><td><a href="((\/[-a-zA-Z0-9\.]+)+\/)""")
    }
}
