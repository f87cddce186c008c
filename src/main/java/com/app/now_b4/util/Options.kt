package com.app.now_b4.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import com.app.now_b4.R
import java.io.File

// [Options] holds helper functions for loading saved images
object Options {

    // convert local file to bitmap
    fun fromStringToBitmap(
        context: Context,
        file: String?): Bitmap? {

        // Stays null when the file is missing or BitmapFactory cannot decode it.
        val bitmapImage: Bitmap?

        if (file != null) {
            // collect images saved in app directory
            val directory = File(context.filesDir, "/images")

            // collect bitmap file saved in directory ([directory]) -> /images
            val image = File(directory, file)

            try {
                bitmapImage = if (image.exists()) {
                    BitmapFactory.decodeFile(image.absolutePath)

                } else null

            } catch (e: OutOfMemoryError) {
                // The user is warned and null returned, so callers must handle null here too.
                Toast.makeText(context, context.getString(R.string.not_enough_memory), Toast.LENGTH_LONG)
                    .show()
                return null
            }

        } else return null
        return bitmapImage
    }
}
