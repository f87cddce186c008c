// Stand-in for the image picker library (com.esafirm.imagepicker): asks the system for images and reads back the picked files' paths.
package com.esafirm.imagepicker.features

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.esafirm.imagepicker.model.Image

/**
 * Starts an ACTION_GET_CONTENT pick of images for result. The answer carries the picked files as
 * file:// Uris, one in its data or several in its clipData.
 */
class ImagePicker private constructor(private val fragment: Fragment) {
    private var limit = 1

    fun limit(count: Int) = apply { limit = count }

    fun start() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1)
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(intent, REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 553

        @JvmStatic fun create(fragment: Fragment) = ImagePicker(fragment)

        @JvmStatic fun shouldHandle(requestCode: Int, resultCode: Int, data: Intent?) =
            requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null

        /** The picked files, in order; Uris that are not file:// are left out. */
        @JvmStatic fun getImages(data: Intent?): List<Image> {
            val uris = ArrayList<Uri>()
            val clipData = data?.clipData
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) clipData.getItemAt(i).uri?.let { uris.add(it) }
            } else {
                data?.data?.let { uris.add(it) }
            }
            return uris.filter { it.scheme == "file" && it.path != null }.map { Image(it.path!!) }
        }
    }
}
