package com.app.now_b4.ui.preview

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.now_b4.AspectFrame
import com.app.now_b4.PlaceRun
import com.app.now_b4.R
import com.app.now_b4.Reverse
import com.app.now_b4.Run
import com.app.now_b4.Vector
import com.app.now_b4.base.BaseFragment
import com.app.now_b4.model.FrameParameters
import com.app.now_b4.model.Position
import com.app.now_b4.util.Options

class PreviewFragment : BaseFragment() {
    private var widthScreen = 0
    private var heightFrame = 0
    private var isSpecial = false
    private lateinit var firstImage :String
    private lateinit var secondImage :String
    private var positions: Position = Position(0F, 0F)
    private var animator: ValueAnimator = ValueAnimator.ofFloat()
    private lateinit var vector: Vector
    private lateinit var reverse: Reverse
    private lateinit var aspectFrame: AspectFrame
    private lateinit var formatVideo: FrameParameters

    private fun setInitView() {
        val bitmapBefore = Options.fromStringToBitmap(requireContext(), firstImage)
        val bitmapAfter = Options.fromStringToBitmap(requireContext(), secondImage)
        requireView().findViewById<ImageView>(R.id.imageBefore).apply { setImageBitmap(bitmapBefore) }
        requireView().findViewById<ImageView>(R.id.imageAfter).apply {
            setImageBitmap(bitmapAfter)
            // Width 0 keeps the after image hidden at start. The height comes from
            // positions.vertical, which is still 0 until setToRight runs below.
            layoutParams.width = 0
            layoutParams.height = positions.vertical.toInt()
        }
        (typedActivity().findViewById<ImageView>(R.id.backFromPreview)).visibility = View.VISIBLE
        (typedActivity().findViewById<ImageView>(R.id.logoToolbar)).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.logo))
        (typedActivity().findViewById<TextView>(R.id.title_page_1)).text = getString(R.string.preview_page_1)
        (typedActivity().findViewById<TextView>(R.id.title_page_2)).text = getString(R.string.preview_page_2)
        (typedActivity().findViewById<ImageView>(R.id.logoToolbar)).visibility = View.VISIBLE
        (typedActivity().findViewById<ImageView>(R.id.forward_arrow)).visibility = View.GONE
        SetText.changeColor(requireView().findViewById<TextView>(R.id.direction_icon), requireContext(), R.color.title)
        // set1x1 must run before setToRight, because setToRight reads heightFrame.
        set1x1()
        setToRight()
    }

    /**
     * The repeat options and the combination icon are all disabled and greyed out together.
     */
    private fun setMultiSliderView() {
        (requireView().findViewById<TextView>(R.id.repeatX1d5)).isEnabled = false
        SetText.changeColor(requireView().findViewById<TextView>(R.id.repeatX1d5), requireContext(), R.color.colorUnable)
        (requireView().findViewById<TextView>(R.id.repeatX2)).isEnabled = false
        SetText.changeColor(requireView().findViewById<TextView>(R.id.repeatX2), requireContext(), R.color.colorUnable)
        (requireView().findViewById<TextView>(R.id.repeatX2d5)).isEnabled = false
        SetText.changeColor(requireView().findViewById<TextView>(R.id.repeatX2d5), requireContext(), R.color.colorUnable)
        (requireView().findViewById<TextView>(R.id.repeatX3)).isEnabled = false
        SetText.changeColor(requireView().findViewById<TextView>(R.id.repeatX3), requireContext(), R.color.colorUnable)
        (requireView().findViewById<ImageView>(R.id.combination_icon)).isEnabled = false
        (requireView().findViewById<ImageView>(R.id.combination_icon)).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_combination_unable))
    }

    private fun setToBottom() {
        // The vertical position starts at 0, the horizontal one at formatVideo.width, and the
        // after image spans the full screen width.
        positions = Position(0F, formatVideo.width)
        requireView().findViewById<ImageView>(R.id.imageAfter).layoutParams.width = widthScreen
        setVerticalStrip()
        SetStrip.stripVerticalPosition(requireView().findViewById(R.id.strip_vertical), positions.vertical.toInt())
    }

    private fun setToRight() {
        positions = Position(heightFrame.toFloat(), 0F)
        requireView().findViewById<ImageView>(R.id.imageAfter).layoutParams.height = positions.vertical.toInt()
        setHorizontalStrip()
        SetStrip.stripHorizontalPosition(requireView().findViewById(R.id.strip_horizontal), positions.horizontal.toInt())
    }

    private fun setToTop() {
        positions = Position(0F, formatVideo.width)
        requireView().findViewById<ImageView>(R.id.imageAfter).layoutParams.width = widthScreen
        setVerticalStrip()
        SetStrip.stripVerticalPosition(requireView().findViewById(R.id.strip_vertical), widthScreen)
    }

    private fun setToLeft() {
        // The after image keeps the full frame height, and the strip is drawn at the right edge,
        // widthScreen.
        positions = Position(heightFrame.toFloat(), 1080F)
        requireView().findViewById<ImageView>(R.id.imageAfter).layoutParams.height = positions.vertical.toInt()
        setHorizontalStrip()
        SetStrip.stripHorizontalPosition(requireView().findViewById(R.id.strip_horizontal), widthScreen)
    }

    private fun setToSpecial() {
        positions = Position(heightFrame.toFloat(), 0F)
        requireView().findViewById<ImageView>(R.id.imageAfter).layoutParams.height = positions.vertical.toInt()
        setHorizontalStrip()
        // The combination mode starts with the strip at half the screen width, e.g. 540 for 1080.
        SetStrip.stripHorizontalPosition(requireView().findViewById(R.id.strip_horizontal), widthScreen/2)
    }

    private fun setVerticalStrip() {
        requireView().findViewById<View>(R.id.strip_horizontal).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.strip_vertical).visibility = View.VISIBLE
    }

    private fun setHorizontalStrip() {
        requireView().findViewById<View>(R.id.strip_horizontal).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.strip_vertical).visibility = View.INVISIBLE
    }

    private fun horizontalRightMovement(horizontalActualPoint: Float) {
        // positions is updated on every frame so later reads see where the strip currently is.
        positions.horizontal = horizontalActualPoint
        SetStrip.stripHorizontalPosition(requireView().findViewById(R.id.strip_horizontal), horizontalActualPoint.toInt())
        SetImage.resize(requireView().findViewById(R.id.imageAfter), vector, horizontalActualPoint.toInt())
    }

    private fun verticalDownMovement(verticalActualPoint: Float) {
        positions.vertical = verticalActualPoint
        SetStrip.stripVerticalPosition(requireView().findViewById(R.id.strip_vertical), verticalActualPoint.toInt())
        SetImage.resize(requireView().findViewById(R.id.imageAfter), vector, verticalActualPoint.toInt())
    }

    private fun toRightAnimation(coordinates: List<Int>, time: Float, run: Run = Run.FULL, startRun: PlaceRun= PlaceRun.START) {
        val iterate =
            MovementCoordinates.calculate(coordinates, run, startRun)
        animationMovement(iterate, time, true)
    }

    /**
     * The coordinates are reversed, so listOf(0, widthScreen) runs from widthScreen down to 0.
     */
    private fun toLeftAnimation(coordinates: List<Int>, time: Float, run: Run = Run.FULL, startRun: PlaceRun= PlaceRun.START) {
        val iterate =
            MovementCoordinates.calculate(coordinates.reversed(), run, startRun)
        animationMovement(iterate, time, true)
    }

    private fun toDownAnimation(coordinates: List<Int>, time: Float, run: Run = Run.FULL, startRun: PlaceRun= PlaceRun.START) {
        val iterate = MovementCoordinates.calculate(coordinates, run, startRun)
        animationMovement(iterate, time, false)
    }

    /**
     * The coordinates are reversed, so the strip travels from heightFrame back to 0.
     */
    private fun toUpAnimation(coordinates: List<Int>, time: Float, run: Run = Run.FULL, startRun: PlaceRun= PlaceRun.START) {
        val iterate = MovementCoordinates.calculate(coordinates.reversed(), run, startRun)
        animationMovement(iterate, time, false)
    }

    /**
     * Cancels the running animator before replacing it; otherwise its listener would keep moving
     * the strip alongside the new one. Only iterate[0] and iterate[1] are used as start and end,
     * so the list needs at least two entries.
     */
    private fun animationMovement(iterate: List<Int>, time: Float, isHorizontal: Boolean) {
        animator.cancel()
        animator = ValueAnimator.ofInt(iterate[0], iterate[1])
        // time is in seconds: 1.5 becomes 1500 ms.
        animator.duration = (time * 1000).toLong()
        animator.addUpdateListener { animation: ValueAnimator ->
            val horizontalActualPoint = animation.animatedValue.toString().toFloat()
            if (isHorizontal) horizontalRightMovement(horizontalActualPoint)
            else verticalDownMovement(horizontalActualPoint)
        }
        animator.start()
    }

    /**
     * Any running animation is cancelled before the start position is reset, so no stale update
     * moves the strip after the reset.
     */
    private fun prepareAction(time: Float) {
        cancelAnimation()
        val horizontalCoordinates = listOf(0, widthScreen)
        val verticalCoordinates = listOf(0, heightFrame)
        val hr = vector == Vector.HORIZONTAL && reverse == Reverse.NO && !isSpecial
        val hl = vector == Vector.HORIZONTAL && reverse == Reverse.YES && !isSpecial
        val vd = vector == Vector.VERTICAL && reverse == Reverse.NO && !isSpecial
        val vu = vector == Vector.VERTICAL && reverse == Reverse.YES && !isSpecial
        if (hr) { setToRight()
            selectActionFromRight(horizontalCoordinates, time) }
        else if (hl) { setToLeft()
            selectActionFromLeft(horizontalCoordinates, time) }
        else if (vd) { vector = Vector.VERTICAL
            setToBottom()
            selectActionFromDown(verticalCoordinates, time) }
        else if (vu) { vector = Vector.VERTICAL
            setToTop()
            selectActionFromUp(verticalCoordinates, time) }
        else {
            vector = Vector.HORIZONTAL
            setToSpecial()
            selectActionCombination(horizontalCoordinates, time)
        }
    }

    private fun set1x1() {
        // aspectFrame and heightFrame are assigned before updateFormatVideo and setImageAndFrame
        // run.
        aspectFrame = AspectFrame.SQUARE
        heightFrame = widthScreen
        updateFormatVideo()
        setImageAndFrame()
    }

    private fun set4x5() {
        aspectFrame = AspectFrame.PORTRAIT
        // Integer division runs first: 1080/4*5 = 270*5 = 1350, and 1081 also gives 1350 because
        // the remainder is dropped.
        heightFrame = widthScreen/4*5
        updateFormatVideo()
        setImageAndFrame()
    }

    private fun set9x16() {
        aspectFrame = AspectFrame.STORIES
        // 1080/9*16 = 120*16 = 1920; any remainder of widthScreen/9 is dropped before multiplying.
        heightFrame =widthScreen/9*16
        updateFormatVideo()
        setImageAndFrame()
    }

    private fun set1d96x1() {
        aspectFrame = AspectFrame.PANORAMA
        // 1080/1.77 = 610.17, truncated to 610.
        heightFrame = (widthScreen/1.77).toInt()
        updateFormatVideo()
        setImageAndFrame()
    }

    private fun setImageAndFrame() {
        setImage(false)
        setFrame()
    }

}
