/*
 * Captures a laid-out view as an ARGB_8888 bitmap and writes bitmaps into the device's shared
 * image collection through MediaStore. saveAlbum first inserts a row describing the file, then
 * streams the compressed bitmap into that row, and removes the row when nothing was written.
 */
package com.zalbezo.gp.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View

object ImageSaveUtil {

    /**
     * What the view shows now, or null when it has not been laid out.
     */
    fun getViewBitmap(view: View): Bitmap? {
        // A view not yet laid out has zero size, which createBitmap rejects.
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Writes the bitmap into the shared Pictures collection through MediaStore. Returns whether
     * it was stored; needRecycle frees the bitmap afterwards either way.
     */
    fun saveAlbum(
        context: Context,
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        quality: Int,
        needRecycle: Boolean
    ): Boolean {
        val ext = when (format) {
            Bitmap.CompressFormat.PNG -> "png"
            Bitmap.CompressFormat.JPEG -> "jpg"
            else -> "webp"
        }
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.$ext")
            // JPEG's extension is jpg but its MIME subtype is jpeg, so JPEG gives image/jpeg, PNG
            // gives image/png and every other format gives image/webp.
            put(MediaStore.Images.Media.MIME_TYPE, "image/${if (ext == "jpg") "jpeg" else ext}")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH exists only from Android 10, so older versions get no folder hint.
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        val resolver = context.contentResolver
        return try {
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            val saved = resolver.openOutputStream(uri)?.use { bitmap.compress(format, quality, it) } ?: false
            // Deleting the row keeps a failed write, including a null output stream, from leaving
            // an empty entry in the gallery.
            if (!saved) resolver.delete(uri, null, null)
            saved
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            // finally runs on every exit, including the early return when insert gives null.
            if (needRecycle && !bitmap.isRecycled) bitmap.recycle()
        }
    }
}
