/*
 * Wraps another tile provider with a file cache. getTile looks for a file named from x, y and zoom
 * in the cache directory. It deletes the file if it is older than the cache time, and otherwise
 * reads its bytes into a tile. On a miss or a failed read it asks the wrapped provider, and writes
 * any returned tile data to the cache on the coroutine scope without waiting for the write.
 * cleanup cancels that scope.
 */
package com.dallefen.haiker.tiles

import android.content.Context
import com.dallefen.haiker.util.mapcache.MapCacheTime
import logging.Logger2
import cache.MapCache
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

class CachedTileProvider(context: Context, private val tileProvider: TileProvider, private val mapCache: MapCache, private val returnNoTileOnError: Boolean, private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)) : TileProvider {

    /**
     * After the scope is cancelled, launches in getTile no longer run, so tiles are still returned
     * but not cached.
     */
    fun cleanup() {
        coroutineScope.cancel()
    }

    /**
     * Loaded from assets once, at construction, and returned whenever the wrapped provider gives
     * no tile and returnNoTileOnError is false.
     */
    private val failedTile: Tile = TileUtil.getFromAssets(context, "tiles/failed.png")

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {

        // The same name serves the lookup and the later write, e.g. x=3, y=5, zoom=10 gives
        // "3-5-10.png".
        val tileName = "$x-$y-$zoom.png"

        var data: ByteArray? = null
        val cacheTime = mapCache.cacheTime
        val tileFile = File(mapCache.cacheFile, tileName)

        if (tileFile.exists()) {

            // MapCacheTime.Infinity skips the age check, and an expired file is deleted and
            // treated as a miss. E.g. with a file modified at 1000 ms and a ttl of 500 ms, the
            // file is stale once the current time passes 1500 ms.
            if (cacheTime != MapCacheTime.Infinity && tileFile.lastModified() + cacheTime.ttlMs < System.currentTimeMillis()) {
                tileFile.delete()
            } else {
                var fin: FileInputStream? = null
                var byteOut: ByteArrayOutputStream? = null

                try {
                    fin = FileInputStream(tileFile)
                    byteOut = ByteArrayOutputStream()

                    val bytesRead = ByteArray(34660)
                    var readAmount: Int

                    // Copies chunk by chunk until read returns -1, so the file size need not be
                    // known in advance.
                    while (fin .read(bytesRead, 0, 34660).also {
                            readAmount = it } != -1) {
                        byteOut!!.write(bytesRead, 0, readAmount)
                    }

                    byteOut!!.flush()

                    data = byteOut!!.toByteArray()
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                } finally {
                    // Each close has its own try, so a failure closing one stream still lets the
                    // other close.
                    try {
                        fin!!.close()
                    } catch (e: Exception) {
                    }
                    try {
                        byteOut!!.close()
                    } catch (e: Exception) {
                    }
                }
            }
        }

        if (data != null) {
            // Cached bytes are always wrapped as 512 by 512, whatever size the wrapped provider
            // reported when they were stored.
            return Tile(512, 512, data)
        } else {
            val tile = tileProvider.getTile(x, y, zoom)

            if (tile != null) {
                val resultTileData = tile.data

                if (resultTileData != null ) {

                    // Store the fetched tile in the cache in the background
                    coroutineScope.launch {
                        // Runs after the tile has already been returned to the caller.
                        val cacheFile = mapCache.cacheFile

                        // The directory is created on demand; if that fails, this tile is simply
                        // not cached.
                        if (!cacheFile.exists() && !cacheFile.mkdirs()) {
                            Logger2.logError(mapCache.tag, "Cannot create a directory!")
                        } else {
                            try {
                                val file = File(cacheFile, tileName)
                                // The bytes go to a temp file first and are renamed to the tile
                                // name only when complete, so getTile never finds a half-written
                                // file under that name; a failed rename discards the temp file.
                                val tempFile = File.createTempFile(tileName, ".tmp", cacheFile)
                                FileOutputStream(tempFile.toString()).use {
                                    it.write(resultTileData)
                                    it.flush()
                                }
                                if (!tempFile.renameTo(file)) {
                                    tempFile.delete()
                                }
                            } catch (e: Exception) {
                                Logger2.logThrowable(e)
                            }
                        }
                    }
                }

                return tile
            } else {
                // The wrapped provider returned null: give NO_TILE or the failure image, as
                // configured.
                return if (returnNoTileOnError) TileProvider.NO_TILE else {
                    failedTile
                }
            }
        }
    }
}
