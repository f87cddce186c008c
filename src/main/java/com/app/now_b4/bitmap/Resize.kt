/*
 * Scales a bitmap proportionally so that it covers a target frame, ready for the matching Crop
 * method to cut away the overflow. Each aspect method compares the image's width/height ratio with
 * the frame's threshold. Images narrower than the threshold are fitted by width, and the others
 * are fitted by height. All scaling goes through getResizedBitmap. Its height argument comes
 * before its width, and every caller passes the scaled height first.
 */
package com.app.now_b4.bitmap

import android.graphics.Bitmap
import android.graphics.Matrix

object Resize {

    /**
     * Fits the shorter side to widthFrame. A 3000x2000 image with widthFrame 1080 gets ver = 2000
     * / 1080 ≈ 1.85, which gives height 1080 and width 1620. Crop.centerSquare then trims 270 px
     * from each side.
     */
    fun d1x1(image: Bitmap, widthFrame: Int): Bitmap {
        val dimensionResizedImage: Bitmap
        if (image.width > image.height) {
            val ver = image.height.toFloat() / widthFrame
            dimensionResizedImage = getResizedBitmap(image, (image.height/ver).toInt(), (image.width/ver).toInt())

        } else if (image.width < image.height) {
            val hor = image.width.toFloat() / widthFrame
            dimensionResizedImage = getResizedBitmap(image, (image.height/hor).toInt(), (image.width/hor).toInt())
        } else {
            dimensionResizedImage = getResizedBitmap(image, widthFrame, widthFrame)

        }
        return dimensionResizedImage
    }

    fun d4x5(image: Bitmap, widthFrame: Int, heightFrame: Int): Bitmap {
        val dimensionResizedImage: Bitmap
        // A 3000x3000 image with a 1080x1350 frame has ratio 1, so it is fitted by height: ver ≈
        // 2.22, giving 1350x1350. Crop.centerRectangle then keeps 1080 columns starting at x =
        // 135.
        if ( (image.width.toFloat() / image.height.toFloat()) < 0.8f ) {
            val hor =  image.width.toFloat() / widthFrame
            dimensionResizedImage = getResizedBitmap(image, (image.height/hor).toInt(), (image.width/hor).toInt())
        } else {
            val ver =  image.height.toFloat() / heightFrame
            dimensionResizedImage = getResizedBitmap(image, (image.height/ver).toInt(), (image.width/ver).toInt())
        }
        return dimensionResizedImage
    }

    fun d9x16(image: Bitmap, widthFrame: Int, heightFrame: Int): Bitmap {
        val dimensionResizedImage: Bitmap
        if ( (image.width.toFloat() / image.height.toFloat()) < 0.5625f ) {
            val hor =  image.width.toFloat() / widthFrame
            dimensionResizedImage = getResizedBitmap(image, (image.height/hor).toInt(), (image.width/hor).toInt())
        } else {
            val ver =  image.height.toFloat() / heightFrame
            dimensionResizedImage = getResizedBitmap(image, (image.height/ver).toInt(), (image.width/ver).toInt())
        }
        return dimensionResizedImage
    }

    fun d1d96x1(image: Bitmap, widthFrame: Int, heightFrame: Int): Bitmap {
        val dimensionResizedImage: Bitmap
        // The branches are reversed here: images wider than the threshold are fitted by height,
        // and the others by width.
        if ( (image.width.toFloat() / image.height.toFloat()) > 1.7763158f ) {

            val ver =  image.height.toFloat() / heightFrame
            dimensionResizedImage = getResizedBitmap(image, (image.height/ver).toInt(), (image.width/ver).toInt())
        } else {
            val hor = image.width.toFloat() / widthFrame
            dimensionResizedImage = getResizedBitmap(image, (image.height/hor).toInt(), (image.width/hor).toInt())
        }
        return dimensionResizedImage
    }

     /**
      * Scales to newHeight and keeps the aspect ratio. A 4000x3000 image with newHeight 1000 gets
      * ver = 3 and width 1333.
      */
     fun resizeAfterLoading(bitmap: Bitmap, newHeight:Int ): Bitmap {
         val ver = bitmap.height.toFloat() / newHeight
        return getResizedBitmap(bitmap, newHeight, (bitmap.width/ver).toInt())
    }

    /**
     * Scales with a Matrix and passes false for filtering, so no bilinear smoothing is applied.
     * The output is about newWidth x newHeight, with sizes truncated by the callers' toInt.
     */
    fun getResizedBitmap(
        bm: Bitmap,
        newHeight: Int,
        newWidth: Int
    ): Bitmap {
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE" THE NEW BITMAP
        val resizedBitmap = Bitmap.createBitmap(
            bm, 0, 0, width, height, matrix, false)
        return resizedBitmap
    }

}
