/*
 * Loads a logo bitmap, scales it so its longer side is about 60, then passes it through
 * Transparent.transform. The bitmap comes from a stored string path via Options, or from the
 * bundled logo drawable when no path is given. Both branches of getLogo run the same resize and
 * transform steps; only the source differs.
 */
package com.app.now_b4.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.app.now_b4.R
import com.app.now_b4.bitmap.Resize
import com.app.now_b4.bitmap.Transparent
import com.app.now_b4.util.Convert
import com.app.now_b4.util.Options

object Logo {

    fun getLogo(ctx: Context, bitmapLink: String?): Bitmap {
        return if(bitmapLink != null) {
            // Throws NullPointerException if Options.fromStringToBitmap returns null for this
            // path.
            var logo = getInternalLogo(ctx = ctx, path = bitmapLink)!!
            logo = getResizeLogo(ctx = ctx, logo = logo)
            Transparent.transform(logo)
        } else {
            var logo = getDefaultLogo(ctx = ctx)
            logo = getResizeLogo(ctx = ctx, logo = logo)
            Transparent.transform(logo)
        }
    }

    // Scales both sides down by the integer ratio of the longer side to 60; a logo whose longer
    // side is below 60 keeps its size (ratio 1)
    private fun getResizeLogo(ctx: Context, logo: Bitmap): Bitmap {
        return if (logo.width >= logo.height) {
            val canvasWidth = 60
            // For example, a 300x150 logo gives x = 5, so 60 and 30 go to Convert.pxFromDp.
            // Integer division makes a 170-wide logo use x = 2, which gives 85.
            val x = (logo.width / canvasWidth).coerceAtLeast(1)
            val width = Convert.pxFromDp(ctx, logo.width / x.toFloat())
            val height = Convert.pxFromDp(ctx, logo.height / x.toFloat())
            // Resize.getResizedBitmap takes height before width.
            Resize.getResizedBitmap(logo, height.toInt(), width.toInt())
        } else {
            val canvasHeight = 60
            val y = (logo.height / canvasHeight).coerceAtLeast(1)
            val width = Convert.pxFromDp(ctx, logo.width / y.toFloat())
            val height = Convert.pxFromDp(ctx, logo.height / y.toFloat())
            Resize.getResizedBitmap(logo, height.toInt(), width.toInt())
        }
    }

    private fun getDefaultLogo(ctx: Context): Bitmap {
        return BitmapFactory.decodeResource(ctx.resources, R.drawable.logo)
    }

    private fun getInternalLogo(ctx: Context, path: String): Bitmap? {
        return Options.fromStringToBitmap(ctx, path)
    }

}
