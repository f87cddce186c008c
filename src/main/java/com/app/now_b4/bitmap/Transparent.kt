package com.app.now_b4.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

object Transparent {

    /**
     * Returns a half-transparent copy of the image, so a logo drawn over a frame shows as a
     * watermark with the frame visible through it.
     */
    fun transform(image: Bitmap): Bitmap {
        val transparentImage = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply {
            alpha = 128
        }
        Canvas(transparentImage).drawBitmap(image, 0f, 0f, paint)
        return transparentImage
    }
}
