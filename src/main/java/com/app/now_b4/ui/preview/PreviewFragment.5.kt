package com.app.now_b4.ui.preview

import android.util.Log
import android.view.View
import android.widget.Toast
import com.app.now_b4.PlaceRun
import com.app.now_b4.R
import com.app.now_b4.Repeat
import com.app.now_b4.Run
import com.app.now_b4.Slider
import com.app.now_b4.base.BaseFragment
import com.app.now_b4.util.Convert
import com.app.now_b4.util.Delete
import com.app.now_b4.video.CreateVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PreviewFragment : BaseFragment() {

    companion object {
        /**
         * Kept in the companion, so every instance of this fragment shares the same image list.
         */
        private var images: List<String>? = null
    }

    private lateinit var repeatMode: Repeat
    private lateinit var sliderMode: Slider

    private lateinit var progressDialog: ProgressDialog
    private var gs1: Job? = null
    private var gs2: Job? = null

    private var pathVideoProcess: String? = null
    private var pathVideoDone: String? = null

    var correctionDelay = 0

    private var isSpecial = false

    private var sound: String? = null

    /**
     * Multi-slider uses one segment per adjacent image pair, so 4 images give 3f; this needs
     * images to be set. Special mode maps X1..X2D5 to 2..6, and any other repeat gets 6.
     */
    private fun getFramesMultiplier(repeat: Repeat) =
        if (sliderMode == Slider.MULTI_SLIDER) images!!.size - 1f
        else if (isSpecial) {
            when (repeat) {
                Repeat.X1 -> 2f
                Repeat.X1D5 -> 3f
                Repeat.X2 -> 4f
                Repeat.X2D5 -> 5f
                else -> 6f
            }
        } else Convert.repeatToNumber(repeat).toFloat()

    fun stopVideoConfiguration() {
        CreateVideo.setCancelable(true)
    }

    /** Show progress dialog */
    fun progressDialogVisible() {
        // Dialog calls go through the UI thread because progress is reported from video
        // processing.
        activity!!.runOnUiThread { progressDialog.show(childFragmentManager, null) }
    }

    /** Set video processing percent */
    fun progressCreatingVideo(progress: Int) {
        activity!!.runOnUiThread { progressDialog.progress(progress) }
    }

    /** Video creating finished: merge audio or share the result */
    fun doneVideoCreating() {
        Log.i("TAG", "video done")
        requireActivity().runOnUiThread {
            // The final path is assigned before either the audio merge or share/save runs.
            pathVideoDone = pathVideoProcess
            if (sound != null) mergeVideoAndAudio()
            else {
                progressDialogClose()
                shareOrSave()
            }
        }
    }

    private fun progressDialogClose() {
        Toast.makeText(requireContext(), getString(R.string.video_created), Toast.LENGTH_SHORT)
            .show()
        progressDialog.apply {
            endProgress()
            // Resetting to 0 lets the next run start from an empty bar.
            progress(0)
        }
    }

    /** Cancel video processing */
    fun cancelVideoCreating() {
        requireActivity().runOnUiThread {
            Toast.makeText(
                requireContext(),
                getString(R.string.cancel_video_creating),
                Toast.LENGTH_SHORT
            ).show()
            // The partly written file at pathVideoProcess is removed on cancel.
            Delete.video(pathVideoProcess)
        }
    }

    /** Menu are gone */
    private fun menuGone() {
        view!!.findViewById<View>(R.id.repeat_box).visibility = View.GONE
        view!!.findViewById<View>(R.id.direction_box).visibility = View.GONE
        view!!.findViewById<View>(R.id.seek_box).visibility = View.GONE
        view!!.findViewById<View>(R.id.slider_box).visibility = View.GONE
    }

    /** Show direction animation */
    private fun selectActionFromRight(coordinates: List<Int>, duration: Float) =
        if (sliderMode == Slider.SINGLE_SLIDER) singleRight(coordinates, duration)
        else multiRight(coordinates, duration)

    private fun selectActionFromLeft(coordinates: List<Int>, duration: Float) =
        if (sliderMode == Slider.SINGLE_SLIDER) singleLeft(coordinates, duration)
        else multiLeft(coordinates, duration)

    private fun selectActionFromDown(coordinates: List<Int>, duration: Float) =
        if (sliderMode == Slider.SINGLE_SLIDER) singleDown(coordinates, duration)
        else multiDown(coordinates, duration)

    private fun selectActionFromUp(coordinates: List<Int>, duration: Float) =
        if (sliderMode == Slider.SINGLE_SLIDER) singleUp(coordinates, duration)
        else multiUp(coordinates, duration)

    private fun selectActionCombination(coordinates: List<Int>, duration: Float) {
        // Only X1 to X3 have a combination; any other repeat does nothing.
        when (repeatMode) {
            Repeat.X1 -> combinationX1(coordinates, duration)
            Repeat.X1D5 -> combinationX1d5(coordinates, duration)
            Repeat.X2 -> combinationX2(coordinates, duration)
            Repeat.X2D5 -> combinationX2d5(coordinates, duration)
            Repeat.X3 -> combinationX3(coordinates, duration)
            else -> {}
        }
    }

    /** X1 */
    private fun singleRightX1(coordinates: List<Int>, time: Float) {
        GlobalScope.launch(Dispatchers.Main) { toRightAnimation(coordinates, time) }
    }

    private fun singleLeftX1(coordinates: List<Int>, time: Float) {
        GlobalScope.launch(Dispatchers.Main) { toLeftAnimation(coordinates, time) }
    }

    private fun singleDownX1(coordinates: List<Int>, time: Float) {
        GlobalScope.launch(Dispatchers.Main) { toDownAnimation(coordinates, time) }
    }

    private fun singleUpX1(coordinates: List<Int>, time: Float) {
        GlobalScope.launch(Dispatchers.Main) { toUpAnimation(coordinates, time) }
    }

    /**
     * Runs half left, full right, half left, so the whole pass takes 2 × time, e.g. 2f gives 4 s
     * plus correction.
     */
    private fun combinationX1(coordinates: List<Int>, time: Float) {
        val half = time / 2
        gs1 = GlobalScope.launch(Dispatchers.Main) {
            toLeftAnimation(coordinates, half, Run.HALF, PlaceRun.CENTER)
            // Each step waits for the previous one: seconds become ms, plus correctionDelay, e.g.
            // half 1f and 100 gives 1100 ms.
            delay((half * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, half, Run.HALF, PlaceRun.END)
        }
    }

    /** X1.5 */
    private fun singleRightX1d5(coordinates: List<Int>, time: Float) {
        val cTime = time
        val hTime = time / 2
        gs2 = GlobalScope.launch(Dispatchers.Main) {
            toRightAnimation(coordinates, cTime)
            delay((cTime * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, hTime, Run.HALF, PlaceRun.END)
        }
    }

}
