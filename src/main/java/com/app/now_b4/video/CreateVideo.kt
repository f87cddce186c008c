/*
 * Renders a slide animation between images into a video file as a Runnable. run starts a
 * FrameEncoder and picks one motion pattern from the AnimParameters. Each pattern first sets
 * numberIteration and stepFrames, then chains still holds (firstFrame, frameHalfHorizontal,
 * frameHalfVertical, lastFrame) with sweeps. A sweep walks a pixel offset across the frame width
 * or height and passes Draw bitmaps to frameEncoder.createFrame. Sweeps encode only some offsets
 * but count every one in simpleProgress, so the percentage follows the total the pattern stored in
 * numberIteration. Results reach the PreviewFragment through lowPowerCodec, progressDialogVisible,
 * progressCreatingVideo and then doneVideoCreating or cancelVideoCreating, while the shared
 * isCancelled flag cuts sweeps short.
 */
package com.app.now_b4.video

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.app.now_b4.Repeat
import com.app.now_b4.Reverse
import com.app.now_b4.Slider
import com.app.now_b4.Vector
import com.app.now_b4.bitmap.Draw
import com.app.now_b4.model.AnimParameters
import com.app.now_b4.model.FrameParameters
import com.app.now_b4.model.Image
import com.app.now_b4.model.Position
import com.app.now_b4.model.StripParameters
import com.app.now_b4.model.VideoLength
import com.app.now_b4.ui.preview.PreviewFragment
import com.app.now_b4.util.Calculate
import com.homesoft.encoder.EncoderConfig
import com.homesoft.encoder.FrameEncoder
import java.io.IOException

/**
 * One render job. imagesList must hold at least two paths, because every pattern reads index 1,
 * and an IndexOutOfBoundsException here is not among the exceptions run catches. frame sets the
 * pixel range swept over. videoLength supplies seconds for the holds and frames for stepFrames.
 * text and logo go to every Draw call, and so does stripParameters, except that firstFrame and
 * lastFrame pass their own strip with first value 0.
 */
class CreateVideo(
    private val mPreviewFragment: PreviewFragment,
    private val mEncoderConfig: EncoderConfig,
    private val imagesList: List<String>,
    private val parameters: AnimParameters,
    private val frame: FrameParameters,
    private val videoLength: VideoLength,
    private val stripParameters: StripParameters,
    private val text: String,
    private val logo: Bitmap
) : Runnable {

    /**
     * Built at the start of run. After start succeeds, run releases it both after a frame error
     * and after normal completion; a failed start returns without releasing it.
     */
    private lateinit var frameEncoder: FrameEncoder
    private var outputPath: String? = null
    /**
     * Progress denominator: the pixel offsets the chosen pattern walks, e.g. 3 × width for three
     * full horizontal sweeps. Every pattern overwrites this frame.width default before its first
     * sweep.
     */
    private var numberIteration = frame.width
    /**
     * Sweep offsets visited so far in this job; hold frames do not add to it.
     */
    private var iteration = 0
    /**
     * Last percentage sent to the fragment, so a value that repeats over several offsets is
     * reported only once.
     */
    private var lastPercent = 0
    /**
     * Encoding stride for sweeps: an offset is encoded when divisible by it. Each pattern sets it
     * from Calculate.stepFrames before sweeping, and since it is used as a divisor it must be at
     * least 1.
     */
    private var stepFrames = 0

    companion object {
        /**
         * A single flag shared by all instances. Sweeps check it before each offset and return at
         * once, holds do not check it, and run then reports cancelVideoCreating instead of
         * doneVideoCreating. Nothing in this class sets it.
         */
        var isCancelled = false
    }

    /**
     * A failed encoder start logs an IOException, and every failure to start reports
     * lowPowerCodec. The progress dialog appears only after a successful start.
     */
    override fun run() {
        // The same config later supplies outputPath, read once rendering has finished.
        frameEncoder = FrameEncoder(mEncoderConfig)
        try {
            frameEncoder.start()
        } catch (ioe: IOException) {
            Log.i("TAG", "Start Encoder Failed", ioe)
            mPreviewFragment.lowPowerCodec()
            return
        } catch (e: IllegalStateException) {
            mPreviewFragment.lowPowerCodec()
            return
        } catch (e: IllegalArgumentException) {
            mPreviewFragment.lowPowerCodec()
            return
        }
        // Because lastPercent starts at 0, a 0% reading is never sent; the first report is 1 or 5.
        lastPercent = 0
        mPreviewFragment.progressDialogVisible()
        // ctx is nullable by type, and every Draw call unwraps it with !!. A null context
        // therefore throws a NullPointerException, which the catch below does not handle.
        val context = mPreviewFragment.ctx

        // From here the encoder is running. Only an IllegalStateException from rendering is
        // caught, and that path releases the encoder before reporting lowPowerCodec.
        try {
            // The four MULTI_SLIDER checks come first, so isSpecial has no effect for them. The
            // next four handle non-special single sliders by vector and reverse.
            if (parameters.vector == Vector.HORIZONTAL &&
                parameters.reverse == Reverse.NO &&
                parameters.slider == Slider.MULTI_SLIDER
            ) {
                multiRight(context)
            } else if (
                parameters.vector == Vector.HORIZONTAL &&
                parameters.reverse == Reverse.YES &&
                parameters.slider == Slider.MULTI_SLIDER
            ) {
                multiLeft(context)
            } else if (
                parameters.vector == Vector.VERTICAL &&
                parameters.reverse == Reverse.NO &&
                parameters.slider == Slider.MULTI_SLIDER
            ) {
                multiDown(context)
            } else if (
                parameters.vector == Vector.VERTICAL &&
                parameters.reverse == Reverse.YES &&
                parameters.slider == Slider.MULTI_SLIDER
            ) {
                multiUp(context)
            } else if (
                parameters.vector == Vector.HORIZONTAL &&
                parameters.reverse == Reverse.NO &&
                !parameters.isSpecial
            ) {
                singleRight(context)
            } else if (
                parameters.vector == Vector.HORIZONTAL &&
                parameters.reverse == Reverse.YES &&
                !parameters.isSpecial
            ) {
                singleLeft(context)
            } else if (
                parameters.vector == Vector.VERTICAL &&
                parameters.reverse == Reverse.NO &&
                !parameters.isSpecial
            ) {
                singleDown(context)
            } else if (
                parameters.vector == Vector.VERTICAL &&
                parameters.reverse == Reverse.YES &&
                !parameters.isSpecial
            ) {
                singleUp(context)
            } else {
                // Everything not matched above lands here, including every isSpecial setting that
                // is not MULTI_SLIDER.
                combination(context)
            }
        } catch (e: IllegalStateException) {
            // The codec failed while writing a frame: the job ends here and a lower quality is
            // offered.
            frameEncoder.release()
            mPreviewFragment.lowPowerCodec()
            return
        }
        outputPath = mEncoderConfig.path
        // The encoder is released on both paths; only the non-cancel path reports the video done.
        frameEncoder.release()
        // A cancelled job still reaches this point, because sweeps return normally on cancel and
        // the holds after them keep encoding.
        if (!isCancelled) {
            mPreviewFragment.doneVideoCreating()
        } else {
            mPreviewFragment.cancelVideoCreating()
        }
    }

    private fun multiRight(context: Context?) {
        // One sweep per neighbouring pair: four images at width 1080 give 3 × 1080 = 3240 offsets.
        numberIteration = frame.width * (imagesList.size - 1)
        stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
        // new's starting value is never read, since i = 1 overwrites it before i = 2 uses it.
        // old's starting 0 is read at i = 1.
        var new = 1
        var old = 0
        firstFrame(context, imagesList)
        // Odd steps slide forward to the next image, even steps slide back over it
        for (i in 1 until imagesList.size) {
            if (i % 2 != 0) {
                // With four paths: i = 1 sweeps right over (0,1), i = 2 sweeps left over (2,1) and
                // i = 3 sweeps right over (2,3), so the view steps 0, 1, 2, 3. A right sweep ends
                // on the pair's second path and a left sweep on its first, which is why the slot
                // order flips each step.
                val images: Image = Image(imagesList[old], imagesList[i])
                rightSlider(context, images)
                new = i
            } else {
                val images: Image = Image(imagesList[i], imagesList[new])
                leftSlider(context, images)
                old = i
            }
        }
        lastFrame(context, imagesList)
    }

    /**
     * Mirror of multiRight. i = 1 sweeps left over (1,0), starting at width where path 0 shows. i
     * = 2 sweeps right over (1,2) and i = 3 sweeps left over (3,2), so the view steps 0, 1, 2, 3.
     */
    private fun multiLeft(context: Context?) {
        numberIteration = frame.width * (imagesList.size - 1)
        stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
        var new = 1
        var old = 0
        firstFrame(context, imagesList)
        for (i in 1 until imagesList.size) {
            if (i % 2 != 0) {
                val images: Image = Image(imagesList[i], imagesList[old])
                leftSlider(context, images)
                new = i
            } else {
                val images: Image = Image(imagesList[new], imagesList[i])
                rightSlider(context, images)
                old = i
            }
        }
        lastFrame(context, imagesList)
    }

    /**
     * Vertical form of multiRight over frame.height. With four paths it sweeps down (0,1), up
     * (2,1), down (2,3). new's starting 0 is overwritten at i = 1 before it is read.
     */
    private fun multiDown(context: Context?) {
        numberIteration = frame.height * (imagesList.size - 1)
        stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
        var new = 0
        var old = 0
        firstFrame(context, imagesList)
        for (i in 1 until imagesList.size) {
            if (i % 2 != 0) {
                val images: Image = Image(imagesList[old], imagesList[i])
                downSlider(context, images)
                new = i
            } else {
                val images: Image = Image(imagesList[i], imagesList[new])
                upSlider(context, images)
                old = i
            }
        }
        lastFrame(context, imagesList)
    }

    /**
     * Vertical form of multiLeft. At i = 1 the starting new = 0 is read, giving an up sweep over
     * (1,0). old's starting 1 is overwritten at i = 1 before it is read. Four paths run up (1,0),
     * down (1,2), up (3,2).
     */
    private fun multiUp(context: Context?) {
        numberIteration = frame.height * (imagesList.size - 1)
        stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
        var new = 0
        var old = 1
        firstFrame(context, imagesList)
        for (i in 1 until imagesList.size) {
            if (i % 2 != 0) {
                val images: Image = Image(imagesList[i], imagesList[new])
                upSlider(context, images)
                old = i
            } else {
                val images: Image = Image(imagesList[old], imagesList[i])
                downSlider(context, images)
                new = i
            }
        }
        lastFrame(context, imagesList)
    }

    private fun singleRight(context: Context?) {
        // Only paths 0 and 1 are swept, whatever the list length. Repeat sets the passes: X1 one,
        // X1D5 one and a half, X2 there and back, X2D5 two and a half, anything else three. Width
        // 1080 with X1D5 gives numberIteration 1620.
        val images: Image = Image(imagesList[0], imagesList[1])
        when (parameters.repeats) {
            Repeat.X1 -> {
                numberIteration = frame.width
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                rightSlider(context, images)
                // lastFrame draws the last entry of imagesList, which is path 1 when the list
                // holds two.
                lastFrame(context, imagesList)
            }
            Repeat.X1D5 -> {
                numberIteration = (frame.width * 1.5).toInt()
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                rightSlider(context, images)
                // Walks from width down to width/2 inclusive, ending at the middle where the hold
                // is drawn.
                leftSliderHalf(context, images)
                frameHalfHorizontal(context, imagesList)
            }
            Repeat.X2 -> {
                numberIteration = frame.width * 2
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                rightSlider(context, images)
                leftSlider(context, images)
                // A right sweep then a left sweep return the view to path 0, so the closing hold
                // pairs the first path with itself.
                lastFrame(context, imagesList, true)
            }
            Repeat.X2D5 -> {
                numberIteration = (frame.width * 2.5).toInt()
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                rightSlider(context, images)
                leftSlider(context, images)
                rightSliderHalf(context, images)
                frameHalfHorizontal(context, imagesList)
            }
            else -> {
                numberIteration = frame.width * 3
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                rightSlider(context, images)
                leftSlider(context, images)
                rightSlider(context, images)
                lastFrame(context, imagesList)
            }
        }
    }

    private fun singleLeft(context: Context?) {
        // With the pair swapped to (1,0), a left sweep starts at width on path 0 and ends at 0 on
        // path 1: the same opening picture as singleRight, reached by the opposite motion.
        val images: Image = Image(imagesList[1], imagesList[0])
        when (parameters.repeats) {
            Repeat.X1 -> {
                numberIteration = frame.width
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                leftSlider(context, images)
                lastFrame(context, imagesList)
            }
            Repeat.X1D5 -> {
                numberIteration = (frame.width * 1.5).toInt()
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                leftSlider(context, images)
                rightSliderHalf(context, images)
                // The midpoint hold keeps the swapped pair of the sweeps before it.
                frameHalfHorizontal(context, imagesList.reversed())
            }
            Repeat.X2 -> {
                numberIteration = frame.width * 2
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                leftSlider(context, images)
                rightSlider(context, images)
                lastFrame(context, imagesList, true)
            }
            Repeat.X2D5 -> {
                numberIteration = (frame.width * 2.5).toInt()
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                leftSlider(context, images)
                rightSlider(context, images)
                leftSliderHalf(context, images)
                frameHalfHorizontal(context, imagesList.reversed())
            }
            else -> {
                numberIteration = frame.width * 3
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                leftSlider(context, images)
                rightSlider(context, images)
                leftSlider(context, images)
                lastFrame(context, imagesList)
            }
        }
    }

    private fun singleDown(context: Context?) {
        val images: Image = Image(imagesList[0], imagesList[1])
        // Vertical form of singleRight. frame.height is the pass length and frameHalfVertical is
        // the midpoint hold, with the same Repeat passes and numberIteration factors.
        val length = frame.height
        when (parameters.repeats) {
            Repeat.X1 -> {
                numberIteration = length
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                downSlider(context, images)
                lastFrame(context, imagesList)
            }
            Repeat.X1D5 -> {
                numberIteration = (length * 1.5).toInt()
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                downSlider(context, images)
                upSliderHalf(context, images)
                frameHalfVertical(context, imagesList)
            }
            Repeat.X2 -> {
                numberIteration = length * 2
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                downSlider(context, images)
                upSlider(context, images)
                lastFrame(context, imagesList, true)
            }
            Repeat.X2D5 -> {
                numberIteration = (length * 2.5).toInt()
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                downSlider(context, images)
                upSlider(context, images)
                downSliderHalf(context, images)
                frameHalfVertical(context, imagesList)
            }
            else -> {
                numberIteration = length * 3
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                downSlider(context, images)
                upSlider(context, images)
                downSlider(context, images)
                lastFrame(context, imagesList)
            }
        }
    }

    private fun singleUp(context: Context?) {
        // Vertical form of singleLeft. The pair is swapped to (1,0), so the midpoint holds also
        // use the reversed list.
        val images: Image = Image(imagesList[1], imagesList[0])
        val length = frame.height
        when (parameters.repeats) {
            Repeat.X1 -> {
                numberIteration = length
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                upSlider(context, images)
                lastFrame(context, imagesList)
            }
            Repeat.X1D5 -> {
                numberIteration = (length * 1.5).toInt()
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                upSlider(context, images)
                downSliderHalf(context, images)
                frameHalfVertical(context, imagesList.reversed())
            }
            Repeat.X2 -> {
                numberIteration = length * 2
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                upSlider(context, images)
                downSlider(context, images)
                lastFrame(context, imagesList, true)
            }
            Repeat.X2D5 -> {
                numberIteration = (length * 2.5).toInt()
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                upSlider(context, images)
                downSlider(context, images)
                upSliderHalf(context, images)
                frameHalfVertical(context, imagesList.reversed())
            }
            else -> {
                numberIteration = length * 3
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                firstFrame(context, imagesList)
                upSlider(context, images)
                downSlider(context, images)
                upSlider(context, images)
                lastFrame(context, imagesList)
            }
        }
    }

    private fun combination(context: Context?) {
        // The sweeps are always horizontal over frame.width, whatever parameters.vector, and the
        // pattern starts and ends on a hold at the middle. X1 walks middle to 0 to width to
        // middle: width/2 + width + width/2 = 2 × width, matching numberIteration. Each higher
        // Repeat step adds one full pass, up to 6 × width for the default.
        val images: Image = Image(imagesList[0], imagesList[1])
        val length = frame.width
        when (parameters.repeats) {
            Repeat.X1 -> {
                numberIteration = length * 2
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                frameHalfHorizontal(context, imagesList)
                // fromStart = false walks from width/2 down to 0, so the view moves from the
                // middle hold to path 0 without a jump.
                leftSliderHalf(context, images, false)
                rightSlider(context, images)
                leftSliderHalf(context, images)
                frameHalfHorizontal(context, imagesList)
            }
            Repeat.X1D5 -> {
                numberIteration = length * 3
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                frameHalfHorizontal(context, imagesList)
                leftSliderHalf(context, images, false)
                rightSlider(context, images)
                leftSlider(context, images)
                rightSliderHalf(context, images)
                frameHalfHorizontal(context, imagesList)
            }
            Repeat.X2 -> {
                numberIteration = length * 4
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                frameHalfHorizontal(context, imagesList)
                leftSliderHalf(context, images, false)
                rightSlider(context, images)
                leftSlider(context, images)
                rightSlider(context, images)
                leftSliderHalf(context, images)
                frameHalfHorizontal(context, imagesList)
            }
            Repeat.X2D5 -> {
                numberIteration = length * 5
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                frameHalfHorizontal(context, imagesList)
                leftSliderHalf(context, images, false)
                rightSlider(context, images)
                leftSlider(context, images)
                rightSlider(context, images)
                leftSlider(context, images)
                rightSliderHalf(context, images)
                frameHalfHorizontal(context, imagesList)
            }
            else -> {
                numberIteration = length * 6
                stepFrames = Calculate.stepFrames(numberIteration, videoLength.frames)
                frameHalfHorizontal(context, imagesList)
                leftSliderHalf(context, images, false)
                rightSlider(context, images)
                leftSlider(context, images)
                rightSlider(context, images)
                leftSlider(context, images)
                rightSlider(context, images)
                leftSliderHalf(context, images)
                frameHalfHorizontal(context, imagesList)
            }
        }
    }

    private fun rightSlider(context: Context?, images: Image) {
        // Walks x from 0 to length − 1 while the first Position value stays at the frame height.
        // Width 1080 with stepFrames 4 encodes offsets 0, 4, … 1076 plus 1079, which is 271
        // frames, while simpleProgress counts all 1080. Each sweep makes its own Draw.
        val sideY: Float = frame.height.toFloat()
        val length = frame.width
        val draw = Draw()
        for (i in 0 until length) {
            if (isCancelled) return
            // Only every stepFrames-th position (plus both ends) becomes an encoded frame
            if (i == 0 || i % stepFrames == 0 || i == length - 1) {
                val bitmap = draw.createImageFromMultiple(
                    context!!, images, Position(sideY, i.toFloat()),
                    frame, parameters, stripParameters, text, logo
                )
                frameEncoder.createFrame(bitmap)
            }
            simpleProgress()
        }
    }

    private fun rightSliderHalf(context: Context?, images: Image, fromStart: Boolean = true) {
        val sideY: Float = frame.height.toFloat()
        val length = frame.width
        // By default it walks 0 until length/2; with fromStart = false it walks length/2 until
        // length. Only the second range contains the length − 1 case.
        val start = if (fromStart) 0 else length / 2
        val end = if (fromStart) length / 2 else length
        val draw = Draw()
        for (i in start until end) {
            if (isCancelled) return
            if (i == 0 || i % stepFrames == 0 || i == length - 1) {
                val bitmap = draw.createImageFromMultiple(
                    context!!, images, Position(sideY, i.toFloat()),
                    frame, parameters, stripParameters, text, logo
                )
                frameEncoder.createFrame(bitmap)
            }
            simpleProgress()
        }
    }

    private fun leftSlider(context: Context?, images: Image) {
        // Walks x from length down to 0 inclusive, which is length + 1 offsets, one more than
        // rightSlider. Offset length itself is encoded only when stepFrames divides it.
        val sideY: Float = frame.height.toFloat()
        val length = frame.width
        val draw = Draw()
        for (i in length downTo 0) {
            if (isCancelled) return
            if (i == 0 || i % stepFrames == 0 || i == length - 1) {
                val bitmap = draw.createImageFromMultiple(
                    context!!, images, Position(sideY, i.toFloat()),
                    frame, parameters, stripParameters, text, logo
                )
                frameEncoder.createFrame(bitmap)
            }
            simpleProgress()
        }
    }

    private fun leftSliderHalf(context: Context?, images: Image, fromStart: Boolean = true) {
        val sideY: Float = frame.height.toFloat()
        val length = frame.width
        // By default it walks length down to length/2; with fromStart = false it walks length/2
        // down to 0. Both ends are included.
        val start = if (fromStart) length else length / 2
        val end = if (fromStart) length / 2 else 0
        val draw = Draw()
        for (i in start downTo end) {
            if (isCancelled) return
            if (i == 0 || i % stepFrames == 0 || i == length - 1) {
                val bitmap = draw.createImageFromMultiple(
                    context!!, images, Position(sideY, i.toFloat()), frame,
                    parameters, stripParameters, text, logo
                )
                frameEncoder.createFrame(bitmap)
            }
            simpleProgress()
        }
    }

    private fun downSlider(context: Context?, images: Image) {
        // The two Position values swap roles from the horizontal sweeps. The first varies from 0
        // to height − 1, and the second stays at frame width.
        val sideY: Float = frame.height.toFloat()
        val width = frame.width
        val draw = Draw()
        for (i in 0 until sideY.toInt()) {
            if (isCancelled) return
            if (i == 0 || i % stepFrames == 0 || i == sideY.toInt() - 1) {
                val bitmap = draw.createImageFromMultiple(
                    context!!, images, Position(i.toFloat(), width.toFloat())
                    , frame, parameters, stripParameters, text, logo
                )
                frameEncoder.createFrame(bitmap)
            }
            simpleProgress()
        }
    }

    private fun downSliderHalf(context: Context?, images: Image, fromStart: Boolean = true) {
        val length = frame.height
        // By default it walks 0 until height/2; with fromStart = false it walks height/2 until
        // height.
        val start = if (fromStart) 0 else length / 2
        val end = if (fromStart) length / 2 else length
        val sideX: Float = frame.width.toFloat()
        val draw = Draw()
        for (i in start until end) {
            if (isCancelled) return
            if (i == 0 || i % stepFrames == 0 || i == length - 1) {
                val bitmap = draw.createImageFromMultiple(
                    context!!, images, Position(i.toFloat(), sideX),
                    frame, parameters, stripParameters, text, logo
                )
                frameEncoder.createFrame(bitmap)
            }
            simpleProgress()
        }
    }

    private fun upSlider(context: Context?, images: Image) {
        // Walks height down to 0 inclusive, which is height + 1 offsets, with the second Position
        // value fixed at frame width.
        val sideY = frame.height.toFloat()
        val width = frame.width
        val draw = Draw()
        for (i in sideY.toInt() downTo 0) {
            if (isCancelled) return
            if (i == 0 || i % stepFrames == 0 || i == sideY.toInt() - 1) {
                val bitmap = draw.createImageFromMultiple(
                    context!!, images, Position(i.toFloat(), width.toFloat()),
                    frame, parameters, stripParameters, text, logo
                )
                frameEncoder.createFrame(bitmap)
            }
            simpleProgress()
        }
    }

    private fun upSliderHalf(context: Context?, images: Image, fromStart: Boolean = true) {
        val length = frame.height
        val width = frame.width
        // Every call in this class uses the default, which walks height down to height/2
        // inclusive.
        val start = if (fromStart) length else length / 2
        val end = if (fromStart) length / 2 else length
        val draw = Draw()
        for (i in start downTo end) {
            if (isCancelled) return
            if (i == 0 || i % stepFrames == 0 || i == length - 1) {
                val bitmap = draw.createImageFromMultiple(
                    context!!, images, Position(i.toFloat(), width.toFloat()),
                    frame, parameters, stripParameters, text, logo
                )
                frameEncoder.createFrame(bitmap)
            }
            simpleProgress()
        }
    }

    private fun firstFrame(context: Context?, images: List<String>) {
        // Still frame held for half the video length at 30 frames per second
        val repeats = (videoLength.seconds.toFloat() / 2 * 30).toInt()
        val sideY: Float = frame.height.toFloat()
        val position = Position(sideY, 0f)
        // At position 0 only the first path shows, which is what every first sweep starts on.
        val pair = Image(images[0], images[1])

        // This local shadows the parameters field, so the Draw call passes this.parameters for the
        // AnimParameters. The strip keeps its color and takes 0 as its first value.
        val parameters = StripParameters(0, stripParameters.color)
        val bitmap = Draw()
            .createImageFromMultiple(
                context!!, pair, position, frame, this.parameters, parameters, text, logo
            )
        // An IllegalStateException from createFrame, here or in a sweep, ends the job in run.
        for (i in 1..repeats) {
            frameEncoder.createFrame(bitmap)
        }
    }

    private fun frameHalfHorizontal(context: Context?, images: List<String>) {
        // Holds at x = width/2 with the full stripParameters, unlike firstFrame and lastFrame.
        // Callers whose sweeps used the pair (1,0) pass imagesList.reversed(), so the hold draws
        // that same pair.
        val repeats = (videoLength.seconds.toFloat() / 2 * 30).toInt()
        val length = frame.width
        val sideY: Float = frame.height.toFloat()
        val position = Position(sideY, length.toFloat() / 2)
        val pair = Image(images[0], images[1])
        val bitmap = Draw()
            .createImageFromMultiple(
                context!!, pair, position, frame, parameters, stripParameters, text, logo
            )
        for (i in 1..repeats) {
            frameEncoder.createFrame(bitmap)
        }
    }

    private fun frameHalfVertical(context: Context?, images: List<String>) {
        val repeats = (videoLength.seconds.toFloat() / 2 * 30).toInt()
        val length = frame.width
        val sideY: Float = frame.height.toFloat()
        // Holds at (height/2, width), the layout the vertical sweeps use, with the same repeat
        // count as the other holds.
        val position: Position = Position(sideY / 2, length.toFloat())
        val pair = Image(images[0], images[1])
        val bitmap = Draw()
            .createImageFromMultiple(
                context!!, pair, position, frame, parameters, stripParameters, text, logo
            )
        for (i in 1..repeats) {
            frameEncoder.createFrame(bitmap)
        }
    }

    private fun lastFrame(context: Context?, images: List<String>, reverse: Boolean = false) {
        val repeats = (videoLength.seconds.toFloat() / 2 * 30).toInt()
        val sideY: Float = frame.height.toFloat()
        val position = Position(sideY, 0f)
        val pair: Image

        // reverse = true pairs path 0 with itself for patterns that end back at the start.
        // Otherwise the last list entry is paired with itself. It is drawn at (height, 0) with the
        // same strip as firstFrame.
        pair = if (reverse) {
            Image(images[0], images[0])
        } else {
            Image(images[images.size - 1], images[images.size - 1])
        }

        val parameters = StripParameters(0, stripParameters.color)
        val bitmap = Draw()
            .createImageFromMultiple(
                context!!, pair, position, frame, this.parameters, parameters, text, logo
            )
        for (i in 1..repeats) {
            frameEncoder.createFrame(bitmap)
        }
    }

    private fun simpleProgress() {
        iteration++
        Log.i("TAG", "it: $iteration")
        // Truncates toward zero. With numberIteration 2160, iteration 22 gives 1.01, so 1 is
        // reported. Iteration 108 gives 5, which is reported, and iteration 109 also gives 5,
        // which matches lastPercent and is skipped.
        val percent = ((iteration.toFloat() / numberIteration) * 100).toInt()
        // 100 is already a multiple of 5, so the last test adds no case. Readings between the
        // reported steps, such as 2 to 4, are dropped.
        if (percent == 1 || percent % 5 == 0 || percent == 100) {
            if (percent != lastPercent) {
                lastPercent = percent
                mPreviewFragment.progressCreatingVideo(percent)
            }
        }
    }
}
