/*
 * Cuts a centred window out of a bitmap that Resize has already scaled so one side matches the
 * target frame. Each method compares the bitmap's aspect ratio with a threshold. That decides
 * whether it trims columns from both sides or rows from top and bottom, and the result is a
 * sub-bitmap from Bitmap.createBitmap.
 */
package com.app.now_b4.bitmap

import android.graphics.Bitmap

object Crop {

    fun centerSquare(bitmap: Bitmap): Bitmap {
        // Wide or square input keeps its full height and trims the sides equally. A 1200x800
        // bitmap gives x = 600 - 400 = 200 and an 800x800 result.
        val croppedBitmap: Bitmap = if (bitmap.width >= bitmap.height){
            Bitmap.createBitmap(bitmap, bitmap.width / 2 - bitmap.height / 2,0,bitmap.height, bitmap.height)

        } else {
            Bitmap.createBitmap(bitmap, 0, bitmap.height / 2 - bitmap.width / 2, bitmap.width, bitmap.width)
        }
        return croppedBitmap
    }

    /**
     * Input narrower than 0.8 keeps its full width and takes heightFrame rows from the middle. Any
     * other input takes widthFrame columns from the middle at full height. A region that runs past
     * the bitmap makes createBitmap throw.
     */
    fun centerRectangle(bitmap: Bitmap, widthFrame: Int, heightFrame: Int): Bitmap {
        // 4:5 aspect ratio
        val croppedBitmap: Bitmap = if (bitmap.width.toFloat() / bitmap.height.toFloat() < 0.8f ){

            Bitmap.createBitmap(bitmap,
                0,
                bitmap.height / 2 - heightFrame / 2  ,
                bitmap.width,
                heightFrame)
        } else {
            Bitmap.createBitmap(bitmap,
                bitmap.width / 2 - widthFrame / 2,
                0,
                widthFrame,
                bitmap.height)

        }
        return croppedBitmap
    }

    /**
     * Same split as centerRectangle, with a threshold of 0.5625 (9:16).
     */
    fun centerRectangleStories(bitmap: Bitmap, widthFrame: Int, heightFrame: Int): Bitmap {
        // 9:16 aspect ratio
        val croppedBitmap: Bitmap = if (bitmap.width.toFloat() / bitmap.height.toFloat() < 0.5625f ){

            Bitmap.createBitmap(bitmap,
                0,
                bitmap.height / 2 - heightFrame / 2  ,
                bitmap.width,
                heightFrame)
        } else {
            Bitmap.createBitmap(bitmap,
                bitmap.width / 2 - widthFrame / 2,
                0,
                widthFrame,
                bitmap.height)

        }
        return croppedBitmap
    }

    fun centerRectangleLandscape(bitmap: Bitmap, widthFrame: Int, heightFrame: Int): Bitmap {
        // The comparison runs the other way from the methods above: wider than the threshold trims
        // columns, and anything else trims rows.
        val croppedBitmap: Bitmap = if (bitmap.width.toFloat() / bitmap.height.toFloat() > 1.7763158f ){

            Bitmap.createBitmap(bitmap,
                bitmap.width / 2 - widthFrame / 2,
                0,
                widthFrame,
                bitmap.height)
        } else {
            Bitmap.createBitmap(bitmap,
                0,
                bitmap.height / 2 - heightFrame / 2,
                bitmap.width,
                heightFrame)

        }
        return croppedBitmap
    }

}
