package com.dallefen.haiker.import_.reader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.util.ReadingState
import com.ekito.simpleKML.model.Document
import com.ekito.simpleKML.model.Placemark
import com.ekito.simpleKML.model.Style
import com.ekito.simpleKML.model.StyleMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import logging.Logger2
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * Extracts and downloads icons from KML IconStyle elements using Android's BitmapFactory.
 * Handles IconStyle parsing, shared style references, and downloads external icon URLs.
 */
class KmlIconExtractor(private val context: Context) {
    private val TAG = "KmlIconExtractor"
    
    // Directory for downloaded icons
    private val downloadedIconsDir = File(context.filesDir, "downloaded_icons")
    
    /**
     * This must stay below the downloadedIconsDir declaration: property initializers and init
     * blocks run in declaration order, so the File must exist before mkdirs is called.
     */
    init {
        // Create directory if it doesn't exist
        if (!downloadedIconsDir.exists()) {
            downloadedIconsDir.mkdirs()
        }
    }
    
    // Cache of shared styles by ID for resolving styleUrl references
    private val sharedStyles = mutableMapOf<String, Style>()
    
    // Track downloaded icons to avoid duplicates
    private val downloadedIcons = mutableMapOf<String, String>() // URL -> local filename
    
    // Timeout configuration for downloads
    private val DOWNLOAD_TIMEOUT_MS = 10000L
    private val CONNECTION_TIMEOUT_MS = 5000
    
    
    
    /**
     * Downloads an icon from a URL using Android's BitmapFactory.
     * Returns the local icon path if successful, null otherwise.
     */
    private suspend fun downloadIcon(iconUrl: String): String? = withContext(Dispatchers.IO) {
        try {
            Logger2.logDebug(TAG, "Downloading icon from: $iconUrl")
            
            // Generate filename from URL
            val fileName = generateIconFileName(iconUrl)
            val localFile = File(downloadedIconsDir, fileName)
            
            // Check if already downloaded
            if (localFile.exists()) {
                val localPath = getDownloadedIconPath(fileName)
                downloadedIcons[iconUrl] = fileName
                Logger2.logDebug(TAG, "Icon already exists locally: $localPath")
                return@withContext localPath
            }
            
            // Download icon using Android's BitmapFactory
            val url = URL(iconUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = CONNECTION_TIMEOUT_MS
            connection.readTimeout = DOWNLOAD_TIMEOUT_MS.toInt()
            connection.setRequestProperty("User-Agent", "Tracklia/1.0")
            
            try {
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection.inputStream
                    val originalBitmap = BitmapFactory.decodeStream(inputStream)
                    inputStream.close()
                
                    if (originalBitmap != null) {
                        // Scale icon to 32dp x 32dp for waypoint icons
                        val targetSizeDp = 32
                        val density = context.resources.displayMetrics.density
                        // This converts dp to px. At density 2.0 the icon is 64x64 px; at 2.75 it is
                        // 88x88 px, because toInt truncates.
                        val targetSizePx = (targetSizeDp * density).toInt()
                    
                        val scaledBitmap = Bitmap.createScaledBitmap(
                            originalBitmap, 
                            targetSizePx, 
                            targetSizePx, 
                            true // Use filtering for better quality
                        )
                    
                        // Clean up original bitmap if it's different from scaled
                        if (originalBitmap != scaledBitmap) {
                            originalBitmap.recycle()
                        }
                    
                        // Save scaled bitmap to local file
                        FileOutputStream(localFile).use { outputStream ->
                            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                        }
                    
                        val localPath = getDownloadedIconPath(fileName)
                        downloadedIcons[iconUrl] = fileName
                    
                        Logger2.logDebug(TAG, "Successfully downloaded and saved icon (${targetSizePx}x${targetSizePx}px): $iconUrl -> $localPath")
                        return@withContext localPath
                    } else {
                        Logger2.logWarning(TAG, "Failed to decode bitmap from URL: $iconUrl")
                    }
                } else {
                    Logger2.logWarning(TAG, "HTTP error $responseCode downloading icon: $iconUrl")
                }
            
            } finally {
                connection.disconnect()
            }
            
        } catch (e: Exception) {
            Logger2.logError(TAG, "Failed to download icon from $iconUrl: ${e.message}")
        }
        
        return@withContext null
    }
    
    /**
     * Downloads a single icon from a URL with timeout handling.
     */
    private suspend fun downloadIconWithTimeout(iconUrl: String): String? = withContext(Dispatchers.IO) {
        try {
            // On timeout this yields null instead of throwing, so one slow host does not abort the
            // rest of a batch.
            withTimeout(DOWNLOAD_TIMEOUT_MS) {
                downloadIcon(iconUrl)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.logError(TAG, "Timeout downloading icon from $iconUrl")
            null
        }
    }
    
    /**
     * Data class to hold waypoint with its icon URL for batch processing.
     */
    data class WaypointIconData(
        val waypoint: WayPoint,
        val iconUrl: String?
    )
    
    /**
     * Downloads all icons for a collection of waypoints with their icon URLs.
     * This method deduplicates URLs and downloads each unique icon only once.
     */
    suspend fun downloadIconsBatch(waypointIconData: List<WaypointIconData>, progressCallback: (ReadingState) -> Unit) {
        if (waypointIconData.isEmpty()) return
        
        // Extract unique icon URLs from all waypoints
        val uniqueIconUrls = waypointIconData
            .mapNotNull { it.iconUrl }
            .filter { it.isNotBlank() }
            .toSet()
        
        /**
         * Null and blank URLs are dropped and duplicates collapse in the Set. In that case no
         * progress callback is ever made.
         */
        if (uniqueIconUrls.isEmpty()) {
            Logger2.logDebug(TAG, "No icons to download")
            return
        }
        
        Logger2.logDebug(TAG, "Starting batch download of ${uniqueIconUrls.size} unique icons for ${waypointIconData.size} waypoints")
        
        // Download all unique URLs using existing bulk download logic
        val downloadResults = downloadIconsBatch(uniqueIconUrls, progressCallback)
        
        // Update waypoints with downloaded icon paths
        var updatedCount = 0
        waypointIconData.forEach { data ->
            data.iconUrl?.takeIf { downloadResults.containsKey(it) }?.let { iconUrl ->
                downloadResults[iconUrl]?.let { localPath ->
                    data.waypoint.icon = localPath
                    updatedCount++
                    Logger2.logDebug(TAG, "Updated waypoint '${data.waypoint.name}' with downloaded icon: $localPath")
                } ?: run {
                    Logger2.logWarning(TAG, "Failed to download icon for waypoint '${data.waypoint.name}': $iconUrl")
                }
            }
        }
        
        Logger2.logDebug(TAG, "Batch icon download completed: $updatedCount/${waypointIconData.size} waypoints updated with icons")
    }
    
    /**
     * Extracts icon URL from Placemark's StyleSelector if present.
     * Handles both inline styles, StyleMap references, and shared styles by ID.
     */
    fun extractIconUrl(placeMark: Placemark): String? {
        val styleSelectors = placeMark.styleSelector
        
        // First check inline styles
        if (styleSelectors != null) {
            for (styleSelector in styleSelectors) {
                when (styleSelector) {
                    is Style -> {
                        // Direct inline style
                        val iconStyle = styleSelector.iconStyle
                        // Inline styles win over styleUrl, and the first selector that yields a
                        // non-blank href is returned.
                        if (iconStyle?.icon?.href != null && !iconStyle.icon.href.isNullOrBlank()) {
                            val iconUrl = iconStyle.icon?.href
                            Logger2.logDebug(TAG, "Found inline style icon URL for ${placeMark.name ?: "unnamed"}: $iconUrl")
                            return iconUrl
                        }
                    }
                    is StyleMap -> {
                        // StyleMap reference - look for "normal" style
                        val normalPair = styleSelector.pairList?.find { it.key == "normal" }
                        val style = normalPair?.style
                        if (style != null) {
                            // Parse IconStyle from the referenced style
                            val iconStyle = style.iconStyle
                            if (iconStyle?.icon?.href != null && !iconStyle.icon.href.isNullOrBlank()) {
                                val iconUrl = iconStyle.icon?.href
                                Logger2.logDebug(TAG, "Found StyleMap icon URL for ${placeMark.name ?: "unnamed"}: $iconUrl")
                                return iconUrl
                            }
                        }
                    }
                }
            }
        }
        
        // If no inline style, check for shared style reference
        val styleUrl = placeMark.styleUrl
        if (styleUrl != null) {
            // Handle both "#id" and plain "id" references
            val styleId = styleUrl.substringAfter("#")
            val sharedStyle = sharedStyles[styleId]
            
            if (sharedStyle != null) {
                val iconUrl = extractIconFromStyle(sharedStyle)
                if (iconUrl != null) {
                    Logger2.logDebug(TAG, "Found shared style icon URL (${styleId}) for ${placeMark.name ?: "unnamed"}: $iconUrl")
                    return iconUrl
                }
            }
        }
        
        return null
    }
    
    /**
     * Extracts IconStyle from a Style element and returns the icon URL.
     */
    private fun extractIconFromStyle(style: Style): String? {
        val iconStyle = style.iconStyle
        return iconStyle?.icon?.href?.takeIf { it.isNotBlank() }
    }
    
    
    /**
     * Extracts and stores shared styles from a Document for later reference resolution.
     * This should be called before processing placemarks that might reference shared styles.
     */
    fun extractSharedStyles(document: Document) {
        // Styles are registered in document order. A StyleMap whose normal pair refers to another
        // style by styleUrl is resolved only if that Style was registered earlier. Call this
        // before extractIconUrl, or shared references resolve to nothing.
        val styleSelectors = document.styleSelector
        if (styleSelectors != null) {
            for (styleSelector in styleSelectors) {
                when (styleSelector) {
                    is Style -> {
                        // Extract style ID from simpleKML Style
                        val styleId = styleSelector.id
                        if (styleId != null) {
                            sharedStyles[styleId] = styleSelector
                            Logger2.logDebug(TAG, "Extracted shared style for icon parsing: $styleId")
                        }
                    }
                    is StyleMap -> {
                        // Extract style from StyleMap and add it to shared styles
                        val styleMap = styleSelector
                        val normalPair = styleMap.pairList?.find { it.key == "normal" }
                        
                        // Handle direct style reference
                        if (normalPair?.style != null) {
                            val styleId = styleMap.id
                            if (styleId != null) {
                                // The StyleMap id is stored as an alias for its normal Style, so a
                                // placemark referring to the StyleMap finds the Style directly.
                                sharedStyles[styleId] = normalPair.style!!
                                Logger2.logDebug(TAG, "Extracted StyleMap style for icon parsing: $styleId")
                            }
                        }
                        // Handle nested StyleMap - resolve styleUrl reference
                        else if (normalPair?.styleUrl != null) {
                            val referencedStyleId = normalPair.styleUrl!!.substringAfter("#")
                            val referencedStyle = sharedStyles[referencedStyleId]
                            if (referencedStyle != null) {
                                val styleId = styleMap.id
                                if (styleId != null) {
                                    sharedStyles[styleId] = referencedStyle
                                    Logger2.logDebug(TAG, "Extracted nested StyleMap style for icon parsing: $styleId -> $referencedStyleId")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Clears cached styles.
     */
    fun clear() {
        // This only forgets parsed styles; downloaded files and the URL map are untouched.
        sharedStyles.clear()
    }
    
    /**
     * Clears downloaded icons and their metadata.
     */
    fun clearDownloadedIcons() {
        // Only files are deleted; the directory stays so later downloads can write into it.
        downloadedIcons.clear()
        
        // Clear the downloaded icons directory
        if (downloadedIconsDir.exists()) {
            downloadedIconsDir.listFiles()?.forEach { file ->
                file.delete()
            }
        }
    }
    
    
    
    // Formats a byte as two lowercase hex digits
    private fun hexByte(b: Byte): CharSequence = String.format("%02x", b)
    
    /**
     * Generates a unique filename for an icon based on its URL hash.
     * This prevents conflicts and allows deduplication.
     */
    private fun generateIconFileName(iconUrl: String): String {
        // The name is the MD5 of the URL as 32 lowercase hex digits plus an extension, so the same
        // URL always maps to the same file across instances and runs. This is what lets the
        // on-disk check in downloadIcon reuse earlier downloads.
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(iconUrl.toByteArray())
        // Each of the 16 digest bytes becomes two hex digits. A negative Byte still formats as two
        // digits, so -1 becomes "ff".
        val hash = digest.joinToString("") { hexByte(it) }
        val extension = iconUrl.substringAfterLast('.', "png")
            .substringBefore('?')
            .lowercase()
            .let { if (it in listOf("png", "jpg", "jpeg", "gif", "bmp")) it else "png" }
        
        return "$hash.$extension"
    }
    
    /**
     * Gets the path used to refer to a downloaded icon by its file name.
     */
    private fun getDownloadedIconPath(iconName: String): String {
        // The "downloaded/" prefix marks app-downloaded icons. getDownloadedIconFile strips it
        // again, so the two must use the same prefix.
        return "downloaded/$iconName"
    }
    
    /**
     * Gets the actual File object for a downloaded icon.
     * Use this when you need to load the icon from storage.
     */
    fun getDownloadedIconFile(iconPath: String): File? {
        // Paths without the prefix, such as bundled "icons/" paths, yield null, as does a prefixed
        // name whose file no longer exists.
        if (iconPath.startsWith("downloaded/")) {
            val fileName = iconPath.substringAfter("downloaded/")
            val file = File(downloadedIconsDir, fileName)
            return if (file.exists()) file else null
        }
        return null
    }
    
    /**
     * Gets all downloaded icon file paths.
     * Returns list of "downloaded/"-prefixed icon paths.
     */
    fun getDownloadedIconPaths(): List<String> {
        if (!downloadedIconsDir.exists()) return emptyList()
        
        return downloadedIconsDir.listFiles()
            ?.filter { it.isFile && it.extension.lowercase() in listOf("png", "jpg", "jpeg", "gif", "bmp") }
            ?.map { getDownloadedIconPath(it.name) }
            ?: emptyList()
    }
    
    /**
     * Bulk download all unique icon URLs efficiently.
     * Deduplicates URLs and downloads each unique icon only once.
     * Returns a map of original URL to local file path (or null if failed).
     */
    suspend fun downloadIconsBatch(iconUrls: Set<String>, progressCallback: (ReadingState) -> Unit): Map<String, String?> = withContext(Dispatchers.IO) {
        val resultMap = mutableMapOf<String, String?>()
        val urlsToDownload = mutableListOf<String>()
        
        // Check which URLs are already downloaded
        for (url in iconUrls) {
            // Skip bundled icons
            if (url.startsWith("icons/") || url.startsWith("assets/")) {
                resultMap[url] = url
                continue
            }
            
            // Check if already downloaded
            val existingFileName = downloadedIcons[url]
            // A remembered filename counts only if the file is still on disk. This covers icons
            // deleted since they were recorded.
            if (existingFileName != null && File(downloadedIconsDir, existingFileName).exists()) {
                resultMap[url] = getDownloadedIconPath(existingFileName)
                continue
            }
            
            // Add to download list
            urlsToDownload.add(url)
        }
        
        if (urlsToDownload.isEmpty()) {
            return@withContext resultMap
        }
        
        Logger2.logDebug(TAG, "Starting batch download of ${urlsToDownload.size} icons")
        
        // Download each unique URL
        for ((index, url) in urlsToDownload.withIndex()) {
            // Progress is 1-based and is reported before each fetch. It counts only URLs that
            // actually need downloading; bundled and cached ones are excluded.
            progressCallback(ReadingState.DownloadingIcons(index + 1, urlsToDownload.size))
            val localPath = downloadIconWithTimeout(url)
            resultMap[url] = localPath
            
            if (localPath != null) {
                Logger2.logDebug(TAG, "Successfully downloaded icon ${index + 1}/${urlsToDownload.size}: $url")
            } else {
                Logger2.logWarning(TAG, "Failed to download icon ${index + 1}/${urlsToDownload.size}: $url")
            }
        }
        
        val successCount = resultMap.values.count { it != null }
        Logger2.logDebug(TAG, "Completed batch download: $successCount/${urlsToDownload.size} successful")
        
        return@withContext resultMap
    }
}
