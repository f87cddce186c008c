// Stand-in for the photo filter library (com.zomato.photofilters.imageprocessors): a filter whose pixel work is done by libNativeImageProcessor (stubs/native).
package com.zomato.photofilters.imageprocessors

import android.graphics.Bitmap

/** The app loads the native library (System.loadLibrary("NativeImageProcessor")) before any filter runs. */
object NativeImageProcessor {
    const val GRAYSCALE = 0
    const val SEPIA = 1
    const val INVERT = 2
    const val BRIGHTNESS = 3
    const val CONTRAST = 4

    /** Applies [operation] with [amount] to ARGB [pixels] in place. */
    @JvmStatic external fun process(pixels: IntArray, operation: Int, amount: Float)
}

class Filter(val name: String, private val operation: Int, private val amount: Float) {
    /** Returns a filtered copy of [bitmap]. */
    fun processFilter(bitmap: Bitmap): Bitmap {
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val pixels = IntArray(result.width * result.height)
        result.getPixels(pixels, 0, result.width, 0, 0, result.width, result.height)
        NativeImageProcessor.process(pixels, operation, amount)
        result.setPixels(pixels, 0, result.width, 0, 0, result.width, result.height)
        return result
    }
}
