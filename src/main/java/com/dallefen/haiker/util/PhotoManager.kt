/*
 * Stores picked images as app-owned JPEG files, each with a 300x300 center-cropped thumbnail, and
 * returns Photo records that point at both files. savePhoto decodes a content Uri through Glide
 * twice on the IO dispatcher: once at full size at quality 85 and once as the thumbnail at quality
 * 80. importPhotoFile copies an existing file and builds the thumbnail from that copy. Every path
 * follows one naming rule, "<id>.jpg" in the photos and thumbnails directories, and getPhotoFile
 * and deletePhoto depend on it.
 */
package com.dallefen.haiker.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.bumptech.glide.Glide
import com.dallefen.haiker.model.Photo

import java.io.File
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PhotoManager(private val context: Context) {
    private val photoDir = File(context.getExternalFilesDir(null), "photos")
    private val thumbnailDir = File(context.getExternalFilesDir(null), "thumbnails")

    /**
     * Creates both directories once per instance so that later writes have a parent folder; the
     * results of mkdirs are ignored.
     */
    init {
        photoDir.mkdirs()
        thumbnailDir.mkdirs()
    }

    /**
     * Glide's submit().get() blocks, so withContext(Dispatchers.IO) keeps both decodes off the
     * caller's thread; a failed load or write throws to the caller.
     */
    suspend fun savePhoto(uri: Uri): Photo = withContext(Dispatchers.IO) {
        // A fresh random UUID names the original and the thumbnail, so the two files share one id.
        val photoId = UUID.randomUUID().toString()
        val photoFile = File(photoDir, "$photoId.jpg")
        val thumbnailFile = File(thumbnailDir, "$photoId.jpg")

        // Save original
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .submit()
            .get()
            .let { bitmap -> photoFile.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) } }

        // Create thumbnail
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .override(300, 300)
            .centerCrop()
            .submit()
            .get()
            .let { bitmap -> thumbnailFile.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) } }

        return@withContext Photo(
            id = photoId,
            path = photoFile.absolutePath,
            thumbnailPath = thumbnailFile.absolutePath
        )
    }

    /**
     * Only builds the path from the id and does not check that the file exists.
     */
    fun getPhotoFile(photoId: String): File = File(photoDir, "$photoId.jpg")

    /**
     * The Boolean results of delete are ignored, so a missing file is skipped without error.
     */
    fun deletePhoto(photo: Photo) {
        File(photo.path).delete()
        File(photo.thumbnailPath).delete()
    }

    /**
     * The id is the source name without its extension, so "trip.png" is copied byte for byte to
     * photos/trip.jpg and overwrites any file already there. Glide's get blocks the calling thread
     * here, because this method is not suspend.
     */
    fun importPhotoFile(sourceFile: File): Photo? {
        return try {
            val photoId = sourceFile.nameWithoutExtension
            val targetFile = getPhotoFile(photoId)
            val thumbnailFile = File(thumbnailDir, "$photoId.jpg")

            // Copy original file
            sourceFile.inputStream().use { input ->
                targetFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }

            // Create thumbnail
            Glide.with(context)
                .asBitmap()
                .load(targetFile)
                .override(300, 300)
                .centerCrop()
                .submit()
                .get()
                .let { bitmap -> thumbnailFile.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) } }

            Photo(
                id = photoId,
                path = targetFile.absolutePath,
                thumbnailPath = thumbnailFile.absolutePath
            )
        } catch (e: Exception) {
            // Any exception is printed and turned into null; files written before the failure stay
            // on disk.
            e.printStackTrace()
            null
        }
    }

    /** Saves each picked photo, in order. */
    suspend fun savePhotos(uris: List<Uri>): List<Photo> = uris.map { savePhoto(it) }
}
