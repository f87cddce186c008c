/*
 * Builds one before/after comparison image. Two encoded images are decoded once, then each is
 * scaled and centre-cropped to the requested aspect frame, and both results are cached on the
 * instance. Each call copies the cached pair and paints onto the "before" copy. It draws the
 * "after" photo's top-left region up to the divider position, then a caption, a coloured divider
 * strip and a logo in the bottom-right corner. The returned bitmap is that copy.
 */
package com.app.now_b4.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log

import com.app.now_b4.AspectFrame
import com.app.now_b4.Vector
import com.app.now_b4.model.AnimParameters
import com.app.now_b4.model.FrameParameters
import com.app.now_b4.model.Image
import com.app.now_b4.model.LogoPoints
import com.app.now_b4.model.Position
import com.app.now_b4.model.StripParameters
import com.app.now_b4.model.StripPoints
import com.app.now_b4.util.Convert
import com.app.now_b4.util.Options

class Draw() {

    /**
     * Decoded source images, set on the first call and reused while both are non-null.
     */
    private var imageBefore: Bitmap? = null
    private var imageAfter: Bitmap? = null
    /**
     * Frames already resized and cropped to the aspect frame; drawing works on copies, so these
     * stay unpainted between calls.
     */
    private var bitmapBefore: Bitmap? = null
    private var bitmapAfter: Bitmap? = null

    fun createImageFromMultiple(
        context: Context,
        images: Image,
        position: Position,
        frame: FrameParameters,
        animationParameters: AnimParameters,
        stripParameters: StripParameters,
        text: String,
        logo: Bitmap
    ): Bitmap {
        // The divider position comes in dp and is converted to screen pixels; drawBitmap rescales
        // it to bitmap pixels.
        val horPx = Convert.pxFromDp(context, position.horizontal)
        val verPx = Convert.pxFromDp(context, position.vertical)
        val sizes : List<Float> = listOf(horPx, verPx, frame.width.toFloat())
        // Decoding and frame building happen only while a cached image is null. After that, later
        // calls reuse the first images, frame size and aspect, whatever values are passed in.
        val needToCreateBitmaps: Boolean = if ((imageBefore == null) || (imageAfter == null) ) {
            imageBefore = Options.fromStringToBitmap(context, images.before)
            imageAfter = Options.fromStringToBitmap(context, images.after)
            true
        }
        else {
            false
        }
        val bitmaps: List<Bitmap>
        when (animationParameters.aspectFrame) {
            AspectFrame.SQUARE -> {
                    if (needToCreateBitmaps) {
                        bitmapBefore = createBitmap1x1(imageBefore!!, frame.width)
                        bitmapAfter = createBitmap1x1(imageAfter!!, frame.width)
                    }
                    // copy(config, true) gives mutable bitmaps, which Canvas requires; painting
                    // the copies keeps the cached frames clean for the next call.
                    bitmaps = listOf(bitmapBefore!!.copy(bitmapBefore!!.config, true), bitmapAfter!!.copy(bitmapAfter!!.config, true))
                    return drawBitmap(context, bitmaps, sizes, animationParameters.vector, animationParameters.aspectFrame, stripParameters, text, logo)
            }
            AspectFrame.PORTRAIT -> {
                if (needToCreateBitmaps) {
                    bitmapBefore = createBitmap4x5(imageBefore!!, frame.width, frame.height)
                    bitmapAfter = createBitmap4x5(imageAfter!!, frame.width, frame.height)
                }
                bitmaps = listOf(bitmapBefore!!.copy(bitmapBefore!!.config, true), bitmapAfter!!.copy(bitmapAfter!!.config, true))
                return drawBitmap(context, bitmaps, sizes, animationParameters.vector, animationParameters.aspectFrame, stripParameters, text, logo)
            }
            AspectFrame.STORIES -> {
                if (needToCreateBitmaps) {
                    bitmapBefore = createBitmap9x16(imageBefore!!, frame.width, frame.height)
                    bitmapAfter = createBitmap9x16(imageAfter!!, frame.width, frame.height)
                }
                bitmaps = listOf(bitmapBefore!!.copy(bitmapBefore!!.config, true), bitmapAfter!!.copy(bitmapAfter!!.config, true))
                return drawBitmap(context, bitmaps, sizes, animationParameters.vector, animationParameters.aspectFrame, stripParameters, text, logo)
            }

            else -> {
                // Any aspect not matched above goes through the landscape resize and crop.
                if (needToCreateBitmaps) {
                    bitmapBefore = createBitmap1d96x1(imageBefore!!, frame.width, frame.height)
                    bitmapAfter = createBitmap1d96x1(imageAfter!!, frame.width, frame.height)
                }
                bitmaps = listOf(bitmapBefore!!.copy(bitmapBefore!!.config, true), bitmapAfter!!.copy(bitmapAfter!!.config, true))
                return drawBitmap(context, bitmaps, sizes, animationParameters.vector, animationParameters.aspectFrame, stripParameters, text, logo)
            }
        }

    }

    /**
     * Each createBitmap helper pairs a Resize method with the Crop method that uses the same
     * aspect threshold. The resize makes the image cover the frame, and the crop then removes the
     * overflow.
     */
    fun createBitmap1x1(image: Bitmap, widthFrame: Int): Bitmap {

        val dimensionResizedImage = Resize.d1x1(image, widthFrame)
        return Crop.centerSquare(dimensionResizedImage)

    }

    fun createBitmap4x5(image: Bitmap, widthFrame: Int, heightFrame: Int): Bitmap {

        val dimensionResizedImage = Resize.d4x5(image, widthFrame, heightFrame)
        return Crop.centerRectangle(dimensionResizedImage, widthFrame, heightFrame)

    }


    fun createBitmap9x16(image: Bitmap, widthFrame: Int, heightFrame: Int): Bitmap {

        val dimensionResizedImage = Resize.d9x16(image, widthFrame, heightFrame)
        return Crop.centerRectangleStories(dimensionResizedImage, widthFrame, heightFrame)
    }

    fun createBitmap1d96x1(image: Bitmap, widthFrame: Int, heightFrame: Int): Bitmap {

        val dimensionResizedImage = Resize.d1d96x1(image, widthFrame,heightFrame)
        return Crop.centerRectangleLandscape(dimensionResizedImage, widthFrame, heightFrame)
    }

    private fun drawBitmap(
        context: Context,
        images: List<Bitmap>,
        sizes: List<Float>,
        vector: Vector,
        aspectFrame: AspectFrame,
        stripParameters: StripParameters,
        text: String,
        logo: Bitmap
    ): Bitmap {

        val backgroundImage: Bitmap = images[0]
        val photoOverlay = images[1]
        val horPx: Float = sizes[0]
        val verPx: Float = sizes[1]
        val widthFrame: Float = sizes[2]
        // Scale between screen pixels and bitmap pixels. If the converted frame width is 2160 and
        // the bitmap is 1080 wide, ratio is 2, so a divider at 600 screen pixels lands at 300
        // bitmap pixels.
        val ratio: Float = Convert.pxFromDp(context, widthFrame) /backgroundImage.width
        val horPxResized = horPx/ratio
        var verPxResized = verPx/ratio
        val thinHalf = stripParameters.thin.toFloat()/2
        val rect: StripPoints
        // HORIZONTAL means the divider moves along x. The strip is then a vertical bar of the
        // strip thickness centred on horPxResized, running from the top down to verPxResized.
        // Otherwise it is a horizontal bar centred on verPxResized.
        if (vector == Vector.HORIZONTAL) {
            // Only this branch scales the height for taller frames; the vertical branch uses
            // verPxResized unchanged.
            verPxResized = correctionDimension(verPxResized, aspectFrame)
            rect = StripPoints( horPxResized - thinHalf, 0f, horPxResized + thinHalf, verPxResized)
        } else {
            rect = StripPoints( 0f,  verPxResized - thinHalf, horPxResized, verPxResized + thinHalf)
        }
        val canvas = Canvas(backgroundImage)
        val paint = Paint().apply {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            color = Color.parseColor(stripParameters.color)
        }
        // Places the logo's top-left corner so that the logo ends 60 px from the right and bottom
        // edges.
        val logoOffset = LogoPoints(backgroundImage.width - 60f - logo.width, backgroundImage.height - 60f - logo.height)
        // Layering order: before photo, after region, caption, strip, logo. Later draws cover
        // earlier ones, so the strip and logo sit above the text.
        canvas.drawBitmap(backgroundImage, 0f,  0f, null)
        // Copies the after image's rectangle from the origin to the divider onto the same place.
        // The before image shows everywhere outside it.
        canvas.drawBitmap(
            photoOverlay,
            Rect(0, 0, horPxResized.toInt(), verPxResized.toInt()),
            RectF(0f, 0f, horPxResized, verPxResized),
            null
        )
        setText(canvas, text, Color.parseColor(stripParameters.color))
        canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint)

        canvas.drawBitmap(logo, logoOffset.left, logoOffset. top, null)

        return backgroundImage
    }

    private fun correctionDimension(ver: Float, aspectFrame: AspectFrame): Float {
        return when (aspectFrame) {
            // Scales the height by the frame's height/width ratio: a portrait value of 400 becomes
            // 400 / 4 * 5 = 500, and a stories value of 900 becomes 1600.
            AspectFrame.PORTRAIT -> {
                ((ver / 4) * 5)
            }
            AspectFrame.STORIES -> {
                ((ver / 9) * 16)
            }
            else -> ver
        }
    }

    private fun setText(canvas: Canvas, text: String, color: Int) {
        val textPaint = TextPaint()
        textPaint.color = color
        textPaint.textSize = 65f
        // save/restore confines the translation to the caption, so the strip and logo drawn
        // afterwards use untranslated coordinates.
        canvas.save()
        canvas.translate(75f, 30f)
        val alignment = Layout.Alignment.ALIGN_NORMAL
        Log.i("TAG", "t: ${canvas.width - 75f}")
        // The wrap width is the canvas width less the 75 px left offset and a 40 px right margin;
        // a 1080-wide canvas wraps at 965 px.
        val staticLayout =
            StaticLayout(text, textPaint, (canvas.width - 75f - 40).toInt(), alignment, 1.0f, 0.0f, false)
        staticLayout.draw(canvas)
        canvas.restore()
    }


}
