package com.app.now_b4.ui.preview

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import com.app.now_b4.PlaceRun
import com.app.now_b4.R
import com.app.now_b4.Repeat
import com.app.now_b4.Run
import com.app.now_b4.base.BaseFragment
import com.app.now_b4.model.StripParameters
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PreviewFragment : BaseFragment() {
    companion object {
        /**
         * This lives in the companion object, so every PreviewFragment instance reads and writes
         * the same list.
         */
        private var images: List<String>? = null
    }
    private lateinit var firstImage: String
    private lateinit var secondImage: String
    private val animator = ValueAnimator.ofFloat()
    private var fragmentOrientation = 0
    private var correctionDelay = 0
    private val stripParam = StripParameters(2, "#FFFFFF")
    private var repeatMode: Repeat? = null
    private var gs1: Job? = null
    private var gs2: Job? = null
    private var gs3: Job? = null
    private var gs4: Job? = null
    private var gs5: Job? = null
    private var gs6: Job? = null
    private var gs7: Job? = null
    private var gs8: Job? = null
    private var gs9: Job? = null
    private var gs10: Job? = null
    private var gs11: Job? = null
    private var gs12: Job? = null
    private var gs13: Job? = null
    private var gs14: Job? = null
    private var gs15: Job? = null
    private var gs16: Job? = null
    private var gs17: Job? = null
    private var gs18: Job? = null
    private var gs19: Job? = null
    private var gs20: Job? = null
    private var gs21: Job? = null
    private var gs22: Job? = null
    private var gs23: Job? = null
    private var gs24: Job? = null
    private var gs25: Job? = null
    private fun combinationX3(
        coordinates: List<Int>,
        time: Float) {
        // The run opens and closes with half legs to and from CENTER, with five full legs between.
        // The span is 0.5t + 5t + 0.5t = 6t seconds. For example, with time = 2 the last leg
        // starts after 1000 + 5 * 2000 = 11000 ms plus six correctionDelay.
        val timeNew: Float = time / 2
        val timeNew2: Float = time
        // GlobalScope does not follow the fragment lifecycle, so the job is kept in gs21 and only
        // cancelAnimation stops it. Dispatchers.Main keeps the view work on the UI thread.
        gs21 = GlobalScope.launch(Dispatchers.Main) {
            toLeftAnimation(coordinates, timeNew, Run.HALF, PlaceRun.CENTER)
            // This converts seconds to milliseconds and adds correctionDelay, so the next leg
            // starts only after this leg's duration has passed. toLong drops any fractional
            // millisecond.
            delay((timeNew * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, timeNew2)
            delay((timeNew2 * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, timeNew2)
            delay((timeNew2 * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, timeNew2)
            delay((timeNew2 * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, timeNew2)
            delay((timeNew2 * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, timeNew2)
            delay((timeNew2 * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, timeNew, Run.HALF, PlaceRun.END)
        }
    }//combinationX3
    private fun singleRight(coordinates: List<Int>, duration: Float) {
        // The list must hold at least two entries, since indexes 0 and 1 are read without a size
        // check.
        if (images != null) {
            firstImage = images!![0]
            secondImage = images!![1]
            setImage()
            // A null repeatMode matches no branch, so the images are set but no animation runs.
            when (repeatMode) {
                Repeat.X3 -> singleRightX3(coordinates, duration)
                Repeat.X2 -> singleRightX2(coordinates, duration)
                Repeat.X2D5 -> singleRightX2d5(coordinates, duration)
                Repeat.X1D5 -> singleRightX1d5(coordinates, duration)
                Repeat.X1 -> singleRightX1(coordinates, duration)
            }
        }
    }
    private fun singleLeft(coordinates: List<Int>, duration: Float){
        if(images!=null){
            // Left swaps the pair relative to right, so images[1] is shown first. Up uses the same
            // order as left, and down the same as right.
            firstImage = images!![1]
            secondImage = images!![0]
            setImage()
            when (repeatMode) {
                Repeat.X3 -> singleLeftX3(coordinates, duration)
                Repeat.X2 -> singleLeftX2(coordinates, duration)
                Repeat.X2D5 -> singleLeftX2d5(coordinates, duration)
                Repeat.X1D5 -> singleLeftX1d5(coordinates, duration)
                Repeat.X1 -> singleLeftX1(coordinates, duration)
            }
        }
    }
    private fun singleDown(coordinates: List<Int>, duration: Float) {
        if(images!=null){
            firstImage = images!![0]
            secondImage = images!![1]
            setImage()
            when (repeatMode) {
                Repeat.X3 -> singleDownX3(coordinates, duration)
                Repeat.X2 -> singleDownX2(coordinates, duration)
                Repeat.X2D5 -> singleDownX2d5(coordinates, duration)
                Repeat.X1D5 -> singleDownX1d5(coordinates, duration)
                Repeat.X1 -> singleDownX1(coordinates, duration)
            }
        }
    }
    private fun singleUp(coordinates: List<Int>, duration: Float) {
        if(images!=null){
            firstImage = images!![1]
            secondImage = images!![0]
            setImage()
            when (repeatMode) {
                Repeat.X3 -> singleUpX3(coordinates, duration)
                Repeat.X2 -> singleUpX2(coordinates, duration)
                Repeat.X2D5 -> singleUpX2d5(coordinates, duration)
                Repeat.X1D5 -> singleUpX1d5(coordinates, duration)
                Repeat.X1 -> singleUpX1(coordinates, duration)
            }
        }
    }
    private fun multiRight(
        coordinates: List<Int>,
        time: Float) {
        canvasReset()
        if(images!=null){
            gs22 = GlobalScope.launch(Dispatchers.Main){
                // Images run in list order, each as one STRIP run from START to END. With n images
                // the loop waits n * (time * 1000 + correctionDelay) ms in total.
                for (image in images!!) {
                    animateImage(
                        placeRunStart = PlaceRun.START,
                        placeRunFinish = PlaceRun.END,
                        coordinates = coordinates,
                        directory = image,
                        run = Run.STRIP,
                        time = time
                    )
                    delay((time * 1000 + correctionDelay).toLong())
                }
            }
        }
    }
    private fun multiLeft(
        coordinates: List<Int>,
        time: Float) {
        // The reverse reset matches the END to START direction used below.
        canvasResetReverse()
        if (images != null) {
            gs23 = GlobalScope.launch(Dispatchers.Main) {
                for (image in images!!) {
                    animateImageOffset(
                        placeRunStart = PlaceRun.END,
                        placeRunFinish = PlaceRun.START,
                        coordinates = coordinates,
                        directory = image,
                        run = Run.STRIP,
                        time = time,
                        angle = 0f,
                        xCo =
                        when (fragmentOrientation) {
                            0 -> 0f
                            1 -> 0f
                            2 -> 0f
                            else -> 4f
                        },
                        yCo =
                        when (fragmentOrientation) {
                            0 -> 0f
                            1 -> 0f
                            2 -> 4f
                            else -> 0f
                        }
                    )
                    delay((time * 1000 + correctionDelay).toLong())
                }
            }
        }
    }
    private fun multiDown(coordinates: List<Int>, time: Float) {
        canvasReset()
        if(images!=null){
            // multiLeft, multiDown and multiUp all store their job in gs23.
            gs23 = GlobalScope.launch(Dispatchers.Main){
                for (image in images!!) {
                    when (repeatMode) {
                        Repeat.X3 ->
                            when (fragmentOrientation) {
                                0 -> {
                                    animateImage(
                                        placeRunStart = PlaceRun.START,
                                        placeRunFinish = PlaceRun.END,
                                        coordinates = coordinates,
                                        directory = image,
                                        run = Run.FULL,
                                        time = time
                                    )
                                }
                                1 -> {
                                    animateImage(
                                        PlaceRun.START,
                                        PlaceRun.CENTER,
                                        coordinates,
                                        image,
                                        run = Run.FULL,
                                        time / 2
                                    )
                                    delay(((time / 2) * 1000 + correctionDelay).toLong())
                                    animateImage(
                                        PlaceRun.END,
                                        PlaceRun.CENTER,
                                        coordinates,
                                        image,
                                        run = Run.FULL,
                                        time / 2
                                    )
                                }
                                else -> {

                                    animateImage(
                                        PlaceRun.START,
                                        PlaceRun.FIRST_LEFT,
                                        coordinates,
                                        image,
                                        run = Run.FULL_THIRD,
                                        time / 3
                                    )
                                    // Each third waits time / 3 seconds, so with time = 3 every
                                    // leg gets 1000 ms plus correctionDelay.
                                    delay(((time / 3) * 1000 + correctionDelay).toLong())
                                    animateImage(
                                        PlaceRun.END,
                                        PlaceRun.SECOND_RIGHT,
                                        coordinates,
                                        image,
                                        run = Run.FULL_THIRD,
                                        time / 3
                                    )
                                    delay(((time / 3) * 1000 + correctionDelay).toLong())
                                    animateImage(
                                        PlaceRun.START,
                                        PlaceRun.THIRD_LEFT,
                                        coordinates,
                                        image,
                                        run = Run.FULL_THIRD,
                                        time / 3
                                    )
                                }
                            }//MULTI/X3/
                        Repeat.X1, Repeat.X1D5, Repeat.X2, Repeat.X2D5 -> {
                            animateImage(
                                placeRunStart = PlaceRun.START,
                                placeRunFinish = PlaceRun.END,
                                coordinates = coordinates,
                                directory = image,
                                run = Run.FULL,
                                time = time
                            )
                        }
                    }
                    // This delay counts from the start of the last leg, not from the start of the
                    // slot. So when X3 splits the run, each image takes longer than time. For
                    // example, with time = 3 and the thirds branch, the slot is 1000 + 1000 + 3000
                    // ms plus three correctionDelay.
                    delay((time * 1000 + correctionDelay).toLong())
                }
            }
        }
    }
    private fun multiUp(coordinates: List<Int>, time: Float){
        canvasResetReverse()
        if(images!=null){
            gs23 = GlobalScope.launch(Dispatchers.Main){
                for (image in images!!) {
                    when (repeatMode) {
                        Repeat.X3 ->
                            when (fragmentOrientation) {
                                0 -> {
                                    animateImageOffset(
                                        placeRunStart = PlaceRun.END,
                                        placeRunFinish = PlaceRun.START,
                                        coordinates = coordinates,
                                        directory = image,
                                        run = Run.FULL,
                                        time = time, 0f, 0f, 0f
                                    )
                                }
                                1 -> {
                                    animateImageOffset(
                                        PlaceRun.END,
                                        PlaceRun.CENTER,
                                        coordinates,
                                        image,
                                        run = Run.FULL,
                                        time / 2, 0f, 0f, 0f
                                    )
                                    delay(((time / 2) * 1000 + correctionDelay).toLong())
                                    animateImageOffset(
                                        PlaceRun.START,
                                        PlaceRun.CENTER,
                                        coordinates,
                                        image,
                                        run = Run.FULL,
                                        time / 2, 4f, 0f, 4f
                                    )
                                    // Unlike the thirds branch, this waits out the second half
                                    // too, so with the outer delay each image takes 2 * time
                                    // seconds plus three correctionDelay.
                                    delay(((time / 2) * 1000 + correctionDelay).toLong())
                                }
                                else -> {
                                    animateImageOffset(
                                        PlaceRun.END,
                                        PlaceRun.THIRD_RIGHT,
                                        coordinates,
                                        image,
                                        run = Run.FULL,
                                        time / 3, 0f, 0f, 0f
                                    )
                                    delay(((time / 3) * 1000 + correctionDelay).toLong())
                                    animateImageOffset(
                                        PlaceRun.START,
                                        PlaceRun.SECOND_RIGHT,
                                        coordinates,
                                        image,
                                        run = Run.FULL,
                                        time / 3, 4f, 0f, 4f
                                    )
                                    delay(((time / 3) * 1000 + correctionDelay).toLong())
                                    animateImageOffset(
                                        placeRunStart = PlaceRun.END,
                                        placeRunFinish = PlaceRun.FIRST_LEFT,
                                        coordinates = coordinates,
                                        directory = image,
                                        run = Run.FULL,
                                        time / 3, 0f, 0f, 0f
                                    )
                                }
                            }//MULTI/X3/
                        Repeat.X1, Repeat.X1D5, Repeat.X2, Repeat.X2D5 -> {
                            animateImageOffset(
                                placeRunStart = PlaceRun.END,
                                placeRunFinish = PlaceRun.START,
                                coordinates = coordinates,
                                directory = image,
                                run = Run.FULL,
                                time = time, 0f, 0f, 0f
                            )
                        }
                    }
                    delay((time * 1000 + correctionDelay).toLong())
                }
            }
        }
    }
    //Choose Color
    private fun colorPicker() {
        ColorPickerDialogBuilder
            .with(requireContext())
            .setTitle(getString(R.string.choose_color))
            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(12)
            .setOnColorSelectedListener { }
            .setPositiveButton(getString(R.string.ok), object : ColorPickerClickListener {
                override fun onClick(dialog: DialogInterface?, selectedColor: Int, allColors: Array<out Int>?) {
                    // Integer.toHexString gives the ARGB int without a sign or padding, so an
                    // opaque pick such as 0xFFFF0000 becomes "ffff0000". That is eight digits,
                    // which Color.parseColor reads as #AARRGGBB once changeColorStrip prefixes it
                    // with '#'.
                    changeColorStrip(Integer.toHexString(selectedColor))
                }
            })
            .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
            .build()
            .show()
    }
    private fun changeColorStrip(color: String) {
        // The stored color keeps the '#' prefix, matching the "#FFFFFF" form of the initial value.
        stripParam.color = "#$color"
        setStripColor(stripParam.color)
    }
    private fun setStripColor(color: String) {
        // view!! throws if this runs while the fragment has no view, before onCreateView or after
        // onDestroyView.
        val stripHorizontal = view!!.findViewById<View>(R.id.strip_horizontal)
        // DARKEN keeps the darker of the filter color and the background in each channel, so the
        // default white leaves the strip's own color unchanged. Both strips get the same color, so
        // the choice holds for either orientation.
        stripHorizontal.background.setColorFilter(Color.parseColor(color), PorterDuff.Mode.DARKEN)
        val stripVertical = view!!.findViewById<View>(R.id.strip_vertical)
        stripVertical.background.setColorFilter(Color.parseColor(color), PorterDuff.Mode.DARKEN)
    }
    /**
     * Job.cancel takes effect at the coroutine's next suspension point, a delay, so no further
     * legs start after it. Jobs never launched are null and skipped.
     */
    private fun cancelAnimation() {
        animator.cancel()
        gs1?.cancel()
        gs2?.cancel()
        gs3?.cancel()
        gs4?.cancel()
        gs5?.cancel()
        gs6?.cancel()
        gs7?.cancel()
        gs8?.cancel()
        gs9?.cancel()
        gs10?.cancel()
        gs11?.cancel()
        gs12?.cancel()
        gs13?.cancel()
        gs14?.cancel()
        gs15?.cancel()
        gs16?.cancel()
        gs17?.cancel()
        gs18?.cancel()
        gs19?.cancel()
        gs20?.cancel()
        gs21?.cancel()
        gs22?.cancel()
        gs23?.cancel()
        gs24?.cancel()
        gs25?.cancel()
    }
    /**
     * Only the 1, 2, 3, 4 and 6 second labels exist here. All are reset to grey, and this needs
     * the fragment's view, like setStripColor.
     */
    private fun secUnselected(){
        SetText.changeColor(view!!.findViewById(R.id.seek_1sec), requireContext(), R.color.colorGrey2)
        SetText.changeColor(view!!.findViewById(R.id.seek_2sec), requireContext(), R.color.colorGrey2)
        SetText.changeColor(view!!.findViewById(R.id.seek_3sec), requireContext(), R.color.colorGrey2)
        SetText.changeColor(view!!.findViewById(R.id.seek_4sec), requireContext(), R.color.colorGrey2)
        SetText.changeColor(view!!.findViewById(R.id.seek_6sec), requireContext(), R.color.colorGrey2)
    }
}//PreviewFragment
